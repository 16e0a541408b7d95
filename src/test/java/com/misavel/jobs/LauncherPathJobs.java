package com.misavel.jobs;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SplashActivity;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.util.ArrayList;
import java.util.List;
import start.Steps;

/**
 * What the newer app's live and search job tests share besides LocalServerJobs: the launcher path to MainActivity, the
 * login of a new process for each test, and the helpers that find, tap and wait on the screen.
 */
public abstract class LauncherPathJobs extends LocalServerJobs {
    final List<MediaPlayer> players = new ArrayList<>();

    /** When the class began or the last test ended: a login since then is this test's application's. */
    static long lastTestEnd;

    @BeforeClass
    public static void classStart() {
        lastTestEnd = System.currentTimeMillis();
    }

    @After
    public void testEnd() {
        lastTestEnd = System.currentTimeMillis();
    }

    /** Launcher → splash (guide) → MainActivity, as StartTest goes; the players record what they are given. */
    Activity main() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The SDK's login loop starts once per JVM: for this test's application and server it logs in again, as the
        // application does on start.
        if (SoapClientJustLogin.getLoginSuccessTimeUtcMs() <= lastTestEnd) {
            new Thread(() -> SoapClientJustLogin.login(Parameter.get("user"), Parameter.get("password"), Parameter.get("terminal_id"),
                    Parameter.get("terminal_type"), Parameter.get("mac"), Parameter.get("netmode"), Parameter.get("soft_ver"),
                    Parameter.get("hard_ver"), Parameter.get("epg"))).start();
        }
        Steps.until(() -> SoapClientJustLogin.getLoginSuccessTimeUtcMs() > lastTestEnd);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = splash.findViewById(R.id.view_pager);
        Steps.until(() -> guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null);
        Intent next = enterFromGuide(splash, guide);
        return main(next);
    }

    /** Steps.until, showing the screen when it times out. */
    static void until(Activity shown, java.util.function.BooleanSupplier condition) {
        try {
            Steps.until(condition);
        } catch (AssertionError e) {
            dump(shown.getWindow().getDecorView(), "");
            throw e;
        }
    }

    static void dump(View v, String in) {
        System.out.println(in + v.getClass().getSimpleName() + " " + v.isShown() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof android.widget.TextView ? " " + ((android.widget.TextView) v).getText() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), in + "  ");
    }

    static View find(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    List<String> sources() {
        List<String> urls = new ArrayList<>();
        for (MediaPlayer player : players) {
            DataSource source = shadowOf(player).getDataSource();
            if (source != null) {
                try {
                    java.lang.reflect.Field uri = DataSource.class.getDeclaredField("dataSource");
                    uri.setAccessible(true);
                    urls.add((String) uri.get(source));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return urls;
    }

    /** The first shown view of that type. */
    static <T extends View> T child(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = child(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
