/*
 * Keeps the user's VIP orders and coupon tickets in two static lists that background fetches
 * refill and that the query methods read. startGetOrder and startGetTicketList run an SmpClient
 * call on an IO thread, replace the list on the main thread and then post an EventVip. Listeners
 * re-read the lists after that event; on failure the list is emptied before the event is posted.
 * getVipList makes a blocking HTTP GET to the EPG server and parses the JSON into VipData. The
 * remaining methods wrap SmpClient calls for Parameter.getUser(), and userCoupon reports a coupon
 * purchase as a code and a localized message through a callback.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.base.BaseResponse;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.ProdBean;
import com.jalnotor.sdk.smp.SmpClient;
import com.jalnotor.sdk.smp.SmpMessageBean;
import com.jalnotor.sdk.smp.TicketBean;
import com.jalnotor.sdk.smp.VipUserInfo;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;
import com.jalnotor.sdk.util.JsonUtil;
import com.misavel.R;
import com.misavel.activity.personal.entity.VipData;
import com.misavel.activity.personal.entity.VipListResponse;
import com.misavel.contract.BaseContract;
import com.misavel.rxjava.RxHelper;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class VipManager {
	public static final String TAG = "VipManager";
	/**
	 * Shared by every caller; the setters and fetches replace or refill it, and the setters never
	 * leave it null.
	 */
	private static ArrayList<TicketBean> ticketList = new ArrayList<>();
	private static ArrayList<ProdBean> orderList = new ArrayList<>();

	/**
	 * Returns the field itself, so a caller that edits it changes what isVip and isOrderId see.
	 */
	public static ArrayList<ProdBean> getOrderList() {
		return orderList;
	}

	/**
	 * A null argument becomes an empty list, so the reads below can call size() without a null
	 * check.
	 */
	public static void setOrderList(ArrayList<ProdBean> ordList) {
		orderList = ordList;
		if (orderList == null) {
			orderList = new ArrayList<>();
		}
	}

	public static void setTicketList(ArrayList<TicketBean> tkList) {
		ticketList = tkList;
		if (ticketList == null) {
			ticketList = new ArrayList<>();
		}
	}

	/**
	 * Reflects only the last fetch or setOrderList call, so it stays false until an order list
	 * with at least one entry arrives.
	 */
	public static boolean isVip() {
		return (orderList != null && orderList.size() > 0);
	}

	public static int getTicketSize() {
		return ticketList != null ? ticketList.size() : 0;
	}

	public static boolean isOrderId(String prodId) {
		if (TextUtils.isEmpty(prodId) || orderList == null || orderList.isEmpty()) {
			return false;
		} else {
			// An exception inside the scan, such as from an entry with a null product id, ends the
			// loop and yields false.
			try {
				for (int i = 0; i < orderList.size(); i++) {
					ProdBean temp = orderList.get(i);
					if (temp != null && temp.getProdId().equals(prodId))
						return true;
				}
			} catch (Exception e) {

			}
		}
		return false;
	}

	/**
	 * Only the first order's end time is used; null comes back when there are no orders.
	 */
	public static String getVipExpireDate() {
		String expireDate = null;
		if (orderList != null && !orderList.isEmpty()) {
			expireDate = TimeUtil.getDatefromUtcTime(orderList.get(0).getEndUTC());
		}
		return expireDate;
	}

	/**
	 * 获取卡券列表，用来判断有没有卡券
	 */
	public static void startGetTicketList(String userId) {
		// just(0) is only a trigger: the network call runs on the IO scheduler, and the list
		// update and event post run on the main thread.
		Observable.just(0).subscribeOn(Schedulers.io()).map(integer -> SmpClient.getTicketList(true, userId))

				.observeOn(AndroidSchedulers.mainThread()).subscribe(vipListBeen -> {

					if (vipListBeen != null) {
						ticketList.clear();
						ticketList.addAll(vipListBeen);
					} else {
						ticketList.clear();
						ticketList = new ArrayList<>();
					}
					// Posted after the list is updated, so subscribers read the new state.
					EventBus.getDefault().post(new EventVip());

				}, throwable -> {
					// On error the tickets are dropped and the event is still posted, so listeners
					// see a count of zero instead of stale data.
					Timber.i("throwable ");
					ticketList.clear();
					ticketList = new ArrayList<>();
					EventBus.getDefault().post(new EventVip());
				});
	}

	/**
	 * 查询VIP1包购买订单状态请求
	 */
	public static void startGetOrder(String userId) {
		// Same flow as the ticket fetch, with "1" passed through to getOrderList as given.
		Observable.just(0).subscribeOn(Schedulers.io()).map(integer -> SmpClient.getOrderList(true, userId, "1"))
				.observeOn(AndroidSchedulers.mainThread()).subscribe(vipListBeen -> {
					if (vipListBeen != null) {
						orderList.clear();
						orderList.addAll(vipListBeen);
					} else {
						orderList.clear();
						orderList = new ArrayList<>();
					}

					EventBus.getDefault().post(new EventVip());

				}, throwable -> {
					Timber.i("throwable ");
					orderList.clear();
					orderList = new ArrayList<>();
					EventBus.getDefault().post(new EventVip());
				});
	}

	public static ArrayList<VipData> getVipList() {
		ArrayList<VipData> map = new ArrayList<>();
		DefaultHttpClient client = null;
		HttpGet request;

		try {
			// Returns null rather than an empty list when the server address or token is missing,
			// so callers must handle both.
			if (TextUtils.isEmpty(SoapClient.getEpgs()) || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
				Timber.e("getMap(), epgs = " + SoapClient.getEpgs() + ", epgstoken empty = " + TextUtils.isEmpty(SoapClient.getEpgsToken()));
				return null;
			}

			String url = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/media/get";
			url += "?columnid=" + 99 + "&token=" + SoapClient.getEpgsToken() + "&mediaType=" + 1;
			// The token is masked before the URL is logged.
			Timber.i("getVipList() url=" + url.replace(SoapClient.getEpgsToken(), "***"));

			BasicHttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts are each 10000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			client = new DefaultHttpClient(httpParams);
			request = new HttpGet(url);
			HttpResponse response;
			if (!(client instanceof HttpClient)){
			response = client.execute(request);}
			else{
			// The client is a DefaultHttpClient, so the instanceof test holds and the request goes
			// through HttpInstrumentation.execute.
			response = HttpInstrumentation.execute((HttpClient) ((Object) client), request);}

			Timber.i("getMap()  StatusCode=%s", response.getStatusLine().getStatusCode());
			// A non-200 status, or a body that is null, empty or starts with "invalid", leaves the
			// empty list as the result.
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonResult = HttpHelper.getResponseString(response);
				Timber.i("getMap() jsonResult=" + jsonResult);
				if (jsonResult != null && !jsonResult.equals("") && !jsonResult.startsWith("invalid")) {
					map = parceVipDataList(jsonResult);
				}
			}
		} catch (Exception e) {
			// Any failure is recorded through addEpgsError, and the empty list is returned.
			SoapClient.addEpgsError("VipManagergetMap" + e.toString());
			Timber.i("getMap E " + e.toString());
		} finally {
			// Shutting down the connection manager in finally releases the connection on success
			// and on failure.
			if (client != null)
				client.getConnectionManager().shutdown();
		}

		return map;
	}

	public static ArrayList<VipData> parceVipDataList(String data) {
		VipListResponse vipListResponse = (VipListResponse) JsonUtil.parseJsonToBean(data, VipListResponse.class);
		return new ArrayList<>(vipListResponse.getList());
	}

	/**
	 * Each of these three calls SmpClient directly on the caller's thread for the current user and
	 * returns its response unchanged.
	 */
	public static BaseResponse<VipUserInfo> startGetVipUserInfo() {
		return SmpClient.getVipUserInfo(Parameter.getUser());
	}

	public static BaseResponse<List<VipUserInfo>> startGetVipVoucher(String authCode) {
		return SmpClient.getVipVoucher(Parameter.getUser(), authCode);
	}

	public static BaseResponse<VipUserInfo> startGetVipActivation() {
		return SmpClient.activateVip(Parameter.getUser());
	}

	/**
	 * 使用卡券
	 */
	public static void userCoupon(Context context, String ticketId, BaseContract.CallBack2<Integer, String> callBack) {
		// The thread for the map step is chosen by RxHelper's composition, not here.
		Observable.just(ticketId).map(s -> SmpClient.TicketPayBuy(Parameter.getUser(), s))
				.compose(RxHelper.<SmpMessageBean>applySchedulerComposition()).subscribe(smpMessageBean -> {
					String string;
					// Defaults used when no bean comes back: code -1 with the failure text.
					int codeValue = -1;
					int code = R.string.coupont_buy_failed;
					if (smpMessageBean != null) {
						codeValue = smpMessageBean.getCode();
						string = smpMessageBean.getMessage();

						// 100 selects the success text, -3 and -4 select the retry text, and any
						// other code keeps the failure text.
						switch (smpMessageBean.getCode()) {
							case 100:
								code = R.string.coupon_buy_success;
								break;
							default:
								break;
							case -3:
							case -4:
								code = R.string.coupon_buy_retry;
								break;
						}
					}
					// The server's message is always replaced. For example, code -3 while online
					// yields (-3, retry text), and any code while offline yields the no-network
					// text.
					if (NetWorkUtil.isNetWorkConnected(context)) {
						string = context.getString(code);
					} else {
						string = context.getString(R.string.login_not_net);
					}
					callBack.function2(codeValue, string);
				});
	}
}
