package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownUtil;
import com.base.download.DownloadManager;
import com.base.download.DownloadSelectionActivity;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.Screen;
import start.Steps;

/** Download jobs, each reached from the launcher path. */
public class DownloadJobsTest extends LocalServerJobs {
    /**
     * Each test starts the application again in the same class loader: the ended process's download manager goes with
     * it, with the tasks it was running (stopped first) and its database.
     */
    @After
    public void endProcess() throws Exception {
        DownloadManager old = DownloadManager.getInstance();
        for (DlMedia media : old.getDlMedias()) {
            old.pauseMedia(java.util.Collections.singletonList(media), java.util.Collections.singletonMap(media.id, old.getDlBeans(media)));
        }
        Field tasks = DownloadManager.class.getDeclaredField("downloadTaskList");
        tasks.setAccessible(true);
        Steps.until(() -> {
            try {
                return ((List<?>) tasks.get(old)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Field database = com.base.download.DlDBManager.class.getDeclaredField("mInstance");
        database.setAccessible(true);
        database.set(null, null);
        Field downloads = DownloadManager.class.getDeclaredField("instance");
        downloads.setAccessible(true);
        java.lang.reflect.Constructor<DownloadManager> fresh = DownloadManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        downloads.set(null, fresh.newInstance());
        for (org.robolectric.android.controller.ActivityController<?> c : players) {
            c.pause().stop().destroy();
        }
        players.clear();
    }

    /** Player screens the test opened, left as BACK does at its end. */
    private final List<org.robolectric.android.controller.ActivityController<?>> players = new ArrayList<>();
    /** Every URL the player stand-ins hand to Android's MediaPlayer. */
    private final List<String> played = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static Activity homeTab() {
        loggedIn();
        Activity main = main(new Intent(app(), MainActivity.class));
        Steps.until(() -> Screen.texts(main).contains("热门电影"));
        return main;
    }

    /** The title as the user opens it: "more" of its home row, then the title in that list. */
    private static MediaBean title(Activity main, String row, String name) throws Exception {
        Steps.until(() -> !shown(main.findViewById(R.id.view_pager), row).isEmpty());
        View header = (View) shown(main.findViewById(R.id.view_pager), row).get(0).getParent();
        Steps.tap(header.findViewById(R.id.tv_more));
        Activity list = open(Steps.nextActivity(main));
        Steps.until(() -> !shown(list.getWindow().getDecorView(), name).isEmpty());
        tap(list.getWindow().getDecorView(), name);
        return (MediaBean) Steps.nextActivity(list).getSerializableExtra("MediaBean");
    }

    /** The download choice as the detail page's download button opens it. */
    private static Activity selection(MediaBean bean) throws Exception {
        return open(choice(bean));
    }

    private static Intent choice(MediaBean bean) {
        Intent intent = new Intent(app(), DownloadSelectionActivity.class);
        intent.putExtra(DownloadSelectionActivity.MEDIABEAN, bean);
        intent.putExtra(DownloadSelectionActivity.HEIGHT, 1200);
        return intent;
    }

    private static void tapItem(AbsListView list, int position) {
        Steps.until(() -> list.getAdapter() != null && list.getChildCount() > position - list.getFirstVisiblePosition());
        Steps.tapItem(list, position);
        Steps.until(() -> true);
    }

    private static DlMedia downloaded(String id) {
        for (DlMedia media : DownloadManager.getInstance().getDlMedias()) {
            if (media.id.equals(id)) {
                return media;
            }
        }
        return null;
    }

    @Test
    public void pickEpisodesAndQuality() throws Exception {
        Activity main = homeTab();
        // A film: its one file, tapped, is queued and the choice closes.
        MediaBean film = title(main, "热门电影", "长江之夏");
        Activity pick = selection(film);
        ListView files = pick.findViewById(R.id.dl_popup_list);
        Steps.until(() -> Screen.texts(pick).contains("长江之夏"));
        tapItem(files, 0);
        assertTrue(pick.isFinishing());
        Steps.until(() -> downloaded("2001") != null);
        assertEquals(1, DownloadManager.getInstance().getDlBeans(downloaded("2001")).size());

        // A series: episodes 1 and 3 in the quality picked from the list.
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        MediaBean series = title(main, "全部剧集", "小城往事");
        // The choice as Android builds it again from its saved state (a display setting changed, or the process was
        // restored): it lists and takes the episodes as before.
        Activity episodes = Robolectric.buildActivity(DownloadSelectionActivity.class, choice(series)).setup().recreate().get();
        GridView grid = episodes.findViewById(R.id.dl_grid);
        Steps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // From the top: the header (back, 我的缓存, the quality), the episodes, then 全选 and 确认下载 side by side.
        View ok = episodes.findViewById(R.id.dl_footer_ok);
        assertTrue(top(episodes.findViewById(R.id.dl_header)) < top(grid) && top(grid) + grid.getHeight() <= top(ok)
                && top(episodes.findViewById(R.id.dl_footer_all)) == top(ok));
        tapItem(grid, 0);
        tapItem(grid, 2);
        Steps.tap(episodes.findViewById(R.id.dl_header_definition));
        PopupWindow qualities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) qualities.getContentView();
        int last = rows.getAdapter().getCount() - 1;
        String picked = ((TextView) rows.getAdapter().getView(last, null, rows).findViewById(R.id.dl_popup_item_text)).getText().toString();
        tapItem(rows, last);
        assertEquals(picked, ((TextView) episodes.findViewById(R.id.dl_header_definition)).getText().toString());
        Steps.tap(episodes.findViewById(R.id.dl_footer_ok));
        Steps.until(() -> downloaded("3001") != null);
        assertEquals("3001_1 3001_3", entry("3001", 1).urlId + " " + entry("3001", 3).urlId);
        assertEquals(2, DownloadManager.getInstance().getDlBeans(downloaded("3001")).size());
        // Listed in episode order: 1 before 3.
        assertEquals(1, DownloadManager.getInstance().getDlBeans(downloaded("3001")).get(0).serial);

        // Once more: an episode already queued is not picked again.
        Activity again = selection(series);
        GridView queued = again.findViewById(R.id.dl_grid);
        Steps.until(() -> queued.getAdapter() != null && queued.getAdapter().getCount() == 3);
        tapItem(queued, 0);
        assertFalse(again.findViewById(R.id.dl_footer_ok).isClickable());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    /** The live entry of the title's episode in the download manager. */
    private static DlBean entry(String mediaId, int serial) {
        DlMedia media = downloaded(mediaId);
        for (DlBean bean : media == null ? new ArrayList<DlBean>() : DownloadManager.getInstance().getDlBeans(media)) {
            if (bean.serial == serial) {
                return bean;
            }
        }
        return null;
    }

    /** The bytes at the URL, as any client gets them. */
    private static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The finished file without the random prefix the download wrote before the payload. */
    private static byte[] payload(DlBean bean) throws Exception {
        byte[] file = java.nio.file.Files.readAllBytes(new java.io.File(bean.savePath).toPath());
        return java.util.Arrays.copyOfRange(file, bean.encryptLength, file.length);
    }

    @Test
    public void downloadsResumeWhenNetworkReturns() throws Exception {
        Activity main = homeTab();
        Activity pick = selection(title(main, "热门电影", "星河夜"));
        Steps.until(() -> Screen.texts(pick).contains("星河夜"));
        tapItem((ListView) pick.findViewById(R.id.dl_popup_list), 0);
        DlBean film = entry("2003", 1);
        Steps.until(() -> film.downBytes > 10240);

        // The network goes: the running download breaks off part-way.
        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        server.misavel.network(false);
        Steps.until(() -> true);
        Thread.sleep(300);
        Steps.until(() -> true);
        long part = film.downBytes;
        assertTrue(!film.isFinish() && part < film.totalBytes);

        // It comes back: the download goes on from where the file ends, and finishes.
        server.misavel.network(true);
        shadowOf(net).setActiveNetworkInfo(up);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Steps.until(() -> film.isFinish());
        assertTrue(server.misavel.downloads().contains(film.urlId + ".mp4 bytes=" + (part - 10240) + "-"));
        assertTrue(java.util.Arrays.equals(fetch(DownUtil.getDownLoadUrl(film)), payload(film)));
    }

    /** The row of a download page's list whose item has this id (DlBean.urlId or DlMedia.id), tapped on the view given. */
    private static void tapRow(ListView rows, String id, int view) {
        Steps.until(() -> rows.getAdapter().getCount() > 0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (id.equals(item instanceof DlBean ? ((DlBean) item).urlId : ((DlMedia) item).id)) {
                int place = i;
                Steps.until(() -> rows.getChildAt(place - rows.getFirstVisiblePosition()) != null);
                Steps.tap(rows.getChildAt(place - rows.getFirstVisiblePosition()).findViewById(view));
                Steps.until(() -> true);
                return;
            }
        }
        throw new AssertionError(id + " not listed");
    }

    /** The list of the cache manager's page (finished or in progress). */
    private static ListView page(Activity manager, Class<?> page) {
        ListView[] list = new ListView[1];
        Steps.until(() -> {
            for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) manager).getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.isVisible()) {
                    list[0] = f.getView().findViewById(R.id.down_complete_list);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** The episode as the download database now holds it. */
    private static DlBean stored(String mediaId, int serial) {
        com.base.download.DlDBManager db = com.base.download.DlDBManager.getInstance(app());
        for (DlMedia media : db.getDlMedias()) {
            for (DlBean bean : media.id.equals(mediaId) ? db.getDlBeans(media) : new ArrayList<DlBean>()) {
                if (bean.serial == serial) {
                    return bean;
                }
            }
        }
        return null;
    }

    /** The cache manager as the choice screen's header opens it. */
    private static Activity cacheManager(MediaBean series) throws Exception {
        Activity choice = selection(series);
        Steps.tap(choice.findViewById(R.id.dl_header_text));
        return open(Steps.nextActivity(choice));
    }

    /** Queues the film's one file and the series' episode, as the choice screens do. */
    private static void queue(MediaBean film, MediaBean series, int episode) throws Exception {
        Activity episodes = selection(series);
        GridView grid = episodes.findViewById(R.id.dl_grid);
        Steps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        tapItem(grid, episode - 1);
        Steps.tap(episodes.findViewById(R.id.dl_footer_ok));
        Activity pick = selection(film);
        Steps.until(() -> Screen.texts(pick).contains(film.getTitle()));
        tapItem((ListView) pick.findViewById(R.id.dl_popup_list), 0);
    }

    /** The cache manager on its finished page, after 小城往事 episode 2 and then 山海行 were queued from their choice screens. */
    private static Activity queued() throws Exception {
        Activity main = homeTab();
        MediaBean film = title(main, "热门电影", "山海行");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        MediaBean series = title(main, "全部剧集", "小城往事");
        queue(film, series, 2);
        return cacheManager(series);
    }

    /** The same manager on its in-progress page. */
    private static Activity inProgress() throws Exception {
        Activity manager = queued();
        Steps.tap(manager.findViewById(R.id.rl_download));
        return manager;
    }

    @Test
    public void manageDownloads() throws Exception {
        // A slow network, so the running download is still running while it is watched.
        server.misavel.pace(256);
        try {
            // Nothing finished yet: under the empty page's words, 全部暂停 and 全部开始 at its foot, their pictures readable.
            Activity manager = queued();
            View finished = (View) page(manager, com.base.download.AlreadyDownloadFragment.class).getParent();
            Steps.until(() -> finished.findViewById(R.id.download_nodata).isShown());
            View bar = finished.findViewById(R.id.download_pause_and_start);
            assertEquals(finished.getHeight(), bar.getBottom());
            android.util.TypedValue window = new android.util.TypedValue();
            manager.getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
            for (int id : new int[] {R.id.select_all_pause, R.id.select_all_start}) {
                android.graphics.drawable.Drawable icon = ((TextView) bar.findViewById(id)).getCompoundDrawables()[0];
                assertTrue(icon instanceof android.graphics.drawable.GradientDrawable && android.support.v4.graphics.ColorUtils.calculateContrast(
                        ((android.graphics.drawable.GradientDrawable) icon).getColor().getDefaultColor(), window.data) >= 4.5);
            }
            Steps.tap(manager.findViewById(R.id.rl_download));
            DlBean running = entry("3001", 2);
            DlBean waiting = entry("2002", 1);

            // The in-progress page: both listed, the running one with its title and progress.
            ListView rows = page(manager, com.base.download.NotDownloadFragement.class);
            Steps.until(() -> running.downBytes > 10240 && rows.getAdapter().getCount() == 2);
            View row = rows.getAdapter().getView(0, null, rows);
            assertTrue(((TextView) row.findViewById(R.id.text_title)).getText().toString().contains("小城往事"));
            assertTrue(((android.widget.ProgressBar) row.findViewById(R.id.download_progress)).getProgress() > 40);
            // Its state, size and speed stand apart.
            Steps.until(() -> Steps.row(rows, 0).findViewById(R.id.text_speed).isShown());
            View line = Steps.row(rows, 0);
            View size = line.findViewById(R.id.text_size);
            assertTrue(line.findViewById(R.id.text_status).getRight() < size.getLeft() && size.getRight() < line.findViewById(R.id.text_speed).getLeft());

            // Delete with nothing chosen: a notice; then the waiting film deleted from its row.
            // 删除 shows only in edit mode.
            View delete = ((View) rows.getParent()).findViewById(R.id.delete);
            assertFalse(delete.isShown());
            Steps.tap(manager.findViewById(R.id.tv_edit_not_download));
            Steps.until(() -> delete.getWidth() > 0);
            Steps.tap(delete);
            assertEquals(app().getString(R.string.delete_notice), toast());
            Steps.tap(manager.findViewById(R.id.tv_edit_not_download));
            tapRow(rows, waiting.urlId, R.id.iv_delete);
            Steps.until(() -> downloaded("2002") == null && stored("2002", 1) == null);
            assertTrue(stored("3001", 2) != null);
        } finally {
            server.misavel.pace(1024);
        }
    }

    @Test
    public void deleteFinishedEpisodes() throws Exception {
        // Two episodes of the series, downloaded; the finished page opens the title on its episode list.
        Activity main = homeTab();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        MediaBean series = title(main, "全部剧集", "小城往事");
        Activity episodes = selection(series);
        GridView grid = episodes.findViewById(R.id.dl_grid);
        Steps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        tapItem(grid, 0);
        tapItem(grid, 1);
        Steps.tap(episodes.findViewById(R.id.dl_footer_ok));
        Steps.until(() -> stored("3001", 1) != null && stored("3001", 1).isFinish() && stored("3001", 2) != null && stored("3001", 2).isFinish());
        Activity manager = cacheManager(series);
        ListView done = page(manager, com.base.download.AlreadyDownloadFragment.class);
        View finished = (View) done.getParent();
        tapRow(done, "3001", R.id.download_item);
        ListView list = finished.findViewById(R.id.down_complete_tvplay_list);
        Steps.until(() -> list.isShown() && list.getAdapter().getCount() == 2);
        // Both picked in edit mode and deleted: the episode list holds neither any more.
        Steps.tap(manager.findViewById(R.id.tv_edit_download));
        Steps.until(() -> finished.findViewById(R.id.all_btn).getWidth() > 0);
        Steps.tap(finished.findViewById(R.id.all_btn));
        Steps.tap(finished.findViewById(R.id.delete));
        Steps.until(() -> stored("3001", 1) == null && stored("3001", 2) == null && downloaded("3001") == null);
        Steps.until(() -> true);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The state column of the episode's row as SQLite holds it (the manager's reader reports every unfinished row as waiting). */
    private static int storedState(DlBean bean) {
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                app().getDatabasePath("dbs__dldb2.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor row = db.rawQuery("select state from " + bean.mediaIdMd5 + " where idMd5 = ?", new String[] {bean.urlIdMd5})) {
            return row.moveToFirst() ? row.getInt(0) : -1;
        }
    }

    @Test
    public void pauseAndResumeDownload() throws Exception {
        server.misavel.pace(256);
        try {
            ListView rows = page(inProgress(), com.base.download.NotDownloadFragement.class);
            DlBean[] beans = {entry("3001", 2), entry("2002", 1)};

            // The running episode, tapped, pauses (the film, waiting, then runs); then the film is paused the same way.
            long[] parts = new long[2];
            for (int i = 0; i < 2; i++) {
                DlBean bean = beans[i];
                Steps.until(() -> bean.isDownloading() && bean.downBytes > 10240);
                tapRow(rows, bean.urlId, R.id.download_item);
                Steps.until(() -> storedState(bean) == 2);
                parts[i] = new java.io.File(bean.savePath).length() - bean.encryptLength;
                assertEquals(app().getString(R.string.download_pauseing), status(rows, bean));
            }
            // Paused, no more bytes arrive.
            long quiet = System.currentTimeMillis() + 1000;
            Steps.until(() -> System.currentTimeMillis() > quiet);
            for (int i = 0; i < 2; i++) {
                assertEquals(parts[i], new java.io.File(beans[i].savePath).length() - beans[i].encryptLength);
                assertTrue(beans[i].isPausing() && parts[i] < beans[i].totalBytes);
            }

            // Tapped again, each goes on from 10 KiB before where its file ends, and finishes with what OCS serves.
            server.misavel.pace(1024);
            tapRow(rows, beans[0].urlId, R.id.download_item);
            tapRow(rows, beans[1].urlId, R.id.download_item);
            Steps.until(() -> beans[0].isFinish() && beans[1].isFinish());
            for (int i = 0; i < 2; i++) {
                String url = DownUtil.getDownLoadUrl(beans[i]);
                assertTrue(server.misavel.downloads().contains(new java.net.URL(url).getPath().substring(1) + " bytes=" + (parts[i] - 10240) + "-"));
                assertTrue(java.util.Arrays.equals(fetch(url), payload(beans[i])));
            }
        } finally {
            server.misavel.pace(1024);
        }
    }

    /** The status text of the episode's row on the in-progress page. */
    private static String status(ListView rows, DlBean bean) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (bean.urlId.equals(((DlBean) rows.getAdapter().getItem(i)).urlId)) {
                return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.text_status)).getText().toString();
            }
        }
        throw new AssertionError(bean.urlId + " not listed");
    }

    /** The text of the last toast (SWToast shows it in its own text view). */
    private static String toast() {
        return org.robolectric.shadows.ShadowToast.getLatestToast() == null ? null
                : ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** PlayerActivity opened with this intent; the renderer reports its first frame once it plays. */
    private Activity player(Intent intent) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field field = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                played.add((String) field.get(source));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0);
            info.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        // As Android does, the bound DLNA service hands its binder to the player screen.
        bind(com.cyvatix.dlna.service.ClingUpnpService.class);
        org.robolectric.android.controller.ActivityController<com.misavel.activity.vod.PlayerActivity> c =
                Robolectric.buildActivity(com.misavel.activity.vod.PlayerActivity.class, intent);
        players.add(c);
        return c.setup().get();
    }

