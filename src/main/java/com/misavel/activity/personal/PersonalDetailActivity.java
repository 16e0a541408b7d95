/*
 * Shows the signed-in user's profile (photo, nickname, birthday, sex and bound number) from values
 * saved in shared preferences, and opens an editor screen for each field. Each editor's answer
 * returns through onActivityResult, keyed by request code. A non-empty returned value updates both
 * the text view and the preference under the same key constant. Changing the photo is a chain: a
 * take or select result is passed to ChangePhotoView.cropPhoto, and the crop result is then
 * displayed in civ_photo. Logout goes through the presenter, which reports back through
 * logoutResult or logoutSuccess; the latter resets app-wide state and finishes.
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.util.StringUtil;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.base.ActivityBase;
import com.misavel.manager.HomeRBDrawableManager;
import com.misavel.manager.RecommendCodeManager;
import com.misavel.popupwindow.ChangePhotoView;
import com.misavel.presenter.PersonalDetailPresenterImpl;
import com.misavel.utils.FileUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.views.iview.PersonalDetailView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import timber.log.Timber;

/**
 * 修改个人信息界面
 *
 */

@Instrumented
public class PersonalDetailActivity extends ActivityBase implements PersonalDetailView, View.OnClickListener{

    private ChangePhotoView changePhotoView;

    /**
     * These keys serve as shared preference keys and also as the extra names that the editor
     * screens use to return values in onActivityResult.
     */
    public static final String PHOTO = "photo";
    public static final String NICKNAME = "nickname";
    public static final String BIRTHDAY = "birthday";


    public static final String SEX = "sex";
    public static final String PHONE = "phone";
    public static final String VIP = "vip";

    private static final int REQUEST_CODE_101 = 101;
    /**
     * Request codes for the editor screens; they share one switch with ChangePhotoView's request
     * codes, so all of these values must differ.
     */
    private static final int REQUEST_CODE_MODIFY_NAME = 102;
    private static final int REQUEST_CODE_MODIFY_BIRTH = 103;
    private static final int REQUEST_CODE_MODIFY_SEX = 104;

    private TextView tv_title;
    private TextView tv_cancle;

    private ImageView iv_close;

    private RelativeLayout rl_change_psw;
    private RelativeLayout rl_photo;
    private RelativeLayout rl_name;
    private RelativeLayout rl_birthday;
    private RelativeLayout rl_sex;

    private RelativeLayout rl_bind_number;

    private TextView tv_user_name;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_bind_number;

    private CircleImageView civ_photo;

    private Button bt_out_login;

