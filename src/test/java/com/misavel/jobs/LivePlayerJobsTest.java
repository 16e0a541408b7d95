package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvatix.dlna.service.ClingUpnpService;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.widget.style.GeneralMediaView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import start.Steps;

/** Live jobs inside the player of the newer app (switching channel, a channel's guide by day, booking), reached from the launcher through the Live tab's channel list. */
public class LivePlayerJobsTest extends LauncherPathJobs {
    /** Every URL the player stand-ins hand to Android's MediaPlayer. */
    private final List<String> played = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Set<android.view.SurfaceView> shown = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The databases the process opened are let go as well (each test's application has files of its own). */
    @After
    public void releaseDatabases() throws ReflectiveOperationException {
        for (String name : new String[] {"mInstance", "mDefaultInstance"}) {
            java.lang.reflect.Field db = com.misavel.base.db.DBManager.class.getDeclaredField(name);
            db.setAccessible(true);
            db.set(null, null);
        }
    }

    /** Live tab → "more" on the channel row → the channel list → the channel: its player page. */
    private Activity player(String channel) {
        Activity main = main();
        // Nothing plays before the player page: from here the players record what they are handed.
        PlayerJobs.record(played, 60000);
        // The player binds the DLNA service, as Android would start it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), ClingUpnpService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), ClingUpnpService.class),
                Robolectric.buildService(ClingUpnpService.class).create().get().onBind(null));
        Steps.tap(main.findViewById(R.id.rb_live));
        View content = main.findViewById(R.id.content);
        until(main, () -> child(content, GeneralMediaView.class) != null && find(child(content, GeneralMediaView.class), "全部频道") != null);
        Steps.tap(clickable(find(child(content, GeneralMediaView.class), "更多")));
        Activity live = open(Steps.nextActivity(main));
        until(live, () -> find(live.findViewById(R.id.media_recycleview), channel) != null);
        Steps.tap(clickable(find(live.findViewById(R.id.media_recycleview), channel)));
        return open(Steps.nextActivity(live));
    }

