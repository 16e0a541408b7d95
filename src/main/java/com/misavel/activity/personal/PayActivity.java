/*
 * Checkout screen for a purchase described by Intent extras: a media id, a purchase type key, a
 * price in hundredths of the currency unit, an expiry label and a product name. initView turns the
 * purchase key into a type code, fills the type, price and validity labels, and picks which
 * payment rows to show. A tap on a payment row hands id, description, price and product type to
 * PayPresenterImpl. The result arrives as a PayResultEvent on the EventBus, which is registered in
 * onCreate and unregistered in onDestroy; either outcome ends the screen with result code 0.
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.event.PayResultEvent;
import com.misavel.presenter.PayPresenter;
import com.misavel.presenter.PayPresenterImpl;
import com.misavel.utils.AppUtil;
import com.misavel.utils.SWToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@Instrumented
public class PayActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Media id from the "mediaID" extra, set to an empty string when the extra is missing.
     */
    private String id;
    private ImageView ivClose;
    private View wxPay;
    private View aliPay;
    private View layout_unicom_pay;
    private View layout_phone_pay;
    private TextView payType;
    private TextView payPrice;
    private TextView validityTime;
    private TextView tvTitle;
    private String expireDate;
    /**
     * Description passed to WeChat pay; it stays empty unless initView finds a known purchase
     * type.
     */
    private String des = "";
    private String productName = "会员购买";
    /**
     * Product type sent to the presenter: first read from the "prod_type" extra (default -1), then
     * forced to 1 for every VIP type.
     */
    private int prodType;
    /**
     * Price in hundredths, so 1999 means 19.99; -1 means the extra was missing.
     */
    private int intPayPrice;

    private ProgressBar progressBar;
    private PayPresenter payPresenterImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
        // Registered after initView, so payPresenterImpl and id are already set when an event
        // arrives.
        EventBus.getDefault().register(this);
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

    @Override
    protected void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(this.getClass().getName());
	}

    @Override
    protected void onPause() {
		ActivityInfo.pauseActivity(this.getClass().getName());
		super.onPause();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Success and failure both set result 0 and finish, so the caller
     * cannot tell them apart by result code. Only success stores the payment for the media id and
     * user and starts an order refresh through VipManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event){
        if(event.isSucess()){
            Timber.tag("TETSPAY").i("[onPayResultEvent]pay-result : success");
            payPresenterImpl.savePayResult(id, Parameter.getUser());
            VipManager.startGetOrder(Parameter.getUser());
            setResult(0);
            finish();
        }else{
            Timber.tag("TETSPAY").i("[onPayResultEvent]pay-result : false");
            setResult(0);
            finish();
        }
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        payPresenterImpl = new PayPresenterImpl(this, progressBar);
        Intent intent = getIntent();
        tvTitle = (TextView) findViewById(R.id.pay);
        payType = (TextView) findViewById(R.id.pay_type);
        payPrice = (TextView) findViewById(R.id.pay_price);
        validityTime = (TextView) findViewById(R.id.validity_time);

        id = intent.getStringExtra("mediaID");
        // Defaulted so the payment calls never get a null id.
        if(id == null) id = "";

        prodType = intent.getIntExtra("prod_type", -1);
        Timber.tag("test").i("prodType "+prodType);

        String payId = intent.getStringExtra("purchase_type");

        intPayPrice = intent.getIntExtra("purchase_price", -1);
        expireDate = intent.getStringExtra("expireDate");
        if(expireDate == null) expireDate = "";
        productName = intent.getStringExtra("prod_name");
        // A missing product name falls back to the default membership label.
        if(productName == null) productName = "会员购买";

        ivClose = (ImageView) findViewById(R.id.iv_close);
        wxPay = findViewById(R.id.wx_pay);
        aliPay = findViewById(R.id.ali_pay);
        layout_unicom_pay = findViewById(R.id.layout_unicom_pay);
        layout_phone_pay = findViewById(R.id.layout_phone_pay);

        ivClose.setOnClickListener(this);
        wxPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);


        // The unicom row starts out visible; the purchase-type branches below may hide it, but the
        // early return and unknown keys leave it shown.
        layout_unicom_pay.setVisibility(View.VISIBLE);

        layout_unicom_pay.setOnClickListener(this);
        layout_phone_pay.setOnClickListener(this);


        // Without a purchase key or a price, the labels stay at their layout defaults, but all
        // payment click listeners are already attached.
        if (TextUtils.isEmpty(payId)||intPayPrice == -1){ return;}
        // An unknown purchase key leaves type at -1, and no branch of the second switch matches
        // it.
        int type=-1;
        switch (payId) {
            case "purchase_vip_year":
                type = 3;
                break;
            case "purchase_vip_quarter":
                type = 2;
                break;
            case "purchase_vip_hour":
                type = 5;
                break;
            case "purchase_vip_day":
                type = 4;
                break;
            case "purchase_vip_month":
                type = 1;
                break;
            case "purchase_film":
                type = 0;
                break;
            default:
                break;
        }
        switch (type) {
            // Single-film purchase: the phone payment row is shown instead of the unicom row, and
            // prodType keeps its value from the intent.
            case 0:// 单片0
                setText(getString(R.string.single_film_purchase), String.format(getString(R.string.price), getPriceString(intPayPrice)), getString(R.string.pay_film_validity_time));
                des = "单片购买";//wx
                layout_unicom_pay.setVisibility(View.GONE);
                layout_phone_pay.setVisibility(View.VISIBLE);
                break;
            case 1:// 包月1
                // An empty expiry label is replaced by a one-month period; the year, day and hour
                // branches below do the same with their own period.
                setText(productName, String.format(getString(R.string.price), getPriceString(intPayPrice)), String.format(getString(R.string.pay_vip_validity_time), "".equals(expireDate) ? "1月" : expireDate));
                des = productName;
                prodType=1;
                layout_unicom_pay.setVisibility(View.GONE);
                layout_phone_pay.setVisibility(View.GONE);
                break;
            case 2:// 包季2
                setText(getString(R.string.quarter_vip), String.format(getString(R.string.price), getPriceString(intPayPrice)), String.format(getString(R.string.pay_vip_validity_time), "1季度"));
                des = "季度会员";
                prodType=1;
                layout_unicom_pay.setVisibility(View.GONE);
                layout_phone_pay.setVisibility(View.GONE);
                break;
            case 3:
                des = productName;
                prodType=1;
                setText(productName , String.format(getString(R.string.price), getPriceString(intPayPrice)), String.format(getString(R.string.pay_vip_validity_time), "".equals(expireDate) ? "1年" : expireDate));
                layout_unicom_pay.setVisibility(View.GONE);
                layout_phone_pay.setVisibility(View.GONE);
                break;
            case 4:
                des = productName;
                prodType=1;
                setText(productName, String.format(getString(R.string.price), getPriceString(intPayPrice)), String.format(getString(R.string.pay_vip_validity_time), "".equals(expireDate) ? "1天" : expireDate));
                layout_unicom_pay.setVisibility(View.GONE);
                layout_phone_pay.setVisibility(View.GONE);
                break;
            case 5:
                des = productName;
                prodType=1;
                setText(productName, String.format(getString(R.string.price), getPriceString(intPayPrice)), String.format(getString(R.string.pay_vip_validity_time), "".equals(expireDate) ? "1小时" : expireDate));
                layout_unicom_pay.setVisibility(View.GONE);
                layout_phone_pay.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Formats hundredths as units with two decimals, padding one-digit remainders: 1999 gives 99,
     * so "19.99"; 505 gives 5, so "5.05"; 500 gives "5.00". Meant for prices of zero or more.
     */
    private String getPriceString(int price) {
        int j = price % 100;
        return j >= 10 ? (price / 100) + "." + (j) : (price / 100) + ".0" + (j);
    }

    private void setText(String type, String price, String validity) {
        SpannableString spannableString = new SpannableString("元");
        // Applies a 12 dp size to the currency character, which is appended after the price text.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        payType.setText(type);
        payPrice.setText(price);
        payPrice.append(spannableString);
        validityTime.setText(validity);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_close:
				this.finish();
				break;
			case R.id.wx_pay:
                Timber.tag("test").i("wx_pay "+prodType);
                // WeChat pay needs the app installed; if it is missing, a toast is shown and no
                // payment starts.
                if(!AppUtil.hasWXInstalled(this)){
                    SWToast.getToast().toast(R.string.wx_uninstalled, true);
                    return;
                }
                payPresenterImpl.wxPay(id, des, intPayPrice,prodType);
				break;
			case R.id.ali_pay:
                Timber.tag("test").i("ali_pay "+prodType);
                payPresenterImpl.aliPay(id, prodType);

                break;
            case R.id.layout_unicom_pay:
                Timber.tag("test").i("layout_unicom_pay "+prodType);
                payPresenterImpl.vacPay(id,prodType);
                break;
            case R.id.layout_phone_pay:
                Timber.tag("test").i("layout_phone_pay "+prodType);
                // Ticket payment takes only the media id, with no price or product type.
                payPresenterImpl.ticketPay(id);
                break;
			default:
				break;
		}
	}
}
