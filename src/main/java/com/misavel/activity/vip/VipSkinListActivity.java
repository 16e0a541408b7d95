/*
 * Shows VIP skins in a paged carousel. onCreate inflates the layout, injects the header and
 * ViewPager, styles the pager and builds an empty adapter in initView, then asks the presenter for
 * the skin list in initData. The callback reorders and fills the adapter, attaches it to the pager
 * and jumps to the adapter's start position. initView must run before initData because the
 * callback uses the adapter that initView creates.
 */
package com.misavel.activity.vip;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.R;
import com.misavel.adapter.vip.VipSkinPagerAdapter;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.contract.BaseContract;
import com.misavel.presenter.VipSkinListPresenter;
import com.misavel.utils.DisplayUtil;
import com.misavel.widget.banner.transformer.CoverModeTransformer;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class VipSkinListActivity extends AppCompatActivity {
    /**
     * Both views are null until ViewUtils.inject runs in onCreate, so nothing may touch them
     * before that point.
     */
    @ViewInject(R.id.head_view)
    private View mLayoutHead;
    @ViewInject(R.id.vp_preview_image)
    private ViewPager mViewPager;
    /**
     * Created empty in initView, but it is attached to the pager only inside the presenter
     * callback.
     */
    private VipSkinPagerAdapter mViewPagerAdapter;
    private VipSkinListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_skin_list);
        // Must come after setContentView and before initView, which reads both injected views.
        ViewUtils.inject(this, this);
        initView();
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initData() {
        mPresenter = new VipSkinListPresenter();
        // The pager gets no adapter until this callback runs.
        mPresenter.getVipSkinList(this, new BaseContract.CallBack1<List<VipSkinListBean>>() {
            @Override
            public void function1(@NonNull List<VipSkinListBean> listBeen) {
                // A null list skips both data calls but still reaches setAdapter and the notify
                // call below.
                if (listBeen != null) {
                    mViewPagerAdapter.reArrangeListData(listBeen);
                    // updateDataList runs only for three or more entries; with two entries only
                    // reArrangeListData is applied.
                    if (listBeen.size() > 2) {
                        mViewPagerAdapter.updateDataList(listBeen);
                    }
                }

                mViewPager.setAdapter(mViewPagerAdapter);
                mViewPagerAdapter.notifyDataSetChanged(listBeen);
                // Runs after setAdapter, so the start position is applied to the adapter that now
                // holds the data.
                mViewPager.setCurrentItem(mViewPagerAdapter.getStartPosition());
            }
        });
    }

    private void initView() {
        TextView tvTitle = (TextView) mLayoutHead.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.me_vip_skin));
        mLayoutHead.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click before finish closes the screen.
                CrashTrail.getInstance().onClickEventEnter(v, VipSkinListActivity.class);
                finish();
            }
        });
        mViewPagerAdapter = new VipSkinPagerAdapter(this, R.layout.layout_item_pager_skin, new ArrayList());
        // With child clipping off, neighbouring pages can draw outside the pager's bounds, and the
        // 30dp page margin, converted to pixels, keeps them apart.
        mViewPager.setClipChildren(false);
        mViewPager.setPageTransformer(false, new CoverModeTransformer(mViewPager));
        mViewPager.setPageMargin(DisplayUtil.dip2px(this, 30.0F));
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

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
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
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
