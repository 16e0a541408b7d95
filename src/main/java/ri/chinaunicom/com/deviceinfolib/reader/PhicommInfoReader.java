/*
 * Fills a DeviceInfo for several handset models. The exact model string decides where the OS name,
 * OS version, hardware version and software version come from, and which of two dual-SIM readers
 * runs. The common defaults are set first, so each model branch only overrides them. Both SIM
 * readers walk slot 0 and then slot 1, calling int-taking TelephonyManager methods through
 * reflection. The IMEI is requested by slot index, while subscriber queries use the id from
 * getSubIdOrDefault. A slot's remaining SIM fields are read only when its IMSI is non-empty, so an
 * empty slot leaves them as they were.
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

public class PhicommInfoReader extends DeviceInfoReaderBase {
    @Override
    public void read2(Context context, DeviceInfo info) {
        // setup SystemProperty
        info.Model = Build.MODEL;
        // Keyed by the exact Build.MODEL string, the same value that the branches below compare
        // against.
        info.Manuf = ManufacturerTable.manufacture.get(info.Model);
        // "Android" and the platform release are defaults: the C832Lw and YunOS branches replace
        // them, and an unrecognised model keeps them.
        info.OS = "Android";
        info.OSVersion = Build.VERSION.RELEASE;
        // Matching is exact and case-sensitive, so for example "c832lw" would fall through to the
        // error branch.
        if (info.Model.equals("C832Lw")) {
            try {
                // OS_NAME is not a field of the standard Build class, so it is looked up by name;
                // getField finds public fields only, and get(null) reads it as a static. If it is
                // missing, the catch sets OS to null, replacing the "Android" default rather than
                // keeping it.
                info.OS = (String) Build.class.getField("OS_NAME").get(null);
            } catch (Exception e) {
                e.printStackTrace();
                info.OS = null;
            }

            try {
                // Each vendor field has its own try, so one missing field does not stop the others
                // from being read.
                info.OSVersion = (String) Build.class.getField("OS_VERSION").get(null);
            } catch (Exception e) {
                e.printStackTrace();
                info.OSVersion = null;
            }

            try {
                info.HWVersion = (String) Build.class.getField("HARDWARE_VERSION_DISPLAY").get(null);
            } catch (Exception e) {
                e.printStackTrace();
                info.HWVersion = null;
            }

            try {
                // Unlike the three reads above, a failure here is swallowed without printing a
                // stack trace.
                info.SWVersion = (String) Build.class.getField("OUTER_VERSION_DISPLAY").get(null);
            } catch (Exception e) {
                info.SWVersion = null;
            }

            // get sim info
            readDualSimInfoLegacy(context, info);
        } else if (info.Model.equals("PHICOMM E1030")) {
            // Properties are read by key with the second argument as the fallback, so these fields
            // can end up null while OS falls back to "YunOS".
            info.SWVersion = RegisterUtils.getSystemProperty("ro.internal.version", null);
            info.HWVersion = RegisterUtils.getSystemProperty("ro.build.display.hw.version", null);
            info.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
            info.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");

            // get sim info
            readDualSimInfo(context, info);
        } else if (info.Model.equals("C1230L") || info.Model.equals("C1530L")
                || info.Model.equals("C1330")) {
            // Same as the E1030 branch except for the software and hardware version keys, and
            // these models use the legacy SIM reader.
            info.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.soft", null);
            info.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version", null);
            info.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
            info.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");

            // get sim info
            readDualSimInfoLegacy(context, info);
        } else {
            // Only the defaults above stay set; no SIM fields are read for an unrecognised model.
            Logger2.logError("DeviceRegister", "DeviceInfoReaderPHICOMM module unknow!!!");
        }
    }

    /**
     * Newer dual-SIM path, used for the E1030. It differs from readDualSimInfoLegacy in three
     * ways. The operator comes from getNetworkOperatorForPhone by slot index. The network type
     * tries getNetworkType before the voice type. onSlotUpdate is called for each slot whose IMSI
     * is present.
     */
    private void readDualSimInfo(Context context, DeviceInfo info) {
        // collect TelephonyManager info
        Class<?> telMgrCls = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Subscription id for slot 0, used for subscriber-scoped calls. getImei,
        // getNetworkOperatorForPhone and getCellLocation below receive the raw slot index 0
        // instead.
        int subIdSlot0 = getSubIdOrDefault(0);

        Method slot0_getImei = ReflectUtils.findMethod(telMgrCls, "getImei", int.class);
        info.IMEI1 = (String) ReflectUtils.invokeMethod(slot0_getImei, telMgr, 0);

        Method slot0_getSubscriberId = ReflectUtils.findMethod(telMgrCls, "getSubscriberId", int.class);
        info.IMSI1 = (String) ReflectUtils.invokeMethod(slot0_getSubscriberId, telMgr, subIdSlot0);
        // The IMSI serves as the SIM-present check: a null or empty value skips ICCID, number,
        // operator, network type, cell location and onSlotUpdate for this slot.
        if (info.IMSI1 != null && info.IMSI1.length() > 0) {
            Method slot0_getSimSerialNumber = ReflectUtils.findMethod(telMgrCls, "getSimSerialNumber", int.class);
            info.ICCID1 = (String) ReflectUtils.invokeMethod(slot0_getSimSerialNumber, telMgr, subIdSlot0);

            Method slot0_getLine1NumberForSubscriber = ReflectUtils.findMethod(telMgrCls, "getLine1NumberForSubscriber", int.class);
            info.MSISDN1 = (String) ReflectUtils.invokeMethod(slot0_getLine1NumberForSubscriber, telMgr, subIdSlot0);

            Method slot0_getNetworkOperatorForPhone = ReflectUtils.findMethod(telMgrCls, "getNetworkOperatorForPhone", int.class);
            info.MNC1 = (String) ReflectUtils.invokeMethod(slot0_getNetworkOperatorForPhone, telMgr, 0);

            Method slot0_getNetworkType = ReflectUtils.findMethod(telMgrCls, "getNetworkType", int.class);
            int nclstype = (int) ReflectUtils.invokeMethod(slot0_getNetworkType, telMgr, subIdSlot0);
            // 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN, so the voice network type is tried
            // instead; for example, a data type of 0 and a voice type of 13 give nclstype 13.
            if (nclstype == 0) {
                Method slot0_getVoiceNetworkType = ReflectUtils.findMethod(telMgrCls, "getVoiceNetworkType", int.class);
                nclstype = (int) ReflectUtils.invokeMethod(slot0_getVoiceNetworkType, telMgr, subIdSlot0);
            }
            // The name is derived from both the type code and the operator string, so MNC1 must
            // already be set here.
            info.NCLS1 = networkTypeName(nclstype, info.MNC1);

            Method slot0_getCellLocation = ReflectUtils.findMethod(telMgrCls, "getCellLocation", int.class);
            info.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(slot0_getCellLocation, telMgr, 0));

            // Runs only after all slot-0 fields are filled, and receives the operator and the slot
            // index.
            onSlotUpdate(info, info.MNC1, 0);
        }

        // Slot 1 repeats the slot-0 sequence with index 1 and its own subscription id, writing the
        // fields that end in 2.
        int subIdSlot1 = getSubIdOrDefault(1);

        Method slot1_getImei = ReflectUtils.findMethod(telMgrCls, "getImei", int.class);
        info.IMEI2 = (String) ReflectUtils.invokeMethod(slot1_getImei, telMgr, 1);

        Method slot1_getSubscriberId = ReflectUtils.findMethod(telMgrCls, "getSubscriberId", int.class);
        info.IMSI2 = (String) ReflectUtils.invokeMethod(slot1_getSubscriberId, telMgr, subIdSlot1);
        if (info.IMSI2 != null && info.IMSI2.length() > 0) {
            Method slot1_getSimSerialNumber = ReflectUtils.findMethod(telMgrCls, "getSimSerialNumber", int.class);
            info.ICCID2 = (String) ReflectUtils.invokeMethod(slot1_getSimSerialNumber, telMgr, subIdSlot1);

            Method slot1_getLine1NumberForSubscriber = ReflectUtils.findMethod(telMgrCls, "getLine1NumberForSubscriber", int.class);
            info.MSISDN2 = (String) ReflectUtils.invokeMethod(slot1_getLine1NumberForSubscriber, telMgr, subIdSlot1);

            // Like slot 0, slot 1 reads the network operator here.
            Method slot1_getNetworkOperatorForPhone = ReflectUtils.findMethod(telMgrCls, "getNetworkOperatorForPhone", int.class);
            info.MNC2 = (String) ReflectUtils.invokeMethod(slot1_getNetworkOperatorForPhone, telMgr, 1);

            Method slot1_getNetworkType = ReflectUtils.findMethod(telMgrCls, "getNetworkType", int.class);
            int nclstype = (int) ReflectUtils.invokeMethod(slot1_getNetworkType, telMgr, subIdSlot1);
            if (nclstype == 0) {
                Method slot1_getVoiceNetworkType = ReflectUtils.findMethod(telMgrCls, "getVoiceNetworkType", int.class);
                nclstype = (int) ReflectUtils.invokeMethod(slot1_getVoiceNetworkType, telMgr, subIdSlot1);
            }
            info.NCLS2 = networkTypeName(nclstype, info.MNC2);

            Method slot1_getCellLocation = ReflectUtils.findMethod(telMgrCls, "getCellLocation", int.class);
            info.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(slot1_getCellLocation, telMgr, 1));

            onSlotUpdate(info, info.MNC2, 1);
        }
    }

    /**
     * Legacy dual-SIM path, used for the C832Lw and the C1230L, C1530L and C1330. It keeps the
     * same slot order and IMSI gate as readDualSimInfo, but reads the SIM operator by subscription
     * id and always uses the voice network type. onSlotUpdate is never called here.
     */
    private void readDualSimInfoLegacy(Context context, DeviceInfo info) {
        // collect TelephonyManager info
        Class<?> telMgrCls = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int subIdSlot0 = getSubIdOrDefault(0);

        Method slot0_getImei = ReflectUtils.findMethod(telMgrCls, "getImei", int.class);
        info.IMEI1 = (String) ReflectUtils.invokeMethod(slot0_getImei, telMgr, 0);

        Method slot0_getSubscriberId = ReflectUtils.findMethod(telMgrCls, "getSubscriberId", int.class);
        info.IMSI1 = (String) ReflectUtils.invokeMethod(slot0_getSubscriberId, telMgr, subIdSlot0);
        if (info.IMSI1 != null && info.IMSI1.length() > 0) {
            Method slot0_getSimSerialNumber = ReflectUtils.findMethod(telMgrCls, "getSimSerialNumber", int.class);
            info.ICCID1 = (String) ReflectUtils.invokeMethod(slot0_getSimSerialNumber, telMgr, subIdSlot0);

            Method slot0_getLine1NumberForSubscriber = ReflectUtils.findMethod(telMgrCls, "getLine1NumberForSubscriber", int.class);
            info.MSISDN1 = (String) ReflectUtils.invokeMethod(slot0_getLine1NumberForSubscriber, telMgr, subIdSlot0);

            Method slot0_getSimOperator = ReflectUtils.findMethod(telMgrCls, "getSimOperator", int.class);
            // getSimOperator takes the subscription id here, whereas readDualSimInfo passes the
            // slot index to getNetworkOperatorForPhone.
            info.MNC1 = (String) ReflectUtils.invokeMethod(slot0_getSimOperator, telMgr, subIdSlot0);

            Method slot0_getVoiceNetworkType = ReflectUtils.findMethod(telMgrCls, "getVoiceNetworkType", int.class);
            // Only the voice network type is consulted, so a 0 result goes to networkTypeName
            // unchanged.
            int nclstype = (int) ReflectUtils.invokeMethod(slot0_getVoiceNetworkType, telMgr, subIdSlot0);
            info.NCLS1 = networkTypeName(nclstype, info.MNC1);

            Method slot0_getCellLocation = ReflectUtils.findMethod(telMgrCls, "getCellLocation", int.class);
            info.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(slot0_getCellLocation, telMgr, 0));
        }

        int subIdSlot1 = getSubIdOrDefault(1);

        Method slot1_getImei = ReflectUtils.findMethod(telMgrCls, "getImei", int.class);
        info.IMEI2 = (String) ReflectUtils.invokeMethod(slot1_getImei, telMgr, 1);

        Method slot1_getSubscriberId = ReflectUtils.findMethod(telMgrCls, "getSubscriberId", int.class);
        info.IMSI2 = (String) ReflectUtils.invokeMethod(slot1_getSubscriberId, telMgr, subIdSlot1);
        if (info.IMSI2 != null && info.IMSI2.length() > 0) {
            Method slot1_getSimSerialNumber = ReflectUtils.findMethod(telMgrCls, "getSimSerialNumber", int.class);
            info.ICCID2 = (String) ReflectUtils.invokeMethod(slot1_getSimSerialNumber, telMgr, subIdSlot1);

            Method slot1_getLine1NumberForSubscriber = ReflectUtils.findMethod(telMgrCls, "getLine1NumberForSubscriber", int.class);
            info.MSISDN2 = (String) ReflectUtils.invokeMethod(slot1_getLine1NumberForSubscriber, telMgr, subIdSlot1);

            Method slot1_getSimOperator = ReflectUtils.findMethod(telMgrCls, "getSimOperator", int.class);
            info.MNC2 = (String) ReflectUtils.invokeMethod(slot1_getSimOperator, telMgr, subIdSlot1);

            Method slot1_getVoiceNetworkType = ReflectUtils.findMethod(telMgrCls, "getVoiceNetworkType", int.class);
            int nclstype = (int) ReflectUtils.invokeMethod(slot1_getVoiceNetworkType, telMgr, subIdSlot1);
            info.NCLS2 = networkTypeName(nclstype, info.MNC2);

            Method slot1_getCellLocation = ReflectUtils.findMethod(telMgrCls, "getCellLocation", int.class);
            info.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(slot1_getCellLocation, telMgr, 1));
        }
    }
}
