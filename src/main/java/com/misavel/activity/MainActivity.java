/*
 * Hosts the app's main screen: a bottom radio group switches among four lazily created tab
 * fragments, hiding the current one and adding or showing the next, while drawables and text
 * colours from HomeRBDrawableManager mark the selected tab, optionally with a larger overlay icon.
 * onCreate builds the views, requests permissions, binds the upgrade service, registers a
 * connectivity receiver and starts background loads of user info and configuration, and the home
 * ad follows once the window is attached; each load runs on the io scheduler and delivers its
 * result on the main thread. EventBus subscriptions react to login, profile, tab-switch and
 * new-content events. onResume reapplies the skin, restores the selected tab's look and replays a
 * push intent. onDestroy releases the service binding, the EventBus registration and the receiver
 * taken in onCreate.
 */
package com.misavel.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.base.upgrade.UpgradeAction;
import com.base.upgrade.UpgradeService;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.ad.AdManager;
import com.jalnotor.sdk.configure.ConfigureBean;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.jalnotor.sdk.configure.ConfigureXmlUtil;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.FeedBackManager;
import com.jalnotor.sdk.smp.SmpClient;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.personal.EventVip;
import com.misavel.activity.personal.VipManager;
import com.misavel.application.LocalApplication;
import com.misavel.base.ActivityBase;
import com.misavel.base.db.DBNetWorkManager;
import com.misavel.event.ExitUnFinishedUpgradeEvent;
import com.misavel.event.FlagChangeEvent;
import com.misavel.event.GetUserInfoEvent;
import com.misavel.event.LiveTabClickEvent;
import com.misavel.event.LoginSuccessEvent;
import com.misavel.event.ModifyUserInfoEvent;
import com.misavel.event.SubHasNewEvent;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.fragment.HomeFragment;
import com.misavel.fragment.LiveFragment;
import com.misavel.fragment.PersonalFragment;
import com.misavel.fragment.vip.FragmentVip;
import com.misavel.manager.HomeRBDrawableManager;
import com.misavel.popupwindow.HomeAdPopupWindow;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.PermissionUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The activity is its own RadioGroup listener, so every tab change, including the programmatic
 * clicks in initView and onLiveTabClickEvent, goes through onCheckedChanged.
 */
