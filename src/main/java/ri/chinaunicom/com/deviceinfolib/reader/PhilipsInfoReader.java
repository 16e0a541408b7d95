/*
 * Fills a DeviceInfo for one recognised model, E266W. The hardware version comes from a system
 * property and the software version from Build.DISPLAY, then both SIM slots are read through
 * reflective TelephonyManager calls. Each slot's IMEI is always read by slot index. The other SIM
 * fields need two conditions: SubscriptionManager must report the slot's subscription id valid,
 * and the IMSI must be non-empty. isSubscriptionValid wraps the reflective validity check so that
 * any lookup failure counts as invalid.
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

public class PhilipsInfoReader extends DeviceInfoReaderBase {
    @Override
    public void read2(Context context, DeviceInfo info) {
        // setup SystemProperty
        info.Model = Build.MODEL;
        info.Manuf = ManufacturerTable.manufacture.get(info.Model);
        info.OS = "Android";
        info.OSVersion = Build.VERSION.RELEASE;
        // Exact, case-sensitive match; any other model keeps only the defaults above and is
        // logged.
        if (info.Model.equals("E266W")) {
            // philips E266W target
            info.HWVersion = RegisterUtils.getSystemProperty("ro.custom.hw.version", "MBV1.0");
            info.SWVersion = Build.DISPLAY;

            // get SIM info
            readDualSimInfo(context, info);
        } else {
            Logger2.logError("DeviceRegister", "DeviceInfoReaderPHILIPS module unknow!!!");
        }
    }

    /**
     * Methods are looked up on TelephonyManager.class directly. Slot 0 is read before slot 1,
     * writing the fields that end in 1 and 2.
     */
    private void readDualSimInfo(Context context, DeviceInfo info) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int subIdSlot0 = getSubIdOrDefault(0);
        // Checked before any subscriber call, so an invalid id skips the IMSI and everything after
        // it for this slot.
        boolean isSlot0validsub = isSubscriptionValid(subIdSlot0);

        Method slot0_getDeviceId = ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId", int.class);
        // getDeviceId receives the slot index 0, not the subscription id, and runs whether or not
        // the subscription is valid.
        info.IMEI1 = (String) ReflectUtils.invokeMethod(slot0_getDeviceId, telMgr, 0);

        if (isSlot0validsub) {
            Method slot0_getSubscriberId = ReflectUtils.findMethod(TelephonyManager.class, "getSubscriberId", int.class);
            info.IMSI1 = (String) ReflectUtils.invokeMethod(slot0_getSubscriberId, telMgr, subIdSlot0);
            if (info.IMSI1 != null && info.IMSI1.length() > 0) {

                Method slot0_getSimSerialNumber = ReflectUtils.findMethod(TelephonyManager.class, "getSimSerialNumber", int.class);
                info.ICCID1 = (String) ReflectUtils.invokeMethod(slot0_getSimSerialNumber, telMgr, subIdSlot0);

                Method slot0_getLine1NumberForSubscriber = ReflectUtils.findMethod(TelephonyManager.class, "getLine1NumberForSubscriber", int.class);
                info.MSISDN1 = (String) ReflectUtils.invokeMethod(slot0_getLine1NumberForSubscriber, telMgr, subIdSlot0);

                Method slot0_getNetworkOperatorForSubscription = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkOperatorForSubscription", int.class);
                // The operator is looked up by subscription id, while the cell location below uses
                // the slot index.
                info.MNC1 = (String) ReflectUtils.invokeMethod(slot0_getNetworkOperatorForSubscription, telMgr, subIdSlot0);

                Method slot0_getNetworkType = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
                int nclstype = (int) ReflectUtils.invokeMethod(slot0_getNetworkType, telMgr, subIdSlot0);
                // 0 is NETWORK_TYPE_UNKNOWN, so the voice network type is used instead; for
                // example, data 0 and voice 13 give 13.
                if (nclstype == 0) {
                    Method slot0_getVoiceNetworkType = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                    nclstype = (int) ReflectUtils.invokeMethod(slot0_getVoiceNetworkType, telMgr, subIdSlot0);
                }
                info.NCLS1 = networkTypeName(nclstype, info.MNC1);

                Method slot0_getCellLocationForPhone = ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class);
                info.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(slot0_getCellLocationForPhone, telMgr, 0));
            }
        }

        int subIdSlot1 = getSubIdOrDefault(1);
        boolean isSlot1validsub = isSubscriptionValid(subIdSlot1);
        Method slot1_getDeviceId = ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId", int.class);
        info.IMEI2 = (String) ReflectUtils.invokeMethod(slot1_getDeviceId, telMgr, 1);
        if (isSlot1validsub) {
            Method slot1_getSubscriberId = ReflectUtils.findMethod(TelephonyManager.class, "getSubscriberId", int.class);
            info.IMSI2 = (String) ReflectUtils.invokeMethod(slot1_getSubscriberId, telMgr, subIdSlot1);
            if (info.IMSI2 != null && info.IMSI2.length() > 0) {
                Method slot1_getSimSerialNumber = ReflectUtils.findMethod(TelephonyManager.class, "getSimSerialNumber", int.class);
                info.ICCID2 = (String) ReflectUtils.invokeMethod(slot1_getSimSerialNumber, telMgr, subIdSlot1);

                Method slot1_getLine1NumberForSubscriber = ReflectUtils.findMethod(TelephonyManager.class, "getLine1NumberForSubscriber", int.class);
                info.MSISDN2 = (String) ReflectUtils.invokeMethod(slot1_getLine1NumberForSubscriber, telMgr, subIdSlot1);

                Method slot1_getNetworkOperatorForSubscription = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkOperatorForSubscription", int.class);
                info.MNC2 = (String) ReflectUtils.invokeMethod(slot1_getNetworkOperatorForSubscription, telMgr, subIdSlot1);

                Method slot1_getNetworkType = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
                int nclstype = (int) ReflectUtils.invokeMethod(slot1_getNetworkType, telMgr, subIdSlot1);
                if (nclstype == 0) {
                    Method slot1_getVoiceNetworkType = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                    nclstype = (int) ReflectUtils.invokeMethod(slot1_getVoiceNetworkType, telMgr, subIdSlot1);
                }
                info.NCLS2 = networkTypeName(nclstype, info.MNC2);

                Method slot1_getCellLocationForPhone = ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class);
                info.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(slot1_getCellLocationForPhone, telMgr, 1));
            }
        }
    }

    /**
     * Calls the static SubscriptionManager.isValidSubscriptionId by reflection, and because the
     * method is static, the Class object passed to invoke as receiver is ignored. Any exception,
     * such as the method being absent, is printed and reported as false. Otherwise the returned
     * Boolean is unboxed.
     */
    private boolean isSubscriptionValid(int id) {
        Class<?> subMgrCls = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Object result = null;
        try {
            Method temp = subMgrCls.getMethod("isValidSubscriptionId", int.class);
            temp.setAccessible(true);
            result = temp.invoke(subMgrCls, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return (Boolean) result;
    }
}
