package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.devlib.util.Utils;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.activity.me.model.LoginBiz;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.ConstData;
import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.service.DownloadService;
import com.android.wjtv.utils.db.DownloadDao;
import com.android.wjtv.view.player.PlayerSetDialog;
import com.android.wjtv.model.WatchHistory;
import com.android.wjtv.utils.db.WatchHistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import start.LocalServerTest;
import start.Steps;

/**
 * Detail and catch-up jobs of the older app: the detail page and the catch-up page as the home adapters
 * open them (extras id and type), against the local server.
 */
public class DetailJobsTest extends LocalServerTest {

    @Before
    public void launcherSetUp() {
        // what Welcome sets up on the way in
        MyApplication.getScreenSize(RuntimeEnvironment.getApplication());
        MyApplication.userBean = null;
    }

    /** Registers the phone on the server through its SMS-code path and logs in, as the app's login screens do. */
    private static String logIn(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        List<Integer> results = new ArrayList<>();
        LoginBiz.getInstance().getCheckCode(app, phone, 1, (status, code, bean) -> results.add(status));
        Steps.until(() -> results.size() == 1);
        LoginBiz.getInstance().regist(app, phone, "secret1", (status, msg, bean) -> results.add(status));
        Steps.until(() -> results.size() == 2);
        LoginBiz.getInstance().login(app, phone, "secret1", (status, msg, bean) -> results.add(status));
        Steps.until(() -> results.size() == 3);
        assertEquals(Arrays.asList(0, 0, 200), results);
        return MyApplication.userBean.uid;
    }

    /** Opens a screen as a home adapter does and waits until its player has a stream. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        if (type != null) {
            intent.putExtra("type", type);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        Steps.until(() -> played(controller.get()) != null);
        return controller;
    }

    private static VideoView player(Activity activity) {
        return activity.findViewById(R.id.videoview);
    }

    /** The stream the player was last handed. */
    private static String played(Activity activity) {
        return shadowOf(player(activity)).getVideoURIString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int listId, int position) {
        tap(activity.getWindow().getDecorView(), listId, position);
    }

    private static void tap(View screen, int listId, int position) {
        Steps.tapItem(screen.findViewById(listId), position);
    }