@Instrumented
public class MainActivity extends ActivityBase implements RadioGroup.OnCheckedChangeListener {
    // 主页
    private RadioButton rb_home_page;
    // 直播
    private RadioButton rb_live;
    /**
     * Personal-centre tab; its fragment also receives user-info view updates from initUserData.
     */
    private RadioButton rb_personal;
    //vip
    private RadioButton rb_vip;
    // 升级服务监听
    private ServiceConnection mServiceConnection = null;
    //升级服务
    private UpgradeService mUpgradeService = null;
    /**
     * Red dot shown while a feedback reply or other new content is pending; onResume,
     * onSubHasNewEvent and the EventVip handler set its visibility.
     */
    private View civ_red;
    /**
     * 连按退出
     */
    private static boolean isKeyDown;
    /**
     * Fragment currently shown in R.id.content; null until the first tab selection, which is what
     * makes onCheckedChanged use replace instead of hide/show.
     */
    private Fragment mFragment;
    /**
     * Cached in initView before the first performClick, because onCheckedChanged uses it to begin
     * transactions.
     */
    private FragmentManager fragmentManager;
    /**
     * Each tab fragment is created once in getFragmentByRadioResId and kept, so switching tabs
     * reuses the same instance and its state.
     */
    private LiveFragment liveFragment;
    private FragmentVip vipFragment;
    private PersonalFragment mPersonalFragment;
    private HomeFragment mHomeFragment;
    /**
     * Created on the first initHomeAd call and reused on later calls.
     */
    private HomeAdPopupWindow mHomeAdPopupWindow = null;
    /**
     * Overlay image and label views for the large-icon mode: changeRbDrawableState clears all of
     * them and fills only the selected tab's pair when the theme asks for a large icon.
     */
    private ImageView ivHomeLarge;
    private ImageView ivLiveLarge;
    private ImageView ivVipLarge;
    private ImageView ivPersonlLarge;
    private LinearLayout mLayoutBottomNavLarge;
    private View mLayoutBottomNav;
    private View mLayoutBottomVip;
    private TextView tvHomeLarge;
    private TextView tvLiveLarge;
    private TextView tvVipLarge;
    private TextView tvPersonLarge;
    /**
     * Filled lazily in changeTextColor.
     */
    private Resources mResources;
    /**
     * Connectivity receiver registered in onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    private IntenterBoradCastReceiver mIntenterBoradCastReceiver;


    /**
     * Request codes distinguish the two permission requests when results arrive in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_SD_CARD_PERMISSION = 1;
    private static final int REQUEST_CODE_DEVICEINFO_PERMISSION = 2;
    private static boolean OPEN_READ_PHONE_PERMISSION = false;

    /**
     * The order matters: EventBus registration comes before any event can be posted,
     * setContentView before initView looks up views, and initView before anything that touches the
     * tab buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // Starts the monitoring agent with the activity as context before any view work begins.
        Welvilio.withApplicationToken("YOUR_WELVILIO_APP_TOKEN").start(this);
        // initView clicks the home tab, so the home fragment is already committed when onCreate
        // returns.
        initView();
        // Profile data is fetched only when the stored user or password differs from the
        // DefaultParam values, i.e. when a non-default account is set.
        if (!DefaultParam.user.equals(Parameter.getUser())
                || !DefaultParam.password.equals(Parameter.getPassword())) {
            initUserData();
        }
        // 版本升级
        checkRuntimePermission();
        // Binds to UpgradeService; the binding is released in exitUpgradeService from onDestroy.
        initUpgrade();
        initConfigure();
        // Listens for ConnectivityManager.CONNECTIVITY_ACTION broadcasts for the life of the
        // activity.
        mIntenterBoradCastReceiver = new IntenterBoradCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册网络变化广播
        registerReceiver(mIntenterBoradCastReceiver, intentFilter);
        // If these permissions are already granted, device info is collected immediately;
        // otherwise collection waits for the permission result.
        checkDeviceInfoPermission();

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Home ad loading is deferred to window attachment rather than onCreate, so the popup is shown
     * over an attached activity window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initHomeAd();
    }

    /**
     * Only requests storage permission when it is not granted (checkSelfPermission returns 0 for
     * granted); the outcome is only logged in onRequestPermissionsResult.
     */
    private void checkRuntimePermission() {
        //SD卡权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            // Request code 1 routes the result to the SD-card branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_SD_CARD_PERMISSION);
        }
    }

    /**
     * All three permissions must be granted for the immediate path; if any one is missing, all
     * three are requested together under request code 2.
     */
    private void checkDeviceInfoPermission() {
        //定位权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_NETWORK_STATE},
                    REQUEST_CODE_DEVICEINFO_PERMISSION);
        } else {
            try {
                // Any exception from device-info collection is swallowed, so a failure here never
                // stops onCreate.
                DeviceInfo.getCurDeviceInfo(getApplicationContext());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the home ad with AdManager.getHomeAd(0, 2) on the io scheduler and shows it on the
     * main thread; the popup instance is kept across calls.
     */
    private void initHomeAd() {
        if (mHomeAdPopupWindow == null) {
            mHomeAdPopupWindow = HomeAdPopupWindow.getInstance(this, this);
        }
        Observable.just(0)
                .map(new Func1<Integer, AdBean>() {
                    @Override
                    public AdBean call(Integer integer) {
                        return AdManager.getHomeAd(0, 2);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A null bean means no ad, and nothing is shown.
                    if (bean != null) {
                        if(bean.getContentBean()!=null) {
                            // The last seen ad id is stored under "ad_home_id" with -1 as default.
                            // Example: stored -1, ad id 7 arrives, so FIRST_HOME_AD becomes true
                            // and 7 is stored; a later launch with id 7 changes nothing, while id
                            // 9 sets the flag again.
                            int adId = SharedPreferencesUtil.getInt(MainActivity.this, "ad_home_id", -1);
                            int adHomeId = bean.getId();
                            if (adHomeId != adId) {
                                SharedPreferencesUtil.putBoolean(MainActivity.this, "FIRST_HOME_AD", true);
                                SharedPreferencesUtil.putInt(MainActivity.this, "ad_home_id", adHomeId);
                            }
                        }
                        // The popup is shown for every non-null bean, even when it has no content
                        // bean and the id check above was skipped.
                        mHomeAdPopupWindow.showPopupWindow(bean);
                    }
                });
    }

    /**
     * Loads the configuration XML off the main thread and publishes it through the
     * ConfigureBeanData singleton for other screens to read.
     */
    private void initConfigure() {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(integer -> ConfigureXmlUtil.getConfigureXml())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ConfigureBean>(){
                    @Override
                    public void call(ConfigureBean bean) {
                        if (bean != null) {
                            // A null result leaves any earlier configuration in the singleton
                            // untouched.
                            ConfigureBeanData.getmInstance().setConfigureBean(bean);
                            Timber.i("isMembership="+bean.isMembership());
                        }
                    }
                }, throwable -> Timber.tag("NET").i("throwable "));
    }

    /**
     * Builds the upgrade-check URL and binds to UpgradeService with it; the service gets the
     * request through the "UpgradeAction" intent extra.
     */
    private void initUpgrade() {
        String ups = SoapClient.getUps();
        String upgradeUri = "";
        // With no server address from SoapClient, the URL from Parameter is used as the base
        // instead.
        if (TextUtils.isEmpty(ups)) {
            upgradeUri = Parameter.getUpgradeUrl();
            Timber.e("initUpgrade() ups=" + SoapClient.getUps());
        } else {
            upgradeUri = "http://" + ups + "/public/upgrade/jstv/upgrade.xml?";
        }

        Timber.i("initUpgrade() upgradeUrl=" + upgradeUri);
        Intent intent = new Intent(this, UpgradeService.class);
        // Terminal id, MAC and hardware and software versions are concatenated without URL
        // encoding, so they are sent exactly as Parameter returns them.
        String upgradeUrl = upgradeUri +
                "id=" + Parameter.getTerminalId() +
                "&mac=" + Parameter.getMac() +
                "&hard_ver=" + Parameter.getHardVer() +
                "&soft_ver=" + Parameter.getSoftVer();
        UpgradeAction action = new UpgradeAction(1001, upgradeUrl, false, false, 0);
        intent.putExtra("UpgradeAction", action);

        // The connection object is kept in a field because the same instance must be passed to
        // unbindService later.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The service reference exists only after the bind connects. Before that,
                // exitUpgradeService only unbinds.
                mUpgradeService = ((UpgradeService.UpgradeBinder) service).getService();
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running, and the binder arrives
        // asynchronously in onServiceConnected.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Exit happens only while connected, unbind whenever a connection exists, and any failure is
     * only logged. The reference is cleared in every case.
     */
    private void exitUpgradeService() {
        // The two steps have separate try blocks, so a failing exit() still lets the unbind run.
        try {
            if (mUpgradeService != null) {
                mUpgradeService.exit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mServiceConnection != null) {
                unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The connection field is not cleared, only the service reference.
        mUpgradeService = null;
    }

    /**
     * Fetches the current user's profile off the main thread, stores its fields in
     * SharedPreferences, refreshes the personal tab's views if they exist and posts
     * GetUserInfoEvent for other listeners.
     */
    private void initUserData() {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(integer -> SmpClient.getUserInfo(Parameter.getUser()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A null bean or any code other than 100, -3 and -4 is ignored; a stream error
                    // is only logged.
                    if (bean != null) {
                        int code = bean.getCode();
                        // Code 100 is the success path; a missing data or user bean ends
                        // processing before anything is stored.
                        if (code == 100) {
                            if (bean.getDataBean() == null) {
                                return;
                            }
                            if ((bean.getDataBean()).getUserBean() == null) {
                                return;
                            }
                            // The nickname is pushed into Parameter as well as stored in
                            // preferences.
                            String nickName = ((bean.getDataBean()).getUserBean()).getNickName();
                            Parameter.setNickName(true, nickName);
                            String birthday = ((bean.getDataBean()).getUserBean()).getBirthday();
                            int sex = ((bean.getDataBean()).getUserBean()).getSex();
                            String level = ((bean.getDataBean()).getUserBean()).getLevel();
                            String photo = ((bean.getDataBean()).getUserBean()).getPhoto();
                            SharedPreferencesUtil.putString(MainActivity.this, "nickname", nickName);
                            SharedPreferencesUtil.putString(MainActivity.this, "birthday", birthday);
                            // Sex code 1 and 2 each map to their own label, and any other value to
                            // the fallback label.
                            SharedPreferencesUtil.putString(MainActivity.this, "sex", sex == 1 ? "男" : sex == 2 ? "女" : "未知");
                            SharedPreferencesUtil.putString(MainActivity.this, "photo", photo);
                            // The "vip" flag is true only when the level string is exactly "1".
                            SharedPreferencesUtil.putBoolean(MainActivity.this, "vip", level.equals("1"));
                            String mobile = ((bean.getDataBean()).getUserBean()).getMobile();
                            // An empty mobile number leaves any previously stored phone value in
                            // place.
                            if (!TextUtils.isEmpty(mobile)) {
                                SharedPreferencesUtil.putString(MainActivity.this, "phone", mobile);
                            }
                            // The personal fragment's views are only updated if that fragment has
                            // been created and returns non-null views.
                            ImageView ivPhoto = null;
                            TextView tvNickName = null;
                            if (mPersonalFragment != null) {
                                ivPhoto = mPersonalFragment.getPhotoView();
                                tvNickName = mPersonalFragment.getUserNameView();
                            }
                            if (ivPhoto != null) {
                                ImageLoaderUtils.getInstance().display(ivPhoto, photo);
                            }
                            if (tvNickName != null) {
                                // The nickname just stored is read back, with Parameter's nickname
                                // as fallback; an empty result shows the default-name string.
                                String nickname = SharedPreferencesUtil.getString(mContext, "nickname", Parameter.getNickName());
                                if (TextUtils.isEmpty(nickname)) {
                                    tvNickName.setText(R.string.default_nick_name);
                                } else {
                                    tvNickName.setText(nickname);
                                }
                            }
                            // Posted only on the success path after all preferences are written,
                            // so listeners read the new values.
                            GetUserInfoEvent event = new GetUserInfoEvent();
                            EventBus.getDefault().post(event);
                        }
                        // Codes -3 and -4 trigger a new request; this repeats for as long as the
                        // server keeps answering with these codes.
                        if (code == -3 || code == -4) {
                            try {
                                // This short sleep runs on the main thread, since results are
                                // observed there.
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            initUserData();
                        }
                    }
                }, throwable -> Timber.tag("NET").i("throwable "));
    }


    /**
     * Applies the current theme's unselected look to every tab: index 0 of each drawable array,
     * text colour state 0 and the bottom bar background. The selected tab's look is applied
     * separately by changeRbDrawableState.
     */
    private void initBottomTheme() {
        int thmeId = HomeRBDrawableManager.getmThemeId();
        // An empty or null drawable array leaves that button's current icon unchanged.
        Drawable[] drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_homepage");
        if (drawables != null && drawables.length > 0)
            rb_home_page.setCompoundDrawables(null, drawables[0], null, null);
        drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_personal");
        if (drawables != null && drawables.length > 0)
            rb_personal.setCompoundDrawables(null, drawables[0], null, null);
        drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_vip");
        if (drawables != null && drawables.length > 0)
            rb_vip.setCompoundDrawables(null, drawables[0], null, null);
        drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_live");
        if (drawables != null && drawables.length > 0)
            rb_live.setCompoundDrawables(null, drawables[0], null, null);
        // The bottom bar background is only set when the layout has that view and the theme
        // supplies a drawable.
        if (mLayoutBottomNav != null) {
            Drawable[] bottomDrawables = HomeRBDrawableManager.getDrawables(HomeRBDrawableManager.getmThemeId(), "key_bottom_pic");
            if (bottomDrawables != null && bottomDrawables.length > 0) {
                mLayoutBottomNav.setBackground(bottomDrawables[0]);
            }
        }

        // State 0 is the unselected colour; changeTextColor and changeRbDrawableState use 1 for
        // the selected tab.
        rb_vip.setTextColor(getStateTextColor("key_rb_vip", 0));
        rb_live.setTextColor(getStateTextColor("key_rb_live", 0));
        rb_home_page.setTextColor(getStateTextColor("key_rb_homepage", 0));
        rb_personal.setTextColor(getStateTextColor("key_rb_personal", 0));
    }

    /**
     * Looks up all views, wires the RadioGroup listener, selects the home tab and halves the
     * initial tab icon size.
     */
    private void initView() {
        mLayoutBottomNavLarge = (LinearLayout) this.findViewById(R.id.layout_bottom_nav_large);
        fragmentManager = getSupportFragmentManager();
        rb_home_page = (RadioButton) findViewById(R.id.rb_home_page);
        rb_live = (RadioButton) findViewById(R.id.rb_live);
        rb_vip = (RadioButton) findViewById(R.id.rb_vip);
        mLayoutBottomVip = findViewById(R.id.layout_vip_large);
        civ_red = findViewById(R.id.civ_red);
        civ_red.getLayoutParams();
        // A weight sum of 12 is set on the large-icon bar, whose VIP entry is always made visible
        // here.
        mLayoutBottomNavLarge.setWeightSum(12);
        {
            mLayoutBottomVip.setVisibility(View.VISIBLE);
            rb_vip.setVisibility(View.VISIBLE);
        }
        rb_personal = (RadioButton) findViewById(R.id.rb_personal);

        ivHomeLarge = (ImageView) this.findViewById(R.id.iv_home_page_large);
        ivLiveLarge = (ImageView) this.findViewById(R.id.iv_live_large);
        ivVipLarge = (ImageView) this.findViewById(R.id.iv_vip_large);
        ivPersonlLarge = (ImageView) this.findViewById(R.id.iv_personLarge);

        tvHomeLarge = (TextView) findViewById(R.id.tv_home_page_large);
        tvLiveLarge = (TextView) findViewById(R.id.tv_live_large);
        tvPersonLarge = (TextView) this.findViewById(R.id.tv_person_large);
        tvVipLarge = (TextView) findViewById(R.id.tv_vip_large);

        mLayoutBottomVip = findViewById(R.id.layout_vip_large);

        mLayoutBottomNav = findViewById(R.id.layout_bottom_nav);
        // Tab order used by the icon-resizing loop below.
        List<RadioButton> rbList = new ArrayList<>();
        rbList.add(rb_home_page);
        rbList.add(rb_live);
        rbList.add(rb_vip);
        rbList.add(rb_personal);

        RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(this);

        // The click goes through the RadioGroup listener, so the home fragment is created and
        // committed here. initBottomTheme then resets every tab to its unselected look; onResume's
        // checkRadioButtonState restores the selected look.
        findViewById(R.id.rb_home_page).performClick();
        // 主题
        initBottomTheme();


        // 底部图标缩小为原尺寸的一半
        try {
            // Any exception while resizing is logged and the remaining buttons are skipped.
            Iterator<RadioButton> iterator = rbList.iterator();
            while (iterator.hasNext()) {
                RadioButton rb = iterator.next();
                Drawable[] drawables = rb.getCompoundDrawables();
                if (drawables[1] != null) {
                    // Index 1 of getCompoundDrawables is the top drawable. Its bounds become half
                    // the minimum size, e.g. 96x96 becomes 48x48; setCompoundDrawables draws using
                    // these bounds.
                    Rect r = new Rect(0, 0, (drawables[1].getMinimumWidth() * 1) / 2, (drawables[1].getMinimumHeight() * 1) / 2);
                    drawables[1].setBounds(r);
                    rb.setCompoundDrawables(null, drawables[1], null, null);
                }
            }
        } catch (Exception e) {
            Timber.i("E " + e.toString());
        }

    }


    /**
     * RadioGroup 切换监听
     *
     * @param group
     * @param checkedId 点击的RadioButton的ID
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Text colour and icons update before the fragment switch and even when no fragment
        // matches the id.
        changeTextColor(checkedId);
        changeRbDrawableState(checkedId);
        // Unknown ids return null and leave the current fragment as it is.
        Fragment fragment = getFragmentByRadioResId(checkedId);
        if (fragment == null) {
            return;
        }
        // First selection: replace fills the empty container. Later selections: hide the current
        // fragment and either add the new one or show it if already added, so each tab keeps its
        // view state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mFragment == null) {
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        } else {
            // commitAllowingStateLoss lets the switch commit even after the activity state has
            // been saved, at the cost of possibly losing it on restore.
            if (!fragment.isAdded()) {
                transaction.hide(mFragment).add(R.id.content, fragment).commitAllowingStateLoss();
            } else {
                transaction.hide(mFragment).show(fragment).commitAllowingStateLoss();
            }
        }
        // Recorded only when a fragment was found, so mFragment always names the visible tab.
        mFragment = fragment;
    }

    /**
     * Returns the cached fragment for a tab id, creating it on first use; null for any other id.
     */
    private Fragment getFragmentByRadioResId(int resId) {
        Fragment fragment = null;
        switch (resId) {
            case R.id.rb_home_page:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    // A new home fragment gets the theme values before it is shown.
                    resetHomeFramgmentTheme();
                }
                // Called on every home selection, including reselection from onLiveTabClickEvent
                // paths.
                mHomeFragment.setCurrentPage();
                fragment = mHomeFragment;
                break;
            case R.id.rb_live:
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                }
                fragment = liveFragment;
                break;
            case R.id.rb_personal:
                if (mPersonalFragment == null) {
                    mPersonalFragment = new PersonalFragment();
                }
                fragment = mPersonalFragment;
                break;
            case R.id.rb_vip:
                if (vipFragment == null) {
                    vipFragment = new FragmentVip();
                }
                fragment = vipFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Pushes the top bar colour (state 0) and the download, history, logo and background drawables
     * of the current theme into the home fragment; a missing drawable leaves the fragment's
     * current value.
     */
    private void resetHomeFramgmentTheme() {
        mHomeFragment.setmColorResNavbar(HomeRBDrawableManager.getTextColor("key_top_nav_color", 0));
        Drawable[] drawables = HomeRBDrawableManager.getDrawables(HomeRBDrawableManager.getmThemeId(), "key_top_download_pic");
        if (drawables != null && drawables.length > 0) {
            mHomeFragment.setmDrawableDownloadIcon(drawables[0]);
        }
        drawables = HomeRBDrawableManager.getDrawables(HomeRBDrawableManager.getmThemeId(), "key_top_history_pic");
        if (drawables != null && drawables.length > 0) {
            mHomeFragment.setmDrawableHistoryIcon(drawables[0]);
        }
        drawables = HomeRBDrawableManager.getDrawables(HomeRBDrawableManager.getmThemeId(), "key_top_logo");
        if (drawables != null && drawables.length > 0) {
            mHomeFragment.setmDrawableLogo(drawables[0]);
        }
        drawables = HomeRBDrawableManager.getDrawables(HomeRBDrawableManager.getmThemeId(), "key_top_pic");
        if (drawables != null && drawables.length > 0) {
            mHomeFragment.setmDrawableTopBackground(drawables[0]);
        }
    }

    /**
     * Resolves a theme text colour for a key and state (0 unselected, 1 selected).
     */
    private int getStateTextColor(String key, int state) {
        return HomeRBDrawableManager.getTextColor(key, state);
    }

    public void changeTextColor(int id) {
        if (mResources == null) {
            mResources = getResources();
        }
        // The XOR is zero only when the button's id equals the given id, so that button gets state
        // 1 and the others state 0.
        rb_home_page.setTextColor(getStateTextColor("key_rb_homepage", (rb_home_page.getId() ^ id) == 0 ? 1 : 0));
        rb_personal.setTextColor(getStateTextColor("key_rb_personal", (rb_personal.getId() ^ id) == 0 ? 1 : 0));
        rb_live.setTextColor(getStateTextColor("key_rb_live", (rb_live.getId() ^ id) == 0 ? 1 : 0));
        rb_vip.setTextColor(getStateTextColor("key_rb_vip", (rb_vip.getId() ^ id) == 0 ? 1 : 0));
    }

    /**
     * Shows the selected tab's look: every icon is reset to index 0, the selected one gets index
     * 1, and in large-icon mode the selected button is hidden behind its overlay image and label.
     */
    private void changeRbDrawableState(int checkedId) {
        // 改变图片
        int thmeId = HomeRBDrawableManager.getmThemeId();
        // Reset the four icons first, so the previously selected tab loses its highlighted icon.
        Drawable[] drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_homepage");
        if (drawables != null && drawables.length > 0)
            rb_home_page.setCompoundDrawables(null, drawables[0], null, null);
        drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_personal");
        if (drawables != null && drawables.length > 0)
            rb_personal.setCompoundDrawables(null, drawables[0], null, null);
        drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_vip");
        if (drawables != null && drawables.length > 0)
            rb_vip.setCompoundDrawables(null, drawables[0], null, null);
        drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_live");
        if (drawables != null && drawables.length > 0)
            rb_live.setCompoundDrawables(null, drawables[0], null, null);
        // Ids outside the four tabs fall back to the home button and key.
        RadioButton select_rb = rb_home_page;
        String key = "key_rb_homepage";
        switch (checkedId) {
            case R.id.rb_home_page:
                select_rb = rb_home_page;
                key = "key_rb_homepage";
                break;
            case R.id.rb_live:
                select_rb = rb_live;
                key = "key_rb_live";
                break;
            case R.id.rb_vip:
                select_rb = rb_vip;
                key = "key_rb_vip";
                break;
            case R.id.rb_personal:
                select_rb = rb_personal;
                key = "key_rb_personal";
                break;
        }
        // The selected drawable is only applied when the array has at least two entries; otherwise
        // the index-0 icon stays.
        drawables = HomeRBDrawableManager.getDrawables(thmeId, key);
        if (drawables != null && drawables.length > 1)
            select_rb.setCompoundDrawables(null, drawables[1], null, null);

        // 在大屏上的部分
        rb_home_page.setAlpha(1.0f);
        rb_vip.setAlpha(1.0f);
        rb_live.setAlpha(1.0f);
        rb_personal.setAlpha(1.0f);

        // Overlay images are cleared and labels hidden with the unselected colour, so only the
        // selected tab's overlay remains after the switch below. The alpha reset above it makes
        // every button visible again.
        ivHomeLarge.setImageDrawable(null);
        ivPersonlLarge.setImageDrawable(null);
        ivVipLarge.setImageDrawable(null);
        ivLiveLarge.setImageDrawable(null);


        tvHomeLarge.setVisibility(View.GONE);
        tvVipLarge.setVisibility(View.GONE);
        tvPersonLarge.setVisibility(View.GONE);
        tvLiveLarge.setVisibility(View.GONE);

        tvHomeLarge.setTextColor(getStateTextColor("key_rb_homepage", 0));
        tvVipLarge.setTextColor(getStateTextColor("key_rb_vip", 0));
        tvLiveLarge.setTextColor(getStateTextColor("key_rb_live", 0));
        tvPersonLarge.setTextColor(getStateTextColor("key_rb_personal", 0));

        // In large-icon mode, alpha 0 hides the button while keeping it in the layout, and its
        // overlay image and selected-colour label are shown instead.
        switch (checkedId) {
            case R.id.rb_home_page:
                if (HomeRBDrawableManager.isUseLargeIcon(this, thmeId, "key_rb_homepage")) {
                    rb_home_page.setAlpha(0);
                    drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_homepage");
                    if (drawables != null && drawables.length > 1) {
                        ivHomeLarge.setImageDrawable(drawables[1]);
                    }
                    tvHomeLarge.setTextColor(getStateTextColor("key_rb_homepage", 1));
                    tvHomeLarge.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rb_vip:
                if (HomeRBDrawableManager.isUseLargeIcon(this, thmeId, "key_rb_vip")) {
                    rb_vip.setAlpha(0);
                    drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_vip");
                    if (drawables != null && drawables.length > 1) {
                        ivVipLarge.setImageDrawable(drawables[1]);
                    }
                    tvVipLarge.setTextColor(getStateTextColor("key_rb_vip", 1));
                    tvVipLarge.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_live:
                if (HomeRBDrawableManager.isUseLargeIcon(this, thmeId, "key_rb_live")) {
                    rb_live.setAlpha(0);
                    drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_live");
                    if (drawables != null && drawables.length > 1) {
                        ivLiveLarge.setImageDrawable(drawables[1]);
                    }
                    tvLiveLarge.setTextColor(getStateTextColor("key_rb_live", 1));
                    tvLiveLarge.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_personal:
                if (HomeRBDrawableManager.isUseLargeIcon(this, thmeId, "key_rb_personal")) {
                    rb_personal.setAlpha(0);
                    drawables = HomeRBDrawableManager.getDrawables(thmeId, "key_rb_personal");
                    if (drawables != null && drawables.length > 1) {
                        ivPersonlLarge.setImageDrawable(drawables[1]);
                    }
                    tvPersonLarge.setTextColor(getStateTextColor("key_rb_personal", 1));
                    tvPersonLarge.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Releases what onCreate acquired: the upgrade service binding, the EventBus registration and
     * the connectivity receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitUpgradeService();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mIntenterBoradCastReceiver);
    }

    /**
     * Reloads the skin on every resume, so a theme change made elsewhere is picked up when the
     * user returns.
     */
    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // The manager is reset and its change flag cleared before any drawable is read again.
        HomeRBDrawableManager.resetDrawableManager(this, null);
        HomeRBDrawableManager.setIsSkinNeedChange(false);
        // initBottomTheme resets all tabs to unselected, so checkRadioButtonState must follow to
        // reapply the selected look.
        initBottomTheme();
        checkRadioButtonState();
        // Detaching and attaching the home fragment in one transaction rebuilds its view with the
        // theme values set just above.
        if (mHomeFragment != null) {
            resetHomeFramgmentTheme();
            mHomeFragment.onChangeSkinTheme();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.detach(mHomeFragment);
            transaction.attach(mHomeFragment);
            transaction.commit();
        }
        // The personal and VIP fragments have their onResume called directly so they refresh on
        // every activity resume.
        if (mPersonalFragment != null) {
            mPersonalFragment.onResume();
        }
        if (vipFragment != null) {
            vipFragment.onResume();
        }
        // Runs on every resume with whatever intent is current. The push extras are removed once
        // handled, so a column event is posted only once per push.
        resolveIntent();
        // The dot is visible if either the application or FeedBackManager reports something new.
        boolean isHasNewMation = ((LocalApplication) getApplication()).isHasNew();
        boolean isHasNewSub = FeedBackManager.isHasNew;
        if (isHasNewMation || isHasNewSub) {
            civ_red.setVisibility(View.VISIBLE);
        } else {
            civ_red.setVisibility(View.GONE);
        }

        Timber.i("flag " + LocalApplication.fFlags);
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    /**
     * Despite its name, this handles EventVip and only recomputes the red dot.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(EventVip event) {
        // As in onResume: a feedback reply or a new episode of a followed series keeps the dot.
        civ_red.setVisibility(FeedBackManager.isHasNew || ((LocalApplication) getApplication()).isHasNew() ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the checked button in the order home, VIP, personal, live, defaulting to home when
     * none is checked, and reapplies its colours and icons.
     */
    private void checkRadioButtonState() {
        int checkedId = R.id.rb_home_page;
        if (rb_home_page.isChecked()) {
            checkedId = R.id.rb_home_page;
        } else {
            if (rb_vip.isChecked()) {
                checkedId = R.id.rb_vip;
            } else if (rb_personal.isChecked()) {
                checkedId = R.id.rb_personal;
            } else if (rb_live.isChecked()) {
                checkedId = R.id.rb_live;
            }
        }
        changeTextColor(checkedId);
        changeRbDrawableState(checkedId);
    }

    private void requestPermission() {
        PermissionUtils.requestPermission(this, MainActivity.this, 51,
                Manifest.permission.READ_PHONE_STATE, 0,
                getResources().getString(R.string.open_read_phone_permission));
    }

    /**
     * A push intent carries a flag and an optional column index; -1 means no column.
     */
    private void resolveIntent() {
        Intent intent = getIntent();
        boolean isJPush = intent.getBooleanExtra("INTENT_FROM_JPUSH", false);
        if (isJPush) {
            int columnIndex = intent.getIntExtra("INTENT_FROM_JPUSH_COLUMN", -1);
            if (columnIndex != -1) {
                TabLayoutTabClickEvent event = new TabLayoutTabClickEvent(columnIndex);
                EventBus.getDefault().post(event);
            }
            // Only the flag extra is removed; the column extra stays but is ignored once the flag
            // is gone.
            intent.removeExtra("INTENT_FROM_JPUSH");
        }
    }

    /**
     * Type 0 selects the live tab and any other type the VIP tab; performClick routes through
     * onCheckedChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveTabClickEvent(LiveTabClickEvent event) {
        if (event.type == 0) {
            findViewById(R.id.rb_live).performClick();
        } else {
            findViewById(R.id.rb_vip).performClick();
        }
    }


    /**
     * After login: reload the profile, reset the application's new-content state and start the VIP
     * ticket and order fetches for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        initUserData();
        ((LocalApplication) getApplication()).resumeHasNew();
        VipManager.startGetTicketList(Parameter.getUser());
        VipManager.startGetOrder(Parameter.getUser());
    }

    /**
     * Reloads the home fragment's data only if it has been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlagChangeEvent(FlagChangeEvent flagChangeEvent) {
        if (mHomeFragment != null) {
            mHomeFragment.initData();
        }
    }

    /**
     * Forces the dot on regardless of the other flags and tells the personal fragment, if created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubHasNewEvent(SubHasNewEvent event) {
        civ_red.setVisibility(View.VISIBLE);
        if (mPersonalFragment != null) {
            mPersonalFragment.setHasNew();
        }
    }

    /**
     * Closes this activity when an unfinished upgrade is abandoned.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitFinishedUpgradeEvent(ExitUnFinishedUpgradeEvent event) {
        finish();
    }

    /**
     * Same refresh as after login, plus a feedback state query, but without resetting the
     * application's new-content state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserInfoEvent(ModifyUserInfoEvent event) {
        Timber.i("receive onModifyUserInfoEvent");
        initUserData();

        VipManager.startGetTicketList(Parameter.getUser());
        VipManager.startGetOrder(Parameter.getUser());

        FeedBackManager.getState();
    }

    /**
     * Storing the new intent lets resolveIntent in the following onResume see extras from a push
     * that reaches the running activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Storage results are only logged; device info is collected only when every requested
     * permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SD_CARD_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Timber.i("sd card permission granted");
                } else {
                    Timber.e("sd card permission refused");
                }
                break;
            case REQUEST_CODE_DEVICEINFO_PERMISSION:
                boolean granted = false;
                // An empty result array, as after a cancelled request, counts as not granted.
                if (grantResults != null && grantResults.length > 0) {
                    granted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            break;
                        }
                    }
                }
                if (granted) {
                    // 获取设备信息
                    try {
                        DeviceInfo.getCurDeviceInfo(getApplicationContext());
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Back press exits in two steps: the first shows a toast and opens a one-second window; a
     * second press inside it stops the DBNetWorkManager thread and sends the user to the home
     * screen without finishing this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isKeyDown) {
                DBNetWorkManager.stopThread();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            } else {
                // Both branches return true, so the back key never reaches the default handling
                // here.
                isKeyDown = true;
                SWToast.getToast().toast(R.string.tap_again_exit, Toast.LENGTH_SHORT);

                // The timer fires on the main thread, where onKeyDown also runs, so the flag is
                // read and written on one thread.
                Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                isKeyDown = false;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.tag("NET").e("throwable");
                            }
                        });
                return true;
            }
        } else {
            // All keys other than back keep their default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only delegates to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
