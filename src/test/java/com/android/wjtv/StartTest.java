package com.android.wjtv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.wjtv.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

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
        View decor = welcome.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Screen " + welcome.getClass().getName() + ":" + texts
                + "\nToast: " + ShadowToast.getTextOfLatestToast());
        Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png.dir", "target") + "/start-wjtv.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(welcome.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
