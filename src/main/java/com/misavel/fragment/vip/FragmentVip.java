/*
 * Shows a header with the user's avatar, name and VIP marks above a scrollable tab strip that is
 * bound to a pager of column pages. onCreateView injects the views and asks FragmentVipPresenter
 * for titles, column ids and recommendation flags. The callback posts tab creation and pager setup
 * through the tab layout. The header is rebuilt by updateUserInfo on every resume and whenever a
 * GetUserInfoEvent or EventVip arrives over EventBus. Each page change posts a sticky
 * VipBannerPlayerEvent that tells whether the first page is showing.
 */
package com.misavel.fragment.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.personal.EventVip;
import com.misavel.activity.personal.VipCenterActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.adapter.vip.VipHomePagerAdapter;
import com.misavel.application.LocalApplication;
import com.misavel.base.FragmentBase;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.contract.BaseContract;
import com.misavel.event.GetUserInfoEvent;
import com.misavel.event.VipBannerPlayerEvent;
import com.misavel.presenter.FragmentVipPresenter;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FragmentVip extends FragmentBase {
    private static final String TAG = FragmentVip.class.getSimpleName();
    /**
     * Header container; updateUserInfo looks up the avatar, name, join button and badge inside it
     * on every call instead of keeping them in fields.
     */
    @ViewInject(R.id.layout_header)
    private View layoutVipHeader;
    @ViewInject(R.id.tabs)
    private TabLayout mTablayout;

    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    private FragmentVipPresenter mPresenter;
    private VipHomePagerAdapter mHomePagerAdapter;
    /**
     * Shared by the avatar and the name view. It opens LoginActivity only while
     * Parameter.getUser() equals DefaultParam.user; for any other user a tap does nothing.
     */
    private View.OnClickListener mLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, FragmentVip.class);
            if (DefaultParam.user.equals(Parameter.getUser())) {
                Intent intent;
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip, container, false);
        // Fills the @ViewInject fields, so it has to run before mTablayout is used on the next
        // line and before initData reaches updateUserInfo.
        ViewUtils.inject(this, view);
        mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        initData();
        // Registered here and unregistered in onDestroyView, so both subscribers receive events
        // only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputing on each resume picks up any change to the stored photo, nickname, user or
        // VIP state made while the fragment was not in front.
        updateUserInfo();
        Timber.i("[windowToken]:" + getActivity().getWindow());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both subscribers only rerun updateUserInfo, and they are delivered on the main thread
     * because that method touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoEvent(GetUserInfoEvent event) {
        updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(EventVip event) {
        updateUserInfo();

    }

    /**
     * Can be called repeatedly. Each view holds a single click listener, so the listeners set here
     * replace earlier ones instead of piling up.
     */
    private void updateUserInfo() {
        CircleImageView circleImageView = (CircleImageView) layoutVipHeader.findViewById(R.id.iv_head);
        TextView tv_name = (TextView) layoutVipHeader.findViewById(R.id.tv_name);
        circleImageView.setOnClickListener(mLoginClickListener);
        tv_name.setOnClickListener(mLoginClickListener);
        ImageView iv_join_vip = (ImageView) layoutVipHeader.findViewById(R.id.iv_join_vip);
        Timber.i("VipManager.isVip() %s", VipManager.isVip());
        // The join button and the small VIP badge are exclusive. A VIP sees only the badge, and
        // anyone else sees only the join button.
        iv_join_vip.setVisibility(VipManager.isVip() ? View.GONE : View.VISIBLE);
        ImageView iv_vip_right_small_logo = (ImageView) layoutVipHeader.findViewById(R.id.iv_vip_right_small_logo);
        iv_vip_right_small_logo.setVisibility(VipManager.isVip() ? View.VISIBLE : View.GONE);
        // The avatar address is read from shared preferences under "photo" and handed straight to
        // the image loader.
        String photo = SharedPreferencesUtil.getString(LocalApplication.getmContext(), "photo", "");
        ImageLoaderUtils.getInstance().display(circleImageView, photo);
        // Parameter.getNickName() is used only when no "nickname" preference is stored.
        String nickname = SharedPreferencesUtil.getString(getActivity(), "nickname", Parameter.getNickName());
        // For any user other than the default one, the name is clipped to one line of at most 8
        // ems with a trailing ellipsis, and an empty nickname falls back to default_nick_name. The
        // default user sees me_user_name instead.
        if (!DefaultParam.user.equals(Parameter.getUser())) {
            tv_name.setEllipsize(TextUtils.TruncateAt.END);
            tv_name.setSingleLine(true);
            tv_name.setMaxEms(8);
            if (TextUtils.isEmpty(nickname)) {
                tv_name.setText(getString(R.string.default_nick_name));
            } else {
                tv_name.setText(nickname);
            }
        } else {
            tv_name.setText(getContext().getString(R.string.me_user_name));
        }

        iv_join_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FragmentVip.class);
                // The login prompt needs both the user and the password to equal their defaults.
                // If either one differs, the VIP center opens instead.
                if (DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())) {
                    SWToast.getToast().toast(R.string.login_to_use, true);
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), VipCenterActivity.class));
                }
            }
        });
    }

    /**
     * The presenter's callback posts through mTablayout, so tabs and adapter are built on the main
     * thread from a message queued on that view.
     */
    private void initData() {
        mPresenter = new FragmentVipPresenter();
        mPresenter.initData(new BaseContract.CallBack3<String[], int[], int[]>() {
            @Override
            public void function3(@NonNull String[] titles, @NonNull int[] columnIds, @NonNull int[] isRcmbs) {
                mTablayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // createTabs posts resizeTabWidth, so the resize runs only after this
                        // runnable, including createAdapter, has finished. It then sizes whatever
                        // tabs the strip holds at that time.
                        createTabs(titles);
                        createAdapter(columnIds, isRcmbs, titles);
                        mViewPager.setCurrentItem(0);
                    }
                });
            }
        });
        // The header is filled right away, without waiting for the presenter's callback.
        updateUserInfo();
    }

    /**
     * The child fragment manager ties the page fragments to this fragment. With an offscreen limit
     * of 3, up to three pages on each side of the current one stay alive.
     */
    private void createAdapter(@NonNull int[] columnIds, @NonNull int[] isRcmbs, @NonNull String[] titles) {
        mHomePagerAdapter = new VipHomePagerAdapter(getChildFragmentManager(), columnIds, isRcmbs, titles);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mHomePagerAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // setupWithViewPager removes the existing tabs and rebuilds them from the adapter's page
        // titles, then keeps tab and page selection in step.
        mTablayout.setupWithViewPager(mViewPager);
    }

    private void createTabs(@NonNull String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            mTablayout.addTab(mTablayout.newTab().setText(titles[i]));
        }
        resizeTabWidth(mTablayout);
    }

    //解决TabLayout中文字下的指示器长短问题
    private void resizeTabWidth(TabLayout mTab) {
        mTab.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field mTabStripField = mTab.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);
                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(mTab);
                    int dp10 = DisplayUtil.dip2px(getContext(), 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        // A text view that has not been laid out yet reports width 0. measure(0,
                        // 0) passes UNSPECIFIED specs, which gives the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width + dp10 * 2;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only page selection is handled. Scroll progress and scroll state are ignored.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            CrashTrail.getInstance().onPageSelectedEnter(position, FragmentVip.class);
            Timber.i("position:" + position);
            // Posted sticky so a subscriber that registers later still gets the latest value,
            // which is true only when page 0 is selected.
            EventBus.getDefault().postSticky(new VipBannerPlayerEvent(position == 0));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
