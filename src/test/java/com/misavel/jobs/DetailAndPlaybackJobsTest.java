package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.cyvatix.dlna.service.ClingUpnpService;
import com.misavel.R;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.misavel.activity.LoginActivity;
import com.misavel.base.db.DBManager;
import com.jalnotor.sdk.param.Parameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.Screen;
import start.Steps;

/**
 * Detail page and player jobs of the newer app: PlayerActivity opened as a home tile opens it, after the
 * application's guest login; what the players are handed, what the screens show and what the server keeps.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class DetailAndPlaybackJobsTest extends PlayerJobs {
    @Before
    public void bindCasting() {
        bind(ClingUpnpService.class);
    }

    /**
     * The next test's application starts as in a new process: so does the gesture guide, which keeps the context it was
     * first made with.
     */
    @After
    public void releaseGestureGuide() throws ReflectiveOperationException {
        java.lang.reflect.Field guide = com.misavel.popupwindow.GestureGuideView.class.getDeclaredField("gestureGuideView");
        guide.setAccessible(true);
        guide.set(null, null);
    }

    private static void click(Activity on, String text) {
        View view = find(on.getWindow().getDecorView(), text);
        assertTrue(text + " not shown:" + Screen.texts(on), view != null);
        Steps.tap(view);
        Steps.until(() -> true);
    }

    /** The first shown clickable view that is, or holds, a text view with this text */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                if (up.isClickable()) {
                    return up;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playTitleResumeAndEpisodes() throws Exception {
        Activity player = detail("2001", 2, 1, "长江之夏");
        // No empty tip strip stands over the video before it has a position to tell.
        TextView none = player.findViewById(R.id.tv_last_progress);
        assertTrue(!none.isShown() || none.getText().length() > 0);
        played(player, "/2001_1.m3u8", "sid=2001", "serial=1");
        // Watched for 95 s, left, opened again: it resumes from the saved point.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(95));
        close(player);
        Activity resumed = detail("2001", 2, 1, "长江之夏");
        played(resumed, "/2001_1.m3u8");
        Steps.until(() -> resumed.findViewById(R.id.tv_last_progress).isShown());
        String tip = ((TextView) resumed.findViewById(R.id.tv_last_progress)).getText().toString();
        assertTrue(tip, tip.contains("00:01:3"));
        assertEquals(android.graphics.Color.WHITE, ((TextView) resumed.findViewById(R.id.tv_last_progress)).getCurrentTextColor());
        // The brief's facts (主演, 年代, 地区, 类型) read apart: a gap on the screen between each one and the next.
        Steps.until(() -> shownView(resumed.getWindow().getDecorView(), R.id.tv_year) != null
                && ((TextView) shownView(resumed.getWindow().getDecorView(), R.id.tv_year)).getText().toString().contains("2016"));
        View facts = (View) shownView(resumed.getWindow().getDecorView(), R.id.tv_year).getParent();
        android.graphics.Rect last = null;
        for (int id : new int[] {R.id.tv_distinguished, R.id.tv_year, R.id.tv_area, R.id.tv_type}) {
            android.graphics.Rect at = onScreen(shownView(facts, id));
            assertTrue(Screen.texts(resumed) + ": " + last + " touches " + at, last == null || at.left > last.right);
            last = at;
        }
        close(resumed);

        // A paid serial, for the guest: the buy overlay, and nothing of it reaches the players.
        Activity paid = detail("3002", 52, 2, "会员剧场");
        Steps.until(() -> paid.findViewById(R.id.buy_layout).isShown());
        assertTrue(played.stream().noneMatch(url -> url.contains("sid=3002")));
        close(paid);

        // A free serial: episode 1 plays, then episode 2 chosen from the episode list.
        Activity serial = detail("3001", 3, 2, "小城往事");
        played(serial, "/3001_1.m3u8", "serial=1");
        click(serial, "2");
        played(serial, "/3001_2.m3u8", "serial=2");
    }

    @Test
    public void addAndRemoveFavourite() {
        // The guest is sent to the login screen.
        Activity guest = detail("2001", 2, 1, "长江之夏");
        Steps.tap(guest.findViewById(R.id.collect_view));
        assertEquals(LoginActivity.class.getName(), Steps.nextActivity(guest).getComponent().getClassName());
        close(guest);

        login("13800000001", "123456");
        Activity first = detail("2001", 2, 1, "长江之夏");
        played(first, "sid=2001");
        Steps.tap(first.findViewById(R.id.collect_view));
        Steps.until(() -> server.misavel.favourites("13800000001").contains("2001"));
        MediaBean film = new MediaBean();
        film.setId("2001");
        film.setMeta(1);
        assertTrue(DBManager.getInstance(first).isFavorite(film));
        close(first);

        Activity second = detail("2002", 2, 1, "山海行");
        played(second, "sid=2002");
        Steps.tap(second.findViewById(R.id.collect_view));
        Steps.until(() -> server.misavel.favourites("13800000001").equals(java.util.Arrays.asList("2002", "2001")));
        close(second);

        // Unfavourite the first one again.
        Activity again = detail("2001", 2, 1, "长江之夏");
        played(again, "sid=2001");
        Steps.tap(again.findViewById(R.id.collect_view));
        Steps.until(() -> server.misavel.favourites("13800000001").equals(java.util.Arrays.asList("2002")));
        assertTrue(!DBManager.getInstance(again).isFavorite(film));
    }

    /** Posts a comment through the detail tab's comment pop-up. */
    private static View comment(Activity on, String text) {
        Steps.tap(on.findViewById(R.id.comment_view));
        Steps.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(R.id.et_content)).setText(text);
        Steps.tap(popup.findViewById(R.id.bt_send));
        Steps.until(() -> true);
        return popup;
    }

    @Test
    public void commentAndLikeAComment() {
        login("13800000002", "654321");
        Activity serial = detail("3001", 3, 2, "小城往事");
        played(serial, "sid=3001");
        // Empty text is refused.
        comment(serial, "");
        assertEquals(serial.getString(R.string.comment_format_required), toast());
        comment(serial, "第一集很好看");
        Steps.until(() -> find(serial.getWindow().getDecorView(), "第一集很好看") != null);
        // Filed under the user who wrote it: shown with her nickname.
        assertTrue(Screen.texts(serial).toString(), Screen.texts(serial).contains("小红"));
        close(serial);

        Activity film = detail("2002", 2, 1, "山海行");
        played(film, "sid=2002");
        comment(film, "风景真美");
        Steps.until(() -> find(film.getWindow().getDecorView(), "风景真美") != null);
        assertTrue(find(film.getWindow().getDecorView(), "第一集很好看") == null);
        // A text with a forbidden word is refused.
        comment(film, "禁片推荐");
        Steps.until(() -> film.getString(R.string.comment_forbidden).equals(toast()));
        // Like it: the count under the comment goes up.
        Steps.tap(film.findViewById(R.id.likeview));
        Steps.until(() -> "1".contentEquals(((TextView) film.findViewById(R.id.tv_like_number)).getText()));
    }

    @Test
    public void followASeries() {
        Activity guest = detail("3001", 3, 2, "小城往事");
        Steps.until(() -> find(guest.getWindow().getDecorView(), "+订阅") != null);
        click(guest, "+订阅");
        assertEquals(LoginActivity.class.getName(), Steps.nextActivity(guest).getComponent().getClassName());
        close(guest);

        login("13800000001", "123456");
        for (String[] series : new String[][] {{"3001", "3", "小城往事"}, {"3003", "53", "小熊乐园"}}) {
            Activity detail = detail(series[0], Integer.parseInt(series[1]), 2, series[2]);
            Steps.until(() -> find(detail.getWindow().getDecorView(), "+订阅") != null);
            click(detail, "+订阅");
            Steps.until(() -> find(detail.getWindow().getDecorView(), "已订阅") != null);
            assertEquals(detail.getString(R.string.me_subscribe_success), toast());
            close(detail);
        }
        // The server keeps it: opened again, the series shows as followed.
        Activity again = detail("3001", 3, 2, "小城往事");
        Steps.until(() -> find(again.getWindow().getDecorView(), "已订阅") != null);
    }

    @Test
    public void shareATitle() {
        List<java.util.Map<String, Object>> shared = qqShares("qq-1", "小明");
        String page = ConfigureBeanData.getmInstance().getConfigureBean().getShare_vod();
        for (String[] title : new String[][] {{"2001", "2", "长江之夏"}, {"3001", "3", "小城往事"}}) {
            Activity detail = detail(title[0], Integer.parseInt(title[1]), title[0].startsWith("2") ? 1 : 2, title[2]);
            played(detail, "sid=" + title[0]);
            int before = shared.size();
            Steps.tap(detail.findViewById(R.id.share_view));
            Steps.until(() -> shared.size() > before);
            String url = (String) shared.get(before).get("url");
            assertTrue(url, url.startsWith(page + "?mediaId=" + title[0]) && url.contains("&columnId=" + title[1]));
            assertEquals(title[2], shared.get(before).get("title"));
            close(detail);
        }
    }

    @Test
    public void pushToTheSetTopBox() {
        login("13800000001", "123456");
        for (String[] title : new String[][] {{"2001", "2", "1", "2001_1_sd"}, {"3001", "3", "2", "3001_1_sd"}}) {
            Activity detail = detail(title[0], Integer.parseInt(title[1]), Integer.parseInt(title[2]), "");
            played(detail, "sid=" + title[0]);
            // The box bound to this phone is looked up when the dialog opens.
            Steps.tap(detail.findViewById(R.id.tv_view));
            Steps.until(() -> !android.text.TextUtils.isEmpty(Parameter.getMultiStbId()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            Steps.tap(dialog.findViewById(R.id.cancel));
            Steps.tap(detail.findViewById(R.id.tv_view));
            Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv));
            Steps.until(() -> server.misavel.screen("13800000001") != null
                    && server.misavel.screen("13800000001").toString().contains(title[3]));
            // The player's bottom bar now follows the box's clock: the box plays an hour-long run.
            Steps.until(() -> "01:00:00".contentEquals(((TextView) showing(detail, R.id.player_ctrl_bottom_dur)).getText()));
            close(detail);
        }
    }

    @Test
    public void gestureGuideBrightnessAndVolume() {
        android.media.AudioManager audio = (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 3, 0);
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 100);
        Activity film = detail("2001", 2, 1, "长江之夏");
        played(film, "sid=2001");
        View player = film.findViewById(R.id.surface_cleanscreen);
        // A double tap goes full screen; the first time the gesture guide shows, and a tap closes it.
        touch(player, 100, 100, 0);
        touch(player, 100, 100, 0);
        Steps.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_root) != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        android.widget.PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // It darkens the whole window, see-through, and tells the gestures in words that read on any picture.
        View panel = guide.getContentView().findViewById(R.id.rl_root);
        assertTrue("the guide says nothing", shows(panel, "调节亮度") && panel.getHeight() == panel.getRootView().getHeight());
        int shade = ((android.graphics.drawable.ColorDrawable) panel.getBackground()).getColor();
        assertTrue(android.graphics.Color.alpha(shade) < 255 && android.support.v4.graphics.ColorUtils.calculateContrast(((TextView) ((ViewGroup) panel)
                .getChildAt(0)).getCurrentTextColor(), android.support.v4.graphics.ColorUtils.compositeColors(shade, android.graphics.Color.WHITE)) >= 4.5);
        Steps.tap(panel);
        assertTrue(!guide.isShowing());
        // The phone turns: the same screen plays on, in full screen.
        int plays = played.size();
        assertSame(film, turn(film));
        assertTrue((film.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Up on the right half: louder; up on the left half: brighter.
        Steps.until(() -> player.getWidth() > 0);
        // The video starts at the top: a film has no header over it.
        assertTrue("a header over the video", !film.findViewById(R.id.layout_header).isShown() && onScreen(film.findViewById(R.id.fragment_player)).top == 0);
        touch(player, player.getWidth() * 3 / 4f, player.getHeight() * 3 / 4f, player.getHeight() / 2f);
        assertTrue("volume " + audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC), audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 3);
        float before = film.getWindow().getAttributes().screenBrightness;
        touch(player, player.getWidth() / 4f, player.getHeight() * 3 / 4f, player.getHeight() / 2f);
        assertTrue("brightness " + before + " -> " + film.getWindow().getAttributes().screenBrightness,
                film.getWindow().getAttributes().screenBrightness > before);
        assertEquals(plays, played.size());
        // The top bar's title and clock read on the black video (a contrast of at least 4.5:1).
        for (int id : new int[] {R.id.player_ctrl_top_title, R.id.player_ctrl_top_time}) {
            double contrast = android.support.v4.graphics.ColorUtils.calculateContrast(
                    ((TextView) showing(film, id)).getCurrentTextColor(), android.graphics.Color.BLACK);
            assertTrue("contrast " + contrast, contrast >= 4.5);
        }
        // The player's mute mark covers nothing of the top bar.
        android.graphics.Rect mute = onScreen(film.findViewById(R.id.volume)), bar = onScreen(showing(film, R.id.ll_view));
        assertTrue(mute + " on " + bar, film.findViewById(R.id.volume).isShown() && !android.graphics.Rect.intersects(mute, bar));
        close(film);

        // Another title in full screen: no guide the second time.
        Activity serial = detail("3001", 3, 2, "小城往事");
        played(serial, "sid=3001");
        View small = serial.findViewById(R.id.surface_cleanscreen);
        touch(small, 100, 100, 0);
        touch(small, 100, 100, 0);
        Steps.until(() -> true);
        assertTrue(!guide.isShowing() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_root) == null);
    }

    /** Where the view is on the screen. */
    private static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Taps the player until its controls show, then the control with this id. */
    private static void control(Activity on, int id) {
        Steps.tap(showing(on, id));
        Steps.until(() -> true);
    }

    @Test
    public void qualitySwitch() {
        login("13800000002", "654321");
        Activity film = detail("2001", 2, 1, "长江之夏");
        played(film, "/2001_1.m3u8", "quality=3");
        control(film, R.id.player_ctrl_bottom_fullscreen);
        // The gesture guide of the first full screen, closed with a tap.
        Steps.until(() -> shown(R.id.rl_root) != null);
        Steps.tap(shown(R.id.rl_root));
        control(film, R.id.player_ctrl_top_quality);
        android.widget.GridView qualities = (android.widget.GridView) shown(R.id.listview);
        // Each quality under its own name: 0 (auto) reads 自动, not a second 标清.
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < qualities.getChildCount(); i++) {
            names.add(((TextView) qualities.getChildAt(i).findViewById(R.id.quality)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("自动") && names.indexOf("标清") == names.lastIndexOf("标清"));
        // A quality the title doesn't come in: refused, and it plays on as before.
        Steps.tapItem(qualities, 0);
        assertEquals(film.getString(R.string.quality_fail), toast());
        // The best quality is for VIPs only.
        control(film, R.id.player_ctrl_top_quality);
        Steps.tapItem((android.widget.GridView) shown(R.id.listview), 2);
        Steps.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "超清仅限VIP会员！"));
        assertTrue(lastPlayed().contains("/2001_1.m3u8"));
        ShadowDialog.getLatestDialog().dismiss();
        server.misavel.recordOrder("13800000002", "9901", 30);
        com.misavel.activity.personal.VipManager.startGetOrder(Parameter.getUser());
        Steps.until(com.misavel.activity.personal.VipManager::isVip);
        control(film, R.id.player_ctrl_top_quality);
        Steps.tapItem((android.widget.GridView) shown(R.id.listview), 2);
        played(film, "/2001_1_hd.m3u8", "sid=2001", "quality=4");

        // Casting from full screen: the panel searches with its spinner, says when nothing is found, searches
        // again on 重新搜索, and casts to the TV that comes on the network.
        control(film, R.id.player_ctrl_top_dlna_screen);
        View searching = shown(R.id.searching_devices_layout);
        assertTrue(searching != null && shows(searching, film.getString(R.string.dlna_searching_device))
                && searching.findViewById(R.id.refreshImg) != null && searching.findViewById(R.id.refreshImg).getWidth() > 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(shows(shown(R.id.search_no_devices_layout), film.getString(R.string.dlna_diff_net)));
        Steps.tap(shown(R.id.no_device_retry_btn));
        org.fourthline.cling.model.meta.Service transport = new org.fourthline.cling.model.meta.Service(new org.fourthline.cling.model.types.UDAServiceType("AVTransport"));
        com.cyvatix.dlna.service.manager.ClingManager.getInstance().getRegistry().addDevice(tv("uuid:tv-2", "书房电视", transport));
        Steps.until(() -> shown(R.id.search_devices_listview) != null && shows(shown(R.id.search_devices_listview), "书房电视"));
        Steps.tapItem((android.widget.ListView) shown(R.id.search_devices_listview), 0);
        playsOnTv(transport, "sid=2001");
    }

    @Test
    public void relatedTitle() {
        Activity film = detail("2001", 2, 1, "长江之夏");
        // Until its picture comes, the player shows that it is loading.
        Steps.until(() -> film.findViewById(R.id.player_loadingfirst).isShown());
        played(film, "sid=2001");
        // A related title tapped on the detail page plays in its place; then another one from there.
        for (String[] title : new String[][] {{"2002", "山海行"}, {"2003", "星河夜"}}) {
            Steps.until(() -> find(film.getWindow().getDecorView(), title[1]) != null);
            click(film, title[1]);
            played(film, "/" + title[0] + "_1.", "sid=" + title[0]);
        }
    }

    @Test
    public void castToTheTv() {
        org.fourthline.cling.model.meta.Service transport = new org.fourthline.cling.model.meta.Service(new org.fourthline.cling.model.types.UDAServiceType("AVTransport"));
        org.fourthline.cling.model.meta.Device tv = tv("uuid:tv-1", "客厅电视", transport);
        login("13800000001", "123456");
        Activity film = detail("2001", 2, 1, "长江之夏");
        played(film, "sid=2001");
        // Not a VIP: casting is refused.
        Steps.tap(film.findViewById(R.id.projection_view));
        Steps.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "投屏功能仅限VIP会员！"));
        close(film);

        // A VIP (an order of the month product) casts to the TV found on the network.
        server.misavel.recordOrder("13800000001", "9901", 30);
        com.misavel.activity.personal.VipManager.startGetOrder(Parameter.getUser());
        Steps.until(com.misavel.activity.personal.VipManager::isVip);
        Activity serial = detail("3001", 3, 2, "小城往事");
        played(serial, "sid=3001");
        com.cyvatix.dlna.service.manager.ClingManager.getInstance().getRegistry().addDevice(tv);
        Steps.tap(serial.findViewById(R.id.projection_view));
        Steps.until(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "客厅电视") != null);
        android.widget.ListView devices = ShadowDialog.getLatestDialog().findViewById(R.id.dlnaRenderList);
        Steps.tapItem(devices, 0);
        playsOnTv(transport, "sid=3001");

        // The TV's events come back to the cover over the player; its controls now drive the TV.
        View root = serial.getWindow().getDecorView();
        Steps.until(() -> shows(root, serial.getString(R.string.dlna_playing)));
        // A tap on the player (through the cover) brings up its controls.
        View player = (View) serial.findViewById(R.id.surface_cleanscreen).getParent();
        touch(player, 100, 100, 0);
        Steps.until(() -> shown(R.id.player_ctrl_bottom_playpause) != null);
        Steps.tap(shown(R.id.player_ctrl_bottom_playpause));
        Steps.until(() -> "PAUSED_PLAYBACK".equals(ask(transport, "GetTransportInfo", "CurrentTransportState"))
                && shows(root, serial.getString(R.string.dlna_pausing)));
        Steps.tap(shown(R.id.player_ctrl_bottom_playpause));
        Steps.until(() -> "PLAYING".equals(ask(transport, "GetTransportInfo", "CurrentTransportState"))
                && shows(root, serial.getString(R.string.dlna_playing)));
        // The seek bar let go at 0:40 of the TV's minute: the TV goes there, 3 s earlier as the app does.
        android.widget.SeekBar bar = (android.widget.SeekBar) shown(R.id.player_ctrl_bottom_seek);
        android.widget.SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(40);
        seek.onStopTrackingTouch(bar);
        Steps.until(() -> ((String) ask(transport, "GetPositionInfo", "RelTime")).startsWith("00:00:3"));
        // The phone's volume keys set the TV's volume, in percent of the phone's.
        android.media.AudioManager audio = (android.media.AudioManager) serial.getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        for (int volume : new int[] {max * 3 / 5, max / 5}) {
            audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, 0);
            serial.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
            Steps.until(() -> Long.valueOf(volume * 100 / max).equals(ask(tv.getServices()[1], "GetVolume", "CurrentVolume")));
        }
        // Paused at the TV itself: the cover says so.
        ask(transport, "Pause", "CurrentTransportState");
        Steps.until(() -> shows(root, serial.getString(R.string.dlna_pausing)));
    }
}
