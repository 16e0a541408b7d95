/*
 * Drives each page of the app's Me tab end to end under Robolectric against the local server. Each
 * test seeds state first: favourites on the server, watch history, download and appointment rows
 * in local stores, or cache files. It then walks from Welcome to MainActivity's Me tab and opens
 * the page by tapping its row. Finally it checks the rows, the intents their taps start, swipe and
 * edit-mode deletions, and what the server or database holds afterwards. logIn runs before every
 * test, and the private helpers turn Steps calls into single user gestures.
 */
package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.wjtv.activity.Live.AppointmentActivity;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.home.LocalVideoPlayAcitivty;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.me.AboutUsActivity;
import com.android.wjtv.activity.me.AppointmentHistoryActivity;
import com.android.wjtv.activity.me.CollectionActivity;
import com.android.wjtv.activity.me.DownloadsActivity;
import com.android.wjtv.activity.me.Login;
import com.android.wjtv.activity.me.OpenVipActivity;
import com.android.wjtv.activity.me.OpenVipOne;
import com.android.wjtv.activity.me.SettingActivity;
import com.android.wjtv.activity.me.UerFeedbackActivity;
import com.android.wjtv.activity.me.WatchHistoryActivity;
import com.android.wjtv.activity.me.model.LoginBiz;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.service.DownloadService;
import com.android.wjtv.utils.DownloadUtils;
import com.android.wjtv.utils.db.AppointmentDBDao;
import com.android.wjtv.utils.db.DownloadDao;
import com.android.wjtv.utils.db.WatchHistoryDao;
import com.android.wjtv.view.player.VideoPlayerController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import start.LocalServerTest;
import start.Screen;
import start.Steps;

/**
 * The older app's "Me" jobs, each from the launcher path
 * (Welcome → MainActivity → Me tab → row) against the local server, with a user registered by SMS code and
 * logged in through LoginBiz.
 */
