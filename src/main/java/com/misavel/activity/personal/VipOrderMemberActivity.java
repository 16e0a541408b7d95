/*
 * Shows a membership offer for the VipData passed under KEY_VIP_DATA and hands that same object to
 * PayMemberActivity when the user buys. It reports back to its caller through result codes. It
 * returns 1 when the user closes it with the close icon or back key, or when no data arrived. It
 * returns 0 when payment comes back with 0. The price is shown in yuan through getPriceString, and
 * the nickname and avatar come from shared preferences.
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

/**
 * 会员订购界面
 */
@Instrumented
public class VipOrderMemberActivity extends ActivityBase implements View.OnClickListener {
    /**
     * Extra key used both to read the offer from the launching intent and to forward it to
     * payment.
     */
    public static final String KEY_VIP_DATA = "vip_data";
    public static final int REQUEST_CODE_PAY_FILM = 1;
    private ImageView ivClose;
    private TextView tvName, tv_Price_discount;
    private ImageView ivPhoto;
    private VipData mVipData2;
    private Button btn_purchase_vip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_member);
        mVipData2 = (VipData) getIntent().getSerializableExtra(KEY_VIP_DATA);
        if (mVipData2 == null) {
            // Without data the caller gets result 1 and the screen is asked to finish.
            setResult(1);
            finish();
        }
        // finish() does not end onCreate, so initView and initData still run when no data arrived.
        initView();
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initData() {
        String nickname = SharedPreferencesUtil.getString(this, "nickname", "");
        tvName.setText(nickname);
        // A missing or empty stored nickname falls back to the default nickname string.
        if (TextUtils.isEmpty(nickname)) {
            tvName.setText(R.string.default_nick_name);
        }
    }

    private void initView() {
        ivClose = (ImageView) this.findViewById(R.id.iv_close);
        ivPhoto = (ImageView) this.findViewById(R.id.iv_photo);

        btn_purchase_vip = (Button) this.findViewById(R.id.btn_purchase_vip);


        tvName = (TextView) this.findViewById(R.id.tv_name);
        tv_Price_discount = (TextView) this.findViewById(R.id.tv_Price_discount);

        ivClose.setOnClickListener(this);
        btn_purchase_vip.setOnClickListener(this);

        // With no data the price text keeps its layout value.
        if (mVipData2 != null) {
            tv_Price_discount.setText(getPriceString(mVipData2.getPrice()) + "元");
        }
    }

    /**
     * Fen to yuan with two decimals: 990 gives ones 90 and "9.90", while 905 takes the ".0" branch
     * and gives "9.05".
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
        if (requestCode == REQUEST_CODE_PAY_FILM && resultCode == 0) {
            // Passes payment's 0 result on to this screen's caller, then closes.
            setResult(0);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.iv_close) {
            setResult(1);
            finish();

        } else if (id == R.id.btn_purchase_vip) {
            Intent intent = new Intent(this, PayMemberActivity.class);
            // The whole VipData object is forwarded, so the payment screen receives price,
            // duration, unit and id without this screen unpacking them.
            intent.putExtra(KEY_VIP_DATA, mVipData2);
            startActivityForResult(intent, REQUEST_CODE_PAY_FILM);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets result 1 before super handles the key, so closing with back reports the same
            // code as the close icon.
            setResult(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // The avatar URL is read from preferences again on every resume.
        displayPhoto();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    private void displayPhoto() {
        String url = SharedPreferencesUtil.getString(mContext, "photo", "");
        ImageLoaderUtils.getInstance().display(ivPhoto, url);
    }
}
