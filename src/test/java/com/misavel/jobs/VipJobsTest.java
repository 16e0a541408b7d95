package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvatix.dlna.service.ClingUpnpService;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.personal.PayActivity;
import com.misavel.activity.personal.PayMemberActivity;
import com.misavel.activity.personal.VipCenterActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.activity.personal.VipOrderActivity;
import com.misavel.activity.personal.VipOrderActivity2;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.utils.Md5Util;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import start.Screen;
import start.Steps;

/** VIP and purchase jobs: the VIP centre, the free voucher, buying VIP packages, films and tickets. */
public class VipJobsTest extends LocalServerJobs {
    private static final String XIAOMING = "13800000001";
    private static final String XIAOHONG = "13800000002";
    private static final String XIAOGANG = "13800000003";
    private static final String XIAOLI = "13800000004";

    /**
     * Each test starts the application again in the same class loader: the guest is the user again and the ended
     * process's screens go with it.
     */
    @After
    public void endProcess() throws Exception {
        Parameter.setUser(true, DefaultParam.user);
        Parameter.setPassword(true, DefaultParam.password);
        // The screens still open are left, as BACK leaves them.
        for (ActivityController<?> c : opened) {
            if (!c.get().isFinishing()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** The account logged in, as a login leaves it, with its orders as the app fetched them. */
    private static void as(String user) {
        loggedIn();
        betweenLogins(() -> {
            Parameter.setUser(true, user);
            Parameter.setPassword(true, server.misavel.user(user).get("password").getAsString());
        });
        VipManager.startGetOrder(user);
        Steps.until(() -> true);
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screen an intent starts, left at the test's end. */
    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** A new account, registered with its SMS code as the register screen does it, logged in: no order, no ticket. */
    private static String fresh(String phone) {
        loggedIn();
        assertEquals(200, SoapClient.getPhoneCode(phone));
        assertEquals(200, SoapClient.register(phone, Md5Util.pwdMD5("123456"), null, null, null, null, null, null, phone, null,
                Parameter.getChannel(), true, server.misavel.smsCode(phone), null));
        as(phone);
        return phone;
    }

    /** Every URL the player stand-ins hand to Android's MediaPlayer. */
    private final List<String> played = new CopyOnWriteArrayList<>();
    private final java.util.Set<View> surfaces = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The programme's page as a home tile opens it; the renderer reports a first frame, the DLNA service is bound as Android binds it. */
    private Activity player(String id, int column, int meta) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(url(source));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            info.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        bind(ClingUpnpService.class);
        MediaBean bean = new MediaBean();
        bean.setId(id);
        bean.setColumnId(column);
        bean.setMeta(meta);
        return launch(new Intent(app(), PlayerActivity.class).putExtra(PlayerActivity.MEDIABEAN, bean));
    }

    private static String url(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until a player was handed the item's URL, the players' surfaces created as the window shows them. */
    private void plays(Activity on, String id) {
        Steps.until(() -> {
            showSurfaces(on.getWindow().getDecorView());
            return played.stream().anyMatch(url -> url.contains("sid=" + id));
        });
    }

    private void showSurfaces(View view) {
        if (view instanceof android.view.SurfaceView && surfaces.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            showSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The entitlement check said no: the buy overlay, and nothing of the item reached the players. */
    private void refused(Activity player, String id) {
        Steps.until(() -> LocalApplication.isNeedOrder && player.findViewById(R.id.buy_layout).isShown());
        showSurfaces(player.getWindow().getDecorView());
        Steps.until(() -> true);
        assertTrue(played.stream().noneMatch(url -> url.contains("sid=" + id)));
    }

    /** The screen closes and hands its result to the one that started it. */
    private static void back(Activity to, Activity closed) {
        Steps.until(closed::isFinishing);
        shadowOf(to).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        Steps.until(() -> true);
    }

    /** From the player's buy overlay: the order screen with the film's price, then its payment screen with the ticket option. */
    private static Activity[] buyFilm(Activity player, String productId, int prodType, String price) throws Exception {
        Steps.tap(player.findViewById(R.id.iv_ljgm));
        Intent order = Steps.nextActivity(player);
        assertEquals(VipOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(productId, order.getStringExtra("mediaID"));
        assertEquals(prodType, order.getIntExtra("prod_type", 0));
        Activity orderScreen = launch(order);
        assertTrue(Screen.texts(orderScreen), Screen.texts(orderScreen).contains(price + "元"));
        Steps.tap(orderScreen.findViewById(R.id.btn_purchase_film));
        Intent pay = Steps.nextActivity(orderScreen);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Activity payScreen = launch(pay);
        assertTrue(Screen.texts(payScreen).contains(price));
        assertTrue(payScreen.findViewById(R.id.layout_phone_pay).isShown());
        return new Activity[] {orderScreen, payScreen};
    }

    /** Pays by this option; the payment and order screens close back to the player, which checks again. */
    private static void pay(Activity player, Activity[] screens, int option) {
        Steps.tap(screens[1].findViewById(option));
        back(screens[0], screens[1]);
        back(player, screens[0]);
    }

    private static Activity centre() {
        Activity centre = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        Steps.until(() -> Screen.texts(centre).contains("年度会员"));
        return centre;
    }

    /** The button of the product row with this title. */
    private static Button buttonOf(Activity activity, String title) {
        for (TextView found : shown(activity.getWindow().getDecorView(), title)) {
            Button button = ((View) found.getParent()).findViewById(R.id.btn_purchace);
            if (button != null) {
                return button;
            }
        }
        throw new AssertionError(title + " not shown");
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The texts of the dialog last shown. */
    private static String dialog() {
        StringBuilder texts = new StringBuilder();
        for (String text : new String[] {"领取成功", "领取失败", "激活成功", "激活失败"}) {
            if (!shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).isEmpty()) {
                texts.append(text);
            }
        }
        return texts.toString();
    }

    private static String expiry(Activity centre) {
        return ((TextView) centre.findViewById(R.id.vip_expiry_date)).getText().toString();
    }

    /** Buy from the VIP centre: the order screen, then the payment screen it opens. */
    private static Activity payScreen(Activity centre, String product) throws Exception {
        Steps.tap(buttonOf(centre, product));
        Intent order = Steps.nextActivity(centre);
        assertEquals(VipOrderActivity2.class.getName(), order.getComponent().getClassName());
        Activity orderScreen = launch(order);
        Steps.tap(orderScreen.findViewById(R.id.btn_purchase_vip));
        Intent pay = Steps.nextActivity(orderScreen);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return launch(pay);
    }

    @Test
    public void vipCentre() throws Exception {
        // A guest is sent to login.
        as(DefaultParam.user);
        Activity guest = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), Steps.nextActivity(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());

        // Without an order: every product with its price, the free one to claim, the others to buy.
        as(XIAOMING);
        Activity centre = centre();
        String texts = Screen.texts(centre);
        ((RecyclerView) centre.findViewById(R.id.vip_center_rv)).scrollToPosition(1);
        Steps.until(() -> Screen.texts(centre).contains("少儿包月"));
        texts += Screen.texts(centre);
        for (String shown : new String[] {"体验会员", "月度会员", "¥15元", "年度会员", "¥128元", "购买规则>", "少儿包月", "¥10元/月", "联通包月，自动续费"}) {
            assertTrue(shown + " not shown", texts.contains(shown));
        }
        assertEquals("您还不是VIP会员", expiry(centre));
        Steps.until(() -> "领取".equals(buttonOf(centre, "体验会员").getText().toString()));
        assertEquals("购买", buttonOf(centre, "月度会员").getText().toString());

        // With the year order a test recorded: VIP until its end, that product bought, the others not offered.
        server.misavel.recordOrder(XIAOHONG, "9902", 365);
        as(XIAOHONG);
        Activity vip = centre();
        Steps.until(() -> expiry(vip).startsWith("有效期至"));
        assertTrue(expiry(vip).contains(Integer.toString(LocalDate.now().plusDays(365).getYear())));
        assertEquals("已购买", buttonOf(vip, "年度会员").getText().toString());
        assertFalse(buttonOf(vip, "月度会员").isShown());
    }

    @Test
    public void claimFreeVip() {
        // A voucher offered to another account is not this one's: the claim is refused.
        server.misavel.offerVoucher(XIAOLI, "9900", 7);
        as(XIAOGANG);
        Activity centre = centre();
        Button claim = buttonOf(centre, "体验会员");
        Steps.until(() -> "领取".equals(claim.getText().toString()));
        Steps.tap(claim);
        Steps.until(() -> claim.isEnabled());
        assertEquals("领取失败", dialog());
        assertEquals("领取", claim.getText().toString());
        assertEquals("您还不是VIP会员", expiry(centre));

        // Offered to this account: claimed, then activated; the trial's order makes the user VIP for its days.
        server.misavel.offerVoucher(XIAOGANG, "9900", 7);
        Steps.tap(claim);
        Steps.until(() -> "激活".equals(claim.getText().toString()));
        assertEquals("领取成功", dialog());
        Steps.tap(claim);
        Steps.until(() -> expiry(centre).startsWith("有效期至"));
        assertEquals("激活成功", dialog());
        assertTrue(expiry(centre).contains(Integer.toString(LocalDate.now().plusDays(7).getYear())));
        Steps.until(() -> "已激活".equals(buttonOf(centre, "体验会员").getText().toString()));
    }

    @Test
    public void buyVipPackage() throws Exception {
        as(XIAOLI);
        Activity centre = centre();
        // The year package: the order screen and the payment screen show its price; only WeChat and Alipay are offered.
        Activity pay = payScreen(centre, "年度会员");
        assertTrue(Screen.texts(pay).contains("128.00元"));
        assertFalse(pay.findViewById(R.id.layout_unicom_pay).isShown());
        assertFalse(pay.findViewById(R.id.layout_phone_pay).isShown());
        Steps.tap(pay.findViewById(R.id.wx_pay));
        assertEquals("未安装微信", toast());
        // Alipay without a payment: unpaid, the screen closes, the user is no VIP.
        Steps.tap(pay.findViewById(R.id.ali_pay));
        Steps.until(pay::isFinishing);
        assertEquals("您还不是VIP会员", expiry(centre));

        // The month package, its payment recorded at Alipay (and Alipay's notice at the server): paid, VIP until a month on.
        Activity month = payScreen(centre, "月度会员");
        assertTrue(Screen.texts(month).contains("15.00元"));
        PayTask.recordPayment(server.misavel.alipayOrder(XIAOLI, "9901"));
        server.misavel.recordOrder(XIAOLI, "9901", 30);
        Steps.tap(month.findViewById(R.id.ali_pay));
        Steps.until(month::isFinishing);
        assertEquals("支付成功", toast());
        Steps.until(() -> expiry(centre).startsWith("有效期至"));
        Steps.until(() -> "已购买".equals(buttonOf(centre, "月度会员").getText().toString()));
        assertTrue(VipManager.isOrderId("9901"));
        assertFalse(VipManager.isOrderId("9902"));
    }

    @Test
    public void buyOtherVipProductOverVac() throws Exception {
        String user = fresh("13800000015");
        Activity centre = centre();
        RecyclerView rows = centre.findViewById(R.id.vip_center_rv);
        for (String product : new String[] {"少儿包月", "体育包月"}) {
            rows.scrollToPosition(product.equals("少儿包月") ? 1 : 2);
            Steps.until(() -> Screen.texts(centre).contains(product));
            Steps.tap(buttonOf(centre, product));
            Intent next = Steps.nextActivity(centre);
            assertEquals(PayMemberActivity.class.getName(), next.getComponent().getClassName());
            Activity pay = launch(next);
            assertTrue(Screen.texts(pay).contains(product.equals("少儿包月") ? "¥10.00" : "¥20.00"));
            int toasts = ShadowToast.shownToastCount();
            if (product.equals("体育包月")) {
                server.misavel.recordVacPayment(user, "9904");
            }
            Steps.tap(pay.findViewById(R.id.layout_unicom_pay));
            Steps.until(() -> ShadowToast.shownToastCount() > toasts);
            if (product.equals("少儿包月")) {
                // Unpaid: the operator's answer, and the screen stays for another try.
                assertEquals("运营商计费未开通", toast());
                assertFalse(pay.isFinishing());
            }
        }
        // The payment the operator billed: bought, and the centre shows the monthly VIP that renews itself.
        assertEquals("支付成功", toast());
        Steps.until(() -> "包月VIP会员，自动续费".equals(expiry(centre)));
        assertTrue(VipManager.isOrderId("9904"));
        assertFalse(VipManager.isOrderId("9903"));
    }

    @Test
    public void buySingleFilm() throws Exception {
        String user = fresh("13800000011");
        // The film sold through its category (play model 1): an Alipay payment not made leaves it behind the overlay.
        Activity film = player("2004", 51, 1);
        refused(film, "2004");
        pay(film, buyFilm(film, "501", 3, "5.00"), R.id.ali_pay);
        refused(film, "2004");
        // Paid at Alipay (and the order at the server): it plays.
        Activity[] screens = buyFilm(film, "501", 3, "5.00");
        PayTask.recordPayment(server.misavel.alipayOrder(user, "501"));
        server.misavel.recordOrder(user, "501", 30);
        pay(film, screens, R.id.ali_pay);
        assertEquals("支付成功", toast());
        plays(film, "2004");

        // A season sold on its own, not a VIP title (the user a VIP now): paying with a ticket the user has not got is
        // refused; with the ticket given it plays.
        server.misavel.recordOrder(user, "9902", 365);
        Activity season = player("3004", 52, 2);
        refused(season, "3004");
        pay(season, buyFilm(season, "3004", 2, "2.00"), R.id.layout_phone_pay);
        assertEquals("没有可用的观影券", toast());
        refused(season, "3004");
        server.misavel.recordTicket(user, "3004");
        pay(season, buyFilm(season, "3004", 2, "2.00"), R.id.layout_phone_pay);
        assertEquals("支付成功", toast());
        plays(season, "3004");
    }

    /** Uses a viewing ticket from the player's ticket row, confirming the prompt. */
    private static void useTicket(Activity player) {
        Steps.tap(player.findViewById(R.id.layout_vip_tickets));
        Steps.until(() -> true);
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        int toasts = ShadowToast.shownToastCount();
        Steps.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    @Test
    public void useViewingTicket() throws Exception {
        String user = fresh("13800000012");
        Activity film = player("2004", 51, 1);
        refused(film, "2004");
        assertTrue(film.findViewById(R.id.layout_vip_tickets).isShown());
        // No ticket, then a ticket for another title: refused.
        useTicket(film);
        assertEquals(film.getString(R.string.coupont_buy_failed), toast());
        server.misavel.recordTicket(user, "3004");
        useTicket(film);
        assertEquals(film.getString(R.string.coupont_buy_failed), toast());
        refused(film, "2004");
        // The ticket for the film's category: it plays; the other ticket plays the season.
        server.misavel.recordTicket(user, "501");
        useTicket(film);
        assertEquals(film.getString(R.string.coupon_buy_success), toast());
        plays(film, "2004");
        Activity season = player("3004", 52, 2);
        refused(season, "3004");
        useTicket(season);
        plays(season, "3004");
    }

    @Test
    public void freeVipClaimPage() throws Exception {
        // The guest is sent to log in first.
        as(DefaultParam.user);
        Activity guest = player("3002", 52, 2);
        Steps.until(() -> guest.findViewById(R.id.btn_free_buy).isShown());
        Steps.tap(guest.findViewById(R.id.btn_free_buy));
        assertEquals(LoginActivity.class.getName(), Steps.nextActivity(guest).getComponent().getClassName());
        // Logged in before the pages are loaded: there is no claim page to open, and the button stays usable.
        com.jalnotor.sdk.configure.ConfigureBeanData.getmInstance().setConfigureBean(null);
        fresh("13800000016");
        Activity early = player("3002", 52, 2);
        refused(early, "3002");
        Steps.tap(early.findViewById(R.id.btn_free_buy));
        assertTrue(early.findViewById(R.id.btn_free_buy).isEnabled());
        // The configured pages, as MainActivity loads them on the launcher path.
        com.jalnotor.sdk.configure.ConfigureBeanData.getmInstance().setConfigureBean(com.jalnotor.sdk.configure.ConfigureXmlUtil.getConfigureXml());
        String page = com.jalnotor.sdk.configure.ConfigureBeanData.getmInstance().getConfigureBean().getVip_voucher_receive();
        assertTrue(page, page.startsWith("http") && page.contains("vip-voucher.html?"));
        for (String[] title : new String[][] {{"3002", "52", "2", "13800000013"}, {"2005", "51", "1", "13800000014"}}) {
            fresh(title[3]);
            Activity paid = player(title[0], Integer.parseInt(title[1]), Integer.parseInt(title[2]));
            refused(paid, title[0]);
            Steps.tap(paid.findViewById(R.id.btn_free_buy));
            Intent claim = Steps.nextActivity(paid);
            assertEquals(WebViewActivity.class.getName(), claim.getComponent().getClassName());
            Activity web = launch(claim);
            String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertEquals(page + "&userId=" + title[3], url);
        }
    }
}
