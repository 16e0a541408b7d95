/*
 * Fills a DeviceInfo for a fixed set of phone models from build properties and, for each of two
 * SIM slots, from identifiers and network data read through reflection. read2 sets the fields that
 * do not depend on the model, picks a model group, derives the software and hardware versions,
 * then hands off to one slot reader. readSimInfoWithCells and readSimInfo walk slot 0 and then
 * slot 1 in the same way. They query TelephonyManager by subscription id and a
 * ColorOSTelephonyManager object by slot index, and the first also passes each filled slot to
 * onSlotUpdate. The telephony lookups go through ReflectUtils, so a missing class or method gives
 * null from the lookup.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class OppoDeviceInfoReader extends DeviceInfoReaderBase {
    /**
     * Reads both slots and, unlike readSimInfo, calls onSlotUpdate after each slot whose IMSI is
     * present. A slot with a null or empty IMSI gets only its IMEI and IMSI written; its ICCID,
     * MSISDN, operator, network class and cell location keep their earlier values.
     */
    private void readSimInfoWithCells(Context context, DeviceInfo deviceInfo) {
        Class<?> telephonyManagerClass = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        Class<?> colorOsTelephonyManagerClass = ReflectUtils.findClass("android.telephony.ColorOSTelephonyManager");
        // getDefault must be declared on ColorOSTelephonyManager with a single Context parameter.
        // It is invoked with a null receiver, that is, as a static method, and the object it
        // returns is the one queried for cell locations.
        Method getDefaultColorOsTelephonyManagerFun = ReflectUtils.findMethod(colorOsTelephonyManagerClass, "getDefault", Context.class);
        Object colorOsTelephonyManager = ReflectUtils.invokeMethod(getDefaultColorOsTelephonyManagerFun, null, context);

        // The IMEI is fetched by slot index 0, while every subscriber-based value uses the
        // subscription id that getSubIdOrDefault gives for slot 0.
        int subId = getSubIdOrDefault(0);
        deviceInfo.IMEI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getImei", Integer.TYPE), telephonyManager, 0);
        deviceInfo.IMSI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSubscriberId", Integer.TYPE), telephonyManager, subId);
        // A null or empty IMSI is treated as no SIM in slot 0; the rest of slot 0 is skipped, but
        // slot 1 is still read.
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimSerialNumber", Integer.TYPE), telephonyManager, subId);
            deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getLine1NumberForSubscriber", Integer.TYPE), telephonyManager, subId);
            deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimOperator", Integer.TYPE), telephonyManager, subId);
            int dnType = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
            // Zero is TelephonyManager's unknown network type, so in that case the voice network
            // type is used instead.
            if (dnType == 0) {
                dnType = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getVoiceNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
            }
            // The network class is derived from the type together with the operator code read
            // above, so MNC1 must be set before this call.
            deviceInfo.NCLS1 = networkTypeName(dnType, deviceInfo.MNC1);
            // getCellLocation is looked up with getDeclaredMethod on the runtime class of the
            // ColorOS object, so it must be declared on that exact class. It is called with the
            // slot index, not the subscription id.
            deviceInfo.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(colorOsTelephonyManager.getClass(), "getCellLocation", Integer.TYPE), colorOsTelephonyManager, Integer.valueOf(0)));
            // Called last so that deviceInfo already holds every slot-0 field when onSlotUpdate
            // receives it.
            onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
        }
        // Slot 1 repeats the same sequence with slot index 1 and its own subscription id.
        subId = getSubIdOrDefault(1);
        deviceInfo.IMEI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getImei", Integer.TYPE), telephonyManager, 1);
        deviceInfo.IMSI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSubscriberId", Integer.TYPE), telephonyManager, subId);
        // With no IMSI in slot 1 the method ends here, so IMEI2 and IMSI2 are the only slot-1
        // values written.
        if (deviceInfo.IMSI2 == null || deviceInfo.IMSI2.length() <= 0) {
            return;
        }
        deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimSerialNumber", Integer.TYPE), telephonyManager, subId);
        deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getLine1NumberForSubscriber", Integer.TYPE), telephonyManager, subId);
        deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimOperator", Integer.TYPE), telephonyManager, subId);
        int dnType2 = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
        if (dnType2 == 0) {
            dnType2 = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getVoiceNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
        }
        deviceInfo.NCLS2 = networkTypeName(dnType2, deviceInfo.MNC2);
        deviceInfo.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(colorOsTelephonyManager.getClass(), "getCellLocation", Integer.TYPE), colorOsTelephonyManager, Integer.valueOf(1)));
        onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
    }

    /**
     * Same two-slot walk as readSimInfoWithCells, without the onSlotUpdate calls; read2 uses it
     * for its third model group.
     */
    private void readSimInfo(Context context, DeviceInfo deviceInfo) {
        Class<?> telephonyManagerClass = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        Class<?> colorOsTelephonyManagerClass = ReflectUtils.findClass("android.telephony.ColorOSTelephonyManager");
        Method getDefaultColorOsTelephonyManagerFun = ReflectUtils.findMethod(colorOsTelephonyManagerClass, "getDefault", Context.class);
        Object colorOsTelephonyManager = ReflectUtils.invokeMethod(getDefaultColorOsTelephonyManagerFun, null, context);

        int subId = getSubIdOrDefault(0);
        deviceInfo.IMEI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getImei", Integer.TYPE), telephonyManager, 0);
        deviceInfo.IMSI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSubscriberId", Integer.TYPE), telephonyManager, subId);
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimSerialNumber", Integer.TYPE), telephonyManager, subId);
            deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getLine1NumberForSubscriber", Integer.TYPE), telephonyManager, subId);
            deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimOperator", Integer.TYPE), telephonyManager, subId);
            int dnType = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
            if (dnType == 0) {
                dnType = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getVoiceNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
            }
            deviceInfo.NCLS1 = networkTypeName(dnType, deviceInfo.MNC1);
            deviceInfo.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(colorOsTelephonyManager.getClass(), "getCellLocation", Integer.TYPE), colorOsTelephonyManager, Integer.valueOf(0)));
        }
        subId = getSubIdOrDefault(1);
        deviceInfo.IMEI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getImei", Integer.TYPE), telephonyManager, 1);
        deviceInfo.IMSI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSubscriberId", Integer.TYPE), telephonyManager, subId);
        if (deviceInfo.IMSI2 == null || deviceInfo.IMSI2.length() <= 0) {
            return;
        }
        deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimSerialNumber", Integer.TYPE), telephonyManager, subId);
        deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getLine1NumberForSubscriber", Integer.TYPE), telephonyManager, subId);
        deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getSimOperator", Integer.TYPE), telephonyManager, subId);
        int dnType2 = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
        if (dnType2 == 0) {
            dnType2 = ((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, "getVoiceNetworkType", Integer.TYPE), telephonyManager, subId)).intValue();
        }
        deviceInfo.NCLS2 = networkTypeName(dnType2, deviceInfo.MNC2);
        deviceInfo.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(colorOsTelephonyManager.getClass(), "getCellLocation", Integer.TYPE), colorOsTelephonyManager, Integer.valueOf(1)));
    }

    @Override
    public void read2(Context context, DeviceInfo deviceInfo) {
        deviceInfo.Model = Build.MODEL;
        // The manufacturer is looked up in the static table by the exact Build.MODEL string.
        deviceInfo.Manuf = ManufacturerTable.manufacture.get(deviceInfo.Model);
        deviceInfo.OS = "Android";
        deviceInfo.OSVersion = Build.VERSION.RELEASE;
        // Models are matched by exact, case-sensitive equality. The three groups differ only in
        // which SIM reader they end with. Any other model gets no version or SIM data, only an
        // error log.
        if (deviceInfo.Model.equals("OPPO A37m") || deviceInfo.Model.equals("OPPO A59m") || deviceInfo.Model.equals("OPPO A59s") || deviceInfo.Model.equals("OPPO R9m")) {
            // The build display id is split on underscores, and its second token becomes
            // HWVersion. For an id such as ABC_11_170621 the split gives three parts and HWVersion
            // is 11. An id without an underscore gives one part, and HWVersion is left unchanged.
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            String[] swversions = deviceInfo.SWVersion.split("_");
            if (swversions.length > 1) {
                deviceInfo.HWVersion = swversions[1];
            }
            // The first group uses collectSimInfoSafe from the base class instead of the local
            // readers.
            collectSimInfoSafe(context, deviceInfo);
        } else if (deviceInfo.Model.equals("OPPO R11") || deviceInfo.Model.equals("OPPO R11 Plus") || deviceInfo.Model.equals("OPPO R11 Plusk") || deviceInfo.Model.equals("OPPO A77")) {
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            String[] swversions2 = deviceInfo.SWVersion.split("_");
            if (swversions2.length > 1) {
                deviceInfo.HWVersion = swversions2[1];
            }
            // Only this group also reports each filled slot through onSlotUpdate.
            readSimInfoWithCells(context, deviceInfo);
        } else if (deviceInfo.Model.equals("OPPO A57") || deviceInfo.Model.equals("OPPO R9s") || deviceInfo.Model.equals("OPPO R9s Plus") || deviceInfo.Model.equals("OPPO R9sk")) {
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            String[] swversions3 = deviceInfo.SWVersion.split("_");
            if (swversions3.length > 1) {
                deviceInfo.HWVersion = swversions3[1];
            }
            readSimInfo(context, deviceInfo);
        } else {
            // With Logger2.remoteLogEnabled set, this message is also posted remotely.
            Logger2.logError("DeviceRegister", "DeviceInfoReaderOPPO module unknow!!!");
        }
    }
}
