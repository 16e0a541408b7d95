/*
 * Collects hardware, OS and per-SIM identity details for a family of device models and writes them
 * into a caller-supplied DeviceInfo. read2 is the entry point: it fills the common fields, then
 * matches the exact model string to choose which system properties hold the software and hardware
 * versions and which SIM reader to run. The SIM readers reach hidden TelephonyManager,
 * SubscriptionManager or vendor telephony methods through reflection and handle slot 0 and slot 1
 * one after the other. For each slot they fill the identity fields only when the subscription
 * passes a validity check and yields a non-empty IMSI.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

/**
 * Every reader assigns fields of the DeviceInfo passed in directly; a field that a slot's checks
 * skip is never assigned, so it keeps whatever value it had before the call.
 */
public class OnefiveDeviceReader extends DeviceInfoReaderBase {

    /**
     * Rounds the kernel's total memory up to a marketing size label such as "2G" by reading only
     * the first line of /proc/meminfo, which the kernel writes as "MemTotal:" followed by a size
     * in kB.
     */
    private String getRamSize() {
        long totalSize = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader,
                    8 * 1024);
            // Splitting "MemTotal:       1887436 kB" on runs of whitespace gives ["MemTotal:",
            // "1887436", "kB"], so index 1 is the size in kB.
            totalSize = Integer.parseInt(bufferedReader.readLine().split("\\s+")[1]);
            bufferedReader.close();
        } catch (IOException e) {
            // unreadable meminfo: size stays 0 and "1G" is reported
        }
        // Each bound is a size in MiB multiplied by 1024, so it compares against kB; for example,
        // 1887436 kB is not below 1048576 but is below 2097152, so "2G" is returned. A size of
        // 65536 * 1024 kB or more matches no branch and reaches the final return.
        if (totalSize > 0) {
            if (totalSize < 256 * 1024) {
                return "256M";
            } else if (totalSize < 512 * 1024) {
                return "512M";
            } else if (totalSize < 768 * 1024) {
                return "768M";
            } else if (totalSize < 1024 * 1024) {
                return "1G";
            } else if (totalSize < 2048 * 1024) {
                return "2G";
            } else if (totalSize < 3072 * 1024) {
                return "3G";
            } else if (totalSize < 4096 * 1024) {
                return "4G";
            } else if (totalSize < 8192 * 1024) {
                return "8G";
            } else if (totalSize < 16384 * 1024) {
                return "16G";
            } else if (totalSize < 32768 * 1024) {
                return "32G";
            } else if (totalSize < 65536 * 1024) {
                return "64G";
            }
        }
        return "1G";
    }

    /**
     * Reports the size of the data partition as a whole-gigabyte label, using the platform's
     * human-readable formatter before stripping it down to digits.
     */
    private String getRomSize(Context context) {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        // Block count times block size gives the total byte size of the partition, not just its
        // free space, because getBlockCount counts every block.
        long availableBlocks = blockCount * blockSize;
        String romSize = Formatter.formatFileSize(context, availableBlocks);
        // Keeps only the whole-number digits of the formatted size and appends "G". For example,
        // "32.00 GB" becomes "32G" and "14.56 GB" becomes "14G"; a fractional part is dropped.
        return romSize.replace(".00", "").replaceAll("[.,]\\d+", "").replaceAll("\\D+", "") + "G";
    }

    /**
     * Reads IMEI, IMSI, ICCID, MSISDN, operator code, network class and cell location for both SIM
     * slots without notifying onSlotUpdate; the C3 branch of read2 uses it.
     */
    private void readDualSimBasic(Context context, DeviceInfo ret) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Per-subscription queries take this subscription id, while the IMEI and cell-location
        // calls take the raw slot index 0 or 1.
        int sub_id1 = getSubIdOrDefault(0);
        boolean validSub1 = isSubscriptionValid(sub_id1);
        // The IMEI is requested before the validity check, so it is filled even when the slot has
        // no usable subscription.
        ret.IMEI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId",
                int.class), tm, 0);
        if (validSub1) {
            ret.IMSI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                    "getSubscriberId", int.class), tm, sub_id1);
            // A null or empty IMSI is treated as an empty slot, so ICCID, MSISDN, MNC, network
            // class and cell location all stay unassigned.
            if (ret.IMSI1 != null && ret.IMSI1.length() > 0) {
                ret.ICCID1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getSimSerialNumber", int.class), tm, sub_id1);
                ret.MSISDN1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getMsisdn", int.class), tm, sub_id1);
                ret.MNC1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkOperatorForSubscription", int.class), tm, sub_id1);

                int nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkType", int.class), tm, sub_id1);
                // When the data network type is unknown, the voice network type is used instead,
                // so a slot that is registered only for voice still gets a network class.
                if (nw_type == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                {
                    nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                            "getVoiceNetworkType", int.class), tm, sub_id1);
                }
                // The operator code is passed along with the type so that networkTypeName can
                // weigh both when it picks the class label.
                ret.NCLS1 = networkTypeName(nw_type, ret.MNC1);


                // Cell location is requested by phone index 0 rather than by subscription id.
                ret.setCellLoc1(((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class),tm, 0)));
            }
        }

        // Slot 1 repeats the slot 0 steps with index 1 and writes the fields ending in 2.
        int sub_id2 = getSubIdOrDefault(1);
        boolean validSub2 = isSubscriptionValid(sub_id2);
        ret.IMEI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId",
                int.class), tm, 1);
        if (validSub2) {
            ret.IMSI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                    "getSubscriberId", int.class), tm, sub_id2);
            if (ret.IMSI2 != null && ret.IMSI2.length() > 0) {
                ret.ICCID2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getSimSerialNumber", int.class), tm, sub_id2);
                ret.MSISDN2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getMsisdn", int.class), tm, sub_id2);
                ret.MNC2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkOperatorForSubscription", int.class), tm, sub_id2);

                int nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkType", int.class), tm, sub_id2);
                if (nw_type == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                {
                    nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                            "getVoiceNetworkType", int.class), tm, sub_id2);
                }
                ret.NCLS2 = networkTypeName(nw_type, ret.MNC2);
                ret.setCellLoc2(((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class),tm, 1)));
            }
        }
    }

    /**
     * Asks SubscriptionManager, found by reflection, whether an id is a valid subscription id, and
     * treats any reflection or invocation failure as invalid.
     */
    private boolean isSubscriptionValid(int subid) {
        Class ssm = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Object ret = null;
        try {
            Method m1 = ssm.getMethod("isValidSubscriptionId", int.class);
            m1.setAccessible(true);
            // isValidSubscriptionId is static, so Method.invoke ignores the receiver passed here,
            // and the Class object works as well as null.
            ret = m1.invoke(ssm, subid);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // The reflective result is boxed, so it is unboxed here to the primitive answer.
        return (Boolean) ret;
    }

    /**
     * Matches readDualSimBasic step for step, except that onSlotUpdate is called after each slot's
     * fields are filled; the T2S, C5 and S1 branches use it.
     */
    private void readDualSimFull(Context context, DeviceInfo ret) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int sub_id1 = getSubIdOrDefault(0);
        boolean validSub1 = isSubscriptionValid(sub_id1);
        ret.IMEI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId",
                int.class), tm, 0);
        if (validSub1) {
            ret.IMSI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                    "getSubscriberId", int.class), tm, sub_id1);
            if (ret.IMSI1 != null && ret.IMSI1.length() > 0) {
                ret.ICCID1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getSimSerialNumber", int.class), tm, sub_id1);
                ret.MSISDN1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getMsisdn", int.class), tm, sub_id1);
                ret.MNC1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkOperatorForSubscription", int.class), tm, sub_id1);

                int nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkType", int.class), tm, sub_id1);
                if (nw_type == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                {
                    nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                            "getVoiceNetworkType", int.class), tm, sub_id1);
                }
                ret.NCLS1 = networkTypeName(nw_type, ret.MNC1);


                ret.setCellLoc1(((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class),tm, 0)));
                // This call comes after MNC and cell location are set, so onSlotUpdate sees the
                // finished values for slot 0; it is skipped for a slot with no valid subscription
                // or an empty IMSI.
                onSlotUpdate(ret, ret.MNC1, 0);
            }
        }

        int sub_id2 = getSubIdOrDefault(1);
        boolean validSub2 = isSubscriptionValid(sub_id2);
        ret.IMEI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId",
                int.class), tm, 1);
        if (validSub2) {
            ret.IMSI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                    "getSubscriberId", int.class), tm, sub_id2);
            if (ret.IMSI2 != null && ret.IMSI2.length() > 0) {
                ret.ICCID2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getSimSerialNumber", int.class), tm, sub_id2);
                ret.MSISDN2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getMsisdn", int.class), tm, sub_id2);
                ret.MNC2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkOperatorForSubscription", int.class), tm, sub_id2);

                int nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                        "getNetworkType", int.class), tm, sub_id2);
                if (nw_type == TelephonyManager.NETWORK_TYPE_UNKNOWN)
                {
                    nw_type = (Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class,
                            "getVoiceNetworkType", int.class), tm, sub_id2);
                }
                ret.NCLS2 = networkTypeName(nw_type, ret.MNC2);
                ret.setCellLoc2(((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class),tm, 1)));
                onSlotUpdate(ret, ret.MNC2, 1);
            }
        }
    }

    /**
     * Fills the fields shared by all models, then runs the branch for the exact model string; each
     * matched branch sets the version fields from model-specific system properties and picks one
     * of the SIM readers.
     */
    @Override
    public void read2(Context context, DeviceInfo ret) {
        ret.Model = android.os.Build.MODEL;
        // Manuf comes from a lookup keyed by the unmodified Build.MODEL.
        ret.Manuf = ManufacturerTable.manufacture.get(ret.Model);
        ret.OS = "Android";
        ret.OSVersion = android.os.Build.VERSION.RELEASE;

        // Model strings are compared exactly and case-sensitively, so any other spelling falls
        // through to the final else.
        if (ret.Model.equals("Onefive C2") || ret.Model.equals("Onefive M1")) {
            ret.SWVersion = RegisterUtils.getSystemProperty("ro.bird.custom.sw.version", null);
            ret.HWVersion = android.os.Build.HARDWARE;
            ret.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
            ret.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
            collectSimInfo(context, ret);
        } else if (ret.Model.equals("Onefive T5") || ret.Model.equals("Onefive T3")) {
            ret.SWVersion = RegisterUtils.getSystemProperty("ro.bd.cmcc_software_version", null);
            ret.HWVersion = RegisterUtils.getSystemProperty("ro.bd.cmcc_hardware_version", null);
            ret.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
            ret.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
            readMtkInfo(context, ret);
        } else if (ret.Model.equals("Onefive T2S") || ret.Model.equals("Onefive C5")) {
            ret.SWVersion = RegisterUtils.getSystemProperty("ro.build.description", null);
            ret.HWVersion = android.os.Build.HARDWARE;
            ret.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
            ret.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
            readDualSimFull(context, ret);
        } else if (ret.Model.equals("Onefive C3")) {
            ret.SWVersion = RegisterUtils.getSystemProperty("ro.build.description", null);
            ret.HWVersion = android.os.Build.HARDWARE;
            ret.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
            ret.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
            // The model check has already been made, so rewriting Model here does not affect
            // branch selection; a C3 with a 16G data partition and 2G of RAM is reported as
            // "Onefive C3_16G_2G".
            ret.Model = ret.Model + "_" + getRomSize(context) + "_" + getRamSize();
            readDualSimBasic(context, ret);
        } else if (ret.Model.equals("Onefive S1")) {
            // The S1 branch leaves OS as "Android" and OSVersion as Build.VERSION.RELEASE, unlike
            // the other branches, which read both from properties.
            ret.SWVersion = android.os.Build.DISPLAY;
            ret.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
            readDualSimFull(context, ret);
        } else {
            // For an unrecognised model, only the common fields set above are filled, no SIM data
            // is read, and the model name is recorded as an event.
            Logger2.recordEvent(context, "DeviceInfoReaderONEFIVE unknow model:" + ret.Model);
        }
    }

    /**
     * SIM reader for the T5 and T3 branch. It resolves subscription ids through TelephonyReflector
     * and uses the vendor class com.mediatek.telephony.TelephonyManagerEx only for cell location.
     */
    public void readMtkInfo(Context context, DeviceInfo deviceInfo) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class mRimManagerEx = ReflectUtils.findClass("com.mediatek.telephony.TelephonyManagerEx");

        // getDefault is called as a static method with a null receiver, and the returned instance
        // is the target for the later getCellLocation calls.
        Object mTelephonyManager = ReflectUtils.invokeMethod(ReflectUtils.findMethod(mRimManagerEx, "getDefault"), null);

        int subId[] = null;

        try {
            // Each lookup has its own try block, so a failure in one hidden method leaves only
            // that field unset and does not stop the rest of the slot from being read.
            deviceInfo.IMEI1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getDeviceId", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first element of the returned array is used as the slot's subscription id.
        subId = TelephonyReflector.getSubIds(0);

        // A null array or a negative first id marks the slot as empty, and the IMSI and all later
        // fields for slot 0 are skipped.
        if (subId != null && subId[0] >= 0) {

            try {
                deviceInfo.IMSI1 = (String) TelephonyReflector.invokeTelephonyMethod(tm,
                        "getSubscriberId", subId[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {

                try {

                    deviceInfo.ICCID1 = (String) TelephonyReflector.invokeTelephonyMethod(tm,
                            "getSimSerialNumber", subId[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // MSISDN is read here through getLine1NumberForSubscriber, whereas the
                    // dual-SIM readers call getMsisdn.
                    deviceInfo.MSISDN1 = (String) TelephonyReflector.invokeTelephonyMethod(tm,
                            "getLine1NumberForSubscriber", subId[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The per-subscription operator method is tried first, and the plain
                    // getNetworkOperator name is passed as the fallback for when it cannot be
                    // used.
                    deviceInfo.MNC1 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", subId[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // resolveNetworkType chooses the network type for this subscription id, and
                    // networkTypeName then turns it into the class label together with the
                    // operator code.
                    int nw_type = resolveNetworkType(tm, subId[0]);
                    deviceInfo.NCLS1 = networkTypeName(nw_type, deviceInfo.MNC1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the calls around it, this call is not wrapped in try, and it passes the
                // slot index 0 to the vendor instance, not the subscription id.
                deviceInfo.setCellLoc1(((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(mRimManagerEx, "getCellLocation", int.class),
                        mTelephonyManager, 0)));

                // onSlotUpdate runs only after every slot 0 field above has been attempted.
                onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
            }

        }

        // Slot 1 repeats the same sequence; here the subscription ids are resolved before the IMEI
        // is read, and the order has no effect because the two do not depend on each other.
        subId = TelephonyReflector.getSubIds(1);
        try {
            deviceInfo.IMEI2 = (String) TelephonyReflector.invokeTelephonyMethod(tm,
                    "getDeviceId", 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subId != null && subId[0] >= 0) {
            try {
                deviceInfo.IMSI2 = (String) TelephonyReflector.invokeTelephonyMethod(tm,
                        "getSubscriberId", subId[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {

                try {
                    deviceInfo.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(tm,
                            "getSimSerialNumber", subId[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    deviceInfo.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(tm,
                            "getLine1NumberForSubscriber", subId[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    deviceInfo.MNC2 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", subId[0]);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    int nw_type = resolveNetworkType(tm, subId[0]);
                    deviceInfo.NCLS2 = networkTypeName(nw_type, deviceInfo.MNC2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceInfo.setCellLoc2(((CellLocation) ReflectUtils.invokeMethod(ReflectUtils.findMethod(mRimManagerEx, "getCellLocation", int.class),
                        mTelephonyManager, 1)));

                // The slot 1 update comes last, after the cell location has been written with
                // setCellLoc2.
                onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
            }

        }

    }
}
