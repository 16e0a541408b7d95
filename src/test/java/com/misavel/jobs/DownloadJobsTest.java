package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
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

import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.soap.SoapClient;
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

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screen;
import start.Steps;

/** Download jobs (G1-G4), each reached from the launcher path. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test starts the application again in the same class loader: the ended process's event bus goes with it. */
    @After
    public void endProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // and so does its download manager, with the tasks it was running
        Field downloads = DownloadManager.class.getDeclaredField("instance");
        downloads.setAccessible(true);
        java.lang.reflect.Constructor<DownloadManager> fresh = DownloadManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        downloads.set(null, fresh.newInstance());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Activity homeTab() {
        Steps.until(() -> SoapClient.getEpgsToken() != null && !"TOKEN_PLACEHOLDER".equals(SoapClient.getEpgsToken()));
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), UpgradeService.class), upgrade.onBind(null));
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        Steps.until(() -> Screen.texts(main).contains("热门电影"));
        return main;
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<TextView> find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    private static void tap(View root, String text) {
        for (View view : find(root, text)) {
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                view.performClick();
                Steps.until(() -> true);
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** The title as the user opens it: "more" of its home row, then the title in that list. */
    private static MediaBean title(Activity main, String row, String name) throws Exception {
        Steps.until(() -> !find(main.findViewById(R.id.view_pager), row).isEmpty());
        View header = (View) find(main.findViewById(R.id.view_pager), row).get(0).getParent();
        header.findViewById(R.id.tv_more).performClick();
        Activity list = open(Steps.nextActivity(main));
        Steps.until(() -> !find(list.getWindow().getDecorView(), name).isEmpty());
        tap(list.getWindow().getDecorView(), name);
        return (MediaBean) Steps.nextActivity(list).getSerializableExtra("MediaBean");
    }

    /** The download choice as the detail page's download button opens it. */
    private static Activity selection(MediaBean bean) throws Exception {
        Intent intent = new Intent(app(), DownloadSelectionActivity.class);
        intent.putExtra(DownloadSelectionActivity.MEDIABEAN, bean);
        intent.putExtra(DownloadSelectionActivity.HEIGHT, 1200);
        return open(intent);
    }

    private static void tapItem(AbsListView list, int position) {
        Steps.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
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
        Activity episodes = selection(series);
        GridView grid = episodes.findViewById(R.id.dl_grid);
        Steps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        tapItem(grid, 0);
        tapItem(grid, 2);
        episodes.findViewById(R.id.dl_header_definition).performClick();
        PopupWindow qualities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) qualities.getContentView();
        int last = rows.getAdapter().getCount() - 1;
        String picked = ((TextView) rows.getAdapter().getView(last, null, rows).findViewById(R.id.dl_popup_item_text)).getText().toString();
        tapItem(rows, last);
        assertEquals(picked, ((TextView) episodes.findViewById(R.id.dl_header_definition)).getText().toString());
        episodes.findViewById(R.id.dl_footer_ok).performClick();
        Steps.until(() -> downloaded("3001") != null);
        assertEquals("3001_1 3001_3", entry("3001", 1).urlId + " " + entry("3001", 3).urlId);
        assertEquals(2, DownloadManager.getInstance().getDlBeans(downloaded("3001")).size());

        // Once more: an episode already queued is not picked again.
        Activity again = selection(series);
        GridView queued = again.findViewById(R.id.dl_grid);
        Steps.until(() -> queued.getAdapter() != null && queued.getAdapter().getCount() == 3);
        tapItem(queued, 0);
        assertFalse(again.findViewById(R.id.dl_footer_ok).isClickable());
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
}
