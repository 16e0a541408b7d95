/*
 * Shows the user's recommend code with a list of rules for using it, and lets the user share the
 * code. init sets up the header, views and rule adapter, and reads the share URL and the rule text
 * from ConfigureBeanData. getRecommendCode then asks RecommendCodeManager for the code; its
 * callback stores the code and displays it. The share button sends the stored URL and code to
 * ShareUtil. The remaining lifecycle overrides only report each stage to ActivityInfo around the
 * super calls.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.misavel.R;
import com.misavel.adapter.personal.RecommendRuleAdapter;
import com.misavel.adapter.personal.bean.RecommendRuleBean;
import com.misavel.contract.BaseContract;
import com.misavel.fragment.vod.shareSdk.ShareUtil;
import com.misavel.manager.RecommendCodeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推荐码界面
 * */
@Instrumented
public class PersonalRecommendCodeActivity extends AppCompatActivity{

    private View layoutHeader;
    /**
     * Share handler; until the recommend code callback has run, mRecommendCode is still null and
     * is passed on as null.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v,PersonalRecommendCodeActivity.class);
            if (v.getId()==R.id.iv_share){
                ShareUtil.showRecommendShare(PersonalRecommendCodeActivity.this,
                        getResources().getString(R.string.recommend_share_title),
                        getResources().getString(R.string.recommend_share_description),
                        "",
                        mShareUrl,
                        -1,
                        "",
                        mRecommendCode);
            }
        }
    };

    private TextView tvCodeNumber;
    private ImageView ivCodeShare;

    private RecyclerView rvRuleListView;
    private RecommendRuleAdapter mRuleAdapter;
    // save recommend code ...
    private String mRecommendCode;
    // save share-url from configuration ...
    private String mShareUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_recommend_code);
        init();
        // Called after init because the callback writes to tvCodeNumber, which init looks up.
        getRecommendCode();

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void getRecommendCode() {

        RecommendCodeManager.getRecommendCode(new BaseContract.CallBack1<String>() {
            @Override
            public void function1(@NonNull String s) {
                // save the recommend code ...
                mRecommendCode = s;
                // display the recommend code ...
                tvCodeNumber.setText(s);
            }
        });

    }

    private void init(){
        layoutHeader = findViewById(R.id.layout_header);
        TextView textView = (TextView) layoutHeader.findViewById(R.id.tv_title);
        textView.setText(getResources().getString(R.string.me_recommend_code));
        layoutHeader.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,PersonalRecommendCodeActivity.class);
                finish();
            }
        });

        tvCodeNumber = (TextView) findViewById(R.id.tvCodeNumber);
        ivCodeShare = (ImageView) findViewById(R.id.iv_share);
        ivCodeShare.setOnClickListener(mOnClickListener);

        rvRuleListView = (RecyclerView) findViewById(R.id.rv_rule);
        // The adapter starts with a null list; the rule list is handed to it at the end of init.
        mRuleAdapter = new RecommendRuleAdapter(this, null);
        rvRuleListView.setLayoutManager(new LinearLayoutManager(this));
        rvRuleListView.setAdapter(mRuleAdapter);

        //1. get share-url from configuration ...
        parseRecommendRecommendShareUrl();
        //2. obtain rule from configuration ...
        List<RecommendRuleBean> list = parseRecommendRule();
        mRuleAdapter.notifyDatasetChanged(list);
    }

    private List<RecommendRuleBean> parseRecommendRule() {

        // The regex splits on the literal "|||", so "a|||b" gives two rules, "a" and "b". split
        // always returns at least one element, so an empty rule string gives one rule with empty
        // text, and the null branch below is not reached.
        List<String> content = Arrays.asList(
                ConfigureBeanData.getmInstance().getConfigureBean().getUserCode_user_rule().split("\\|\\|\\|")
        );
        List<RecommendRuleBean> datas = null;
        if (content.size() > 0) {
            datas = new ArrayList<>();
            for (int i = 0; i < content.size(); i++) {
                datas.add(new RecommendRuleBean(content.get(i)));
            }
        }

        return datas;
    }

    // obtain the url for sharing from ConfigurationBean ...
    private void parseRecommendRecommendShareUrl() {

        // Read once at start; the share click uses whatever was stored here.
        mShareUrl = ConfigureBeanData.getmInstance().getConfigureBean().getUserCode_url();
    }

    @Override
    public void finish() {
        super.finish();
        // The finish trace is reported only after super.finish has run.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause trace is recorded before super.onPause; the resume and start traces wrap their
        // super calls in the same way.
        ActivityInfo.pauseActivity(getClass().getName());

        super.onPause();
    }


    @Override
    public void onRestart() {
        super.onRestart();
        ActivityInfo.onReStartTrace();
    }


    @Override
    public void onResume() {

        ActivityInfo.resumeActivity(getClass().getName(),getClass().getName());

        super.onResume();

        ActivityInfo.endResumeTrace(getClass().getName());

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
