package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.personal.ChangeParamActivity;
import com.misavel.fragment.PersonalFragment;
import com.misavel.manager.HomeRBDrawableManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import start.Screen;
import start.Steps;

/** The Me tab's jobs E11-E19, each reached from the launcher path (main screen, 我的, its rows). */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    private static final String XIAOMING = "13800000001", XIAOHONG = "13800000002";
    private static LocalServer server;
    private final Map<Activity, ActivityController<? extends Activity>> opened = new HashMap<>();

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
        Parameter.setUser(true, DefaultParam.user);
        Parameter.setPassword(true, DefaultParam.password);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity as the splash opens it (UpgradeService bound as Android would), after the guest login. */
    private Activity main() {
        Steps.until(() -> SoapClient.getEpgsToken() != null && !"TOKEN_PLACEHOLDER".equals(SoapClient.getEpgsToken()));
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), UpgradeService.class), upgrade.onBind(null));
        return open(new Intent(app(), MainActivity.class));
    }

    private Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
        synchronized (server.misavel) {
            return open(intent);
        }
    }

    /** The user leaves the screen (back): it stops, and the screen under it comes back. */
    private void leave(Activity screen, Activity under) {
        opened.get(screen).pause().stop().destroy();
        opened.get(under).pause().resume();
        Steps.until(() -> true);
    }

    private static Intent next(Activity activity) {
        return Steps.nextActivity(activity);
    }

    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts (permission requests)
        }
    }

    /** The Me tab, as the user opens it. */
    private static View me(Activity main) {
        main.findViewById(R.id.rb_personal).performClick();
        Steps.until(() -> true);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private static int rowIndex(ListView list, String title) {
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
        return list.getAdapter().getView(rowIndex(list, title), null, list);
    }

    /** Taps a row of the Me tab; returns the screen it starts. */
    private static Intent row(Activity main, String title) {
        ListView list = me(main).findViewById(R.id.lv_list);
        int i = rowIndex(list, title);
        drain(main);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return next(main);
    }

    /** Logs in through the app's own login screen (a guest's tap on the name opens it). */
    private void login(Activity main, String phone, String password) {
        drain(main);
        me(main).findViewById(R.id.tv_user_name).performClick();
        Activity login = open(next(main));
        ((EditText) login.findViewById(R.id.et_telephone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        Steps.until(() -> login.isFinishing() && phone.equals(Parameter.getUser()));
        leave(login, main);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The shown row of a list whose title view holds this text. */
    private static View item(ViewGroup list, int titleId, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(titleId);
            if (shown != null && title.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void viewingTickets() {
        Activity main = main();
        login(main, XIAOMING, "123456");
        Activity none = open(row(main, "我的观影券"));
        Steps.until(() -> "0".contentEquals(((TextView) none.findViewById(R.id.tv_ticket_total_num)).getText()));
        assertEquals(View.VISIBLE, none.findViewById(R.id.img_ticket_no).getVisibility());
        leave(none, main);

        server.misavel.recordTicket(XIAOMING, "2004");
        server.misavel.recordTicket(XIAOMING, "3002");
        Activity two = open(row(main, "我的观影券"));
        Steps.until(() -> "2".contentEquals(((TextView) two.findViewById(R.id.tv_ticket_total_num)).getText()));
        assertEquals(View.GONE, two.findViewById(R.id.img_ticket_no).getVisibility());
        assertTrue(Screen.texts(two).contains("会员大片") && Screen.texts(two).contains("会员剧场"));
    }

    @Test
    public void helpAndAboutPages() {
        Activity main = main();
        String[][] pages = {{"常见问题", "/html/help.html"}, {"关于我们", "/html/about.html"}};
        for (String[] page : pages) {
            Activity web = open(row(main, page[0]));
            android.webkit.WebView view = web.findViewById(R.id.web_view);
            String url = shadowOf(view).getLastLoadedUrl();
            assertEquals("http://" + System.getProperty("jalnotor.server", "127.0.0.1") + ":28080" + page[1], url);
            assertEquals(page[0], ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            leave(web, main);
        }
    }

    @Test
    public void skins() {
        Activity main = main();
        login(main, XIAOMING, "123456");
        Activity skins = openHeld(row(main, "VIP皮肤"));
        ViewPager pager = skins.findViewById(R.id.vp_preview_image);
        Steps.until(() -> pager.getAdapter() != null && pager.getChildCount() >= 3);
        // The VIP skin is refused to a user without VIP; the theme stays.
        int before = HomeRBDrawableManager.getmThemeId();
        item(pager, R.id.tv_skin_title, "金色会员").findViewById(R.id.pb_download).performClick();
        assertEquals("该皮肤仅限VIP会员使用", toast());
        assertEquals(before, HomeRBDrawableManager.getmThemeId());
        // A free skin: downloaded and applied.
        View green = item(pager, R.id.tv_skin_title, "清新绿");
        green.findViewById(R.id.pb_download).performClick();
        Steps.until(() -> HomeRBDrawableManager.getmThemeId() == 3);
        Steps.until(() -> "使用中".contentEquals(((TextView) green.findViewById(R.id.tv_progress)).getText()));
        leave(skins, main);

        // Kept: the screen shows it in use when opened again.
        Activity again = openHeld(row(main, "VIP皮肤"));
        ViewPager pager2 = again.findViewById(R.id.vp_preview_image);
        Steps.until(() -> pager2.getChildCount() >= 3);
        assertEquals("使用中", ((TextView) item(pager2, R.id.tv_skin_title, "清新绿").findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("使用", ((TextView) item(pager2, R.id.tv_skin_title, "默认").findViewById(R.id.tv_progress)).getText().toString());
    }

    private static Properties saved() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(app().getCacheDir(), "param.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void hiddenServerParameters() throws Exception {
        Activity main = main();
        login(main, XIAOMING, "123456");
        String userToken = SoapClient.getOcsToken();
        View button = me(main).findViewById(R.id.btn_change_parame);
        drain(main);
        for (int i = 0; i < 4; i++) {
            button.performClick();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        button.performClick();
        Intent intent = next(main);
        assertEquals(ChangeParamActivity.class.getName(), intent.getComponent().getClassName());

        String ip = System.getProperty("jalnotor.server", "127.0.0.1");
        Activity params = open(intent);
        assertEquals(DefaultParam.ois, ((EditText) params.findViewById(R.id.ois)).getText().toString());
        ((EditText) params.findViewById(R.id.trs)).setText(ip + ":9998");
        ((EditText) params.findViewById(R.id.rms)).setText(ip + ":8081");
        params.findViewById(R.id.change_parma).performClick();
        assertTrue(params.isFinishing());
        assertEquals(ip + ":9998", saved().getProperty("trs"));
        assertEquals(ip + ":8081", saved().getProperty("rms"));
        assertEquals(DefaultParam.user, Parameter.getUser());
        // A new (guest) login against the saved OIS.
        Steps.until(() -> SoapClient.getOcsToken() != null && !SoapClient.getOcsToken().isEmpty());
        assertNotEquals(userToken, SoapClient.getOcsToken());
        assertEquals(DefaultParam.user, server.misavel.terminal(Parameter.get("terminal_id")).get("user").getAsString());
        leave(params, main);
        assertEquals(app().getString(R.string.me_user_name), ((TextView) me(main).findViewById(R.id.tv_user_name)).getText().toString());

        for (int i = 0; i < 5; i++) {
            button.performClick();
        }
        Activity again = open(next(main));
        assertEquals(ip + ":9998", ((EditText) again.findViewById(R.id.trs)).getText().toString());
        String guestToken = SoapClient.getOcsToken();
        again.findViewById(R.id.recover_default).performClick();
        assertEquals(ip + ":9999", saved().getProperty("trs"));
        assertEquals(DefaultParam.rms, saved().getProperty("rms"));
        assertEquals(DefaultParam.ois, saved().getProperty("ois"));
        Steps.until(() -> SoapClient.getOcsToken() != null && !SoapClient.getOcsToken().isEmpty()
                && !guestToken.equals(SoapClient.getOcsToken()));
    }
}
