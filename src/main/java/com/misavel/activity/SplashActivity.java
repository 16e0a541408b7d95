/*
 * Shows the launch screen: a three-page guide pager on first launch, otherwise an ad image with a
 * countdown, and then opens MainActivity. In onResume, once the first layout pass is done, the
 * presenter is asked for splash data; its ad list comes back through getResult on the main thread.
 * getResult picks an ad, starts downloading and caching its image, and starts a one-second Timer.
 * Each tick is routed through mHandler, which updates the skip button and, at zero, either swaps
 * the ad for the pager or leaves. When the download fails, the image previously cached under mPath
 * is shown instead.
 */
package com.misavel.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.player.UpPlayerManager;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.presenter.SplashPresenterImpl;
import com.misavel.utils.FileUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;
import com.misavel.utils.Tools;
import com.misavel.views.iview.SplashView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 闪屏界面：首次进入时展示引导页，否则展示广告并倒计时后进入主页。
 * <p/>
 * 广告图片下载成功后缓存到本地，下载失败时显示已缓存的广告。
 */
@Instrumented
public class SplashActivity extends Activity implements SplashView, OnClickListener {


    /**********************VARIABLE***************************/

    private static final String FILE_NAME = "ad.jpg";

    public static final String LAST_VERSION = "last_version";
    private SplashPresenterImpl mSplashPresenterImpl;
    private View rlAd;
    private ImageView iv_ad;
    private Button bt_next;
    private Timer mTimer;
    /**
     * Countdown value, sent as msg.what and then decremented on the Timer thread. It defaults to 3
     * and is replaced by the ad's duration only before the Timer exists.
     */
    private int mSecondsLeft = 3;
    private ViewPager mViewPager;
    private boolean isFirstIn = false;
    private ImageView iv_icon;
    private List<Integer> imageList = new ArrayList<>();
    private String mPath = "";
    /**
     * Kept across getResult calls, so an ad picked earlier stays chosen unless a later list yields
     * a new pick.
     */
    private AdBean adBean;


    /**
     * Held in a field so the same request can be posted to the decor view from the layout listener
     * in onResume.
     */
    private Runnable mGetSplashDataRunnable = new Runnable() {
        @Override
        public void run() {
            mSplashPresenterImpl.getSplashData();
        }
    };


