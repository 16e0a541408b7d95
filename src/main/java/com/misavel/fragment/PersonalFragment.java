/*
 * Builds the personal-center screen: an avatar, a user name, a menu list and a hidden parameter
 * button, with each menu label opening its own activity. The presenter delivers the menu labels
 * through getSuccess, which fills mList; the item click handler matches the tapped label against
 * fixed and resource strings. Whether the user counts as logged in is decided each time by
 * comparing the current user and password with the DefaultParam values, and matching values send
 * the user to LoginActivity. checkLogin runs on view creation, on resume and on the EventVip
 * event, keeping the header in step with the login and VIP state.
 */
package com.misavel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.personal.ChangeParamActivity;
import com.misavel.activity.personal.CollectionActivity;
import com.misavel.activity.personal.DownloadActivity;
import com.misavel.activity.personal.EventVip;
import com.misavel.activity.personal.MeSubscribeActivity;
import com.misavel.activity.personal.PersonalDetailActivity;
import com.misavel.activity.personal.PersonalRecommendCodeActivity;
import com.misavel.activity.personal.SetupActivity;
import com.misavel.activity.personal.SubscribeActivity;
import com.misavel.activity.personal.TicketActivity;
import com.misavel.activity.personal.UserFeedActivity;
import com.misavel.activity.personal.VipCenterActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.activity.personal.WatchRecordActivity;
import com.misavel.activity.personal.entity.VipData;
import com.misavel.activity.vip.VipSkinListActivity;
import com.misavel.adapter.personal.PersonalAdapter;
import com.misavel.application.LocalApplication;
import com.misavel.contract.BaseContract;
import com.misavel.manager.IdentifierManager;
import com.misavel.manager.RecommendCodeManager;
import com.misavel.presenter.PersonalPresenterImpl;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.views.iview.PersonalView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 个人中心界面
 */

