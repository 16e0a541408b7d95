/*
 * Drives the older app through Robolectric against the local server: the splash screen Welcome,
 * update offers, operator tokens, the first-run guide, the bottom tabs, exit by double back, local
 * push reminders, and the search screen with its hot words and history. Most tests reach the main
 * screen through main, which builds the splash, follows the activity it starts and, on a first
 * run, pages through the guide and taps its enter button. Search tests open SearchActivity from
 * the main screen's search bar, type a keyword or tap a word, and then wait in answered for the
 * loading dialog to close before reading result rows. Waiting is done with Steps.until polls and
 * by idling the main looper, so server replies and posted work land before the assertions. Tests
 * that change process-wide state (the proxy port, the published version, the security manager) put
 * it back in finally blocks.
 */
package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.wjtv.activity.HomeFragment;
import com.android.wjtv.activity.LiveFragment;
import com.android.wjtv.activity.MeFragment;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.search.SearchActivity;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.service.RefreshTokenService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.LocalServerTest;
import start.Steps;

/** The older app's shell jobs (splash, update, operator auth, guide, tabs, exit, push) and search jobs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellAndSearchJobsTest extends LocalServerTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock by the given seconds and runs whatever falls due, so
        // work posted with a delay runs without real waiting; it is used to let a splash's delays
        // pass and to reach the 7200 s token expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Welcome splash(Intent intent) {
        // Creates, starts and resumes a splash with the intent; a null intent is the plain
        // launcher start.
        return Robolectric.buildActivity(Welcome.class, intent).setup().get();
    }

    /** From the splash opened with the intent to the main screen, through the guide on a first run. */
    private static MainActivity main(Intent launch) {
        // The splash's next activity depends on whether the guide has been stored as done: the
        // guide on a first run, the main screen after that.
        Intent next = Steps.nextActivity(splash(launch));
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            View enter = guide.findViewById(R.id.guide_btn);
            // the enter button shows, with a size, on the last of the four pages only
            for (int page = 0; page < 4; page++) {
                ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(page);
                // Idling lets the page change and layout settle before the enter button's
                // visibility and size are read.
                shadowOf(Looper.getMainLooper()).idle();
                // Pages 0 to 2 must hide the button or leave it without a size, and page 3 must
                // show it laid out; for example, page 1 expects false.
                assertEquals(page == 3, enter.isShown() && enter.getWidth() > 0 && enter.getHeight() > 0);
            }
            Steps.tap(enter);
            // The guide's started intent replaces the splash's, so the single check below covers
            // both routes.
            next = shadowOf(guide).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built with the intent that reached it, so extras from a push launch
        // carry through to MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static String name(Intent intent) {
        // Gives the class name of the activity or service an intent targets; an intent without a
        // component fails here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashShowsServerPicture() {
        Welcome welcome = splash(null);
        ImageView picture = welcome.findViewById(R.id.welcome_imagview);
        // Polls until the view holds a decoded bitmap, which happens only after the server's
        // picture has loaded.
        Steps.until(() -> picture.getDrawable() instanceof BitmapDrawable);
        // the server's picture for the screen size the launcher request sent: one colour made from its path
        int rgb = 0x404040 | (("/img/startup/" + MyApplication.width + "x" + MyApplication.height + ".png").hashCode() & 0xBFBFBF);
        // The expected colour above keeps every channel between 0x40 and 0xFF: the mask 0xBF
        // clears bit 6 of each byte of the hash, and 0x40 sets it again. The pixel at (8, 8) is
        // then compared channel by channel.
        int shown = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(8, 8);
        // Shifts 0, 8 and 16 pick the blue, green and red bytes; alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            // kept as RGB 565, so each channel within 8
            assertEquals((rgb >> shift) & 0xFF, (shown >> shift) & 0xFF, 8);
        }
        // Once the picture is shown, the splash still moves on, here to the guide on a first run.
        assertEquals(GuideActivity.class.getName(), name(Steps.nextActivity(welcome)));

        // the launcher request fails: connect_error, and the splash stays until back
        String port = System.getProperty("http.proxyPort");
        // Port 1 keeps the launcher request from connecting; the old port is put back in finally
        // so later tests reach the server again.
        System.setProperty("http.proxyPort", "1");
        try {
            Welcome stuck = splash(null);
            Steps.until(() -> app().getString(R.string.connect_error).equals(ShadowToast.getTextOfLatestToast()));
            // Ten seconds of looper time pass to show that no delayed hand-off follows the
            // failure.
            idle(10);
            assertNull(shadowOf(stuck).getNextStartedActivity());
            stuck.onBackPressed();
            assertTrue(stuck.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    private static JsonElement version(String name, String force) {
        // Builds the version reply. versionname is both the shown version and part of the apk
        // path, content becomes the dialog message, and forceflag "1" marks a forced update; for
        // example, version("2.0", "0") gives the message 新版本2.0 and an offer that can be declined.
        return JsonParser.parseString("{\"versionid\":\"9\",\"versionname\":\"" + name + "\",\"addres\":\"vod/apk/wjtv-"
                + name + ".apk\",\"content\":\"新版本" + name + "\",\"forceflag\":\"" + force + "\",\"createtime\":\"\"}");
    }

    private static AlertDialog offered(AlertDialog before) {
        // Polls until the latest alert dialog differs from the one passed in, so each new offer is
        // told apart from the one before; null waits for the first dialog.
        Steps.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateCheck() {
        // The value returned here is published again in finally, so other tests see the server's
        // version unchanged.
        JsonElement published = server.wjtv.publishVersion(version("2.0", "0"));
        try {
            Welcome welcome = splash(null);
            AlertDialog offer = offered(null);
            assertEquals("新版本2.0", shadowOf(offer).getMessage().toString());
            // The negative button declines; an update that is not forced lets the splash go on to
            // the guide.
            Steps.tap(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertEquals(GuideActivity.class.getName(), name(Steps.nextActivity(welcome)));

            // a forced update declined closes the app
            server.wjtv.publishVersion(version("3.0", "1"));
            Welcome forced = splash(null);
            // Passing the first offer makes this wait for a new dialog rather than match the old
            // one.
            AlertDialog force = offered(offer);
            Steps.tap(force.getButton(DialogInterface.BUTTON_NEGATIVE));
            // Five seconds of looper time let the decline finish the splash and ask for the
            // process kill.
            idle(5);
            assertTrue(forced.isFinishing());
            // ShadowProcess records the kill request instead of ending the test JVM.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            assertNull(shadowOf(forced).getNextStartedActivity());

            // the same version goes on without an offer, and so does a version reply that does not parse
            ShadowProcess.clearKilledProcesses();
            // Version 1.0 counts as the installed one: though its forceflag is "1", no offer
            // appears and the splash goes on.
            server.wjtv.publishVersion(version("1.0", "1"));
            assertEquals(GuideActivity.class.getName(), name(Steps.nextActivity(splash(null))));
            // A bare JSON string instead of an object is the reply that does not parse.
            server.wjtv.publishVersion(new JsonPrimitive("1.1"));
            assertEquals(GuideActivity.class.getName(), name(Steps.nextActivity(splash(null))));
            // No dialog has been shown since the forced offer, so the latest dialog is still that
            // one.
            assertSame(force, ShadowAlertDialog.getLatestAlertDialog());

            // a newer version with a third part is offered as well
            server.wjtv.publishVersion(version("1.0.1", "0"));
            splash(null);
            // offered(force) waits past the forced dialog, which was the last one shown.
            assertEquals("新版本1.0.1", shadowOf(offered(force)).getMessage().toString());
        } finally {
            server.wjtv.publishVersion(published);
        }
    }

    @Test
    public void operatorAuth() {
        // Opening the splash is what starts operator auth; the tokens end up in the app's stored
        // data under access_token and refresh_token.
        splash(null);
        Steps.until(() -> Utils.obtainData(app(), "access_token", null) != null);
        String access = Utils.obtainData(app(), "access_token", null);
        String refresh = Utils.obtainData(app(), "refresh_token", null);
        // The stored access token must be one the local server issued.
        assertTrue(server.wjtv.accessTokens().contains(access));
        assertTrue(Utils.obtainData(app(), "host", "").startsWith("http://"));
        // expires_in is stored as a number of seconds, and the idle below advances by the same
        // 7200.
        assertEquals(7200, Utils.obtainIntData(app(), "expires_in", 0));
        List<String> started = new ArrayList<>();
        // Drains every service start the app has asked for, in order; null ends the loop.
        for (Intent service; (service = shadowOf(app()).getNextStartedService()) != null; ) {
            started.add(name(service));
        }
        assertTrue(started.contains(RefreshTokenService.class.getName()));

        // when the token expires the service trades the refresh token for new tokens
        Robolectric.buildService(RefreshTokenService.class).create().startCommand(0, 1);
        // Advancing 7200 s of looper time reaches the stored expiry, so the refresh is sent.
        idle(7200);
        Steps.until(() -> !access.equals(Utils.obtainData(app(), "access_token", null)));
        assertTrue(server.wjtv.accessTokens().contains(Utils.obtainData(app(), "access_token", null)));
        // The refresh also replaces the refresh token, not only the access token.
        assertNotEquals(refresh, Utils.obtainData(app(), "refresh_token", null));
    }

    @Test
    public void firstRunGuide() {
        assertEquals(MainActivity.class, main(null).getClass());
        // After the guide's enter button, the app has stored guide as "1".
        assertEquals("1", Utils.obtainData(app(), "guide", null));
        // the next launch goes straight to the main screen
        assertEquals(MainActivity.class.getName(), name(Steps.nextActivity(splash(null))));
    }

    private static Fragment shown(MainActivity main) {
        // Idles first so that pending fragment transactions are applied, then returns the one
        // visible fragment; two visible at once fails, and none gives null.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertNull(shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void bottomTabs() {
        MainActivity main = main(null);
        // The children of menu_layout are the tab TextViews in order, as the taps below show: 0
        // home, 1 live, 2 me.
        LinearLayout menu = main.findViewById(R.id.menu_layout);
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        // at start the home tab shows selected, and every tab shows its icon above its word
        assertEquals(main.getResources().getColor(R.color.menu_selected), ((TextView) menu.getChildAt(0)).getCurrentTextColor());
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Index 1 of getCompoundDrawables is the top drawable, the icon above the word.
            assertNotNull(((TextView) menu.getChildAt(i)).getCompoundDrawables()[1]);
        }
        Steps.tap(menu.getChildAt(1));
        Fragment live = shown(main);
        assertTrue(live instanceof LiveFragment);
        assertEquals(main.getResources().getColor(R.color.menu_selected), ((TextView) menu.getChildAt(1)).getCurrentTextColor());
        Steps.tap(menu.getChildAt(2));
        assertTrue(shown(main) instanceof MeFragment);
        Steps.tap(menu.getChildAt(0));
        // Going back to home shows the same fragment instance, so tab fragments are kept rather
        // than rebuilt.
        assertSame(home, shown(main));
        // the home page's live shortcut switches to the same live tab
        MainActivity.mhandle.sendEmptyMessage(13106);
        // Comparing with the fragment from the earlier tap shows that the message reuses that live
        // tab.
        assertSame(live, shown(main));
    }

    @Test
    public void exitByBackTwice() {
        MainActivity main = main(null);
        // A first back press only shows the doubleclickexit toast.
        main.onBackPressed();
        assertEquals(app().getString(R.string.doubleclickexit), ShadowToast.getTextOfLatestToast());
        // the app times the two presses by the wall clock: more than 2 s apart is a first press again
        long first = System.currentTimeMillis();
        // Looper time does not move that clock, so the test polls for 2.1 s of real time.
        Steps.until(() -> System.currentTimeMillis() - first > 2100);
        main.onBackPressed();
        // The late second press shows another toast and leaves the screen open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // Holds the exit status that the security manager records, so the polling lambda can read
        // it.
        Integer[] exit = new Integer[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exit is refused by throwing, so a no-op default handler absorbs the SecurityException
        // wherever it goes uncaught.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        // The security manager turns System.exit into a recorded status plus a SecurityException,
        // so the app's exit cannot end the test JVM; every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // This press comes right after the second, within 2 s, so it finishes the activity and
            // calls System.exit.
            main.onBackPressed();
            Steps.until(() -> exit[0] != null);
        } finally {
            // Both are restored even when no exit came, so later tests run with the JVM's normal
            // handling.
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(0, (int) exit[0]);
        assertTrue(main.isFinishing());
    }

    /** Books the app's local push with the payload, lets it fire and taps it; the activity that opens. */
    private static Intent tapPush(String payload, long id) throws Exception {
        // Books a reminder one minute ahead with the payload; the id is also the notification id
        // read back below.
        MyApplication.setLocalPush(app(), "微视", "即将开始", payload, id, System.currentTimeMillis() + 60000);
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        // Fires the alarm at once instead of waiting the minute.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling lets the alarm's work post the notification.
        shadowOf(Looper.getMainLooper()).idle();
        // Sending the notification's content intent stands for the user's tap.
        shadowOf(app().getSystemService(NotificationManager.class)).getNotification((int) id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap's activity start is read from the application, since no activity started it.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void openPushPayload() throws Exception {
        // a live channel reminder, tapped before the first run: the guide comes between
        Intent opened = tapPush("{\"channelid\":\"c3\",\"channelname\":\"江南卫视\",\"nid\":\"101\","
                + "\"epginfo\":{\"ID\":\"e1\",\"ProgramName\":\"黄金剧场\"}}", 101);
        // The tap opens the splash first, which carries the payload on.
        assertEquals(Welcome.class.getName(), name(opened));
        // main follows that intent through the guide to MainActivity, and MainActivity then starts
        // the live player.
        Intent play = Steps.nextActivity(main(opened));
        assertEquals(LivePlayActivity.class.getName(), name(play));
        // The channel reaches the player as a serialized LiveChannelBean under the extra data.
        assertEquals("c3", ((LiveChannelBean) play.getSerializableExtra("data")).channelid);

        // a title
        Intent detail = Steps.nextActivity(main(tapPush("{\"type\":\"1000002\",\"id\":\"s1\"}", 102)));
        // The guide is already done here, so main goes straight from the splash to the main
        // screen, which opens the title's detail screen.
        assertEquals(MovieDetailActivity.class.getName(), name(detail));
        assertEquals("s1", detail.getStringExtra("id"));
        assertEquals("1000002", detail.getStringExtra("type"));
    }

    // ---- search ----

    private static SearchActivity search() {
        // Opens the search screen from a fresh main screen.
        return search(main(null));
    }

    private static SearchActivity search(MainActivity main) {
        // Tapping the home search bar asks for SearchActivity, which is then built here from the
        // intent that was recorded.
        Steps.tap(main.findViewById(R.id.search_layout));
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static ListView results(SearchActivity search) {
        // The results sit in a pull-to-refresh wrapper; its inner ListView holds the rows and the
        // adapter.
        return ((PullToRefreshListView) search.findViewById(R.id.search_result_listview)).getRefreshableView();
    }

    private static void typeAndSearch(SearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.search_edittext);
        box.setText(keyword);
        // Fires the keyboard's search action on the box, the same path as pressing search on the
        // IME.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for the answer of the search just made (its loading dialog closes): the rows, 0 when the no-result view shows. */
    private static int answered(SearchActivity search) {
        // The loading dialog is taken as the latest dialog, so this must be called straight after
        // typeAndSearch or a word tap.
        Dialog loading = ShadowDialog.getLatestDialog();
        Steps.until(() -> !loading.isShowing());
        boolean none = search.findViewById(R.id.ll_no_result).getVisibility() == View.VISIBLE;
        // The no-result view and the adapter must agree: the view is visible with 0 rows and
        // hidden otherwise.
        assertEquals(none, results(search).getAdapter().getCount() == 0);
        return results(search).getAdapter().getCount();
    }

    /** The shown result row with the title. */
    private static View row(SearchActivity search, String title) {
        ListView list = results(search);
        // Idling lets the list lay out its rows; only rows laid out on screen are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.item_title);
            // Rows without an item_title view are skipped.
            if (text != null && title.equals(text.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the result row with the title; the screen it opens. */
    private static Intent tapRow(SearchActivity search, String title) {
        View row = row(search, title);
        // a series row opens from its title block, the other rows as a whole
        View series = row.findViewById(R.id.rl_tv_serir);
        // hasOnClickListeners decides the target: a series row whose title block has a listener is
        // tapped there, and any other row is tapped whole.
        Steps.tap(series != null && series.hasOnClickListeners() ? series : row);
        return shadowOf(search).getNextStartedActivity();
    }

    private static Bitmap shot(View view) {
        // Draws the laid-out view into an ARGB bitmap of its own size; a view with zero width or
        // height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void keywordSearch() {
        // the home search bar shows its word and picture, readable on the bar; history and download beside it look apart
        MainActivity main = main(null);
        ViewGroup bar = main.findViewById(R.id.search_layout);
        // The bar must hold exactly one child, and that child a TextView, or the word check fails.
        TextView word = bar.getChildCount() == 1 ? (TextView) bar.getChildAt(0) : null;
        assertTrue(word != null && word.isShown() && app().getString(R.string.search_key).equals(word.getText().toString())
                && word.getCompoundDrawables()[0] != null);
        // The bar's background is a GradientDrawable, and its solid colour is the shade that the
        // word is drawn on.
        int shade = ((GradientDrawable) bar.getBackground()).getColor().getDefaultColor();
        // A ratio of 4.5 is the WCAG contrast level for normal text.
        assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), shade) >= 4.5);
        // The two icons are drawn to bitmaps and must differ in their pixels.
        assertFalse(shot(main.findViewById(R.id.image_home_history)).sameAs(shot(main.findViewById(R.id.image_home_download))));

        SearchActivity search = search(main);
        // Blank input is refused with the search_key toast instead of a request.
        typeAndSearch(search, "  ");
        assertEquals(app().getString(R.string.search_key), ShadowToast.getTextOfLatestToast());

        typeAndSearch(search, "不存在的片名");
        assertEquals(0, answered(search));

        typeAndSearch(search, "长城");
        // 长城 matches two titles on the local server, and both are checked below.
        assertEquals(2, answered(search));
        assertEquals(View.GONE, search.findViewById(R.id.ll_no_result).getVisibility());
        Intent movie = tapRow(search, "长城之上");
        assertEquals(MovieDetailActivity.class.getName(), name(movie));
        assertEquals("m1", movie.getStringExtra("id"));
        assertEquals("1000001", movie.getStringExtra("type"));
        // 长城纪事's row gives its first episode's date
        assertEquals(app().getString(R.string.date) + "2016-03-05",
                ((TextView) row(search, "长城纪事").findViewById(R.id.item_date)).getText().toString());
        Intent documentary = tapRow(search, "长城纪事");
        assertEquals("d1", documentary.getStringExtra("id"));
        assertEquals("1000005", documentary.getStringExtra("type"));
    }

    private static List<String> words(SearchActivity search, int grid) {
        // Reads the words from the adapter, not from the laid-out children, so words off screen
        // count too; each row view is made fresh, with no parent.
        ListAdapter adapter = ((android.widget.AbsListView) search.findViewById(grid)).getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.search_text)).getText().toString());
        }
        return words;
    }

    private static void tapWord(SearchActivity search, int grid, int position) {
        android.widget.AbsListView words = search.findViewById(grid);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible item, so the position is shifted by
        // getFirstVisiblePosition; the word must be on screen.
        Steps.tap(words.getChildAt(position - words.getFirstVisiblePosition()));
    }

    @Test
    public void hotKeywords() {
        SearchActivity search = search();
        // The hot words arrive from the server after the screen opens.
        Steps.until(() -> !words(search, R.id.hot_search).isEmpty());
        assertEquals(List.of("琅琊风云", "快乐周末", "夜行者", "星际少年"), words(search, R.id.hot_search));
        // Position 2 is 夜行者; tapping a word fills the box with it and starts its search.
        tapWord(search, R.id.hot_search, 2);
        assertEquals("夜行者", ((EditText) search.findViewById(R.id.search_edittext)).getText().toString());
        assertEquals(1, answered(search));
        assertEquals("m3", tapRow(search, "夜行者").getStringExtra("id"));

        // a search hides the keywords: the next one is tapped on the search screen opened again
        SearchActivity again = search();
        Steps.until(() -> !words(again, R.id.hot_search).isEmpty());
        // Position 0 is 琅琊风云, which finds the series s1.
        tapWord(again, R.id.hot_search, 0);
        assertEquals(1, answered(again));
        assertEquals("s1", tapRow(again, "琅琊风云").getStringExtra("id"));
    }

    @Test
    public void searchHistory() {
        SearchActivity first = search();
        // Two searches that find results come first, then one that finds none.
        typeAndSearch(first, "琅琊");
        assertEquals(1, answered(first));
        typeAndSearch(first, "快乐");
        assertEquals(1, answered(first));
        typeAndSearch(first, "没有这部片");
        assertEquals(0, answered(first));

        // newest first; a keyword without results is not kept
        SearchActivity again = search();
        // Polls until two history words are loaded, which also shows that the empty search added
        // none.
        Steps.until(() -> words(again, R.id.search_history).size() == 2);
        assertEquals(List.of("快乐", "琅琊"), words(again, R.id.search_history));
        assertEquals(View.VISIBLE, again.findViewById(R.id.clearhsitory_btn).getVisibility());
        // Position 1 is the older keyword, 琅琊.
        tapWord(again, R.id.search_history, 1);
        assertEquals(1, answered(again));
        assertEquals("s1", tapRow(again, "琅琊风云").getStringExtra("id"));

        // the search hid the history with its clear button: cleared on the search screen opened again
        SearchActivity last = search();
        Steps.until(() -> !words(last, R.id.search_history).isEmpty());
        // Clearing empties the history and makes its button INVISIBLE, so the button keeps its
        // space.
        Steps.tap(last.findViewById(R.id.clearhsitory_btn));
        Steps.until(() -> words(last, R.id.search_history).isEmpty());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.clearhsitory_btn).getVisibility());
        // A new search screen loads no history, so the clearing was stored and not only shown.
        assertTrue(words(search(), R.id.search_history).isEmpty());
    }
}
