/*
 * Fills a DeviceInfo with build, OS and per-SIM telephony values for a fixed set of model strings,
 * reading SIM data through telephony methods looked up by reflection. read2 sets the common build
 * fields, then picks one of three SIM readers by exact model match: readMSimInfo uses the
 * MSimTelephonyManager class, while readDualSimFull and readDualSimBasic use int-parameter
 * overloads on TelephonyManager. Each reader handles slot 0 and then slot 1. For each slot it
 * reads the IMEI and IMSI fields, and reads the rest of that slot only when its IMSI is non-empty.
 * readDualSimFull differs from readDualSimBasic only in calling onSlotUpdate after each populated
 * slot.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.MemoryUtils;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class KingsunDeviceInfoReader extends DeviceInfoReaderBase {
    /**
     * Model is compared with equals against exact strings, so any case or suffix difference falls
     * into the unknown branch.
     */
    @Override
    public void read2(Context context, DeviceInfo deviceInfo) {
        deviceInfo.Model = Build.MODEL;
        // The lookup uses the raw Build.MODEL, before the F9 branch appends its suffix, so the
        // table is keyed by the bare model string.
        deviceInfo.Manuf = ManufacturerTable.manufacture.get(deviceInfo.Model);
        deviceInfo.OS = "Android";
        deviceInfo.OSVersion = Build.VERSION.RELEASE;
        if (deviceInfo.Model.equals("KINGSUN-F2")) {
            // F2 reads its version from the ro.build.display.id system property rather than
            // Build.DISPLAY, with null passed as the fallback value.
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            deviceInfo.SWVersion = deviceInfo.SWVersion.trim();
            deviceInfo.HWVersion = "1.0.0";
            // F2 is the only model read through the MSim path.
            readMSimInfo(context, deviceInfo);
        } else if (deviceInfo.Model.equals("KINGSUN-F9")) {
            deviceInfo.SWVersion = Build.DISPLAY;
            deviceInfo.HWVersion = "1.0.0";
            // Model is rewritten only after the branch test and the Manuf lookup have used the
            // bare name. The result has the form KINGSUN-F9_<total storage>_<total memory>, joined
            // by underscores in that order.
            deviceInfo.Model = deviceInfo.Model + "_" + MemoryUtils.getTotalStorage() + "_" + MemoryUtils.getTotalMemory();
            // Only F9 uses the reader that reports each populated slot through onSlotUpdate.
            readDualSimFull(context, deviceInfo);
        } else if (deviceInfo.Model.equals("KINGSUN-F4")) {
            deviceInfo.SWVersion = Build.DISPLAY;
            deviceInfo.HWVersion = "1.0.0";
            readDualSimBasic(context, deviceInfo);
        } else if (deviceInfo.Model.equals("KINGSUN-F7") || deviceInfo.Model.equals("KINGSUN-F8")) {
            deviceInfo.SWVersion = Build.DISPLAY;
            deviceInfo.HWVersion = "1.0.0";
            // On F7 and F8 the OS fields set at the top of the method are overwritten from system
            // properties. OS falls back to the given default name when its property is absent,
            // while OSVersion passes null as its fallback.
            deviceInfo.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
            deviceInfo.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
            readDualSimBasic(context, deviceInfo);
        } else {
            // Unknown models are logged as an event with the model appended. The method then
            // returns early with only Model, Manuf, OS and OSVersion set, and no version or SIM
            // fields written.
            Logger2.recordEvent(context, "DeviceInfoReaderKINGSUN unknow model:" + deviceInfo.Model);
            return;
        }
    }

    // Reads both SIM slots through the hidden MSimTelephonyManager, indexed by slot number.
    public void readMSimInfo(Context context, DeviceInfo deviceInfo) {
        // The class is resolved by name at run time rather than imported, so every call on it
        // below goes through reflection.
        Class managerClass = ReflectUtils.findClass("android.telephony.MSimTelephonyManager");
        Method getDefault = ReflectUtils.findMethod(managerClass, "getDefault");
        // getDefault is invoked with a null receiver, which in reflection means a static call. Its
        // result is the instance used for every slot query below.
        Object telManager = ReflectUtils.invokeMethod(getDefault, null);
        Method getDeviceId = ReflectUtils.findMethod(managerClass,"getDeviceId", int.class);
        // Queries here pass the slot index itself, 0 for this slot and 1 for the second, rather
        // than the subscription id the TelephonyManager readers use.
        deviceInfo.IMEI1 = (String) ReflectUtils.invokeMethod(getDeviceId, telManager, Integer.valueOf(0));

        Method getSubscriberId = ReflectUtils.findMethod(managerClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String) ReflectUtils.invokeMethod(getSubscriberId, telManager, Integer.valueOf(0));

        // The rest of slot 0 is read only when an IMSI came back. A null or empty IMSI leaves
        // ICCID1, MSISDN1, MNC1, NCLS1, CellID1 and LAC1 untouched.
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            Method getSimSerialNumber = ReflectUtils.findMethod(managerClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(getSimSerialNumber, telManager, Integer.valueOf(0));

            Method getLine1Number = ReflectUtils.findMethod(managerClass, "getLine1Number", int.class);
            deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(getLine1Number, telManager, Integer.valueOf(0));

            Method getSimOperator = ReflectUtils.findMethod(managerClass, "getSimOperator", int.class);
            // This path takes MNC1 from getSimOperator, whereas the TelephonyManager readers use
            // getNetworkOperatorForSubscription.
            deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(getSimOperator, telManager, Integer.valueOf(0));

            Method getNetworkType = ReflectUtils.findMethod(managerClass, "getNetworkType", int.class);
            Integer networkId = (Integer) ReflectUtils.invokeMethod(getNetworkType, telManager, Integer.valueOf(0));
            // networkTypeName receives both the numeric type and the operator string, so MNC1 must
            // be set before this line.
            deviceInfo.NCLS1 = networkTypeName(networkId.intValue(), deviceInfo.MNC1);

            Method getPhoneCid = ReflectUtils.findMethod(managerClass, "getPhoneCid", int.class);
            // String.valueOf turns a null reflective result into the text "null" rather than
            // leaving the field null. The same holds for every CellID and LAC field in this class.
            deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getPhoneCid, telManager, Integer.valueOf(0)));

            Method getPhoneLac = ReflectUtils.findMethod(managerClass, "getPhoneLac", int.class);
            deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getPhoneLac, telManager, Integer.valueOf(0)));
        }

        // The second slot repeats the lookups with index 1. IMEI2 and IMSI2 are read whether or
        // not slot 0 had a SIM.
        Method getDeviceId2 = ReflectUtils.findMethod(managerClass, "getDeviceId", int.class);
        deviceInfo.IMEI2 = (String) ReflectUtils.invokeMethod(getDeviceId2, telManager, Integer.valueOf(1));
        Method getSubscriberId2 = ReflectUtils.findMethod(managerClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String) ReflectUtils.invokeMethod(getSubscriberId2, telManager, Integer.valueOf(1));

        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
            Method getSimSerialNumber2 = ReflectUtils.findMethod(managerClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(getSimSerialNumber2, telManager, Integer.valueOf(1));

            Method getLine1Number2 = ReflectUtils.findMethod(managerClass, "getLine1Number", int.class);
            deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(getLine1Number2, telManager, Integer.valueOf(1));

            Method getSimOperator2 = ReflectUtils.findMethod(managerClass, "getSimOperator", int.class);
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(getSimOperator2, telManager, Integer.valueOf(1));

            Method getNetworkType2 = ReflectUtils.findMethod(managerClass, "getNetworkType", int.class);
            Integer networkId = (Integer) ReflectUtils.invokeMethod(getNetworkType2, telManager, Integer.valueOf(1));
            // A type of 0, the platform's unknown network type, triggers a second query for the
            // voice network type. In this reader only slot 1 has this fallback.
            if (networkId.intValue() == 0) {
                // Any failure in that lookup, call or classification is caught here and NCLS2
                // becomes the literal UNKNOWN, so slot 1 still goes on to CellID2 and LAC2.
                try {
                    Method getVoiceNetworkType2 = ReflectUtils.findMethod(managerClass, "getVoiceNetworkType", int.class);
                    networkId = (Integer) ReflectUtils.invokeMethod(getVoiceNetworkType2, telManager, Integer.valueOf(1));
                    deviceInfo.NCLS2 = networkTypeName(networkId.intValue(), deviceInfo.MNC2);
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceInfo.NCLS2 = "UNKNOWN";
                }
            } else {
                // The non-zero branch queries getNetworkType again and classifies this fresh
                // value, not the networkId read above.
                Method getCurrentNetworkType2 = ReflectUtils.findMethod(managerClass, "getNetworkType", int.class);
                Integer currentNetworkId = (Integer) ReflectUtils.invokeMethod(getCurrentNetworkType2, telManager, Integer.valueOf(1));
                deviceInfo.NCLS2 = networkTypeName(currentNetworkId.intValue(), deviceInfo.MNC2);
            }
            Method getPhoneCid2 = ReflectUtils.findMethod(managerClass, "getPhoneCid", int.class);
            deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getPhoneCid2, telManager, Integer.valueOf(1)));

            Method getPhoneLac2 = ReflectUtils.findMethod(managerClass, "getPhoneLac", int.class);
            deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getPhoneLac2, telManager, Integer.valueOf(1)));
        }
    }

    /**
     * The hidden overloads are found by reflecting on the TelephonyManager class but invoked on
     * the instance taken from the context, which must therefore be a TelephonyManager for the cast
     * to succeed.
     */
    private void readDualSimFull(Context context, DeviceInfo deviceInfo) {
        Class managerClass = ReflectUtils.findClass("android.telephony.TelephonyManager");
        // "phone" is the value of Context.TELEPHONY_SERVICE.
        TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
        // The value from getSubIdOrDefault(0) is what every per-subscription call for slot 0
        // receives. The IMEI call below still passes the raw index 0.
        int simId1 = getSubIdOrDefault(0);

        Method getDeviceId = ReflectUtils.findMethod(managerClass,"getDeviceId", int.class);
        deviceInfo.IMEI1 = (String) ReflectUtils.invokeMethod(getDeviceId, manager, Integer.valueOf(0));

        Method getSubscriberId = ReflectUtils.findMethod(managerClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String) ReflectUtils.invokeMethod(getSubscriberId, manager, Integer.valueOf(simId1));
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            Method getSimSerialNumber = ReflectUtils.findMethod(managerClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(getSimSerialNumber, manager, Integer.valueOf(simId1));

            Method getLine1Number = ReflectUtils.findMethod(managerClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(getLine1Number, manager, Integer.valueOf(simId1));

            // Here MNC1 comes from the network operator for the subscription, unlike the SIM
            // operator used in readMSimInfo.
            Method getNetworkOperator = ReflectUtils.findMethod(managerClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(getNetworkOperator, manager, Integer.valueOf(simId1));

            Method getNetworkType = ReflectUtils.findMethod(managerClass, "getNetworkType", int.class);
            Integer networkId = (Integer) ReflectUtils.invokeMethod(getNetworkType, manager, Integer.valueOf(simId1));
            // For example, a getNetworkType result of 0 replaces networkId with the
            // getVoiceNetworkType result for the same id, and that value is what networkTypeName
            // classifies. A non-zero result is used as is. Unlike the MSim path, no catch
            // surrounds this fallback.
            if (networkId.intValue() == 0) {
                Method getVoiceNetworkType = ReflectUtils.findMethod(managerClass, "getVoiceNetworkType", int.class);
                networkId = (Integer) ReflectUtils.invokeMethod(getVoiceNetworkType, manager, Integer.valueOf(simId1));
            }
            deviceInfo.NCLS1 = networkTypeName(networkId.intValue(), deviceInfo.MNC1);

            Method getPhoneCid = ReflectUtils.findMethod(managerClass, "getPhoneCid", int.class);
            deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getPhoneCid, manager, Integer.valueOf(simId1)));

            Method getPhoneLac = ReflectUtils.findMethod(managerClass, "getPhoneLac", int.class);
            deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getPhoneLac, manager, Integer.valueOf(simId1)));
            // onSlotUpdate runs only for a slot whose IMSI was non-empty, after all its fields are
            // filled. It receives that slot's MNC and the slot index 0.
            onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
        }

        int simId2 = getSubIdOrDefault(1);
        Method getDeviceId2 = ReflectUtils.findMethod(managerClass,"getDeviceId", int.class);
        // The literal 1 is autoboxed to an Integer, the same as the Integer.valueOf calls
        // elsewhere.
        deviceInfo.IMEI2 = (String) ReflectUtils.invokeMethod(getDeviceId2, manager, 1);

        Method getSubscriberId2 = ReflectUtils.findMethod(managerClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String) ReflectUtils.invokeMethod(getSubscriberId2, manager, Integer.valueOf(simId2));
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
            Method getSimSerialNumber = ReflectUtils.findMethod(managerClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(getSimSerialNumber, manager, Integer.valueOf(simId2));

            Method getLine1Number = ReflectUtils.findMethod(managerClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(getLine1Number, manager, Integer.valueOf(simId2));

            Method getNetworkOperator = ReflectUtils.findMethod(managerClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(getNetworkOperator, manager, Integer.valueOf(simId2));

            Method getNetworkType = ReflectUtils.findMethod(managerClass, "getNetworkType", int.class);
            Integer networkId = (Integer) ReflectUtils.invokeMethod(getNetworkType, manager, Integer.valueOf(simId2));
            if (networkId.intValue() == 0) {
                Method getVoiceNetworkType = ReflectUtils.findMethod(managerClass, "getVoiceNetworkType", int.class);
                networkId = (Integer) ReflectUtils.invokeMethod(getVoiceNetworkType, manager, Integer.valueOf(simId2));
            }
            deviceInfo.NCLS2 = networkTypeName(networkId.intValue(), deviceInfo.MNC2);

            Method getPhoneCid = ReflectUtils.findMethod(managerClass, "getPhoneCid", int.class);
            deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getPhoneCid, manager, Integer.valueOf(simId2)));

            Method getPhoneLac = ReflectUtils.findMethod(managerClass, "getPhoneLac", int.class);
            deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getPhoneLac, manager, Integer.valueOf(simId2)));
            // Slot 1 is reported with index 1. With no SIM in either slot, onSlotUpdate is never
            // called.
            onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
        }
    }

    /**
     * Follows the same steps and order as readDualSimFull, including the voice-type fallback on 0,
     * but makes no onSlotUpdate calls. Changes to the shared query steps have to be made in both
     * methods to keep the models consistent.
     */
    private void readDualSimBasic(Context context, DeviceInfo deviceInfo) {
        Class managerClass = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
        int simId1 = getSubIdOrDefault(0);

        Method getDeviceId = ReflectUtils.findMethod(managerClass,"getDeviceId", int.class);
        deviceInfo.IMEI1 = (String) ReflectUtils.invokeMethod(getDeviceId, manager, Integer.valueOf(0));

        Method getSubscriberId = ReflectUtils.findMethod(managerClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String) ReflectUtils.invokeMethod(getSubscriberId, manager, Integer.valueOf(simId1));
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            Method getSimSerialNumber = ReflectUtils.findMethod(managerClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(getSimSerialNumber, manager, Integer.valueOf(simId1));

            Method getLine1Number = ReflectUtils.findMethod(managerClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(getLine1Number, manager, Integer.valueOf(simId1));

            Method getNetworkOperator = ReflectUtils.findMethod(managerClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(getNetworkOperator, manager, Integer.valueOf(simId1));

            Method getNetworkType = ReflectUtils.findMethod(managerClass, "getNetworkType", int.class);
            Integer networkId = (Integer) ReflectUtils.invokeMethod(getNetworkType, manager, Integer.valueOf(simId1));
            if (networkId.intValue() == 0) {
                Method getVoiceNetworkType = ReflectUtils.findMethod(managerClass, "getVoiceNetworkType", int.class);
                networkId = (Integer) ReflectUtils.invokeMethod(getVoiceNetworkType, manager, Integer.valueOf(simId1));
            }
            deviceInfo.NCLS1 = networkTypeName(networkId.intValue(), deviceInfo.MNC1);

            Method getPhoneCid = ReflectUtils.findMethod(managerClass, "getPhoneCid", int.class);
            deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getPhoneCid, manager, Integer.valueOf(simId1)));

            Method getPhoneLac = ReflectUtils.findMethod(managerClass, "getPhoneLac", int.class);
            deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getPhoneLac, manager, Integer.valueOf(simId1)));
        }

        // Slot 1's id is fetched only after slot 0 is finished. IMEI2 uses the raw index 1, while
        // the other calls use simId2.
        int simId2 = getSubIdOrDefault(1);
        Method getDeviceId2 = ReflectUtils.findMethod(managerClass,"getDeviceId", int.class);
        deviceInfo.IMEI2 = (String) ReflectUtils.invokeMethod(getDeviceId2, manager, 1);

        Method getSubscriberId2 = ReflectUtils.findMethod(managerClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String) ReflectUtils.invokeMethod(getSubscriberId2, manager, Integer.valueOf(simId2));
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
            Method getSimSerialNumber = ReflectUtils.findMethod(managerClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(getSimSerialNumber, manager, Integer.valueOf(simId2));

            Method getLine1Number = ReflectUtils.findMethod(managerClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(getLine1Number, manager, Integer.valueOf(simId2));

            Method getNetworkOperator = ReflectUtils.findMethod(managerClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(getNetworkOperator, manager, Integer.valueOf(simId2));

            Method getNetworkType = ReflectUtils.findMethod(managerClass, "getNetworkType", int.class);
            Integer networkId = (Integer) ReflectUtils.invokeMethod(getNetworkType, manager, Integer.valueOf(simId2));
            if (networkId.intValue() == 0) {
                Method getVoiceNetworkType = ReflectUtils.findMethod(managerClass, "getVoiceNetworkType", int.class);
                networkId = (Integer) ReflectUtils.invokeMethod(getVoiceNetworkType, manager, Integer.valueOf(simId2));
            }
            // As in slot 0, NCLS2 depends on MNC2 having been read first.
            deviceInfo.NCLS2 = networkTypeName(networkId.intValue(), deviceInfo.MNC2);

            Method getPhoneCid = ReflectUtils.findMethod(managerClass, "getPhoneCid", int.class);
            deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getPhoneCid, manager, Integer.valueOf(simId2)));

            Method getPhoneLac = ReflectUtils.findMethod(managerClass, "getPhoneLac", int.class);
            deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getPhoneLac, manager, Integer.valueOf(simId2)));
        }
    }
}
