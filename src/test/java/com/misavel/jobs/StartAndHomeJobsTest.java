package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.sdk.ad.AdManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.ChannelActivity;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SplashActivity;
import com.misavel.activity.VodChannelActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.fragment.HomeFragment;
import com.misavel.application.LocalApplication;
import com.misavel.fragment.LiveFragment;
import com.misavel.fragment.PersonalFragment;
import com.misavel.fragment.vip.FragmentVip;
import com.misavel.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;


import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.Screen;
import start.Steps;

/** Start-up, splash, main screen and home browsing jobs, each reached from the launcher path. */
public class StartAndHomeJobsTest extends LocalServerJobs {
    @BeforeClass
    public static void unknownOverloadedTerminal() {
        // This device's terminal was never enabled: its first login is refused with 405. Its first OIS is overloaded:
        // once a login reply has named the second OIS, logins at the first are refused with 410.
        server.misavel.forgetTerminal(Build.SERIAL);
        server.misavel.overload(Build.SERIAL);
    }

    private static final String SECOND = System.getProperty("localserver.second.ip");

    /** The start's logins have settled: at the second OIS, whose reply named the other servers. */
    private static void startSettled() {
        loggedIn();
        Steps.until(() -> SoapClient.getEpgs().startsWith(SECOND + ":"));
    }

    private static Activity homeTab() {
        startSettled();
        Activity main = main(new Intent(app(), MainActivity.class));
        Steps.until(() -> Screen.texts(main).contains("热门电影"));
        return main;
    }

    private static String tabs(Activity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void appStartAndSilentLogin() {
        startSettled();
        // The first login of this unknown terminal got 405: the app enabled the terminal, and the next login passed.
        assertEquals("huawei", server.misavel.terminal(Build.SERIAL).get("vendor").getAsString());
        assertEquals(Parameter.getMac(), server.misavel.terminal(Build.SERIAL).get("mac").getAsString());
        // The login's headers: the servers' addresses and tokens are the ones this server handed out. The first OIS then
        // answered 410: the login moved to the second OIS, and the app moved its OIS calls and streams there too.
        assertEquals(SECOND + ":28080", SoapClient.getEpgs());
        assertEquals(SECOND + ":5001", SoapClient.getOcs());
        assertEquals("guest", Parameter.getUser());
        Steps.until(() -> Parameter.getSmpAccessToken() != null && !Parameter.getSmpAccessToken().isEmpty());
        assertNotNull(LocalApplication.CACHE_DIR_FULL);
        assertEquals(DefaultParam.protocol, Parameter.get("protocol"));
    }

    @Test
    public void splashAdCountdownAdLinkAndGuide() throws Exception {
        startSettled();
        // First start of this versionCode: the ad with its countdown; skipping it leads to the guide, not the main screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView countdown = splash.findViewById(R.id.bt_next);
        Steps.until(() -> countdown.getVisibility() == View.VISIBLE && countdown.getText().toString().matches("跳过 \\d"));
        Steps.tap(countdown);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_pager).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        android.support.v4.view.ViewPager guide = splash.findViewById(R.id.view_pager);
        assertEquals(3, guide.getAdapter().getCount());
        guide.setCurrentItem(2, false);
        Steps.until(() -> guide.getChildCount() > 0);
        for (int i = 0; i < guide.getChildCount(); i++) {
            View enter = guide.getChildAt(i).findViewById(R.id.tv_experience);
            if (enter.isShown()) {
                Steps.tap(enter);
            }
        }
        assertEquals(MainActivity.class.getName(), Steps.nextActivity(splash).getComponent().getClassName());

        // Second start: no guide; tapping the ad (it has a link) opens the main screen and the ad's page on top of it.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip button shows at once; the ad's picture once it has loaded.
        Steps.until(() -> again.findViewById(R.id.bt_next).getVisibility() == View.VISIBLE
                && ((android.widget.ImageView) again.findViewById(R.id.iv_ad)).getDrawable() != null);
        assertFalse(again.findViewById(R.id.view_pager).isShown());
        Steps.tap(again.findViewById(R.id.iv_ad));
        Intent page = Steps.nextActivity(again);
        Intent under = Steps.nextActivity(again);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
        Activity web = open(page);
        android.webkit.WebView view = web.findViewById(R.id.web_view);
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/html/ad1.html"));
    }

