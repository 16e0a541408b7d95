/*
 * Drives the account features through the app's own screens against the local server. Each test
 * starts from a fresh launch through meTab: the splash, the guide pages when they show,
 * MainActivity, then the 我的 tab. next captures each intent a screen starts and builds that
 * activity. back(from, to) hands a finished screen's result to its caller, and back() resumes the
 * main screen. Assertions read the last toast, the shared_data preferences, Parameter's current
 * user and password, and the server's stored records. Tests share the static mainController and
 * pictures fields and the server, and the DBManager singleton is cleared after every test.
 */
package com.misavel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.jalnotor.sdk.epg_x.collection.CollectionBean;
import com.jalnotor.sdk.epg_x.collection.CollectionDataUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.misavel.activity.personal.BindPhoneActivity;
import com.misavel.activity.personal.CollectionActivity;
import com.misavel.activity.personal.CustomCropImageActivity;
import com.misavel.activity.personal.WatchRecordActivity;
import com.misavel.adapter.personal.WatchRecordAdapter;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.activity.vod.PlayerActivity;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.base.upgrade.UpgradeService;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.MainActivity;
import com.misavel.activity.SplashActivity;
import com.misavel.activity.personal.ChangePasswordActivity;
import com.misavel.activity.personal.ForgotPasswordActivity;
import com.misavel.activity.personal.ModifyBirthdayActivity;
import com.misavel.activity.personal.ModifyNameActivity;
import com.misavel.activity.personal.ModifySexActivity;
import com.misavel.activity.personal.PersonalDetailActivity;
import com.misavel.activity.personal.RegisterActivity;
import com.misavel.fragment.PersonalFragment;
import com.misavel.utils.Md5Util;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import start.Steps;

