/*
 * Single-product membership checkout: the VipData to buy comes in the "vip_data" Intent extra, and
 * the only payment row shown goes through PayPresenterImpl.vacPay. onResume shows the price with a
 * currency sign. A PayResultEvent from the EventBus sets result 0 and closes the screen only on
 * success. Close and back both set result 1, and since the last setResult call wins, leaving after
 * a failed payment reports 1.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.activity.personal.entity.VipData;
import com.misavel.base.ActivityBase;
import com.misavel.event.PayResultEvent;
import com.misavel.presenter.PayPresenter;
import com.misavel.presenter.PayPresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@Instrumented
public class PayMemberActivity extends ActivityBase implements View.OnClickListener {

    private ImageView ivClose;
    private View layout_unicom_pay;
    private TextView payPrice;
    private ProgressBar progressBar;
    private PayPresenter payPresenterImpl;
    private VipData vipData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(this.getClass().getName());
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_member);
        initView();
        EventBus.getDefault().register(this);
        // Read after initView and EventBus registration. A missing extra finishes the activity,
        // but the rest of onCreate still runs.
        vipData = (VipData) getIntent().getSerializableExtra("vip_data");
        if(vipData==null) finish();
		ActivityInfo.endTraceActivity(this.getClass().getName());
	}

    @Override
    protected void onResume() {
		ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
		super.onResume();
        // Refreshed on every resume using the price in hundredths from vipData.
        payPrice.setText(getPriceString(vipData.getPrice()));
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent event){
        // On failure the result is set to 0 but the screen stays open so the user can retry or
        // leave.
        if(event.isSucess()){
            Timber.tag("TETSPAY").i("[onPayResultEvent]pay-result : success");
            setResult(0);
            finish();
        }else{
            Timber.tag("TETSPAY").i("[onPayResultEvent]pay-result : false");
            setResult(0);
        }
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        payPresenterImpl = new PayPresenterImpl(this, progressBar);
        payPrice = (TextView) findViewById(R.id.pay_price);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        ivClose.setOnClickListener(this);

        layout_unicom_pay = findViewById(R.id.layout_unicom_pay);

        layout_unicom_pay.setOnClickListener(this);
    }

    /**
     * Same hundredths-to-two-decimals formatting as PayActivity, with a currency sign in front:
     * 1999 gives "¥19.99" and 505 gives "¥5.05".
     */
    private String getPriceString(int price) {
        int j = price % 100;
        return "¥".concat(j >= 10 ? (price / 100) + "." + (j) : (price / 100) + ".0" + (j)).concat("");
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.iv_close:
				setResult(1);
                finish();
				break;
            case R.id.layout_unicom_pay:
                Timber.i("unicom_pay "+vipData);
                // Always sends product type 1, with the id from vipData.
                payPresenterImpl.vacPay(vipData.getId(), 1);
                break;
			default:
				break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back sets result 1 and then lets the default handling close the activity, because
            // the call falls through to super.
            case KeyEvent.KEYCODE_BACK:
                setResult(1);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
