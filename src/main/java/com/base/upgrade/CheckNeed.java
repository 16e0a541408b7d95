/*
 * Decides whether an upgrade described by an UpgradeBean applies to this device and app. An app
 * upgrade needs a matching package name and a higher version code than the installed one. A system
 * upgrade passes through a chain of gates in a fixed order: system version, chip type, hardware
 * version, MAC range, serial range, then package name, using values read through SystemParamUtil.
 * The first gate that fails logs its values and the result is false.
 */
package com.base.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.math.BigInteger;

import timber.log.Timber;

public class CheckNeed {
    public static boolean ifNeedUpgrade(Context context, UpgradeBean bean) {
        if (null != bean) {
            if (bean.isApp) {
                return ifAppNeedUpgrade(context, bean);
            } else {
                return ifSystemNeedUpgrade(context, bean);
            }
        }

        return false;
    }

    /**
     * True only when the installed package name equals bean.appPackageName, ignoring case, and
     * bean.appVersionCode is strictly greater: installed 41 with a bean of 42 gives true, and 42
     * with 42 gives false. A failed package lookup is logged and gives false.
     */
    private static boolean ifAppNeedUpgrade(Context context, UpgradeBean bean) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getApplicationInfo().packageName, 0);
            if (null != info
                    && info.packageName.equalsIgnoreCase(bean.appPackageName) &&
                    bean.appVersionCode > info.versionCode) {
                return true;
            } else {
                if (null == info) {
                    Timber.i("null == info" + ", packageName = "
                            + bean.appPackageName);
                } else {
                    Timber.i("no new version. current = " + info.versionCode
                            + ", upgrade = " + bean.appVersionCode);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * "ANY" acts as a wildcard on different sides: for the version it is the device's own value
     * that may be "ANY", while for chip type and hardware it is the bean's value. A null or empty
     * device version fails the first gate. The bean's system fields are dereferenced when they are
     * compared, so they must be non-null by then. In the string case "V1.9" does not count as
     * older than "V1.10", because '9' sorts after '1'.
     */
    private static boolean ifSystemNeedUpgrade(Context context, UpgradeBean bean) {
        String version = SystemParamUtil.getSystemVersion();
        // Two numeric versions are compared as numbers, so 9 is older than 10; any other pair is
        // compared as strings, ignoring case.
        if (!TextUtils.isEmpty(version)
                && (version.equalsIgnoreCase("ANY") ||
                (version.matches("\\d+") && bean.systemVersion.matches("\\d+")
                        ? new BigInteger(version).compareTo(new BigInteger(bean.systemVersion)) < 0
                        : version.compareToIgnoreCase(bean.systemVersion) < 0))) {

            String cType = SystemParamUtil.getChipType();
            // getChipType returns null when the property lookup fails, and equalsIgnoreCase(null)
            // is false, so in that case only a bean value of "ANY" passes.
            if (bean.systemChipType.equalsIgnoreCase("ANY")
                    || bean.systemChipType.equalsIgnoreCase(cType)) {

                String hVersion = SystemParamUtil.getHardwareVersion();
                if (bean.systemHardware.equalsIgnoreCase("ANY")
                        || bean.systemHardware.equalsIgnoreCase(hVersion)) {

                    String mac = SystemParamUtil.getMac();
                    // && binds tighter than ||, so the range test is one term. An empty device MAC
                    // or "ANY" passes outright; otherwise the MAC must lie between systemMacStart
                    // and systemMacEnd inclusive, by case-insensitive string order. For example,
                    // with start "A0" and end "A9", "A5" passes and "B0" fails. getMac returns ""
                    // when the lookup fails, which passes this gate.
                    if (TextUtils.isEmpty(mac) || mac.equalsIgnoreCase("ANY")
                            || mac.compareToIgnoreCase(bean.systemMacStart) >= 0
                            && mac.compareToIgnoreCase(bean.systemMacEnd) <= 0) {

                        String serial = SystemParamUtil.getSerial();
                        // The same inclusive range test is applied to the serial; getSerial also
                        // returns "" when the lookup fails, so an unreadable serial passes.
                        if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase("ANY")
                                || serial.compareToIgnoreCase(bean.systemSerialStart) >= 0
                                && serial.compareToIgnoreCase(bean.systemSerialEnd) <= 0) {
                            // The last gate requires the running package to be the one the bean
                            // names.
                            if (context.getApplicationInfo().packageName
                                    .equalsIgnoreCase(bean.appPackageName)) {

                                return true;
                            } else {
                                Timber.i("no new version. context.getApplicationInfo().packageName = "
                                        + context.getApplicationInfo().packageName
                                        + ", upgradebean.appPackageName = " + bean.appPackageName);
                            }

                        } else {
                            Timber.i("no new version. upgradebean.systemSerialStart = " + bean.systemSerialStart
                                    + ", upgradebean.systemMacEnd = " + bean.systemMacEnd
                                    + ", serial = " + serial);
                        }
                    } else {
                        Timber.i("no new version. upgradebean.systemMacStart = " + bean.systemMacStart
                                + ", upgradebean.systemMacEnd = " + bean.systemMacEnd
                                + ", mac = " + mac);
                    }
                } else {
                    Timber.i("no new version. upgradebean.systemHardware = " + bean.systemHardware
                            + ", hardware = " + hVersion);
                }
            } else {
                Timber.i("no new version. upgradebean.systemChipType = " + bean.systemChipType
                        + ", chipeType = " + cType);
            }
        } else {
            Timber.i("no new version. upgradebean.systemVersion = " + bean.systemVersion
                    + ", systemVersion = " + version);
        }

        return false;
    }
}
