/*
 * Shows a VIP package offer built from the VipData passed in the launching intent under
 * "vip_data". When the user buys, it starts PayActivity with the package details. onCreate
 * finishes at once when that extra is missing; otherwise it copies price and id from it, fixes
 * prodType to 1, then runs initView to bind widgets and initData to fill them. Prices arrive in
 * fen and getPriceString renders them as yuan strings. The package's time unit and duration drive
 * the duration label, the expiry date and the purchase type sent to payment. When payment returns
 * result code 0, this screen closes too.
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.activity.personal.entity.VipData;
import com.misavel.base.ActivityBase;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * 单片和vip订购界面
 */
@Instrumented
public class VipOrderActivity2 extends ActivityBase implements View.OnClickListener {
    public static final String CONSUME_TYPE = "consume_type";
    public static final String MEDIA_ID = "mediaID";
    public static final String PURCHASE_TYPE = "purchase_type";
    /**
     * Request code for PayActivity; onActivityResult only reacts to results that carry it.
     */
    public static final int REQUEST_CODE_PAY_FILM = 1;
    /**
     * Purchase type values sent under PURCHASE_TYPE; onClick picks one from the package's time
     * unit.
     */
    public static final String PURCHASE_VIP_HOUR = "purchase_vip_hour";
    public static final String PURCHASE_VIP_DAY = "purchase_vip_day";
    public static final String PURCHASE_VIP_MONTH = "purchase_vip_month";
    public static final String PURCHASE_VIP_QUARTER = "purchase_vip_quarter";
    public static final String PURCHASE_VIP_YEAR = "purchase_vip_year";
    public static final String PURCHASE_FILM = "purchase_film";
    public static final String PURCHASE_PRICE = "purchase_price";
    /**
     * 优惠价格，单位分
     */
    private int price;

    /**
     * Package id copied from VipData and forwarded to payment under MEDIA_ID.
     */
    private String id;
    /**
     * VIP数据
     */
    private VipData vipData;
    /**
     * 优惠提示文案和应付金额
     */
    private TextView tv_Price_discount;
    /**
     * VIP套餐时长和过期时间文案
     */
    private TextView tvVipBuy, tvVipFilmBuy, tvSubtitle, tvName, tvVipSub, singleFilmPrice;

    /**
     * title text
     */
    private TextView tvTitle;

    private View vip_buy_parent;
    /**
     * 开通VIP界面
     */
    private View layout_vip_buy;

    private Button btnPurchaseVip, btnPurchaseFilm;
    /**
     * 单点影片开通界面
     */
    private View layout_single_purchase;
    private ImageView ivIsVip, ivAlreadyVip, ivPhoto, ivClose;
    /**
     * Extra keys for the expiry date text and the product name text that onClick puts into the
     * payment intent.
     */
    public static final String EXPIREDATE = "expireDate";
    public static final String VIPPRODUCTNAME = "prod_name";
    /**
     * 订购VIP时该字段固定传1
     */
    private int prodType;
    public static final String PROD_TYPE = "prod_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_order2);
        vipData = (VipData) getIntent().getSerializableExtra("vip_data");
        if (vipData == null) {
            finish();
            // Ends the trace before returning, so the start call above is paired on this path too.
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }
        // price must be set before initView, which checks it against -1 to decide whether to show
        // the single price.
        price = vipData.getPrice();
        prodType = 1;
        id = vipData.getId();
        initView();
        // initData runs after initView because it writes into the views that initView looks up.
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initData() {
        tvTitle.setText(getResources().getString(R.string.me_vip_order));
        String nickname = SharedPreferencesUtil.getString(this, "nickname", "");
        tvName.setText(nickname);
        // A missing or empty stored nickname falls back to the default nickname string.
        if (TextUtils.isEmpty(nickname)) {
            tvName.setText(R.string.default_nick_name);
        }
        // The label is the vip_order_duration resource formatted with text such as "12个月"; onClick
        // builds the same string as the product name.
        tvVipBuy.setText(getResources().getString(R.string.vip_order_duration, formatDuration(vipData)));
        // A price of -1 leaves the discount text as the layout defines it.
        if (vipData.getPrice() != -1) {
            tv_Price_discount.setText(getPriceString(vipData.getPrice()));
        }
        tvVipSub.setText(getResources().getString(R.string.vip_film_package_description));

    }

