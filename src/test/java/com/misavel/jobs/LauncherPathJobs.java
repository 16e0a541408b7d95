package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.TextureView;
import android.view.ViewGroup;
import android.graphics.SurfaceTexture;
import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SplashActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.fragment.LiveActivity;
import com.misavel.widget.style.BannerView2;
import com.misavel.widget.style.GeneralMediaView;
import localserver.LocalServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.util.ArrayList;
import java.util.List;
import start.Screen;
import start.Steps;

/**
 * What the newer app's live and search job tests share: the local server, the launcher path to MainActivity, the
 * event bus and login of a new process for each test, and the helpers that find, tap and wait on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherPathJobs {
    static LocalServer server;
    final List<MediaPlayer> players = new ArrayList<>();

    /**
     * The host makes the application once per process; this JVM makes one per test, and the application installs its
     * event bus as the default each time: the one of the test before is let go.
     */
    static long lastTestEnd;

    @BeforeClass
    public static void releaseEventBus() throws ReflectiveOperationException {
        lastTestEnd = System.currentTimeMillis();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void releaseEventBusAfter() throws ReflectiveOperationException {
        releaseEventBus();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Launcher → splash (guide) → MainActivity, as StartTest goes; the players record what they are given. */
    Activity main() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The SDK's login loop starts once per JVM: for this test's application and server it logs in again, as the
        // application does on start.
        if (SoapClientJustLogin.getLoginSuccessTimeUtcMs() <= lastTestEnd) {
            new Thread(() -> SoapClientJustLogin.login(Parameter.get("user"), Parameter.get("password"), Parameter.get("terminal_id"),
                    Parameter.get("terminal_type"), Parameter.get("mac"), Parameter.get("netmode"), Parameter.get("soft_ver"),
                    Parameter.get("hard_ver"), Parameter.get("epg"))).start();
        }
        Steps.until(() -> SoapClientJustLogin.getLoginSuccessTimeUtcMs() > lastTestEnd);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = splash.findViewById(R.id.view_pager);
        Steps.until(() -> guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        Steps.until(() -> true);
        for (int i = 0; i < guide.getChildCount(); i++) {
            View enter = guide.getChildAt(i).findViewById(R.id.tv_experience);
            if (enter.isShown()) {
                enter.performClick();
            }
        }
        Intent next = Steps.nextActivity(splash);
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UpgradeService.class), upgrade.onBind(null));
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static View find(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    List<String> sources() {
        List<String> urls = new ArrayList<>();
        for (MediaPlayer player : players) {
            DataSource source = shadowOf(player).getDataSource();
            if (source != null) {
                try {
                    java.lang.reflect.Field uri = DataSource.class.getDeclaredField("dataSource");
                    uri.setAccessible(true);
                    urls.add((String) uri.get(source));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return urls;
    }

    /** The first shown view of that type. */
    static <T extends View> T child(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = child(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
