/*
 * Shows and edits the logged-in user's profile held in MyApplication.userBean, which must be
 * non-null while this screen is open. initListener fills the views from userBean, and onClick
 * routes taps to one of four flows: the avatar picker, the nickname editor (request 5000), a
 * birthday date picker or a logout confirmation. A picked photo is uploaded as multipart data, and
 * the returned head_pic is written back into userBean. After the name or avatar changes, and on
 * logout, message 13106 is sent to MeFragment.mhandle when that handler exists.
 */
package com.android.wjtv.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.SelectPhotoTools;
import com.android.devlib.util.Utils;
import com.android.devlib.view.circleimage.CircularImage;
import com.android.wjtv.R;
import com.android.wjtv.activity.MeFragment;
import com.android.wjtv.activity.me.model.LoginBiz;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.ConstData;
import com.android.wjtv.view.SelectPicPopupWindow;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInforMationActivity extends BaseAcitivty {

	private TextView tv_exit_login;
	private CircularImage person_image;
	private TextView tv_name;
	private TextView tv_birthday;
	private TextView tv_sex;
	private TextView tv_phone;
	private RelativeLayout rl_change_picture;
	private RelativeLayout rl_change_name;
	private RelativeLayout rl_change_birthday;

	/**
	 * Created on the first avatar tap and kept, so onActivityResult can pass camera and gallery
	 * results back to the same instance.
	 */
	private SelectPhotoTools photoTools;
	/**
	 * Rebuilt on every avatar tap; kept as a field so the popup's own click listener can dismiss
	 * it.
	 */
	private SelectPicPopupWindow picPopupWindow;

	@Override
	public int getContentView() {
		return R.layout.user_information_activity;
	}

	@Override
	protected void initViews() {
		tv_exit_login = getView(R.id.tv_exit_login);
		person_image = getView(R.id.person_image);
		tv_name = getView(R.id.tv_name);
		tv_birthday = getView(R.id.tv_birthday);
		tv_sex = getView(R.id.tv_sex);
		tv_phone = getView(R.id.tv_phone);
		rl_change_picture = getView(R.id.rl_change_picture);
		rl_change_name = getView(R.id.rl_change_name);
		rl_change_birthday = getView(R.id.rl_change_birthday);
	}

	@Override
	protected void initListener() {
		rl_change_birthday.setOnClickListener(this);
		rl_change_name.setOnClickListener(this);
		rl_change_picture.setOnClickListener(this);
		tv_exit_login.setOnClickListener(this);
		tv_sex.setOnClickListener(this);

		// An empty or null name shows the no_write placeholder instead.
		if (!TextUtils.isEmpty(MyApplication.userBean.truename))
			tv_name.setText(MyApplication.userBean.truename);
		else
			tv_name.setText(R.string.no_write);
		// birthday is stored as seconds in text form and is multiplied to milliseconds before
		// formatting, e.g. "86400" is passed on as "86400000" with the pattern yyyy/MM/dd.
		if (!TextUtils.isEmpty(MyApplication.userBean.birthday)) {
			tv_birthday
					.setText(Utils.changeTimestamp2Date(Long
							.parseLong(MyApplication.userBean.birthday) * 1000
							+ "",
							"yyyy/MM/dd"));
		}
		// Only gender 1 shows male; every other value, including 0, shows female.
		if (MyApplication.userBean.gender == 1)
			tv_sex.setText(R.string.sex_man);
		else
			tv_sex.setText(R.string.sex_women);

		tv_phone.setText(MyApplication.userBean.phone);

		imageLoader.displayImage(MyApplication.userBean.head_pic, person_image);

	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_change_picture:
			selectPic();
			break;
		// Request code 5000 is matched in onActivityResult, which refreshes the shown name.
		case R.id.rl_change_name:
			startActivityForResult(
					new Intent(UserInforMationActivity.this,
							ModifyNickNameActivity.class).putExtra("nickname",
							MyApplication.userBean.truename), 5000);
			break;
		case R.id.rl_change_birthday:
			Calendar calendar = Calendar.getInstance();
			// The dialog opens on today's date. Its date-set listener is null because the positive
			// button set below reads the picker directly.
			final DatePickerDialog mDialog = new DatePickerDialog(this, null,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
					.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends any edit in progress; in touch mode nothing may hold the focus.
							View mView = mDialog.getCurrentFocus();
							// Clears focus so that a value still being typed into the picker is
							// committed before it is read.
							if (mView != null) mView.clearFocus();
							DatePicker datePicker = mDialog.getDatePicker();
							int year = datePicker.getYear();
							int month = datePicker.getMonth();// 比实际月份要少1
							int day = datePicker.getDayOfMonth();

							// The text has no zero padding, e.g. 2000/1/5. SimpleDateFormat still
							// parses it against yyyy/MM/dd, because numeric fields accept fewer
							// digits.
							tv_birthday.setText(year + "/" + ( month + 1)
									+ "/" + day);
							
							// Converts back to the seconds form read by initListener. For example,
							// "2000/1/5" is parsed as local midnight in milliseconds and then
							// divided by 1000.
							MyApplication.userBean.birthday = calcTimeDiff(tv_birthday.getText().toString()) /1000 +"";
							// Sends the display text, not the seconds value, to the server.
							savaData(tv_birthday.getText().toString());
						}
					});

			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
					.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			mDialog.show();
			break;

		case R.id.tv_exit_login:// 退出登录
			logout();
			break;
		}
	}

	/**
	 * Returns the epoch milliseconds of midnight in the default time zone for a yyyy/MM/dd date.
	 * On a parse failure it prints the stack trace and returns 0.
	 */
	public static long calcTimeDiff(String startTime) {
		SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd");
		long timeDiff = 0L;
		try {
			Date startDate = dateFormate.parse(startTime);
			timeDiff = startDate.getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeDiff;
	}

	/**
	 * 提示退出登录的一些功能
	 */
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage(R.string.logout_confirm)
				.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// username and password are stored as null, and the other account keys as
						// empty strings.
						Utils.saveData(UserInforMationActivity.this, "username",
								null);
						Utils.saveData(UserInforMationActivity.this, "password",
								null);
						Utils.saveData(UserInforMationActivity.this, "openid", "");
						Utils.saveData(UserInforMationActivity.this,
								"nickname", "");
						Utils.saveData(UserInforMationActivity.this, "headurl", "");
						Utils.saveData(UserInforMationActivity.this,
								"accounttype", "");
						Message message = new Message();
						// This is the same code sent after nickname and avatar changes, and
						// MeFragment's handler receives it.
						message.what = 13106;
						if (MeFragment.mhandle != null) {
							MeFragment.mhandle.sendMessage(message);
						}
						Toast.makeText(getApplicationContext(), "退出成功",
								Toast.LENGTH_SHORT).show();

						// userBean is cleared only after the stored values and the message, and
						// the screen is closed right after, because its views read from userBean.
						MyApplication.userBean = null;

						UserInforMationActivity.this.onBackPressed();
					}
				}).setNegativeButton(R.string.cancel, null).show();

	}

	private void savaData(String date) {
		// Sends the current truename together with the new date text. The callback toasts the
		// error text whatever the outcome.
		LoginBiz.getInstance().changName(this, MyApplication.userBean.truename, date, new OnHttpRequestListener<BaseBean>() {

			@Override
			public void onResult(int statusCode, String error, BaseBean result) {
				
			
				Toast.makeText(UserInforMationActivity.this, error, Toast.LENGTH_SHORT).show();
				
			}

		});

	}
	

	private void selectPic() {
		if (photoTools == null) {
			photoTools = new SelectPhotoTools(this, ConstData.DEFAULT_TEMP,
					250 * 250, 100 * 100);
		}
		picPopupWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed for any tap before dispatch, including taps that match
				// neither button.
				picPopupWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo:
					photoTools.takePhoto(listener);
					break;
				case R.id.btn_pick_photo:
					photoTools.pickPhoto(listener);
					break;
				default:
					break;
				}
			}
		});
		picPopupWindow.showPopupWindow(person_image);
	}

	/**
	 * Shows the chosen bitmap at once and then starts the upload. The loading dialog is dismissed
	 * in both upload callbacks.
	 */
	SelectPhotoTools.OnPicSelectListener listener = new SelectPhotoTools.OnPicSelectListener() {

		@Override
		public void onPicSelect(Bitmap bitmap, String tempPath) {
			person_image.setImageBitmap(bitmap);
			showLoading(UserInforMationActivity.this, R.string.commit_ing);
			uploadImage(tempPath);
		}
	};

	protected void onActivityResult(int requestCode, int resultCode,
									 Intent data) {
		// Only RESULT_OK is handled, and super is reached only on that path. photoTools gets the
		// first chance to consume the result; if it does, the method returns without calling
		// super.
		if (resultCode == RESULT_OK) {
			if (photoTools != null
					&& photoTools.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
			switch (requestCode) {
			case 5000:
				Message message = new Message();
				message.what = 13106;
				if (MeFragment.mhandle != null) {
					MeFragment.mhandle.sendMessage(message);
				}
				// The nickname is read back from userBean rather than from the returned Intent.
				tv_name.setText(MyApplication.userBean.truename);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void uploadImage(final String filePath) {
        // The request path ends with the user's uid, and the file is sent under the form field
        // Avatar.
        File file = new File(filePath);
        RequestParams params = new RequestParams();
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(this);
        try {
            params.put("Avatar", file, "multipart/form-data");

        } catch (Exception exception) {
            // If adding the file fails, the trace is printed and the request is still sent.
            exception.printStackTrace();
        }
        httpRequestUtil.httpPostWithFile("http://api.tvapp.example:800/PassportLogin/avatar/"
                        + MyApplication.userBean.uid,
                params, new HttpRequestUtil.OnRequestWithProgressListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                    	 // Dismissed first, so the loading state ends even when the content is
                    	 // empty or cannot be parsed.
                    	 dismissLoading();
                        if (!TextUtils.isEmpty(content)) {
                            Log.d("success", content);
                            JSONObject json;
                            try {
                                json = new JSONObject(content);
                                String path = JsonUtils.validStringIsNull(json, "head_pic");
                                // Only the stored URL is updated. The image view already shows the
                                // local bitmap set in onPicSelect.
                                MyApplication.userBean.head_pic=path;
                                Toast.makeText(UserInforMationActivity.this, R.string.change_user_phone_success, Toast.LENGTH_SHORT).show();

                                Message message = new Message();
                				message.what = 13106;
                				if (MeFragment.mhandle != null) {
                					MeFragment.mhandle.sendMessage(message);
                				}
                                
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }


				@Override
                    public void onFailure(int statusCode, String error,
                                          Throwable msg) {
						dismissLoading();
						// An empty error text gives no toast, only the dismissed loading state.
						if (!TextUtils.isEmpty(error)) {
							Log.d("file", error);
							Toast.makeText(UserInforMationActivity.this, error, Toast.LENGTH_SHORT).show();
						}
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {

                    }
                });

    }

}
