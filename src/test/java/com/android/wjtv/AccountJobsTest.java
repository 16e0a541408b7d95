/*
 * Robolectric tests that drive the Me tab's account screens by tapping views and typing into
 * fields, then check toasts, the static MyApplication.userBean, the saved preferences and the
 * accounts held by the local server. Most flows start from signUp, which registers with the SMS
 * code read from server.wjtv and lets the login screen log the new account in. Each screen is
 * built separately, so back hands a finished screen's result to the one that started it. Each test
 * uses its own phone numbers, and newStart clears the in-memory user before each test.
 */
package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.wjtv.activity.me.ForgotPasswordActivity;
import com.android.wjtv.activity.me.Login;
import com.android.wjtv.activity.me.ModifyNickNameActivity;
import com.android.wjtv.activity.me.QuickRegistrationActivity;
import com.android.wjtv.activity.me.UserInforMationActivity;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.service.LoginService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;

import start.LocalServerTest;
import start.Screen;
import start.Steps;

/**
 * The older app's account jobs from the Me tab against the local server. Accounts
 * are made through the app's own register screen; every test has its own phone numbers.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends LocalServerTest {

    /**
     * Runs before each test, so a login left by an earlier test does not carry into the next.
     */
    @Before
    public void newStart() {
        // the logged-in user lives in memory only: a new start of the app has none
        MyApplication.userBean = null;
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // Two accounts, so the saved credentials can be shown to follow the last successful login
        // (the second sign-up), not the last attempt.
        signUp("13800002801", "first28");
        signUp("13800002802", "second28");
        MyApplication.userBean = null;
        MainActivity main = meTab();
        Login login = loginFrom(main);
        // Empty fields are refused with a toast that is checked right after the tap, without
        // Steps.until.
        pressLogin(login, "", "first28");
        assertEquals(text(R.string.empty_phone), ShadowToast.getTextOfLatestToast());
        pressLogin(login, "13800002801", "");
        assertEquals(text(R.string.empty_pass), ShadowToast.getTextOfLatestToast());
        pressLogin(login, "13800002801", "wrong28");
        // The wrong password's failure toast arrives later, so the test waits for it.
        Steps.until(() -> text(R.string.login_faild).equals(ShadowToast.getTextOfLatestToast()));
        // refused: nobody logged in, and the last good account stays the saved one
        assertNull(MyApplication.userBean);
        assertFalse(login.isFinishing());
        assertEquals("13800002802", pref("username"));
        assertEquals("second28", pref("password"));

        // The right password finishes Login with RESULT_OK and overwrites the saved credentials
        // with this account's.
        pressLogin(login, "13800002801", "first28");
        Steps.until(login::isFinishing);
        assertEquals(text(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800002801", MyApplication.userBean.phone);
        assertEquals("13800002801", pref("username"));
        assertEquals("first28", pref("password"));
        // Once Login's result is delivered, the Me header shows the phone as the name of an
        // account with no nickname.
        back(login, main);
        assertEquals("13800002801", name(main));

        // Logging in from a new start through logIn switches to the other account.
        MyApplication.userBean = null;
        main = logIn("13800002802", "second28");
        assertEquals("13800002802", MyApplication.userBean.phone);
        assertEquals("13800002802", name(main));
    }

    @Test
    public void registerWithTheSmsCode() {
        MainActivity main = meTab();
        Login login = loginFrom(main);
        QuickRegistrationActivity register = askCode(login, "13800002901");
        // The code the local server issued for this phone.
        String code = server.wjtv.smsCode("13800002901");
        // the phone changed after the code was sent to another
        type(register, R.id.et_mobile, "13800002909");
        submit(register, code, "pass2901");
        // Asserted straight after the tap, so the refusal toast is already shown.
        assertEquals("手机号与获取验证码的手机号不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_mobile, "13800002901");
        // A code sure to be wrong: 000000, or 111111 when 000000 is the real one.
        submit(register, code.equals("000000") ? "111111" : "000000", "pass2901");
        assertEquals(text(R.string.checkcode_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal created the account.
        assertNull(server.wjtv.account("13800002901"));

        submit(register, code, "pass2901");
        Steps.until(register::isFinishing);
        assertEquals(text(R.string.regist_ok), ShadowToast.getTextOfLatestToast());
        // The server keeps the password as typed, so it compares directly.
        assertEquals("pass2901", server.wjtv.account("13800002901").get("password").getAsString());
        // back on the login screen, which logs the new account in
        back(register, login);
        Steps.until(login::isFinishing);
        back(login, main);
        assertEquals("13800002901", MyApplication.userBean.phone);
        assertEquals("13800002901", name(main));

        // The same flow through the signUp helper, for a second phone.
        main = signUp("13800002902", "pass2902");
        assertEquals("pass2902", server.wjtv.account("13800002902").get("password").getAsString());
        assertEquals("13800002902", MyApplication.userBean.phone);
        assertEquals("13800002902", name(main));
    }

    @Test
    public void resetAForgottenPassword() {
        // Each row: phone, password at sign-up, password after the reset.
        String[][] accounts = {{"13800003001", "old3001", "new3001"}, {"13800003002", "old3002", "new3002"}};
        for (String[] account : accounts) {
            signUp(account[0], account[1]);
            MyApplication.userBean = null;
            Login login = loginFrom(meTab());
            Steps.tap(login.findViewById(R.id.tv_forgot));
            ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
            // Identity check on the row; only the first pass also tries an unknown phone.
            if (account == accounts[0]) {
                // a phone with no account gets no code
                type(forgot, R.id.et_mobile, "13800003009");
                pressAndToast(forgot, R.id.btn_get_captcha);
                assertEquals(text(R.string.checkcode_get_faild), ShadowToast.getTextOfLatestToast());
                // Runs 60 seconds of main-looper time, so delayed work from the first press runs
                // before the button is pressed for the real phone.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            }
            type(forgot, R.id.et_mobile, account[0]);
            pressAndToast(forgot, R.id.btn_get_captcha);
            assertEquals(text(R.string.checkcode_get_success), ShadowToast.getTextOfLatestToast());
            type(forgot, R.id.et_captcha, server.wjtv.smsCode(account[0]));
            type(forgot, R.id.et_pwd, account[2]);
            if (account == accounts[1]) {
                // the code sent to this phone does not reset another account's password
                type(forgot, R.id.et_mobile, accounts[0][0]);
                Steps.tap(forgot.findViewById(R.id.btn_forgotpsw));
                assertEquals(text(R.string.not_equite), ShadowToast.getTextOfLatestToast());
                // The first pass already reset that account, so its password must still be that
                // pass's new one.
                assertEquals(accounts[0][2], server.wjtv.account(accounts[0][0]).get("password").getAsString());
                // Puts the right phone back before the real reset.
                type(forgot, R.id.et_mobile, account[0]);
            }
            Steps.tap(forgot.findViewById(R.id.btn_forgotpsw));
            Steps.until(forgot::isFinishing);
            assertEquals(text(R.string.password_update_ok), ShadowToast.getTextOfLatestToast());
            // The reset removes the saved password preference.
            assertNull(pref("password"));

            // The Login screen is still open: the old password now fails, and the new one logs in
            // and is saved.
            pressLogin(login, account[0], account[1]);
            Steps.until(() -> text(R.string.login_faild).equals(ShadowToast.getTextOfLatestToast()));
            pressLogin(login, account[0], account[2]);
            Steps.until(login::isFinishing);
            assertEquals(account[0], MyApplication.userBean.phone);
            assertEquals(account[2], pref("password"));
        }
    }

    @Test
    public void stayLoggedInAcrossLaunches() {
        // Each pass registers (saving the credentials), drops the in-memory user, then starts the
        // app from Welcome.
        for (String phone : new String[] {"13800003101", "13800003102"}) {
            // "keep" plus the last four digits, e.g. keep3101 for 13800003101.
            signUp(phone, "keep" + phone.substring(7));
            MyApplication.userBean = null;
            // Cleared so the next started service is the one Welcome starts.
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
            Intent started = shadowOf(welcome).getNextStartedService();
            assertEquals(LoginService.class.getName(), started.getComponent().getClassName());
            // Started services do not run by themselves under Robolectric, so the test builds
            // LoginService from the same intent and delivers one start command.
            Robolectric.buildService(LoginService.class, started).create().startCommand(0, 1);
            // LoginService logs in from the saved credentials in the background.
            Steps.until(() -> MyApplication.userBean != null);
            assertEquals(phone, MyApplication.userBean.phone);
        }
    }

    @Test
    public void viewTheProfile() {
        // the Me header's avatar, a default picture while the account has none, opens the profile as the name does
        MainActivity main = signUp("13800003201", "view3201");
        Steps.tap(main.findViewById(R.id.touxiang));
        UserInforMationActivity profile = next(main, UserInforMationActivity.class);
        assertEquals("13800003201", text(profile, R.id.tv_name));
        // A new account shows no birthday and the male sex.
        assertEquals("", text(profile, R.id.tv_birthday));
        assertEquals(text(R.string.sex_man), text(profile, R.id.tv_sex));
        assertEquals("13800003201", text(profile, R.id.tv_phone));
        // each row shows its word beside its value
        for (String word : new String[] {"头像", "昵称", "生日", "性别", "手机号"}) {
            assertTrue(word, Screen.texts(profile).contains(word));
        }

        // a birthday set here comes back from the server as seconds at the next login
        pickBirthday(profile(signUp("13800003202", "view3202")), 1990, 3, 5);
        MyApplication.userBean = null;
        profile = profile(logIn("13800003202", "view3202"));
        assertEquals("1990/03/05", text(profile, R.id.tv_birthday));
        assertEquals("13800003202", text(profile, R.id.tv_phone));
    }

    @Test
    public void changeTheAvatar() throws Exception {
        // Per pass: phone and picture colour.
        String[] phones = {"13800003301", "13800003302"};
        int[] colours = {Color.RED, Color.BLUE};
        for (int k = 0; k < 2; k++) {
            final int i = k;
            MainActivity main = signUp(phones[i], "face3301");
            UserInforMationActivity profile = profile(main);
            // Only the second pass tries a failed upload before the working one.
            if (i == 1) {
                // the upload fails while the server cannot be reached: the loading dialog closes, nothing is stored
                ServerSocket closed = new ServerSocket(0);
                closed.close();
                String proxyPort = System.getProperty("http.proxyPort");
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
                try {
                    pickPicture(profile, Color.GREEN);
                    Steps.until(() -> !ShadowDialog.getLatestDialog().isShowing());
                } finally {
                    // Restored in finally, so a failing wait does not leave later steps cut off
                    // from the server.
                    System.setProperty("http.proxyPort", proxyPort);
                }
                assertEquals("", server.wjtv.account(phones[i]).get("head_pic").getAsString());
            }
            pickPicture(profile, colours[i]);
            // Waits for the server to store a non-empty head_pic, then for the loading dialog to
            // close.
            Steps.until(() -> !server.wjtv.account(phones[i]).get("head_pic").getAsString().isEmpty());
            Steps.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            // The in-memory user carries the same picture path the server stored.
            assertEquals(server.wjtv.account(phones[i]).get("head_pic").getAsString(), MyApplication.userBean.head_pic);
            assertEquals(text(R.string.change_user_phone_success), ShadowToast.getTextOfLatestToast());
            // the Me header loads the picture the server now serves
            ImageView header = main.findViewById(R.id.touxiang);
            Steps.until(() -> header.getDrawable() instanceof BitmapDrawable);
            Bitmap shown = ((BitmapDrawable) header.getDrawable()).getBitmap();
            // the square the upload cropped, decoded down for the avatar's size
            assertEquals(shown.getWidth(), shown.getHeight());
            // The centre pixel must be near the picked colour: red above 200 and blue below 50 for
            // RED, the reverse for BLUE; the hex value is the failure message.
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            assertTrue(Integer.toHexString(pixel), i == 0 ? Color.red(pixel) > 200 && Color.blue(pixel) < 50
                    : Color.blue(pixel) > 200 && Color.red(pixel) < 50);
        }
    }

    @Test
    public void changeTheNickname() {
        // One Chinese and one Latin nickname.
        String[][] accounts = {{"13800003401", "小明"}, {"13800003402", "Alice"}};
        for (String[] account : accounts) {
            MainActivity main = signUp(account[0], "nick3401");
            UserInforMationActivity profile = profile(main);
            Steps.tap(profile.findViewById(R.id.rl_change_name));
            ModifyNickNameActivity modify = next(profile, ModifyNickNameActivity.class);
            // The editor opens with the current name, which is the phone for a new account.
            assertEquals(account[0], text(modify, R.id.et_name));
            if (account == accounts[0]) {
                // Whitespace alone counts as empty.
                type(modify, R.id.et_name, "  ");
                Steps.tap(modify.findViewById(R.id.tv_save));
                assertEquals(text(R.string.nickname_empty), ShadowToast.getTextOfLatestToast());
            }
            type(modify, R.id.et_name, account[1]);
            Steps.tap(modify.findViewById(R.id.tv_save));
            Steps.until(modify::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
            // The server's truename field holds the nickname.
            assertEquals(account[1], server.wjtv.account(account[0]).get("truename").getAsString());
            // Handing back the result refreshes both the profile row and the Me header.
            back(modify, profile);
            assertEquals(account[1], text(profile, R.id.tv_name));
            assertEquals(account[1], name(main));
        }
    }

    @Test
    public void changeTheBirthday() throws Exception {
        // Months are 1-based here; pickBirthday subtracts one for the DatePicker.
        int[][] dates = {{1990, 3, 5}, {2001, 12, 31}};
        String[] phones = {"13800003501", "13800003502"};
        for (int i = 0; i < 2; i++) {
            UserInforMationActivity profile = profile(signUp(phones[i], "date3501"));
            pickBirthday(profile, dates[i][0], dates[i][1], dates[i][2]);
            // Shown without zero padding, e.g. 1990/3/5 and 2001/12/31.
            String date = dates[i][0] + "/" + dates[i][1] + "/" + dates[i][2];
            assertEquals(date, text(profile, R.id.tv_birthday));
            // Local midnight of that date in seconds since the epoch, parsed with the same
            // pattern; server and in-memory user must hold the same string.
            String seconds = String.valueOf(new SimpleDateFormat("yyyy/M/d").parse(date).getTime() / 1000);
            assertEquals(seconds, server.wjtv.account(phones[i]).get("birthday").getAsString());
            assertEquals(seconds, MyApplication.userBean.birthday);
        }
    }

    @Test
    public void logOut() {
        for (String phone : new String[] {"13800003601", "13800003602"}) {
            MainActivity main = signUp(phone, "exit3601");
            UserInforMationActivity profile = profile(main);
            Steps.tap(profile.findViewById(R.id.tv_exit_login));
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first pass cancels once, checks nothing changed, then reopens the dialog.
            if (phone.endsWith("1")) {
                Steps.tap(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
                assertNotNull(MyApplication.userBean);
                assertEquals(phone, pref("username"));
                Steps.tap(profile.findViewById(R.id.tv_exit_login));
                shadowOf(Looper.getMainLooper()).idle();
                confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            }
            // Confirming clears the user and both saved credentials, closes the profile and puts
            // the login prompt back in the Me header.
            Steps.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
            assertNull(MyApplication.userBean);
            assertNull(pref("username"));
            assertNull(pref("password"));
            assertTrue(profile.isFinishing());
            assertEquals(text(R.string.click_login), name(main));
        }
    }

    // ---- the user's steps ----

    /** The main screen of a new start, on its Me tab. */
    private static MainActivity meTab() {
        // setup runs the activity through resume; child 2 of menu_layout is the Me tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.tap(((LinearLayout) main.findViewById(R.id.menu_layout)).getChildAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the Me header while logged out. */
    private static Login loginFrom(MainActivity main) {
        Steps.tap(main.findViewById(R.id.name));
        return next(main, Login.class);
    }

    /** Taps the Me header while logged in. */
    private static UserInforMationActivity profile(MainActivity main) {
        // The same R.id.name view opens Login or the profile, depending on whether a user is
        // logged in.
        Steps.tap(main.findViewById(R.id.name));
        return next(main, UserInforMationActivity.class);
    }

    private static MainActivity logIn(String phone, String password) {
        MainActivity main = meTab();
        Login login = loginFrom(main);
        pressLogin(login, phone, password);
        Steps.until(login::isFinishing);
        back(login, main);
        return main;
    }

    /** Registers from a new start's Me tab with the code the server sent; the login screen then logs in. */
    private static MainActivity signUp(String phone, String password) {
        // Clears the in-memory user so the Me header leads to Login even after an earlier step
        // logged in.
        MyApplication.userBean = null;
        MainActivity main = meTab();
        Login login = loginFrom(main);
        QuickRegistrationActivity register = askCode(login, phone);
        submit(register, server.wjtv.smsCode(phone), password);
        // Registration closes itself; its result handed back lets Login log the new account in,
        // and Login's result then updates the Me header.
        Steps.until(register::isFinishing);
        back(register, login);
        Steps.until(login::isFinishing);
        back(login, main);
        assertEquals(phone, MyApplication.userBean.phone);
        return main;
    }

    private static QuickRegistrationActivity askCode(Login login, String phone) {
        Steps.tap(login.findViewById(R.id.tv_regist));
        QuickRegistrationActivity register = next(login, QuickRegistrationActivity.class);
        type(register, R.id.et_mobile, phone);
        // Waits for any toast, then requires it to be the success one.
        pressAndToast(register, R.id.btn_get_captcha);
        assertEquals(text(R.string.checkcode_get_success), ShadowToast.getTextOfLatestToast());
        return register;
    }

    private static void submit(QuickRegistrationActivity register, String code, String password) {
        type(register, R.id.et_captcha, code);
        type(register, R.id.et_pwd, password);
        // Reset before the tap, so the caller's toast check reads this tap's toast and not an
        // older one.
        ShadowToast.reset();
        Steps.tap(register.findViewById(R.id.btn_regist));
    }

    private static void pressLogin(Login login, String phone, String password) {
        type(login, R.id.et_mobile, phone);
        type(login, R.id.et_pwd, password);
        // Reset for the same reason as in submit.
        ShadowToast.reset();
        Steps.tap(login.findViewById(R.id.btn_login));
    }

    private static void pickBirthday(UserInforMationActivity profile, int year, int month, int day) {
        Steps.tap(profile.findViewById(R.id.rl_change_birthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 3 becomes 2.
        picker.getDatePicker().updateDate(year, month - 1, day);
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        Steps.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The picked date counts as saved once the success toast shows.
        Steps.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Profile picture row → gallery → a picture of one colour, 400 by 300, picked. */
    private static void pickPicture(UserInforMationActivity profile, int colour) {
        Steps.tap(profile.findViewById(R.id.rl_change_picture));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        Steps.tap(menu.getContentView().findViewById(R.id.btn_pick_photo));
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Not square, so changeTheAvatar can check that the upload's crop came out square.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A distinct uri per colour: RED masked to 0xFF0000 gives segment 16711680, BLUE gives
        // 255; the shadow resolver serves the PNG bytes from it.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(colour & 0xFFFFFF));
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
        ShadowToast.reset();
        // Delivers the gallery result directly; the upload's loading dialog must be up at once.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the screen started, checks its target class and builds that activity
        // from it.
        Intent intent = Steps.nextActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // from's own intent stands for the request; the code and data are what from set on
        // finishing.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressAndToast(Activity activity, int button) {
        ShadowToast.reset();
        Steps.tap(activity.findViewById(button));
        // Waits for a toast from this tap; the reset cleared earlier ones.
        Steps.until(() -> ShadowToast.getLatestToast() != null);
    }

    private static void type(Activity activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
        // Idles so work posted by the text change runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String name(MainActivity main) {
        return text(main, R.id.name);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String pref(String key) {
        // The saved preference value, or null when the key is unset.
        return Utils.obtainData(RuntimeEnvironment.getApplication(), key, null);
    }
}
