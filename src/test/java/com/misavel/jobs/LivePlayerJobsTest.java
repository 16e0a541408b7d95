package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.base.upgrade.UpgradeService;
import com.cyvatix.dlna.service.ClingUpnpService;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SplashActivity;
import com.misavel.activity.vod.PlayerActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.Steps;

/** Live jobs inside the player of the newer app (B5; B3 and B4 need the player itself, left), reached from the launcher through the Live tab's channel list. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerJobsTest {
    private static LocalServer server;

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

    /** Launcher → splash (guide) → MainActivity, as StartTest goes; the players get a stream length. */
    private Activity main() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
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
        // The player binds the DLNA service, as Android would start it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), ClingUpnpService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), ClingUpnpService.class),
                Robolectric.buildService(ClingUpnpService.class).create().get().onBind(null));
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

    /** Live tab → "more" on the channel row → the channel list → the channel: its player page. */
    private Activity player(String channel) {
        Activity main = main();
        main.findViewById(R.id.rb_live).performClick();
        View content = main.findViewById(R.id.content);
        until(main, () -> child(content, GeneralMediaView.class) != null && find(child(content, GeneralMediaView.class), "全部频道") != null);
        clickable(find(child(content, GeneralMediaView.class), "更多")).performClick();
        Activity live = open(Steps.nextActivity(main));
        until(live, () -> find(live.findViewById(R.id.media_recycleview), channel) != null);
        clickable(find(live.findViewById(R.id.media_recycleview), channel)).performClick();
        return open(Steps.nextActivity(live));
    }

    /** The device's clock is set to a zone where it is mid-morning, so today's guide has programmes still to come. */
    private static void morning() {
        int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        int offset = Math.floorMod(9 - hour + 12, 24) - 12;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
    }

    /** The guide rows of the player page shown with that state ("预约", "已预约", "回看", "直播中"). */
    private static List<View> programmes(Activity player, String state) {
        RecyclerView list = player.findViewById(R.id.rv_content);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_state)).getText().toString().equals(state)) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The text of the app's last toast (its own text view). */
    private static String toast() {
        android.widget.Toast shown = ShadowToast.getLatestToast();
        return shown == null ? null : ((android.widget.TextView) shown.getView()).getText().toString();
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Start times of the bookings the shared database holds, by programme. */
    private static java.util.Map<String, String> bookings() {
        java.util.Map<String, String> rows = new java.util.HashMap<>();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("dbs__dffaauulltt__dbb.db").getPath(), null, 0);
        try (android.database.Cursor c = db.rawQuery("select * from subscribe_mediabean", null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(c.getColumnIndexOrThrow("subtitle")), c.getString(c.getColumnIndexOrThrow("subscribe_time")) + "@" + c.getString(c.getColumnIndexOrThrow("media_id")));
            }
        }
        return rows;
    }

    @Test
    public void B5() throws Exception {
        morning();
        Activity player = player("新闻频道");
        until(player, () -> programmes(player, "预约").size() >= 2);
        // Book two coming programmes of the channel (the list is bound again after each tap).
        String firstTitle = text(programmes(player, "预约").get(0), R.id.tv_title);
        programmes(player, "预约").get(0).performClick();
        until(player, () -> "节目单预约成功！".equals(toast()) && bookings().containsKey(firstTitle));
        String secondTitle = text(programmes(player, "预约").get(0), R.id.tv_title);
        programmes(player, "预约").get(0).performClick();
        until(player, () -> bookings().containsKey(secondTitle) && programmes(player, "已预约").size() == 2);
        String firstAt = bookings().get(firstTitle).split("@")[0];
        assertTrue(bookings().get(firstTitle), bookings().get(firstTitle).endsWith("@4001"));
        android.app.AlarmManager alarms = (android.app.AlarmManager) player.getSystemService(android.content.Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // Tapping a booked one again cancels it: its row and its reminder go.
        programmes(player, "已预约").get(1).performClick();
        until(player, () -> "取消预约成功！".equals(toast()) && !bookings().containsKey(secondTitle));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        assertEquals(Long.parseLong(firstAt), alarm.getTriggerAtMs());
        // At its start the reminder is shown; tapping it opens the player on the channel and drops the booking.
        alarm.operation.send();
        android.app.NotificationManager notes = (android.app.NotificationManager) player.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        until(player, () -> shadowOf(notes).getAllNotifications().size() == 1);
        android.app.Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("预约观看:" + firstTitle, shadowOf(note).getContentTitle().toString());
        note.contentIntent.send();
        Intent opened = Steps.nextActivity(player);
        while (opened.getComponent() == null) { // the system's permission request the player made before
            opened = Steps.nextActivity(player);
        }
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4001", ((MediaBean) opened.getSerializableExtra("MediaBean")).getId());
        assertTrue(bookings().isEmpty());
    }
}
