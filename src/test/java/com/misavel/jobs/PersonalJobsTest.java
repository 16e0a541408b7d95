/*
 * Robolectric tests that drive the Me tab of the main screen against the local server, one job per
 * test, as a user reaches it: main() waits for the guest login and opens MainActivity, row() taps
 * a titled row of the Me tab's list and returns the intent it starts, and enter() opens that
 * screen. Every screen opened through enter() keeps its controller in the per-test map, which
 * leave() needs to stop it and bring back the screen under it. Jobs that need a user call login()
 * first, which goes through the app's own login screen. After each test, the static login user,
 * password and subscription manager are reset so the next test's application starts as a guest.
 */
package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanDataUtil;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.OrderSubscribeBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.personal.ChangeParamActivity;
import com.misavel.base.db.DBManager;
import com.misavel.fragment.PersonalFragment;
import com.misavel.manager.HomeRBDrawableManager;
import com.misavel.model.OrderSubscribeModelImpl;
import com.misavel.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.Screen;
import start.Steps;

/** The Me tab's jobs, each reached from the launcher path (main screen, 我的, its rows). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalJobsTest extends LocalServerJobs {
    /**
     * Phone numbers used both to log in and as the user ids that the subscriptions, tickets and
     * feedback are recorded under; XIAOMING logs in with 123456 and XIAOHONG with 654321.
     */
    private static final String XIAOMING = "13800000001", XIAOHONG = "13800000002";
    /**
     * JUnit makes a new instance for each test, so this map only holds that test's screens;
     * entries are never removed, and leave() reads both of its screens from it, so each of them
     * must have been opened with enter().
     */
    private final Map<Activity, ActivityController<? extends Activity>> opened = new HashMap<>();

    /** Each test starts the application again in the same class loader: the ended process's login user and subscriptions go with it. */
    @After
    public void endProcess() throws Exception {
        // Puts back the default user and password, so the next test's application logs in as the
        // guest that main() waits for.
        Parameter.setUser(true, DefaultParam.user);
        Parameter.setPassword(true, DefaultParam.password);
        // The field is static (set with a null target), so the subscription manager would
        // otherwise outlive this test and hold the ended user's follows.
        Field subscriptions = com.misavel.application.LocalApplication.class.getDeclaredField("subscribeManager");
        subscriptions.setAccessible(true);
        subscriptions.set(null, null);
    }

    /** MainActivity as the splash opens it (UpgradeService bound as Android would), after the guest login. */
    private Activity main() {
        // The guest login must have handed out its token before MainActivity is set up.
        loggedIn();
        // MainActivity binds UpgradeService; under Robolectric the bind only reaches a service
        // whose binder is registered first.
        bind(UpgradeService.class);
        // Goes through enter rather than the shared main(Intent) so that the main screen's
        // controller is kept and later leave() calls can resume it.
        return enter(new Intent(app(), MainActivity.class));
    }

    /** Opens the screen an intent starts and keeps its controller, for leave. */
    private Activity enter(Intent intent) {
        try {
            // The intent must name an explicit component: its class name is loaded and cast, and a
            // name that cannot be loaded fails the test with an AssertionError.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and its first layout, so
            // the returned screen is already showing.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.put(controller.get(), controller);
            Steps.until(() -> true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen whose server answer comes after its first frame (as it does over a real network). */
    private Activity openHeld(Intent intent) {
        // The server object's lock is held only while the screen is created and first drawn, and
        // is released as enter returns.
        synchronized (server.misavel) {
            return enter(intent);
        }
    }

    /** The user leaves the screen (back): it stops, and the screen under it comes back. */
    private void leave(Activity screen, Activity under) {
        // Robolectric did not pause the screen underneath when this one opened, so that screen is
        // paused first and then resumed, which runs its onResume again as a real back press does;
        // the assertions after leave() read what the main screen shows after this.
        opened.get(screen).pause().stop().destroy();
        opened.get(under).pause().resume();
        Steps.until(() -> true);
    }

    private static Intent next(Activity activity) {
        return Steps.nextActivity(activity);
    }

    private static void drain(Activity activity) {
        // getNextStartedActivity removes each intent it returns, so this empties the queue; the
        // next next() then returns only the intent the following tap starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts (permission requests)
        }
    }

    /** The red dot on the bottom bar's 我的 (the Me tab's rows hold views of the same id). */
    private static View dot(Activity main) {
        // Searching from the bottom bar matters: a search from the activity root could return the
        // first row's civ_red instead.
        return main.findViewById(R.id.layout_bottom_nav).findViewById(R.id.civ_red);
    }

    /** The Me tab, as the user opens it. */
    private static View me(Activity main) {
        // Tapping the tab on every call keeps the Me tab current even after another screen has
        // been left; the fragment's view is returned, and an AssertionError is thrown when no
        // PersonalFragment is attached.
        Steps.tap(main.findViewById(R.id.rb_personal));
        Steps.until(() -> true);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private static int rowIndex(ListView list, String title) {
        // Rows are matched by String.equals against the adapter's items, so only string items can
        // match; the first equal item wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(title + " not a row");
    }

    /** The Me tab's row as it is drawn now. */
    private static View rowView(Activity main, String title) {
        ListView list = me(main).findViewById(R.id.lv_list);
        // With no convert view, the adapter builds a fresh row from its present data, so the
        // result does not depend on whether the row is on screen or on a stale child view.
        return list.getAdapter().getView(rowIndex(list, title), null, list);
    }

    /** Taps a row of the Me tab; returns the screen it starts. */
    private static Intent row(Activity main, String title) {
        ListView list = me(main).findViewById(R.id.lv_list);
        int i = rowIndex(list, title);
        // Clearing earlier intents ensures next() returns the screen this row starts, not a
        // permission request the main screen queued.
        drain(main);
        // scrolled into view, as the user scrolls to it
        Steps.row(list, i);
        Steps.tapItem(list, i);
        return next(main);
    }

    /** Logs in through the app's own login screen (a guest's tap on the name opens it). */
    private void login(Activity main, String phone, String password) {
        // A guest's name view opens the login screen; the fields are filled and the button tapped
        // as a user would.
        drain(main);
        Steps.tap(me(main).findViewById(R.id.tv_user_name));
        Activity login = enter(next(main));
        ((EditText) login.findViewById(R.id.et_telephone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        Steps.tap(login.findViewById(R.id.bt_login));
        // Waits for both the screen to finish and the stored user to become this phone number,
        // then returns to the main screen through leave().
        Steps.until(() -> login.isFinishing() && phone.equals(Parameter.getUser()));
        leave(login, main);
    }

    private static String toast() {
        // Returns null when no toast has been shown; otherwise it reads the text of the toast's
        // own view, which must be a TextView for the cast to hold.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The shown row of a list whose title view holds this text. */
    private static View item(ViewGroup list, int titleId, String title) {
        // Only the list's attached children are searched, so a row that is not laid out is
        // reported as not listed; the first child whose title matches is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(titleId);
            if (shown != null && title.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** A series the user followed from its detail page when it had fewer episodes out (the detail page's own upload). */
    private static void followed(String user, String mediaId, int columnId, int serial) {
        // The serial is the number of episodes out when the series was followed; the list shows an
        // update when more have come out since.
        SubscribeBeanInfo.SubscribeBean bean = new SubscribeBeanInfo.SubscribeBean();
        bean.setUserId(user);
        bean.setMediaId(mediaId);
        bean.setColumnId(columnId);
        bean.setMetaId(2);
        bean.setType(2);
        bean.setSerial(serial);
        bean.setCategoryId("");
        // the EPGX token the login hands out comes a moment after it
        Steps.until(() -> SubscribeBeanDataUtil.uploadSubscribeBean(bean).getCode() == 100);
    }

    @Test
    public void mySubscriptions() {
        Activity main = main();
        // Followed at episode 1 while 3 are out now, so it counts as updated; 小熊乐园 was followed at
        // 2 with both out, so it does not.
        followed(XIAOMING, "3001", 3, 1);   // 小城往事: 3 episodes out now
        followed(XIAOMING, "3003", 53, 2);   // 小熊乐园: both out already
        // Another user's follow of 3002, which is listed as 会员剧场 (the ticket test shows that title
        // for it); it must not appear in XIAOMING's list.
        followed(XIAOHONG, "3002", 52, 1);
        // A guest is sent to log in first.
        assertTrue(row(main, "我的订阅").getComponent().getClassName().endsWith("LoginActivity"));
        login(main, XIAOMING, "123456");
        // Once XIAOMING logs in, the updated follow must light both the bottom bar's dot and the
        // 我的订阅 row's own dot.
        Steps.until(() -> dot(main).getVisibility() == View.VISIBLE);
        Steps.until(() -> rowView(main, "我的订阅").findViewById(R.id.civ_red).getVisibility() == View.VISIBLE);

        Activity subs = enter(row(main, "我的订阅"));
        Steps.until(() -> Screen.texts(subs).contains("小城往事") && Screen.texts(subs).contains("小熊乐园"));
        // Shows the episode count now out (3), not the followed serial (1).
        assertTrue(Screen.texts(subs).contains("更新至3"));
        assertFalse(Screen.texts(subs).contains("会员剧场"));
        RecyclerView list = ((com.srx.widget.PullToLoadView) subs.findViewById(R.id.pv_PullToLoadView)).getRecyclerView();
        // Cancels the follow through the cancel button on that series' own row.
        Steps.tap(item(list, R.id.tv_title, "小熊乐园").findViewById(R.id.bt_cancel_subscribe));
        Steps.until(() -> !Screen.texts(subs).contains("小熊乐园"));
        leave(subs, main);
        // Once the list has been seen and one follow cancelled, neither dot shows when the main
        // screen comes back.
        assertEquals(View.GONE, dot(main).getVisibility());
        assertEquals(View.GONE, rowView(main, "我的订阅").findViewById(R.id.civ_red).getVisibility());

        // Opened anew, the list is fetched again, so the cancel must also have reached the stored
        // follows.
        Activity again = enter(row(main, "我的订阅"));
        Steps.until(() -> Screen.texts(again).contains("小城往事"));
        assertFalse(Screen.texts(again).contains("小熊乐园"));
    }

    @Test
    public void myBookings() {
        Activity main = main();
        // Programmes booked earlier from the live guide; one has started since.
        long now = System.currentTimeMillis();
        // Start times as millisecond strings: one hour and two hours ahead, and one hour ago for
        // the programme already started.
        String[][] booked = {{"新闻频道", "晚间新闻", "" + (now + 3600000)}, {"电影频道", "午夜影院", "" + (now + 7200000)},
            {"新闻频道", "早间新闻", "" + (now - 3600000)}};
        for (String[] b : booked) {
            OrderSubscribeBean bean = new OrderSubscribeBean(b[1], b[2]);
            bean.setTitle(b[0]);
            // The two news programmes share one channel id and the film channel has another.
            bean.setId(b[0].equals("新闻频道") ? "4001" : "4002");
            bean.setColumnId(21);
            bean.setMeta(3);
            OrderSubscribeModelImpl.getInstance(app()).subscribe(bean, null);
        }
        // All three bookings, the started one included, are stored locally before the list is
        // opened.
        assertEquals(3, DBManager.getDefaultInstance(app()).getSubscribeList().size());

        Activity list = enter(row(main, "我的预约"));
        Steps.until(() -> Screen.texts(list).contains("晚间新闻") && Screen.texts(list).contains("午夜影院"));
        // Opening the list drops the booking whose time has passed, both from the screen and from
        // the database (3 rows to 2).
        assertFalse(Screen.texts(list).contains("早间新闻"));
        assertEquals(2, DBManager.getDefaultInstance(app()).getSubscribeList().size());

        // Delete with nothing chosen: only a hint. Then choose 午夜影院 and delete it.
        Steps.tap(list.findViewById(R.id.edit));
        Steps.until(() -> true);
        Steps.tap(list.findViewById(R.id.tv_del));
        // With nothing chosen, deleting removes nothing and only shows this hint.
        assertEquals("请选择要删除的内容", toast());
        RecyclerView rows = list.findViewById(R.id.recycle);
        ((android.widget.ToggleButton) item(rows, R.id.subtitle, "午夜影院").findViewById(R.id.toggle)).setChecked(true);
        Steps.tap(list.findViewById(R.id.tv_del));
        Steps.until(() -> !Screen.texts(list).contains("午夜影院"));
        assertTrue(Screen.texts(list).contains("晚间新闻"));
        List<OrderSubscribeBean> left = DBManager.getDefaultInstance(app()).getSubscribeList();
        assertEquals(1, left.size());
        // The row that is left is the other future booking, found by its subtitle.
        assertEquals("晚间新闻", left.get(0).subtitle);
        // Editing again: the first tap on 编辑 opens the select/delete bar.
        Steps.tap(list.findViewById(R.id.edit));
        // After a delete, the select/delete bar shows again on the first tap on 编辑.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_select_delete).getVisibility());
    }

    @Test
    public void myRecommendCode() {
        Activity main = main();
        // A guest is sent to log in first.
        assertTrue(row(main, "我的推荐码").getComponent().getClassName().endsWith("LoginActivity"));

        login(main, XIAOHONG, "654321");
        Activity code = enter(row(main, "我的推荐码"));
        TextView number = code.findViewById(R.id.tvCodeNumber);
        // The code arrives from the server after the screen opens; the test waits until it has 6
        // characters.
        Steps.until(() -> number.getText().length() == 6);
        String mine = number.getText().toString();

        // The code shown is the one stored in the SDK's parameters.
        assertEquals(mine, Parameter.getRecommendCode());

        // WeChat and QQ answer: the invitation link shared to each carries the code and the user.
        List<Map<String, Object>> shared = java.util.Collections.synchronizedList(new ArrayList<>());
        PlatformActionListener listener = PlayerJobs.collecting(shared);
        for (String platform : new String[] {"Wechat", "QQ"}) {
            ShareSDK.getPlatform(platform).setPlatformActionListener(listener);
            // Each platform is given the collecting listener and the answer it gives as this user.
            ShareSDK.answerAs(platform, platform + "-" + XIAOHONG, "小红");
        }
        Steps.tap(code.findViewById(R.id.iv_share));
        // One share each for WeChat and QQ.
        Steps.until(() -> shared.size() == 2);
        for (Map<String, Object> values : shared) {
            String url = (String) values.get("url");
            assertTrue(url, url.contains("/html/invite.html?userCode=" + mine + "&user=" + XIAOHONG));
        }
        leave(code, main);
        // Back on the Me tab, the row's subtitle shows the same code.
        assertEquals(mine, ((TextView) rowView(main, "我的推荐码").findViewById(R.id.tv_sub_title)).getText().toString());
    }

    @Test
    public void viewingTickets() {
        Activity main = main();
        login(main, XIAOMING, "123456");
        Activity none = enter(row(main, "我的观影券"));
        // A user with no tickets sees a total of 0 and the empty-state image.
        Steps.until(() -> "0".contentEquals(((TextView) none.findViewById(R.id.tv_ticket_total_num)).getText()));
        assertEquals(View.VISIBLE, none.findViewById(R.id.img_ticket_no).getVisibility());
        leave(none, main);

        // Tickets recorded on the server side; the screen shows them only when it is opened again.
        server.misavel.recordTicket(XIAOMING, "2004");
        server.misavel.recordTicket(XIAOMING, "3002");
        Activity two = enter(row(main, "我的观影券"));
        Steps.until(() -> "2".contentEquals(((TextView) two.findViewById(R.id.tv_ticket_total_num)).getText()));
        assertEquals(View.GONE, two.findViewById(R.id.img_ticket_no).getVisibility());
        assertTrue(Screen.texts(two).contains("会员大片") && Screen.texts(two).contains("会员剧场"));
    }

    @Test
    public void feedback() throws Exception {
        Activity main = main();
        login(main, XIAOMING, "123456");
        Activity chat = enter(row(main, "在线客服"));
        // Nothing said yet: the greeting shows once, however often the screen asks again (every 20 s).
        long opened = android.os.SystemClock.uptimeMillis();
        // More than 45 s of clock time, which spans two of the 20 s re-asks, and still only the
        // one greeting entry is listed.
        Steps.until(() -> android.os.SystemClock.uptimeMillis() > opened + 45000);
        assertEquals(1, ((ListView) chat.findViewById(R.id.lv_user_feed)).getCount());
        Steps.tap(chat.findViewById(R.id.btn_send));
        // An empty message is refused with a hint, and nothing is sent.
        assertEquals("反馈内容不能为空", toast());
        ((EditText) chat.findViewById(R.id.et_comment)).setText("播放卡顿");
        Steps.tap(chat.findViewById(R.id.btn_send));
        // Waits until the message is both shown on the screen and stored by the server.
        Steps.until(() -> Screen.texts(chat).contains("播放卡顿") && !server.misavel.feedback(XIAOMING).isEmpty());
        // the app sends the message URL-encoded, as the feedback API carries it; no answer comes by itself
        assertEquals("播放卡顿", java.net.URLDecoder.decode(server.misavel.feedback(XIAOMING).get(0).get("content").getAsString(), "UTF-8"));
        // Exactly one message: sending once stores it once, and no reply has been added yet.
        assertEquals(1, server.misavel.feedback(XIAOMING).size());
        leave(chat, main);

        // The service desk answers later; the next check of the thread's state (as at the next start) shows the badge.
        server.misavel.answerFeedback(XIAOMING, "已为您优化线路");
        // Asking for the thread's state now, as a later start would, is what brings the answer to
        // the app.
        com.jalnotor.sdk.smp.FeedBackManager.getState();
        Steps.until(() -> dot(main).getVisibility() == View.VISIBLE);
        // The row's own badge and the bottom bar's dot both show the unread answer.
        assertEquals(View.VISIBLE, rowView(main, "在线客服").findViewById(R.id.tv_sub_new).getVisibility());
        Activity again = enter(row(main, "在线客服"));
        Steps.until(() -> Screen.texts(again).contains("已为您优化线路"));
        leave(again, main);
        // Reading the answer clears both badges once the main screen resumes.
        assertEquals(View.GONE, rowView(main, "在线客服").findViewById(R.id.tv_sub_new).getVisibility());
        assertEquals(View.GONE, dot(main).getVisibility());
        // The app also reports back to the server after the answer is read; the test waits for the
        // stored state.
        Steps.until(() -> "1".equals(server.misavel.feedbackState(XIAOMING)));
        // Feedback is kept per user: XIAOHONG has none.
        assertTrue(server.misavel.feedback(XIAOHONG).isEmpty());
    }

    @Test
    public void settings() throws Exception {
        Activity main = main();
        // Pictures the app has cached: 300 KB.
        File cached = new File(app().getCacheDir(), "picture-cache/1.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        Activity setup = enter(row(main, "设置"));
        TextView size = setup.findViewById(R.id.tv_size);
        // Accepts 300.00K to 399.99K with two decimals: 307200 bytes is 300.00K in units of 1024,
        // or 307.20K in units of 1000; other cache files may add to the total.
        assertTrue(size.getText().toString(), size.getText().toString().matches("3\\d\\d\\.\\d\\dK"));
        com.suke.widget.SwitchButton push = setup.findViewById(R.id.cb_msg);
        com.suke.widget.SwitchButton download = setup.findViewById(R.id.cb_cache);
        com.suke.widget.SwitchButton play = setup.findViewById(R.id.cb_look);
        // All three switches start on.
        assertTrue(push.isChecked() && download.isChecked() && play.isChecked());
        Steps.touch(push);
        Steps.touch(download);
        Steps.touch(play);
        Steps.until(() -> !push.isChecked() && !download.isChecked() && !play.isChecked());
        // Each key is read with true as its default, so false proves the off value was stored.
        assertFalse(SharedPreferencesUtil.getBlooean(app(), "key_jpush_switch", true));
        assertFalse(SharedPreferencesUtil.getBlooean(app(), "cb_cache", true));
        assertFalse(SharedPreferencesUtil.getBlooean(app(), "cb_look", true));
        Steps.tap(setup.findViewById(R.id.rl_clear));
        // Clearing empties the cache at once: the size shows 0K and the file is gone.
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
        leave(setup, main);

        // Kept: the screen opens with them off; push on again.
        Activity again = enter(row(main, "设置"));
        com.suke.widget.SwitchButton push2 = again.findViewById(R.id.cb_msg);
        // Opened again, all three switches read their stored off values.
        assertFalse(push2.isChecked() || ((com.suke.widget.SwitchButton) again.findViewById(R.id.cb_cache)).isChecked()
                || ((com.suke.widget.SwitchButton) again.findViewById(R.id.cb_look)).isChecked());
        Steps.touch(push2);
        Steps.until(push2::isChecked);
        // Read with false as the default, so true proves that turning it on was stored.
        assertTrue(SharedPreferencesUtil.getBlooean(app(), "key_jpush_switch", false));
    }

    @Test
    public void helpAndAboutPages() {
        Activity main = main();
        String[][] pages = {{"常见问题", "/html/help.html"}, {"关于我们", "/html/about.html"}};
        for (String[] page : pages) {
            Activity web = enter(row(main, page[0]));
            android.webkit.WebView view = web.findViewById(R.id.web_view);
            String url = shadowOf(view).getLastLoadedUrl();
            assertEquals("http://" + System.getProperty("jalnotor.server", "127.0.0.1") + ":28080" + page[1], url);
            // The page's title bar shows the row's title.
            assertEquals(page[0], ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            leave(web, main);
        }
    }

    @Test
    public void skins() {
        Activity main = main();
        // Before a skin is chosen, the live tab's top picture comes from the app's own drawable.
        assertEquals(R.drawable.live, shadowOf(((RadioButton) main.findViewById(R.id.rb_live)).getCompoundDrawables()[1]).getCreatedFromResId());
        login(main, XIAOMING, "123456");
        // Opened while held, so the skin list arrives after the first frame.
        Activity skins = openHeld(row(main, "VIP皮肤"));
        ViewPager pager = skins.findViewById(R.id.vp_preview_image);
        // Waits for the adapter and at least three attached pages, because item() only searches
        // attached children.
        Steps.until(() -> pager.getAdapter() != null && pager.getChildCount() >= 3);
        // The VIP skin is refused to a user without VIP; the theme stays.
        int before = HomeRBDrawableManager.getmThemeId();
        Steps.tap(item(pager, R.id.tv_skin_title, "金色会员").findViewById(R.id.pb_download));
        assertEquals("该皮肤仅限VIP会员使用", toast());
        // The refused tap leaves the theme id as it was.
        assertEquals(before, HomeRBDrawableManager.getmThemeId());
        // A free skin: downloaded and applied.
        View green = item(pager, R.id.tv_skin_title, "清新绿");
        Steps.tap(green.findViewById(R.id.pb_download));
        // The free skin sets theme id 3, and its label then reads 使用中.
        Steps.until(() -> HomeRBDrawableManager.getmThemeId() == 3);
        Steps.until(() -> "使用中".contentEquals(((TextView) green.findViewById(R.id.tv_progress)).getText()));
        leave(skins, main);

        // Kept: the screen shows it in use when opened again.
        Activity again = openHeld(row(main, "VIP皮肤"));
        ViewPager pager2 = again.findViewById(R.id.vp_preview_image);
        Steps.until(() -> pager2.getChildCount() >= 3);
        assertEquals("使用中", ((TextView) item(pager2, R.id.tv_skin_title, "清新绿").findViewById(R.id.tv_progress)).getText().toString());
        // When the screen opens again, the chosen skin reads 使用中 and the default skin reads 使用.
        assertEquals("使用", ((TextView) item(pager2, R.id.tv_skin_title, "默认").findViewById(R.id.tv_progress)).getText().toString());

        // Back on the main screen the tabs draw the skin's pictures and label colour: 我的 checked, 直播 unchecked until tapped.
        leave(again, main);
        RadioButton mine = main.findViewById(R.id.rb_personal), live = main.findViewById(R.id.rb_live);
        // Tab pictures come from paths under the same 3: the checked tab's path ends in 1 and an
        // unchecked one's in 0, and tapping 直播 swaps the two.
        assertEquals(served("/img/skin/3/4/1.png"), centre(mine));
        // The skin's label colour for the checked tab.
        assertEquals(0xFF2E8B57, mine.getCurrentTextColor());
        assertEquals(served("/img/skin/3/2/0.png"), centre(live));
        Steps.tap(live);
        assertEquals(served("/img/skin/3/2/1.png"), centre(live));
        assertEquals(served("/img/skin/3/4/0.png"), centre(mine));
        assertEquals(0xFF2E8B57, live.getCurrentTextColor());

        // On a quick network the list comes before the first frame: the pages show all the same.
        Activity quick = enter(row(main, "VIP皮肤"));
        ViewPager pager3 = quick.findViewById(R.id.vp_preview_image);
        Steps.until(() -> pager3.getChildCount() >= 3);
        assertEquals("使用中", ((TextView) item(pager3, R.id.tv_skin_title, "清新绿").findViewById(R.id.tv_progress)).getText().toString());
    }

    /** The server's picture: one colour made from its path. */
    private static int served(String path) {
        // Alpha is always FF, and each of red, green and blue keeps bit 6 set: masking the hash
        // with BF clears it and ORing with 40 restores it, so a hash byte of FF gives FF and a
        // byte of 00 gives 40.
        return 0xFF404040 | (path.hashCode() & 0xBFBFBF);
    }

    private static int centre(RadioButton tab) {
        // Index 1 of the compound drawables is the top one; NATIVE graphics mode makes the pixel
        // read here the one actually drawn.
        Bitmap bitmap = ((BitmapDrawable) tab.getCompoundDrawables()[1]).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Properties saved() throws Exception {
        Properties p = new Properties();
        // Read from the file each call, so the result shows what was last written to
        // param.properties in the cache directory.
        try (FileInputStream in = new FileInputStream(new File(app().getCacheDir(), "param.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void hiddenServerParameters() throws Exception {
        Activity main = main();
        login(main, XIAOMING, "123456");
        // The logged-in user's token, compared later to show that a new login took place.
        String userToken = SoapClient.getOcsToken();
        View button = me(main).findViewById(R.id.btn_change_parame);
        drain(main);
        for (int i = 0; i < 4; i++) {
            Steps.tap(button);
        }
        // Four taps open nothing; the fifth opens the parameter screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        Steps.tap(button);
        Intent intent = next(main);
        assertEquals(ChangeParamActivity.class.getName(), intent.getComponent().getClassName());

        String ip = System.getProperty("jalnotor.server", "127.0.0.1");
        Activity params = enter(intent);
        assertEquals(DefaultParam.ois, ((EditText) params.findViewById(R.id.ois)).getText().toString());
        ((EditText) params.findViewById(R.id.trs)).setText(ip + ":9998");
        ((EditText) params.findViewById(R.id.rms)).setText(ip + ":8081");
        Steps.tap(params.findViewById(R.id.change_parma));
        assertTrue(params.isFinishing());
        // Saving writes both addresses to the properties file and resets the login to the default
        // guest.
        assertEquals(ip + ":9998", saved().getProperty("trs"));
        assertEquals(ip + ":8081", saved().getProperty("rms"));
        assertEquals(DefaultParam.user, Parameter.getUser());
        // A new (guest) login against the saved OIS.
        Steps.until(() -> SoapClient.getOcsToken() != null && !SoapClient.getOcsToken().isEmpty());
        // Saving starts a new login, which hands out a token different from the user's.
        assertNotEquals(userToken, SoapClient.getOcsToken());
        // The server's record for this terminal holds the guest user.
        assertEquals(DefaultParam.user, server.misavel.terminal(Parameter.get("terminal_id")).get("user").getAsString());
        leave(params, main);
        // The Me tab shows the guest name label again.
        assertEquals(app().getString(R.string.me_user_name), ((TextView) me(main).findViewById(R.id.tv_user_name)).getText().toString());

        for (int i = 0; i < 5; i++) {
            Steps.tap(button);
        }
        // Five more taps open the screen again, showing the saved addresses.
        Activity again = enter(next(main));
        assertEquals(ip + ":9998", ((EditText) again.findViewById(R.id.trs)).getText().toString());
        String guestToken = SoapClient.getOcsToken();
        Steps.tap(again.findViewById(R.id.recover_default));
        // Restoring the defaults puts back this trs address, the default rms and ois, and a new
        // login whose token differs from the guest's.
        assertEquals(ip + ":9999", saved().getProperty("trs"));
        assertEquals(DefaultParam.rms, saved().getProperty("rms"));
        assertEquals(DefaultParam.ois, saved().getProperty("ois"));
        Steps.until(() -> SoapClient.getOcsToken() != null && !SoapClient.getOcsToken().isEmpty()
                && !guestToken.equals(SoapClient.getOcsToken()));
    }
}
