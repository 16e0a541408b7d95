/*
 * Keeps the skin assets for the home page's bottom buttons and top bar in static state shared
 * across the app. resetDrawableManager reads the saved force flag and theme id, rebuilds the
 * bundled drawables under theme 1, loads the current theme's images from the pictures folder and
 * caches its colors. downloadAndSaveDrawable fetches one image through Glide, saves its colors and
 * large-icon flag, copies the file to that folder and stores the decoded drawable in memory.
 * getDrawables and getTextColor read back what those calls stored.
 */
package com.misavel.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.jalnotor.sdk.vip.VipSkinListBean;
import com.misavel.R;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.FileUtil;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.utils.ViewUtils;
import com.cyvatix.dlna.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Home页面RadioButton以及背景的管理
 */

public class HomeRBDrawableManager {

    public static final String   TAG                                = "HomeRBDrawableManager";
    /**
     * Preference key for the theme id the user picked; it is also the prefix of every per-theme
     * color key and file name, as in key_pref_theme_3_key_rb_vip_1.
     */
    public static final String   KEY_PREF_THEME                     = "key_pref_theme";
    public static final String   KEY_VIP_THEME_IDS                  = "key_vip_theme_ids";
    /**
     * Preference key for the force flag, read by loadIsForceUsing and written by saveIsForceUsing.
     */
    public static final String   KEY_FORCE_USE                      = "key_force_use";
    /**
     * Prefix of the per-theme, per-key large-icon flag written by saveIsUseLargeIcon.
     */
    public static final String   KEY_VIP_ICON_LARGE                 = "key_vip_icon_large";
    /**
     * 当强制使用时，使用此id的皮肤
     */
    public static final String   KEY_FORCE_USE_THEME_ID             = "key_force_use_theme_id";
    /**
     * Read only while the force flag is set; true makes loadRadioButtonThemeId use KEY_PREF_THEME
     * instead of the forced id.
     */
    public static final String   KEY_USER_SELECTED_THEME_AFTER_FORCE = "key_user_selected_theme";//在强制状态下用户是否选取了皮肤
    /**
     * resetDrawableManager fills this from KEY_FORCE_USE before it loads the theme id.
     */
    private static       boolean isForceUsing                       = false;//是否使用强制状态的
    private static       boolean isSkinNeedChange                   = false;//是否皮肤需要更换

    /**
     * Map keys for each home asset; they are also part of file names and color keys, so changing a
     * value orphans data already saved under the old one.
     */
    public static final String KEY_RB_HOMEPAGE            = "key_rb_homepage";
    public static final String KEY_RB_PERSON              = "key_rb_personal";
    public static final String KEY_RB_VIP                 = "key_rb_vip";
    public static final String KEY_RB_LIVE                = "key_rb_live";
    public static final String KEY_TOP_PIC                = "key_top_pic";
    public static final String KEY_BOTTOM_PIC             = "key_bottom_pic";
    public static final String KEY_TOP_LOGO               = "key_top_logo";
    public static final String KEY_TOP_DOWNLOAD_LOGO      = "key_top_download_pic";
    public static final String KEY_TOP_HISTORY_LOGO       = "key_top_history_pic";
    /**
     * Key for a color-only entry: it gets a stored color but no image or drawable.
     */
    public static final String KEY_TOP_NAV_COLOR          = "key_top_nav_color";
    public static final String DEFAULT_SEPERATOR          = "_";
    public static final int    DEFAULT_THEME_ID           = 1;
    /**
     * Theme whose colors getTextColor reads; set by loadRadioButtonThemeId or the two save
     * methods.
     */
    private static      int    mThemeId                   = DEFAULT_THEME_ID;//当前使用的皮肤
    private static      int    mForceThemeId              = DEFAULT_THEME_ID;//强制使用的皮肤
    /**
     * 背景色 - 随主题更换
     */
    private static int mBackgroundColor = R.color.white;
    /**
     * SparseArray<Map<String,Drawable[]>>
     * 按皮肤编号存放，
     * Map<String,Drawable[]> key为：KEY_RB_HOMEPAGE等，
     * 顺序为这样：0: home 1: home_p
     */
    private static SparseArray<Map<String, Drawable[]>> mSkinDrawableArray;
    /**
     * Keys are a full tag plus an index, such as key_pref_theme_3_key_rb_live_1; entries from
     * earlier themes stay, because the map is never cleared.
     */
    private static Map<String, Integer>                 mButtonsColors     = new HashMap<>();//Button按钮color
    /**
     * Folder for downloaded skin files, ending in a slash; resetDrawableManager sets it once, and
     * it is prepended to every file name.
     */
    private static String                               mDownloadDrawablePath;

