package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.android.wjtv.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import start.Screen;
import start.LocalServerTest;
import start.Steps;

/**
 * Starts the older app as its host does (README "Start an app") against the local server: MyApplication, the
 * launcher Welcome with the server's start picture, the first-run guide, then the home tab with the server's
 * carousel and sections; prints the texts on screen and saves target/start-wjtv.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends LocalServerTest {

    @Test
    public void launcherGoesThroughGuideToHomeWithServerData() throws Exception {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent guide = Steps.nextActivity(welcome);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ((ViewPager) guideActivity.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        Steps.tap(guideActivity.findViewById(R.id.guide_btn));
        Intent main = shadowOf(guideActivity).getNextStartedActivity();

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ListView sections = ((PullToRefreshListView) mainActivity.findViewById(R.id.listview)).getRefreshableView();
        Steps.until(() -> sections.getAdapter().getCount() > 2);
        Screen.report("start-wjtv", mainActivity);
        // the carousel header, then the sections the server lists for the home page
        assertEquals(1 + 8, sections.getAdapter().getCount());
        assertTrue(Screen.texts(mainActivity).contains("直播推荐"));
    }
}
