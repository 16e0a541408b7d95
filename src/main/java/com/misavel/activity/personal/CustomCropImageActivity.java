/*
 * Lets the user crop a picture, save the crop and upload it as the user photo. onCreate reads the
 * source and destination paths from the launching Intent, initView wires the crop view, both
 * buttons and a progress dialog, and initData loads the source into the crop view. Confirming
 * crops and saves to the destination path, returns RESULT_OK, finishes, and starts a background
 * upload that ends by posting ModifyUserInfoEvent. Cancelling returns RESULT_CANCELED. The upload
 * threads share the mRetried flag on this instance.
 */
package com.misavel.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.smp.SmpClient;
import com.jalnotor.sdk.smp.SmpMessageBean;
import com.lyft.android.scissors.CropView;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.event.ModifyUserInfoEvent;
import com.misavel.utils.BitmapUtils;
import com.misavel.utils.FileUtil;
import com.misavel.utils.SWToast;
import com.misavel.widget.DialogProgress;

import org.greenrobot.eventbus.EventBus;

@Instrumented
public class CustomCropImageActivity extends ActivityBase implements View.OnClickListener {

    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Source image path from the "temp_image_path" extra, read only by initData.
     */
    private String mImagePath;
    /**
     * Where the cropped bitmap is written, from the "crop_image_paht" extra; uploadPhoto sends the
     * file at this same path.
     */
    private String mCropPath;
    private DialogProgress dialogProgress;
    private CropView mCropView;
    /**
     * Starts false for each activity instance and is set before the single retry, so a later
     * thread sees it and takes the event branch.
     */
    private boolean mRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_crop_image);
        Intent intent = getIntent();
        // The extras must be read before initData, which decodes the file at mImagePath.
        mImagePath = intent.getStringExtra("temp_image_path");
        mCropPath = intent.getStringExtra("crop_image_paht");
        // initView must come first because initData calls setImageBitmap on mCropView.
        initView();
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void initData() {
        int degree = BitmapUtils.readPictureDegree(mImagePath);
        // The display width and height in pixels are passed as the decode bounds, for example 1080
        // and 1920 on such a screen.
        Bitmap bitmap = BitmapUtils.bmpFromFile(mImagePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // The rotation uses the degree read from the file before decoding, so the crop view shows
        // the rotated bitmap.
        bitmap = BitmapUtils.rotateBitmap(degree, bitmap);
        mCropView.setImageBitmap(bitmap);
    }

    private void initView() {
        mCropView = (CropView) findViewById(R.id.crop_view);
        mBtnCancel = (Button) findViewById(R.id.btn_crop_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_crop_confirm);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // Created once here and reused by every confirm click.
        dialogProgress = DialogProgress.create(this, null, false, false, R.drawable.highlight_spinner, null);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_crop_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_crop_confirm:
                // Cropping and saving run synchronously on the UI thread between show and dismiss.
                dialogProgress.show();
                Bitmap bitmap = mCropView.crop();
                FileUtil.saveImage(bitmap, mCropPath);
                // The result is set before finish() so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                dialogProgress.dismiss();
                finish();
                SWToast.getToast().toast(R.string.avator_uploading, Toast.LENGTH_SHORT);
                // Started after saveImage has returned, so the upload reads the file just written
                // to mCropPath.
                uploadPhoto();
                break;
        }
    }

    private void uploadPhoto() {
        // 上传头像
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Codes -3 and -4 retry once after 10 ms on a new thread; any other result,
                // including null, or the same code again, posts ModifyUserInfoEvent.
                SmpMessageBean smpMessageBean = SmpClient.setUserPhoto(mCropPath);
                if (smpMessageBean != null && (smpMessageBean.getCode() == -3 || smpMessageBean.getCode() == -4) && !mRetried) {
                    mRetried = true;
                    try {
                        // An interruption is only printed; the retry still follows.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The retry calls uploadPhoto again, which starts a new thread instead of
                    // repeating the request on this one.
                    uploadPhoto();
                } else {
                    EventBus.getDefault().post(new ModifyUserInfoEvent());
                }
            }
        }).start();
    }

}
