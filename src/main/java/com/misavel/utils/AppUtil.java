package com.misavel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtil {

    private static final String KEY_MULTI_IDS = "multi_ids";

    /** Columns whose media carry a portrait poster as image: films (2, 8, 50-53) and series (3). */
    private static final List<Integer> IMAGE_COLUMNS = Arrays.asList(2, 3, 8, 50, 51, 52, 53);

    public static boolean hasWXInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvaiable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** An 11-digit phone number shown as a nickname is masked, e.g. 13812345678 gives 138****5678. */
    public static String parsePhoneNum(String nickname) {
        if (nickname != null && nickname.matches("1\\d{10}")) {
            return nickname.substring(0, 3) + "****" + nickname.substring(7);
        }
        return nickname;
    }

    /** Whether a column's media have their own image; for the others the thumbnail stands in. */
    public static boolean isImageOrThumbNail(int columnId) {
        return IMAGE_COLUMNS.contains(columnId);
    }

    /** The channels last chosen for multi-view, kept across player screens. */
    public static List<String> getMultiIds(FragmentActivity activity) {
        List<String> ids = new ArrayList<>();
        if (activity != null) {
            String saved = SharedPreferencesUtil.getString(activity, KEY_MULTI_IDS, "");
            if (!TextUtils.isEmpty(saved)) {
                ids.addAll(Arrays.asList(saved.split(",")));
            }
        }
        return ids;
    }

    public static void saveMultiIds(FragmentActivity activity, List<String> ids) {
        if (activity != null) {
            SharedPreferencesUtil.putString(activity, KEY_MULTI_IDS, ids == null ? "" : TextUtils.join(",", ids));
        }
    }

    /** Device and app description sent with a comment, e.g. "Android 9;acme X1;1.0.3". */
    public static String generateClientInfo(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + " " + Build.MODEL + ";" + version;
    }
}