    @Test
    public void mainScreenTabsHomeAdUserInfoAndBackTwice() throws Exception {
        startSettled();
        // A remembered user (as a login leaves it): the main screen fetches the user's info.
        betweenLogins(() -> {
            Parameter.setUser(true, "13800000001");
            Parameter.setPassword(true, "e10adc3949ba59abbe56e057f20f883e");
        });
        try {
            Activity main = main(new Intent(app(), MainActivity.class));
            Steps.until(() -> "小明".equals(SharedPreferencesUtil.getString(main, "nickname", "")));
            assertEquals("男", SharedPreferencesUtil.getString(main, "sex", ""));

            // The home pop-up ad (type 3, a column list) leads to the column's list of the ad's category.
            Steps.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
            PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Its corner shows a close mark, not a back arrow.
            assertEquals(R.drawable.placeholder_close, shadowOf(((android.widget.ImageView) ad.getContentView().findViewById(R.id.iv_close)).getDrawable()).getCreatedFromResId());
            Steps.tap(ad.getContentView().findViewById(R.id.rl_root));
            assertFalse(ad.isShowing());
            Intent list = Steps.nextActivity(main);
            assertEquals(VodChannelActivity.class.getName(), list.getComponent().getClassName());
            Activity column = open(list);
            Steps.until(() -> Screen.texts(column).contains("山海行"));
            assertFalse(Screen.texts(column).contains("长江之夏"));

            // Four tabs, each with its page.
            FragmentActivity shell = (FragmentActivity) main;
            int[] tabs = {R.id.rb_live, R.id.rb_vip, R.id.rb_personal, R.id.rb_home_page};
            Class<?>[] pages = {LiveFragment.class, FragmentVip.class, PersonalFragment.class, HomeFragment.class};
            for (int i = 0; i < tabs.length; i++) {
                Steps.tap(main.findViewById(tabs[i]));
                Steps.until(() -> true);
                final Class<?> page = pages[i];
                assertTrue(shell.getSupportFragmentManager().getFragments().stream()
                        .anyMatch(f -> page.isInstance(f) && f.isVisible()));
            }

            // Back once only warns; back again leaves to the launcher's home.
            while (shadowOf(main).getNextStartedActivity() != null) {
                // the permission requests of the start
            }
            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertNull(shadowOf(main).getNextStartedActivity());
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            Intent home = shadowOf(main).getNextStartedActivity();
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        } finally {
            Parameter.setUser(true, DefaultParam.user);
            Parameter.setPassword(true, DefaultParam.password);
        }
    }

