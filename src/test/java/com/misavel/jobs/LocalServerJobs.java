package com.misavel.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.smp.SmpThirdPartyBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.model.LoginModelImpl;
import com.misavel.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;


import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import start.LocalServerTest;
import start.Steps;

/**
 * What every newer-app job test shares besides the local server for the class (LocalServerTest): a new process's
 * event bus for each test, the guest login, MainActivity as the splash opens it, the screens a tap starts, and finding
 * and tapping shown text.
 */
public abstract class LocalServerJobs extends LocalServerTest {
    /**
     * The host makes the application once per process; this JVM makes one per test, and the application installs its
     * event bus as the default each time: the one of the test before is let go.
     */
    @After
    public void releaseEventBus() throws ReflectiveOperationException {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * The SDK's login loop outlives this JVM's "process": a heartbeat login in flight at its end would set the
     * user it started with in the next test's new parameters. It waits until the next test's application is made.
     */
    @After
    public void endLoginLoop() {
        stopLoginLoop();
    }

    /**
     * A heartbeat login ends by setting the user it started with: the step (a user set as a login leaves it, a
     * logout) runs while no login is in flight, and the loop goes on after it.
     */
    static void betweenLogins(Runnable step) {
        stopLoginLoop();
        step.run();
        SoapClientJustLogin.setAutoProcess(true);
    }

    private static void stopLoginLoop() {
        if (SoapClientJustLogin.isInit()) {
            SoapClientJustLogin.setAutoProcess(false);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            synchronized (SoapClientJustLogin.class) {
                // a login in flight ends before this
            }
        }
    }

    @Before
    public void startLoginLoop() {
        if (SoapClientJustLogin.isInit()) {
            SoapClientJustLogin.setAutoProcess(true);
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The application's login thread has logged in (the guest, on a first start) and handed out the EPGS token. */
    static void loggedIn() {
        Steps.until(() -> SoapClient.getEpgsToken() != null && !"TOKEN_PLACEHOLDER".equals(SoapClient.getEpgsToken()));
    }

    /** As Android does, a bound service is created and its binder handed to the activity that binds it. */
    static void bind(Class<? extends android.app.Service> type) {
        android.app.Service service = Robolectric.buildService(type).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), type), service.onBind(null));
    }

    /** MainActivity as the splash opens it, with UpgradeService bound. */
    static Activity main(Intent intent) {
        bind(UpgradeService.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The screen an intent starts. */
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown views with this text, under root. */
    static List<TextView> shown(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The first shown view with this id, under root. */
    static View shownView(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownView(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest clickable view holding it. */
    static void tap(View root, String text) {
        for (View view : shown(root, text)) {
            while (view != null && !view.hasOnClickListeners()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                Steps.tap(view);
                Steps.until(() -> true);
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }

    /** Logs in as the login screen does (LoginModelImpl with the MD5 of the typed password), and waits for the login. */
    static void login(String user, String password) {
        new LoginModelImpl(app()).login(app(), user, Md5Util.pwdMD5(password), Parameter.getTerminalType(), null,
                new LoginModelImpl.OnLoginListener() {
                    @Override
                    public void onSuccess(String message) {
                    }

                    @Override
                    public void onError(String message) {
                        throw new AssertionError(message);
                    }

                    @Override
                    public void ThirdPartyResult(SmpThirdPartyBean thirdPartyBean, String recommendCode) {
                    }
                });
        Steps.until(() -> user.equals(Parameter.getUser()) && "true".equals(Parameter.get("is_login")));
    }

    /** The splash's guide turned to its last page and its shown 立即体验 tapped: the screen that starts. */
    public static Intent enterFromGuide(Activity splash, ViewPager guide) {
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        Steps.until(() -> true);
        for (int i = 0; i < guide.getChildCount(); i++) {
            View enter = guide.getChildAt(i).findViewById(R.id.tv_experience);
            if (enter.isShown()) {
                Steps.tap(enter);
            }
        }
        return Steps.nextActivity(splash);
    }
}