@Instrumented
public class PersonalFragment extends Fragment implements PersonalView, View.OnClickListener {
    public static final String TAG = "PersonalFragment";
    /**
     * Root view, inflated once and kept across view recreation so initView and the presenter load
     * run only the first time.
     */
    private View mView;
    private Context mContext;
    private CircleImageView civ_photo;
    private TextView tv_user_name;  //用户名
    private TextView tv_show;
    private PersonalPresenterImpl mPersonalPresenterImpl;
    /**
     * Menu labels from the presenter; stays null until getSuccess runs, and the same instance is
     * reused afterwards, so the click handler always reads the latest labels.
     */
    private List<String> mList;
    private ListView lv_list = null;
    private PersonalAdapter mPersonalAdapter;
    private ImageView ivScroll01;
    private ImageView ivScroll1;
    private ImageView ivScroll02;
    private ImageView ivScroll2;
    private ImageView ivScroll03;
    private ImageView ivScroll3;
    /**
     * Time of the first tap in the current counting window for btn_change_parame; it starts at 0,
     * so the first tap always begins a new window.
     */
    private long mTime;
    /**
     * Number of btn_change_parame taps counted in the current window, restarted at 1 when the
     * window opens or the target screen is launched.
     */
    private int times = 1;
    private Button btn_change_parame;
    private ImageView iv_vip_right_small_logo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The context is refreshed on every call, since the host activity can change when the view
        // is recreated.
        mContext = getActivity();
        // 复用已创建的视图
        if (mView == null) {
            mView = inflater.inflate(R.layout.personal_fragment, null);
            initView();
        }
        // Runs on every call, even for a reused view, so the header shows the current login state.
        checkLogin();
        // A view can have only one parent; a reused mView may still be attached to the container
        // from the last creation and must be detached before it is returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        // Paired with the unregister in onDestroyView, so each view creation and destruction
        // registers once and unregisters once.
        EventBus.getDefault().register(this);
        return mView;
    }

    private void initView() {
        civ_photo = (CircleImageView) mView.findViewById(R.id.civ_photo);
        tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
        // Together with the single-line setting, a long user name is cut to about eight ems and
        // ends with an ellipsis.
        tv_user_name.setMaxEms(8);
        tv_user_name.setSingleLine(true);
        tv_user_name.setEllipsize(TextUtils.TruncateAt.END);
        tv_show = (TextView) mView.findViewById(R.id.tv_show);
        lv_list = (ListView) mView.findViewById(R.id.lv_list);


        // 滑动图片动画
        ivScroll01 = (ImageView) mView.findViewById(R.id.iv_scroll_01);
        ivScroll1 = (ImageView) mView.findViewById(R.id.iv_scroll_1);

        ivScroll02 = (ImageView) mView.findViewById(R.id.iv_scroll_02);
        ivScroll2 = (ImageView) mView.findViewById(R.id.iv_scroll_2);

        ivScroll03 = (ImageView) mView.findViewById(R.id.iv_scroll_03);
        ivScroll3 = (ImageView) mView.findViewById(R.id.iv_scroll_3);
        
        iv_vip_right_small_logo = (ImageView)mView.findViewById(R.id.iv_vip_right_small_logo);

        // Starts the slide animations once, when the view is first built; a reused view does not
        // restart them.
        showAnimation();

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the click to the crash-trail agent before any handling, so even taps
                // that return early are recorded.
                CrashTrail.getInstance().onItemClickEnter(view, position, PersonalFragment.class);
                Intent intent = null;
                if (position > mList.size()) return;
                // The ticket entry is matched against a literal label rather than a resource
                // string. It starts its activity right away and returns, so the shared toast check
                // at the end does not run for it.
                if ("我的观影券".equals(mList.get(position))) {
                    // Matching the default user and default password means the user has not logged
                    // in; the login screen opens in place of the tickets screen, and the toast
                    // explains why.
                    if (Parameter.getUser().equals(DefaultParam.user) &&
                            Parameter.getPassword().equals(DefaultParam.password)) {
                        intent = new Intent(mContext, LoginActivity.class);
                        SWToast.getToast().toast(R.string.login_to_use, true);
                    } else {
                        intent = new Intent(mContext, TicketActivity.class);
                    }
                    getActivity().startActivity(intent);

                    return;
                }
                // The branches are tested in order and the first label that matches wins, so two
                // entries with the same text always open the first branch's screen.
                if (mList.get(position).equals("VIP会员")) {
                    if (Parameter.getUser().equals(DefaultParam.user) &&
                            Parameter.getPassword().equals(DefaultParam.password)) {
                        intent = new Intent(mContext, LoginActivity.class);
                    } else {
                        intent = new Intent(mContext, VipCenterActivity.class);
                    }
                } else if (mList.get(position).equals(mContext.getString(R.string.me_recommend_code))) {
                    // assertLogin returns false when the user may not continue, and then nothing
                    // opens here.
                    if (!IdentifierManager.assertLogin(getActivity())) return;
                    intent = new Intent(mContext, PersonalRecommendCodeActivity.class);
                } else if (mList.get(position).equals(mContext.getString(R.string.me_offline_cache))) {
                    intent = new Intent(mContext, DownloadActivity.class);
                } else if (mList.get(position).equals(mContext.getString(R.string.me_watch_history))) {
                    intent = new Intent(mContext, WatchRecordActivity.class);
                } else if (mList.get(position).equals(mContext.getString(R.string.me_collection))) {
                    if (Parameter.getUser().equals(DefaultParam.user) &&
                            Parameter.getPassword().equals(DefaultParam.password)) {
                        intent = new Intent(mContext, LoginActivity.class);
                    } else {
                        intent = new Intent(mContext, CollectionActivity.class);
                    }
                } else if (mList.get(position).equals(mContext.getString(R.string.me_appointment))) {
                    intent = new Intent(mContext, SubscribeActivity.class);
                } else if (mList.get(position).equals(mContext.getString(R.string.me_subscribe))) {
                    if (Parameter.getUser().equals(DefaultParam.user) &&
                            Parameter.getPassword().equals(DefaultParam.password)) {
                        intent = new Intent(mContext, LoginActivity.class);
                    } else {
                        intent = new Intent(mContext, MeSubscribeActivity.class);
                    }
                } else if (mList.get(position).equals(mContext.getString(R.string.me_vip_skin))) {
                    if (Parameter.getUser().equals(DefaultParam.user) &&
                            Parameter.getPassword().equals(DefaultParam.password)) {
                        intent = new Intent(mContext, LoginActivity.class);
                    } else {
                        intent = new Intent(mContext, VipSkinListActivity.class);
                    }
                } else if (mContext.getResources().getString(R.string.me_problem).equals(mList.get(position))) {
                    // The help page opens in the shared web view. The ItemBean carries type 5 and
                    // puts the help URL from the remote configuration in its image URL field, with
                    // the page title passed as a separate extra.
                    intent = new Intent(mContext, WebViewActivity.class);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setType(5);
                    itemBean.setImageUrl(ConfigureBeanData.getmInstance().getConfigureBean().getApp_questions());
                    intent.putExtra("tag_item_title", getResources().getString(R.string.me_problem));
                    intent.putExtra("tag_item_bean", itemBean);
                } else if (mList.get(position).equals(mContext.getString(R.string.me_user_feedback))) {
                    if (Parameter.getUser().equals(DefaultParam.user) &&
                            Parameter.getPassword().equals(DefaultParam.password)) {
                        intent = new Intent(mContext, LoginActivity.class);
                    } else {
                        intent = new Intent(mContext, UserFeedActivity.class);
                    }
                } else if (mList.get(position).equals(mContext.getString(R.string.me_about))) {
                    // Same web-view route as the help entry, but it loads the about URL and uses
                    // the ABOUT_US title.
                    intent = new Intent(mContext, WebViewActivity.class);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setType(5);
                    itemBean.setImageUrl(ConfigureBeanData.getmInstance().getConfigureBean().getApp_about());
                    intent.putExtra("tag_item_title", getResources().getString(R.string.ABOUT_US));
                    intent.putExtra("tag_item_bean", itemBean);
                } else if (mList.get(position).equals(mContext.getString(R.string.me_setting))) {
                    intent = new Intent(mContext, SetupActivity.class);
                }
                // A label with no matching branch leaves intent null, and the tap does nothing.
                if (intent != null) {
                    mContext.startActivity(intent);
                    // The toast depends on the target class name, so every branch that redirected
                    // to LoginActivity shows the same hint once the activity is started.
                    if (intent.getComponent().getShortClassName().contains(LoginActivity.class.getSimpleName())) {
                        SWToast.getToast().toast(R.string.login_to_use, true);
                    }
                }
            }
        });

        tv_user_name.setMaxEms(8);
        tv_user_name.setEllipsize(TextUtils.TruncateAt.END);
        tv_user_name.setOnClickListener(this);
        tv_show.setOnClickListener(this);
        civ_photo.setOnClickListener(this);

        btn_change_parame = (Button) mView.findViewById(R.id.btn_change_parame);
        btn_change_parame.setOnClickListener(this);

        
        // The presenter reports back through getSuccess or getError on this fragment. It is
        // created only once, together with the view.
        mPersonalPresenterImpl = new PersonalPresenterImpl(mContext, this);
        mPersonalPresenterImpl.initData();

    }

    private void checkLogin() {
        // Guest state: the default avatar and name, the login prompt shown, and the VIP badge
        // hidden.
        if (Parameter.getUser().equals(DefaultParam.user) &&
                Parameter.getPassword().equals(DefaultParam.password)) {
            civ_photo.setImageResource(R.mipmap.person_default);
            tv_user_name.setText(R.string.me_user_name);
            tv_show.setVisibility(View.VISIBLE);
            iv_vip_right_small_logo.setVisibility(View.GONE);
        } else {
            // The nickname saved in preferences comes first, with Parameter's nickname as the
            // fallback; if both are empty, the default nickname string is shown.
            String nickname = SharedPreferencesUtil.getString(mContext, "nickname", Parameter.getNickName());
            if (TextUtils.isEmpty(nickname)){
                tv_user_name.setText(R.string.default_nick_name);
            } else {
                tv_user_name.setText(nickname);
            }
            tv_show.setVisibility(View.GONE);
            displayPhoto();
            
            // The small VIP badge is shown only while VipManager reports VIP status.
            if(VipManager.isVip()){
                iv_vip_right_small_logo.setVisibility(View.VISIBLE);
            }else{
                iv_vip_right_small_logo.setVisibility(View.GONE);
            }
        }
    }


    private void showAnimation() {
        // The three image pairs slide in opposite directions. Pairs 1 and 3 use the right-exit and
        // left-enter animations, and pair 2 uses the mirror set.
        Animation animationTop = AnimationUtils.loadAnimation(mContext, R.anim.image_slide_right_exit);
        Animation animationDown = AnimationUtils.loadAnimation(mContext, R.anim.image_slide_left_enter);

        Animation animationTop2 = AnimationUtils.loadAnimation(mContext, R.anim.image_slide_left_exit);
        Animation animationDown2 = AnimationUtils.loadAnimation(mContext, R.anim.image_slide_right_enter);

        // Pair 3 reuses the same Animation objects as pair 1, not new copies, so both pairs share
        // one timeline.
        Animation animationTop3 = animationTop;
        Animation animationDown3 = animationDown;

        ivScroll01.startAnimation(animationTop);
        ivScroll1.startAnimation(animationDown);

        ivScroll02.startAnimation(animationTop2);
        ivScroll2.startAnimation(animationDown2);

        ivScroll03.startAnimation(animationTop3);
        ivScroll3.startAnimation(animationDown3);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, not in onDestroy, matches the register in onCreateView, so a
        // recreated view never registers twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getSuccess(List<String> list) {
        // The list is created on first delivery and then cleared and refilled in place, so
        // references to mList stay valid.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);

        // The adapter is created and attached only once. Later deliveries change only mList.
        if (mPersonalAdapter == null) {
            mPersonalAdapter = new PersonalAdapter(mContext);
            lv_list.setAdapter(mPersonalAdapter);
        }
    }

    @Override
    public void getError() {

    }

    /**
     * 头像、用户名及参数修改按钮的点击处理
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, PersonalFragment.class);
        switch (v.getId()) {
            case R.id.civ_photo:
            case R.id.tv_user_name:
                // The avatar and the name share one handler: guests go to login, and logged-in
                // users go to their profile details.
                if (Parameter.getUser().equals(DefaultParam.user) &&
                        Parameter.getPassword().equals(DefaultParam.password)) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, PersonalDetailActivity.class));
                }
                
                break;
            case R.id.btn_change_parame:
                // 2 秒内连续点击 5 次进入参数修改界面 (times counts the taps before this one)
                if (times >= 4) {
                    Intent intent = new Intent(mContext, ChangeParamActivity.class);
                    mContext.startActivity(intent);
                    // Resetting both the time and the count after launching means four more quick
                    // taps are needed before the screen opens again.
                    mTime = System.currentTimeMillis();
                    times = 1;
                } else {
                    if (System.currentTimeMillis() - mTime < 2000) {
                        times++;
                    } else {
                        mTime = System.currentTimeMillis();
                        times = 1;
                    }
                }
                break;
        }
    }

    /**
     * onResume 方法中需要进行一次是否登录的校验。如果已经退出，则将数据恢复到初始化界面
     */
    @Override
    public void onResume() {
        super.onResume();
        // A user who logged out on another screen is shown the guest header here when coming back.
        checkLogin();
        refreshTicket();
        // The new-content flag is read from the application object on each resume and passed to
        // the adapter once it exists.
        boolean hasNew = ((LocalApplication) getActivity().getApplication()).isHasNew();
        if (mPersonalAdapter != null) {
            mPersonalAdapter.setHasNew(hasNew);
        }
    }

    private void refreshTicket() {
        // just(0) is only a trigger; subscribeOn moves the map step onto the IO scheduler, so the
        // ticket request runs off the main thread.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<VipData>>() {
                    @Override
                    public ArrayList<VipData> call(Integer integer) {
                        // The ticket list is fetched for the current user, and then VipManager's
                        // list is returned; the subscriber ignores its contents.
                        VipManager.startGetTicketList(Parameter.getUser());
                        return VipManager.getVipList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<VipData>>() {
                               @Override
                               public void call(ArrayList<VipData> vipDatas) {
                                   // Runs on the main thread because of observeOn, and redraws the
                                   // menu so it shows the refreshed ticket state.
                                   mPersonalAdapter.notifyDataSetChanged();
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable arg0) {
                                   // A failed fetch is only logged, and the menu keeps showing
                                   // what it had.
                                   Timber.i("arg0 " + arg0.toString());
                               }
                           }
                );
    }

    /**
     * 在列表中显示新消息标记
     */
    public void setHasNew() {
        // Safe to call before the presenter has delivered the menu, in which case the flag is
        // dropped.
        if (mPersonalAdapter != null) {
            mPersonalAdapter.setHasNew(true);
        }
    }

    /**
     * 初始化界面显示头像
     */
    private void displayPhoto() {
        // The avatar URL comes from preferences under the photo key, and an empty string is passed
        // when it is missing.
        String url = SharedPreferencesUtil.getString(mContext, "photo", "");
        ImageLoaderUtils.getInstance().display(civ_photo, url);
    }


    /**
     * Both getters return null until onCreateView has built the view.
     */
    public ImageView getPhotoView() {
        return civ_photo;
    }

    public TextView getUserNameView() {
        return tv_user_name;
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(EventVip eventVip) {
        if (mPersonalAdapter != null){
            mPersonalAdapter.notifyDataSetChanged();
        }
        // The header is refreshed right away for the new login, and the recommend-code request
        // then redraws the menu a second time once its callback runs.
        checkLogin();
        RecommendCodeManager.getRecommendCode(new BaseContract.CallBack1<String>() {
            @Override
            public void function1(@NonNull String s) {
                if (mPersonalAdapter != null){
                    mPersonalAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
