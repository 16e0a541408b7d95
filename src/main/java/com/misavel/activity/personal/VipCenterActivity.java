/*
 * Shows the VIP membership screen: nickname, avatar and expiry line above a list of VIP packages,
 * and routes taps on those packages to voucher claiming, activation, ordering or payment. onCreate
 * builds the adapter and calls initData, which loads orders, tickets and the package list from
 * VipManager on an io thread and regroups them with getVipItems on the main thread. For free
 * packages the purchase button's label acts as the state that picks claim, activate or status
 * display. Claims, activations and payments post PayResultEvent, which reloads the list; the login
 * event refreshes the expiry line and redraws the rows.
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.configure.ConfigureBean;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.smp.ProdBean;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.personal.entity.VipData;
import com.misavel.activity.personal.entity.VipItem;
import com.misavel.event.PayResultEvent;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.utils.TimeUtil;
import com.misavel.widget.VipGetStatusDialog;
import com.misavel.widget.decorationitem.DividerItemDecorator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class VipCenterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the PayMemberActivity launch in mClickData; onActivityResult only reacts to
     * results carrying this code.
     */
    public static final int REQUEST_CODE_PAY_FILM = 1;

    public final static int TYPE_OPEN_VIP = 0X0001;

    public final static int TYPE_PROTOCOL = 0X0002;

    public final static int TYPE_CODEX = 0X0003;
    public final static int TYPE_DES = 0X0004;

    private VipAdapter mAdapter;
    private ImageView iv_close;
    private TextView tv_title;
    private ImageView iv_photo;
    private ImageView iv_already_vip;
    private TextView tvName;
    private TextView tvExpireDate;

    private RecyclerView vip_rv;
    /**
     * The one list instance backing the adapter; initData clears and refills it in place instead
     * of replacing it.
     */
    private ArrayList<VipItem> mList = new ArrayList<>();

    private ImageView iv_vip_right_small_logo;
    private ImageView iv_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start and end trace calls bracket all of onCreate's setup so the whole of it is
        // measured as one span.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers only fire
        // between those calls.
        EventBus.getDefault().register(this);

        // A user equal to the default parameter counts as not logged in: the login screen opens
        // and this one is finished.
        if (DefaultParam.user.equals(Parameter.getUser())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        initView();
        // mClickData goes to the adapter as its purchase-click callback; mList is empty at this
        // point and is filled later by initData.
        mAdapter = new VipAdapter(R.layout.item_vip, mList, mClickData);
        mAdapter.openLoadAnimation();
        mAdapter.isFirstOnly(true);

        // Inflated against the RecyclerView's parent only for layout params and not attached
        // (false), because the adapter places the footer itself.
        View footerView = getLayoutInflater().inflate(R.layout.vip_member_rights, (ViewGroup) vip_rv.getParent(), false);
        mAdapter.addFooterView(footerView);
        // The footer's member-rights link calls vipItemClickListener directly with a null VipItem;
        // its tv_member_des branch never reads the item.
        View v = mAdapter.getFooterLayout().findViewById(R.id.tv_member_des);
        v.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, VipCenterActivity.class);
                vipItemClickListener.clickData(v.getId(), null);
            }
        });
        // Child clicks inside rows, such as the codex and protocol links, reach
        // vipItemClickListener with that row's VipItem.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            vipItemClickListener.clickData(view.getId(), (VipItem) adapter.getItem(position));
        });
        vip_rv.setLayoutManager(new LinearLayoutManager(this));
        vip_rv.setAdapter(mAdapter);

        Drawable devider = ContextCompat.getDrawable(this,R.drawable.vip_item_devider);
        DividerItemDecorator itemdecorator = new DividerItemDecorator(devider);
        vip_rv.addItemDecoration(itemdecorator);
        // initData runs after setAdapter so its asynchronous result always finds an adapter to
        // fill.
        initData();

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_already_vip = (ImageView) findViewById(R.id.iv_already_vip);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvExpireDate = (TextView) findViewById(R.id.vip_expiry_date);
        // Placeholder expiry text until onLoginSuccessEvent replaces it from the order state.
        tvExpireDate.setText(getResources().getString(R.string.vip_expire_default));
        tv_title = (TextView) findViewById(R.id.tv_title);

        vip_rv = (RecyclerView) findViewById(R.id.vip_center_rv);

        iv_close.setOnClickListener(this);
        tv_title.setText("会员中心");
        String nickname = SharedPreferencesUtil.getString(this, "nickname", "");
        tvName.setText(nickname);
        //没有保存昵称时，设置默认昵称
        if (TextUtils.isEmpty(nickname)) {
            tvName.setText(R.string.default_nick_name);
        }

        String photo = SharedPreferencesUtil.getString(this, "photo", "");
        // When no photo is saved the empty string from the preferences goes straight to the image
        // loader.
        ImageLoaderUtils.getInstance().display(iv_photo, photo);

        iv_vip_right_small_logo = (ImageView) findViewById(R.id.iv_vip_right_small_logo);
        if (VipManager.isVip()) {
            iv_vip_right_small_logo.setVisibility(View.GONE);

        } else {
            iv_vip_right_small_logo.setVisibility(View.GONE);
        }
    }

    /**
     * Groups every category-1 entry into one VipItem sorted by its sort value and turns each other
     * entry into its own single-entry VipItem, appended after the group. Example: [cat 1 sort 3,
     * cat 2, cat 1 sort 1] gives [VipItem(sort 1, sort 3), VipItem(cat 2)].
     */
    private List<VipItem> getVipItems(List<VipData> vipdatas) {
        if (vipdatas == null || vipdatas.isEmpty()) {
            Timber.d("GetVipItems vipdatas is null.");
            // Returns null rather than an empty list; initData only calls this with a non-empty
            // list, so its addAll never receives null.
            return null;
        }

        List<VipItem> vipItems = new ArrayList<>();
        List<VipItem> vipSingleItems = new ArrayList<>();

        // The TreeMap would keep groups in ascending category order, but only category 1 is ever
        // put into it, so it holds at most one group.
        TreeMap<Integer, ArrayList<VipData>> treemap = new TreeMap<>();
        for(VipData vipData : vipdatas) {
            // Any category other than 1 skips grouping and keeps its input order among the single
            // items.
            if (vipData.getServiceCategory() != 1) {
                ArrayList<VipData> singleList = new ArrayList<>();
                singleList.add(vipData);
                vipSingleItems.add(new VipItem(singleList));
            } else {
                if (treemap.containsKey(vipData.getServiceCategory())) {
                    ArrayList<VipData> list = treemap.get(vipData.getServiceCategory());
                    list.add(vipData);
                } else {
                    ArrayList<VipData> list = new ArrayList<>();
                    list.add(vipData);
                    treemap.put(vipData.getServiceCategory(), list);
                }
            }
        }

        Iterator<Map.Entry<Integer, ArrayList<VipData>>> it = treemap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<Integer, ArrayList<VipData>> entry = it.next();
            ArrayList<VipData> list = entry.getValue();
            // Ascending by sort within the group; Integer.compare avoids the overflow a
            // subtraction comparator could hit.
            Collections.sort(list, (l, r) -> Integer.compare(l.getSort(), r.getSort()));
            VipItem vipItem = new VipItem(list);
            vipItems.add(vipItem);
        }

        // Grouped items come first, single items after, so the category-1 row always leads the
        // list.
        if (!vipSingleItems.isEmpty()) {
            vipItems.addAll(vipSingleItems);
        }
        return vipItems;
    }

    /**
     * Callback that rows use to report a clicked view together with the VipData it shows.
     */
    interface ClickData {
        void clickData(View v, VipData vipData);
    }

    /**
     * Only the purchase button is handled; any other view id falls through and does nothing.
     */
    private ClickData mClickData = (V, vipData) -> {
        if (V.getId() == R.id.btn_purchace) {
            Button button = (Button) V;
            // A paid package that is already among the user's orders does nothing on click.
            if ((VipManager.isOrderId(vipData.getId())) && (vipData.getPrice() != 0)) {
                return;
            }
            // Free category-1 packages compare the label against string resources to choose the
            // action; the asynchronous calls disable the button first and re-enable it on every
            // outcome, which blocks repeated requests while one is running.
            if ((vipData.getServiceCategory() == 1) && (vipData.getPrice() == 0)) {
                if (button.getResources().getString(R.string.vip_get).equals(button.getText().toString())) {
                    button.setEnabled(false);
                    getVipVoucher(button, vipData.getId(), this);
                }

                // These are separate ifs, not else-ifs, but the claim call changes the label only
                // after its response, so one click triggers at most one request.
                if (button.getResources().getString(R.string.vip_activate).equals(button.getText().toString())) {
                    button.setEnabled(false);
                    getVipActivation(button, this);
                }
                if (button.getResources().getString(R.string.vip_activated).equals(button.getText().toString())) {
                    String endDate = VipManager.getVipExpireDate();
                    showStatusDialog(VipGetStatusDialog.Status.ACTIVATED, endDate);
                }
                return;
            } else if (vipData.getServiceCategory() == 1) {
                Intent intent = new Intent(this, VipOrderActivity2.class);
                intent.putExtra("vip_data", vipData);
                startActivity(intent);
            } else {
                // Every other category goes to the payment screen for a result, handled in
                // onActivityResult.
                Intent intent = new Intent(this, PayMemberActivity.class);
                intent.putExtra("vip_data", vipData);
                startActivityForResult(intent, REQUEST_CODE_PAY_FILM);
            }
        }
    };

    /**
     * On an io thread, loads orders only when the user is not yet VIP, then tickets, then the
     * package list; the list is regrouped on the main thread. A null or empty list leaves the
     * current rows untouched, and errors are only logged.
     */
    private void initData() {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(v -> {
                    if (!VipManager.isVip()) {
                        VipManager.startGetOrder(Parameter.getUser());
                    }
                    VipManager.startGetTicketList(Parameter.getUser());
                    return VipManager.getVipList();

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vipdatas -> {
                    if (vipdatas != null && vipdatas.size() > 0) {
                        mList.clear();
                        mList.addAll(getVipItems(vipdatas));
                        // Passes the same mList instance back to the adapter after refilling it.
                        mAdapter.setNewData(mList);
                    }
                }, (Throwable arg0) -> {
                    Timber.i("arg0 " + arg0.toString());
                });
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

        }
    }

    /**
     * Claims the voucher for the given id off the main thread and answers on the main thread. The
     * button is re-enabled on every outcome because mClickData disabled it; a null response or
     * empty data changes nothing else.
     */
    public static void getVipVoucher(Button button, String orderId, VipCenterActivity vipCenterActivity) {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(v -> {
                    return VipManager.startGetVipVoucher(orderId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    button.setEnabled(true);
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (response.getData() == null || response.getData().isEmpty()) {
                            } else {
                                // Only the first record's status counts: 0 shows a claim failure,
                                // 1 a claimed-but-inactive success, 2 a claimed-and-activated
                                // success; other values do nothing.
                                switch (response.getData().get(0).getStatus()) {
                                    case 0:
                                        vipCenterActivity.showStatusDialog(VipGetStatusDialog.Status.GET_FAILURE, null);
                                        Timber.d("领取失败 code:%s", response.getCode());
                                        break;
                                    case 1:
                                        String expireTime = TimeUtil.getDatefromUtcTime(response.getData().get(0).getEndUtc());

                                        vipCenterActivity.showStatusDialog(VipGetStatusDialog.Status.GET_SUCCESS, expireTime);
                                        Timber.d("已领取，未激活");
                                        // The new label decides what the next click does in
                                        // mClickData, so it must match the activate string
                                        // resource for that path to run.
                                        button.setText("激活");
                                        break;

                                    case 2:
                                        String endTime = TimeUtil.getDatefromUtcTime(response.getData().get(0).getEndUtc());
                                        vipCenterActivity.showStatusDialog(VipGetStatusDialog.Status.GET_AND_ACTIVATE_SUCCESS, endTime);
                                        // Posting a successful PayResultEvent makes
                                        // onPayResultEvent reload orders and the list.
                                        EventBus.getDefault().post(new PayResultEvent(true));
                                        Timber.d("已领取并激活");
                                        button.setText(button.getResources().getString(R.string.vip_activated));
                                        break;

                                }
                            }
                        } else {
                            vipCenterActivity.showStatusDialog(VipGetStatusDialog.Status.GET_FAILURE, null);
                            Timber.d("获取订购状态失败 code:%s", response.getCode());
                        }
                    }
                }, e -> {
                    button.setEnabled(true);
                    Timber.i("exception: %s", e.toString());
                });
    }

    /**
     * Activates the user's VIP off the main thread; success shows the new end date, relabels the
     * button as activated and posts PayResultEvent(true) so the list reloads.
     */
    public static void getVipActivation(Button button, VipCenterActivity vipCenterActivity) {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(v -> {
                    return VipManager.startGetVipActivation();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    button.setEnabled(true);
                    if (response != null) {
                        if (response.isSuccess()) {
                            // On success the response data is read without a null check, unlike
                            // the failure branch that reads only the code.
                            String endTime = TimeUtil.getDatefromUtcTime(response.getData().getEndUtc());
                            vipCenterActivity.showStatusDialog(VipGetStatusDialog.Status.ACTIVATE_SUCCESS, endTime);
                            EventBus.getDefault().post(new PayResultEvent(true));
                            button.setText(button.getResources().getString(R.string.vip_activated));
                        } else {
                            vipCenterActivity.showStatusDialog(VipGetStatusDialog.Status.ACTIVATE_FAILURE, null);
                            Timber.d("激活失败 code:%s", response.getCode());
                        }
                        Timber.d("getVipActivation %s", response.toString());
                    }

                }, (Throwable arg0) -> {
                    button.setEnabled(true);
                    Timber.i("arg0 " + arg0.toString());
                });
    }

    /**
     * Sets the free package's button label from the user-info status, 0 to get, 1 to activate and
     * 2 to activated; status 2 also opens the ACTIVATED dialog with the end date.
     */
    public static void getVipUserInfoForFreeProduct(Button button, VipCenterActivity vipCenterActivity) {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(v -> {
                    return VipManager.startGetVipUserInfo();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    button.setEnabled(true);
                    if (response != null) {
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                switch (response.getData().getStatus()) {
                                    case 0:
                                        button.setText(button.getResources().getString(R.string.vip_get));
                                        break;
                                    case 1:
                                        button.setText(button.getResources().getString(R.string.vip_activate));
                                        break;
                                    case 2:
                                        button.setText(button.getResources().getString(R.string.vip_activated));
                                        String endTime = TimeUtil.getDatefromUtcTime(response.getData().getEndUtc());
                                        vipCenterActivity.showStatusDialog(VipGetStatusDialog.Status.ACTIVATED, endTime);
                                        break;
                                    // Unknown statuses and failed responses both fall back to the
                                    // get label; a null response or null data leaves the label as
                                    // it was.
                                    default:
                                        button.setText(button.getResources().getString(R.string.vip_get));
                                        break;
                                }
                            }
                        } else {
                            Timber.d("获取订购状态失败 code:%s", response.getCode());
                            button.setText(button.getResources().getString(R.string.vip_get));
                        }
                    }
                }, (Throwable arg0) -> {
                    button.setEnabled(true);
                    Timber.i("arg0 " + arg0.toString());
                });
    }

    /**
     * Callback for the links in rows and in the footer, keyed by the clicked view id.
     */
    interface VipItemClickListener {
        void clickData(int type, VipItem vipItem);
    }

    /**
     * Every case opens WebViewActivity with an ItemBean of type 5 whose image URL carries the page
     * address and a title extra.
     */
    private VipItemClickListener vipItemClickListener = (int id, VipItem vipItem) -> {
        Intent intent = new Intent(VipCenterActivity.this, WebViewActivity.class);
        ItemBean itemBean = new ItemBean();
        itemBean.setType(5);
        Timber.d("vipItemClickListener clicked id:" + id);
        switch(id) {
            case R.id.tv_member_des: {
                ConfigureBean configureBean = ConfigureBeanData.getmInstance().getConfigureBean();
                // With no configuration or no rights URL the bean's URL stays unset and the web
                // screen still opens.
                if (configureBean != null) {
                    if (configureBean.getVip_rights_url() != null) {
                        itemBean.setImageUrl(configureBean.getVip_rights_url());
                    }
                }
                intent.putExtra("tag_item_title", "会员权益");
                intent.putExtra("tag_item_bean", itemBean);
                startActivity(intent);
                break;
            }

            case R.id.tv_codex: {
                Timber.d("购买规则");
                // The codex and protocol cases read vipItem, so they rely on the non-null item
                // supplied by the row child-click path.
                itemBean.setImageUrl(vipItem.getCodexUrl());
                intent.putExtra("tag_item_title", vipItem.getCodexName());
                intent.putExtra("tag_item_bean", itemBean);
                startActivity(intent);
                break;
            }

            case R.id.tv_protocol: {
                Timber.d("点击了会员服务协议");
                itemBean.setImageUrl(vipItem.getProtocolUrl());
                intent.putExtra("tag_item_title", vipItem.getProtocolName());
                intent.putExtra("tag_item_bean", itemBean);
                startActivity(intent);
                break;
            }

            // Any other id, including the purchase button, is ignored here.
            default:
                break;

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 from the payment screen, the value of Activity.RESULT_CANCELED, is
        // passed on with the same code and this screen closes too.
        if (requestCode == REQUEST_CODE_PAY_FILM && resultCode == 0) {
            setResult(0);
            finish();
        }
    }

    /**
     * Each call shows a fresh dialog under the tag "vip_dialog"; failure statuses pass a null end
     * time.
     */
    private void showStatusDialog(VipGetStatusDialog.Status status, String endTime) {
        VipGetStatusDialog vipGetStatusDialog = VipGetStatusDialog.newInstance(status, endTime);
        vipGetStatusDialog.show(getSupportFragmentManager(), "vip_dialog");
    }

    /**
     * Rewrites the expiry line from the order state and redraws the rows, whose buttons also read
     * the orders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(EventVip event) {
        if (tvExpireDate == null || getResources() == null) {
            Timber.d("tvExpireDate is null or getResource is null");
            return;
        } else {
            if (VipManager.isVip()) {
                // Only the first order decides the text: type 2 shows the vac string, type 1 shows
                // its expiry date or vac if the date is null or empty, and any other type shows
                // vac.
                ProdBean prodBean = VipManager.getOrderList().get(0);
                if (prodBean.getProductType() == 2) {
                    tvExpireDate.setText(getResources().getString(R.string.vip_expire_vac));
                } else if (prodBean.getProductType() == 1) {
                    String vipExpireDate = VipManager.getVipExpireDate();

                    if (vipExpireDate == null || "".equals(vipExpireDate)) {
                        tvExpireDate.setText(getResources().getString(R.string.vip_expire_vac));
                        Timber.e("tvExpireDate null objects.");
                    } else {
                        tvExpireDate.setText(getResources().getString(R.string.vip_expire_date, vipExpireDate));
                    }
                } else {
                    tvExpireDate.setText(getResources().getString(R.string.vip_expire_vac));
                }
            } else {
                tvExpireDate.setText(getResources().getString(R.string.vip_expire_default));
            }
            // The rows' buttons read the orders too: an order list that arrives after the rows were built shows there.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A successful payment, claim or activation reloads the orders on the main thread and then
     * reloads the list through initData; a failed one is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event) {
        if (event.isSucess()) {
            VipManager.startGetOrder(Parameter.getUser());
            initData();
        } else {
            Timber.d("pay vip failed");
        }
    }

    /**
     * The login redirect in onCreate and the close button both end here, so the finish is always
     * reported after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * The remaining lifecycle overrides only report to ActivityInfo, each around or after its
     * super call.
     */
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ActivityInfo.onReStartTrace();
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

}
