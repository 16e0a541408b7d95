package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.TextureView;
import android.graphics.SurfaceTexture;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.fragment.LiveActivity;
import com.misavel.widget.style.BannerView2;
import com.misavel.widget.style.GeneralMediaView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import start.Screen;
import start.Steps;

/** Live jobs of the newer app, reached from the launcher through the Live tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest extends LauncherPathJobs {

    @Test
    public void liveTab() {
        Activity main = main();
        Steps.tap(main.findViewById(R.id.rb_live));
        View content = main.findViewById(R.id.content);
        until(main, () -> child(content, GeneralMediaView.class) != null && find(child(content, GeneralMediaView.class), "电影频道") != null
                && find(child(content, BannerView2.class), "新闻频道") != null);
        // The preview banner plays the channel on show once its surface exists (Android makes it when the page is drawn).
        BannerView2 banner = child(content, BannerView2.class);
        until(main, () -> child(banner, TextureView.class) != null);
        TextureView surface = child(banner, TextureView.class);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        until(main, () -> !sources().isEmpty());
        String url = sources().get(sources().size() - 1);
        assertTrue(url, url.contains("/4001.m3u8?") && url.contains("columnId=21") && url.contains("token=" + SoapClientJustLogin.getOcsToken()));
        // A channel tile opens the channel list on its live sub-column.
        Steps.tap(clickable(find(child(content, GeneralMediaView.class), "电影频道")));
        Intent list = Steps.nextActivity(main);
        assertEquals(LiveActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(22, list.getIntExtra("tag_column_id", 0));
    }

    @Test
    public void channelList() {
        Activity main = main();
        Steps.tap(main.findViewById(R.id.rb_live));
        View content = main.findViewById(R.id.content);
        until(main, () -> child(content, GeneralMediaView.class) != null && find(child(content, GeneralMediaView.class), "全部频道") != null);
        // "more" on the channel row.
        Steps.tap(clickable(find(child(content, GeneralMediaView.class), "更多")));
        Activity live = open(Steps.nextActivity(main));
        until(live, () -> Screen.texts(live).contains("新闻频道"));
        Steps.tap(clickable(find(live.findViewById(R.id.column_recycleview), "卫视")));
        // The sub-column's list holds both its channels (the app asks for all of them at once).
        until(live, () -> Screen.texts(live).contains("电影频道") && Screen.texts(live).contains("体育频道")
                && !Screen.texts(live).contains("新闻频道"));
        Steps.tap(clickable(find(live.findViewById(R.id.media_recycleview), "电影频道")));
        Intent player = Steps.nextActivity(live);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("4002", ((MediaBean) player.getSerializableExtra("MediaBean")).getId());
    }
}
