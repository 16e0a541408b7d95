/*
 * Runs four purchase flows (WeChat Pay, Alipay, and two that finish on the server, vacPay and
 * ticketPay) and reports the outcome through toasts and PayResultEvent posts on the EventBus. Each
 * flow makes its server request on an io thread with RxJava, then handles the reply on the main
 * thread, where it first hides the shared ProgressBar. WeChat and Alipay orders are passed to
 * their SDKs, and the Alipay result comes back from a worker thread through mHandler. wxPay stores
 * its arguments in fields. A later aliPay uses them to ask the server whether the item is already
 * ordered before it buys with Alipay.
 */
package com.misavel.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.SmpClient;
import com.jalnotor.sdk.smp.SmpMessageBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.WXBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.event.PayResultEvent;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PayPresenterImpl implements PayPresenter{
    /**
     * Message.what value that marks an Alipay result sent from startAliPay's worker thread to
     * mHandler.
     */
    private static final int ALI_PAY_FLAG = 0;
    private Context context;
    /**
     * Order reply kept by loadAliPayBuyData on code 100 and read by startAliPay; its getData() is
     * the order string passed to the Alipay SDK.
     */
    private SmpMessageBean smpMessageBean;
    /**
     * Shared by every flow: each request shows it, and each result or error callback hides it
     * first thing.
     */
    private ProgressBar progressBar;
    /**
     * Prepay data from the last WeChat order reply with status 200; it is set right before
     * startWxPay reads it.
     */
    private WXBean wxBean;

    public PayPresenterImpl(Context context,ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    /**
     * Arguments of the last wxPay call; -1 and null mean wxPay has not run, and aliPay checks all
     * four to choose its path. Nothing here resets them, so once set they stay for the life of
     * this presenter.
     */
    private int wxPrice = -1;
    private int wxProType = -1;
    private String wxDes = null;
    private String wxId = null;

    @Override
    public void wxPay(String id, String des, int price, int proType) {
        // Stored before the request so a later aliPay can repeat the same WeChat order query.
        wxPrice = price;
        wxProType = proType;
        wxDes = des;
        wxId = id;

        loadWxPayRechargeData(id, des, price, proType);
        // Shown after subscribing; when wxPay is called on the main thread, the callback that
        // hides it is queued on the main looper behind this call, so it cannot run first.
        progressBar.setVisibility(View.VISIBLE);
    }

    //判断是否需要去微信扣费
    private void startAlipayAfterJudegeWx(final String id, final String des, final int price, final int proType,final String aliId,final int aliProType) {
        // Repeats the WeChat order request with the stored wxPay arguments only to read its status
        // code; the prepay data in the reply is dropped.
        Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, SoapClient.WXBeanResponse>() {
                    @Override
                    public SoapClient.WXBeanResponse call(Integer s) {
                        // Blocking SOAP call, kept off the main thread by
                        // subscribeOn(Schedulers.io()) above.
                        return SoapClient.WXPayBuy(Parameter.getUser(), id, false, des, price, proType);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SoapClient.WXBeanResponse>() {
                    @Override
                    public void call(SoapClient.WXBeanResponse wxBeanResponse) {
                        progressBar.setVisibility(View.GONE);
                        if (wxBeanResponse!=null) {
                            // A 409 ends the flow with an already-ordered toast; any other status,
                            // including 200, goes on to the Alipay order with the aliPay
                            // arguments.
                            if (wxBeanResponse.statusCode==409) {
                                SWToast.getToast().toast("已订购", true);
                            } else {
                                loadAliPayBuyData(aliId, aliProType);
                                // Shown again because it was hidden at the top of this callback
                                // and the Alipay request is now pending.
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            Timber.e("loadWxPayRechargeData() error: wxBeanResponse.statusCode="+wxBeanResponse.statusCode);

                        } else {
                            // A null reply is reported as an unknown error when a network is
                            // connected, otherwise as no network; this flow posts no
                            // PayResultEvent here.
                            if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                                SWToast.getToast().toast(R.string.unknown_error, true);
                            } else {
                                SWToast.getToast().toast(R.string.login_not_net, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error gets the same network-based toast choice as a null reply.
                        progressBar.setVisibility(View.GONE);
                        Timber.tag("NET").e("throwable");
                        if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                            SWToast.getToast().toast(R.string.unknown_error, true);
                        } else {
                            SWToast.getToast().toast(R.string.login_not_net, true);
                        }
                    }
                });
    }

    //进行微信扣费
    private void loadWxPayRechargeData(final String id, final String des, final int price, final int proType) {
        // Requests a WeChat order for the product. Status 200 keeps the reply's bean and opens the
        // WeChat SDK, and 409 shows the already-ordered toast. Any other status is toasted as the
        // number followed by an error text.
        Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, SoapClient.WXBeanResponse>() {
                    @Override
                    public SoapClient.WXBeanResponse call(Integer s) {
                        return SoapClient.WXPayBuy(Parameter.getUser(), id, false, des, price, proType);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SoapClient.WXBeanResponse>() {
                    @Override
                    public void call(SoapClient.WXBeanResponse wxBeanResponse) {
                        progressBar.setVisibility(View.GONE);
                        if (wxBeanResponse!=null) {
                            // Only 200 leads to payment; for example, a 500 reply shows a toast
                            // starting with "500" and is logged.
                            if (wxBeanResponse.statusCode==200) {
                                //处理WXBean
                                wxBean = wxBeanResponse.bean;
                                // wxBean must be assigned before this call because startWxPay
                                // reads every field from it.
                                startWxPay();
                            } else {
                                if (wxBeanResponse.statusCode==409) {
                                    SWToast.getToast().toast("已订购", true);
                                } else {
                                    SWToast.getToast().toast(wxBeanResponse.statusCode + "错误", true);
                                }
                                Timber.e("loadWxPayRechargeData() error: wxBeanResponse.statusCode="+wxBeanResponse.statusCode);
                            }

                        } else {
                            // Same null-reply handling as the other flows, and no PayResultEvent
                            // is posted.
                            if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                                SWToast.getToast().toast(R.string.unknown_error, true);
                            } else {
                                SWToast.getToast().toast(R.string.login_not_net, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        Timber.tag("NET").e("throwable");
                        if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                            SWToast.getToast().toast(R.string.unknown_error, true);
                        } else {
                            SWToast.getToast().toast(R.string.login_not_net, true);
                        }
                    }
                });
    }

    /**
     * Builds a PayReq from the fields of wxBean and hands it to the WeChat app through the SDK;
     * this class has no handler for the WeChat result.
     */
    private void startWxPay() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // The app id is registered with the SDK before sending, and it comes from the server
        // reply, not from a constant.
        api.registerApp(wxBean.getAppId());
        PayReq req = new PayReq();
        req.appId = wxBean.getAppId();
        // The merchant id from the reply fills partnerId.
        req.partnerId = wxBean.getMchId();
        req.prepayId = wxBean.getPrepayId();
        req.packageValue = wxBean.getPackageValue();
        req.nonceStr = wxBean.getNonceStr();
        req.timeStamp = wxBean.getTimeStamp();
        req.sign = wxBean.getSign();
        api.sendReq(req);
    }

    /**
     * If any stored wxPay argument is still at its sentinel, the Alipay order is requested
     * directly; otherwise startAlipayAfterJudegeWx first checks whether the WeChat order query
     * returns 409.
     */
    @Override
    public void aliPay(String id, int proType) {
        if (wxPrice == -1 || wxProType == -1 ||wxDes==null ||wxId==null) {
            loadAliPayBuyData(id, proType);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            startAlipayAfterJudegeWx(wxId,wxDes,wxPrice,wxProType, id, proType);
        }
    }

    /**
     * Requests an Alipay order string for the product. Code 100 starts the Alipay SDK, and -3 or
     * -4 re-issue the same request. Other codes are logged and their server message is toasted.
     */
    private void loadAliPayBuyData(final String id, final int proType){
        Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, SmpMessageBean>() {
                    @Override
                    public SmpMessageBean call(Integer s) {
                        return SmpClient.ZFBPayBuy(Parameter.getUser(), id,-1L,false, proType);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SmpMessageBean>() {
                    @Override
                    public void call(SmpMessageBean smpMessageBean) {
                        progressBar.setVisibility(View.GONE);
                        if (smpMessageBean!=null) {
                            int code = smpMessageBean.getCode();
                            if (code==100) {
                                // The callback parameter shadows the field, so the outer instance
                                // is named explicitly; startAliPay reads the field, so it must be
                                // set first.
                                PayPresenterImpl.this.smpMessageBean = smpMessageBean;
                                startAliPay();
                            } else if (code==-3||code==-4) {
                                // Each retry is a new subscription with the same id and proType,
                                // so repeated -3 or -4 replies keep repeating it.
                                loadAliPayBuyData(id, proType);
                            } else {
                                Timber.e("loadAliPayBuyData() error:code="+smpMessageBean.getCode()+";message="+smpMessageBean.getMessage());
                            }
                            // Repeats the branch conditions so that only the logged codes get the
                            // message toast; code 100 starts payment with no toast.
                            if (code!=100&&code!=-3&&code!=-4) {
                                SWToast.getToast().toast(smpMessageBean.getMessage(), true);
                            }
                        } else {
                            if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                                SWToast.getToast().toast(R.string.unknown_error, true);
                            } else {
                                SWToast.getToast().toast(R.string.login_not_net, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        Timber.tag("NET").e("throwable");
                        if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                            SWToast.getToast().toast(R.string.unknown_error, true);
                        } else {
                            SWToast.getToast().toast(R.string.login_not_net, true);
                        }
                        // In this flow only the thrown-error path posts a failure event; a non-100
                        // reply toasts its message without one.
                        EventBus.getDefault().post(new PayResultEvent(false));
                    }
                });
    }


    /**
     * Passes the order string to the Alipay SDK on a new thread and routes the result map to
     * mHandler, which runs on the main looper.
     */
    private void startAliPay(){
        final String orderInfo = smpMessageBean.getData();   // 订单信息


        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The cast needs the presenter to be built with an Activity; any other Context
                // throws ClassCastException here, on the worker thread.
                PayTask alipay = new PayTask((Activity)context);
                // payV2 blocks until the payment flow ends, which is why this runs on its own
                // thread.
                Map<String,String> payResult = alipay.payV2(orderInfo,true);

                Timber.i("startAliPay() payResult=" + payResult.toString());

                // The result map travels as msg.obj, and the handler casts it back to
                // Map<String,String>.
                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝支付回调
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        // Bound to the main looper, so the toast and the EventBus posts below happen on the main
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG:
                {
                    String resultStatus="";
                    String result="";
                    String memo="";
                    Map<String,String> payResult= (Map<String,String>)msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    if (payResult==null) {
                        // A null map returns before any event is posted and before
                        // super.handleMessage.
                        return;
                    }
                    // Only the three known keys are read; a missing key leaves its value as the
                    // empty string, so a map without resultStatus counts as failure.
                    Set<String> keys = payResult.keySet();
                    for (String key : keys) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = payResult.get(key);
                        } else if(TextUtils.equals(key, "result")){
                            result = payResult.get(key);
                        } else if (TextUtils.equals(key,"memo")) {
                            memo = payResult.get(key);
                        }
                    }

                    Timber.i("aliPayResult:"+ "resultStatus="+resultStatus+";memo="+memo+";result="+result);


                    // Only a resultStatus of "9000" counts as success; every other value posts
                    // PayResultEvent(false) without a toast.
                    if (resultStatus.equals("9000")) {
                        SWToast.getToast().toast("支付成功", true);
                        EventBus.getDefault().post(new PayResultEvent(true));
                    } else {
                        EventBus.getDefault().post(new PayResultEvent(false));
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void vacPay(String id, int proType) {
        // Shown before the request starts; the result and error callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        startVacPay(id,proType);
    }

    /**
     * Buys the product on the server in one request. Code 100 is success, and -3 or -4 re-issue
     * the request. 1001010010 shows a try-later toast, and any other code toasts the server
     * message. Every code except 100, -3 and -4 posts PayResultEvent(false).
     */
    private void startVacPay(final String id, final int proType){
        Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, SmpMessageBean>() {
                    @Override
                    public SmpMessageBean call(Integer s) {
                        return SmpClient.VacPayBuy(Parameter.getUser(), id, proType);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SmpMessageBean>() {
                    @Override
                    public void call(SmpMessageBean smpMessageBean) {
                        progressBar.setVisibility(View.GONE);
                        if (smpMessageBean!=null) {
                            int code = smpMessageBean.getCode();
                            if (code==100) {
                                SWToast.getToast().toast("支付成功", true);
                                EventBus.getDefault().post(new PayResultEvent(true));
                            } else if (code==-3||code==-4) {
                                startVacPay(id, proType);
                            } else if (code == 1001010010) {
                                Timber.e("startVacPay() error:code=" + smpMessageBean.getCode() + ";message=" + smpMessageBean.getMessage());
                                SWToast.getToast().toast("系统正在处理，请稍后重试！", true);
                                EventBus.getDefault().post(new PayResultEvent(false));
                            } else if (code!=100&&code!=-3&&code!=-4) {
                                SWToast.getToast().toast(smpMessageBean.getMessage(), true);
                                EventBus.getDefault().post(new PayResultEvent(false));
                            }
                        } else {
                            if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                                SWToast.getToast().toast(R.string.unknown_error, true);
                            } else {
                                SWToast.getToast().toast(R.string.login_not_net, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        Timber.tag("NET").e("throwable");
                        // A thrown error posts failure only, with no toast.
                        EventBus.getDefault().post(new PayResultEvent(false));
                    }
                });
    }

    @Override
    public void ticketPay(String id) {
        progressBar.setVisibility(View.VISIBLE);
        startTicketPay(id);
    }

    /**
     * Pays on the server with only the id. Code 100 posts success, and -3 or -4 re-issue the
     * request. Other codes are logged here, then toasted and reported as failure by the block
     * below.
     */
    private void startTicketPay(final String id) {
        Observable
                .just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, SmpMessageBean>() {
                    @Override
                    public SmpMessageBean call(Integer s) {
                        return SmpClient.TicketPayBuy(Parameter.getUser(), id);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SmpMessageBean>() {
                    @Override
                    public void call(SmpMessageBean smpMessageBean) {
                        progressBar.setVisibility(View.GONE);
                        if (smpMessageBean!=null) {
                            int code = smpMessageBean.getCode();
                            if (code==100) {
                                SWToast.getToast().toast("支付成功", true);
                                EventBus.getDefault().post(new PayResultEvent(true));
                            } else if (code==-3||code==-4) {
                                startTicketPay(id);
                            } else {
                                Timber.e("startTicketPay() error:code="+smpMessageBean.getCode()+";message="+smpMessageBean.getMessage());
                            }
                            // Covers exactly the codes logged in the else above, so each such
                            // reply gets both the toast and a failure event.
                            if (code!=100&&code!=-3&&code!=-4) {
                                SWToast.getToast().toast(smpMessageBean.getMessage(), true);
                                EventBus.getDefault().post(new PayResultEvent(false));
                            }
                        } else {
                            if (null!=context&&NetWorkUtil.isNetWorkConnected(context)) {
                                SWToast.getToast().toast(R.string.unknown_error, true);
                            } else {
                                SWToast.getToast().toast(R.string.login_not_net, true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        Timber.tag("NET").e("throwable");
                        EventBus.getDefault().post(new PayResultEvent(false));
                    }
                });
    }

    /**
     * 保存账单号和产品id 标识已经支付
     * @param billId
     * @param productId
     */
    @Override
    public void savePayResult(String billId, String productId) {
        // The key is the plain concatenation; for example, billId "B7" and productId "P3" give
        // "B7P3".
        String flag = billId + productId;
        // The shared list on LocalApplication is created on the first save.
        if (LocalApplication.paySuccessIds==null) {
            LocalApplication.paySuccessIds = new ArrayList<>();
        }
        // The contains check keeps each key at most once, so saving the same bill and product
        // twice leaves one entry.
        if (!LocalApplication.paySuccessIds.contains(flag)) {
            LocalApplication.paySuccessIds.add(flag);
        }
    }
}
