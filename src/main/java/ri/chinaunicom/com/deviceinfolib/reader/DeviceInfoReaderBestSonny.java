/*
 * Fills a DeviceInfo with build, version and per-SIM telephony data for a fixed set of model
 * strings. read2 sets the common build fields, then matches the model exactly to choose version
 * properties and one of two SIM paths. readDualSimInfo gets each slot's subscription id and
 * validity through reflective SubscriptionManager calls and then calls TelephonyManager methods
 * reflectively. readSimInfo goes through TelephonyReflector and reports each filled slot to
 * onSlotUpdate. Both paths read slot 0 before slot 1, read each IMEI whatever the SIM state, and
 * read ICCID, MSISDN, operator, network class and cell location only when that slot's IMSI is
 * non-empty.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

/**
 * Device info reader for Best sonny LT580, LT581, LT587, LT680 and LT681.
 */
public class DeviceInfoReaderBestSonny extends DeviceInfoReaderBase
{
    /**
     * Calls the static SubscriptionManager.isValidSubscriptionId through reflection, so the class
     * object passed as receiver is ignored. A failed lookup or call prints the trace and returns
     * false, and the caller then skips that slot's IMSI and everything after it.
     */
    private boolean isValidSubscription(int subId) {
        Class<?> SubscriptionManager = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Object ret;

        try {
            Method isValidSubscriptionId = SubscriptionManager.getMethod("isValidSubscriptionId", int.class);
            isValidSubscriptionId.setAccessible(true);
            ret = isValidSubscriptionId.invoke(SubscriptionManager, subId);
        }

        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return (Boolean)ret;
    }

    /**
     * Gets the subscription id for a slot from SubscriptionManager.getSubId(int) via reflection.
     * Returns -1 when the reflective call throws or yields null or an empty array.
     */
    private int getSubIdForSlot(int slotId) {
        int[] subIds;

        try {
            Class<?> SubscriptionManager = ReflectUtils.findClass("android.telephony.SubscriptionManager");
            Method getSubId = ReflectUtils.findMethod(SubscriptionManager, "getSubId", int.class);
            // The receiver is null because getSubId is static.
            subIds = (int[])ReflectUtils.invokeMethod(getSubId, null, slotId);
        }

        catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        if (subIds == null || subIds.length == 0) {
            return -1;
        }
        // Only the first id of the slot is used, so a result of {3, 5} gives 3.
        return subIds[0];
    }

    /**
     * For each slot, the IMEI is read by slot index. IMSI, ICCID, MSISDN and voice network type
     * are read by subscription id, while operator and cell location are read by slot index. Unlike
     * readSimInfo, this path does not call onSlotUpdate.
     */
    private void readDualSimInfo(Context context, DeviceInfo info) {
        Class<?> TelephonyManager= ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager teleMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        int subId = getSubIdForSlot(0);
        // When the lookup failed, isValidSubscriptionId decides on -1. If that returns false, the
        // slot keeps only its IMEI.
        boolean isValid = isValidSubscription(getSubIdForSlot(0));

        Method getDeviceId = ReflectUtils.findMethod(TelephonyManager, "getDeviceId", int.class);
        // Read before the validity check, so a slot with no usable SIM still reports IMEI1.
        info.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceId, teleMgr, 0);

        if (isValid) {
            Method getSubscriberId = ReflectUtils.findMethod(TelephonyManager, "getSubscriberId", int.class);
            info.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberId, teleMgr, subId);

            if (info.IMSI1 != null && info.IMSI1.length() > 0) {
                Method getSimSerialNumber = ReflectUtils.findMethod(TelephonyManager, "getSimSerialNumber", int.class);
                info.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumber, teleMgr, subId);

                Method getMsisdn = ReflectUtils.findMethod(TelephonyManager, "getMsisdn", int.class);
                info.MSISDN1 = (String)ReflectUtils.invokeMethod(getMsisdn, teleMgr, subId);