public class MeJobsTest extends LocalServerTest {
    /**
     * Credentials for the account that logIn registers by SMS code and then logs in with; the
     * feedback test relies on the same pair when it calls logIn again.
     */
    private static final String PHONE = "13912345678";
    private static final String PASSWORD = "pw1234";
    /**
     * Set in logIn, which JUnit runs before each test, so every helper and test can use it.
     */
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambdas can only capture effectively final locals; each
        // callback flips it and Steps.until polls it.
        boolean[] done = new boolean[1];
        // Registration runs only when the server has no account for the phone, and it needs the
        // check code requested first (type 1).
        if (server.wjtv.account(PHONE) == null) {
            LoginBiz.getInstance().getCheckCode(app, PHONE, 1, (status, code, bean) -> done[0] = status == 0);
            Steps.until(() -> done[0]);
            // Reset before the next request, otherwise the following Steps.until would return at
            // once on the previous step's success.
            done[0] = false;
            LoginBiz.getInstance().regist(app, PHONE, PASSWORD, (status, msg, bean) -> done[0] = status == 0);
            Steps.until(() -> done[0]);
            done[0] = false;
        }
        // Login reports success as status 200, while the check-code and register callbacks above
        // treat 0 as success.
        LoginBiz.getInstance().login(app, PHONE, PASSWORD, (status, msg, bean) -> done[0] = status == 200);
        Steps.until(() -> done[0]);
    }

    /** Launcher → MainActivity (guide already seen) → the Me tab. */
    private MainActivity meTab() {
        Utils.saveData(app, "guide", "1");
        // Steps.nextActivity takes the intent Welcome started, and MainActivity is built from it
        // so the launcher path is followed rather than started directly.
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Steps.nextActivity(welcome)).setup().get();
        // The third child of menu_layout is the Me tab.
        Steps.tap(((LinearLayout) main.findViewById(R.id.menu_layout)).getChildAt(2));
        // tv_about_us only exists once the Me page is inflated, so its presence marks the tab as
        // ready.
        Steps.until(() -> main.findViewById(R.id.tv_about_us) != null);
        return main;
    }

    /** Clicks the view and opens the activity that click starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, View clicked) throws Exception {
        Steps.tap(clicked);
        // The activity class comes from the started intent's component, so the caller gets
        // whatever the click opened; the unchecked cast only fails where the result is assigned to
        // a different type.
        Intent next = Steps.nextActivity(from);
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    /** Taps the activity's button that reads this text (its layout gives it no id). */
    private static void tapButton(Activity activity, int text) {
        // Searches the whole decor view for a view whose text equals the string resource, using
        // LiveJobsTest's lookup.
        Steps.tap(LiveJobsTest.withText(activity.getWindow().getDecorView(), activity.getString(text)));
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        // Steps.row makes sure the row view exists before tapItem clicks it; the intent returned
        // is the one that tap started.
        Steps.row(list, position);
        Steps.tapItem(list, position);
        return Steps.nextActivity(activity);
    }

    /** The row's swipe menu: its delete button. */
    private static void swipeDelete(ListView list, int position) {
        // The swipe menu is the row's last child, and its first child is the delete button.
        ViewGroup row = (ViewGroup) Steps.row(list, position);
        Steps.tap(((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0));
    }

    private static void select(ListView list, int position) {
        // In edit mode, click_layout inside the row is what toggles the row's selection.
        Steps.tap(Steps.row(list, position).findViewById(R.id.click_layout));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void favourites() throws Exception {
        // Kept so the server's favourite list for this user can be read back after each deletion.
        String uid = MyApplication.userBean.uid;
        boolean[] done = new boolean[1];
        // Pairs of id and type; the type decides the page a row opens, as the taps below check:
        // 1000001 gives MovieDetailActivity, 98 gives PlaybackActivity, 1 gives LivePlayActivity.
        for (String[] item : new String[][] {{"c1", "1"}, {"p1", "98"}, {"m1", "1000001"}, {"s1", "1000002"}}) {
            // Cleared for each item, so the wait below waits for this collect call and not the
            // previous one.
            done[0] = false;
            HomeBiz.getInstance().collect(app, item[0], item[1], "1", (status, msg, bean) -> done[0] = true);
            Steps.until(() -> done[0]);
        }
        MainActivity main = meTab();
        CollectionActivity favs = open(main, main.findViewById(R.id.colltion));
        ListView list = favs.findViewById(R.id.listview);
        // Waits for the adapter and for all four favourites, since the list loads asynchronously.
        Steps.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // newest first: s1, m1, p1, c1
        Intent movie = tap(favs, list, 1);
        assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("m1", movie.getStringExtra("id"));
        assertEquals("1000001", movie.getStringExtra("type"));
        Intent playback = tap(favs, list, 2);
        assertEquals(PlaybackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("p1", playback.getStringExtra("id"));
        // the favourite channel plays its own stream (it asked for /play/null before)
        Intent live = tap(favs, list, 3);
        // Builds the live player from the intent the channel row started, so it gets the same
        // extras the app passed.
        LivePlayActivity player = Robolectric.buildActivity(LivePlayActivity.class, live).setup().get();
        VideoPlayerController control = player.findViewById(R.id.playercontrol);
        // videoUrl is filled asynchronously; the stream path must carry the channel id c1.
        Steps.until(() -> control.videoUrl != null);
        assertTrue(control.videoUrl, control.videoUrl.contains("/hls/c1/"));

        // Row 0 is s1, the newest, so the server keeps c1, p1, m1 in the order they were
        // collected.
        swipeDelete(list, 0);
        Steps.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("c1", "p1", "m1"), server.wjtv.favouriteIds(uid));
        // edit mode: finishing with nothing picked only asks for a pick
        Steps.tap(favs.findViewById(R.id.tv_operation));
        Steps.tap(favs.findViewById(R.id.tv_operation));
        assertEquals("请选择要取消要收藏的选项", ShadowToast.getTextOfLatestToast());
        // Third tap re-enters edit mode; with s1 gone the rows are m1, p1, c1, so selecting rows 0
        // and 1 leaves only c1.
        Steps.tap(favs.findViewById(R.id.tv_operation));
        select(list, 0);
        select(list, 1);
        Steps.tap(favs.findViewById(R.id.tv_operation));
        Steps.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("c1"), server.wjtv.favouriteIds(uid));
        // the channel has no duration: its row shows none, not the one the row showed before
        assertEquals("", ((TextView) Steps.row(list, 0).findViewById(R.id.tv_newstime)).getText().toString());
    }

    @Test
    public void watchHistory() throws Exception {
        // The loop below spins until the clock moves on, so the second entry gets a later
        // timestamp and sorts first (快乐周末 in row 0).
        long before = System.currentTimeMillis();
        WatchHistoryDao.getInstance().addWatchhistory("1000001", 0, "m1", "m1", "img/m1", "长城之上", "vod/m1/0", "61000");
        while (System.currentTimeMillis() == before) {
            Thread.yield();
        }
        // An entry for episode 2, which the row tap must pass on as the position extra.
        WatchHistoryDao.getInstance().addWatchhistory("1000004", 2, "v1", "v1-2", "img/v1", "快乐周末", "vod/v1/2", "5000");
        MainActivity main = meTab();
        WatchHistoryActivity history = open(main, main.findViewById(R.id.watch_history));
        ListView list = history.findViewById(R.id.watchhistory_listview);
        Steps.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("快乐周末", ((TextView) Steps.row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        // Row 0 is v1 at position 2 and row 1 is m1 at position 0; both open MovieDetailActivity
        // for result with request code 1000.
        for (int i = 0; i < 2; i++) {
            Steps.row(list, i);
            Steps.tapItem(list, i);
            // Reading the next started activity consumes it, so the second pass sees the second
            // tap's intent.
            ShadowActivity.IntentForResult detail = shadowOf(history).getNextStartedActivityForResult();
            assertEquals(1000, detail.requestCode);
            assertEquals(MovieDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
            assertEquals(i == 0 ? "v1" : "m1", detail.intent.getStringExtra("id"));
            assertEquals(i == 0 ? 2 : 0, detail.intent.getIntExtra("position", -1));
            assertEquals(i == 0 ? "1000004" : "1000001", detail.intent.getStringExtra("type"));
        }

        // Removes v1, leaving m1 as the only row.
        swipeDelete(list, 0);
        Steps.until(() -> list.getAdapter().getCount() == 1);
        // The first tap enters edit mode and the second finishes it with nothing selected, which
        // only shows the please_choose_item toast.
        Steps.tap(history.findViewById(R.id.tv_operation));
        Steps.tap(history.findViewById(R.id.tv_operation));
        assertEquals(app.getString(R.string.please_choose_item), ShadowToast.getTextOfLatestToast());
        Steps.tap(history.findViewById(R.id.tv_operation));
        select(list, 0);
        Steps.tap(history.findViewById(R.id.tv_operation));
        // Selecting the last row and finishing edit mode empties both the list and the database,
        // and the empty_tv view becomes visible.
        Steps.until(() -> list.getAdapter().getCount() == 0);
        assertTrue(WatchHistoryDao.getInstance().selectWatchhistory().isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_tv).getVisibility());
    }

    /**
     * Queues a download the way the app does, then runs the DownloadService that call started with
     * the intent it was given.
     */
    private long download(String id, String name) {
        LocalVideoBean bean = new LocalVideoBean();
        bean.group_id = id;
        bean.video_id = id;
        bean.video_name = name;
        bean.video_url = "http://api.tvportal.example/vod/" + id + "/0.mp4";
        DownloadUtils.getInstance().download(app, bean);
        // onStartCommand in the service enqueues with DownloadManager and records the id in
        // MyApplication.downloadMap under the video id.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return MyApplication.downloadMap.get(id);
    }

    @Test
    public void downloads() throws Exception {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // a device's download ids start at 1, Robolectric's at 0 (which the app takes for "none")
        dm.remove(dm.enqueue(new DownloadManager.Request(Uri.parse("http://api.tvportal.example/vod/none.mp4"))));
        // Because the first id was taken by the dummy request, these get non-zero ids, so the app
        // sees them as real downloads.
        long done = download("m1", "长城之上");
        long running = download("s1", "琅琊风云");
        ShadowDownloadManager sdm = shadowOf(dm);
        // One download is finished with 2048 of 2048 bytes; the other is running with 400 of 1000
        // bytes, which the row shows as 40%.
        ShadowDownloadManager.ShadowRequest finished = shadowOf(sdm.getRequest(done));
        finished.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        finished.setTotalSize(2048);
        finished.setBytesSoFar(2048);
        ShadowDownloadManager.ShadowRequest loading = shadowOf(sdm.getRequest(running));
        loading.setStatus(DownloadManager.STATUS_RUNNING);
        loading.setTotalSize(1000);
        loading.setBytesSoFar(400);

        MainActivity main = meTab();
        DownloadsActivity downloads = open(main, main.findViewById(R.id.download_layout));
        ListView list = downloads.findViewById(R.id.donwload_listview);
        Steps.until(() -> list.getAdapter().getCount() == 2);
        Steps.until(() -> "40%".equals(((TextView) Steps.row(list, 1).findViewById(R.id.downloadrate_tv)).getText().toString()));
        // The finished row hides its progress layout and shows 2048 bytes as 2KB.
        assertEquals(View.GONE, Steps.row(list, 0).findViewById(R.id.downloadstatus_layout).getVisibility());
        assertEquals("2KB", ((TextView) Steps.row(list, 0).findViewById(R.id.tv_size)).getText().toString());

        // The finished row plays the local file, whose name 0.mp4 matches the last segment of its
        // download URL.
        Intent play = tap(downloads, list, 0);
        assertEquals(LocalVideoPlayAcitivty.class.getName(), play.getComponent().getClassName());
        assertEquals("长城之上", play.getStringExtra("title"));
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").endsWith("/wjtv/downloads/0.mp4"));
        // The running row is laid out and tapped too, but it must start nothing.
        Steps.row(list, 1);
        Steps.tapItem(list, 1);
        assertNull("an unfinished download does not play", shadowOf(downloads).getNextStartedActivity());

        // Swiping away the finished row also removes its DownloadManager request.
        swipeDelete(list, 0);
        Steps.until(() -> list.getAdapter().getCount() == 1);
        assertNull(sdm.getRequest(done));
        Steps.tap(downloads.findViewById(R.id.tv_operation));
        select(list, 0);
        Steps.tap(downloads.findViewById(R.id.tv_operation));
        Steps.until(() -> list.getAdapter().getCount() == 0);
        // Zero requests left means the running download was removed too, as the dummy was removed
        // at the start.
        assertEquals(0, sdm.getRequestCount());
        assertTrue(DownloadDao.getInstance().queryDownloads(0, null, -1).isEmpty());
        // the empty page says so, and keeps 编辑 in the window
        Steps.until(() -> downloads.findViewById(R.id.empty_view).isShown());
        assertTrue(Screen.texts(downloads).contains(app.getString(R.string.empty_list)));
        View operation = downloads.findViewById(R.id.tv_operation);
        int[] at = new int[2];
        operation.getLocationInWindow(at);
        // The bottom edge of tv_operation must not extend past the decor view's height.
        assertTrue(at[1] + " px", at[1] + operation.getHeight() <= downloads.getWindow().getDecorView().getHeight());
    }

    /**
     * Opens the trailer page for the given cid, waits until the appoint button is shown once data
     * arrives, books it, and expects the success toast.
     */
    private void book(String trailer) throws Exception {
        AppointmentActivity page = Robolectric.buildActivity(AppointmentActivity.class,
                new Intent(app, AppointmentActivity.class).putExtra("cid", trailer)).setup().get();
        View button = page.findViewById(R.id.appoint_btn);
        Steps.until(() -> button.getVisibility() == View.VISIBLE);
        Steps.tap(button);
        assertEquals(app.getString(R.string.add_appointment_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookedReminders() throws Exception {
        // Each booking schedules an alarm, so two are scheduled after these calls.
        book("t1");
        book("t2");
        // a trailer reminder whose show began two hours ago, as AppointmentActivity keeps it
        String past = new SimpleDateFormat("MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 7200000L));
        // Written straight through the DAO, so no alarm is scheduled for it and the alarm count
        // stays at 2.
        new AppointmentDBDao().addAppointment("t0", "1", "{\"channelname\":\"江南卫视\",\"nowepgname\":\"旧预告\","
                + "\"nowepgtime\":\"" + past + "\",\"nid\":\"1\"}");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        MainActivity main = meTab();
        AppointmentHistoryActivity booked = open(main, main.findViewById(R.id.appointment));
        ListView list = booked.findViewById(R.id.listview);
        // Opening the list removes the past reminder t0, leaving the two booked trailers with t1
        // first.
        Steps.until(() -> list.getAdapter().getCount() == 2);
        assertFalse("the past reminder is pruned", new AppointmentDBDao().hasAppointment("t0", null));
        assertEquals("星光演唱会", ((TextView) Steps.row(list, 0).findViewById(R.id.tvshow)).getText().toString());
        assertEquals("足球联赛决赛", ((TextView) Steps.row(list, 1).findViewById(R.id.tvshow)).getText().toString());

        // Deleting t1 also cancels its alarm, leaving one scheduled.
        swipeDelete(list, 0);
        Steps.until(() -> list.getAdapter().getCount() == 1);
        assertFalse(new AppointmentDBDao().hasAppointment("t1", null));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Edit mode, selecting the last row and finishing empties the table and cancels the
        // remaining alarm.
        Steps.tap(booked.findViewById(R.id.tv_operation));
        select(list, 0);
        Steps.tap(booked.findViewById(R.id.tv_operation));
        Steps.until(() -> list.getAdapter().getCount() == 0);
        assertTrue(new AppointmentDBDao().queryAppointment(null, null).isEmpty());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void feedback() throws Exception {
        // With no user, tapping the feedback row opens Login instead of the feedback page.
        MyApplication.userBean = null;
        MainActivity main = meTab();
        Steps.tap(main.findViewById(R.id.userfeedback));
        assertEquals(Login.class.getName(), Steps.nextActivity(main).getComponent().getClassName());
        // Logs in again so MyApplication.userBean is set and feedback is sent under the user's
        // uid.
        logIn();
        // Feedback from earlier runs may already be on the server, so only the two added entries
        // are counted.
        int kept = server.wjtv.feedback().size();
        for (String content : new String[] {"播放时偶尔卡顿", "希望增加更多综艺"}) {
            // Each round opens a fresh page, because a successful submit finishes it.
            UerFeedbackActivity page = open(main, main.findViewById(R.id.userfeedback));
            // Submitting before any text is entered only shows the empty-input toast.
            tapButton(page, R.string.submit);
            assertEquals("您输入的文字为空，请重新输入", ShadowToast.getTextOfLatestToast());
            ((EditText) page.findViewById(R.id.et_url)).setText(content);
            tapButton(page, R.string.submit);
            Steps.until(page::isFinishing);
            assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
            // Each stored entry is uid then content; the newest is last.
            String[] last = server.wjtv.feedback().get(server.wjtv.feedback().size() - 1);
            assertEquals(MyApplication.userBean.uid, last[0]);
            assertEquals(content, last[1]);
        }
        assertEquals(kept + 2, server.wjtv.feedback().size());
    }

    @Test
    public void openVip() throws Exception {
        MainActivity main = meTab();
        OpenVipActivity vip = open(main, main.findViewById(R.id.openvip));
        tapButton(vip, R.string.me_openvip);
        Intent next = Steps.nextActivity(vip);
        // the order page is one of the app's own declared activities
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));
        OpenVipOne order = Robolectric.buildActivity(OpenVipOne.class, next).setup().get();
        EditText phone = order.findViewById(R.id.et_mobile);
        // First an empty number, then 12345, are rejected before any code is requested.
        Steps.tap(order.findViewById(R.id.btn_get_captcha));
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        Steps.tap(order.findViewById(R.id.btn_get_captcha));
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        for (String number : new String[] {"13800138000", "15912345678"}) {
            phone.setText(number);
            ((EditText) order.findViewById(R.id.et_captcha)).setText("");
            Steps.tap(order.findViewById(R.id.btn_get_captcha));
            assertEquals("验证码已发送到" + number + "的手机中", ShadowToast.getTextOfLatestToast());
            tapButton(order, R.string.order_now);
            assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) order.findViewById(R.id.et_captcha)).setText("123456");
            tapButton(order, R.string.order_now);
            assertEquals("确认订购", ShadowToast.getTextOfLatestToast());
            // nothing is sent or kept: no code was asked for, no account made
            assertNull(server.wjtv.smsCode(number));
            assertNull(server.wjtv.account(number));
        }
    }

    @Test
    public void settings() throws Exception {
        // Two files of 1536 bytes, one in a subdirectory, total 3072 bytes, shown as 3KB, so the
        // size counts nested files.
        File cache = app.getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.bin"))) {
            out.write(new byte[1536]);
        }
        new File(cache, "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img/b.bin"))) {
            out.write(new byte[1536]);
        }
        MainActivity main = meTab();
        SettingActivity settings = open(main, main.findViewById(R.id.setting));
        assertEquals("3KB", text(settings, R.id.tv_cache_size));
        // Each tap flips the stored flag; downloadnetset is tapped twice, so its value ends unset
        // and reads back as null.
        Steps.tap(settings.findViewById(R.id.pushset_btn));
        Steps.tap(settings.findViewById(R.id.watchnetset_btn));
        Steps.tap(settings.findViewById(R.id.downloadnetset_btn));
        Steps.tap(settings.findViewById(R.id.downloadnetset_btn));
        assertEquals("1", Utils.obtainData(app, SettingActivity.PUASH_SET, null));
        assertEquals("1", Utils.obtainData(app, SettingActivity.WATCHNET_SET, null));
        assertNull(Utils.obtainData(app, SettingActivity.DOWNLOADNE_SET, null));

        // Clearing deletes the subdirectory as well, leaving the cache directory with no entries
        // and showing 0B.
        Steps.tap(settings.findViewById(R.id.clearcache_layout));
        assertEquals("0B", text(settings, R.id.tv_cache_size));
        assertEquals(0, cache.listFiles().length);

        // read back on the next visit
        SettingActivity again = open(main, main.findViewById(R.id.setting));
        // Index 2 of getCompoundDrawables is the right-hand drawable, and the shadow tells which
        // resource it was created from.
        assertEquals(R.drawable.swita, shadowOf(((TextView) again.findViewById(R.id.pushset_btn)).getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(R.drawable.swita, shadowOf(((TextView) again.findViewById(R.id.watchnetset_btn)).getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(R.drawable.swita, shadowOf(((TextView) again.findViewById(R.id.downloadnetset_btn)).getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void aboutUs() throws Exception {
        MainActivity main = meTab();
        AboutUsActivity about = open(main, main.findViewById(R.id.tv_about_us));
        // The version line is the app name, a space and V, then the installed version string.
        assertEquals(app.getString(R.string.app_name) + " V" + Utils.obtainCurrentVersion(app), text(about, R.id.tv_version));
    }
}