    /** 全屏, then the phone turns: the same screen plays on in full screen. */
    static void fullScreen(ActivityController<? extends Activity> screen) {
        Activity activity = screen.get();
        Steps.tap(activity.findViewById(R.id.fullscreen_btn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idle();
        RuntimeEnvironment.setQualifiers("+land");
        assertSame(activity, screen.configurationChange().get());
    }

    /** The player is as tall as the video area its controller sizes, its bar whole in the window. */
    static void playerWhole(Activity activity, int player) {
        shadowOf(Looper.getMainLooper()).idle();
        View bar = activity.findViewById(R.id.control_layout);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertEquals(activity.findViewById(R.id.videoviewcontent).getHeight(), activity.findViewById(player).getHeight());
        assertTrue(at[1] + " + " + bar.getHeight(), at[1] + bar.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    /** What a background draws: the shape inside an inset, or the background itself. */
    private static Drawable drawn(Drawable background) {
        return background instanceof DrawableWrapper ? ((DrawableWrapper) background).getDrawable() : background;
    }

    /** Where the cell's tile is drawn in its grid. */
    private static Rect tile(AdapterView<?> grid, int position) {
        View cell = grid.getChildAt(position);
        View tile = cell.findViewById(R.id.tvplay_tv);
        tile.draw(new Canvas());
        Rect at = new Rect(drawn(tile.getBackground()).getBounds());
        at.offset(cell.getLeft() + tile.getLeft(), cell.getTop() + tile.getTop());
        return at;
    }

    /** The popup the screen showed last. */
    private static View popup() {
        Steps.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lets the system run the download service the screen started; returns DownloadManager's latest request. */
    private static ShadowDownloadManager.ShadowRequest downloadRequested() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        return shadowOf(manager.getRequest(MyApplication.downloadIds.get(MyApplication.downloadIds.size() - 1)));
    }

    @Test
    public void watchVodTitle() {
        // a movie plays its first stream and shows its details
        ActivityController<MovieDetailActivity> movie = open(MovieDetailActivity.class, "m1", "1000001");
        assertTrue(played(movie.get()), played(movie.get()).endsWith("/hls/m1/1/index.m3u8"));
        assertEquals("长城之上", text(movie.get(), R.id.tv_movie_name));
        // watched half a minute only: nothing goes into the history
        player(movie.get()).seekTo(30000);
        movie.get().onBackPressed();
        movie.pause().stop().destroy();
        assertNull(WatchHistoryDao.getInstance().selectOneWatchhistory("videoid", "m1"));

        // a series: the episode grid switches the stream
        ActivityController<MovieDetailActivity> series = open(MovieDetailActivity.class, "s1", "1000002");
        assertTrue(played(series.get()).endsWith("/hls/s1/1/index.m3u8"));
        Steps.until(() -> series.get().findViewById(R.id.tv_series_gridview) != null);
        tap(series.get(), R.id.tv_series_gridview, 2);
        assertTrue(played(series.get()).endsWith("/hls/s1/3/index.m3u8"));
        // the numbers sit in the middle of their cells; the word under the grid shows all episodes
        AdapterView<?> grid = series.get().findViewById(R.id.tv_series_gridview);
        assertEquals(Gravity.CENTER, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_count)).getGravity());
        Steps.tap(series.get().findViewById(R.id.tv_click));
        assertEquals(View.GONE, series.get().findViewById(R.id.tv_click).getVisibility());
        // watched 90 s of episode 3, then left: the history keeps where
        player(series.get()).seekTo(90000);
        series.get().onBackPressed();
        series.pause().stop().destroy();
        WatchHistory history = WatchHistoryDao.getInstance().selectOneWatchhistory("videoid", "s1");
        assertEquals(2, history.position);
        assertEquals("90000", history.time);

        // reopened: episode 3 resumes at 90 s
        ActivityController<MovieDetailActivity> again = open(MovieDetailActivity.class, "s1", "1000002");
        assertTrue(played(again.get()).endsWith("/hls/s1/3/index.m3u8"));
        assertEquals(90000, player(again.get()).getCurrentPosition());
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.history_time_tv).getVisibility());
        again.pause().stop().destroy();

        // a variety show: its selections come first, the selection list switches the stream
        ActivityController<MovieDetailActivity> variety = open(MovieDetailActivity.class, "v1", "1000004");
        assertTrue(played(variety.get()).endsWith("/hls/v1/1/index.m3u8"));
        Steps.until(() -> variety.get().findViewById(R.id.selection_listview) != null);
        tap(variety.get(), R.id.selection_listview, 1);
        assertTrue(played(variety.get()).endsWith("/hls/v1/2/index.m3u8"));
        assertEquals("快乐周末", text(variety.get(), R.id.tv_movie_name));
        // the third programme picked in the full list, watched 90 s: reopened, it resumes there
        Steps.tap(variety.get().findViewById(R.id.rl_show_pop));
        View all = popup();
        Steps.until(() -> ((AdapterView<?>) all.findViewById(android.R.id.list)).getChildCount() == 3);
        tap(all, android.R.id.list, 2);
        assertTrue(played(variety.get()).endsWith("/hls/v1/3/index.m3u8"));
        player(variety.get()).seekTo(90000);
        variety.get().onBackPressed();
        variety.pause().stop().destroy();
        ActivityController<MovieDetailActivity> reopened = open(MovieDetailActivity.class, "v1", "1000004");
        assertTrue(played(reopened.get()).endsWith("/hls/v1/3/index.m3u8"));
        assertEquals(90000, player(reopened.get()).getCurrentPosition());
    }

