/*
 * Downloads the images of a VIP skin on a background task and reports progress to a listener. It
 * also checks whether a theme id appears in an int array kept in shared preferences.
 * downloadIconDrawable starts a DownloadIconAsyncTask on AsyncTask's serial executor, so several
 * downloads run one after another rather than in parallel. The task passes each non-null image
 * entry, with the skin's theme id, title and colours, to
 * HomeRBDrawableManager.downloadAndSaveDrawable. It then publishes progress, which reaches the
 * listener on the main thread.
 */
package com.misavel.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.utils.SharedPreferencesUtil;

import java.util.List;

import timber.log.Timber;

/**
 * 下载皮肤图标
 */

public class DownloadSkinManager {

    private static final String KEY_PREF_THEME_ID = "key_pref_theme_id";
    private static boolean DEBUG_SWITCH;

    /**
     * Receives the count published by the task and the total number of images, and is called on
     * the main thread.
     */
    public interface IDownloadThemeListener {
        void onProgressUpdate(int cnt, int maxDataNumber);
    }
    private static final String TAG = "DownloadSkinManager";

    public static void downloadIconDrawable(Context context, VipSkinListBean themeBean, IDownloadThemeListener listener){
        DownloadIconAsyncTask downloadIconAsyncTask = new DownloadIconAsyncTask(listener, context);
        downloadIconAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, themeBean);
    }

    /**
     * Linear scan of the ids stored under key_vip_theme_ids that stops at the first match. It
     * returns false when nothing is stored, the array is empty or the id is absent.
     */
    public static boolean isContainsThemeId(Context context, int themeId){
        boolean result = false;
        int[] ids = SharedPreferencesUtil.getIntArray(context, "key_vip_theme_ids");
        if(ids != null && ids.length > 0){
            for (int i = 0; i < ids.length; i++){
                if(ids[i] == themeId){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    public static void storeThemeId(int currentId) {
    }

    public static class DownloadIconAsyncTask extends AsyncTask<VipSkinListBean, Integer, Void>{
        private IDownloadThemeListener mListener;
        private Context mContext;

        public DownloadIconAsyncTask(@NonNull IDownloadThemeListener listener, Context context) {
            mListener = listener;
            // The context is kept for the task's lifetime and passed to every download call.
            mContext = context;
        }

        /**
         * Written in doInBackground before any progress is published, then read on the main thread
         * as the total; it is 0 when the skin has no image list.
         */
        private int mImageDataNumber = 0;
        @Override
        protected Void doInBackground(VipSkinListBean... vipSkinListBeen) {
            // Only the first bean in the varargs array is used.
            List<VipSkinListBean.ImageBeanListBean> listBeen = vipSkinListBeen[0].getImageBeanList();
            mImageDataNumber = listBeen == null ? 0 : listBeen.size();
            if (DEBUG_SWITCH) {
                // Publishes 1 through 8 at 150 ms intervals, whatever the list size.
                for (int i = 0; i < 8; i++) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so the step is still published when the sleep is
                        // interrupted.
                        this.publishProgress(i + 1);
                    }
                }
            } else {
                VipSkinListBean vipSkinListBean = vipSkinListBeen[0];
                List<VipSkinListBean.ImageBeanListBean> imageBeanList = vipSkinListBean != null ? vipSkinListBean.getImageBeanList() : null;
                if(imageBeanList != null){
                    for (int i = 0; i < imageBeanList.size(); i++) {
                        VipSkinListBean.ImageBeanListBean imageBeanListBean = imageBeanList.get(i);
                        // Null entries are skipped without ending the loop.
                        if(imageBeanListBean != null) {
                            //下载并且存储，但是不用获取图像
                            HomeRBDrawableManager.downloadAndSaveDrawable(mContext, imageBeanListBean, vipSkinListBean.getThemeId(),
                                    vipSkinListBean.getTitle(), imageBeanListBean.getState(), imageBeanListBean.getImageUrl(),
                                    vipSkinListBean.getBackColor(), imageBeanListBean.getWordsColor(),imageBeanListBean.getType());
                        }
                        // The zero-based index is published for every entry, skipped ones
                        // included, so with 3 images the listener receives (0, 3), (1, 3) and (2,
                        // 3).
                        this.publishProgress(i);
                    }
                }else {
                    // With no image list, nothing is downloaded and no progress is published.
                    Timber.e("listBeen==null illegal");
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mListener != null) {
                // Only the first published value is forwarded, paired with the total counted in
                // doInBackground.
                mListener.onProgressUpdate(values[0], mImageDataNumber);
            }
        }
    }
}
