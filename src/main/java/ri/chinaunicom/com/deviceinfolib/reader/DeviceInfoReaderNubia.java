/*
 * Fills a DeviceInfo for one phone model. read2 always sets model, manufacturer, OS name and OS
 * release. Only when the model string matches exactly does it add a hardware version from a sysfs
 * file, a software version from a system property, and per-slot SIM and cell data. SIM data comes
 * from a vendor telephony manager class built by reflection, with each slot index first mapped to
 * a subscription id through readSubId. Exceptions are caught and logged through Logger2, so fields
 * not yet assigned when a call fails keep their earlier values.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

@SuppressLint("DefaultLocale")
public class DeviceInfoReaderNubia extends DeviceInfoReaderBase {
    /**
     * Tag passed to every Logger2 call in this class.
     */
    private final static String TAG = "DeviceInfoReaderNubia";

    /**
     * Returns the first line of the pcb_version sysfs file, or null if the file cannot be opened
     * or read, or is empty, since readLine returns null at end of file.
     */
    private String readPcbVersion(final Context ctx) {
        String pcb = null;
        File pcbVer = new File("/sys/nubia_hw_version/pcb_version");

        // Declared outside the try so the finally block can still close the reader when readLine
        // throws after the file was opened.
        BufferedReader rd = null;

        try {
            rd = new BufferedReader(new FileReader(pcbVer));
            pcb = rd.readLine();
            rd.close();
        } catch (IOException e) {
            Logger2.logError(TAG, e.getMessage());
        } finally {
            // rd stays null when the FileReader constructor throws, for example on a missing file,
            // so there is nothing to close.
            if (rd != null) {
                try {
                    rd.close();
                } catch (IOException e) {
                    Logger2.logError(TAG, e.getMessage());
                }
            }
        }

        return pcb;
    }

    // Reads both SIM slots through Nubia's telephony manager via reflection.
    private void readSimInfo(final Context ctx, DeviceInfo deviceInfo) {
        try {
            final Class<?> cls = ReflectUtils.findClass("cn.nubia.telframeadapter.common.NBTelephonyManager");
            // The vendor class is constructed with the Context; if the class or constructor is
            // absent, the outer catch logs the error and no SIM field is set.
            final Object nbTelephonyManager = cls.getConstructor(Context.class).newInstance(ctx);

            // getDeviceId takes the slot index, while the other getters below take the
            // subscription id that this call returns.
            int subId = readSubId(0);
            int slotId = 0;

            // These two method handles are looked up once and reused for slot 1.
            final Method getDeviceId = ReflectUtils.findMethod(cls, "getDeviceId", int.class);
            deviceInfo.IMEI1 = (String) ReflectUtils.invokeMethod(getDeviceId, nbTelephonyManager, slotId);
            final Method getSubscriberId = ReflectUtils.findMethod(cls, "getSubscriberId", int.class);
            deviceInfo.IMSI1 = (String) ReflectUtils.invokeMethod(getSubscriberId, nbTelephonyManager, subId);
            // An empty or null IMSI is taken as no SIM in the slot, so ICCID, number, operator,
            // network type and cell location are only read when an IMSI exists.
            if (deviceInfo.IMSI1 == null || deviceInfo.IMSI1.length() <= 0) {
            } else {
                final Method getSimSerialNumber = ReflectUtils.findMethod(cls, "getSimSerialNumber", int.class);
                deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(getSimSerialNumber, nbTelephonyManager, subId);
                final Method getLine1Number = ReflectUtils.findMethod(cls, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(getLine1Number, nbTelephonyManager, subId);
                final Method getNetworkOperator = ReflectUtils.findMethod(cls, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(getNetworkOperator, nbTelephonyManager, subId);
                final Method getNetworkType = ReflectUtils.findMethod(cls, "getNetworkType", int.class);
                // The cast unboxes the reflective result, so a null result throws into the outer
                // catch and slot 1 is then skipped as well.
                int network = (int) ReflectUtils.invokeMethod(getNetworkType, nbTelephonyManager, subId);
                deviceInfo.NCLS1 = networkTypeName(network, deviceInfo.MNC1);

                // Nested try so a failure reading LAC or CID loses only this slot's cell location
                // and its onSlotUpdate call, not slot 1.
                try {
                    final Method getLAC = ReflectUtils.findMethod(cls, "getLAC", int.class);
                    deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getLAC, nbTelephonyManager, subId));
                    final Method getCellId = ReflectUtils.findMethod(cls, "getCID", int.class);
                    deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getCellId, nbTelephonyManager, subId));

                    // Reached only after both LAC and CID were read, and passes this slot's
                    // operator string with slot index 0.
                    onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
                } catch (Exception e) {
                    Logger2.logError(TAG, e.getMessage());
                }
            }

            // Slot 1 repeats the slot 0 sequence and writes the fields ending in 2.
            subId = readSubId(1);
            slotId = 1;

            deviceInfo.IMEI2 = (String) ReflectUtils.invokeMethod(getDeviceId, nbTelephonyManager, slotId);
            deviceInfo.IMSI2 = (String) ReflectUtils.invokeMethod(getSubscriberId, nbTelephonyManager, subId);
            if (deviceInfo.IMSI2 == null || deviceInfo.IMSI2.length() <= 0) {
            } else {
                // Looked up again because the slot 0 handles were local to its block.
                final Method getSimSerialNumber = ReflectUtils.findMethod(cls, "getSimSerialNumber", int.class);
                deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(getSimSerialNumber, nbTelephonyManager, subId);
                final Method getLine1Number = ReflectUtils.findMethod(cls, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(getLine1Number, nbTelephonyManager, subId);
                final Method getNetworkOperator = ReflectUtils.findMethod(cls, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(getNetworkOperator, nbTelephonyManager, subId);
                final Method getNetworkType = ReflectUtils.findMethod(cls, "getNetworkType", int.class);
                int network = (int) ReflectUtils.invokeMethod(getNetworkType, nbTelephonyManager, subId);
                deviceInfo.NCLS2 = networkTypeName(network, deviceInfo.MNC2);

                try {
                    final Method getLAC = ReflectUtils.findMethod(cls, "getLAC", int.class);
                    deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getLAC, nbTelephonyManager, subId));
                    final Method getCellId = ReflectUtils.findMethod(cls, "getCID", int.class);
                    deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getCellId, nbTelephonyManager, subId));

                    onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
                } catch (Exception e) {
                    Logger2.logError(TAG, e.getMessage());
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e.getMessage());
        }
    }

    // Maps a SIM slot index to its subscription id through the hidden SubscriptionManager.getSubId.
    private int readSubId(int slotId)
    {
        // Reflection is used because getSubId is a hidden API.
        final Class<?> cls = ReflectUtils.findClass("android.telephony.SubscriptionManager");

        final Method getSubscriptionId = ReflectUtils.findMethod(cls, "getSubId", int.class);
        // getSubId is static, so the receiver is null; it returns an array of ids for the slot.
        final int[] id = (int[]) ReflectUtils.invokeMethod(getSubscriptionId, null,slotId);

        // A slot with no subscription yields INVALID_SUBSCRIPTION_ID. Otherwise the first id is
        // used, so a result of [3] returns 3.
        if (id == null || id.length == 0) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        return id[0];
    }

    @Override
    public void read2(final Context ctx, DeviceInfo deviceInfo) {
        deviceInfo.Model = android.os.Build.MODEL;
        deviceInfo.Manuf = ManufacturerTable.manufacture.get(deviceInfo.Model);
        deviceInfo.OS = "Android";
        deviceInfo.OSVersion = android.os.Build.VERSION.RELEASE;

        // Every other model keeps only the four basic fields and logs an error.
        if (deviceInfo.Model.equals("NX607J")) {
            deviceInfo.HWVersion = readPcbVersion(ctx);
            // Passing null as the default leaves SWVersion null when the property is not set.
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            readSimInfo(ctx, deviceInfo);
        } else {
            Logger2.logError(TAG, "DeviceInfoReaderNubia model unknow!!!");
        }
    }
}
