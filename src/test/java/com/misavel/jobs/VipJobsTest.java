package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.personal.PayActivity;
import com.misavel.activity.personal.PayMemberActivity;
import com.misavel.activity.personal.VipCenterActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.activity.personal.VipOrderActivity2;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Screen;
import start.Steps;

/** VIP and purchase jobs (F1-F7): the VIP centre, the free voucher, buying VIP packages, films and tickets. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    private static final String XIAOMING = "13800000001";
    private static final String XIAOHONG = "13800000002";
    private static final String XIAOGANG = "13800000003";
    private static final String XIAOLI = "13800000004";
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(LocalServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test starts the application again in the same class loader: the ended process's event bus goes with it. */
    @After
    public void endProcess() throws Exception {
        Parameter.setUser(true, DefaultParam.user);
        Parameter.setPassword(true, DefaultParam.password);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The account logged in, as a login leaves it, with its orders as the app fetched them. */
    private static void as(String user) {
        Steps.until(() -> SoapClient.getEpgsToken() != null && !"TOKEN_PLACEHOLDER".equals(SoapClient.getEpgsToken()));
        Parameter.setUser(true, user);
        Parameter.setPassword(true, server.misavel.user(user).get("password").getAsString());
        VipManager.startGetOrder(user);
        Steps.until(() -> true);
    }

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity centre() {
        Activity centre = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        Steps.until(() -> Screen.texts(centre).contains("年度会员"));
        return centre;
    }

    /** The button of the product row with this title. */
    private static Button buttonOf(Activity activity, String title) {
        for (TextView found : find(activity.getWindow().getDecorView(), title)) {
            Button button = ((View) found.getParent()).findViewById(R.id.btn_purchace);
            if (button != null) {
                return button;
            }
        }
        throw new AssertionError(title + " not shown");
    }

    private static List<TextView> find(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The texts of the dialog last shown. */
    private static String dialog() {
        StringBuilder texts = new StringBuilder();
        for (String text : new String[] {"领取成功", "领取失败", "激活成功", "激活失败"}) {
            if (!find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).isEmpty()) {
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
        buttonOf(centre, product).performClick();
        Intent order = Steps.nextActivity(centre);
        assertEquals(VipOrderActivity2.class.getName(), order.getComponent().getClassName());
        Activity orderScreen = open(order);
        orderScreen.findViewById(R.id.btn_purchase_vip).performClick();
        Intent pay = Steps.nextActivity(orderScreen);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return open(pay);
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
        claim.performClick();
        Steps.until(() -> claim.isEnabled());
        assertEquals("领取失败", dialog());
        assertEquals("领取", claim.getText().toString());
        assertEquals("您还不是VIP会员", expiry(centre));

        // Offered to this account: claimed, then activated; the trial's order makes the user VIP for its days.
        server.misavel.offerVoucher(XIAOGANG, "9900", 7);
        claim.performClick();
        Steps.until(() -> "激活".equals(claim.getText().toString()));
        assertEquals("领取成功", dialog());
        claim.performClick();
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
        pay.findViewById(R.id.wx_pay).performClick();
        assertEquals("未安装微信", toast());
        // Alipay without a payment: unpaid, the screen closes, the user is no VIP.
        pay.findViewById(R.id.ali_pay).performClick();
        Steps.until(pay::isFinishing);
        assertEquals("您还不是VIP会员", expiry(centre));

        // The month package, its payment recorded at Alipay (and Alipay's notice at the server): paid, VIP until a month on.
        Activity month = payScreen(centre, "月度会员");
        assertTrue(Screen.texts(month).contains("15.00元"));
        PayTask.recordPayment(server.misavel.alipayOrder(XIAOLI, "9901"));
        server.misavel.recordOrder(XIAOLI, "9901", 30);
        month.findViewById(R.id.ali_pay).performClick();
        Steps.until(month::isFinishing);
        assertEquals("支付成功", toast());
        Steps.until(() -> expiry(centre).startsWith("有效期至"));
        Steps.until(() -> "已购买".equals(buttonOf(centre, "月度会员").getText().toString()));
        assertTrue(VipManager.isOrderId("9901"));
        assertFalse(VipManager.isOrderId("9902"));
    }

    @Test
    public void buyOtherVipProductOverVac() throws Exception {
        as(XIAOMING);
        Activity centre = centre();
        RecyclerView rows = centre.findViewById(R.id.vip_center_rv);
        for (String product : new String[] {"少儿包月", "体育包月"}) {
            rows.scrollToPosition(product.equals("少儿包月") ? 1 : 2);
            Steps.until(() -> Screen.texts(centre).contains(product));
            buttonOf(centre, product).performClick();
            Intent next = Steps.nextActivity(centre);
            assertEquals(PayMemberActivity.class.getName(), next.getComponent().getClassName());
            Activity pay = open(next);
            assertTrue(Screen.texts(pay).contains(product.equals("少儿包月") ? "¥10.00" : "¥20.00"));
            int toasts = ShadowToast.shownToastCount();
            pay.findViewById(R.id.layout_unicom_pay).performClick();
            Steps.until(() -> ShadowToast.shownToastCount() > toasts);
            // Unpaid: the operator's answer, and the screen stays for another try.
            assertEquals("运营商计费未开通", toast());
            assertFalse(pay.isFinishing());
        }
        VipManager.startGetOrder(XIAOMING);
        Steps.until(() -> true);
        assertFalse(VipManager.isVip());
    }
}
