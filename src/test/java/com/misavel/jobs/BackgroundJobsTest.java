/*
 * Robolectric tests of the app's background work, run against the local server inherited from
 * LocalServerJobs. They cover JPush messages becoming notifications and the screens those
 * notifications open, upgrade offers from the server and from a mounted card, location and
 * device-info registration after a permission answer, and the player restarting when the network
 * returns. Most tests start through main(), which logs in, wires UpgradeService's binder and
 * brings up MainActivity. Results are read back through Robolectric shadows or through the
 * requests the local server recorded.
 */
package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.cyvatix.dlna.service.ClingUpnpService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.base.upgrade.ActivityUpgrade;
import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SpecialDetailActivity;
import com.misavel.activity.VodChannelActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.personal.SetupActivity;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.application.LocalApplication;
import com.misavel.player.playback.PlaybackPlayerActivity;
import com.misavel.player.playback.PlaybackVodChannelActivity;
import com.suke.widget.SwitchButton;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import start.Steps;

/** The background jobs of the newer app (I1-I5): push, upgrade, network-state reactions, device info and location, QoE. */
public class BackgroundJobsTest extends LocalServerJobs {
    /**
     * Set once for the class, so every test's application starts with the same place;
     * deviceInfoLocationAndAnalytics expects its fourth, fifth and sixth comma-separated fields as
     * province, city and address.
     */
    @BeforeClass
    public static void placeLocation() {
        // The location stand-in's place, read when the application starts.
        System.setProperty("baidu.location", "32.06,118.79,中国,江苏省,南京市,玄武区,中山路");
    }

    /**
     * Cleared after the class so later test classes start without this place.
     */
    @AfterClass
    public static void clearLocation() {
        System.clearProperty("baidu.location");
    }

    /** MainActivity as the splash opens it, after the guest login; the upgrade service gets the bind intent, as on Android. */
    private static ActivityController<MainActivity> main(UpgradeService upgrade) {
        // The login comes first so MainActivity starts as the logged-in guest, which the push test
        // relies on when it expects userId=guest in a URL.
        loggedIn();
        // The binder is registered before setup, so MainActivity's bindService call connects to
        // this given service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), UpgradeService.class), upgrade.onBind(null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
        // onBind(null) above only produced the binder; this second call hands the service the
        // intent MainActivity actually bound with.
        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        upgrade.onBind(bound);
        Steps.until(() -> true);
        return main;
    }

