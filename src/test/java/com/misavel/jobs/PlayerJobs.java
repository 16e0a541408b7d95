package com.misavel.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import start.Steps;

/**
 * What the newer app's player job tests share besides LocalServerJobs: the URLs the players are handed after the guest
 * login, the players' surfaces shown, the screens a test opens and leaves, and the login, toast, touch and casting
 * helpers of the player pages.
 */
abstract class PlayerJobs extends LocalServerJobs {
    /** Every URL the player stand-ins hand to Android's MediaPlayer. */
    final List<String> played = new CopyOnWriteArrayList<>();
    final Set<SurfaceView> shown = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void guestLogin() {
        record(played, 600000);
        loggedIn();
    }

    /** Leaves the screens the test opened, as BACK does. */
    @After
    public void leave() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The screen an intent starts, left when the test ends. */
    Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
            opened.add(c);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller of a screen this test opened. */
    private ActivityController<?> opened(Activity activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError("not opened by this test");
    }

    /** Leaves a screen, as BACK does. */
    void close(Activity activity) {
        ActivityController<?> c = opened(activity);
        c.pause().stop().destroy();
        opened.remove(c);
    }

    /** Turns the phone to landscape, as Android hands the screen its new configuration; the screen then shown. */
    Activity turn(Activity activity) {
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        return opened(activity).configurationChange().get();
    }

    /** The shown view with this id in any window (the player's controls are pop-up windows). */
    static View shown(int id) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object windows = global.getMethod("getInstance").invoke(null);
            for (String name : (String[]) global.getMethod("getViewRootNames").invoke(windows)) {
                View view = ((View) global.getMethod("getRootView", String.class).invoke(windows, name)).findViewById(id);
                if (view != null && view.isShown()) {
                    return view;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the player until its controls show (as a user taps again); the control with this id. */
    static View showing(Activity on, int id) {
        Steps.until(() -> {
            if (shown(id) == null) {
                touch(on.findViewById(R.id.surface_cleanscreen), 100, 100, 0);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            return shown(id) != null;
        });
        return shown(id);
    }

    /** The screen as Android builds it again from its saved state (a display setting changed, or the process was restored). */
    Activity rebuild(Activity activity) {
        return opened(activity).recreate().get();
    }

    /** PlayerActivity as a home tile opens it (GeneralMediaAdapter.onMedia). */
    Activity detail(String id, int column, int meta, String title) {
        MediaBean bean = new MediaBean();
        bean.setId(id);
        bean.setColumnId(column);
        bean.setTitle(title);
        bean.setMeta(meta);
        return start(new Intent(app(), PlayerActivity.class).putExtra(PlayerActivity.MEDIABEAN, bean));
    }

    /** The players add each URL they are handed to played, and play for that long. */
    static void record(List<String> played, int duration) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(url(source));
            // The renderer reports its first frame as soon as it plays.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
            info.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    /** The URL a player was handed. */
    static String url(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** As the window does once it shows them: each player's surface is created, once. */
    static void showSurfaces(View view, Set<SurfaceView> shown) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            if (shown.add((SurfaceView) view)) {
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** Waits until the players were last handed a URL with all these parts, showing their surfaces as they come. */
    String played(Activity on, String... parts) {
        Steps.until(() -> {
            showSurfaces(on.getWindow().getDecorView(), shown);
            String url = lastPlayed();
            return url != null && java.util.Arrays.stream(parts).allMatch(url::contains);
        });
        return lastPlayed();
    }

    String lastPlayed() {
        return played.isEmpty() ? null : played.get(played.size() - 1);
    }

    /** The text of the last toast (SWToast shows it in its own text view). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Whether the view is, or holds, a text view whose text contains this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A finger on the player: a tap where it is, or a drag up by dy from there. */
    static void touch(View view, float x, float y, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; dy != 0 && step <= 5; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 20, android.view.MotionEvent.ACTION_MOVE, x, y - dy * step / 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** What the renderer reports when asked (AVTransport action with one output). */
    static Object ask(org.fourthline.cling.model.meta.Service transport, String action, String output) {
        org.fourthline.cling.model.action.ActionInvocation invocation = new org.fourthline.cling.model.action.ActionInvocation(transport, action);
        transport.invoke(invocation);
        return invocation.getOutput(output);
    }

    /** A TV on the network: a media renderer with this AVTransport and a RenderingControl. */
    static org.fourthline.cling.model.meta.Device tv(String udn, String name, org.fourthline.cling.model.meta.Service transport) {
        return new org.fourthline.cling.model.meta.Device(udn, new org.fourthline.cling.model.types.UDADeviceType("MediaRenderer"),
                new org.fourthline.cling.model.meta.DeviceDetails(name), transport,
                new org.fourthline.cling.model.meta.Service(new org.fourthline.cling.model.types.UDAServiceType("RenderingControl")));
    }

    /** The TV plays, the address it was handed holding this part. */
    static void playsOnTv(org.fourthline.cling.model.meta.Service transport, String part) {
        Steps.until(() -> "PLAYING".equals(ask(transport, "GetTransportInfo", "CurrentTransportState"))
                && ((String) ask(transport, "GetPositionInfo", "TrackURI")).contains(part));
    }

    /** What QQ hands back for each share from now on, QQ answering as that account. */
    static List<Map<String, Object>> qqShares(String id, String name) {
        List<Map<String, Object>> shared = new CopyOnWriteArrayList<>();
        ShareSDK.answerAs(QQ.NAME, id, name);
        ShareSDK.getPlatform(QQ.NAME).setPlatformActionListener(collecting(shared));
        return shared;
    }

    /** A share listener that keeps what each completed share hands back. */
    static PlatformActionListener collecting(List<Map<String, Object>> shared) {
        return new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> values) {
                shared.add(values);
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        };
    }
}
