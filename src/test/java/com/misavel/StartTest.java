package com.misavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SplashActivity;
import com.misavel.application.LocalApplication;
import com.misavel.fragment.HomeFragment;
import com.misavel.jobs.LocalServerJobs;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import start.Screen;
import start.LocalServerTest;
import start.Steps;

/**
 * Starts the newer app as its host does (README "Start an app") with the local server running: LocalApplication logs
 * in as the guest over HTTPS, the launcher SplashActivity shows the server's ad with its countdown and (first run)
 * the guide pages, then MainActivity's home tab shows the server's columns and the first column's rows; prints the
 * texts it shows and saves target/start-misavel.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends LocalServerTest {

    @Test
    public void splashShowsServerAdThenHomeTabShowsServerColumnsAndRows() throws Exception {
        assertEquals(LocalApplication.class, RuntimeEnvironment.getApplication().getClass());
        // The application's login thread: the guest login over HTTPS hands out the EPGS token, and no user id.
        Steps.until(() -> SoapClient.getEpgsToken() != null && !"TOKEN_PLACEHOLDER".equals(SoapClient.getEpgsToken()));
        assertEquals("guest", Parameter.getUser());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView countdown = splash.findViewById(R.id.bt_next);
        ImageView ad = splash.findViewById(R.id.iv_ad);
        Steps.until(() -> countdown.getVisibility() == View.VISIBLE && countdown.getText().length() > 0
                && ad.getDrawable() instanceof BitmapDrawable);
        System.out.println("Splash: " + countdown.getText());
        ViewPager guide = splash.findViewById(R.id.view_pager);
        Steps.until(() -> guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null);
        Intent next = LocalServerJobs.enterFromGuide(splash, guide);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // As Android does, a bound service is created and its binder handed to the activity that binds it.
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), UpgradeService.class), upgrade.onBind(null));
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
        Steps.until(() -> Screen.texts(main).contains("热门电影"));
        Screen.report("start-misavel", main);
        String texts = Screen.texts(main);
        for (String shown : new String[] {"精选", "电影", "回看", "热门电影", "长江之夏"}) {
            assertTrue(shown + " not on the home tab", texts.contains(shown));
        }
        for (int tab : new int[] {R.id.rb_home_page, R.id.rb_live, R.id.rb_vip, R.id.rb_personal}) {
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        }
        assertNotNull(server.misavel.user("guest"));
    }
}
