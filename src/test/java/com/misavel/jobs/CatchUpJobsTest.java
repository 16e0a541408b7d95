package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.upgrade.UpgradeService;
import com.cyvatix.dlna.service.ClingUpnpService;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.adapter.style.GeneralAdapter;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.player.playback.PlaybackVodChannelActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import start.Screen;
import start.Steps;

/** Catch-up jobs of the newer app (notes C2, C3): the 回看 tab and its list, and the recording player page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class CatchUpJobsTest {
    private static LocalServer server;
    /** Every URL the player stand-ins hand to Android's MediaPlayer. */
    private final List<String> played = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> open = new java.util.ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void guestLogin() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(url(source));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            info.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        Steps.until(() -> SoapClient.getEpgsToken() != null && !"TOKEN_PLACEHOLDER".equals(SoapClient.getEpgsToken()));
        bind(UpgradeService.class);
    }

    /** Leaves the screens the test opened; the next test's application installs its own default EventBus. */
    @After
    public void leave() throws Exception {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        open.clear();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static void bind(Class<? extends android.app.Service> type) {
        android.app.Service service = Robolectric.buildService(type).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(null));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        open.add(c);
        return c.setup().get();
    }

    private static String url(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private final java.util.Set<SurfaceView> shown = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** As the window does once it shows them: each player's surface is created, once. */
    private void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            if (shown.add((SurfaceView) view)) {
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Waits until the players were handed a URL with all these parts. */
    private String played(Activity on, String... parts) {
        Steps.until(() -> {
            showSurfaces(on.getWindow().getDecorView());
            String url = played.isEmpty() ? null : played.get(played.size() - 1);
            return url != null && java.util.Arrays.stream(parts).allMatch(url::contains);
        });
        return played.get(played.size() - 1);
    }

    /** The shown tile of the home item with this title. */
    private static View tile(View root, String title) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getTag() instanceof ItemBean && title.equals(((ItemBean) root.getTag()).getTitle()) && root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tile(((ViewGroup) root).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown clickable view that is, or holds, a text view with this text. */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                if (up.hasOnClickListeners()) {
                    return up;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** MainActivity as the splash opens it, on its 回看 tab. */
    private Activity catchUpTab() throws Exception {
        Activity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Steps.until(() -> Screen.texts(main).contains("回看"));
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("回看".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        Steps.until(() -> tile(main.getWindow().getDecorView(), "新闻频道") != null);
        // The player page binds the DLNA service (MainActivity has bound UpgradeService by now).
        bind(ClingUpnpService.class);
        return main;
    }

    @Test
    public void C2() throws Exception {
        Activity main = catchUpTab();
        for (String[] channel : new String[][] {{"新闻频道", "C1", "4001"}, {"电影频道", "C2", "4002"}}) {
            tile(main.getWindow().getDecorView(), channel[0]).performClick();
            Intent intent = Steps.nextActivity(main);
            assertEquals(PlaybackPlayerActivity.class.getName(), intent.getComponent().getClassName());
            Activity recording = open(intent);
            String url = played(recording, "hfCode=" + channel[1]);
            assertTrue(url, url.contains("playseek="));
        }
    }
}