/**
 * The newer app's account jobs from the launcher path (splash, main, 我的) against
 * the local server. The server holds 13800000001/123456 (小明) and 13800000002/654321 (小红); other accounts are made
 * through the app's own register screen, each test with its own phone numbers.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends LocalServerJobs {
    /**
     * Controller of the MainActivity built by the latest meTab. back() pauses and resumes it, and
     * changePassword takes its activity after signUp, so a meTab must have run first.
     */
    private static ActivityController<MainActivity> mainController;

    /** The next test is a new process: the application opens its database again. */
    @After
    public void endProcess() throws Exception {
        // Nulling the static singleton makes the next getInstance build a new instance, as a
        // restarted process would, instead of keeping the previous test's one.
        Field db = DBManager.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
    }

    /**
     * Empty fields are refused on the device. A wrong password (403) and an unknown phone (404)
     * are refused by the server, and either way the user stays guest and the screen stays open. A
     * good login stores the phone, the password's MD5 and the phone preference, and the login
     * outlives a new start until logout.
     */
    @Test
    public void logInWithPhoneAndPassword() {
        MainActivity main = meTab();
        LoginActivity login = loginFrom(main);
        // An empty phone is refused before any request, so the toast is already there once press
        // has idled the main looper, and no wait is needed.
        pressLogin(login, "", "123456");
        assertEquals(text(R.string.login_name_pwd_or_null), toast());
        // the typed password shows as dots
        assertTrue(((EditText) login.findViewById(R.id.et_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        pressLogin(login, "13800000001", "");
        assertEquals(text(R.string.login_name_pwd_or_null), toast());
        // A known phone with the other account's password; the server's refusal arrives later, so
        // the check waits for its toast.
        pressLogin(login, "13800000001", "654321");
        Steps.until(() -> text(R.string.login_403).equals(toast()));
        pressLogin(login, "13800009999", "123456");
        Steps.until(() -> text(R.string.login_404).equals(toast()));
        // None of the refused attempts changed the current user.
        assertEquals("guest", Parameter.getUser());
        assertFalse(login.isFinishing());

        pressLogin(login, "13800000001", "123456");
        Steps.until(login::isFinishing);
        assertEquals(text(R.string.login_success), toast());
        assertEquals("13800000001", Parameter.getUser());
        assertEquals(Md5Util.pwdMD5("123456"), Parameter.getPassword());
        // pref reads the shared_data preferences, where the app keeps the logged-in phone.
        assertEquals("13800000001", pref("phone"));
        // The login screen has finished; resuming MainActivity lets 我的 load the user's name.
        back();
        Steps.until(() -> "小明".equals(userName(main)));

        // the app remembers the login: a new start is still 小明's, until he logs out
        MainActivity again = meTab();
        // The header name is waited for, since the profile arrives from the server after the
        // start.
        Steps.until(() -> "小明".equals(userName(again)));
        logOut(again);
        logIn(loginFrom(again), "13800000002", "654321");
        Steps.until(() -> "小红".equals(userName(again)));
        assertEquals(Md5Util.pwdMD5("654321"), Parameter.getPassword());
    }

    /**
     * A phone that already has an account is refused when it asks for a code. A wrong code is
     * refused with register_400 and an unknown recommend code with the server's message, and
     * neither creates a user. The right code creates the account with the MD5 of its password and
     * logs it in.
     */
    @Test
    public void registerWithTheSmsCode() {
        MainActivity main = guestMeTab();
        LoginActivity login = loginFrom(main);
        Steps.tap(login.findViewById(R.id.tv_fast_registration));
        RegisterActivity register = next(login, RegisterActivity.class);
        // 13800000001 is one of the server's two accounts, so asking a code for it is refused.
        askCode(register, "13800000001", text(R.string.band_number));
        askCode(register, "13800000301", text(R.string.get_code_success));
        String code = server.misavel.smsCode("13800000301");
        // Always a wrong six-digit code: if the server sent 000000 then 111111 is typed, otherwise
        // 000000.
        submitRegister(register, "13800000301", code.equals("000000") ? "111111" : "000000", "pass301");
        Steps.until(() -> text(R.string.register_400).equals(toast()));
        assertNull(server.misavel.user("13800000301"));
        // a recommend code that no user has: refused with what the server's code means
        type(register, R.id.et_recommend, "999999");
        submitRegister(register, "13800000301", code, "pass301");
        Steps.until(() -> "推荐码不存在".equals(toast()));
        assertNull(server.misavel.user("13800000301"));
        // Cleared so the next submit carries no recommend code.
        type(register, R.id.et_recommend, "");

        submitRegister(register, "13800000301", code, "pass301");
        Steps.until(register::isFinishing);
        assertEquals(text(R.string.register_success_and_login), toast());
        // The server stores the password hashed with the same Md5Util the app uses.
        assertEquals(Md5Util.pwdMD5("pass301"), server.misavel.user("13800000301").get("password").getAsString());
        // RegisterActivity's result goes to LoginActivity first, which then finishes; only after
        // that is MainActivity resumed.
        back(register, login);
        Steps.until(login::isFinishing);
        back();
        assertEquals("13800000301", Parameter.getUser());
        Steps.until(() -> "13800000301".equals(userName(main)));

        // signUp starts anew through guestMeTab, which logs 13800000301 out before registering the
        // second phone.
        signUp("13800000302", "pass302");
        assertEquals(Md5Util.pwdMD5("pass302"), server.misavel.user("13800000302").get("password").getAsString());
        assertEquals("13800000302", Parameter.getUser());
    }

    /**
     * Two accounts, to show that the reset changes only the one whose code was used.
     */
    @Test
    public void forgotPasswordThenLogInWithTheNewOne() {
        signUp("13800000401", "old401");
        signUp("13800000402", "old402");
        MainActivity main = guestMeTab();
        LoginActivity login = loginFrom(main);
        Steps.tap(login.findViewById(R.id.tv_forget_password));
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // A phone with no account gets the server's refusal as the toast.
        askCode(forgot, "13800000499", "该手机号未绑定");
        askCode(forgot, "13800000401", text(R.string.get_code_success));
        type(forgot, R.id.et_code, server.misavel.smsCode("13800000401"));
        type(forgot, R.id.et_pwd, "new401");
        press(forgot, R.id.bt_submit);
        Steps.until(forgot::isFinishing);
        assertEquals(text(R.string.forget_success), toast());
        assertEquals(Md5Util.pwdMD5("new401"), server.misavel.user("13800000401").get("password").getAsString());
        // The other account keeps its old password.
        assertEquals(Md5Util.pwdMD5("old402"), server.misavel.user("13800000402").get("password").getAsString());

        // The login screen stayed open under the finished forgot screen, so it is used again here.
        pressLogin(login, "13800000401", "old401");
        Steps.until(() -> text(R.string.login_403).equals(toast()));
        logIn(login, "13800000401", "new401");
        assertEquals("13800000401", Parameter.getUser());
    }

    @Test
    public void changePassword() {
        signUp("13800000501", "old501");
        // signUp went through meTab, so mainController holds the start it left logged in as
        // 13800000501.
        MainActivity main = mainController.get();
        ChangePasswordActivity change = changePassword(main);
        type(change, R.id.et_new_password, "new501");
        type(change, R.id.et_new_password_confirm, "other501");
        press(change, R.id.bt_submit);
        // A mismatched confirmation is caught on the device: its toast is there right after press,
        // with no server answer to wait for.
        assertEquals(text(R.string.input_psw_not_equal), toast());
        type(change, R.id.et_new_password_confirm, "new501");
        press(change, R.id.bt_submit);
        Steps.until(change::isFinishing);
        assertEquals(text(R.string.change_success), toast());
        assertEquals(Md5Util.pwdMD5("new501"), server.misavel.user("13800000501").get("password").getAsString());
        // The app's stored password hash follows the change as well as the server's.
        assertEquals(Md5Util.pwdMD5("new501"), Parameter.getPassword());

        // the new password is the one the server takes now, and it can be changed again
        change = changePassword(main);
        type(change, R.id.et_new_password, "third501");
        type(change, R.id.et_new_password_confirm, "third501");
        press(change, R.id.bt_submit);
        Steps.until(change::isFinishing);
        assertEquals(Md5Util.pwdMD5("third501"), server.misavel.user("13800000501").get("password").getAsString());
        // A new start, logged out, to show the old password is refused and only the latest one is
        // accepted.
        main = guestMeTab();
        LoginActivity login = loginFrom(main);
        pressLogin(login, "13800000501", "new501");
        Steps.until(() -> text(R.string.login_403).equals(toast()));
        logIn(login, "13800000501", "third501");
    }

    @Test
    public void nicknameSexAndBirthday() {
        MainActivity main = meTab();
        logIn(loginFrom(main), "13800000001", "123456");
        // The profile (name, sex, birthday) comes from the server's record for 小明.
        Steps.until(() -> "小明".equals(userName(main)));
        PersonalDetailActivity detail = detail(main);
        assertEquals("小明", text(detail, R.id.tv_user_name));
        assertEquals("男", text(detail, R.id.tv_sex));
        assertEquals("1990-01-01", text(detail, R.id.tv_birthday));

        Steps.tap(detail.findViewById(R.id.rl_name));
        ModifyNameActivity name = next(detail, ModifyNameActivity.class);
        // Ten characters, over the limit of eight; tv_cancle on this screen submits the name.
        type(name, R.id.et_modify, "名字太长了超过八个字");
        press(name, R.id.tv_cancle);
        assertEquals("用户名不能超过八位", toast());
        type(name, R.id.et_modify, "阿明");
        press(name, R.id.tv_cancle);
        Steps.until(name::isFinishing);
        // The name screen's result is handed to the detail screen before its name row is read.
        back(name, detail);
        assertEquals("阿明", text(detail, R.id.tv_user_name));

        Steps.tap(detail.findViewById(R.id.rl_sex));
        ModifySexActivity sex = next(detail, ModifySexActivity.class);
        press(sex, R.id.bt_girl);
        Steps.until(sex::isFinishing);
        back(sex, detail);
        // The expected text is read from the girl button rather than written out; the server then
        // holds sex 2.
        assertEquals(text(sex, R.id.bt_girl), text(detail, R.id.tv_sex));

        Steps.tap(detail.findViewById(R.id.rl_birthday));
        ModifyBirthdayActivity birthday = next(detail, ModifyBirthdayActivity.class);
        ((android.widget.DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(1991, 4, 6);
        press(birthday, R.id.btn_ok);
        Steps.until(birthday::isFinishing);
        back(birthday, detail);
        assertEquals("1991-05-06", text(detail, R.id.tv_birthday));

        assertEquals("阿明", server.misavel.user("13800000001").get("nickName").getAsString());
        // The girl button stores 2; 小明 started with 1, which the detail screen showed as 男.
        assertEquals(2, server.misavel.user("13800000001").get("sex").getAsInt());
        assertEquals("1991-05-06", server.misavel.user("13800000001").get("birthday").getAsString());
        // the other account keeps its own
        assertEquals("小红", server.misavel.user("13800000002").get("nickName").getAsString());

        // a new start shows what the server holds
        MainActivity again = meTab();
        // A fresh start reads the edited profile back from the server.
        Steps.until(() -> "阿明".equals(userName(again)));
        detail = detail(again);
        assertEquals("阿明", text(detail, R.id.tv_user_name));
        assertEquals("女", text(detail, R.id.tv_sex));
        assertEquals("1991-05-06", text(detail, R.id.tv_birthday));

        // the class's other tests log in as 小明 on the same server: his profile goes back to what it was
        com.google.gson.JsonObject xiaoMing = server.misavel.user("13800000001");
        xiaoMing.addProperty("nickName", "小明");
        xiaoMing.addProperty("sex", 1);
        xiaoMing.addProperty("birthday", "1990-01-01");
    }

    /**
     * After logout the user is guest, the header shows the default name with tv_show visible, and
     * every profile preference reads empty.
     */
    @Test
    public void logOut() {
        MainActivity main = meTab();
        logIn(loginFrom(main), "13800000002", "654321");
        Steps.until(() -> "小红".equals(userName(main)));
        assertEquals("13800000002", pref("phone"));
        logOut(main);
        assertEquals(text(R.string.logout_success), toast());
        assertEquals("guest", Parameter.getUser());
        assertEquals(text(R.string.me_user_name), userName(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_show).getVisibility());
        for (String key : new String[] {"phone", "nickname", "birthday", "sex", "photo"}) {
            // pref defaults to empty, so this holds whether a key was cleared or removed.
            assertEquals(key, "", pref(key));
        }
        // a guest is sent to login again
        loginFrom(main);
    }

    /**
     * WeChat is refused on the device. A new QQ id goes through the bind-phone screen and is then
     * known, so its next sign-in skips that screen. A Weibo id binds its own phone without
     * touching the QQ account.
     */
    @Test
    public void logInWithQqAndWeiboThenBindAPhone() {
        MainActivity main = meTab();
        LoginActivity login = loginFrom(main);
        // no WeChat on this device: refused with the app's message
        press(login, R.id.iv_weixin_login);
        // Checked without waiting: the refusal is decided on the device.
        assertEquals(text(R.string.wx_uninstalled), toast());

        // The QQ sign-in answers with id QQ2001 and nickname 企鹅, which show up below as the
        // server's thirdPartyId and the header name.
        ShareSDK.answerAs(QQ.NAME, "QQ2001", "企鹅");
        press(login, R.id.iv_qq_login);
        // An id the server does not know leads to the bind-phone screen.
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        bindPhone(bind, "13800000201");
        Steps.until(login::isFinishing);
        back();
        assertEquals("13800000201", Parameter.getUser());
        assertEquals("13800000201", pref("phone"));
        // The server's new account for the bound phone carries the QQ id.
        assertEquals("QQ2001", server.misavel.user("13800000201").get("thirdPartyId").getAsString());
        Steps.until(() -> "企鹅".equals(userName(main)));

        // the QQ account is known now: the next sign-in needs no phone
        logOut(main);
        login = loginFrom(main);
        press(login, R.id.iv_qq_login);
        Steps.until(login::isFinishing);
        // No activity was started: the known QQ id logs in without the bind screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        back();
        assertEquals("13800000201", Parameter.getUser());

        logOut(main);
        login = loginFrom(main);
        ShareSDK.answerAs(SinaWeibo.NAME, "WB2002", "微博客");
        press(login, R.id.iv_sina_login);
        bind = next(login, BindPhoneActivity.class);
        bindPhone(bind, "13800000202");
        Steps.until(login::isFinishing);
        back();
        assertEquals("13800000202", Parameter.getUser());
        assertEquals("WB2002", server.misavel.user("13800000202").get("thirdPartyId").getAsString());
        // Binding the Weibo account leaves the QQ account's id as it was.
        assertEquals("QQ2001", server.misavel.user("13800000201").get("thirdPartyId").getAsString());
        Steps.until(() -> "微博客".equals(userName(main)));
    }

    /**
     * Two pictures are picked in turn, and each time the server stores an address named after the
     * crop's MD5. The app stores that address and shows the picture, told apart by its centre
     * pixel. While the server refuses, an upload is tried twice and the last stored address stays.
     */
    @Test
    public void changeAvatar() throws Exception {
        MainActivity main = meTab();
        logIn(loginFrom(main), "13800000001", "123456");
        PersonalDetailActivity detail = detail(main);
        // Solid 400x300 pictures, so the shown avatar's colour can be read from its centre pixel.
        File red = picture("red.png", Color.RED);
        File blue = picture("blue.png", Color.BLUE);
        // Set before the provider is created; the provider lists these paths in this order, and
        // pickAvatar's place indexes them.
        pictures = new String[] {red.getPath(), blue.getPath()};
        // Registers the provider under the media store's authority, so the gallery's query gets
        // the two pictures.
        Robolectric.buildContentProvider(MediaStoreImages.class).create(MediaStore.AUTHORITY);

        pickAvatar(detail, 0);
        // uploaded: the server keeps the cropped picture's address, the app stores it and shows it
        Steps.until(() -> server.misavel.user("13800000001").has("photo"));
        String first = server.misavel.user("13800000001").get("photo").getAsString();
        // The address ends with the MD5 hex of the crop file's bytes plus .png, and the file still
        // holds this pick's crop.
        assertTrue(first.endsWith(md5(crop()) + ".png"));
        Steps.until(() -> first.equals(pref("photo")));
        ImageView shown = detail.findViewById(R.id.civ_photo);
        Steps.until(() -> shown.getDrawable() instanceof BitmapDrawable && centre(shown.getDrawable()) == Color.RED);
        ImageView avatar = main.findViewById(R.id.civ_photo);
        // The header on 我的 shows the new picture too, not only the detail screen.
        Steps.until(() -> avatar.getDrawable() instanceof BitmapDrawable && centre(avatar.getDrawable()) == Color.RED);

        pickAvatar(detail, 1);
        // The record already holds the first address, so the wait is for it to change.
        Steps.until(() -> !first.equals(server.misavel.user("13800000001").get("photo").getAsString()));
        String second = server.misavel.user("13800000001").get("photo").getAsString();
        assertTrue(second.endsWith(md5(crop()) + ".png"));
        Steps.until(() -> second.equals(pref("photo")));
        Steps.until(() -> shown.getDrawable() instanceof BitmapDrawable && centre(shown.getDrawable()) == Color.BLUE);
        // The other account's record never got a photo.
        assertFalse(server.misavel.user("13800000002").has("photo"));
        // an upload the server keeps refusing (as for a stale token) is sent once more, then given up; the picture stays
        int uploads = server.misavel.photoUploads();
        server.misavel.refusePhotos(true);
        try {
            pickAvatar(detail, 0);
            // With uploads refused, the count must reach two more: the first send and one retry.
            Steps.until(() -> server.misavel.photoUploads() >= uploads + 2);
            // A further half second leaves time for a third upload to show up before the exact
            // count is checked.
            Thread.sleep(500);
            assertEquals(uploads + 2, server.misavel.photoUploads());
        } finally {
            // Refusal is turned off in finally, so the server takes uploads again even if a check
            // above fails.
            server.misavel.refusePhotos(false);
        }
        assertEquals(second, server.misavel.user("13800000001").get("photo").getAsString());
        // the next start's 我的 shows the picture uploaded last
        ImageView next = ((PersonalFragment) meTab().getSupportFragmentManager().findFragmentById(R.id.content)).getPhotoView();
        Steps.until(() -> next.getDrawable() instanceof BitmapDrawable && centre(next.getDrawable()) == Color.BLUE);
    }

    /**
     * A guest tapping favourites is sent to log in. Four favourites are added locally and on the
     * server. Rows are then deleted by swipe, by ticking in choosing mode, and by 全选 with one row
     * unticked, each time checking the list, the server and the local table.
     */
    @Test
    public void favourites() {
        MainActivity main = meTab();
        row(main, R.string.me_collection);
        // a guest has none: sent to log in
        LoginActivity login = next(main, LoginActivity.class);
        logIn(login, "13800000002", "654321");
        for (MediaBean media : new MediaBean[] {media("2003", "星河夜", 1), media("2001", "长江之夏", 1), media("3001", "小城往事", 2), media("2002", "山海行", 1)}) {
            // what the detail page's favourite button does
            DBManager.getInstance(main).insertFavorite(media);
            // Each favourite goes into the local table and to the server, so the list and the
            // server count both reach four.
            CollectionDataUtil.uploadCollection(new CollectionBean(media.getId(), Parameter.getUser()));
        }
        assertEquals(4, server.misavel.favourites("13800000002").size());

        row(main, R.string.me_collection);
        CollectionActivity favourites = next(main, CollectionActivity.class);
        RecyclerView list = find(favourites.getWindow().getDecorView(), RecyclerView.class);
        // The list fills after the screen opens, so the count is waited for.
        Steps.until(() -> list.getAdapter().getItemCount() == 4);
        // the last row swiped left shows its 删除: that row goes, the rest stays
        View last = item(list, 3);
        Steps.swipeLeft(last);
        Steps.tap(last.findViewById(R.id.iv_delete));
        Steps.until(() -> list.getAdapter().getItemCount() == 3);
        Steps.until(() -> server.misavel.favourites("13800000002").size() == 3);
        // Rows show the latest added first (山海行 was added last), so the swiped last row was 星河夜,
        // the first added.
        assertEquals("[山海行, 小城往事, 长江之夏]", titles(list).toString());
        // 全选, then one tap on a row's tick leaves that row out
        press(favourites, R.id.tv_cancle);
        press(favourites, R.id.btn_all_select);
        Steps.tap(item(list, 0).findViewById(R.id.toggle_bt));
        // Three rows chosen, one unticked: the button counts 2.
        assertEquals("删除(2)", ((TextView) favourites.findViewById(R.id.bt_del)).getText().toString());
        press(favourites, R.id.tv_cancle);
        // delete with nothing chosen
        press(favourites, R.id.tv_cancle);
        // Nothing is ticked in the fresh choosing mode, so delete is refused with a toast.
        press(favourites, R.id.bt_del);
        assertEquals(text(R.string.no_data_delete), toast());
        // one chosen, deleted
        Steps.tap(item(list, 1).findViewById(R.id.toggle_bt));
        press(favourites, R.id.bt_del);
        Steps.until(() -> list.getAdapter().getItemCount() == 2);
        Steps.until(() -> server.misavel.favourites("13800000002").size() == 2);
        // Row 1 was 小城往事, the series 3001.
        assertFalse(server.misavel.favourites("13800000002").contains("3001"));
        // The local favourite table follows the deletion too.
        assertEquals(2, DBManager.getInstance(main).getFavoriteVodList().size());
        // and one more: 全选, then the second row unticked
        press(favourites, R.id.tv_cancle);
        press(favourites, R.id.btn_all_select);
        // The rows left are 山海行 and 长江之夏; with the second unticked, the delete removes 山海行.
        View second = item(list, 1).findViewById(R.id.toggle_bt);
        // the shown toggle may keep an earlier row's state: the user taps until the bar counts one (删除(1))
        TextView del = favourites.findViewById(R.id.bt_del);
        // Each pass taps only while the bar does not read 删除(1), then reports whether it does, so
        // a tap that landed is never undone.
        Steps.until(() -> {
            if (!"删除(1)".contentEquals(del.getText())) {
                Steps.tap(second);
            }
            return "删除(1)".contentEquals(del.getText());
        });
        press(favourites, R.id.bt_del);
        Steps.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("[长江之夏]", titles(list).toString());
        // Only 2001, 长江之夏's id, is left on the server.
        Steps.until(() -> server.misavel.favourites("13800000002").equals(Arrays.asList("2001")));
    }

    /**
     * A guest's plays stay on the device, and deleting one sends nothing. Once logged in, the
     * plays reach the server, a series row reads its episode, and a deletion happens here and on
     * the server. A row's tap opens PlayerActivity with that row's media.
     */
    @Test
    public void watchHistory() {
        MainActivity main = meTab();
        // a guest's history stays on the device
        DBManager.getInstance(main).savePlay(media("2001", "长江之夏", 1), 1, 600, 3600);
        DBManager.getInstance(main).savePlay(media("2003", "星河夜", 1), 1, 60, 3600);
        row(main, R.string.me_watch_history);
        WatchRecordActivity history = next(main, WatchRecordActivity.class);
        ListView list = history.findViewById(R.id.lv_list);
        // The two guest plays are listed from the device.
        Steps.until(() -> list.getAdapter().getCount() == 2);
        // a row swiped left shows its 删除: that record goes, the other stays
        View first = itemView(list, 0).findViewById(R.id.swipe_view);
        Steps.swipeLeft(first);
        Steps.tap(first.findViewById(R.id.iv_delete));
        Steps.until(() -> list.getAdapter().getCount() == 1);
        assertTrue(server.misavel.history("guest").isEmpty());
        // Finished by hand, so the next tap on the row builds a new history screen.
        history.finish();

        logIn(loginFrom(main), "13800000001", "123456");
        // The third argument, 1800, is what the server later holds as this media's playRate.
        DBManager.getInstance(main).savePlay(media("2002", "山海行", 1), 1, 1800, 3600);
        // the series as the player has it, its detail from the server, left on episode 2
        DBManager.getInstance(main).savePlay(MediaManager.detail(0, "3001", 0, 0, null, Parameter.getLanguage()), 2, 900, 2700);
        row(main, R.string.me_watch_history);
        history = next(main, WatchRecordActivity.class);
        ListView mine = history.findViewById(R.id.lv_list);
        // Once logged in, both plays reach the server under the phone number.
        Steps.until(() -> server.misavel.history("13800000001").size() == 2);
        Steps.until(() -> mine.getAdapter().getCount() == 2);
        // the series' row reads the episode it was left on
        Steps.until(() -> {
            // The series' row is found by media id, not by its place in the list.
            for (int i = 0; i < mine.getAdapter().getCount(); i++) {
                if ("3001".equals(((DBBean) mine.getAdapter().getItem(i)).mediaBean.getId())) {
                    return ((TextView) itemView(mine, i).findViewById(R.id.tv_speed)).getText().toString().startsWith("已看至第2集");
                }
            }
            return false;
        });
        assertEquals(1800, server.misavel.history("13800000001").get("2002").get("playRate").getAsInt());
        // delete one, here and on the server
        press(history, R.id.tv_cancle);
        // the server's list may re-bind the rows under the tap: the user taps again until the row is ticked
        WatchRecordAdapter rows = (WatchRecordAdapter) mine.getAdapter();
        Steps.until(() -> {
            // Taps only while nothing is chosen, so a second tap never unticks a row that took the
            // first.
            if (rows.getDeleteData().isEmpty()) {
                Steps.tap(itemView(mine, 0).findViewById(R.id.toggle_bt));
            }
            return rows.getDeleteData().size() == 1;
        });
        press(history, R.id.tv_del);
        // The chosen record is gone from the server, leaving one.
        Steps.until(() -> server.misavel.history("13800000001").size() == 1);
        // opened again, the list holds the one left, here and on the server
        history.finish();
        row(main, R.string.me_watch_history);
        WatchRecordActivity reopened = next(main, WatchRecordActivity.class);
        ListView left = reopened.findViewById(R.id.lv_list);
        // The row left must be one the server still has, whichever of the two was deleted.
        Steps.until(() -> left.getAdapter().getCount() == 1
                && server.misavel.history("13800000001").containsKey(((DBBean) left.getAdapter().getItem(0)).mediaBean.getId()));
        // resume: the row opens the player with its media
        String shown = ((DBBean) left.getAdapter().getItem(0)).mediaBean.getId();
        // Tapping the row's body starts PlayerActivity with the row's MediaBean as an extra.
        Steps.tap(itemView(left, 0).findViewById(R.id.ll_item_view));
        Intent play = Steps.nextActivity(reopened);
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(shown, ((MediaBean) play.getSerializableExtra("MediaBean")).getId());
    }

    // ---- the launcher path and the screens ----

    /** A new start: the guest login, the splash and its guide pages, then MainActivity's 我的 tab. */
    private static MainActivity meTab() {
        // loggedIn runs before the splash is built, for every new start.
        loggedIn();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = splash.findViewById(R.id.view_pager);
        // An array so the lambda can keep the intent it sees started.
        Intent[] next = new Intent[1];
        // the guide pages come on a first run only
        Steps.until(() -> guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null
                || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // No launch seen means the guide pages are showing; enterFromGuide leaves them and gives
        // the intent for MainActivity.
        if (next[0] == null) {
            next[0] = enterFromGuide(splash, guide);
        }
        // MainActivity binds UpgradeService on start, so the service is made bindable before it is
        // built.
        bind(UpgradeService.class);
        // Kept in the static field, so back() pauses and resumes this same activity.
        mainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = mainController.get();
        Steps.tap(main.findViewById(R.id.rb_personal));
        // The tab switch swaps the fragment in the content container, so the check waits for
        // PersonalFragment to be there.
        Steps.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PersonalFragment);
        return main;
    }

    /** Between heartbeat logins: one in flight would give the old user back when it ends. */
    private static void logOut(MainActivity main) {
        // The logout runs from the detail screen and counts as done only once the user reads guest
        // again.
        PersonalDetailActivity detail = detail(main);
        betweenLogins(() -> {
            press(detail, R.id.bt_out_login);
            Steps.until(detail::isFinishing);
            back();
            Steps.until(() -> "guest".equals(Parameter.getUser()));
        });
    }

    /**
     * The same code request as the other screens, then the code the server sent is typed and
     * bound; the caller waits for the login screen to finish.
     */
    private static void bindPhone(BindPhoneActivity bind, String phone) {
        askCode(bind, phone, text(R.string.get_code_success));
        type(bind, R.id.et_code, server.misavel.smsCode(phone));
        press(bind, R.id.btn_bind);
        Steps.until(bind::isFinishing);
    }

    /** Photo row → gallery → the picture at that place → crop → confirm. */
    private static void pickAvatar(PersonalDetailActivity detail, int place) {
        // The photo row opens a PopupWindow, taken as the latest one the shadow application saw.
        Steps.tap(detail.findViewById(R.id.rl_photo));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View select = menu.getContentView().findViewById(R.id.pw_select_photo);
        // A zero width means the popup's view is not laid out yet.
        Steps.until(() -> select.getWidth() > 0);
        Steps.tap(select);
        GalleryActivity gallery = next(detail, GalleryActivity.class);
        // The gallery's grid is found by type, by walking its window's views.
        AdapterView<?> pictures = find(gallery.getWindow().getDecorView(), GridView.class);
        Steps.until(() -> pictures.getChildCount() > place);
        Steps.tapItem(pictures, place);
        // The gallery's result goes to the detail screen, which then starts the crop screen.
        back(gallery, detail);
        CustomCropImageActivity crop = next(detail, CustomCropImageActivity.class);
        press(crop, R.id.btn_crop_confirm);
        // Confirming finishes the crop screen at once; its result goes back to the detail screen,
        // which leads to the upload the caller waits for.
        assertTrue(crop.isFinishing());
        back(crop, detail);
    }

    /**
     * Static because the provider instance is built by Robolectric, not by the test.
     */
    private static String[] pictures;

    /** The device's media store: the pictures the test put there. */
    public static class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column and one row per path, in the order of pictures. The uri, projection
            // and selection are ignored, so every query gets all the pictures.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : pictures) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        /**
         * Only query is used; getType and insert answer null, and delete and update answer 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Depth first and in child order: the view itself is checked before its children, the first
     * match is returned, and null comes back if none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File picture(String name, int colour) throws Exception {
        // Written into the app's external files folder, the paths the media store lists.
        File file = new File(app().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The cropped picture the app wrote (ChangePhotoView's crop file). */
    private static byte[] crop() throws Exception {
        // The same path for every crop, so it holds the latest pick's crop when read after the
        // upload.
        return java.nio.file.Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(),
                "wohomecache/imagepai/crop.jpg").toPath());
    }

    /**
     * Lowercase hex, two digits a byte; b & 0xff keeps a negative byte from sign-extending, so
     * byte -1 prints ff.
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The middle pixel: (200, 150) for a 400x300 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static MediaBean media(String id, String title, int meta) {
        MediaBean media = new MediaBean();
        media.setId(id);
        media.setTitle(title);
        media.setMeta(meta);
        // meta 1 gets column 2 and any other meta column 3; the series 3001 with meta 2 goes to
        // column 3.
        media.setColumnId(meta == 1 ? 2 : 3);
        return media;
    }

    /** Taps the row of 我的 with that label. */
    private static void row(MainActivity main, int label) {
        ListView rows = main.findViewById(R.id.lv_list);
        // The place is the label's index in the me_title array; indexOf gives -1 when the label is
        // not there.
        int place = Arrays.asList(main.getResources().getStringArray(R.array.me_title)).indexOf(text(label));
        // scrolled to, as the user does on a short screen
        Steps.row(rows, place);
        Steps.tapItem(rows, place);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each title is read through item, which waits for that row to be bound.
            titles.add(((TextView) item(list, i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The row the list shows at that place. */
    private static View item(RecyclerView list, int place) {
        // The holder is null until the row at that position is laid out, hence the wait.
        Steps.until(() -> list.findViewHolderForAdapterPosition(place) != null);
        return list.findViewHolderForAdapterPosition(place).itemView;
    }

    private static View itemView(ListView list, int place) {
        // A ListView's children are only its visible rows, so the place is offset by the first
        // visible position: place 3 with row 2 first visible is child 1.
        Steps.until(() -> list.getChildAt(place - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(place - list.getFirstVisiblePosition());
    }

    /** A new start's 我的 tab, logged out first if the app remembers a login. */
    private static MainActivity guestMeTab() {
        MainActivity main = meTab();
        // A login remembered from an earlier test shows as a user other than guest.
        if (!"guest".equals(Parameter.getUser())) {
            logOut(main);
        }
        return main;
    }

    /** Taps the Me header while a guest. */
    private static LoginActivity loginFrom(MainActivity main) {
        // The same header tap leads to the login screen for a guest and to the detail screen once
        // logged in.
        Steps.tap(main.findViewById(R.id.tv_user_name));
        return next(main, LoginActivity.class);
    }

    /** Taps the Me header while logged in. */
    private static PersonalDetailActivity detail(MainActivity main) {
        Steps.tap(main.findViewById(R.id.tv_user_name));
        return next(main, PersonalDetailActivity.class);
    }

    private static ChangePasswordActivity changePassword(MainActivity main) {
        PersonalDetailActivity detail = detail(main);
        // The change-password row is on the logged-in user's detail screen.
        Steps.tap(detail.findViewById(R.id.rl_change_password));
        return next(detail, ChangePasswordActivity.class);
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        pressLogin(login, phone, password);
        Steps.until(login::isFinishing);
        // Resumes MainActivity after the login screen finishes, then checks the logged-in phone is
        // now the user.
        back();
        assertEquals(phone, Parameter.getUser());
    }

    /** Registers from a new start's Me tab with the code the server sent; back on 我的, logged in. */
    private static MainActivity signUp(String phone, String password) {
        // guestMeTab's meTab sets mainController to this start, which changePassword goes on to
        // use.
        MainActivity main = guestMeTab();
        LoginActivity login = loginFrom(main);
        Steps.tap(login.findViewById(R.id.tv_fast_registration));
        RegisterActivity register = next(login, RegisterActivity.class);
        askCode(register, phone, text(R.string.get_code_success));
        submitRegister(register, phone, server.misavel.smsCode(phone), password);
        Steps.until(register::isFinishing);
        back(register, login);
        Steps.until(login::isFinishing);
        back();
        assertEquals(phone, Parameter.getUser());
        return main;
    }

    /** Asks the screen (register, forgot password, bind phone) for the phone's code; the app answers in a toast. */
    private static void askCode(Activity screen, String phone, String answer) {
        type(screen, R.id.et_phone, phone);
        // The code request uses the same tv_verification_code id on all three screens.
        press(screen, R.id.tv_verification_code);
        Steps.until(() -> answer.equals(toast()));
    }

    private static void submitRegister(RegisterActivity register, String phone, String code, String password) {
        type(register, R.id.et_phone, phone);
        type(register, R.id.et_code, code);
        type(register, R.id.et_pwd, password);
        press(register, R.id.bt_submit);
    }

    private static void pressLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.et_telephone, phone);
        type(login, R.id.et_pwd, password);
        press(login, R.id.bt_login);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Steps.nextActivity gives the next intent started from the screen.
        Intent intent = Steps.nextActivity(from);
        while (intent.getComponent() == null) {
            // the system's permission dialog (ActivityBase asks on start)
            intent = Steps.nextActivity(from);
        }
        // The first intent that names a component must be for the expected screen, which is then
        // built and set up.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Back on the main screen: it resumes. */
    private static void back() {
        // Pause then resume runs MainActivity's onResume as returning to it would; idling runs
        // what that posts.
        mainController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // The started screen's own intent stands in as the request; the result code and data are
        // what the finished screen set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Activity activity, int button) {
        // Toasts are reset before each tap, so toast() reads only what this tap made, or null.
        ShadowToast.reset();
        Steps.tap(activity.findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
    }

    /** The text of the app's last toast (SWToast shows it in its own view), or null. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toast carries its text in a TextView set as its view, which is read here.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static String userName(MainActivity main) {
        return text(main, R.id.tv_user_name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(int id) {
        return app().getString(id);
    }

    private static String pref(String key) {
        // The profile keys all live in shared_data; a missing key reads as empty, the same as a
        // cleared one.
        return app().getSharedPreferences("shared_data", Context.MODE_PRIVATE).getString(key, "");
    }
}
