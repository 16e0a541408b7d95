/*
 * Shows a media-detail fragment for a MediaBean passed in the launching Intent, and finishes at
 * once when no bean is given. onCreate reads the extras, adds the fragment, and for some meta
 * values fetches fuller details on an IO thread, handing the result to the fragment on the main
 * thread. Resume and pause are forwarded to the fragment. BACK presses go to the fragment first,
 * with a keyUp flag so a held key acts once per press. The detail subscription is cancelled in
 * onDestroy.
 */
package com.misavel.activity.vod;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.base.download.DownloadManager;
import com.base.player.UpPlayerManager;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.fragment.vod.FragmentMediaDetail;
import com.misavel.player.listener.BackListener;
import com.misavel.player.niceplay.PlayerNeedClose;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class PlayerActivity extends ActivityBase implements PlayerNeedClose, BackListener {

    public static final String MEDIABEAN = "MediaBean";
    public static final String ITEMBEAN = "ItemBean";
    public static final String BACKIMG = "back_img";
    public static final String SERIAL = "serial";
    // Fragments and views
    public FragmentMediaDetail mFragmentMediaDetail = null;
    private MediaBean mBean = null;
    private ItemBean mItemBean = null;
    /**
     * Uses the same -2 as the Intent fallback below, so the fragment gets -2 whenever no serial
     * extra was sent.
     */
    private int serial = -2;
    private String mBackgroundImgUrl;
    private Subscription mDetailSubscription;
    /**
     * True while no key is held. A BACK down clears it and any key release sets it again, so
     * auto-repeated BACK downs are ignored.
     */
    private boolean keyUp = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace start and end are paired, so the early-return path below must also call
        // endTraceActivity.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // Get Intent
        if (getIntent() != null) {
            mBean = (MediaBean) getIntent().getSerializableExtra(MEDIABEAN);
            mItemBean = (ItemBean) getIntent().getSerializableExtra(ITEMBEAN);
            mBackgroundImgUrl = getIntent().getStringExtra(BACKIMG);
            serial = getIntent().getIntExtra(SERIAL, -2);
        }
        // Nothing can be shown without a bean, so the activity finishes before any layout or
        // fragment is created.
        if (mBean == null) {
            Timber.e("null == mBean");
            finish();
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }

        // Activity
        setContentView(R.layout.player_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fragment
        mFragmentMediaDetail = FragmentMediaDetail.newInstance(mBean, serial, mBackgroundImgUrl);
        // A positive current local serial makes the fragment open straight into full screen.
        if (mBean.getCurLocalSerial() > 0) {
            mFragmentMediaDetail.setInitToFullScreen(true);
        }
        // commitAllowingStateLoss commits even if instance state was already saved, at the cost of
        // losing this transaction if that state is restored.
        getSupportFragmentManager().beginTransaction().add(R.id.container, mFragmentMediaDetail).commitAllowingStateLoss();
        // Only beans with meta 0, 5 or 7 get a detail fetch; any other bean is shown as it came in
        // the Intent.
        if (mBean.getMeta()==0||mBean.getMeta()==5||mBean.getMeta()==7) {
            getDetail();
        }

        UpPlayerManager.init(this, this);

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void getDetail() {
        // subscribeOn runs the MediaManager.detail call on an IO thread, and observeOn delivers
        // its result on the main thread, where the fragment may be touched. The subscription is
        // kept so onDestroy can cancel it.
        mDetailSubscription = Observable.just(mBean)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MediaBean, MediaBean>() {
                    @Override
                    public MediaBean call(MediaBean mediaBean) {
                        return MediaManager.detail(mediaBean.getColumnId(), mediaBean.getId(), 0, 0, null, Parameter.getLanguage());
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MediaBean>() {
            @Override
            public void call(MediaBean mediaBean) {
                // An empty result shows a toast only when the bean has no positive local serial,
                // the same test that kept the fragment out of full screen.
                if (mediaBean == null) {
                    if (mBean.getCurLocalSerial() <= 0) {
                        Toast.makeText(mContext, "该媒资不存在!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The fetched bean is applied only if its own meta is also 0, 5 or 7;
                    // otherwise the fragment keeps the Intent's bean.
                    if (mFragmentMediaDetail != null && (mediaBean.getMeta() == 0 || mediaBean.getMeta() == 5 || mediaBean.getMeta() == 7)) {
                        mFragmentMediaDetail.setDetailMediaBean(mediaBean);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged, so the fragment keeps showing the bean from the
                // Intent.
                Timber.tag("NET").e("throwable");
            }
        });
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        keyUp = true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.i("onKeyDown, " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When BACK is held, the first down gets through and each repeat returns true
                // here, consumed, until a key is released.
                if (!keyUp) {
                    return true;
                }
                keyUp = false;
                // The fragment gets the first chance. If it consumes BACK, the call never reaches
                // super, so the activity is not closed.
                if (mFragmentMediaDetail != null && mFragmentMediaDetail.onKeyDown(keyCode)) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());

        if (mFragmentMediaDetail != null) {
            // The fragment is marked as top before its onResume runs.
            mFragmentMediaDetail.setIsTop(true);
            mFragmentMediaDetail.onResume();
        }

        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());

        if (mFragmentMediaDetail != null) {
            mFragmentMediaDetail.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Timber.i("onDestroy");
        // Cancelling keeps a late detail result from reaching the fragment of a destroyed
        // activity.
        if (mDetailSubscription != null) {
            mDetailSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityInfo.finishActivity(getClass().getName());

        Timber.i("finish");

        super.finish();
    }

    /**
     * close and reachEnd from PlayerNeedClose do nothing in this activity.
     */
    @Override
    public void close(FragmentMediaDetail fragmentMediaDetail) {
    }

    @Override
    public void back() {
        // Goes through onKeyDown so the repeat guard and fragment handling match a hardware BACK.
        // No key up follows, so keyUp stays false and the next BACK down is swallowed until a key
        // is released. A BACK that only the activity took (it tracks the key for its release)
        // closes the player, as that release would.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        onKeyDown(KeyEvent.KEYCODE_BACK, event);
        if ((event.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            onBackPressed();
        }
    }

    @Override
    public void reachEnd() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hands this activity to the download manager singleton each time the window is attached.
        DownloadManager.getInstance().setActivity(this);
    }
}