    /**
     * Runs on the main thread, so the Timer thread never touches views directly. With 3 seconds,
     * the ticks at 0, 1, 2 and 3 s carry 3, 2, 1 and 0, and the tick carrying 0 ends the
     * countdown.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            bt_next.setText(getResources().getString(R.string.splash_countdown_tip, msg.what));
            if (msg.what == 0) {
                if (mTimer != null) {
                    // Stops further ticks, which would otherwise send -1, -2 and so on.
                    mTimer.cancel();
                }

                if (isFirstIn) {
                    // The pager is already showing if the user pressed the skip button first, so
                    // the views are left as they are.
                    if (mViewPager.getVisibility() != View.VISIBLE) {
                        rlAd.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.VISIBLE);
                    }
                } else {

                    enterMain();
                }
            }
            return true;
        }
    });
    /**********************LIFECYCLE***************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        //应用已在运行、只是被带回前台时，不再重复显示闪屏
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The trace is closed before returning so every startTraceActivity call is paired.
            finish();
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }

        // Set before setContentView so the first layout is already full screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);
        hideSystemUI();
        rlAd = findViewById(R.id.rl_ad);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);

        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        mSplashPresenterImpl = new SplashPresenterImpl(this, this);

        mViewPager = (ViewPager) this.findViewById(R.id.view_pager);
        isFirstIn = Tools.checkFirstIn(this);
        if (isFirstIn) {
            // The pager only gets an adapter on first launch, and only first launch ever makes it
            // visible.
            initViewPager();
            mViewPager.setPageMargin(0);//设置page间间距，自行根据需求设置
            mViewPager.setOffscreenPageLimit(1);
        }
        // Must run before any ad result arrives, because saving and the cached fallback both read
        // mPath.
        initFilePath();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * 首次布局完成后再请求闪屏数据
     */
    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // The listener removes itself on its first callback, so each registration posts one data
        // request. Posting defers the request until after the current layout pass.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getWindow().getDecorView().post(mGetSplashDataRunnable);
                Timber.tag("tag_test_launch_time").i("onGlobalLayout");
            }
        });

        // Returning false removes the idle handler after its first call, so it logs only the first
        // time the queue goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Timber.tag("tag_test_launch_time").i("queueIdle");
                return false;
            }
        });
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the READ_PHONE_STATE entry is acted on. Its grant result switches the player's
        // upload on or off.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Timber.i("permission granted!");

                    UpPlayerManager.setUploadSwitchOn(true);
                } else {
                    Timber.i("permission rejected!");
                    UpPlayerManager.setUploadSwitchOn(false);
                }
            }
        }
    }

    /**********************ACTION***************************/

    /**
     * 隐藏虚拟按键
     */
    private void hideSystemUI() {
        // This snippet hides the system bars.
        View decorView = getWindow().getDecorView();

        // With IMMERSIVE, the bars stay hidden until the user swipes from an edge.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
        try {
            // getActionBar returns null for a theme without an action bar. The catch keeps the
            // resulting exception from stopping onCreate.
            getActionBar().hide();
        } catch (Exception e) {
        }
    }


    private void initFilePath() {
        // When the cache dir is null, mPath stays empty, and the later isEmpty checks skip both
        // saving and the cached fallback.
        if (LocalApplication.CACHE_DIR_FULL != null) {
            mPath = LocalApplication.CACHE_DIR_FULL + "/misavel/ad/";
            // Collapses the doubled slash when the cache dir ends with "/", e.g. "/x/cache/" +
            // "/misavel/ad/" becomes "/x/cache/misavel/ad/".
            mPath = mPath.replaceAll("//", "/");
            File mFile = new File(mPath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
        }

    }

    private void initViewPager() {
        imageList.add(R.drawable.view_pager1);
        imageList.add(R.drawable.view_pager2);
        imageList.add(R.drawable.view_pager3);

        PagerAdapter adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                // Inflated without a parent and then added with explicit MATCH_PARENT sizes, so
                // each page fills the pager.
                View parent = LayoutInflater.from(container.getContext()).inflate(R.layout.item_splash, null);
                final TextView tvExperience = (TextView) parent.findViewById(R.id.tv_experience);
                ImageView ivSplash = (ImageView) parent.findViewById(R.id.iv_splash);

                tvExperience.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, SplashActivity.class);
                        enterMain();
                    }
                });

                // Only the last of the three pages (position 2) shows the button that leads to
                // MainActivity.
                if (position == imageList.size() - 1) {
                    tvExperience.setVisibility(View.VISIBLE);
                } else {
                    tvExperience.setVisibility(View.GONE);
                }
                ImageLoaderUtils.getInstance().display(ivSplash, imageList.get(position));


                container.addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return parent;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }
        };

        mViewPager.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from reaching mHandler after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        if (mSplashPresenterImpl != null) {
            mSplashPresenterImpl.destroy();
            mSplashPresenterImpl = null;
        }
    }

    @Override
    public void onClick(View v) {

        CrashTrail.getInstance().onClickEventEnter(v, this);

        switch (v.getId()) {
            case R.id.bt_next:

                // On first launch the Timer keeps running. When it reaches zero, the visibility
                // check in mHandler leaves the pager as it is.
                if (isFirstIn) {
                    rlAd.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                } else {
                    enterMain();
                }
                break;

        }

    }

    @Override
    public void getResult(final List<AdBean> list) {


        // Views may only be touched on the main thread, so the whole result is handled inside
        // runOnUiThread.
        SplashActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Ad choice is an exact extend match on "ratio=" plus the screen ratio, which
                // breaks out at once. Otherwise it is the last ad with an empty extend, and
                // otherwise a random ad. For example, [A empty, B match] gives B, [A empty, C
                // other] gives A, and [C other, D other] gives C or D.
                if (list != null && !list.isEmpty()) {
                    String screenWHRatio = "ratio=" + ScreenUtils.getScreenWHRatio(SplashActivity.this);
                    Timber.i("screenWHRatio:" + screenWHRatio);
                    for (AdBean adb : list) {
                        if (screenWHRatio.equals(adb.getExtend())) {
                            adBean = adb;
                            break;
                        }else if(TextUtils.isEmpty(adb.getExtend())){
                            adBean = adb;//没有指定比例的广告作为备选
                        }

                    }
                    if(adBean == null){
                        adBean = list.get(new Random().nextInt(list.size()));
                    }
                    Timber.i("AdBeanRatio=" + adBean.getExtend());
                }

                String content;
                if (adBean != null) {
                    content = adBean.getContent();
                    showSplashImage(content, adBean);
                    // The duration is taken only before the Timer starts, so a second result
                    // cannot reset a countdown already running.
                    if (mTimer == null) {
                        mSecondsLeft = adBean.getDuration();
                    }
                } else {
                    // An empty url makes showSplashImage fail straight to the cached ad.jpg.
                    showSplashImage("", adBean);
                }


                // The Timer is created at most once, so repeated results do not start parallel
                // countdowns.
                if (mTimer == null) {
                    bt_next.setVisibility(View.VISIBLE);
                    mTimer = new Timer();
                    mTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(mSecondsLeft--);
                        }
                    }, 0, 1000);
                }
            }
        });

    }

    /**
     * Downloads the ad on an io thread and caches it as ad.jpg under mPath before showing it. Any
     * failure (empty url, no bitmap) shows the cached file instead.
     */
    private void showSplashImage(@NonNull final String content, final  AdBean adBean) {


        // Without a link url the ad image gets no click handler and is not clickable into a web
        // page.
        if(adBean!=null&&!TextUtils.isEmpty(adBean.getLinkUrl())) {
            iv_ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, SplashActivity.class);
                    ItemBean mItemBean = new ItemBean();
                    ValueBean mValue = new ValueBean();
                    mItemBean.setIsShare(adBean.getIsShare());
                    mItemBean.setImageUrl(content);
                    mValue.setUrl(adBean.getLinkUrl());
                    mItemBean.setValue(mValue);

                    // enterMain starts MainActivity and finishes this screen before
                    // WebViewActivity starts, so the web page opens on top of MainActivity.
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("tag_item_bean", mItemBean);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    enterMain();
                    startActivity(intent);
                }
            });
        }



        // Download and file write run on an io thread, and the results are delivered on the main
        // thread. The image is saved before it is shown, so a later failed download can fall back
        // to it.
        Observable.just(content).flatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String url) {
                if (!TextUtils.isEmpty(url)) {

                    Bitmap bitmap = ImageLoaderUtils.getInstance().getBitmapOrigin(url);
                    if (bitmap != null) {
                        if (!TextUtils.isEmpty(mPath)) {
                            FileUtil.saveImage(bitmap, mPath + FILE_NAME);
                            Timber.i("saveAd()...");

                        }
                        return Observable.just(bitmap);

                    }
                    return Observable.error(new Throwable("bitmap == null"));

                }
                return Observable.error(new Throwable("url is null"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Bitmap bitmap = (Bitmap) o;
                        iv_ad.setImageBitmap(bitmap);
                    }
                },

                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e("show splash image error " + throwable.getMessage());
                        // The isFinishing check avoids loading into an activity that is already
                        // leaving.
                        if (!TextUtils.isEmpty(mPath) && !isFinishing()) {
                            ImageLoaderUtils.getInstance().displayAd(SplashActivity.this, iv_ad, mPath + FILE_NAME);
                        }
                        // The skip button is made visible after a failure.
                        bt_next.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The countdown, the skip button, the guide's last page and an ad click can all end here.
     * After the first call, isFinishing returns true, so MainActivity is started only once.
     */
    private void enterMain() {


        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish(); // 结束启动Activity
    }

    /**
     * Downloads the url on an io thread and overwrites the same ad.jpg that showSplashImage
     * writes. Failures are only logged.
     */
    private void saveAd(final String url) {
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {

                        Bitmap bitmap = ImageLoaderUtils.getInstance().getBitmapOrigin(url);
                        if (bitmap != null) {
                            if (!TextUtils.isEmpty(mPath)) {
                                FileUtil.saveImage(bitmap, mPath + FILE_NAME);
                                Timber.i("saveAd()...");
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });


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