    /** The ads the app keeps (null until its process's first login has loaded them). */
    private static Object keptAds() {
        try {
            Field ads = AdManager.class.getDeclaredField("sAds");
            ads.setAccessible(true);
            return ads.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new start whose home pop-up ad leads to this content: the ad is shown on the main screen, and tapped. */
    private static Activity tapHomeAd(String type, String column, String meta, String extend) {
        Steps.until(() -> keptAds() != null);
        server.misavel.homeAd(type, column, meta, extend);
        // The app keeps the ads its process loaded at its first login: a new start's first login loads them again.
        AdManager.init();
        Activity main = main(new Intent(app(), MainActivity.class));
        Steps.until(() -> tabs(main).contains("电视剧")
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow ad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Steps.tap(ad.getContentView().findViewById(R.id.rl_root));
        Steps.until(() -> true);
        return main;
    }

    @Test
    public void homeAdTypesLeadToTheirPages() throws Exception {
        startSettled();
        try {
            // 1: the player of the ad's media.
            Activity main = tapHomeAd("1", "2", "1", "2001");
            Intent play = Steps.nextActivity(main);
            assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("2001", ((MediaBean) play.getSerializableExtra("MediaBean")).getId());
            // 2: the ad's web page.
            main = tapHomeAd("2", "", "", "/html/summer.html");
            Activity web = open(Steps.nextActivity(main));
            android.webkit.WebView page = web.findViewById(R.id.web_view);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/html/summer.html"));
            // 4: the home tab of the ad's column.
            main = tapHomeAd("4", "3", "", "");
            TabLayout tabs = main.findViewById(R.id.tabs);
            assertEquals("电视剧", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
            // 5: the topic page of the ad's column and code.
            main = tapHomeAd("5", "10", "", "5");
            Activity topic = open(Steps.nextActivity(main));
            Steps.until(() -> Screen.texts(topic).contains("夏日片单"));
            assertEquals("首页弹窗", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            // The class's other tests see the column-list ad again.
            server.misavel.homeAd("3", "2", "2001", "202");
            AdManager.init();
        }
    }

    @Test
    public void homeColumnsAndTheirPages() {
        Activity main = homeTab();
        assertEquals("精选 直播 电影 电视剧 回看 活动", tabs(main));
        // Another column: its own rows.
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        Steps.until(() -> Screen.texts(main).contains("全部电影"));
        tabs.getTabAt(3).select();
        Steps.until(() -> Screen.texts(main).contains("全部剧集"));
    }

    @Test
    public void reorderAndHideHomeColumnsKeptAcrossRestart() throws Exception {
        // The language the server may set: the order is saved and read under it.
        Parameter.set("language", "en");
        try {
            Activity main = homeTab();
            Steps.tap(main.findViewById(R.id.iv_order));
            Intent channels = Steps.nextActivity(main);
            assertEquals(ChannelActivity.class.getName(), channels.getComponent().getClassName());
            Activity edit = open(channels);
            Steps.until(() -> !shown(edit.getWindow().getDecorView(), "回看").isEmpty());
            TextView done = edit.findViewById(R.id.tv_done);
            Steps.tap(done);
            Steps.until(() -> true);
            tap(edit.getWindow().getDecorView(), "电影");
            tap(edit.getWindow().getDecorView(), "回看");
            Steps.tap(done);
            Steps.until(() -> true);
            edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(edit.isFinishing());

            // Restart: a new main screen reads the kept order.
            Activity restarted = main(new Intent(app(), MainActivity.class));
            Steps.until(() -> tabs(restarted).contains("电视剧"));
            assertEquals("推荐 精选 直播 电视剧 活动", tabs(restarted));
        } finally {
            Parameter.set("language", DefaultParam.language);
        }
    }

    @Test
    public void columnListsFromMore() throws Exception {
        Activity main = homeTab();
        // "more" of a recommendation row lists that row's items; "more" of another lists its column's media.
        View more = shown(main.findViewById(R.id.view_pager), "热门电影").get(0);
        ViewGroup header = (ViewGroup) more.getParent();
        Steps.tap(header.findViewById(R.id.tv_more));
        Intent list = Steps.nextActivity(main);
        assertEquals(VodChannelActivity.class.getName(), list.getComponent().getClassName());
        Activity films = open(list);
        assertEquals("热门电影", ((TextView) films.findViewById(R.id.tv_title)).getText().toString());
        Steps.until(() -> Screen.texts(films).contains("星河夜"));
        assertTrue(Screen.texts(films).contains("长江之夏"));
        assertFalse(Screen.texts(films).contains("小城往事"));
        tap(films.getWindow().getDecorView(), "山海行");
        assertEquals("2002", ((MediaBean) Steps.nextActivity(films).getSerializableExtra("MediaBean")).getId());
    }

    @Test
    public void vipTabColumns() {
        Activity main = homeTab();
        Steps.tap(main.findViewById(R.id.rb_vip));
        Steps.until(() -> Screen.texts(main).contains("VIP电影"));
        String texts = Screen.texts(main);
        for (String shown : new String[] {"VIP精选", "VIP剧集", "VIP少儿"}) {
            assertTrue(shown + " not on the VIP tab", texts.contains(shown));
        }
        android.support.v4.app.Fragment vip = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentVip).findFirst().get();
        // The header is one padded row: the avatar, the name centred beside it, then the VIP mark.
        View head = vip.getView().findViewById(R.id.iv_head);
        TextView name = vip.getView().findViewById(R.id.tv_name);
        View mark = vip.getView().findViewById(R.id.iv_join_vip);
        assertTrue(head.getLeft() > 0 && head.getTop() > 0);
        assertEquals(head.getTop() + head.getBottom(), name.getTop() + name.getBottom(), 2);
        assertEquals(head.getTop() + head.getBottom(), mark.getTop() + mark.getBottom(), 2);
        assertTrue(name.getLeft() >= head.getRight() && mark.getLeft() >= name.getRight());

        // A column of its own list: 筛选 in a bar above the grid opens the filter rows; a category narrows the list.
        Steps.tap((View) shown(vip.getView().findViewById(R.id.tabs), "VIP纪录").get(0).getParent());
        View page = vip.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.misavel.fragment.vip.VipTvListFragment).findFirst().get().getView();
        View grid = page.findViewById(R.id.pv_tv_list);
        Steps.until(() -> !shown(grid, "深海之境").isEmpty() && !shown(grid, "雪原生灵").isEmpty());
        int[] at = new int[2];
        grid.getLocationOnScreen(at);
        for (int bar : new int[] {R.id.tv_filter, R.id.iv_pointer}) {
            int[] barAt = new int[2];
            page.findViewById(bar).getLocationOnScreen(barAt);
            assertTrue(barAt[1] + page.findViewById(bar).getHeight() <= at[1]);
        }
        Steps.tap(page.findViewById(R.id.tv_filter));
        Steps.until(() -> !shown(grid, "人文").isEmpty() && shown(grid, "人文").get(0).getHeight() > 0);
        tap(grid, "人文");
        Steps.until(() -> shown(grid, "深海之境").isEmpty() && shown(grid, "雪原生灵").isEmpty());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission requests of the start
        }
        tap(grid, "古城记忆");
        assertEquals("2202", ((MediaBean) Steps.nextActivity(main).getSerializableExtra("MediaBean")).getId());
    }
}