                Method getNetworkOperatorForPhone = ReflectUtils.findMethod(TelephonyManager, "getNetworkOperatorForPhone", int.class);
                // MNC1 must be set before the network type is named, because networkTypeName takes
                // both the type code and this operator string.
                info.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForPhone, teleMgr, 0);

                Method getVoiceNetworkType = ReflectUtils.findMethod(TelephonyManager, "getVoiceNetworkType", int.class);
                // The reflective result is unboxed to int before it is mapped to a class name.
                int nwType = (int)ReflectUtils.invokeMethod(getVoiceNetworkType, teleMgr, subId);
                info.NCLS1 = networkTypeName(nwType, info.MNC1);

                Method getCellLocationForPhone = ReflectUtils.findMethod(TelephonyManager, "getCellLocationForPhone", int.class);
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod(getCellLocationForPhone, teleMgr, 0);
                info.setCellLoc1(cellLoc);
            }
        }

        // Slot 1 repeats the same steps and writes the fields ending in 2.
        subId = getSubIdForSlot(1);
        isValid = isValidSubscription(getSubIdForSlot(1));

        Method getDeviceId2 = ReflectUtils.findMethod(TelephonyManager, "getDeviceId", int.class);
        info.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceId2, teleMgr, 1);

        if (isValid) {
            Method getSubscriberId = ReflectUtils.findMethod(TelephonyManager, "getSubscriberId", int.class);
            info.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberId, teleMgr, subId);

            if (info.IMSI2 != null && info.IMSI2.length() > 0) {
                Method getSimSerialNumber = ReflectUtils.findMethod(TelephonyManager, "getSimSerialNumber", int.class);
                info.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumber, teleMgr, subId);

                Method getMsisdn = ReflectUtils.findMethod(TelephonyManager, "getMsisdn", int.class);
                info.MSISDN2 = (String)ReflectUtils.invokeMethod(getMsisdn, teleMgr, subId);

                Method getNetworkOperatorForPhone = ReflectUtils.findMethod(TelephonyManager, "getNetworkOperatorForPhone", int.class);
                info.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForPhone, teleMgr, 1);

                Method getVoiceNetworkType = ReflectUtils.findMethod(TelephonyManager, "getVoiceNetworkType", int.class);
                int nwType = (int)ReflectUtils.invokeMethod(getVoiceNetworkType, teleMgr, subId);
                info.NCLS2 = networkTypeName(nwType, info.MNC2);

                Method getCellLocationForPhone = ReflectUtils.findMethod(TelephonyManager, "getCellLocationForPhone", int.class);
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod(getCellLocationForPhone, teleMgr, 1);
                info.setCellLoc2(cellLoc);
            }
        }
    }

    // Picks version properties and the SIM reading path by model
@Override
public void read2(Context context, DeviceInfo info) {
    // Set before the model switch, so an unknown model still gets Model, Manuf, OS and OSVersion.
    info.Model = android.os.Build.MODEL;
    info.Manuf = ManufacturerTable.manufacture.get(info.Model);
    info.OS    = "Android";
    info.OSVersion = android.os.Build.VERSION.RELEASE;

    // Exact, case-sensitive match on the build model string.
    if (info.Model.equals("Best sonny LT581") || info.Model.equals("Best sonny LT580")) {
	    info.SWVersion  = android.os.Build.DISPLAY;
	    info.HWVersion  = RegisterUtils.getSystemProperty("ro.product.hardware", null);
	    // Replaces the release version with a property that defaults to null, so OSVersion becomes
	    // null when the property is missing. OS falls back to the given literal instead.
	    info.OSVersion  = RegisterUtils.getSystemProperty("ro.yunos.version", null);
	    info.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
        readDualSimInfo(context, info);
    } else if (info.Model.equals("Best sonny LT587")) {
        // This model keeps the release version and "Android" as OS, and only its software and
        // hardware versions come from the build display and a property.
        info.SWVersion  = android.os.Build.DISPLAY;
        info.HWVersion  = RegisterUtils.getSystemProperty("ro.product.hardware", null);
        readDualSimInfo(context, info);
    } else if (info.Model.equals("Best sonny LT680") || info.Model.equals("Best sonny LT681")) {
        // These models read their software version from a property instead of the build display,
        // and they use the TelephonyReflector path.
        info.SWVersion  = RegisterUtils.getSystemProperty("ro.build.display.id", null);
        info.HWVersion  = RegisterUtils.getSystemProperty("ro.hardware.version", null);
        info.OSVersion  = RegisterUtils.getSystemProperty("ro.yunos.version", null);
        info.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
        readSimInfo(context, info);
    } else {
        // Only logs; no SIM or version fields are set.
        Logger2.logError("DeviceRegister", "DeviceInfoReaderBestSonny module unknow!!!");
    }
}