    @Test
    public void collectTitle() {
        ActivityController<MovieDetailActivity> movie = open(MovieDetailActivity.class, "m2", "1000001");
        // logged out: the heart asks for a login and nothing is stored
        Steps.tap(movie.get().findViewById(R.id.image_connect));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        String uid = logIn("13800000014");
        assertTrue(server.wjtv.favouriteIds(uid).isEmpty());
        movie.pause().stop().destroy();

        movie = open(MovieDetailActivity.class, "m2", "1000001");
        Steps.tap(movie.get().findViewById(R.id.image_connect));
        Steps.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        ActivityController<MovieDetailActivity> series = open(MovieDetailActivity.class, "s2", "1000002");
        Steps.tap(series.get().findViewById(R.id.image_connect));
        Steps.until(() -> server.wjtv.favouriteIds(uid).size() == 2);
        assertEquals(Arrays.asList("m2", "s2"), server.wjtv.favouriteIds(uid));
        // a second tap takes the series out again
        Steps.tap(series.get().findViewById(R.id.image_connect));
        Steps.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("m2"), server.wjtv.favouriteIds(uid));
    }

    @Test
    public void downloadTitle() {
        String home = "file://" + ConstData.DEFAULT_DOWNLOADLIST_FOLDER + "/";
        // a download the device made before (DownloadManager numbers from 1 there, its shadow from 0)
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("http://example.org/earlier.mp4")));
        // a movie: the title now playing
        MovieDetailActivity movie = open(MovieDetailActivity.class, "m3", "1000001").get();
        Steps.tap(movie.findViewById(R.id.image_down));
        ShadowDownloadManager.ShadowRequest request = downloadRequested();
        assertTrue(request.getUri().toString().endsWith("/vod/m3/m3-1.mp4"));
        assertEquals(home + "m3-1.mp4", request.getDestination().toString());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // asked again: already downloading, nothing new starts
        Steps.tap(movie.findViewById(R.id.image_down));
        assertEquals("已下载", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // a series: episode 2 chosen in the download grid
        MovieDetailActivity series = open(MovieDetailActivity.class, "s1", "1000002").get();
        Steps.tap(series.findViewById(R.id.image_down));
        AdapterView<?> grid = popup().findViewById(R.id.gridview);
        Steps.until(() -> grid.getChildCount() == 3);
        Steps.tap(grid.getChildAt(1));
        request = downloadRequested();
        assertTrue(request.getUri().toString().endsWith("/vod/s1/s1-2.mp4"));

        // a variety show: the second programme chosen in its selection popup
        MovieDetailActivity variety = open(MovieDetailActivity.class, "v2", "1000004").get();
        Steps.tap(variety.findViewById(R.id.image_down));
        View pop = popup();
        Steps.until(() -> ((AdapterView<?>) pop.findViewById(android.R.id.list)).getChildCount() == 2);
        tap(pop, android.R.id.list, 1);
        request = downloadRequested();
        assertTrue(request.getUri().toString().endsWith("/vod/v2/v2-2.mp4"));

        // download_history: what the downloads screen lists, with the ids of title and episode
        List<String> rows = new ArrayList<>();
        for (LocalVideoBean row : DownloadDao.getInstance().queryDownloads(0, null, -1)) {
            rows.add(row.group_id + " " + row.video_id + " " + row.video_name + " " + row.video_url.replaceAll(".*/vod/", ""));
        }
        assertEquals(Arrays.asList("m3 null 夜行者_第1集 m3/m3-1.mp4", "s1 null 琅琊风云_第2集 s1/s1-2.mp4",
                "null v2-2 20151212期 v2/v2-2.mp4"), rows);
    }

    @Test
    public void commentBox() {
        for (String id : new String[] {"m1", "s1"}) {
            MovieDetailActivity detail = open(MovieDetailActivity.class, id, id.startsWith("m") ? "1000001" : "1000002").get();
            Steps.tap(detail.findViewById(R.id.comment_layout));
            View box = popup();
            // blank text is refused with the app's toast
            ((EditText) box.findViewById(R.id.et_enput_evaluation)).setText("   ");
            Steps.tap(box.findViewById(R.id.image_save));
            assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
            // a real comment is taken in silence and, as in the first commit, goes nowhere: the box stays
            ShadowToast.reset();
            ((EditText) box.findViewById(R.id.et_enput_evaluation)).setText("好看");
            Steps.tap(box.findViewById(R.id.image_save));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            Steps.tap(box.findViewById(R.id.image_close));
            assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
    }

    @Test
    public void controlPlayer() throws Exception {
        ActivityController<MovieDetailActivity> screen = open(MovieDetailActivity.class, "s2", "1000002");
        MovieDetailActivity series = screen.get();
        ShadowVideoView video = shadowOf(player(series));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2700000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(played(series));
        mp.prepare();
        // the stream is ready: it plays, the button pauses and plays it again
        video.getOnPreparedListener().onPrepared(mp);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        Steps.tap(series.findViewById(R.id.play_btn));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        Steps.tap(series.findViewById(R.id.play_btn));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        int black = ((ColorDrawable) series.findViewById(R.id.videoviewcontent).getBackground()).getColor();
        // the back arrow over the video is light
        ImageView back = series.findViewById(R.id.back_image);
        assertTrue(back.isShown() && back.getImageTintList() != null
                && ColorUtils.calculateContrast(back.getImageTintList().getDefaultColor(), black) >= 4.5);

        // full screen, then locked: turning the phone leaves it so; unlocked it follows the phone
        fullScreen(screen);
        assertEquals(View.VISIBLE, series.findViewById(R.id.topcontrol_layout).getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // the title reads on the black video; the bar names the quality playing
        int title = ((TextView) series.findViewById(R.id.videotitle_tv)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(title, black) >= 4.5);
        assertEquals("超清", text(series, R.id.flows_tv));

        // 更多剧集: the playing episode's number reads on its tile, and the tiles stand apart, each row whole
        Steps.tap(series.findViewById(R.id.select_tv));
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> episodes = ShadowDialog.getLatestDialog().findViewById(R.id.tvplay_gridview);
        TextView playing = episodes.getChildAt(0).findViewById(R.id.tvplay_tv);
        int fill = ((GradientDrawable) drawn(playing.getBackground())).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(playing.getCurrentTextColor(), fill) >= 4.5);
        Rect next = tile(episodes, 1);
        Rect below = tile(episodes, 13);
        assertTrue(tile(episodes, 2).left > next.right && below.top > next.bottom && below.bottom <= episodes.getHeight());
        ShadowDialog.getLatestDialog().dismiss();

        // the screen mode picked in the settings (on the full-screen top bar) is kept
        Steps.tap(series.findViewById(R.id.setting_btn));
        shadowOf(Looper.getMainLooper()).idle();
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.orgin_tv));
        assertEquals(1, Utils.obtainIntData(series, PlayerSetDialog.SCREEN_MODE, 0));
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fullscreen_tv));
        assertEquals(0, Utils.obtainIntData(series, PlayerSetDialog.SCREEN_MODE, 1));

        Steps.tap(series.findViewById(R.id.lock_btn));
        series.orientationEventListener.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, series.getRequestedOrientation());
        Steps.tap(series.findViewById(R.id.lock_btn));
        series.orientationEventListener.onOrientationChanged(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, series.getRequestedOrientation());

        // an episode that ends goes on to the next one's stream; a movie that ends stays
        video.getOnCompletionListener().onCompletion(mp);
        assertTrue(played(series), played(series).endsWith("/hls/s2/2/index.m3u8"));
        MovieDetailActivity movie = open(MovieDetailActivity.class, "m1", "1000001").get();
        shadowOf(player(movie)).getOnCompletionListener().onCompletion(mp);
        assertTrue(played(movie).endsWith("/hls/m1/1/index.m3u8"));
    }

    /** The review stream of a channel between two times, as the player is handed it. */
    private static String review(String channel, int daysAgo, String start, int minutes) {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -daysAgo);
        from.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
        from.set(Calendar.MINUTE, Integer.parseInt(start.substring(3)));
        from.set(Calendar.SECOND, 0);
        long s = from.getTimeInMillis() / 1000;
        return "/hls/" + channel + "/reviewlist.m3u8?starttime=" + s + "&endtime=" + (s + minutes * 60) + "&find=0";
    }

    @Test
    public void watchCatchUp() {
        ActivityController<PlaybackActivity> screen = open(PlaybackActivity.class, "p1", null);
        PlaybackActivity news = screen.get();
        assertTrue(played(news), played(news).endsWith(review("c1", 1, "12:00", 30)));
        assertEquals("午间新闻", text(news, R.id.tv_movie_name));
        // the segment list: the day before
        Steps.until(() -> news.findViewById(R.id.selection_listview) != null);
        tap(news, R.id.selection_listview, 1);
        Steps.until(() -> played(news).endsWith(review("c1", 2, "12:00", 30)));
        // the player at the top, as on the film's page, its bar whole; so in full screen
        assertEquals(0, news.findViewById(R.id.videoplayer_controller).getTop());
        playerWhole(news, R.id.videoplayer_controller);
        fullScreen(screen);
        playerWhole(news, R.id.videoplayer_controller);

        PlaybackActivity sport = open(PlaybackActivity.class, "p2", null).get();
        assertTrue(played(sport).endsWith(review("c2", 1, "18:00", 45)));
    }
}
