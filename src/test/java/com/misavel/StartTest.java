package com.misavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.base.upgrade.UpgradeService;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SplashActivity;
import com.misavel.application.LocalApplication;
import com.misavel.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import start.Screen;

import java.time.Duration;

/**
 * Starts the newer app as its host does (README "Start an app"): LocalApplication, the launcher SplashActivity
 * (first run: through the guide pages), then MainActivity; prints the texts it shows and saves
 * target/start-misavel.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void splashLeadsToMainScreenWithItsFourTabs() throws Exception {
        assertEquals(LocalApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            run(100);
            ViewPager guide = splash.findViewById(R.id.view_pager);
            if (guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                for (int i = 0; i < guide.getChildCount(); i++) {
                    View enter = guide.getChildAt(i).findViewById(R.id.tv_experience);
                    if (enter.isShown()) {
                        enter.performClick();
                    }
                }
            }
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash never went on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // As Android does, a bound service is created and its binder handed to the activity that binds it.
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UpgradeService.class), upgrade.onBind(null));
        // While no server answers, the home page asks again for its columns every 200 ms on the main
        // thread, so the main looper is never idle: it is run task by task for 3 s, as a device would.
        Activity main = Robolectric.buildActivity(MainActivity.class, next)
                .create().start().postCreate(null).resume().postResume().get();
        run(3000);
        View decor = main.getWindow().getDecorView();
        DisplayMetrics screen = main.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        Screen.report("start-misavel", main);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        for (int tab : new int[] {R.id.rb_home_page, R.id.rb_live, R.id.rb_vip, R.id.rb_personal}) {
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        }
    }

    private static void run(long millis) throws InterruptedException {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }
}
