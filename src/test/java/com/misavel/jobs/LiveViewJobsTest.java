package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvatix.dlna.service.ClingUpnpService;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.LiveChannelActivity;
import com.misavel.activity.personal.VipManager;
import com.jalnotor.sdk.param.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import start.Steps;

/**
 * Live viewing jobs of the newer app: a live channel opened in PlayerActivity as a home live tile opens
 * it, after the application's guest login; what the players are handed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class LiveViewJobsTest extends PlayerJobs {
    /** As Android does, the bound casting service is created and its binder handed to the player. */
    @Before
    public void bindCasting() {
        bind(ClingUpnpService.class);
    }

    /** PlayerActivity for a channel as a home live tile opens it (GeneralMediaAdapter.onMedia). */
    private Activity channel(String id, int column, String title) {
        return detail(id, column, 0, title);
    }

    /** Waits until one URL handed to the players has all these parts, showing their surfaces as they come. */
    private String playedAny(Activity on, String... parts) {
        Steps.until(() -> {
            showSurfaces(on.getWindow().getDecorView(), shown);
            return match(parts) != null;
        });
        return match(parts);
    }

    private String match(String... parts) {
        for (String url : played) {
            if (java.util.Arrays.stream(parts).allMatch(url::contains)) {
                return url;
            }
        }
        return null;
    }

    /** The first shown view that is, or holds, a text view with this text, then the clickable one it sits in. */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                if (up.hasOnClickListeners()) {
                    return up;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void watchSeveralLiveChannelsAtOnce() {
        Activity player = channel("4001", 21, "新闻频道");
        playedAny(player, "/4001_1.m3u8?", "sid=4001");
        Steps.until(() -> player.findViewById(R.id.multi_view) != null && player.findViewById(R.id.multi_view).isShown());
        // The live channels the player's guide loads (LiveUtils) are in before the user asks for more of them.
        Steps.until(() -> com.misavel.player.live.LiveUtils.getMedias().size() == 3);
        Steps.tap(player.findViewById(R.id.multi_view));
        Intent next = Steps.nextActivity(player);
        assertEquals(LiveChannelActivity.class.getName(), next.getComponent().getClassName());
        Activity picker = start(next);
        RecyclerView channels = picker.findViewById(R.id.rv_content);
        Steps.until(() -> find(channels, "新闻频道") != null && find(channels, "电影频道") != null
                && find(picker.findViewById(R.id.rv_channel), "卫视") != null);
        // One channel is not enough for multi view.
        Steps.tap(find(channels, "新闻频道"));
        Steps.until(() -> picker.findViewById(R.id.bt_ok).isShown());
        assertEquals("1" + picker.getString(R.string.select_chanel_num), ((TextView) picker.findViewById(R.id.tv_select_num)).getText().toString());
        Steps.tap(picker.findViewById(R.id.bt_ok));
        assertEquals(picker.getString(R.string.error_add_live_chanel), toast());
        assertTrue(!picker.isFinishing());
        // Two: both play side by side in the player.
        Steps.tap(find(channels, "电影频道"));
        assertEquals("2" + picker.getString(R.string.select_chanel_num), ((TextView) picker.findViewById(R.id.tv_select_num)).getText().toString());
        Steps.tap(picker.findViewById(R.id.bt_ok));
        assertTrue(picker.isFinishing());
        playedAny(player, "/4002_1.m3u8?", "sid=4002");
        // Side by side: the first channel's player goes on next to the second one's.
        assertEquals(2, shown.stream().filter(View::isShown).count());
        assertEquals(1, played.stream().filter(url -> url.contains("sid=4001")).count());
    }

    /** On the channel's guide: picks the date daysAgo days back, and waits for its programmes (none on air). */
    private static Calendar day(Activity player, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        String date = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.CHINA).format(day.getTime());
        RecyclerView dates = player.findViewById(R.id.rv_time);
        Steps.until(() -> dates.getAdapter() != null && dates.getAdapter().getItemCount() > 0);
        dates.scrollToPosition(dates.getAdapter().getItemCount() - 1 - daysAgo);
        Steps.until(() -> find(dates, date) != null);
        // The date shows its own weekday.
        String weekday = player.getResources().getStringArray(R.array.day)[day.get(Calendar.DAY_OF_WEEK) - 1];
        assertTrue(weekday + " " + date, shows(find(dates, date), weekday));
        Steps.tap(find(dates, date));
        RecyclerView guide = player.findViewById(R.id.rv_content);
        Steps.until(() -> !shows(guide, "直播中") && find(guide, "00:00") != null);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static boolean refused() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), "该回看仅限VIP会员！");
    }

    @Test
    public void pastProgrammeFromTheGuide() {
        login("13800000001", "123456");
        // Not a VIP: catch-up of a day before today is refused, and nothing of it reaches the players.
        Activity refused = channel("4001", 21, "新闻频道");
        playedAny(refused, "sid=4001");
        day(refused, 1);
        Steps.tap(find(refused.findViewById(R.id.rv_content), "02:00"));
        Steps.until(LiveViewJobsTest::refused);
        Steps.tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        Steps.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(played.stream().noneMatch(url -> url.contains("playseek")));
        close(refused);

        // A VIP (an order of the month product, seen by the app's VIP refresh) plays it, and another channel's from two days ago.
        server.misavel.recordOrder("13800000001", "9901", 30);
        VipManager.startGetOrder(Parameter.getUser());
        Steps.until(VipManager::isVip);
        for (String[] programme : new String[][] {{"4001", "21", "新闻频道", "1", "02:00"}, {"4002", "22", "电影频道", "2", "00:00"}}) {
            Activity player = channel(programme[0], Integer.parseInt(programme[1]), programme[2]);
            playedAny(player, "sid=" + programme[0]);
            long start = day(player, Integer.parseInt(programme[3])).getTimeInMillis() + Integer.parseInt(programme[4].substring(0, 2)) * 3600000L;
            Steps.tap(find(player.findViewById(R.id.rv_content), programme[4]));
            String url = playedAny(player, "sid=" + programme[0], "playseek=" + start / 1000 + "-" + (start + 2 * 3600000L) / 1000);
            assertTrue(url, url.contains("token=" + SoapClient.getOcsToken()));
            close(player);
        }
    }
}