/**
 * Each TelephonyReflector call sits in its own try, so a failing call leaves only its own field unset
 * and the later reads still run. The cell location reads are not wrapped. onSlotUpdate runs only
 * for a slot with a non-empty IMSI, after that slot's fields are set.
 */
public void readSimInfo(Context context, DeviceInfo info) {
    // telephonyManager serves the TelephonyReflector calls. The class handle and telephony serve
    // the ReflectUtils cell-location reads.
    TelephonyManager telephonyManager = (TelephonyManager)context
	    .getSystemService(Context.TELEPHONY_SERVICE);

    Class<?> TelephonyManager = ReflectUtils.findClass("android.telephony.TelephonyManager");
    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    int[] subIds;
    int nwType;

    // SIM 1
    try {
        info.IMEI1 = (String)TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getDeviceId", 0);
    } catch (Exception e) {
        e.printStackTrace();
    }

    subIds = TelephonyReflector.getSubIds(0);
    // The slot is skipped when no ids come back or the first id is negative.
    if (subIds != null && subIds[0] >= 0) {
        try {
            // If this call throws, IMSI1 keeps whatever value info already held, and that value
            // decides the check below.
            info.IMSI1 = (String)TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getSubscriberId", subIds[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info.IMSI1 != null && info.IMSI1.length() > 0) {
            try {
                info.ICCID1 = (String)TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getSimSerialNumber", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                info.MSISDN1 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getLine1NumberForSubscriber", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getNetworkOperatorForSubscription is tried with the subscription id, and the
                // second name is passed as the fallback method.
                info.MNC1 = (String)TelephonyReflector.invokeTelephonyMethodWithFallback(telephonyManager, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                nwType = resolveNetworkType(telephonyManager, subIds[0]);
                // Runs after the MNC read, because networkTypeName uses MNC1. A failed MNC read
                // leaves MNC1 at its previous value here.
                info.NCLS1 = networkTypeName(nwType, info.MNC1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read by slot index 0, not by subscription id, and through ReflectUtils rather than
            // TelephonyReflector.
            CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager, "getCellLocation", int.class), telephony, 0);
            info.setCellLoc1(cellLoc);
            // Called last, so onSlotUpdate sees every slot 0 field already set, along with the
            // operator string and the slot index.
            onSlotUpdate(info, info.MNC1, 0);
        }
    }

    // SIM 2
    subIds = TelephonyReflector.getSubIds(1);
    // Slot 2 fetches its ids before reading the IMEI; the IMEI read does not depend on them.
    try {
        info.IMEI2 = (String)TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getDeviceId", 1);
    } catch (Exception e) {
        e.printStackTrace();
    }
    if (subIds != null && subIds[0] >= 0) {
    try {
        // If this throws, the old IMSI2 value decides whether the remaining slot 2 reads run.
        info.IMSI2 = (String)TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getSubscriberId", subIds[0]);
    } catch (Exception e) {
        e.printStackTrace();
    }
        if (info.IMSI2 != null && info.IMSI2.length() > 0) {
            try {
                info.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getSimSerialNumber", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                info.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, "getLine1NumberForSubscriber", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                info.MNC2 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(telephonyManager, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                nwType = resolveNetworkType(telephonyManager, subIds[0]);
                info.NCLS2 = networkTypeName(nwType, info.MNC2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cell location for slot 2 is read by slot index 1.
            CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager, "getCellLocation", int.class), telephony, 1);
            info.setCellLoc2(cellLoc);
            onSlotUpdate(info, info.MNC2, 1);
        }
    }
}

}
