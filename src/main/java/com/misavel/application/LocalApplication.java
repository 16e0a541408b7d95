/*
 * Initializes the application process: logging, messaging buses, the shared parameter store, and,
 * only in the main process, the database, download, image, SDK managers and SOAP login client,
 * followed by push, analytics and location. The managers share one cache path, CACHE_DIR_FULL,
 * which init() sets before any manager receives it. A stack of live activities lets callers look
 * up, finish or clear screens, and exit() uses it to tear everything down. SOAP login callbacks
 * finish setup on the first success and react to failure codes. Location callbacks keep country,
 * province, city and district in static fields that any class can read.
 */
package com.misavel.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.base.download.DownloadManager;
import com.jalnotor.sdk.ad.AdManager;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnManager;
import com.jalnotor.sdk.epg.EPGHelper;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.epg_x.token.TokenManager;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.mps.token.MpsTokenManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbColumnManager;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.jalnotor.sdk.smp.FeedBackManager;
import com.jalnotor.sdk.smp.SmpClient;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapListener;
import com.jalnotor.sdk.sync.SyncManager;
import com.misavel.utils.Tools;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.umeng.analytics.MobclickAgent;
import com.misavel.activity.personal.VipManager;
import com.misavel.base.ActivityBase;
import com.misavel.base.db.DBManager;
import com.misavel.event.EventBusIndex;
import com.misavel.manager.HomeRBDrawableManager;
import com.misavel.player.helper.BannerIJKPlayerHelper;
import com.misavel.rxbust.MessageFactory;
import com.misavel.rxbust.RxBusMessage;
import com.misavel.rxbust.rxclass.AppDestroy;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.utils.SubscribeManager;
import com.cyvatix.dlna.control.ClingPlayControl;
import com.cyvatix.dlna.util.FixedAndroidHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.seamless.util.logging.LoggingUtil;

import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

public class LocalApplication extends Application {

    public static String ACTION_SHOW_ORDER = "com.yoongoo.order";

    /**
     * Stays at this default until a location fix reports a non-empty country; the other location
     * fields start empty and are updated the same way.
     */
    public static String country = "中国";
    public static String province = "";
    public static String city = "";
    public static String address = "";
    public static final String CACHE_DIR = "/wjtv";
    public static final String FILE_DIR_TYPE = "columnsort";
    /**
     * Both full paths stay empty until init() runs in the main process, so other processes never
     * see them set.
     */
    public static String CACHE_DIR_FULL = "";
    public static String FILE_DIR_FULL = "";

    private boolean mRunning = false;

    private static LocalApplication mApplication;
    /**
     * 保存直播状态
     */
    public static boolean isPlaying = false;
    public static boolean isDownLoad = false;
    public static boolean isNeedOrder = false;
    /**
     * Created only in the main process; the null checks in isHasNew, setHasNew, resumeHasNew and
     * onLoginSuccess cover processes, or failed inits, where it is never built.
     */
    private static SubscribeManager subscribeManager;

    /**
     * Static and created in onCreate, so addActivity, currentActivity and the finish methods must
     * not run before the application's onCreate.
     */
    private static Stack<ActivityBase> mActivityStack;//activity栈
    public static boolean isForbidden = false;
    public static boolean mIsFirstLoginSuccess = true;
    public static final int COLUMN_LIVE = 0;
    private static final boolean DEBUG_OPEN_BLOCK_CANARY = false;

    //不直播的fFlags
    public static String fFlags="1";
    //不直播的fFlags是否变化
    public static boolean fFlagsChanged = false;
    //dmc
    public static ClingPlayControl dmcControl;
    //已经支付结束的cms_id
    public static ArrayList<String> paySuccessIds ;//已经支付结束的cms_id

    /**
     * Held so that onDestroy can unregister the AppDestroy subscription made in onRegisterRxBus.
     */
    private Subscription mSubscription = null;

    //定位变量
    public LocationClient mLocationClient = null;

    /**
     * Built when the instance is constructed, before onCreate registers it with the location
     * client.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * An instance field that is false on every process start; it becomes true only when the
     * main-process init() call returns without throwing.
     */
    private boolean isInit = false;

