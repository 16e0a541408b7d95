/*
 * Offers a full-screen popup anchored at the bottom of the host activity, with take-photo,
 * pick-photo and cancel buttons, and launches the matching activity for a result on that host.
 * Take-photo first checks the write-storage permission. If it is missing, the click only requests
 * it; otherwise it builds a timestamped JPEG path in a fixed cache folder on external storage,
 * prepares that folder and hands a FileProvider URI to the camera. Results come back to the host
 * activity under the three public request codes. The host can then call cropPhoto with a chosen
 * file, which starts the crop screen with that source and a fixed destination; tempFilePath and
 * the static cropFilePath carry the paths between these steps.
 */
package com.misavel.popupwindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.tangxiaolv.telegramgallery.GalleryActivity;
import com.misavel.R;
import com.misavel.activity.personal.CustomCropImageActivity;
import com.misavel.utils.FileUtil;

import java.io.File;

import timber.log.Timber;

@Instrumented
public class ChangePhotoView extends PopupWindow implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; the host's result handler tells camera
     * (110), gallery (111) and crop (112) results apart by these values.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 110;
    public static final int REQUEST_CODE_SELECT_PHOTO = 111;
    public static final int REQUEST_CODE_CROP_PHOTO = 112;

    private Context context;
    private Activity activity;
    private static final String TAG = ChangePhotoView.class.getSimpleName();
    /**
     * Set by takePhoto just before the camera is launched, so it stays null until a capture
     * attempt is made with permission granted.
     */
    private String tempFilePath;

    /**
     * Returns the last camera target path, or null if takePhoto has not yet launched the camera.
     */
    public String getTempFilePath() {
        if (tempFilePath != null)
            return tempFilePath;
        return null;
    }

    /**
     * Static, so every instance shares it; getCropImagePath and cropPhoto both assign the same
     * fixed crop.jpg path.
     */
    private static String cropFilePath;

    /**
     * Fills the static path lazily on the first call; later calls return the stored value, even
     * from a new instance.
     */
    public String getCropImagePath() {
        if (cropFilePath != null)
            return cropFilePath;
        return cropFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wohomecache/imagepai/crop.jpg";

    }

    /**
     * context is used for inflation, resources and the permission check; activity anchors the
     * popup and receives the results of the launched activities.
     */
    public ChangePhotoView(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        initView();
    }

    private void initView() {
        View mView = LayoutInflater.from(context).inflate(R.layout.popup_window_change_photo, null);
        setContentView(mView);

        Button take_photo = (Button) mView.findViewById(R.id.pw_take_photo);
        Button select_photo = (Button) mView.findViewById(R.id.pw_select_photo);
        Button cancel = (Button) mView.findViewById(R.id.pw_cancel);

        take_photo.setOnClickListener(this);
        select_photo.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // setting outside view and animation style
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.baseplayer_anim_bottom);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_3f3f3f)));

        // setting this PopupWindow can be touched and focused
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

    }

    /**
     * The guard keeps showAtLocation from being called again while the popup is already on screen.
     */
    public void showPopupWindow() {
        if (isShowing()) {
            return;
        }
        // Bottom gravity with zero offsets on the decor view; with match-parent width and height,
        // the popup covers the whole window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Intent extra keys read by the crop screen; the key strings must stay identical to the ones
     * that screen reads.
     */
    public static final String CROP_IMAGE_PAHT = "crop_image_paht";
    public static final String TEMP_IMAGE_PATH = "temp_image_path";

    /**
     * Resets cropFilePath to the fixed path, then passes filePath as the source and that path as
     * the destination, so each crop overwrites the previous crop.jpg.
     */
    public void cropPhoto(String filePath) {
        cropFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wohomecache/imagepai/crop.jpg";
        Intent intent = new Intent();
        intent.setClass(activity, CustomCropImageActivity.class);
        intent.putExtra(TEMP_IMAGE_PATH, filePath);
        intent.putExtra(CROP_IMAGE_PAHT, cropFilePath);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ChangePhotoView.class);
        switch (v.getId()) {
            case R.id.pw_take_photo:
                // The camera or gallery launch happens before the popup closes; the isShowing
                // check means an already closed popup is not dismissed again.
                takePhoto();
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.pw_select_photo:
                selectPhoto();
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.pw_cancel:
                if (isShowing()) {
                    dismiss();
                }
                break;

            default:
                break;
        }
    }


    private void selectPhoto() {
        // The picked image comes back to the host activity under REQUEST_CODE_SELECT_PHOTO.
        GalleryActivity.openActivity(activity, true, REQUEST_CODE_SELECT_PHOTO);
    }

    private void takePhoto() {
        // Without the write-storage permission, this click only requests it with request code 1
        // and does not start the camera, so the user must tap again after granting it.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is the current time formatted as yyyyMMdd_HHmmss plus .jpg, so names
            // are unique only to the second.
            tempFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wohomecache/imagepai/"
                    + DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()) + ".jpg";
            Timber.i("sd cache dir:" + tempFilePath);
            File sdCacheDir;
            // crop.jpg lives in this same folder, so clearing the folder before a capture also
            // removes the previous crop output.
            if (!new File(tempFilePath).getParentFile().exists()) {
                sdCacheDir = new File(tempFilePath).getParentFile();
                sdCacheDir.mkdirs();
            } else {
                // clear earlier captures, keeping the directory
                FileUtil.deleteFilesWithoutDir(new File(tempFilePath).getParentFile());
            }
            File file = new File(tempFilePath);
            // The camera app writes the image to this content URI; getUriForFile throws if no
            // FileProvider with this authority is declared for the app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "com.misavel.fileprovider", file));
            activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        }
    }
}
