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

/** Live jobs of the newer app (B1-B5), reached from the launcher through the Live tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    private static LocalServer server;
    private final List<MediaPlayer> players = new ArrayList<>();

    /**
     * The host makes the application once per process; this JVM makes one per test, and the application installs its
     * event bus as the default each time: the one of the test before is let go.
     */
    private static long lastTestEnd;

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
    private Activity main() {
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

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(View root, String text) {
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

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private List<String> sources() {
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
    private static <T extends View> T child(View root, Class<T> type) {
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

    /** Steps.until, showing the screen when it times out. */
    private static void until(Activity shown, java.util.function.BooleanSupplier condition) {
        try {
            Steps.until(condition);
        } catch (AssertionError e) {
            dump(shown.getWindow().getDecorView(), "");
            throw e;
        }
    }

    static void dump(View v, String in) {
        System.out.println(in + v.getClass().getSimpleName() + " " + v.isShown() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " " + ((android.widget.TextView) v).getText() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
    }

    @Test
    public void liveTab() {
        Activity main = main();
        main.findViewById(R.id.rb_live).performClick();
        View content = main.findViewById(R.id.content);
        until(main, () -> child(content, GeneralMediaView.class) != null && find(child(content, GeneralMediaView.class), "电影频道") != null
                && find(child(content, BannerView2.class), "新闻频道") != null);
        // The preview banner plays the channel on show once its surface exists (Android makes it when the page is drawn).
        BannerView2 banner = child(content, BannerView2.class);
        until(main, () -> child(banner, TextureView.class) != null);
        TextureView surface = child(banner, TextureView.class);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        until(main, () -> !sources().isEmpty());
        String url = sources().get(sources().size() - 1);
        assertTrue(url, url.contains("/4001.m3u8?") && url.contains("columnId=2") && url.contains("token=" + SoapClientJustLogin.getOcsToken()));
        // A channel tile opens the channel list on its live sub-column.
        clickable(find(child(content, GeneralMediaView.class), "电影频道")).performClick();
        Intent list = Steps.nextActivity(main);
        assertEquals(LiveActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("tag_column_id", 0));
    }

    @Test
    public void channelList() {
        Activity main = main();
        main.findViewById(R.id.rb_live).performClick();
        View content = main.findViewById(R.id.content);
        until(main, () -> child(content, GeneralMediaView.class) != null && find(child(content, GeneralMediaView.class), "全部频道") != null);
        // "more" on the channel row.
        clickable(find(child(content, GeneralMediaView.class), "更多")).performClick();
        Activity live = open(Steps.nextActivity(main));
        until(live, () -> Screen.texts(live).contains("新闻频道"));
        clickable(find(live.findViewById(R.id.column_recycleview), "卫视")).performClick();
        until(live, () -> Screen.texts(live).contains("电影频道") && !Screen.texts(live).contains("新闻频道"));
        clickable(find(live.findViewById(R.id.media_recycleview), "电影频道")).performClick();
        Intent player = Steps.nextActivity(live);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("4002", ((MediaBean) player.getSerializableExtra("MediaBean")).getId());
    }
}