    /** The device's clock is set to a zone where it is mid-morning, so today's guide has programmes still to come. */
    private static void morning() {
        int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        int offset = Math.floorMod(9 - hour + 12, 24) - 12;
        // A zone of the time-zone data (Etc/GMT-11 is UTC+11), which android.text.format.Time also knows.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
        // The framework's clock (android.text.format.DateUtils.isToday reads it) reads the real date as well.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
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

    /** Waits until the player was last handed a URL with all these parts, showing its surfaces as they come. */
    private String played(Activity on, String... parts) {
        until(on, () -> {
            PlayerJobs.showSurfaces(on.getWindow().getDecorView(), shown);
            String url = played.isEmpty() ? null : played.get(played.size() - 1);
            return url != null && java.util.Arrays.stream(parts).allMatch(url::contains);
        });
        return played.get(played.size() - 1);
    }

    /** Waits until the player was last handed a URL that passes the check, showing its surfaces as they come. */
    private String played(Activity on, java.util.function.Predicate<String> check) {
        until(on, () -> {
            PlayerJobs.showSurfaces(on.getWindow().getDecorView(), shown);
            return !played.isEmpty() && check.test(played.get(played.size() - 1));
        });
        return played.get(played.size() - 1);
    }

    /** The guide's rows with that state, the list scrolled to that programme first, as the user scrolls it. */
    private static List<View> programmes(Activity player, int at, String state) {
        ((RecyclerView) player.findViewById(R.id.rv_content)).scrollToPosition(at);
        Steps.until(() -> true);
        return programmes(player, state);
    }

    /** A finger tap on the view. */
    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** The shown view with that id in any window on screen (the activity's and its pop-ups). */
    private static View onScreen(int id) {
        try {
            java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : new ArrayList<View>((List<View>) views.get(android.view.WindowManagerGlobal.getInstance()))) {
                View found = root.findViewById(id);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the player for its controls, and that control. The player tells a tap from a double tap by the real clock: taps half a second apart. */
    private static void control(Activity player, int id) {
        for (int tries = 0; onScreen(id) == null && tries < 5; tries++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            tap(player.findViewById(R.id.surface_cleanscreen));
            for (int step = 0; step < 10 && onScreen(id) == null; step++) {
                Steps.until(() -> true);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
        }
        until(player, () -> onScreen(id) != null);
        Steps.tap(onScreen(id));
        Steps.until(() -> true);
    }

    /** Opens the player's channel list and taps that group, then that channel. */
    private static void channel(Activity player, String group, String channel) {
        control(player, R.id.player_ctrl_top_tvlist);
        until(player, () -> onScreen(R.id.recycler_view_tv_channel) != null && find(onScreen(R.id.recycler_view_tv_channel), group) != null);
        Steps.tap(clickable(find(onScreen(R.id.recycler_view_tv_channel), group)));
        until(player, () -> find(onScreen(R.id.recycler_view_tv_content), channel) != null);
        Steps.tap(clickable(find(onScreen(R.id.recycler_view_tv_content), channel)));
        Steps.until(() -> true);
    }

    @Test
    public void switchChannelInThePlayer() {
        Activity player = player("新闻频道");
        played(player, "/4001_1.m3u8", "sid=4001");
        // A channel's page shows no play count.
        assertTrue(!player.findViewById(R.id.play_count_content).isShown());
        // Full screen, where the controls hold the channel list; 卫视 → 电影频道: the player switches to that channel, live.
        control(player, R.id.player_ctrl_bottom_fullscreen);
        channel(player, "卫视", "电影频道");
        played(player, url -> url.contains("/4002_1.m3u8") && url.contains("sid=4002") && !url.contains("playseek"));
        assertTrue(onScreen(R.id.recycler_view_tv_content) == null);
        // Tapping the channel already playing changes nothing.
        int before = played.size();
        channel(player, "卫视", "电影频道");
        assertEquals(before, played.size());
        // 央视 → 新闻频道: back to the first channel.
        channel(player, "央视", "新闻频道");
        played(player, "/4001_1.m3u8", "sid=4001");
    }

    @Test
    public void channelGuideByDay() {
        morning();
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        Activity player = player("新闻频道");
        played(player, url -> url.contains("sid=4001") && !url.contains("playseek"));
        // Today's first two programmes (two hours each from midnight) from the guide: the channel from their start to end.
        until(player, () -> programmes(player, 0, "回看").size() >= 2);
        Steps.tap(programmes(player, 0, "回看").get(0));
        played(player, "/4001_1.m3u8", "sid=4001", "playseek=" + today + "-" + (today + 7200));
        Steps.tap(programmes(player, 0, "回看").get(1));
        played(player, "sid=4001", "playseek=" + (today + 7200) + "-" + (today + 14400));
        // "直播中" goes back to the live channel.
        Steps.tap(programmes(player, 4, "直播中").get(0));
        played(player, url -> url.contains("sid=4001") && !url.contains("playseek"));

        // Yesterday's tab, with yesterday's weekday: its programmes are all past.
        java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
        View tab = clickable(find(player.findViewById(R.id.rv_time), yesterday.format(java.time.format.DateTimeFormatter.ofPattern("MM-dd"))));
        assertEquals(player.getResources().getStringArray(R.array.day)[yesterday.getDayOfWeek().getValue() % 7], text(tab, R.id.tv_day));
        Steps.tap(tab);
        until(player, () -> programmes(player, 0, "直播中").isEmpty() && programmes(player, 0, "回看").size() >= 2
                && "00:00".equals(text(programmes(player, 0, "回看").get(0), R.id.tv_time)));
        // Not a VIP: an older catch-up is refused, and nothing new reaches the player.
        int before = played.size();
        Steps.tap(programmes(player, 0, "回看").get(1));
        until(player, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && PlayerJobs.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该回看仅限VIP会员！"));
        assertEquals(before, played.size());
        ShadowDialog.getLatestDialog().dismiss();
        // Once a VIP (an order of the month product), it plays: yesterday's 02:00 to 04:00.
        server.misavel.recordOrder(Parameter.getUser(), "9901", 30);
        com.misavel.activity.personal.VipManager.startGetOrder(Parameter.getUser());
        Steps.until(com.misavel.activity.personal.VipManager::isVip);
        Steps.tap(programmes(player, 0, "回看").get(1));
        played(player, "sid=4001", "playseek=" + (today - 86400 + 7200) + "-" + (today - 86400 + 14400));
    }

    @Test
    public void bookAProgramme() throws Exception {
        morning();
        Activity player = player("新闻频道");
        until(player, () -> programmes(player, "预约").size() >= 2);
        // Book two coming programmes of the channel (the list is bound again after each tap).
        String firstTitle = text(programmes(player, "预约").get(0), R.id.tv_title);
        Steps.tap(programmes(player, "预约").get(0));
        until(player, () -> "节目单预约成功！".equals(PlayerJobs.toast()) && bookings().containsKey(firstTitle));
        String secondTitle = text(programmes(player, "预约").get(0), R.id.tv_title);
        Steps.tap(programmes(player, "预约").get(0));
        until(player, () -> bookings().containsKey(secondTitle) && programmes(player, "已预约").size() == 2);
        String firstAt = bookings().get(firstTitle).split("@")[0];
        assertTrue(bookings().get(firstTitle), bookings().get(firstTitle).endsWith("@4001"));
        android.app.AlarmManager alarms = (android.app.AlarmManager) player.getSystemService(android.content.Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // Tapping a booked one again cancels it: its row and its reminder go.
        Steps.tap(programmes(player, "已预约").get(1));
        until(player, () -> "取消预约成功！".equals(PlayerJobs.toast()) && !bookings().containsKey(secondTitle));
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
