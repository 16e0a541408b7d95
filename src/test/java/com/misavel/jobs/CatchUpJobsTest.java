package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.upgrade.UpgradeService;
import com.cyvatix.dlna.service.ClingUpnpService;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.adapter.style.GeneralAdapter;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.player.playback.PlaybackVodChannelActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.cyvatix.dlna.service.manager.ClingManager;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screen;
import start.Steps;

/** Catch-up jobs of the newer app: the 回看 tab and its list, and the recording player page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class CatchUpJobsTest extends PlayerJobs {
    @Before
    public void bindUpgrade() {
        bind(UpgradeService.class);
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
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view with this id in the recording page's list, scrolled to. */
    private static View reveal(Activity page, int id) {
        return reveal(page, row -> row.findViewById(id));
    }

    /** The first view of a row of the recording page's list that the finder finds, scrolled to. */
    private static View reveal(Activity page, java.util.function.Function<View, View> finder) {
        Steps.until(() -> page.findViewById(R.id.pv_PullToLoadView) != null
                && ((com.srx.widget.PullToLoadView) page.findViewById(R.id.pv_PullToLoadView)).getRecyclerView().getAdapter() != null);
        RecyclerView list = ((com.srx.widget.PullToLoadView) page.findViewById(R.id.pv_PullToLoadView)).getRecyclerView();
        View[] found = new View[1];
        int[] at = {0};
        Steps.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if ((found[0] = finder.apply(list.getChildAt(i))) != null) {
                    return true;
                }
            }
            list.scrollToPosition(at[0]++ % Math.max(1, list.getAdapter().getItemCount()));
            return false;
        });
        return found[0];
    }

    /** MainActivity as the splash opens it, on its 回看 tab. */
    private Activity catchUpTab() throws Exception {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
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

    /** Taps the catch-up tile with this title and opens the recording page it leads to. */
    private Activity recording(Activity main, String title) throws Exception {
        Steps.tap(tile(main.getWindow().getDecorView(), title));
        Intent intent = Steps.nextActivity(main);
        assertEquals(PlaybackPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** The shown view with this id, in the activity or in one of the pop-ups over it. */
    @SuppressWarnings("unchecked")
    private static View shownView(int id) throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : new java.util.ArrayList<>((List<View>) views.get(windows))) {
            View found = shownView(root, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The share of the area of this view, as its window draws it, that is dark. */
    private static double darkShare(View area) {
        View window = area.getRootView();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        area.getLocationInWindow(at);
        int dark = 0;
        int all = 0;
        for (int x = at[0]; x < at[0] + area.getWidth(); x += 4) {
            for (int y = at[1]; y < at[1] + area.getHeight(); y += 4, all++) {
                dark += android.support.v4.graphics.ColorUtils.calculateLuminance(shot.getPixel(x, y)) < 0.2 ? 1 : 0;
            }
        }
        return dark / (double) all;
    }

    /** The playseek of a programme of the recording, in seconds, as the server lists it. */
    private static String playseek(String code, int series) {
        com.jalnotor.sdk.playback.DetailBean programme = com.jalnotor.sdk.playback.PlaybackDataUtil.getDetailBeanbySerialNo(
                com.jalnotor.sdk.playback.PlaybackDataUtil.getPlaybackBean(code, -1, 0, 0, "zh").getPlaybackBeanList().get(0).getRecordBeanList().get(0), series);
        return "playseek=" + programme.getStartUtc() / 1000 + "-" + programme.getEndUtc() / 1000;
    }

    @Test
    public void recordingPlayerPage() throws Exception {
        Activity main = catchUpTab();
        login("13800000002", "654321");
        // The page as Android builds it again from its saved state plays and lists the episodes as before.
        Activity page = rebuild(recording(main, "新闻频道"));
        played(page, "hfCode=C1", playseek("C1", 1));
        // Episodes: the list under the player offers the next programmes of the recording; the second one plays.
        RecyclerView episodes = (RecyclerView) reveal(page, row -> row.findViewById(R.id.tv_type) != null
                && "选集".contentEquals(((TextView) row.findViewById(R.id.tv_type)).getText()) ? row.findViewById(R.id.rv_RecyclerView) : null);
        Steps.until(() -> episodes.getChildCount() > 1);
        Steps.tap(episodes.getChildAt(1));
        played(page, "hfCode=C1", playseek("C1", 2));

        // Quality, in full screen (a double tap on the player): 超清 only for a VIP, 高清 plays at its quality.
        View player = page.findViewById(R.id.surface_cleanscreen);
        touch(player, 100, 100, 0);
        touch(player, 100, 100, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The player area is dark, so the white words and back arrow on it read.
        assertTrue(darkShare(page.findViewById(R.id.fl_top_player)) > 0.9);
        // A tap shows the controls.
        touch(player, 100, 100, 0);
        Steps.until(() -> {
            try {
                return shownView(R.id.player_ctrl_top_quality) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Steps.tap(shownView(R.id.player_ctrl_top_quality));
        Steps.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview) != null);
        android.widget.GridView qualities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        Steps.until(() -> qualities.getChildCount() == 4);
        assertEquals("蓝光", ((TextView) qualities.getChildAt(2).findViewById(R.id.quality)).getText().toString());
        Steps.tapItem(qualities, 2);
        Steps.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "超清仅限VIP会员！") != null);
        assertTrue(!played.get(played.size() - 1).contains("quality=4"));
        assertEquals("超清", ((TextView) qualities.getChildAt(1).findViewById(R.id.quality)).getText().toString());
        int asked = played.size();
        Steps.tapItem(qualities, 1);
        Steps.until(() -> played.size() > asked);
        played(page, "hfCode=C1", playseek("C1", 2), "quality=3");
        close(page);

        List<java.util.Map<String, Object>> shared = qqShares("qq-2", "小红");
        Service transport = new Service(new UDAServiceType("AVTransport"));
        Device tv = tv("uuid:tv-1", "客厅电视", transport);
        for (String[] recording : new String[][] {{"C1", "新闻频道", "2", "电影频道"}, {"C2", "电影频道", "1", "新闻频道"}}) {
            // Opened again, C1 plays the programme it was left on.
            played.clear();
            Activity on = recording(main, recording[1]);
            played(on, "hfCode=" + recording[0], playseek(recording[0], Integer.parseInt(recording[2])));
            // 相关推荐: the other recording of its category, not 体育频道 of another.
            View related = reveal(on, row -> row.findViewById(R.id.tv_type) != null && "相关推荐".contentEquals(((TextView) row
                    .findViewById(R.id.tv_type)).getText()) && find(row, recording[3]) != null ? row : null);
            assertTrue(find(related, "体育频道") == null);
            // Follow: C1 once, and it stays followed.
            View follow = reveal(on, R.id.tv_subscribe);
            Steps.until(() -> "+订阅".contentEquals(((TextView) follow).getText()) || "已订阅".contentEquals(((TextView) follow).getText()));
            if (recording[0].equals("C1")) {
                assertEquals("+订阅", ((TextView) follow).getText().toString());
                Steps.tap(follow);
                Steps.until(() -> "已订阅".contentEquals(((TextView) reveal(on, R.id.tv_subscribe)).getText()));
            } else {
                assertEquals("+订阅", ((TextView) follow).getText().toString());
            }
            // Comments: an empty one is refused, a written one is listed under this recording only.
            Steps.tap(reveal(on, R.id.et_content));
            Steps.until(() -> true);
            View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            Steps.tap(input.findViewById(R.id.bt_send));
            assertEquals(on.getString(R.string.comment_format_required), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            ((TextView) input.findViewById(R.id.et_content)).setText(recording[1] + "真好看");
            Steps.tap(input.findViewById(R.id.bt_send));
            Steps.until(() -> find(on.getWindow().getDecorView(), recording[1] + "真好看") != null);
            assertTrue(find(on.getWindow().getDecorView(), recording[3] + "真好看") == null);
            // Share: the recording's title and the catch-up page of its column and programme.
            int before = shared.size();
            Steps.tap(on.findViewById(R.id.share_view));
            Steps.until(() -> shared.size() > before);
            assertEquals(recording[1], shared.get(before).get("title"));
            String url = (String) shared.get(before).get("url");
            assertTrue(url, url.startsWith(ConfigureBeanData.getmInstance().getConfigureBean().getShare_live()) && url.contains("&columnId=18&series=1"));
            // Casting, for a user who is not a VIP: the TV found on the network (it announces itself again) plays the recording.
            ClingManager.getInstance().getRegistry().removeDevice(tv);
            ClingManager.getInstance().getRegistry().addDevice(tv);
            Steps.tap(on.findViewById(R.id.projection_view));
            Steps.until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客厅电视") != null);
            android.widget.ListView devices = ShadowDialog.getLatestDialog().findViewById(R.id.dlnaRenderList);
            Steps.tapItem(devices, 0);
            playsOnTv(transport, "hfCode=" + recording[0]);
            close(on);
        }
        // Opened again, C1 shows as followed.
        Activity again = recording(main, "新闻频道");
        Steps.until(() -> "已订阅".contentEquals(((TextView) reveal(again, R.id.tv_subscribe)).getText()));
    }

    @Test
    public void likedCommentStaysLiked() throws Exception {
        Activity main = catchUpTab();
        login("13800000001", "123456");
        Activity on = recording(main, "新闻频道");
        played(on, "hfCode=C1");
        Steps.tap(reveal(on, R.id.et_content));
        Steps.until(() -> true);
        View input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) input.findViewById(R.id.et_content)).setText("值得一看");
        Steps.tap(input.findViewById(R.id.bt_send));
        // Liked, then the recording followed (the list is drawn again): the comment keeps its like.
        java.util.function.IntFunction<View> mine = id -> reveal(on, row -> find(row, "值得一看") == null ? null : find(row, "值得一看").findViewById(id));
        Steps.tap(mine.apply(R.id.likeview));
        Steps.until(() -> "1".contentEquals(((TextView) mine.apply(R.id.tv_like_number)).getText()));
        Steps.tap(reveal(on, R.id.tv_subscribe));
        Steps.until(() -> "已订阅".contentEquals(((TextView) reveal(on, R.id.tv_subscribe)).getText()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("1", ((TextView) mine.apply(R.id.tv_like_number)).getText().toString());
    }

    @Test
    public void catchUpColumnRecordings() throws Exception {
        Activity main = catchUpTab();
        // The tiles read the recordings' start.
        String time = ((TextView) tile(main.getWindow().getDecorView(), "新闻频道").findViewById(R.id.tv_score)).getText().toString();
        assertTrue(time, time.matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        for (String[] channel : new String[][] {{"新闻频道", "C1", "4001"}, {"电影频道", "C2", "4002"}}) {
            Activity recording = recording(main, channel[0]);
            String url = played(recording, "hfCode=" + channel[1]);
            assertTrue(url, url.contains("playseek="));
        }
        // The row's "more": the column's list of recordings; one tapped there plays.
        Steps.tap(shownView(R.id.tv_more));
        Intent more = Steps.nextActivity(main);
        assertEquals(PlaybackVodChannelActivity.class.getName(), more.getComponent().getClassName());
        Activity list = start(more);
        Steps.until(() -> Screen.texts(list).contains("新闻频道") && Screen.texts(list).contains("电影频道"));
        Steps.tap(find(list.getWindow().getDecorView(), "电影频道"));
        Activity recording = start(Steps.nextActivity(list));
        played(recording, "sid=4002", "hfCode=C2", playseek("C2", 1));
    }
}