    public static boolean isSkinNeedChange() {
        return isSkinNeedChange;
    }

    /**
     * set skin need change
     *
     * @param isSkinNeedChange
     */
    public static void setIsSkinNeedChange(boolean isSkinNeedChange) {
        HomeRBDrawableManager.isSkinNeedChange = isSkinNeedChange;
    }

    /**
     * Returns the in-memory flag, which only changes through setIsForceUsing or
     * resetDrawableManager.
     */
    public static boolean isIsForceUsing() {
        return isForceUsing;
    }

    public static void setIsForceUsing(boolean isForceUsing) {
        HomeRBDrawableManager.isForceUsing = isForceUsing;
    }

    /**
     * 获取当前是否是强制状态的
     *
     * @param context
     * @return
     */
    public static boolean loadIsForceUsing(Context context) {
        // False when the flag was never saved.
        return SharedPreferencesUtil.getBlooean(context, KEY_FORCE_USE, false);
    }

    /**
     * 保存是否强制使用状态
     *
     * @param context
     */
    public static void saveIsForceUsing(Context context, boolean isForceUsing) {
        SharedPreferencesUtil.putBoolean(context, KEY_FORCE_USE, isForceUsing);
    }

    /**
     * 获取下载路径的文件夹
     *
     * @param context
     */
    public static String getPicsDir(Context context) {
        String filaRoot = null;
        // Prefers the app-specific external files folder and uses internal storage when
        // getExternalFilesDir returns null.
        if (context != null) {
            File externalCacheDir = context.getExternalFilesDir(null);
            if (externalCacheDir == null) {
                filaRoot = context.getFilesDir().getAbsolutePath();
            } else {
                filaRoot = externalCacheDir.getAbsolutePath();
            }
        }
        // Reached only with a null context; builds a folder on shared external storage and creates
        // it if it is absent.
        if (filaRoot == null) {
            //没有context时,创建yoongoo文件夹
            filaRoot = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/yoongoo/files/";
            File file = new File(filaRoot);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // Appends the pictures subfolder, e.g. /data/x/files becomes /data/x/files/Pictures/; this
        // subfolder is created by downloadAndSaveDrawable before it writes.
        return filaRoot + "/" + Environment.DIRECTORY_PICTURES + "/";
    }

    /**
     * RadioButton数据管理重置
     * mSkinDrawableArray 中DEFAULT_THEME_ID项存储的是默认皮肤的
     * mSkinDrawableArray 中其他项存储的是从服务器下载的
     */
    public static void resetDrawableManager(Context context, String configStr) {
        // Loads the force flag into the static field first, since the next call reads it to decide
        // which saved id becomes mThemeId.
        setIsForceUsing(loadIsForceUsing(context));

        loadRadioButtonThemeId(context, isForceUsing);

        // Preference key of the theme's background color, e.g. key_pref_theme_3; this key and the
        // tags below must be built after mThemeId is loaded.
        final String key = KEY_PREF_THEME + "_" + mThemeId;
        // Only the first call resolves the folder; later calls reuse it whatever context they
        // pass.
        if (TextUtils.isEmpty(mDownloadDrawablePath)) {
            mDownloadDrawablePath = getPicsDir(context);
        }

        if (mSkinDrawableArray == null) {
            mSkinDrawableArray = new SparseArray<>();
        }
        //默认主题
        Map<String, Drawable[]> skinMap = mSkinDrawableArray.get(DEFAULT_THEME_ID);
        if (skinMap == null) {
            skinMap = new HashMap<>();
            mSkinDrawableArray.put(DEFAULT_THEME_ID, skinMap);
        }
        skinMap.put(KEY_RB_HOMEPAGE, new Drawable[]{getLocalXmlDrawable(context, KEY_RB_HOMEPAGE, 0), getLocalXmlDrawable(context, KEY_RB_HOMEPAGE, 1)});
        skinMap.put(KEY_RB_LIVE, new Drawable[]{getLocalXmlDrawable(context, KEY_RB_LIVE, 0), getLocalXmlDrawable(context, KEY_RB_LIVE, 1)});
        skinMap.put(KEY_RB_VIP, new Drawable[]{getLocalXmlDrawable(context, KEY_RB_VIP, 0), getLocalXmlDrawable(context, KEY_RB_VIP, 1)});
        skinMap.put(KEY_RB_PERSON, new Drawable[]{getLocalXmlDrawable(context, KEY_RB_PERSON, 0), getLocalXmlDrawable(context, KEY_RB_PERSON, 1)});
        skinMap.put(KEY_TOP_LOGO, new Drawable[]{getLocalXmlDrawable(context, KEY_TOP_LOGO, 0)});
        skinMap.put(KEY_TOP_DOWNLOAD_LOGO, new Drawable[]{getLocalXmlDrawable(context, KEY_TOP_DOWNLOAD_LOGO, 0)});
        skinMap.put(KEY_TOP_HISTORY_LOGO, new Drawable[]{getLocalXmlDrawable(context, KEY_TOP_HISTORY_LOGO, 0)});
        skinMap.put(KEY_TOP_PIC, new Drawable[]{getLocalXmlDrawable(context, KEY_TOP_PIC, 0)});
        skinMap.put(KEY_BOTTOM_PIC, new Drawable[]{getLocalXmlDrawable(context, KEY_BOTTOM_PIC, 0)});


        // File-name and color-key prefixes for the current theme; appending an index gives the
        // stored name, e.g. theme 3, homepage, index 1 gives key_pref_theme_3_key_rb_homepage_1,
        // the same name downloadAndSaveDrawable writes.
        final String homepageTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_RB_HOMEPAGE + "_";
        final String liveTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_RB_LIVE + "_";
        final String vipTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_RB_VIP + "_";
        final String personTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_RB_PERSON + "_";
        final String topTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_TOP_PIC + "_";
        final String topLogoTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_TOP_LOGO + "_";
        final String topHitoryLogoTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_TOP_HISTORY_LOGO + "_";
        final String topDownloadLogoTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_TOP_DOWNLOAD_LOGO + "_";
        final String bottomTag = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_BOTTOM_PIC + "_";
        final String topNavColor = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_TOP_NAV_COLOR + "_";

        // Other themes read their images from files saved earlier by downloadAndSaveDrawable; the
        // theme's map is created on first use and its entries are overwritten on each reset.
        if (mThemeId != DEFAULT_THEME_ID) {//mThemeId不是默认皮肤
            Map<String, Drawable[]> arrayMap = mSkinDrawableArray.get(mThemeId);
            if (arrayMap == null) {
                arrayMap = new HashMap<>();
                mSkinDrawableArray.put(mThemeId, arrayMap);
            }
            // Button icons are scaled to a fixed square of DEFAULT_DRAWABLE_SQUARE, and whatever
            // the helper returns is stored, with no fallback to theme 1.
            arrayMap.put(KEY_RB_HOMEPAGE, new Drawable[]{ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + homepageTag + "0"),
                    ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + homepageTag + "1")});
            arrayMap.put(KEY_RB_PERSON, new Drawable[]{ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + personTag + "0"),
                    ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + personTag + "1")});
            arrayMap.put(KEY_RB_VIP, new Drawable[]{ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + vipTag + "0"),
                    ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + vipTag + "1")});
            arrayMap.put(KEY_RB_LIVE, new Drawable[]{ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + liveTag + "0"),
                    ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, mDownloadDrawablePath + liveTag + "1")});
            // The top and bottom pictures are loaded with 0, 0 sizes and stored as returned, with
            // no fallback.
            arrayMap.put(KEY_TOP_PIC, new Drawable[]{ViewUtils.getDrawableWithOriginWH(0, 0, mDownloadDrawablePath + topTag + "0")});
            // A missing logo falls back to a clone of theme 1's array, a shallow copy: the array
            // is new but the drawables in it are shared.
            Drawable logoDrawable = ViewUtils.getDrawableWithOriginWH(0, 0, mDownloadDrawablePath + topLogoTag + "0");
            if (logoDrawable != null) {
                arrayMap.put(KEY_TOP_LOGO, new Drawable[]{logoDrawable});
            } else {
                //取默认
                arrayMap.put(KEY_TOP_LOGO, skinMap.get(KEY_TOP_LOGO).clone());
            }
            // History and download icons use the height_home_icon dimension for both sides and
            // fall back to the theme 1 arrays the same way.
            Drawable historyDrawable = ViewUtils.getDrawableWithOriginWH((int) context.getResources().getDimension(R.dimen.height_home_icon),
                    (int) context.getResources().getDimension(R.dimen.height_home_icon),
                    mDownloadDrawablePath + topHitoryLogoTag + "0");
            if (historyDrawable != null) {
                arrayMap.put(KEY_TOP_HISTORY_LOGO, new Drawable[]{historyDrawable});
            } else {
                //取默认
                arrayMap.put(KEY_TOP_HISTORY_LOGO, skinMap.get(KEY_TOP_HISTORY_LOGO).clone());
            }
            Drawable downloadDrawable = ViewUtils.getDrawableWithOriginWH((int) context.getResources().getDimension(R.dimen.height_home_icon),
                    (int) context.getResources().getDimension(R.dimen.height_home_icon),
                    mDownloadDrawablePath + topDownloadLogoTag + "0");
            if (downloadDrawable != null) {
                arrayMap.put(KEY_TOP_DOWNLOAD_LOGO, new Drawable[]{downloadDrawable});
            } else {
                //取默认
                arrayMap.put(KEY_TOP_DOWNLOAD_LOGO, skinMap.get(KEY_TOP_DOWNLOAD_LOGO).clone());
            }
            arrayMap.put(KEY_BOTTOM_PIC, new Drawable[]{ViewUtils.getDrawableWithOriginWH(0, 0, mDownloadDrawablePath + bottomTag + "0")});
        }

        SharedPreferencesUtil.putIntArray(context, KEY_VIP_THEME_IDS, null, 1);

        // Defaults for a theme with no saved color: a white background, black unselected text, and
        // the lighter theme color for selected text and for the top bar.
        final int colorWhite = context.getResources().getColor(R.color.white);
        final int colorTheme = context.getResources().getColor(R.color.color_theme_lighter);
        final int black = context.getResources().getColor(R.color.black);
        final int topNavColor_default = context.getResources().getColor(R.color.color_theme_lighter);

        mBackgroundColor = SharedPreferencesUtil.getInt(context, key, colorWhite);

        // Index 0 holds the unselected color and index 1 the selected one, matching the keys
        // saveThemeColor writes.
        mButtonsColors.put(homepageTag + "0", SharedPreferencesUtil.getInt(context, homepageTag + "0", black));
        mButtonsColors.put(homepageTag + "1", SharedPreferencesUtil.getInt(context, homepageTag + "1", colorTheme));
        mButtonsColors.put(liveTag + "0", SharedPreferencesUtil.getInt(context, liveTag + "0", black));
        mButtonsColors.put(liveTag + "1", SharedPreferencesUtil.getInt(context, liveTag + "1", colorTheme));
        mButtonsColors.put(personTag + "0", SharedPreferencesUtil.getInt(context, personTag + "0", black));
        mButtonsColors.put(personTag + "1", SharedPreferencesUtil.getInt(context, personTag + "1", colorTheme));
        mButtonsColors.put(vipTag + "0", SharedPreferencesUtil.getInt(context, vipTag + "0", black));
        mButtonsColors.put(vipTag + "1", SharedPreferencesUtil.getInt(context, vipTag + "1", colorTheme));

        // The top bar color uses index 0 only.
        mButtonsColors.put(topNavColor + "0", SharedPreferencesUtil.getInt(context, topNavColor + "0", topNavColor_default));

    }

    /**
     * dp
     */
    private static final int DEFAULT_DRAWABLE_SQUARE = 55;

    /**
     * 保存选择的RadioButton主题
     *
     * @param context
     */
    public static void saveRadioButtonThemeId(Context context, int themeId) {
        // Stores the pick and switches mThemeId at once; colors and file drawables for a
        // non-default theme are loaded only by resetDrawableManager or downloadAndSaveDrawable.
        SharedPreferencesUtil.putInt(context, KEY_PREF_THEME, themeId);
        setmThemeId(themeId);
    }

    /**
     * 当允许使用的时候保存强制使用的是哪个
     *
     * @param context
     * @param themeId
     */
    public static void saveForceUseThemeId(Context context, int themeId) {
        // Also switches mThemeId; loadRadioButtonThemeId reads this id back while the force flag
        // is set and the user has not picked a skin.
        SharedPreferencesUtil.putInt(context, KEY_FORCE_USE_THEME_ID, themeId);
        setmThemeId(themeId);
    }

    /**
     * 获取用户是否选取了皮肤
     *
     * @param context
     * @return
     */
    public static boolean getIsUserSelectedSkinAfterForceUse(Context context) {
        // False until setIsUserSelectedSkinAfterForceUse stores true.
        return SharedPreferencesUtil.getBlooean(context, KEY_USER_SELECTED_THEME_AFTER_FORCE, false);
    }

    /**
     * 设置用户是否选取了皮肤
     *
     * @param context
     * @param isUserSelected
     */
    public static void setIsUserSelectedSkinAfterForceUse(Context context, boolean isUserSelected) {
        SharedPreferencesUtil.putBoolean(context, KEY_USER_SELECTED_THEME_AFTER_FORCE, isUserSelected);
    }

    /**
     * 加载保存的RadioButton被选中的是第几个id
     *
     * @param context
     */
    private static void loadRadioButtonThemeId(Context context, boolean isForceUsing) {
        // Forced with no user pick uses KEY_FORCE_USE_THEME_ID; forced with a user pick, or not
        // forced, uses KEY_PREF_THEME. Either way it is theme 1 when nothing is saved.
        if (isForceUsing) {
            boolean isUserSelectedSkinAfterForceUse = getIsUserSelectedSkinAfterForceUse(context);
            if (!isUserSelectedSkinAfterForceUse) {
                //如果强制但是用户没手动选取 就使用强制的
                mThemeId = SharedPreferencesUtil.getInt(context, KEY_FORCE_USE_THEME_ID, DEFAULT_THEME_ID);
            } else {
                mThemeId = SharedPreferencesUtil.getInt(context, KEY_PREF_THEME, DEFAULT_THEME_ID);
            }
        } else {
            mThemeId = SharedPreferencesUtil.getInt(context, KEY_PREF_THEME, DEFAULT_THEME_ID);
        }
    }

    /**
     * 根据角标获取默认的color值
     *
     * @return
     */
    public static int getTextColor(String KEY_PREF, int i) {

        // Builds the same key resetDrawableManager used, e.g. KEY_RB_LIVE and index 1 under theme
        // 3 give key_pref_theme_3_key_rb_live_1; it returns 0 (transparent) for a theme not yet
        // loaded.
        final String key = KEY_PREF_THEME + "_" + mThemeId + "_" + KEY_PREF + "_" + i;
        if (Utils.isNull(mButtonsColors))
            return 0;

        // The null check avoids unboxing a missing Integer into an int.
        if (Objects.requireNonNull(mButtonsColors).get(key) == null) {
            return 0;
        } else {
            return Objects.requireNonNull(mButtonsColors).get(key);
        }
    }

    public static int getmThemeId() {
        return mThemeId;
    }

    public static void setmThemeId(int mThemeId) {
        HomeRBDrawableManager.mThemeId = mThemeId;
    }

    /**
     * Kept apart from mThemeId; only setmForceThemeId changes it.
     */
    public static int getmForceThemeId() {
        return mForceThemeId;
    }

    public static void setmForceThemeId(int mForceThemeId) {
        HomeRBDrawableManager.mForceThemeId = mForceThemeId;
    }

    /**
     * 下载并保存皮肤图片
     *
     * @param context
     * @param imageBeanListBean
     * @param themeId
     * @param name
     * @param pictureIndex
     * @param imageUrl
     * @param nameColor
     * @param buttonColor
     * @param themeType
     * @return 是否下载保存成功
     */
    public static boolean downloadAndSaveDrawable(Context context,
                                                  VipSkinListBean.ImageBeanListBean imageBeanListBean,
                                                  int themeId,
                                                  String name,
                                                  int pictureIndex,
                                                  String imageUrl,
                                                  String nameColor,
                                                  String buttonColor,
                                                  int themeType) {
        // An empty URL is rejected unless the type is 10, the top bar color, which carries a color
        // but no image.
        if (TextUtils.isEmpty(imageUrl) && themeType != 10) {
            //url为null 直接返回
            return false;
        }
        // Maps the server's themeType 1 to 10 to a storage key, and an unknown type keeps
        // KEY_RB_HOMEPAGE; imageBeanListBean must be non-null because its getIsBigImage is read
        // below.
        String key = KEY_RB_HOMEPAGE;

        switch (themeType) {
            case 1:
                key = KEY_RB_HOMEPAGE;
                break;
            case 2:
                key = KEY_RB_LIVE;
                break;
            case 3:
                key = KEY_RB_VIP;
                break;
            case 4:
                key = KEY_RB_PERSON;
                break;
            case 5:
                key = KEY_BOTTOM_PIC;
                break;
            case 6:
                key = KEY_TOP_PIC;
                break;
            case 7:
                key = KEY_TOP_LOGO;
                break;
            case 8:
                key = KEY_TOP_DOWNLOAD_LOGO;
                break;
            case 9:
                key = KEY_TOP_HISTORY_LOGO;
                break;
            case 10:
                key = KEY_TOP_NAV_COLOR;
                break;
        }

        //存颜色
        saveThemeColor(context, themeId, key, pictureIndex, nameColor, buttonColor);

        //保存是否使用大图标
        saveIsUseLargeIcon(context, themeId, key, pictureIndex, imageBeanListBean.getIsBigImage());
        // Colors and the large-icon flag are saved before this check, so type 10 stores its color
        // and then returns false because there is nothing to download.
        if (TextUtils.isEmpty(imageUrl)) {
            Timber.i("type:%d url is empty.", themeType);
            return false;
        }

        File file;
        try {
            // get() blocks the calling thread until Glide finishes the download at original size;
            // download errors arrive as ExecutionException.
            FutureTarget<File> submit = Glide.with(context).load(imageUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL
                            , Target.SIZE_ORIGINAL);
            file = submit.get();
            if (file != null) {
                // The name format is shared with resetDrawableManager, e.g. theme 3, VIP button,
                // index 1 gives <folder>key_pref_theme_3_key_rb_vip_1; it needs
                // mDownloadDrawablePath to be set by resetDrawableManager first.
                final String destName = mDownloadDrawablePath + KEY_PREF_THEME + "_" + themeId + "_" + key + "_" + pictureIndex;
                Timber.i("download destname:" + destName);
                File dest = new File(destName);
                // An earlier file under this name is replaced, and the pictures folder is created
                // if it is missing, because getPicsDir does not create it.
                if (dest.exists()) {
                    dest.delete();
                }
                if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
                    dest.getParentFile().mkdirs();
                }

                dest.createNewFile();

                //用文件流
                FileUtil.copyFileUsingStream(file, dest);

                // Decodes the copy at the fixed button size even for top and bottom items;
                // resetDrawableManager reloads those later at their own sizes.
                Drawable drawableWithFixedSquare = ViewUtils.getDrawableWithFixedSquare(DEFAULT_DRAWABLE_SQUARE, dest.getPath());

                if (drawableWithFixedSquare == null) {
                    Timber.e("download drawable copy failed %s", dest.getPath());
                }
                //保存到内存
                saveDrawable(themeId, key, pictureIndex, drawableWithFixedSquare);
                // A null decode is logged but still stored in memory, and the call still counts as
                // a success because the file was written.
                return true;
            } else {
                Timber.e("download drawable failed");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 保存VIP图标的是否使用高分辨率,只有第1项才进行记录，
     * 1:大图标 两张：unpressd、pressed
     *
     * @param context
     * @param themeId
     * @param key
     * @param pictureIndex
     * @param isUseLargeIcon
     */
    private static void saveIsUseLargeIcon(Context context, int themeId, String key, int pictureIndex, int isUseLargeIcon) {
        // Only the value 1 means large.
        boolean large = isUseLargeIcon == 1 ? true : false;
        // Only index 1 writes the flag, so an index 0 image never changes it; the key is e.g.
        // key_vip_icon_large_3_key_rb_vip.
        if (pictureIndex == 1) {
            //如果第1张是大图标
            String id_key = KEY_VIP_ICON_LARGE + "_" + themeId + "_" + key;
            SharedPreferencesUtil.putBoolean(context, id_key, large);
        }
    }

    /**
     * 获取该KEY的vip是否使用大图标
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean isUseLargeIcon(Context context, int themeId, String key) {
        // False when no index 1 image was saved for this theme and key.
        return SharedPreferencesUtil.getBlooean(context, KEY_VIP_ICON_LARGE + "_" + themeId + "_" + key, false);
    }

    /**
     * 保存Theme color
     * 注意，颜色解析失败时 pictureIndex=0 的使用黑色，
     * 其他使用主题色
     *
     * @param context
     * @param themeId
     * @param key
     * @param pictureIndex
     * @param nameColor
     * @param buttonColor
     */
    private static void saveThemeColor(Context context, int themeId, String key, int pictureIndex, String nameColor, String buttonColor) {
        //存颜色
        String KEY_BACKGROUND = KEY_PREF_THEME + "_" + themeId;
        // This is the key format resetDrawableManager reads into mButtonsColors, e.g.
        // key_pref_theme_3_key_rb_live_0; the background goes under key_pref_theme_3, and every
        // image of the theme rewrites it.
        final String id_key = KEY_PREF_THEME + "_" + themeId + "_" + key + "_" + pictureIndex;
        int backgroundColor = context.getResources().getColor(R.color.white);
        int buttonColorInt = context.getResources().getColor(R.color.black);
        int pressedColor = context.getResources().getColor(R.color.color_theme);
        // nameColor is parsed first, so if it fails neither color is set: the background stays
        // white, index 0 keeps black and other indexes take color_theme. If only buttonColor
        // fails, the parsed background is kept. Null and malformed strings both reach the catch.
        try {
            backgroundColor = Color.parseColor(nameColor);
            buttonColorInt = Color.parseColor(buttonColor);
        } catch (Exception e) {
            //得到的字符串不正确
            if (pictureIndex == 0) {//未选中状态
                buttonColorInt = buttonColorInt;
            } else {//选中状态
                buttonColorInt = pressedColor;
            }
        }
        SharedPreferencesUtil.putInt(context, KEY_BACKGROUND, backgroundColor);
        SharedPreferencesUtil.putInt(context, id_key, buttonColorInt);
    }

    /**
     * 保存下载的drawable
     *
     * @param key
     */
    private static void saveDrawable(int themeId, String key, int pictureIndex, Drawable drawable) {
        // Creates the storage lazily, so a download works even before resetDrawableManager has
        // built the array.
        if (mSkinDrawableArray == null) {
            mSkinDrawableArray = new SparseArray<>();
        }

        Map<String, Drawable[]> themeMap = mSkinDrawableArray.get(themeId);

        if (themeMap == null) {
            themeMap = new HashMap<>();
            mSkinDrawableArray.put(themeId, themeMap);
        }

        Drawable[] drawables = themeMap.get(key);
        // New entries get two slots, unselected and selected.
        if (drawables == null) {
            drawables = new Drawable[2];
            themeMap.put(key, drawables);
        }
        Timber.i("saveDrawable: pictureIndex:%d drawables size:%d", pictureIndex, drawables.length);

        // Clamps the index to the array: with two slots, index 5 becomes 1; with a one-slot array
        // from resetDrawableManager (logos and top pictures), index 1 becomes 0; a negative index
        // becomes 0.
        if (pictureIndex >= drawables.length) {
            pictureIndex = drawables.length - 1;
        }
        if (pictureIndex < 0) {
            //如果<0，每个状态存一个，不区分选中和未选中
            pictureIndex = 0;
        }

        drawables[pictureIndex] = drawable;

    }

    /**
     * Null when nothing is loaded or the theme has no map; the stored array itself is returned, so
     * writes into it change the cache.
     */
    private static Drawable[] getDrawablesInternal(int themeId, @NonNull String key) {
        if (mSkinDrawableArray == null) {
            return null;
        }
        Map<String, Drawable[]> stringMap = mSkinDrawableArray.get(themeId);
        if (stringMap != null) {
            return stringMap.get(key);
        }

        return null;
    }

    /**
     * 根据key和皮肤id获取存放的drawable数组
     *
     * @param key
     * @return
     */
    public static Drawable[] getDrawables(int id, String key) {
        // A negative id is logged and yields null; e.g. getDrawables(1, KEY_RB_VIP) returns the
        // bundled pair once resetDrawableManager has run.
        if (id >= 0) {
            return getDrawablesInternal(id, key);
        } else {
            Timber.i("themeId id illegal");
        }
        return null;
    }

    /**
     * 获取默认的xml的drawable
     *
     * @param context
     * @param key     KEY_RB_PERSON 等
     * @param type    不同状态， 0未选中 1选中
     * @return
     */
    private static Drawable getLocalXmlDrawable(Context context, String key, int type) {

        // Picks a bundled resource by key and state: the four buttons go through clipDrawable, the
        // three top icons come back unscaled, and the top and bottom pictures yield null, as does
        // a button type other than 0 or 1.
        Drawable drawable = null;
        if (KEY_RB_HOMEPAGE.equals(key)) {
            switch (type) {
                case 0:
                    drawable = clipDrawable(context, R.drawable.home, drawable);
                    break;
                case 1:
                    drawable = clipDrawable(context, R.drawable.home_p, drawable);
                    break;
            }
        } else if (KEY_RB_LIVE.equals(key)) {
            switch (type) {
                case 0:
                    drawable = clipDrawable(context, R.drawable.live, drawable);
                    break;
                case 1:
                    drawable = clipDrawable(context, R.drawable.live_p, drawable);
                    break;
            }
        } else if (KEY_RB_VIP.equals(key)) {
            switch (type) {
                case 0:
                    drawable = clipDrawable(context, R.drawable.selector_vip_unpressed, drawable);
                    break;
                case 1:
                    drawable = clipDrawable(context, R.drawable.selector_vip_pressed, drawable);
                    break;
            }
        } else if (KEY_RB_PERSON.equals(key)) {
            switch (type) {
                case 0:
                    drawable = clipDrawable(context, R.drawable.person, drawable);
                    break;
                case 1:
                    drawable = clipDrawable(context, R.drawable.person_p, drawable);
                    break;
            }
        } else if (KEY_TOP_DOWNLOAD_LOGO.equals(key)) {
            drawable = getDrawable(context, R.drawable.home_download);
        } else if (KEY_TOP_HISTORY_LOGO.equals(key)) {
            drawable = getDrawable(context, R.drawable.home_history);
        } else if (KEY_TOP_LOGO.equals(key)) {
            drawable = getDrawable(context, R.drawable.logo);
        } else if (KEY_TOP_PIC.equals(key)) {
            //没有本地资源图
        } else if (KEY_BOTTOM_PIC.equals(key)) {
            //没有本地资源图
        }

        return drawable;
    }

    private static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * 裁剪drawable
     *
     * @param context
     * @param id
     * @param drawable
     * @return
     */
    private static Drawable clipDrawable(Context context, int id, Drawable drawable) {
        // Sets the bounds to half the minimum size, e.g. 96 by 72 becomes 48 by 36; the drawable
        // passed in is returned as is only when id is -1.
        if (id != -1) {
            drawable = ContextCompat.getDrawable(context, id);
            if (drawable != null) {
                drawable.setBounds(0, 0,
                        drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
            }
        }
        return drawable;
    }

    /**
     * home页面的标题指示器整体的背景获取
     *
     * @param context
     * @param color
     * @return
     */
    public static StateListDrawable getHomePageTabLayoutBackgroundDrawable(Context context, int color) {
        // A selected tab gets a rounded bar of the given color with 20dp corners, and any other
        // enabled state gets white_transparent_100. Selected is added first because a
        // StateListDrawable uses the first state that matches, and a selected tab is also enabled.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable selectedGradientDrawable = null;
        // A two-stop gradient of one color draws a solid fill.
        selectedGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{color, color});
        selectedGradientDrawable.setCornerRadius(DisplayUtil.dip2px(context, 20.0F));
        ColorDrawable enableDrawable = new ColorDrawable(context.getResources().getColor(R.color.white_transparent_100));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedGradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
        return stateListDrawable;
    }

}
