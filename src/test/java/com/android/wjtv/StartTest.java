package com.android.wjtv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.wjtv.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import start.Screen;

/**
 * Starts the older app as its host does (README "Start an app"): MyApplication, then the launcher Welcome, as far
 * as the app goes; prints the texts on screen and saves target/start-wjtv.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void welcomeShowsConnectionErrorWhileNoServerAnswers() throws Exception {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Screen.report("start-wjtv", welcome);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals(welcome.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
    }
}
