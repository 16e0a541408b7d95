/*
 * Decides whether a permission is held, asks for it or sends the user to a vendor permission
 * screen, and builds file URIs. requestPermission first calls checkPermission. On a denial it uses
 * the runtime dialog on API 23 and up; below that it shows the rationale toast and starts a
 * settings activity chosen from Build.MANUFACTURER. isFirstRedirectToPermissionSetting and
 * shutDownPermissionRedirection share one boolean under KEY_FIRST_PERMISSION in
 * SharedPreferencesUtil, which reads true until the latter writes false.
 */
package com.misavel.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();
    private static final String MA_HUAWEI = "Huawei";
    private static final String MA_MEIZU = "Meizu";
    private static final String MA_XIAOMI = "Xiaomi";
    private static final String MA_OPPO = "oppo";
    /**
     * Build.MANUFACTURER is compared with these names by exact, case-sensitive matching through
     * contains and equals. A maker whose reported name differs even in letter case matches none of
     * them, and nothing is started.
     */
    private static final List<String> MANUFACTURER = new ArrayList<>();
    private static final String KEY_FIRST_PERMISSION = "key_first_permission";

    static {
        MANUFACTURER.add(MA_HUAWEI);
        MANUFACTURER.add(MA_XIAOMI);
        MANUFACTURER.add(MA_MEIZU);
        MANUFACTURER.add(MA_OPPO);
    }

    /**
     * 重定向到应用权限设置界面
     * @param name 权限
     * @param rationale 提示消息
     */
    private static void redirectToPermissionSetting(Context context, @NonNull String name, @NonNull String rationale) {
        String manufacturer = Build.MANUFACTURER;
        // The rationale toast appears on every call, even when no branch below matches and no
        // screen opens.
        SWToast.getToast().toast(rationale, Toast.LENGTH_SHORT);

        try {
            // Each branch builds an explicit intent for one vendor's screen; for MA_OPPO, or a
            // maker not in MANUFACTURER, only the toast and at most a log line happen.
            if ( MANUFACTURER.contains(manufacturer)) {
                if (MA_XIAOMI.equals(manufacturer)) {
                    Timber.i("manufacturer=="+"xiaomi");
                    // The target depends on the version OSUtil reports: V6 and V7 open
                    // AppPermissionsEditorActivity, V8 opens PermissionsEditorActivity, and any
                    // other version starts nothing.
                    if (OSUtil.getMiuiVersion() == OSUtil.MIUI_VERSION.V6||
                            OSUtil.getMiuiVersion() == OSUtil.MIUI_VERSION.V7) {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", context.getPackageName());
                        context.startActivity(intent);
                    }else if(OSUtil.getMiuiVersion() == OSUtil.MIUI_VERSION.V8){
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", context.getPackageName());
                        context.startActivity(intent);
                    }
                }else if (MA_MEIZU.equals(manufacturer)) {
                    Timber.i("manufacturer=="+"meizu");
                    Intent intent=new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra("packageName", "com.android.wjtv");
                    context.startActivity(intent);
                }else if (MA_HUAWEI.equals(manufacturer)) {
                    Timber.i("manufacturer=="+"huawei");
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_NEW_TASK lets this start succeed when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("packageName", "com.android.wjtv");
                    ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
                    intent.setComponent(comp);
                    context.startActivity(intent);
                }else if(MA_OPPO.equals(manufacturer)){
                    Timber.i("manufacturer=="+"oppo");
                }
            }
        }catch (Exception e){
            // A missing target activity makes startActivity throw; it is logged here, so the
            // caller never sees the failure.
            Timber.e(e, "exception when redirecting to permission setting");
        }
    }

    /**
     * 实现权限请求
     * @param permission 权限
     * @param requestCode 请求码
     * @param rationale 提示消息
     */
    public static void requestPermission(Activity activity, Context context, int pid, String permission, final int requestCode,final String rationale){
        // A negative pid or a null or empty permission returns at once, with no check, toast or
        // request.
        if(pid<0 || TextUtils.isEmpty(permission)){
            return ;
        }

        int targetSdkVerion = context.getApplicationInfo().targetSdkVersion;
        int buildVerion = Build.VERSION.SDK_INT;

        int status=checkPermission(context,pid,permission);
        if(status == PackageManager.PERMISSION_DENIED){
            // This choice follows the device API level, not targetSdkVersion: below 23 there is no
            // runtime dialog, so the vendor settings screen is used instead.
            if (buildVerion < Build.VERSION_CODES.M) {//不适用新的权限管理机制
                Timber.i("targetSdkVersion<M");
                try {
                    redirectToPermissionSetting(context,permission,rationale);
                } catch (Exception e) {
                    Timber.e("exception when acquiring permission");
                }
            } else {//适用新的权限管理机制
                Timber.i("targetSdkVersion>=M");
                // The user's answer arrives later in the activity's onRequestPermissionsResult
                // with requestCode; nothing is returned here.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        }else{//已有相应权限
            Timber.i("permission allowed");
        }
    }

    /**
     * 校验相应权限，是否允许使用
     * @param permission 权限
     * @return 是否已有权限
     */
    public static int checkPermission(final Context context, int pid, @NonNull final String permission) {
        int targetSdkVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        int buildVersion = Build.VERSION.SDK_INT;

        Timber.i("[buildVersion]:"+buildVersion+"\n[targetSdkVersion]:"+targetSdkVersion);

        // A real runtime check needs both the app target and the device at API 23 or above;
        // ContextCompat then returns GRANTED or DENIED for this process.
        if( targetSdkVersion >= Build.VERSION_CODES.M && buildVersion >= Build.VERSION_CODES.M ){
            return ContextCompat.checkSelfPermission(context, permission);
        } else if (buildVersion>=Build.VERSION_CODES.KITKAT){
            if(buildVersion >= Build.VERSION_CODES.KITKAT){
                return PackageManager.PERMISSION_GRANTED;
            }
            final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if(appOpsManager!=null) {
                try {
                    Timber.i("buildVersion>=KITKAT&<M");
                    Class opClass = AppOpsManager.class;
                    Method method = opClass.getDeclaredMethod("checkOp", String.class, int.class, String.class);
                    int status = (int) method.invoke(appOpsManager, permission, Binder.getCallingUid(), context.getPackageName());
                    if (status == AppOpsManager.MODE_ALLOWED) {
                        return PackageManager.PERMISSION_GRANTED;
                    }
                } catch (Exception e) {
                    Timber.e("[buildVersion>=KitKat]:" + e.toString());
                    e.printStackTrace();
                }
            }
            return PackageManager.PERMISSION_DENIED;
        }else{
            // Devices below API 19 always get DENIED.
            return PackageManager.PERMISSION_DENIED;
        }

    }


    /**
     * Reads the shared_data preference under KEY_FIRST_PERMISSION. The value is true when nothing
     * is stored, so it stays true until shutDownPermissionRedirection runs.
     */
    public static boolean isFirstRedirectToPermissionSetting(final Context context) {
        return SharedPreferencesUtil.getBlooean(context, KEY_FIRST_PERMISSION, true);
    }


    public static void shutDownPermissionRedirection(final Context context) {
        // apply updates the in-memory value at once, so later reads see false, while the disk
        // write happens asynchronously.
        SharedPreferencesUtil.putBoolean(context, KEY_FIRST_PERMISSION, false);
    }


    /**
     * Turns a path into a Uri. When OSUtil reports a version above N, it is a FileProvider content
     * URI under the given authority; otherwise it is a file URI. getUriForFile throws
     * IllegalArgumentException if the file lies outside the provider's configured paths.
     */
    public static Uri getContentUri(Context context, String authority, String path){
        File file = new File(path);
        Uri uri=null;

        if(file!=null){
            if( OSUtil.isAndroidVersionLargerThanN()){// Android N
                uri = FileProvider.getUriForFile(context, authority,file);
            } else {//Android 6.0 and earlier
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

}