    private void initView() {
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        ivClose = (ImageView) this.findViewById(R.id.iv_close);
        ivPhoto = (ImageView) this.findViewById(R.id.iv_photo);
        ivAlreadyVip = (ImageView) this.findViewById(R.id.iv_already_vip);
        ivIsVip = (ImageView) this.findViewById(R.id.iv_vip);

        btnPurchaseFilm = (Button) this.findViewById(R.id.btn_purchase_film);
        btnPurchaseVip = (Button) this.findViewById(R.id.btn_purchase_vip);

        tvName = (TextView) this.findViewById(R.id.tv_name);
        tvSubtitle = (TextView) this.findViewById(R.id.vip_validity_time);
        tvVipSub = (TextView) this.findViewById(R.id.tv_vip_sub);

        singleFilmPrice = (TextView) this.findViewById(R.id.single_film_price);
        tv_Price_discount = (TextView) this.findViewById(R.id.tv_Price_discount);

        layout_vip_buy = (View) this.findViewById(R.id.layout_vip_buy);
        vip_buy_parent = (View) this.findViewById(R.id.vip_buy_parent);
        layout_single_purchase = (View) this.findViewById(R.id.ll_purchase_film);

        tvVipFilmBuy = (TextView) this.findViewById(R.id.tv_vip_film_buy);
        tvVipBuy = (TextView) this.findViewById(R.id.tv_vip_buy);

        ivClose.setOnClickListener(this);

        btnPurchaseFilm.setOnClickListener(this);
        btnPurchaseVip.setOnClickListener(this);

        if (price != -1) {
            singleFilmPrice.setText(getPriceString(price) + "元");
        }

    }

    /**
     * Converts fen to a yuan string with two decimals. 1234 gives ones 34 and "12.34", while 1205
     * gives ones 5 and needs the ".0" branch to produce "12.05" rather than "12.5".
     */
    private String getPriceString(int price) {
        String priceStr;
        int ones = price % 100;
        if (ones < 10) {
            priceStr = (price / 100) + ".0" + ones;
        } else {
            priceStr = (price / 100) + "." + ones;
        }
        return priceStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the payment screen returns result code 0 for this request, the order screen closes
        // as well; any other result keeps it open.
        if (requestCode == REQUEST_CODE_PAY_FILM && resultCode == 0) {
            finish();
        }
    }

    /**
     * @param vipData vip数据
     */
    private String getExpiredate(VipData vipData) {
        if (vipData == null) {
            Timber.e("null argument.");
            return "";
        }
        // Starts from the current time and adds the package duration in the field chosen by the
        // time unit: 1 adds hours, 2 days, 3 months, 4 years. For duration 3 and unit 3 the result
        // is three months from now; any other unit leaves the current date.
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        String strDate = "";
        c.setTime(date);
        switch (vipData.getTimeUnit()) {
            case 1:
                c.add(Calendar.HOUR_OF_DAY, vipData.getDuration());
                break;
            case 2:
                c.add(Calendar.DAY_OF_MONTH, vipData.getDuration());
                break;
            case 3:
                c.add(Calendar.MONTH, vipData.getDuration());
                break;
            case 4:
                c.add(Calendar.YEAR, vipData.getDuration());
                break;
        }
        // Formatted as year, month and day with Chinese unit characters and no zero padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
        strDate = sdf.format(c.getTime());
        return strDate;
    }


    /**
     * @param vipData vip数据
     */
    private String formatDuration(VipData vipData) {
        if (vipData == null) {
            Timber.e("null argument.");
            return "";
        }
        String durationString = "";
        // Uses the same unit codes as getExpiredate. Duration 12 with unit 3 yields "12个月", and an
        // unknown unit yields an empty string.
        switch (vipData.getTimeUnit()) {
            case 1:
                durationString = vipData.getDuration() + "小时";
                break;
            case 2:
                durationString = vipData.getDuration() + "天";
                break;
            case 3:
                durationString = vipData.getDuration() + "个月";
                break;
            case 4:
                durationString = vipData.getDuration() + "年";
                break;
        }
        return durationString;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        // Views are told apart by id; a click on any other view does nothing.
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();

        } else if (id == R.id.btn_purchase_vip) {
            Intent intent = new Intent(this, PayActivity.class);
            String purchaseType = "";
            // An unknown time unit leaves purchaseType empty.
            switch (vipData.getTimeUnit()) {
                case 1:
                    purchaseType = PURCHASE_VIP_HOUR;
                    break;
                case 2:
                    purchaseType = PURCHASE_VIP_DAY;
                    break;
                case 3:
                    purchaseType = PURCHASE_VIP_MONTH;
                    break;
                case 4:
                    purchaseType = PURCHASE_VIP_YEAR;
                    break;
            }
            intent.putExtra(VIPPRODUCTNAME, getResources().getString(R.string.vip_order_duration, formatDuration(vipData)));
            // The expiry date is computed at click time, so it counts from the moment of purchase
            // rather than from when the screen opened.
            intent.putExtra(EXPIREDATE, getExpiredate(vipData));
            intent.putExtra(PURCHASE_TYPE, purchaseType);
            intent.putExtra(PURCHASE_PRICE, price);
            intent.putExtra(MEDIA_ID, this.id);
            intent.putExtra(PROD_TYPE, prodType);
            // Started for a result so that onActivityResult can close this screen after payment.
            startActivityForResult(intent, REQUEST_CODE_PAY_FILM);
        }
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // The avatar URL is read from preferences again on every resume, not once in onCreate.
        displayPhoto();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    private void displayPhoto() {
        String url = SharedPreferencesUtil.getString(mContext, "photo", "");
        ImageLoaderUtils.getInstance().display(ivPhoto, url);
    }
}
