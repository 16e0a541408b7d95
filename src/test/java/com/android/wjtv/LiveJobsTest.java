package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.wjtv.activity.HomeFragment;
import com.android.wjtv.activity.LiveFragment;
import com.android.wjtv.activity.Live.AppointmentActivity;
import com.android.wjtv.activity.home.model.DataBean;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.search.SearchActivity;
import com.android.wjtv.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import start.LocalServerTest;
import start.Steps;

/**
 * The live jobs of the older app against the local server: channels by region, live play, a past
 * programme from the guide, a reminder from the guide, and the trailer page.
 */
public class LiveJobsTest extends LocalServerTest {
    private static TimeZone zone;

    @BeforeClass
    public static void keepZone() {
        zone = TimeZone.getDefault();
    }

    @AfterClass
    public static void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the clock of app and server (one JVM) at 10 o'clock local, so today's guide has past, live and coming rows. */
    @Before
    public void tenOClock() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(10 - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @Test
    public void channelsByRegion() {
        MainActivity live = liveTab();
        ListView regions = live.findViewById(R.id.list_location);
        ListView channels = live.findViewById(R.id.list_tv);
        assertEquals("央视 卫视 本地", texts(regions, R.id.tv_name));
        // the first region's channels load by themselves, each with its logo and the programmes now and next
        assertEquals("综合频道 体育频道", texts(channels, R.id.tv_name));
        View row = channels.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.nowepg_tv)).getText().toString().startsWith("08:00 "));
        assertTrue(((TextView) row.findViewById(R.id.nextepg_tv)).getText().toString().startsWith("12:00 "));
        // the programmes' times read on the screen's background
        int screen = ((ColorDrawable) live.getWindow().getDecorView().getBackground()).getColor();
        for (int id : new int[] {R.id.nowepg_tv, R.id.nextepg_tv}) {
            assertTrue(ColorUtils.calculateContrast(((TextView) row.findViewById(id)).getCurrentTextColor(), screen) >= 4.5);
        }
        Steps.until(() -> ((ImageView) channels.getChildAt(1).findViewById(R.id.tv_signimage)).getDrawable() != null);

        Steps.tapItem(regions, 1);
        Steps.until(() -> texts(channels, R.id.tv_name).equals("江南卫视 东海卫视"));
        TextView picked = regions.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals(live.getResources().getColor(R.color.red), picked.getCurrentTextColor());

        Steps.tap(channels.getChildAt(0));
        Intent play = shadowOf(live).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());

        // the search field as the home tab's: its word and picture read on it, at the home bar's sizes with history and
        // download; a tap opens search
        View home = HomeBrowseJobsTest.fragment(live, HomeFragment.class).getView();
        View tab = HomeBrowseJobsTest.fragment(live, LiveFragment.class).getView();
        ViewGroup field = tab.findViewById(R.id.search_layout);
        TextView word = field.getChildCount() == 1 ? (TextView) field.getChildAt(0) : null;
        assertTrue(word != null && word.isShown() && live.getString(R.string.search_key).equals(word.getText().toString())
                && word.getCompoundDrawables()[0] != null && ColorUtils.calculateContrast(word.getCurrentTextColor(),
                        ((GradientDrawable) field.getBackground()).getColor().getDefaultColor()) >= 4.5);
        for (int id : new int[] {R.id.search_layout, R.id.image_home_history, R.id.image_home_download}) {
            View mine = tab.findViewById(id);
            View theirs = home.findViewById(id);
            assertEquals(theirs.getWidth() + "x" + theirs.getHeight(), mine.getWidth() + "x" + mine.getHeight());
        }
        Steps.tap(field);
        assertEquals(SearchActivity.class.getName(), Steps.nextActivity(live).getComponent().getClassName());
    }

    @Test
    public void livePlay() {
        // from the live tab with the channel bean, and by id as the home carousel opens it
        MyApplication.getScreenSize(RuntimeEnvironment.getApplication()); // as Welcome does
        MainActivity live = liveTab();
        ListView channels = live.findViewById(R.id.list_tv);
        Steps.tap(channels.getChildAt(0));
        ActivityController<LivePlayActivity> screen = Robolectric.buildActivity(LivePlayActivity.class,
                shadowOf(live).getNextStartedActivity()).setup();
        LivePlayActivity first = screen.get();
        LivePlayActivity byId = play("c4");
        for (Object[] c : new Object[][] {{first, "c1", "综合频道", "15820"}, {byId, "c4", "东海卫视", "8730"}}) {
            LivePlayActivity activity = (LivePlayActivity) c[0];
            Steps.until(() -> playing(activity) != null && text(activity, R.id.livepeoplenum_tv).length() > 0);
            assertEquals(c[2], text(activity, R.id.title_tv));
            assertEquals(c[3] + "人在看", text(activity, R.id.livepeoplenum_tv));
            // the 超清 stream of the three qualities
            assertTrue(playing(activity), playing(activity).endsWith("/hls/" + c[1] + "/1080/online.m3u8"));
            // seven day tabs, today last and underlined
            ListView days = activity.findViewById(R.id.time_listview);
            assertEquals(7, days.getAdapter().getCount());
            for (int i = 0; i < 7; i++) {
                View tab = days.getAdapter().getView(i, null, days);
                assertEquals(i == 6 ? View.VISIBLE : View.INVISIBLE, tab.findViewById(R.id.line).getVisibility());
            }
            // today's guide with the 08:00 programme highlighted as live
            ListView guide = activity.findViewById(R.id.epg_listview);
            Steps.until(() -> guide.getAdapter().getCount() == 8 && colour(guide, 1) != colour(guide, 0));
            assertEquals(activity.getResources().getColor(R.color.player_set_yellow), colour(guide, 1));
            assertEquals("直播中", label(guide, 1).getText().toString());
            // the live programme's name and its label read on the label's fill, which lies under the name (3:1: the
            // fill also carries the live name in black while a past programme plays)
            TextView now = Steps.row(guide, 1).findViewById(R.id.epgname_tv);
            assertTrue(reads(now, label(guide, 1), 3) && reads(label(guide, 1), label(guide, 1), 3));
        }
        // a channel id the server does not know: its message, nothing plays
        LivePlayActivity unknown = play("c9");
        Steps.until(() -> "频道不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(playing(unknown));

        // the player takes the video area its controller sizes, its bar whole; so in full screen after the turn
        DetailJobsTest.playerWhole(first, R.id.playercontrol);
        DetailJobsTest.fullScreen(screen);
        DetailJobsTest.playerWhole(first, R.id.playercontrol);
        // the full-screen guide: every label reads on its fill
        assertTrue(fullScreenGuide(first).contains("正在直播"));
        // the quality: 高清 picked in the bar's list of the three
        Steps.tap(first.findViewById(R.id.flows_tv));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup qualities = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main);
        assertEquals("高清", ((TextView) qualities.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        Steps.tap(qualities.getChildAt(1));
        assertTrue(playing(first), playing(first).endsWith("/hls/c1/720/online.m3u8"));
        assertEquals("高清", text(first, R.id.flows_tv));
    }

    /** Whether the words (the label's own, or others lying on it) read on the label's fill at this ratio. */
    private static boolean reads(TextView words, TextView label, double ratio) {
        Rect on = new Rect();
        Rect fill = new Rect();
        words.getGlobalVisibleRect(on);
        label.getGlobalVisibleRect(fill);
        int colour = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
        return (words == label || fill.contains(on)) && ColorUtils.calculateContrast(words.getCurrentTextColor(), colour) >= ratio;
    }

    /** Opens the full-screen guide and checks each label shown on its fill: 正在直播 at 6:1, the others at 4.5:1. */
    private static List<String> fullScreenGuide(LivePlayActivity activity) {
        Steps.tap(activity.findViewById(R.id.select_tv));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tiles = ShadowDialog.getLatestDialog().findViewById(R.id.epg_listview);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView flag = tiles.getChildAt(i).findViewById(R.id.liveflag_tv);
            labels.add(flag.getText().toString());
            assertTrue(labels.toString(), reads(flag, flag, "正在直播".equals(flag.getText().toString()) ? 6 : 4.5));
        }
        ShadowDialog.getLatestDialog().dismiss();
        return labels;
    }

    /** Whether every row's name and label read at 3:1 on the label's fill, which lies under the name. */
    private static boolean rowsRead(ListView guide) {
        for (int i = 0; i < guide.getAdapter().getCount(); i++) {
            TextView name = Steps.row(guide, i).findViewById(R.id.epgname_tv);
            if (!reads(name, label(guide, i), 3) || !reads(label(guide, i), label(guide, i), 3)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void pastProgrammeFromGuide() throws Exception {
        MyApplication.getScreenSize(RuntimeEnvironment.getApplication()); // as Welcome does
        LivePlayActivity activity = play("c2");
        ListView guide = activity.findViewById(R.id.epg_listview);
        Steps.until(() -> playing(activity) != null && guide.getAdapter().getCount() == 8);
        // today's 06:00 programme, then yesterday's 12:00 one from the day before's tab
        Steps.tap(label(guide, 0));
        assertEquals(review("c2", 0, "06:00", "08:00"), playing(activity));
        // the picked name and label in yellow, the live name in black beside its yellow label: all read on their fills
        assertTrue(rowsRead(guide));
        ListView days = activity.findViewById(R.id.time_listview);
        Steps.tap(Steps.row(days, 5));
        assertEquals("回看", label(guide, 7).getText().toString());
        Steps.tap(label(guide, 2));
        assertEquals(review("c2", -1, "12:00", "14:00"), playing(activity));
        // prepared, the bar keeps the day: dragged into yesterday's first hour it looks back from that hour and minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(playing(activity));
        mp.prepare();
        shadowOf((VideoView) activity.findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(mp);
        SeekBar bar = activity.findViewById(R.id.seekbar);
        Steps.until(() -> bar.isShown() && bar.getMax() == 86400);
        float x = bar.getPaddingLeft() + 2, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        String minute = String.format("00:%02d", bar.getProgress() / 60);
        assertTrue(playing(activity), playing(activity).contains("starttime=" + at(-1, minute) / 1000 + "&"));
    }

    @Test
    public void bookAndCancelReminderFromGuide() {
        MyApplication.getScreenSize(RuntimeEnvironment.getApplication()); // as Welcome does
        ActivityController<LivePlayActivity> screen = screen("c3");
        LivePlayActivity activity = screen.get();
        ListView guide = activity.findViewById(R.id.epg_listview);
        Steps.until(() -> guide.getAdapter() != null && guide.getAdapter().getCount() == 8);
        assertEquals("预约", label(guide, 2).getText().toString());
        Steps.tap(label(guide, 2));
        nextMillisecond();
        Steps.tap(label(guide, 3));
        assertEquals("已预约", label(guide, 2).getText().toString());
        // 已预约 in yellow and the name in black share the label's fill: the grey that gives both the most, 3.5:1 or more
        TextView booked = Steps.row(guide, 2).findViewById(R.id.epgname_tv);
        assertTrue(reads(booked, label(guide, 2), 3.5) && reads(label(guide, 2), label(guide, 2), 3.5));
        List<String[]> rows = appointments();
        assertEquals(2, rows.size());
        assertEquals(at(0, "12:00"), alarmFor(rows.get(0)[1]).getTriggerAtMs());
        assertEquals(at(0, "14:00"), alarmFor(rows.get(1)[1]).getTriggerAtMs());

        // cancelling the 12:00 one leaves the 14:00 one, booked and reminded
        Steps.tap(label(guide, 2));
        assertEquals("预约", label(guide, 2).getText().toString());
        assertEquals(rows.get(1)[0], appointments().get(0)[0]);
        assertEquals(1, appointments().size());
        assertNull(alarmFor(rows.get(0)[1]));
        assertEquals(at(0, "14:00"), alarmFor(rows.get(1)[1]).getTriggerAtMs());
        // in full screen the 14:00 one's 已预约 in red reads on the guide's near-black fill
        DetailJobsTest.fullScreen(screen);
        assertTrue(fullScreenGuide(activity).contains("已预约"));
    }

    @Test
    public void trailerPage() {
        // Home → the trailer section's 星光演唱会 (tomorrow 06:00), then the final, the day after at 06:00
        // with no screen size (another test may have set it), so home's carousel has no height and the trailer section is
        // in sight: the loop below finds no section to scroll to, MyBaseAdapter.getItem giving null
        MyApplication.width = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
        Steps.until(() -> sections.getAdapter().getCount() > 2);
        // the trailer section is scrolled into view, below the carousel
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            Object section = sections.getAdapter().getItem(i);
            if (section instanceof DataBean && "最新预告".equals(((DataBean) section).name)) {
                sections.setSelection(i);
            }
        }
        Steps.until(() -> withText(main.getWindow().getDecorView(), "星光演唱会") != null);
        Steps.tap(clickable(withText(main.getWindow().getDecorView(), "星光演唱会")));
        Intent t1 = shadowOf(main).getNextStartedActivity();
        Activity concert = Robolectric.buildActivity(AppointmentActivity.class, t1).setup().get();
        Activity finale = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(main, AppointmentActivity.class).putExtra("cid", "t2")).setup().get();
        Object[][] cases = {{concert, "星光演唱会", "江南卫视", 1}, {finale, "足球联赛决赛", "体育频道", 2}};
        for (Object[] c : cases) {
            Activity page = (Activity) c[0];
            Steps.until(() -> text(page, R.id.second_tv).length() > 0);
            assertEquals(c[1], text(page, R.id.programname_tv));
            long announce = at((Integer) c[3], "06:00") / 1000;
            assertEquals(c[2] + " " + new SimpleDateFormat("MM-dd HH:mm").format(announce * 1000),
                    text(page, R.id.programtime_tv));
            long shown = Long.parseLong(text(page, R.id.day_tv)) * 86400 + Long.parseLong(text(page, R.id.hour_tv)) * 3600
                    + Long.parseLong(text(page, R.id.mintue_tv)) * 60 + Long.parseLong(text(page, R.id.second_tv));
            assertTrue(Math.abs(announce - System.currentTimeMillis() / 1000 - shown) <= 2);
            Steps.tap(page.findViewById(R.id.appoint_btn));
            assertEquals("已预约", text(page, R.id.appoint_btn));
            nextMillisecond();
        }
        List<String[]> rows = appointments();
        assertEquals("t1", rows.get(0)[0]);
        assertEquals(at(1, "06:00"), alarmFor(rows.get(0)[1]).getTriggerAtMs());
        assertEquals(at(2, "06:00"), alarmFor(rows.get(1)[1]).getTriggerAtMs());

        // cancelling the concert takes its reminder away too
        Steps.tap(concert.findViewById(R.id.appoint_btn));
        assertEquals("预约", text(concert, R.id.appoint_btn));
        assertEquals("t2", appointments().get(0)[0]);
        assertEquals(1, appointments().size());
        assertNull(alarmFor(rows.get(0)[1]));
    }

    // ---- helpers ----

    /** MainActivity with the Live tab picked and the first region's channels loaded. */
    private static MainActivity liveTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(((ViewGroup) main.findViewById(R.id.menu_layout)).getChildAt(1));
        Steps.until(() -> main.findViewById(R.id.list_tv) != null
                && ((ListView) main.findViewById(R.id.list_tv)).getChildCount() > 0);
        return main;
    }

    /** Lets the clock move on: a reminder's push id is the time of the tap, and two taps are never in one millisecond. */
    private static void nextMillisecond() {
        long now = System.currentTimeMillis();
        Steps.until(() -> System.currentTimeMillis() > now);
    }

    private static LivePlayActivity play(String channelId) {
        return screen(channelId).get();
    }

    private static ActivityController<LivePlayActivity> screen(String channelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
                .putExtra(LivePlayActivity.CHANNELID, channelId);
        return Robolectric.buildActivity(LivePlayActivity.class, intent).setup();
    }

    /** The stream the player was handed, or null. */
    private static String playing(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoview)).getVideoURIString();
    }

    /** The look-back stream of a programme: its start and end in epoch seconds appended. */
    private static String review(String channel, int day, String start, String end) {
        return "http://ws.video.example/hls/" + channel + "/reviewlist.m3u8?starttime=" + at(day, start) / 1000
                + "&endtime=" + at(day, end) / 1000 + "&find=0";
    }

    private static long at(int days, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A row as the list shows it now, scrolled into sight. */
    private static TextView label(ListView guide, int position) {
        return Steps.row(guide, position).findViewById(R.id.liveflag_tv);
    }

    private static int colour(ListView guide, int position) {
        return ((TextView) Steps.row(guide, position).findViewById(R.id.epgname_tv)).getCurrentTextColor();
    }

    private static String texts(ListView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i > 0 ? " " : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        return view.hasOnClickListeners() ? view : clickable((View) view.getParent());
    }

    /** The live_appointment rows (f_id, nid) in the order they were booked. */
    private static List<String[]> appointments() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = MyApplication.helper.getReadableDatabase().rawQuery("select f_id, nid from live_appointment", null)) {
            while (c.moveToNext()) {
                rows.add(new String[] {c.getString(0), c.getString(1)});
            }
        }
        return rows;
    }

    /** The local notification booked under the push id, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(String nid) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (("jpush-local:" + nid).equals(shadowOf(alarm.operation).getSavedIntent().getDataString())) {
                return alarm;
            }
        }
        return null;
    }
}
