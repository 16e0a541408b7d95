/*
 * Shows a purchase screen that offers a single film, a VIP package or both, set up from intent
 * extras for media id, price, product type and consume type. onCreate reads the extras before
 * initView and initData, because both use the price and the consume type. initData loads the VIP
 * package list off the main thread, but only when VipManager reports no VIP orders. A successful
 * load shows the first package's price and, for consume types 0 and 2, the VIP buy section. Both
 * purchase buttons start another activity with REQUEST_CODE_PAY_FILM, and a cancelled result from
 * either one closes this screen.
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

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class VipOrderActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Shared by the film payment and VIP center launches, so onActivityResult treats both alike.
     */
    public static final int REQUEST_CODE_PAY_FILM = 1;

    public static final String PURCHASE_TYPE = "purchase_type";                                             //购买的类型
    public static final String PURCHASE_FILM = "purchase_film";                                             //购买影片
    public static final String PURCHASE_VIP_DAY = "purchase_vip_day";
    public static final String PURCHASE_VIP_MONTH = "purchase_vip_month";

    public static final String PURCHASE_VIP_QUARTER = "purchase_vip_quarter";
    public static final String PURCHASE_VIP_YEAR = "purchase_vip_year";
    public static final String VIPPRODUCTNAME = "prod_name";
    public static final String PURCHASE_VIP_HOUR = "purchase_vip_hour";
    public static final String MEDIA_ID = "mediaID";



    public static final String PURCHASE_PRICE = "purchase_price";
    public static final String PROD_TYPE = "prod_type";

    public static final String CONSUME_TYPE = "consume_type";                                           //消费类型


    public static final String EXPIREDATE = "expireDate";
    private int[] prices = {5, 20, 50, 180};
    private String id;
    private int price;
    private int prodType;
    private VipData vipData;


    private TextView tvTitle;
    private ImageView ivClose;

    private ImageView ivPhoto;
    private ImageView ivAlreadyVip;
    private TextView tvName;
    private ImageView ivIsVip;
    private TextView tvSubtitle;
    private TextView singleFilmPrice;
    private TextView tvVipSub;
    private TextView tvVipFilmBuy;
    private TextView tvVipBuy;
    private TextView tv_Price_discount;
    private View layout_vip_buy;
    private View layout_single_purchase;
    private View vip_buy_parent;


    private Button btnPurchaseFilm;
    private Button btnPurchaseVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The tracing start and end calls bracket all of onCreate's work.
    	ActivityInfo.startTraceActivity(getClass().getName()); 
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_order);

        // A missing media id becomes "", so the extra passed on to PayActivity is never null.
        id = getIntent().getStringExtra(MEDIA_ID);
        if (id == null)
            id = "";
        // -1 marks an absent price and keeps the price text from being set; prodType defaults to
        // 2.
        price = getIntent().getIntExtra(PURCHASE_PRICE, -1);
        prodType = getIntent().getIntExtra(PROD_TYPE, 2);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();

    	ActivityInfo.endTraceActivity(getClass().getName()); 
    }

    private void initData() {
        // 设置用户名昵称
        String nickName = SharedPreferencesUtil.getString(this, "nickname", "");
        tvName.setText(nickName);
        // An empty stored nickname falls back to the default name string.
        if (TextUtils.isEmpty(nickName)) {
            tvName.setText(R.string.default_nick_name);
        }
        // Reads VipManager's cached order state and starts no order fetch itself.
        if (!VipManager.isVip()) {
            Observable.just(0).subscribeOn(Schedulers.io())
                    .map(new Func1<Integer, ArrayList<VipData>>() {
                        @Override
                        public ArrayList<VipData> call(Integer integer) {
                            // Blocking HTTP call, safe here because map runs on the IO scheduler;
                            // a null or empty result leaves the VIP section as it is.
                            ArrayList<VipData> vipMap = VipManager.getVipList();
                            return vipMap;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<VipData>>() {
                        @Override
                        public void call(ArrayList<VipData> vipDatas) {
                            if (vipDatas != null && vipDatas.size() > 0) {
                                // Only the first package's price is shown.
                                VipData vipData = vipDatas.get(0);
                                // Consume types 0 and 2 reveal the VIP buy section; other values,
                                // or a missing extra (-1), still get the price text but not the
                                // section.
                                if (getIntent().getIntExtra(CONSUME_TYPE, -1) == 2 || getIntent().getIntExtra(CONSUME_TYPE, -1) == 0) {


                                    layout_vip_buy.setVisibility(View.VISIBLE);
                                    vip_buy_parent.setVisibility(View.VISIBLE);
                                }
                                tv_Price_discount.setText(getPriceString(vipData.getPrice()));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Load errors are only logged, and the screen stays as initView left
                            // it.
                            Timber.i("arg0 " + throwable.toString());
                        }
                    });
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);

        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivAlreadyVip = (ImageView) findViewById(R.id.iv_already_vip);
        ivIsVip = (ImageView) findViewById(R.id.iv_vip);

        btnPurchaseFilm = (Button) findViewById(R.id.btn_purchase_film);
        btnPurchaseVip = (Button) findViewById(R.id.btn_purchase_vip);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSubtitle = (TextView) findViewById(R.id.vip_validity_time);

        tvVipSub = (TextView) findViewById(R.id.tv_vip_sub);
        singleFilmPrice = (TextView) findViewById(R.id.single_film_price);

        tv_Price_discount = (TextView) findViewById(R.id.tv_Price_discount);
        layout_vip_buy = findViewById(R.id.layout_vip_buy);
        vip_buy_parent = findViewById(R.id.vip_buy_parent);

        layout_single_purchase = findViewById(R.id.ll_purchase_film);





        tvVipFilmBuy = (TextView) findViewById(R.id.tv_vip_film_buy);
        tvVipBuy = (TextView) findViewById(R.id.tv_vip_buy);


        ivClose.setOnClickListener(this);

        btnPurchaseFilm.setOnClickListener(this);
        btnPurchaseVip.setOnClickListener(this);





        if (price != -1)
            singleFilmPrice.setText(getPriceString(price) + "元");

        // Type 1 shows the single-film purchase and types 0 and 2 hide it; any other value leaves
        // the layout's default visibility.
        switch (getIntent().getIntExtra(CONSUME_TYPE, -1)) {
            case 0:
            case 2:

                layout_single_purchase.setVisibility(View.GONE);
                break;

            case 1:
                layout_single_purchase.setVisibility(View.VISIBLE);
                break;
        }


        ivClose.setOnClickListener(this);
        btnPurchaseFilm.setOnClickListener(this);
        btnPurchaseVip.setOnClickListener(this);

        if (price != -1)
            singleFilmPrice.setText(getPriceString(price) + "元");
    }

    /**
     * The price is in hundredths, and the remainder is zero-padded to two digits. For example,
     * 1250 gives offset 50 and "12.50", and 305 gives offset 5 and "3.05".
     */
    private String getPriceString(int price) {
        int offset = price % 100;
        if (offset >= 10) {
            return price / 100 + "." + offset;
        } else {
            return price / 100 + ".0" + offset;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancel closes this screen; other result codes keep it open.
        if (requestCode == REQUEST_CODE_PAY_FILM && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
    	// The click is recorded for crash tracing before it is handled.
    	CrashTrail.getInstance().onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_purchase_film:
                intent = new Intent(this, PayActivity.class);
                intent.putExtra(PURCHASE_TYPE, PURCHASE_FILM);
                intent.putExtra(PURCHASE_PRICE, price);
                intent.putExtra(MEDIA_ID, id);
                intent.putExtra(PROD_TYPE, prodType);
                // Passes the price, media id and product type read in onCreate to the payment
                // screen.
                startActivityForResult(intent, REQUEST_CODE_PAY_FILM);
                break;
            case R.id.btn_purchase_vip:
                intent = new Intent(this, VipCenterActivity.class);
                // Uses the same request code, so cancelling in the VIP center also closes this
                // screen.
                startActivityForResult(intent, REQUEST_CODE_PAY_FILM);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
    	ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());
        super.onResume();
        // The photo is reloaded on each resume, so a changed avatar shows when the user returns.
        displayPhoto();
        ActivityInfo.endResumeTrace(getClass().getName()); 
    }

    /**
     * 设置头像
     */
    private void displayPhoto() {
        String picUrl = SharedPreferencesUtil.getString(mContext, "photo", "");
        ImageLoaderUtils.getInstance().display(ivPhoto, picUrl);
    }
}
