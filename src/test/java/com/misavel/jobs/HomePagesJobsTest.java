package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.StarActivity;
import com.misavel.activity.VodChannelActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.adapter.style.GeneralAdapter;
import com.misavel.widget.banner.view.Banner;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screen;
import start.Steps;

/** Home pages (A1, A3-A6): where each kind of home item leads, column list paging, topic/web/activity pages, stars, "换一换". */
@RunWith(RobolectricTestRunner.class)
public class HomePagesJobsTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** MainActivity as the splash opens it (guest login done, UpgradeService bound), on its home tab. */
    private static Activity homeTab() {
        Steps.until(() -> SoapClient.getEpgsToken() != null && !"TOKEN_PLACEHOLDER".equals(SoapClient.getEpgsToken()));
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), UpgradeService.class), upgrade.onBind(null));
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        Steps.until(() -> Screen.texts(main).contains("热门电影"));
        return main;
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown home rows' tile for the item with this title (the adapters tag each tile with its item). */
    private static View tile(View root, String title) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getTag() instanceof ItemBean && title.equals(((ItemBean) root.getTag()).getTitle()) && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown page's rows, as the user scrolls through them. */
    private static RecyclerView rows(View root) {
        if (root.isShown() && root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof GeneralAdapter) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup && root.isShown()) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = rows(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the shown page until the item's tile shows, then taps it; returns what it opens. */
    private static Intent tapTile(Activity main, String title) {
        View decor = main.getWindow().getDecorView();
        View[] found = new View[1];
        int[] row = {0};
        Steps.until(() -> {
            if ((found[0] = tile(decor, title)) != null) {
                return true;
            }
            RecyclerView rows = rows(decor);
            if (rows != null && rows.getAdapter().getItemCount() > 0) {
                rows.scrollToPosition(row[0]++ % rows.getAdapter().getItemCount());
            }
            return false;
        });
        found[0].performClick();
        return Steps.nextActivity(main);
    }

    private static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String mediaId(Intent intent) {
        return ((MediaBean) intent.getSerializableExtra("MediaBean")).getId();
    }

    @Test
    public void homeItemTypesLeadToTheirScreens() throws Exception {
        Activity main = homeTab();
        // Grid tiles: media to its detail page, star, topic and link to theirs.
        Intent media = tapTile(main, "山海行");
        assertEquals(PlayerActivity.class.getName(), screen(media));
        assertEquals("2002", mediaId(media));
        assertEquals("3001", mediaId(tapTile(main, "小城往事")));
        assertEquals(StarActivity.class.getName(), screen(tapTile(main, "张三")));
        assertEquals(SpecialDetailActivity.class.getName(), screen(tapTile(main, "夏日专题")));
        Intent link = tapTile(main, "观影指南");
        assertEquals(WebViewActivity.class.getName(), screen(link));
    }
}
