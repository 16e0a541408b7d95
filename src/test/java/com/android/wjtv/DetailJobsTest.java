package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.WatchHistory;
import com.android.wjtv.utils.db.WatchHistoryDao;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalServer;
import start.Steps;

/**
 * Jobs 13-18 of the older app (notes/jobs-wjtv.md §1): the detail page and the catch-up page as the home adapters
 * open them (extras id and type), against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launcherSetUp() {
        // what Welcome sets up on the way in
        MyApplication.getScreenSize(RuntimeEnvironment.getApplication());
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
        AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static String base() {
        return "http://api.tvportal.example/";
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
    }
}