    private PersonalDetailPresenterImpl mPersonalDetailPresenterImpl;
    /**
     * Holds the output path of the last crop; it is set only when a crop result is not cancelled.
     */
    private String cropImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start and end trace calls bracket the whole creation, so the layout inflation and view
        // setup are measured together.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_activity);
        initView();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initView() {
        // The popup is built first because both the photo row click and the camera, gallery and
        // crop results depend on it.
        changePhotoView=new ChangePhotoView(this,this);

        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_bind_number = (RelativeLayout) findViewById(R.id.rl_bind_number);
        rl_change_psw = (RelativeLayout) findViewById(R.id.rl_change_password);

        civ_photo = (CircleImageView) findViewById(R.id.civ_photo);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_bind_number = (TextView) findViewById(R.id.tv_bind_number);

        // This must come after civ_photo is looked up, or the image loader would get a null view.
        displayPhoto();

        // A missing or empty saved nickname is replaced by a fixed default text; that text is only
        // displayed and is not written back.
        String name = SharedPreferencesUtil.getString(this, NICKNAME, "");
        if (TextUtils.isEmpty(name)) {
            // default nickname
            name = "\u6c83\u5bb6\u89c6\u9891\u7f51\u53cb";
        }
        tv_user_name.setText(name);
        tv_birthday.setText(SharedPreferencesUtil.getString(this, BIRTHDAY, ""));
        tv_sex.setText(SharedPreferencesUtil.getString(this, SEX, ""));

        // A numeric user account is shown directly as the bound number; a non-numeric account such
        // as "abc" falls back to the saved phone preference, or an empty text.
        if (StringUtil.isNumeric(Parameter.getUser())){
            tv_bind_number.setText( Parameter.getUser());
        }else {
            tv_bind_number.setText(SharedPreferencesUtil.getString(this, PHONE, ""));
        }

        bt_out_login = (Button) findViewById(R.id.bt_out_login);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        tv_title = (TextView) findViewById(R.id.tv_title);

          tv_cancle = (TextView) findViewById(R.id.tv_cancle);

        iv_close.setOnClickListener(this);


        tv_title.setText(R.string.personal_info);
        tv_cancle.setVisibility(View.GONE);
        bt_out_login.setOnClickListener(this);


        rl_photo.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_bind_number.setOnClickListener(this);
        rl_change_psw.setOnClickListener(this);

        // The presenter is created last, and onClick still checks it for null before use.
        mPersonalDetailPresenterImpl = new PersonalDetailPresenterImpl(this, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Records the click with the crash trail before it is handled.
        CrashTrail.getInstance().onClickEventEnter(v,this);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;

            case R.id.rl_photo:
                changePhotoView.showPopupWindow();
                break;
            case R.id.rl_name:

                Intent intentName = new Intent(mContext, ModifyNameActivity.class);
                // The current nickname goes along as a CharSequence extra so the editor can show
                // it; the edited value comes back under NICKNAME.
                intentName.putExtra("tag_modify_name", tv_user_name.getText());
                startActivityForResult(intentName, REQUEST_CODE_MODIFY_NAME);
                break;
            case R.id.rl_birthday:

                Intent intentBirthday = new Intent(mContext, ModifyBirthdayActivity.class);
                intentBirthday.putExtra("TAG_MODIFY_BIRTH", tv_birthday.getText());
                startActivityForResult(intentBirthday, REQUEST_CODE_MODIFY_BIRTH);
                break;
            case R.id.rl_sex:
                Intent intentSex = new Intent(mContext, ModifySexActivity.class);
                // The sex editor gets no current value, unlike the name and birthday editors.
                startActivityForResult(intentSex, REQUEST_CODE_MODIFY_SEX);
                break;
            case R.id.rl_change_password:
                // Started without a request code, so this screen does not react when the password
                // change ends.
                startActivity(new Intent(mContext, ChangePasswordActivity.class));
                break;
            case R.id.bt_out_login:
                // The presenter answers through logoutResult or logoutSuccess.
                if (mPersonalDetailPresenterImpl != null) {
                    mPersonalDetailPresenterImpl.logout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void logoutResult(String string) {
        // Called with a message to show when logout does not succeed; the screen stays open.
        SWToast.getToast().toast(string,true);
    }

    @Override
    public void logoutSuccess(String message) {
        // 在退出时setHasNew为false
        ((LocalApplication)
                getApplication()).setHasNew(false);
        // clear the saved recommend code
        RecommendCodeManager.clearRecommendCode();

        SWToast.getToast().toast(message,true);
        // The home theme id is reset to 1 both in memory and in saved storage, so later screens
        // and the next launch both use it.
        HomeRBDrawableManager.setmThemeId(1);
        HomeRBDrawableManager.saveRadioButtonThemeId(this, 1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop case checks resultCode. For the editors, a cancelled result is ignored
        // because data is null or the extra is empty.
        switch (requestCode) {
            case REQUEST_CODE_MODIFY_NAME:
                if (data != null) {
                    String nickName = data.getStringExtra(NICKNAME);
                    if (!TextUtils.isEmpty(nickName)) {
                        tv_user_name.setText(nickName);
                        SharedPreferencesUtil.putString(this, NICKNAME, nickName);
                    }
                }
                break;
            case REQUEST_CODE_MODIFY_BIRTH:
                if (data != null) {
                    String birthday = data.getStringExtra(BIRTHDAY);
                    if (!TextUtils.isEmpty(birthday)) {
                        tv_birthday.setText(birthday);
                        SharedPreferencesUtil.putString(this, BIRTHDAY, birthday);
                    }
                }
                break;
            case REQUEST_CODE_MODIFY_SEX:
                if (data != null) {
                    String sex = data.getStringExtra(SEX);
                    if (!TextUtils.isEmpty(sex)) {
                        tv_sex.setText(sex);
                        SharedPreferencesUtil.putString(this, SEX, sex);
                    }
                }
                break;

            // take photo
            case ChangePhotoView.REQUEST_CODE_TAKE_PHOTO:
                // The camera writes to the temp path chosen by ChangePhotoView, so this case reads
                // that path instead of the intent; cropping starts only if the file exists.
                String path = changePhotoView.getTempFilePath();
                if (path != null && FileUtil.isFileExits(new File(path))) {
                    changePhotoView.cropPhoto(path);
                    Timber.i("take photo image path:" + path);
                }
                else {
                    Timber.i("take photo no file exits");
                }

                break;

            // select photo
            case ChangePhotoView.REQUEST_CODE_SELECT_PHOTO:
                if (data != null) {
                    // The picker returns a list of paths under "PHOTOS"; only the first entry is
                    // cropped, and a null or empty list does nothing.
                    List<String> photoAddress = (List<String>) data.getSerializableExtra("PHOTOS");
                    if (photoAddress != null && photoAddress.size() > 0) {
                        changePhotoView.cropPhoto(photoAddress.get(0));
                        Timber.i("select photo image path:" + photoAddress.get(0));
                    }
                }
                break;
            // crop photo
            case ChangePhotoView.REQUEST_CODE_CROP_PHOTO:
                // A cancelled crop returns early and leaves cropImagePath and the shown photo
                // unchanged.
                if (resultCode == RESULT_CANCELED) {
                return;
                }
                cropImagePath = changePhotoView.getCropImagePath();
                if (cropImagePath != null && FileUtil.isFileExits(new File(cropImagePath))) {
                    Timber.i("filePath is :" + cropImagePath);
                    // The cropped image is shown here. This method does not write it to the PHOTO
                    // preference, so displayPhoto reads whatever that preference holds.
                    ImageLoaderUtils.getInstance().display(civ_photo, cropImagePath);
                }
                break;
        }

    }

    private void displayPhoto() {
        // An empty default is handed to the image loader unchanged when no photo path has been
        // saved.
        String path = SharedPreferencesUtil.getString(mContext, PHOTO, "");
        ImageLoaderUtils.getInstance().display(civ_photo, path);
    }

}