    /** Waits until the players were handed a URL holding this part, creating the player surfaces as the window does. */
    private String played(Activity on, String part) {
        java.util.Set<android.view.SurfaceView> shown = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        Steps.until(() -> {
            List<View> views = new ArrayList<>(java.util.Collections.singletonList(on.getWindow().getDecorView()));
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view instanceof android.view.SurfaceView && shown.add((android.view.SurfaceView) view)) {
                    org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
                    for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                        callback.surfaceCreated(holder);
                    }
                }
                for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
                    views.add(((ViewGroup) view).getChildAt(j));
                }
            }
            return !played.isEmpty() && played.get(played.size() - 1).contains(part);
        });
        return played.get(played.size() - 1);
    }

    @Test
    public void paidTitleDownloadNeedsOrder() throws Exception {
        // Logged in as the login screen does it (not the guest, so the server answers for the user's orders).
        login("13800000001", "123456");
        String[][] paid = {{"2004", "51", "1", "会员大片"}, {"3002", "52", "2", "会员剧场"}};
        Activity[] detail = new Activity[1];
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                // Bought: an order of the film's paid category (what authen asks about) lets its download choice open;
                // the series, in another category, stays refused.
                server.misavel.recordOrder("13800000001", "501", 30);
            }
            for (String[] title : paid) {
                MediaBean bean = new MediaBean();
                bean.setId(title[0]);
                bean.setColumnId(Integer.parseInt(title[1]));
                bean.setMeta(Integer.parseInt(title[2]));
                bean.setTitle(title[3]);
                detail[0] = player(new Intent(app(), com.misavel.activity.vod.PlayerActivity.class).putExtra(com.misavel.activity.vod.PlayerActivity.MEDIABEAN, bean));
                boolean bought = round == 1 && title[0].equals("2004");
                if (bought) {
                    played(detail[0], "sid=2004");
                } else {
                    Steps.until(() -> detail[0].findViewById(R.id.buy_layout).isShown());
                }
                int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                Steps.tap(detail[0].findViewById(R.id.download_view));
                Intent next = shadowOf(detail[0]).getNextStartedActivity();
                if (bought) {
                    assertEquals(DownloadSelectionActivity.class.getName(), next.getComponent().getClassName());
                    assertEquals("2004", ((MediaBean) next.getSerializableExtra("MediaBean")).getId());
                } else {
                    assertTrue(title[3], next == null && org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
                    assertEquals("该影片为付费内容，下载请购买", toast());
                }
            }
        }
    }

    @Test
    public void playFinishedDownloadOffline() throws Exception {
        Activity main = homeTab();
        MediaBean film = title(main, "热门电影", "山海行");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        MediaBean series = title(main, "全部剧集", "小城往事");
        queue(film, series, 2);
        Steps.until(() -> stored("2002", 1) != null && stored("2002", 1).isFinish() && stored("3001", 2) != null && stored("3001", 2).isFinish());
        Activity manager = cacheManager(series);
        ListView done = page(manager, com.base.download.AlreadyDownloadFragment.class);
        Steps.until(() -> done.getAdapter().getCount() == 2);

        // Without network the title is not opened (its detail comes from the server first): a notice.
        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        while (shadowOf(manager).getNextStartedActivity() != null) {
            // what the screen asked for on opening (permissions)
        }
        tapRow(done, "2002", R.id.download_item);
        assertTrue(!shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app().getString(R.string.cached_media_net_disconnected)).isEmpty());
        assertEquals(null, shadowOf(manager).getNextStartedActivity());
        shadowOf(net).setActiveNetworkInfo(up);

        // Each finished title plays from the local proxy, which serves the file's own bytes.
        for (DlBean bean : new DlBean[] {stored("2002", 1), stored("3001", 2)}) {
            played.clear();
            tapRow(done, bean.mediaId, R.id.download_item);
            Activity player = player(Steps.nextActivity(manager));
            String url = played(player, "127.0.0.1");
            assertEquals(DownloadManager.getInstance().getLocalProxy().getPlayUrl(bean.playId), url);
            assertTrue(java.util.Arrays.equals(payload(bean), fetch(url)));
        }

        // 小城往事 played online, in full screen; its episode list opens as the network goes: it lists the downloaded
        // episode 2 alone.
        Activity on = player(new Intent(app(), com.misavel.activity.vod.PlayerActivity.class).putExtra(com.misavel.activity.vod.PlayerActivity.MEDIABEAN, series));
        played(on, "/3001_1.m3u8");
        Steps.tap(PlayerJobs.showing(on, R.id.player_ctrl_bottom_fullscreen));
        Steps.until(() -> PlayerJobs.shown(R.id.rl_root) != null);
        Steps.tap(PlayerJobs.shown(R.id.rl_root));
        Steps.tap(PlayerJobs.showing(on, R.id.player_ctrl_top_tvlist));
        shadowOf(net).setActiveNetworkInfo(null);
        Steps.until(() -> PlayerJobs.shown(R.id.rv_tv_serial) != null);
        View episodes = PlayerJobs.shown(R.id.rv_tv_serial);
        assertTrue(!shown(episodes, "2").isEmpty() && shown(episodes, "1").isEmpty() && shown(episodes, "3").isEmpty());
        shadowOf(net).setActiveNetworkInfo(up);
    }

    @Test
    public void offlineCacheListsDownloads() throws Exception {
        // A slow network: the episode finishes while the film, queued after it, is still downloading.
        server.misavel.pace(256);
        try {
            Activity main = homeTab();
            MediaBean film = title(main, "热门电影", "山海行");
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
            queue(film, title(main, "全部剧集", "小城往事"), 2);
            Steps.until(() -> stored("3001", 2) != null && stored("3001", 2).isFinish());
            // The offline cache screen: a row for the film in progress, then one for the finished series.
            Activity cache = open(new Intent(app(), com.misavel.activity.personal.OfflineCacheActivity.class));
            android.support.v7.widget.RecyclerView rows = cache.findViewById(R.id.recycleview);
            Steps.until(() -> !shown(rows, "山海行").isEmpty());
            rows.scrollToPosition(1);
            Steps.until(() -> !shown(rows, "小城往事").isEmpty());
            // Edit offers the delete button.
            Steps.tap(cache.findViewById(R.id.tv_cancle));
            Steps.until(() -> cache.findViewById(R.id.bt_del).isShown());
        } finally {
            server.misavel.pace(1024);
        }
    }
}