    private static Context mContext;


    public static Context getmContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because every later step, including the parameter store and the main-process
        // managers, reads the static context.
        mContext = this;
        initLogger();
        mRunning = true;
        mActivityStack = new Stack<>();
        //更新cling的log
        fixLoggerforCling();
        //初始化消息系统
        MessageFactory.getSingleton().init();
        // Installs the process-wide default EventBus with the generated subscriber index;
        // subscriber exceptions are not rethrown to the poster.
        EventBus
                .builder()
                .addIndex(new EventBusIndex())
                .throwSubscriberException(false)
                .installDefaultEventBus();
        // Registers after MessageFactory.init so the AppDestroy subscription goes through an
        // initialized message system.
        this.onRegisterRxBus();
        //初始化参数
        try {
            // Runs in every process with the internal cache directory; any failure is swallowed,
            // and later Parameter reads still run.
            Parameter.init(mContext.getCacheDir().getAbsolutePath(), mContext);
        } catch (Exception e) {

        }
        if (!isInit) {
            // 只在主进程中初始化
            if (getPackageName().equals(getCurProcessName(this))) {
                try {
                    // init() must run before DBManager and the rest; if it throws, isInit stays
                    // false and every later step in this block is skipped.
                    init();
                    isInit = true;

                    DBManager.init(mContext);

                    //初始化下载
                    DownloadManager.getInstance().init(mContext);

                    //自定义Toast
                    SWToast.getToast().init(mContext);
                    //图片缓存
                    ImageLoaderUtils.getInstance().init(this.getApplicationContext());
                    //清除视频播放保存的数据
                    BannerIJKPlayerHelper.resetVideoProgress(mContext);

                    if (subscribeManager == null) {
                        subscribeManager = new SubscribeManager();
                    }
                    // Order and ticket queries are started for whatever user the parameter store
                    // holds at this point.
                    VipManager.startGetOrder(Parameter.getUser());
                    VipManager.startGetTicketList(Parameter.getUser());
                    FeedBackManager.getState();
                } catch (Exception e) {

                }
            }
        }


        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
        //友盟
        MobclickAgent.setDebugMode(true);
        //Jpush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(mContext);
        Timber.d("Jpush regid:" + JPushInterface.getRegistrationID(this));
        // Push is resumed unless the stored switch is false; with no stored value the default true
        // keeps push on.
        if (SharedPreferencesUtil.getBlooean(mContext, "key_jpush_switch", true)) {
            JPushInterface.resumePush(mContext);
        } else {
            JPushInterface.stopPush(mContext);
        }
        // The listener is registered and options applied before start(), so the first fix already
        // uses these settings.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(this);     //声明LocationClient类
            mLocationClient.registerLocationListener(myListener);    //注册监听函数
            initLocation();
            mLocationClient.start();//开启定位
        }
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy
        );//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        // Applies the options to the client; onCreate calls start() only after this returns.
        mLocationClient.setLocOption(option);
    }

    /**
     * 平台中是否存在此Activity类
     *
     * @return 找到的Activity，没有则返回null
     */
    public static Activity getActivity(Class<?> classActivity) {
        // Returns the first exact class match in push order, oldest first; subclasses do not
        // match, and null is returned before onCreate or when nothing matches.
        if (mActivityStack != null) {
            for (Activity activity : mActivityStack) {
                if (activity.getClass().equals(classActivity)) {
                    return activity;
                }
            }
        }
        return null;
    }


    /**
     * 注册退出应用的消息。
     */
    private void onRegisterRxBus() {
        try {
            // The subscription stays active until onDestroy unregisters it; a registration error
            // is only printed, leaving mSubscription null.
            mSubscription = RxBusMessage.registerMessage(AppDestroy.class, new Action1<AppDestroy>() {
                @Override
                public void call(AppDestroy appDestroy) {
                    // Shuts down only when the message's static type field is 0; other types are
                    // ignored.
                    if (appDestroy != null && AppDestroy.mMessageType == 0) {
                        LocalApplication.this.onDestroy();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void init() {
        SWToast.getToast().init(getApplicationContext());
        // The MAC is stored only when non-empty, while the network mode below is stored whatever
        // value is returned.
        String mac = NetWorkUtil.getMac(getApplicationContext());
        if (!TextUtils.isEmpty(mac)) {
            Parameter.setMac(true, mac);
        }
        String netMode = NetWorkUtil.getNetMode(getApplicationContext());
        Parameter.setNetMode(true, netMode);

        try {
            // The installed package's version name has its blanks handled by Tools.deleteBlank
            // before storage; a missing package only prints the stack trace.
            String softVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (softVer != null && !softVer.equals("")) {
                softVer = Tools.deleteBlank(softVer);
                Parameter.setSoftVer(true, softVer);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Concatenates API level and model, so level 28 with model "X 1" gives "28X 1" before
        // Tools.deleteBlank.
        String hardVer = Build.VERSION.SDK_INT + Build.MODEL;
        if (hardVer != null && !hardVer.equals("")) {
            hardVer = Tools.deleteBlank(hardVer);
            Parameter.setHardVer(true, hardVer);
        }

        // Kept with its spaces, for example "Brand X 1(Android9)"; there is no space after
        // "Android".
        String brandSystem = Build.BRAND + " " + Build.MODEL + "(Android" + Build.VERSION.RELEASE + ")";
        if (brandSystem != null && !brandSystem.equals("")) {
            Parameter.setBrandSystem(true, brandSystem);
        }

        // The build serial becomes the terminal id only when non-empty.
        String terminalId = Build.SERIAL;
        if (terminalId != null && !terminalId.equals("")) {
            terminalId = Tools.deleteBlank(terminalId);
            Parameter.setTerminalId(true, terminalId);
        }


        // Uses the external cache directory when one is available, otherwise internal cache, then
        // appends "/wjtv", for example ".../cache" gives ".../cache/wjtv".
        CACHE_DIR_FULL = (getExternalCacheDir() == null ? this.getCacheDir() : this
                .getExternalCacheDir()).getAbsolutePath() + CACHE_DIR;

        // Prefers the external "columnsort" files directory and falls back to internal files;
        // FILE_DIR_FULL is null only if both are null.
        File file=(getExternalFilesDir(FILE_DIR_TYPE) == null ? this.getFilesDir() : this.getExternalFilesDir(FILE_DIR_TYPE));

       FILE_DIR_FULL = file!= null?file.getAbsolutePath():null;


        // mSoapListener is a field initializer, so it is already built when this runs; login
        // results arrive through its callbacks.
        SoapClientJustLogin.init(Parameter.getOis(), Parameter.getEpgs(), Parameter.getEpg(), true, mSoapListener);


        // All the managers below take CACHE_DIR_FULL, which is why they follow its assignment; the
        // column managers also get the current language.
        EPGManager.init(CACHE_DIR_FULL);
        // init Sync Manager
        SyncManager.init(CACHE_DIR_FULL);
        RcmbColumnManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
        // init Rcmb Manager
        RcmbManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
        // re-init rbDrawable
        HomeRBDrawableManager.resetDrawableManager(getmContext(),null);
        ColumnManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
        CategoryManager.init(CACHE_DIR_FULL, Parameter.getLanguage());
        MediaManager.init(CACHE_DIR_FULL);
        // init log manager
        LogsManager.getInstance().init(getApplicationContext(), false);

        EPGHelper.init();


        // The default protocol is written only when the stored one is empty (with none stored,
        // Parameter already answers the default). An existing value is never overwritten.
        String protocol = Parameter.get("protocol");
        if (protocol == null || protocol.equals("")) {
            Parameter.set("protocol", DefaultParam.protocol);
        }

        Timber.i("terminal_id = " + Parameter.getTerminalId());
    }

    /**
     * Of its callbacks, only login success and failure do anything; the others are empty.
     */
    private SoapListener mSoapListener = new SoapListener() {

        @Override
        public void onWakeup() {

        }

        @Override
        public void onStandby() {

        }

        @Override
        public void onLoginSuccess() {
            // Any successful login lifts a forbidden state that codes 406 or 408 set.
            isForbidden = false;
            // The flag is static and cleared here, so the SMP, token, MPS and ad setup runs once
            // per process even if login succeeds again.
            if (mIsFirstLoginSuccess) {
                mIsFirstLoginSuccess = false;
                SmpClient.init();
                TokenManager.getInstance().init();
                //MPS init
                MpsTokenManager.getInstance().init();
                //ad init
                AdManager.init();
                if (subscribeManager != null) {
                    subscribeManager.onResume(LocalApplication.this);
                }
            }

        }

        @Override
        public void onLoginFailed(int errorCode) {
            // Codes with no case here fall through without logging or state change.
            switch (errorCode) {
                case 400: //Illegal request
                    Timber.i("Illegal request!");
                    break;
                case 402: //User not exsist
                    Timber.i("User not exsist!");
                    break;
                case 403: //User not enabled
                    Timber.i("User not enabled!");
                    break;
                case 404: //user password wrong!
                    Timber.i("Username or password wrong!");
                    break;
                case 405: //No Terminal
                    Timber.i("Illegal terminal");
                    // For an unknown terminal, attempts to enable it with the stored terminal id,
                    // MAC and versions, passing empty strings for the two middle arguments.
                    SoapClient.enable(Parameter.get("terminal_id"),
                            Parameter.get("mac"),
                            "",
                            "",
                            Parameter.get("soft_ver"),
                            Parameter.get("hard_ver"),
                            "huawei");
                    break;
                case 406: //Terminal not enabled!
                    Timber.i("Terminal not enabled!");
                    // Codes 406 and 408 both mark the terminal forbidden until a later login
                    // success clears it.
                    isForbidden = true;
                    break;
                case 407: //Out of soft terminal
                    Timber.i("Out of soft terminal limit!");
                    break;
                case 408: //Terminal out date
                    isForbidden = true;
                    Timber.i("Terminal out of date!");
                    break;
                case 409: //Invalid epg template
                    Timber.i("Invalid epg template!");
                    break;
                case 410: //OIS overload
                    Timber.i("OIS overload!");
                    // On server overload, switches the client to another server.
                    SoapClient.switchOCS();
                    break;
            }
        }

        @Override
        public void onRestart() {

        }

        @Override
        public void onShutDown() {

        }

        @Override
        public void onEpgsChange() {

        }

        @Override
        public void onUpgrade(String source) {

        }

        @Override
        public void onSetParam(String key, String value) {

        }

        @Override
        public void onGetParam(String key) {

        }

        @Override
        public void onDelParam(String key) {

        }

        @Override
        public void onGetAllParam() {

        }

        @Override
        public void onSaveParam() {

        }

        @Override
        public void onAlertmsg(String duration, String text) {

        }

        @Override
        public void onMessage(String text, String title) {

        }

        @Override
        public void onOpenUrl(String url) {

        }

        @Override
        public void onMarquee(String text, String mode, int time,
                              String bgcolor, int alpha, int top, int left) {

        }

        @Override
        public void onMediaPlay(String uri) {

        }

        @Override
        public void onMediaStop() {

        }

        @Override
        public void onAssignUser(String pwd, String newModuleEnable) {

        }

    };

    /**
     * 获取当前进程名字
     *
     * @param context
     * @return 进程名
     */
    private String getCurProcessName(Context context) {
        // The name is found by matching this process id in the running-process list; without a
        // match the result is an empty string.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(ActivityBase activity) {
        // The list only grows through this method; entries leave through the finish methods or
        // finishAllActivity.
        mActivityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public ActivityBase currentActivity() {
        // Returns the most recently added entry; an empty stack makes lastElement throw
        // NoSuchElementException.
        return mActivityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        // Like currentActivity, throws when the stack is empty.
        finishActivity(mActivityStack.lastElement());
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        // Removal happens before finish(), so an activity that is not in the stack is left
        // running.
        if (activity != null && mActivityStack.contains(activity)) {
            mActivityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Context context) {
        // Matched with equals against the stacked activities; a context found there is cast to
        // Activity and finished.
        if (context != null && mActivityStack.contains(context)) {
            mActivityStack.remove(context);
            ((Activity) context).finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Finishes only the first exact class match, oldest first; the break also stops iteration
        // after the stack has been changed.
        for (Activity activity : mActivityStack) {
            if (activity.getClass().equals(cls)) {
                Timber.tag("test").i("remove " + cls.getName());
                finishActivity(activity);
                break;
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // 倒序遍历，finishActivity会从栈中移除元素
        for (int i = mActivityStack.size() - 1; i >= 0; i--) {
            if (mActivityStack.get(i) != null) {
                finishActivity(mActivityStack.get(i));
            }
        }
        // Clears any null entries the loop skipped, leaving the stack empty.
        mActivityStack.clear();
    }

    /**
     * Marks the app stopped and finishes every tracked activity before the process is ended.
     */
    public void exit() {
        mRunning = false;
        this.finishAllActivity();
        System.gc();
        //ument统计的
        MobclickAgent.onKillProcess(mContext);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * Reached only through an AppDestroy message of type 0; it releases resources in order and
     * then calls exit().
     */
    private void onDestroy() {
        try {
            // If any step here throws, control jumps to the catch and exit() is not called.
            DBManager.getInstance(mContext).close();
            MessageFactory.getSingleton().onDestroy();
            if (mSoapListener != null) {
                mSoapListener = null;
            }
            if (mSubscription != null) {
                RxBusMessage.unregister(mSubscription);
            }
            // Unregistering first means no further AppDestroy message can re-enter this method
            // during shutdown.
            exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false whenever the subscription manager was never created.
     */
    public boolean isHasNew() {
        if(subscribeManager!=null){
            return subscribeManager.isHasNew() ;
        }

        return false;
    }

    public void setHasNew(boolean isHasNew) {
        if(subscribeManager!=null){
            subscribeManager.setHasNew(isHasNew);
        }
    }

    public void resumeHasNew(){
        if(subscribeManager!=null){
            subscribeManager.onResume(this);
        }
    }

    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, @NonNull String message, Throwable t) {
            if (priority != Log.VERBOSE && priority != Log.DEBUG) {
                return;
            }
        }
    }

    private void initLogger() {
        // Thread info is shown, zero method-stack lines are printed, and output is tagged "WJTV".
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().
                showThreadInfo(true).
                methodCount(0).
                methodOffset(5).
                tag("WJTV").
                build();
        // isLoggable always returns false, so this adapter prints nothing from Logger calls.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        // Timber gets this tree as its only planted tree in this code, so Timber calls here go
        // through CrashReportingTree.
        Timber.plant(new CrashReportingTree());
    }

    /**
     * 设置cling各模块的日志级别
     */
    private void fixLoggerforCling() {
        // Routes java.util.logging records through the Android handler, so the levels below decide
        // what Cling modules emit.
        LoggingUtil.resetRootHandler(new FixedAndroidHandler());
        // The package logger is set to INFO; more specific loggers below override it for their own
        // modules.
        java.util.logging.Logger.getLogger("org.fourthline.cling").setLevel(Level.INFO);
        java.util.logging.Logger.getLogger("org.fourthline.cling.transport.Router").setLevel(Level.FINEST);
        java.util.logging.Logger.getLogger("org.fourthline.cling.transport.impl.DatagramIOImpl").setLevel(Level.ALL);
        java.util.logging.Logger.getLogger("org.fourthline.cling.transport.spi.DatagramIO").setLevel(Level.FINE);
        java.util.logging.Logger.getLogger("org.fourthline.cling.transport.spi.MulticastReceiver").setLevel(Level.FINE);
        java.util.logging.Logger.getLogger("org.fourthline.cling.protocol.ProtocolFactory").setLevel(Level.FINER);
        java.util.logging.Logger.getLogger("org.fourthline.cling.protocol.async").setLevel(Level.FINER);
        java.util.logging.Logger.getLogger("org.fourthline.cling.protocol.ProtocolFactory").setLevel(Level.FINER);
        java.util.logging.Logger.getLogger("org.fourthline.cling.protocol.RetrieveRemoteDescriptors").setLevel(Level.FINE);
        java.util.logging.Logger.getLogger("org.fourthline.cling.transport.spi.StreamClient").setLevel(Level.FINEST);
        java.util.logging.Logger.getLogger("org.fourthline.cling.protocol.sync.ReceivingRetrieval").setLevel(Level.FINE);
        java.util.logging.Logger.getLogger("org.fourthline.cling.binding.xml.DeviceDescriptorBinder").setLevel(Level.FINE);
        java.util.logging.Logger.getLogger("org.fourthline.cling.binding.xml.ServiceDescriptorBinder").setLevel(Level.FINE);
        java.util.logging.Logger.getLogger("org.fourthline.cling.transport.spi.SOAPActionProcessor").setLevel(Level.FINEST);
        java.util.logging.Logger.getLogger("org.fourthline.cling.registry.Registry").setLevel(Level.FINER);
        java.util.logging.Logger.getLogger("org.fourthline.cling.registry.LocalItems").setLevel(Level.FINER);
        java.util.logging.Logger.getLogger("org.fourthline.cling.registry.RemoteItems").setLevel(Level.FINER);
        java.util.logging.Logger.getLogger("org.fourthline.cling.controlpoint.ControlPointImpl").setLevel(Level.FINE);
    }

    /**
     * 获取百度定位信息
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and server errors are dropped before any static field changes.
            if (location == null || location.getLocType() == BDLocation.TypeServerError)
                return;

            // Each field is overwritten only by a non-empty value, so an incomplete fix keeps the
            // last known country, province, city or district.
            if (!TextUtils.isEmpty(location.getCountry())) {
                country = location.getCountry();
            }

            if (!TextUtils.isEmpty(location.getProvince())) {
                province = location.getProvince();
            }

            if (!TextUtils.isEmpty(location.getCity())) {
                city = location.getCity();
            }

            if (!TextUtils.isEmpty(location.getDistrict())) {
                // The address field receives the district, not the full street address.
                address = location.getDistrict();
            }

            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            // Builds a multi-line diagnostic report of the fix; it is only logged and changes no
            // state.
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nlocType : ");// 定位类型
            sb.append(location.getLocType());
            sb.append("\nlocType description : ");// *****对应的定位类型说明*****
            sb.append(location.getLocTypeDescription());
            sb.append("\nlatitude : ");// 纬度
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");// 经度
            sb.append(location.getLongitude());
            sb.append("\nradius : ");// 半径
            sb.append(location.getRadius());
            sb.append("\nCountryCode : ");//国家码
            sb.append(location.getCountryCode());
            sb.append("\nCountry : ");// 国家名称
            sb.append(location.getCountry());
            sb.append("\ncitycode : ");// 城市编码
            sb.append(location.getCityCode());
            sb.append("\ncity : ");// 城市
            sb.append(location.getCity());
            sb.append("\nDistrict : ");// 区
            sb.append(location.getDistrict());
            sb.append("\nStreet : ");// 街道
            sb.append(location.getStreet());
            sb.append("\naddr : ");// 地址信息
            sb.append(location.getAddrStr());
            sb.append("\nUserIndoorState: ");// *****返回用户室内外判断结果*****
            sb.append(location.getUserIndoorState());
            sb.append("\nDirection(not all devices have value): ");
            sb.append(location.getDirection());// 方向
            sb.append("\nlocationdescribe: ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            sb.append("\nPoi: ");// POI信息
            // POI names are appended separated by semicolons, for example "A;B;".
            if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                for (int i = 0; i < location.getPoiList().size(); i++) {
                    Poi poi = location.getPoiList().get(i);
                    sb.append(poi.getName() + ";");
                }
            }
            // The closing text depends on the fix type; GPS fixes also add speed, satellites,
            // altitude and accuracy.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 速度 单位：km/h
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());// 卫星数目
                sb.append("\nheight : ");
                sb.append(location.getAltitude());// 海拔高度 单位：米
                sb.append("\ngps status : ");
                sb.append(location.getGpsAccuracyStatus());// *****gps质量判断*****
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                if (location.hasAltitude()) {// *****如果有海拔高度*****
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());// 单位：米
                }
                sb.append("\noperationers : ");// 运营商信息
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            // Logged at info level through Timber and the tree planted in initLogger.
            Timber.i("msg " + sb.toString());
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