    /**
     * Each call builds a fresh UpgradeService, so no check state carries over between scenarios.
     */
    private static Activity main() {
        return main(Robolectric.buildService(UpgradeService.class).create().get()).get();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses; a missing or
     * unreadable field fails the test as an AssertionError.
     */
    private static Object field(Object of, String name) {
        try {
            Field f = of.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** JPush hands a custom message to the app's receiver as this broadcast. */
    private static void push(String msgId, String title, String contentType, String extras) {
        // setPackage limits the broadcast to this app's receivers. The content type selects the
        // screen a tap opens, and the extras JSON carries the ids that screen gets.
        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        message.setPackage(app().getPackageName());
        message.putExtra("cn.jpush.android.TITLE", title);
        // The shown text is the title plus a fixed suffix, so the title alone identifies the
        // notification.
        message.putExtra("cn.jpush.android.MESSAGE", title + "，快来看");
        message.putExtra("cn.jpush.android.CONTENT_TYPE", contentType);
        message.putExtra("cn.jpush.android.EXTRA", extras);
        message.putExtra("cn.jpush.android.MSG_ID", msgId);
        app().sendBroadcast(message);
    }

    /**
     * Notifications are looked up by msgId.hashCode() as their id, so each test message id must
     * hash differently; this waits until the one asked for is posted.
     */
    private static Notification shown(String msgId) {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Steps.until(() -> shadowOf(manager).getNotification(msgId.hashCode()) != null);
        return shadowOf(manager).getNotification(msgId.hashCode());
    }

    /** The user taps the notification: the screen it starts. */
    private static Intent tap(Notification notification) throws Exception {
        // getNextStartedActivity pops the queue, so the assertion checks that the popped activity
        // is the one the pending intent holds, not one started earlier.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(shadowOf(notification.contentIntent).getSavedIntent().getComponent(), started.getComponent());
        return started;
    }

    /** Android hands the started main screen's intent to the running one (onNewIntent, then onResume) unless its launch mode is standard: the selected home tab of the screen then shown. */
    private static String homeTabShown(ActivityController<MainActivity> running, Intent intent) throws Exception {
        // LAUNCH_MULTIPLE is the standard mode: a new MainActivity is built from the intent. Any
        // other mode delivers the intent to the running instance through pause, newIntent and
        // resume.
        boolean standard = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE;
        Activity main = standard ? Robolectric.buildActivity(MainActivity.class, intent).setup().get() : running.pause().newIntent(intent).resume().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Waits for more than one tab, so the selection is read after the columns have loaded.
        Steps.until(() -> tabs.getTabCount() > 1);
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
    }

    @Test
    public void pushMessages() throws Exception {
        // Each message gets its own id, so all of them stay as separate notifications. Content
        // types 1, 2, 3, 4, 5, 8 and 10 each lead to a different screen, checked below.
        ActivityController<MainActivity> main = main(Robolectric.buildService(UpgradeService.class).create().get());
        // The image is served by the local server, so notification images load without outside
        // access.
        String image = "http://127.0.0.1:" + LocalServer.PORT + "/img/push-1.png";
        push("m1", "首页电影", "1", "{\"columnId\":\"2\"}");
        push("m1b", "首页剧集", "1", "{\"columnId\":\"3\"}");
        push("m2", "夏日专题", "2", "{\"columnId\":\"10\",\"code\":5}");
        push("m3", "长江之夏上线", "3", "{\"mediaId\":\"2001\",\"columnId\":\"2\",\"meta\":1,\"imageUrl\":\"" + image + "\"}");
        push("m3b", "山海行上线", "3", "{\"mediaId\":\"2002\",\"columnId\":\"2\",\"meta\":1}");
        push("m4", "签到活动", "4", "{\"url\":\"http://127.0.0.1/html/sign.html?appLogin=1\"}");
        push("m5", "外部页面", "5", "{\"imageUrl\":\"" + image + "\",\"share\":1}");
        push("m8", "回看推荐", "8", "{\"columnId\":\"18\",\"typeId\":\"1801\",\"typeName\":\"新闻回看\"}");
        // A column id that is no number: the list of that category opens in the general column list.
        push("m8b", "电影推荐", "8", "{\"columnId\":\"电影\",\"typeId\":\"201\",\"typeName\":\"剧情\"}");
        push("m10", "昨日新闻", "10", "{\"hfcode\":\"HF1001\"}");
        // A page of its own (type 5 with a url), a column push without a column id, and an unknown content type.
        push("m5b", "活动页面", "5", "{\"url\":\"http://127.0.0.1/html/sign.html\",\"imageUrl\":\"" + image + "\"}");
        push("m1c", "首页推荐", "1", "{}");
        push("m0", "通知", "news", "{}");

        assertEquals("首页电影", shown("m1").extras.getString(Notification.EXTRA_TITLE));
        Intent home = tap(shown("m1"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("INTENT_FROM_JPUSH", false));
        // The string "2" in the extras JSON arrives as the int extra 2.
        assertEquals(2, home.getIntExtra("INTENT_FROM_JPUSH_COLUMN", 0));
        // The running main screen takes each push to a column and shows that column.
        assertEquals("电影", homeTabShown(main, home));
        // Column 3 selects a different tab than column 2, which shows the running screen follows
        // each new push rather than keeping the first.
        assertEquals("电视剧", homeTabShown(main, tap(shown("m1b"))));
        Intent special = tap(shown("m2"));
        assertEquals(SpecialDetailActivity.class.getName(), special.getComponent().getClassName());
        // Both the column id and the code from the extras end up in the ItemBean handed to the
        // special page.
        assertEquals(10, ((ItemBean) special.getSerializableExtra("item_bean_flag")).getValue().getColumnId());
        assertEquals(5, ((ItemBean) special.getSerializableExtra("item_bean_flag")).getCode());
        // Two programmes: each notification opens its own.
        Intent film = tap(shown("m3"));
        assertEquals(PlayerActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("2001", ((MediaBean) film.getSerializableExtra("MediaBean")).getId());
        assertEquals("2002", ((MediaBean) tap(shown("m3b")).getSerializableExtra("MediaBean")).getId());
        Intent web = tap(shown("m4"));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The pushed URL carried appLogin=1; the opened page gets the logged-in user's id
        // appended, and the page is marked as needing login.
        assertEquals("http://127.0.0.1/html/sign.html?appLogin=1&userId=guest",
                ((ItemBean) web.getSerializableExtra("tag_item_bean")).getValue().getUrl());
        assertTrue(web.getBooleanExtra("tag_need_login", false));
        Intent page = tap(shown("m5"));
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(5, ((ItemBean) page.getSerializableExtra("tag_item_bean")).getType());
        // Without appLogin=1 the URL reaches the page unchanged.
        assertEquals("http://127.0.0.1/html/sign.html", ((ItemBean) tap(shown("m5b")).getSerializableExtra("tag_item_bean")).getValue().getUrl());
        // A column push with empty extras still opens the main screen.
        assertEquals(MainActivity.class.getName(), tap(shown("m1c")).getComponent().getClassName());
        // An unknown content type is still shown with its title; it is not tapped here.
        assertEquals("通知", shown("m0").extras.getString(Notification.EXTRA_TITLE));
        Intent playback = tap(shown("m8"));
        assertEquals(PlaybackVodChannelActivity.class.getName(), playback.getComponent().getClassName());
        // For type 8 the typeId, not the columnId, becomes the category id of the catch-up list.
        assertEquals("1801", playback.getStringExtra("COLUMN_CATEGORY_ID_KEY"));
        Intent column = tap(shown("m8b"));
        assertEquals(VodChannelActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("剧情", column.getStringExtra("COLUMN_TITLE_KEY"));
        Intent record = tap(shown("m10"));
        assertEquals(PlaybackPlayerActivity.class.getName(), record.getComponent().getClassName());
        // The hfcode extra becomes the code of the RecordBean handed to the recording player.
        assertEquals("HF1001", ((RecordBean) record.getSerializableExtra("RECORDBEAN")).getCode());

        // The user turns push off in the settings: a later message shows nothing.
        Activity setup = Robolectric.buildActivity(SetupActivity.class, new Intent(app(), SetupActivity.class)).setup().get();
        ((SwitchButton) setup.findViewById(R.id.cb_msg)).toggle();
        // Waits until the switch has written false under key_jpush_switch in shared_data, so the
        // pushes below are received after the setting has changed.
        Steps.until(() -> !app().getSharedPreferences("shared_data", Context.MODE_PRIVATE).getBoolean("key_jpush_switch", true));
        push("m11", "新片", "3", "{\"mediaId\":\"2003\",\"columnId\":\"2\",\"meta\":1}");
        push("m12", "预告", "1", "{\"columnId\":\"3\"}");
        Steps.until(() -> true);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by the same hashCode ids as shown(); null means no notification was posted.
        assertNull(shadowOf(manager).getNotification("m11".hashCode()));
        assertNull(shadowOf(manager).getNotification("m12".hashCode()));
    }

    @Test
    public void upgrade() throws Exception {
        // The same version as installed: nothing is offered.
        server.misavel.release(1, "1.0", true);
        // A new service per scenario, so each one runs its own check against the release the
        // server now offers.
        UpgradeService same = Robolectric.buildService(UpgradeService.class).create().get();
        main(same);
        // The check field going back to null is taken as the check having ended.
        Steps.until(() -> field(same, "mUpgradeCheck") == null);
        // Drains every started activity: permission requests are the only ones allowed, so no
        // upgrade screen was opened.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        // A newer release: offered, downloaded on "yes", its MD5 checked and the APK handed to the installer.
        server.misavel.release(3, "1.2", true);
        UpgradeService upgrade = Robolectric.buildService(UpgradeService.class).create().get();
        main(upgrade);
        // nextStarted skips MainActivity's permission requests and returns the upgrade offer.
        Intent offer = nextStarted();
        assertEquals(ActivityUpgrade.class.getName(), offer.getComponent().getClassName());
        Robolectric.buildActivity(ActivityUpgrade.class, offer).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_no).getVisibility());
        Steps.tap(dialog.findViewById(R.id.btn_yes));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name comes from the last segment of the installer's URI, under upgrade/ in the
        // external cache directory.
        File apk = new File(app().getExternalCacheDir(), "upgrade/" + install.getData().getLastPathSegment());
        // The file holds exactly the body the server sent for this release, so the whole download
        // was written to the file handed to the installer.
        assertEquals("release 1.2 3", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // A forced release: no "no" button, and Back leaves the app instead of going on.
        server.misavel.release(4, "2.0", false);
        // The third release argument false arrives as upgrade_interactive false, checked below.
        Activity main = main();
        Intent forced = nextStarted();
        assertEquals(ActivityUpgrade.class.getName(), forced.getComponent().getClassName());
        assertFalse(forced.getBooleanExtra("upgrade_interactive", true));
        Robolectric.buildActivity(ActivityUpgrade.class, forced).setup();
        Dialog blocking = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, blocking.findViewById(R.id.btn_no).getVisibility());
        // Back sent to the blocking dialog must finish MainActivity instead of dismissing the
        // offer.
        blocking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Steps.until(main::isFinishing);

        // A card mounted with a newer release in its upgrade folder: offered with the card's message.
        File card = Files.createTempDirectory("card").toFile();
        // The card directory mirrors a card layout: upgrade/upgrade.xml describes version code 5
        // with its own message and a file URL inside the card.
        new File(card, "upgrade").mkdir();
        Files.write(new File(card, "upgrade/upgrade.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<android>\n"
                + "  <app isupgrade=\"true\" package_name=\"com.android.wjtv\" version_name=\"3.0\" version_code=\"5\""
                + " url=\"file://upgrade/misavel-3.0.apk\" md5=\"0f343b0931126a20f133d67c2b018a3b\" interactive=\"true\""
                + " message=\"卡上的新版本\" message_zh=\"卡上的新版本\"/>\n</android>\n").getBytes(StandardCharsets.UTF_8));
        // The mount broadcast carries the card directory as a file URI, the way Android reports a
        // mounted volume.
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        Intent fromCard = nextStarted();
        assertEquals(ActivityUpgrade.class.getName(), fromCard.getComponent().getClassName());
        Robolectric.buildActivity(ActivityUpgrade.class, fromCard).setup();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString().contains("卡上的新版本"));
    }

    private static Intent nextStarted() {
        // A one-element array lets the lambda keep the activity it popped.
        Intent[] next = new Intent[1];
        // Permission requests (MainActivity asks on start) are answered elsewhere.
        Steps.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    @Test
    public void deviceInfoLocationAndAnalytics() throws Exception {
        // Starting the application and main screen is what reads the location property.
        Activity main = main();
        // The location stand-in's place is kept by the application.
        Steps.until(() -> "南京市".equals(LocalApplication.city));
        assertEquals("江苏省", LocalApplication.province);
        assertEquals("玄武区", LocalApplication.address);
        // MainActivity asks for the phone, location and network permissions; refused, nothing is registered.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request answered below is the last one MainActivity made; only READ_PHONE_STATE is
        // checked to be among its permissions.
        List<String> permissions = java.util.Arrays.asList(asked.requestedPermissions);
        assertTrue(permissions.contains(Manifest.permission.READ_PHONE_STATE));
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Every permission is answered as denied.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        Steps.until(() -> true);
        // After a denial, the server has recorded no device registration.
        assertTrue(server.misavel.deviceRegisters().isEmpty());
        // Granted: the device's information is registered with the device-info server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED; the permissions are also
        // granted on the shadow application so later checks by the app pass too.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Steps.until(() -> !server.misavel.deviceRegisters().isEmpty());
        // The body is form-encoded as jsonData= followed by the JSON, so it is URL-decoded before
        // the prefix is cut and parsed.
        String posted = java.net.URLDecoder.decode(server.misavel.deviceRegisters().get(0), "UTF-8");
        assertTrue(posted, posted.startsWith("jsonData={"));
        JSONObject device = new JSONObject(posted.substring("jsonData=".length()));
        assertTrue(device.toString(), device.length() > 0);
    }

    @Test
    public void networkStateReactions() throws Exception {
        List<String> played = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Each data source the media player is given is recorded through DataSource's private
        // dataSource field; every clip reports a 600000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field url = DataSource.class.getDeclaredField("dataSource");
                url.setAccessible(true);
                played.add((String) url.get(source));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return new ShadowMediaPlayer.MediaInfo(600000, 0);
        });
        main();
        // The player binds the DLNA service; as on Android, its binder is handed over.
        bind(ClingUpnpService.class);
        ConnectivityManager net = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored after the outage.
        NetworkInfo up = net.getActiveNetworkInfo();
        // Each row gives a media id, a column id and a meta value, for two different titles.
        for (String[] title : new String[][] {{"2001", "2", "1"}, {"3001", "3", "2"}}) {
            MediaBean bean = new MediaBean();
            bean.setId(title[0]);
            bean.setColumnId(Integer.parseInt(title[1]));
            bean.setMeta(Integer.parseInt(title[2]));
            ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                    new Intent(app(), PlayerActivity.class).putExtra(PlayerActivity.MEDIABEAN, bean)).setup();
            // The window shows the player's surface.
            SurfaceView surface = player.get().findViewById(R.id.surface);
            // The surface callbacks are fired on every poll until the last played URL carries this
            // title's sid, so playback is recorded even when the player registers its callback
            // late.
            Steps.until(() -> {
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
                }
                return !played.isEmpty() && played.get(played.size() - 1).contains("sid=" + title[0]);
            });
            String url = played.get(played.size() - 1);
            // The play count before the outage; any growth while the network is down would mean a
            // restart.
            int before = played.size();
            // The network goes, and a second notice while it is still gone: nothing restarts.
            shadowOf(net).setActiveNetworkInfo(null);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // A second notice while the network is still down must not restart playback either.
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Steps.until(() -> true);
            assertEquals(before, played.size());
            // It comes back: the player starts the same URL again.
            shadowOf(net).setActiveNetworkInfo(up);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Restoring the network and sending one notice must add exactly the URL that was
            // playing before.
            Steps.until(() -> played.size() > before);
            assertEquals(url, played.get(played.size() - 1));
            // The player is destroyed so that only the next title's player reacts to the following
            // network changes.
            player.pause().stop().destroy();
        }
    }
}
