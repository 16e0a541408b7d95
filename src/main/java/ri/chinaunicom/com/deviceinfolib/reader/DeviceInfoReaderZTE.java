/*
 * Fills a DeviceInfo record for a fixed list of handset models. read2 compares Build.MODEL exactly
 * against a chain of model strings, sets the hardware and software version strings from system
 * properties, sysfs files or Build.DISPLAY, sometimes rewrites Model with size suffixes, and then
 * calls one SIM routine. Each SIM routine reads slot 0 into the fields ending in 1 and slot 1 into
 * the fields ending in 2. It passes the slot index to device-identity calls and a subscription id
 * from that slot to subscriber calls, and fills ICCID, MSISDN, MNC, network class and cell data
 * only when the slot's IMSI is non-empty. Most platform calls are looked up by name through
 * ReflectUtils or plain java.lang.reflect on TelephonyManager, SubscriptionManager,
 * StorageManager, Environment or vendor adapter classes.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.MemoryUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;

/**
 * The DefaultLocale lint suppression covers the toLowerCase() calls without a Locale argument in
 * read2, which compare the eMMC CID text. read2 is the only override in this class, and every
 * helper except fillSimInfoByAtSubscription is private and reached only from read2.
 */
@SuppressLint("DefaultLocale")
public class DeviceInfoReaderZTE extends DeviceInfoReaderBase {

    /**
     * Returns a rounded size label for the storage volume picked by getStorageSize's two helpers,
     * or null when that volume is not in the MEDIA_MOUNTED state. Sizes under 1 GiB come back as
     * whole megabytes with an "MB" suffix. Larger sizes come back as a power-of-two count of
     * gigabytes with a "G" suffix.
     */
    private String getStorageSize(){
        String state = getStorageState();
        String size = null;
        if(Environment.MEDIA_MOUNTED.equals(state)){
            // getSecondaryStorageDir tests Environment.isExternalStorageRemovable() the same way
            // getStorageState does, so the state just checked and the directory measured here come
            // from the same branch (secondary volume or primary external storage).
            File dir = DeviceInfoReaderZTE.this.getSecondaryStorageDir();
            StatFs fs = new StatFs(dir.getPath());
            // The block size and block count are int values, so each is widened to long before
            // multiplying; 4096-byte blocks times 8,000,000 blocks is 32,768,000,000 bytes, well
            // past the int range.
            double len = (double) ((long) fs.getBlockSize() * (long) fs
                    .getBlockCount());
            // Converts bytes to GiB by dividing by 1024 cubed: 31,268,536,320 bytes gives t of
            // about 29.12.
            double t = len / Math.pow(1024, 3);

            if (t < 1) {
                // mb
                int mb = (int) (t * 1024);
                // Truncates rather than rounds: t = 0.4999 gives 511.89, which is stored as
                // "511MB".
                size = String.valueOf(mb) + "MB";
            } else {
                // gb: round up to the next power of two
                int i = 0;
                while (true) {
                    // The loop keeps incrementing i while t >= 2^(i+1) and stops at the first i
                    // where 2^i <= t < 2^(i+1). For t = 29.12 it passes i = 0 through 3 and stops
                    // at i = 4, because 16 <= 29.12 < 32.
                    if (t > 0
                            && t >= Math.pow((double) 2, (double) i + 1)
                            || t < Math.pow((double) 2, i)) {
                        i++;
                    } else {
                        break;
                    }
                }
                // The label is 2^(i+1), the power of two just above the stopping bracket. t =
                // 29.12 gives 32G, and t = 1.5 stops at i = 0 and gives 2G. An exact power such as
                // t = 16.0 stops at i = 4 and gives 32G.
                int gb = (int) Math.pow((double) 2, i + 1);
                size = String.valueOf(gb) + "G";
            }
        }
        // Still null when the state was anything but MEDIA_MOUNTED; read2 appends this value to
        // Model without a null check.
        return size;
    }

    /**
     * Calls a no-argument getRom method on the StorageManager system service by reflection and
     * returns its String result. The result is null when that method does not exist, the call
     * throws, or it returns null; each exception is logged and then swallowed. read2 uses the
     * result only to build a model suffix.
     */
    private String getRomVersion(Context context){
        String romVersionStr = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(
                Context.STORAGE_SERVICE);
        try {
            // getDeclaredMethod searches only methods declared directly on StorageManager, not
            // inherited ones, and throws NoSuchMethodException (caught below) when the name is
            // absent.
            Method method = StorageManager.class.getDeclaredMethod("getRom", new Class[0]);
            // getRom is an instance method, so the service object from getSystemService is the
            // receiver; an empty argument array matches the empty parameter list.
            romVersionStr =(String) method.invoke(storageManager, new Object[0]);
            if(romVersionStr != null){
                return romVersionStr;
            }
        } catch (Exception e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
        }
        return romVersionStr;
    }

    /**
     * Opens the file at path and returns its first line without the line terminator. It returns
     * null when the file cannot be opened, when reading fails, or when the file is empty, because
     * readLine returns null at end of stream. read2 uses it for the eMMC CID and for the SoC
     * hardware-version files.
     */
    private String readFirstLine(String path){
        BufferedReader reader = null;
        try {
            // A 256-character buffer is enough for the single short line read from these sysfs
            // entries.
            reader = new BufferedReader(new FileReader(path), 256);
        } catch (FileNotFoundException e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
            // Returning here avoids the later readLine call on a null reader when the file is
            // missing or not readable.
            return null;
        }
        try {
            String line = reader.readLine();
            // Closes before returning so the file handle is released on the normal path.
            reader.close();
            return line;
        } catch (IOException e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
        }
        return null;
    }

    /**
     * Reports the mount state of the volume that getSecondaryStorageDir would measure. When
     * primary external storage is removable, it asks the static Environment method
     * getSecondaryStorageState by reflection. Otherwise it uses
     * Environment.getExternalStorageState. Any reflection failure is logged and reported as
     * MEDIA_UNMOUNTED, which makes getStorageSize skip sizing and return null.
     */
    private String getStorageState(){
        String state = null;
        if(Environment.isExternalStorageRemovable()){
            try {
                Class<?> environmentClass = Class.forName("android.os.Environment");
                // Class.getMethod throws NoSuchMethodException instead of returning null when the
                // method is absent, so a device without it ends in the catch below and gets
                // MEDIA_UNMOUNTED.
                Method getSecondaryStorageStateMethod = environmentClass.getMethod( "getSecondaryStorageState",
                        new Class[0]);
                if (getSecondaryStorageStateMethod != null) {
                    // The null receiver works because the looked-up method is static; the result
                    // is cast to String with no further check.
                    Object object = getSecondaryStorageStateMethod.invoke(null,new Object[0]);
                    state = (String) object;
                }
            } catch (Exception e) {
                Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                state = Environment.MEDIA_UNMOUNTED;
            }
        }else{
            state = Environment.getExternalStorageState();
        }
        return state;
    }

    /**
     * Reads the first line of a fixed sysfs PCB-version file and returns it, or null when the file
     * is missing, unreadable or empty. read2 stores the result directly as HWVersion for three
     * model branches.
     */
    private String readNubiaPcbVersion(Context context){
        String HwVersion = null;
        File PCB_VERSION_FILE = new File("/sys/nubia_hw_version/pcb_version");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(PCB_VERSION_FILE));
            HwVersion = br.readLine();
            // Closing here and again in finally is harmless, since closing an already closed
            // BufferedReader has no effect. The finally block is what releases the file when
            // readLine throws.
            br.close();
        } catch (IOException e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
        } finally {
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        // On an IOException the value stays null, and read2 assigns that null to HWVersion.
        return HwVersion;
    }

    /**
     * Picks the directory whose size getStorageSize measures. When primary external storage is
     * removable, it calls the static Environment method getSecondaryStorageDirectory by
     * reflection. Otherwise it returns Environment.getExternalStorageDirectory.
     */
    private File getSecondaryStorageDir(){
        File storageDir = null;
        if (Environment.isExternalStorageRemovable()) {
            try {
                Class<?> c = Class.forName("android.os.Environment");
                Method getSecondaryStorageDirectory = c.getMethod(
                        "getSecondaryStorageDirectory", new Class[] {});
                if (getSecondaryStorageDirectory != null) {
                    storageDir = (File) getSecondaryStorageDirectory.invoke(
                            null, new Object[] {});
                }
            } catch (NoSuchMethodException e) {
                Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                return storageDir;
            } catch (ClassNotFoundException e) {
                Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                return storageDir;
            } catch (IllegalAccessException e) {
                Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                return storageDir;
            } catch (IllegalArgumentException e) {
                Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                return storageDir;
            } catch (InvocationTargetException e) {
                Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                return storageDir;
            }
        } else {
            // Non-removable primary storage is measured through the standard external storage
            // directory.
            storageDir = Environment.getExternalStorageDirectory();
        }
        return storageDir;
    }

    private String readZtemtHwVersion(Context context){
        String HwVersion = null;
        File PCB_VERSION_FILE = new File("/sys/ztemt_hw_version/version");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(PCB_VERSION_FILE));
            HwVersion = br.readLine();
            br.close();
        } catch (IOException e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
        } finally {
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return HwVersion;
    }

    /**
     * Maps a SIM slot index to the first subscription id returned by the hidden
     * SubscriptionManager.getSubId(int). When that returns null or an empty array, the default
     * subscription id is used instead.
     */
    private int getSlotSubId(int slot) {
        Class tmClass = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Method getSubIdMethod = ReflectUtils.findMethod(tmClass, "getSubId", int.class);
        // getSubId is static, so the receiver is null and the slot index is the only argument; the
        // result is treated as an int array that may be null or empty.
        int[] subIds = (int[])ReflectUtils.invokeMethod(getSubIdMethod, null, slot);

        Method getDefaultSubIdMethod = ReflectUtils.findMethod(tmClass, "getDefaultSubId");
        // The default subscription id is fetched before the array is checked, so this call runs
        // for every slot even when a slot id is found.
        int defaultSubId = (Integer)ReflectUtils.invokeMethod(getDefaultSubIdMethod, null);

        // Only the first id is used when a slot reports several: {4, 7} gives 4, while null or {}
        // falls through to the default id.
        if (subIds != null && subIds.length > 0) {
            return subIds[0];
        }
        return defaultSubId;
    }

    /**
     * Works like getSlotSubId but without the default fallback: a null or empty array from getSubId
     * gives -1, so its only caller, fillSimInfoByNubiaAdapterC, still reads the other slot.
     */
    private int getSubIdForSlot(int slot)
    {
        Class smClazz = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Method getSubIdMethod = ReflectUtils.findMethod(smClazz, "getSubId", int.class);
        int[] subIds = (int[])ReflectUtils.invokeMethod(getSubIdMethod, null, slot);
        // Example results: {3, 5} gives 3, and null or {} gives -1, which is then passed as-is to
        // the subscriber calls in fillSimInfoByNubiaAdapterC.
        return (subIds == null || subIds.length == 0) ? -1 : subIds[0];
    }

    /**
     * Reads both SIM slots through TelephonyManager methods that take an int, looked up by name.
     * The device id comes from getDeviceIdEx with the slot index, and the subscriber, serial and
     * number calls use the subscription id from getSubIdOrDefault. Cell id and LAC are not queried
     * live; they come from stored preferences. read2 routes two model branches here.
     */
    private void fillSimInfoByDeviceIdEx(Context context, DeviceInfo deviceInfo){
        Class tmClass = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager telManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // sub1 is a subscription id, not a slot index; it goes only to the subscriber-scoped calls
        // below, while the device id and operator lookups use the literal slot index 0.
        Integer sub1 = getSubIdOrDefault(0);

        Method getDeviceIdExMethod = ReflectUtils.findMethod(tmClass, "getDeviceIdEx", int.class);
        // The IMEI is read before the IMSI gate, so it is filled even when slot 0 holds no SIM.
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdExMethod, telManager, 0);
        Method getSubscriberIdMethod = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, telManager, sub1);
        // A null or empty IMSI means no usable SIM in the slot; every slot-1 field below then
        // keeps whatever value it had before this call.
        if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, telManager, sub1);
            Method getMsisdnMethod = ReflectUtils.findMethod(tmClass, "getMsisdn", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getMsisdnMethod, telManager, sub1);

            Method getNetworkOperatorForPhoneMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForPhone", int.class);
            // The MNC field takes the full string from getNetworkOperatorForPhone, keyed by the
            // phone (slot) index 0 rather than by sub1.
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForPhoneMethod, telManager, 0);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, sub1);
            // 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN, so when the data network type is unknown
            // the voice network type for the same subscription is used before mapping it to a
            // class name.
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub1);
            }
            // networkTypeName receives both the numeric type and the operator string read just
            // above, so MNC1 must be set before this line.
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            // Preference keys ending in 0 feed the fields ending in 1: slot index 0 stores under
            // CellID0 and LAC0, which fill CellID1 and LAC1. A missing key leaves the field null,
            // the default passed here.
            deviceInfo.CellID1 = RegisterUtils.getPreference(context, "CellID0", null);
            deviceInfo.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);

            // onSlotUpdate runs last for the slot, after MNC1, NCLS1 and the cell data are in
            // place, and receives the slot index 0.
            onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
        }

        // Slot 1 is read whatever happened on slot 0; an empty first slot does not stop the
        // second.
        Integer sub2 = getSubIdOrDefault(1);

        Method getDeviceIdExMethod1 = ReflectUtils.findMethod(tmClass, "getDeviceIdEx", int.class);
        // getDeviceIdEx is looked up again by name; the slot index 1 selects the second device id.
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdExMethod1, telManager, 1);
        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, telManager, sub2);
        if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, telManager, sub2);
            Method getMsisdnMethod1 = ReflectUtils.findMethod(tmClass, "getMsisdn", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getMsisdnMethod1, telManager, sub2);

            // For slot 1 the MNC comes from getSimOperatorNumericForPhone, keyed by slot index 1.
            Method getSimOperator = ReflectUtils.findMethod(tmClass, "getSimOperatorNumericForPhone",
                    int.class);
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(getSimOperator,
                    telManager, 1);
            Method getNetworkTypeMethod1 = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, telManager, sub2);
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub2);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            // Keys ending in 1 fill the fields ending in 2, following the same offset-by-one
            // mapping as slot 0.
            deviceInfo.CellID2 = RegisterUtils.getPreference(context, "CellID1", null);
            deviceInfo.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);

            // Called with slot index 1 so onSlotUpdate can tell the second slot from the first.
            onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
        }
    }

    /**
     * Reads both slots like fillSimInfoByDeviceIdEx, but takes the device id from getImei(int)
     * with the slot index and the subscription id from getFirstSubId. After each populated slot it
     * calls onSlotUpdate. read2 routes one branch covering two models here.
     */
    private void fillSimInfoByImei(Context context, DeviceInfo deviceInfo){
        Class tmClass = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager telManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // The subscription id from getFirstSubId is used for the subscriber-scoped calls, while
        // getImei below receives the literal slot index.
        Integer sub1 = getFirstSubId(0);

        Method getImeiMethod = ReflectUtils.findMethod(tmClass, "getImei", int.class);
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getImeiMethod, telManager, 0);
        Method getSubscriberIdMethod = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, telManager, sub1);
        // All fields after the IMSI are skipped for an empty slot, so ICCID1, MSISDN1, MNC1,
        // NCLS1, CellID1 and LAC1 stay at their prior values.
        if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, telManager, sub1);
            Method getMsisdnMethod = ReflectUtils.findMethod(tmClass, "getMsisdn", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getMsisdnMethod, telManager, sub1);

            Method getNetworkOperatorForPhoneMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForPhone", int.class);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForPhoneMethod, telManager, 0);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, sub1);
            // Unknown data type (0) falls back to the voice network type of the same subscription
            // before classification.
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub1);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            // Cell data comes from preferences keyed by slot index 0, not from a live
            // TelephonyManager query.
            deviceInfo.CellID1 = RegisterUtils.getPreference(context, "CellID0", null);
            deviceInfo.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);

            onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
        }

        // Slot 1 is processed independently of slot 0's result.
        Integer sub2 = getFirstSubId(1);

        Method getImeiMethod1 = ReflectUtils.findMethod(tmClass, "getImei", int.class);
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getImeiMethod1, telManager, 1);
        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, telManager, sub2);
        if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, telManager, sub2);
            Method getMsisdnMethod1 = ReflectUtils.findMethod(tmClass, "getMsisdn", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getMsisdnMethod1, telManager, sub2);

            Method getSimOperator = ReflectUtils.findMethod(tmClass, "getSimOperatorNumericForPhone",
                    int.class);
            // MNC2 comes from getSimOperatorNumericForPhone with slot index 1.
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(getSimOperator,
                    telManager, 1);
            Method getNetworkTypeMethod1 = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, telManager, sub2);
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub2);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            deviceInfo.CellID2 = RegisterUtils.getPreference(context, "CellID1", null);
            deviceInfo.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);

            // onSlotUpdate for the second slot receives MNC2 and slot index 1.
            onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
        }
    }

    /**
     * Reads both slots with getDeviceId(int) by slot index and subscriber calls by the
     * getFirstSubId subscription id. It follows the same field order as fillSimInfoByImei. It does
     * not call onSlotUpdate, so whatever that hook does is not triggered for models read here.
     * read2 sends one model branch here, after appending storage and memory sizes to Model.
     */
    private void fillSimInfoByDeviceId(Context context, DeviceInfo deviceInfo){
        Class tmClass = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager telManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        Integer sub1 = getFirstSubId(0);
        Method getDeviceIdMethod = ReflectUtils.findMethod(tmClass, "getDeviceId", int.class);
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod, telManager, 0);
        Method getSubscriberIdMethod = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, telManager, sub1);
        // Secondary fields are read only for a slot whose subscriber id is non-empty.
        if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, telManager, sub1);
            Method getMsisdnMethod = ReflectUtils.findMethod(tmClass, "getMsisdn", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getMsisdnMethod, telManager, sub1);

            Method getNetworkOperatorForPhoneMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForPhone", int.class);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForPhoneMethod, telManager, 0);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, sub1);
            // A 0 (unknown) data network type is replaced by the voice network type before
            // networkTypeName maps it.
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub1);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
            // Cell id and LAC are copied from preferences under the slot-0 keys.
            deviceInfo.CellID1 = RegisterUtils.getPreference(context, "CellID0", null);
            deviceInfo.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);
        }

        // The second slot's subscription id is resolved only after slot 0 has been fully handled.
        Integer sub2 = getFirstSubId(1);

        Method getDeviceIdMethod1 = ReflectUtils.findMethod(tmClass, "getDeviceId", int.class);
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod1, telManager, 1);
        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, telManager, sub2);
        if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, telManager, sub2);
            Method getMsisdnMethod1 = ReflectUtils.findMethod(tmClass, "getMsisdn", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getMsisdnMethod1, telManager, sub2);

            Method getSimOperator = ReflectUtils.findMethod(tmClass, "getSimOperatorNumericForPhone",
                    int.class);
            // The slot-1 MNC is taken from getSimOperatorNumericForPhone with slot index 1.
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(getSimOperator,
                    telManager, 1);
            Method getNetworkTypeMethod1 = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, telManager, sub2);
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub2);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
            // Keys CellID1 and LAC1 fill the second slot's cell fields.
            deviceInfo.CellID2 = RegisterUtils.getPreference(context, "CellID1", null);
            deviceInfo.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);
        }
    }

    /**
     * Takes both IMEIs from gsm.imei.id0 and gsm.imei.id1 system properties, not from
     * TelephonyManager. Subscription ids come from getSlotSubId. For each non-empty slot it reads
     * the number through getLine1NumberForSubscriber, the operator through
     * getNetworkOperatorForSubscription, and a live CellLocation stored through setCellLoc1 or
     * setCellLoc2. read2 sends one model branch here.
     */
    private void fillSimInfoBySystemProps(Context context, DeviceInfo deviceInfo){
        Class tmClass = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager telManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // getSlotSubId falls back to the default subscription when the slot reports no id, so an
        // empty slot 0 may still be queried under the default subscription.
        int subId0 = getSlotSubId(0);

        // The property read is wrapped so that any exception only leaves IMEI1 unset and the slot
        // is still read.
        try{
            deviceInfo.IMEI1 = RegisterUtils.getSystemProperty("gsm.imei.id0", null);
        }catch(Exception ex){
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
        Method getSubscriberIdMethod = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, telManager, subId0);
        if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, telManager, subId0);
            Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, telManager, subId0);

            Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForSubscription", int.class);
            // Here the operator is looked up by subscription id, unlike the slot-indexed operator
            // calls in the earlier routines.
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, telManager, subId0);
            // resolveNetworkType chooses the numeric type for the subscription, and
            // networkTypeName maps it together with MNC1, so the operator must be read first.
            deviceInfo.NCLS1 = networkTypeName(resolveNetworkType(telManager, subId0), deviceInfo.MNC1);

            Method getCellLocationMethod = ReflectUtils.findMethod(tmClass, "getCellLocation", int.class);
            // getCellLocation receives the slot index 0 rather than subId0; the result is passed
            // to DeviceInfo.setCellLoc1 as returned.
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, telManager, 0);
            deviceInfo.setCellLoc1(cl);
        }

        // Slot 1 is resolved and read after slot 0, with no dependency on slot 0's outcome.
        int subId1 = getSlotSubId(1);

        try{
            // Property failure for the second IMEI is logged and the slot read continues.
            deviceInfo.IMEI2 = RegisterUtils.getSystemProperty("gsm.imei.id1", null);
        }catch(Exception ex){
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, telManager, subId1);
        if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, telManager, subId1);
            Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, telManager, subId1);

            Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, telManager, subId1);
            deviceInfo.NCLS2 = networkTypeName(resolveNetworkType(telManager, subId1), deviceInfo.MNC2);

            Method getCellLocationMethod = ReflectUtils.findMethod(tmClass, "getCellLocation", int.class);
            // The second slot's cell location comes from getCellLocation with slot index 1 and
            // goes to setCellLoc2.
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, telManager, 1);
            deviceInfo.setCellLoc2(cl);
        }
    }

    /**
     * Mixes TelephonyManager calls with a VendorTelephonyManager singleton. TelephonyManager
     * supplies the IMEI by slot index, subscriber data by subscription id and the operator through
     * getSimOperatorNumericForPhone. The singleton supplies the cell location through
     * getCellLocationForSubscriber. read2 sends one model branch here.
     */
    private void fillSimInfoByVendorManager(Context context, DeviceInfo deviceInfo) {
        Class tmClass = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager telManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        Class vmClass = ReflectUtils.findClass("com.android.vts.VendorTelephonyManager");
        // VendorTelephonyManager is obtained through its static getDefault, so the lookup passes a
        // null receiver.
        Method getDefaultMethod = ReflectUtils.findMethod(vmClass, "getDefault");
        Object vtsTelManager = ReflectUtils.invokeMethod(getDefaultMethod, null);

        Object csmObj = null;
        // ConfigServiceManager is instantiated through its no-argument constructor. Only
        // InstantiationException and IllegalAccessException are caught, and after logging either
        // one the method continues.
        try {
            Class<?> csmC = ReflectUtils.findClass("com.android.modem.serviceproxy.ConfigServiceManager");
            csmObj = csmC.newInstance();
        } catch (InstantiationException e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
        } catch (IllegalAccessException e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
        }

        // getSubIdOrDefault supplies the subscription id used for every subscriber-scoped call on
        // slot 0, including the vendor cell lookup.
        Integer sub1 = getSubIdOrDefault(0);

        Method getImeiMethod = ReflectUtils.findMethod(tmClass, "getImei", int.class);
        // getImei takes the slot index, so the IMEI is read whether or not the slot holds a SIM.
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getImeiMethod, telManager, 0);
        Method getSubscriberIdMethod = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, telManager, sub1);
        if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, telManager, sub1);
            Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, telManager, sub1);

            Method getSimOperatorForPhoneMethod = ReflectUtils.findMethod(tmClass, "getSimOperatorNumericForPhone",int.class);
            // MNC1 comes from the SIM operator numeric for slot index 0.
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getSimOperatorForPhoneMethod, telManager, 0);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, sub1);
            // Unknown (0) data network type falls back to the voice type for the same
            // subscription.
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub1);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            Method getCellLocationForSubscriberMethod = ReflectUtils.findMethod(vmClass,
                    "getCellLocationForSubscriber", int.class);
            // The vendor call is keyed by subscription id sub1, and its result is stored with
            // setCellLoc1 without a null check here.
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationForSubscriberMethod, vtsTelManager, sub1);
            deviceInfo.setCellLoc1(cl);
        }

        // Slot 1 is read independently, with its own subscription id from getSubIdOrDefault.
        Integer sub2 = getSubIdOrDefault(1);

        Method getImeiMethod1 = ReflectUtils.findMethod(tmClass, "getImei", int.class);
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getImeiMethod1, telManager, 1);
        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, telManager, sub2);
        if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, telManager, sub2);
            Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, telManager, sub2);

            Method getSimOperatorForPhoneMethod = ReflectUtils.findMethod(tmClass, "getSimOperatorNumericForPhone",int.class);
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getSimOperatorForPhoneMethod, telManager, 1);
            Method getNetworkTypeMethod1 = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, telManager, sub2);
            if (networkType == 0) {
                Method getVoiceNetworkTypeMethod =
                        ReflectUtils.findMethod(tmClass, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(getVoiceNetworkTypeMethod, telManager, sub2);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            Method getCellLocationForSubscriberMethod1 = ReflectUtils.findMethod(vmClass,
                    "getCellLocationForSubscriber", int.class);
            // The second slot's cell location also comes from the vendor singleton, keyed by sub2.
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationForSubscriberMethod1, vtsTelManager, sub2);
            deviceInfo.setCellLoc2(cl);
        }
    }

    /**
     * Builds an NBTelephonyManager instance with its Context constructor and reads both slots
     * through that object's methods. Subscription ids come from getSlotSubId, and LAC and cell id
     * are read live through getLAC and getCID. The outer try means any failure before or during
     * slot 1 abandons the remaining fields, so a missing class or constructor leaves every SIM
     * field unset. This variant has no voice-type fallback and no onSlotUpdate call. read2 routes
     * one branch here.
     */
    private void fillSimInfoByNubiaAdapterA(Context context, DeviceInfo deviceInfo) {
        try{
            Class ntmClazz = ReflectUtils.findClass("cn.nubia.telframeadapter.common.NBTelephonyManager");
            // getConstructor finds only a public constructor whose single parameter is Context; if
            // none exists, the outer catch logs it and nothing is read.
            Constructor<?> ntmC = ntmClazz.getConstructor(new Class<?>[]{Context.class});
            Object ntmObj = ntmC.newInstance(new Object[]{context});

            int subId0 = getSlotSubId(0);

            Method getDeviceIdMethod = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            // The device id uses the slot index 0, while the subscriber calls below use subId0.
            deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod, ntmObj, 0);
            Method getSubscriberIdMethod = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, ntmObj, subId0);
            if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
                Method getSimSerialNumberMethod = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, ntmObj, subId0);
                Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, ntmObj, subId0);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, subId0);
                Method getNetworkTypeMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, ntmObj, subId0);
                // The raw type from the adapter is classified directly, with no fallback when it
                // is 0.
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    // String.valueOf(Object) turns a null result into the text "null" and a number
                    // into its decimal text, so LAC1 is never left as a Java null once this line
                    // runs.
                    deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, subId0));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, subId0));
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }

            // Slot 1 is reached only if nothing on slot 0 outside the inner try threw.
            int subId1 = getSlotSubId(1);

            Method getDeviceIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod1, ntmObj, 1);
            Method getSubscriberIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, ntmObj, subId1);
            if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
                Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, ntmObj, subId1);
                Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, ntmObj, subId1);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, subId1);
                Method getNetworkTypeMethod1 = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, ntmObj, subId1);
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    // Same String.valueOf conversion for the second slot's LAC and cell id.
                    deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, subId1));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, subId1));
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }
        }catch (Exception ex) {
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
    }

    /**
     * Performs the same calls in the same order as fillSimInfoByNubiaAdapterA, with subscription
     * ids from getSlotSubId and no onSlotUpdate call. read2 sends two model branches here, one of
     * which first normalizes Model.
     */
    private void fillSimInfoByNubiaAdapterB(Context context, DeviceInfo deviceInfo) {
        try{
            Class ntmClazz = ReflectUtils.findClass("cn.nubia.telframeadapter.common.NBTelephonyManager");
            Constructor<?> ntmC = ntmClazz.getConstructor(new Class<?>[]{Context.class});
            Object ntmObj = ntmC.newInstance(new Object[]{context});

            // With getSlotSubId an empty slot still yields the default subscription id, so the
            // IMSI gate below decides whether the slot is treated as populated.
            int subId0 = getSlotSubId(0);

            Method getDeviceIdMethod = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod, ntmObj, 0);
            Method getSubscriberIdMethod = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, ntmObj, subId0);
            if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
                Method getSimSerialNumberMethod = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, ntmObj, subId0);
                Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, ntmObj, subId0);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, subId0);
                Method getNetworkTypeMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, ntmObj, subId0);
                // No voice-type fallback: a 0 type goes straight to networkTypeName.
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, subId0));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, subId0));
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }

            // The second slot's subscription id is resolved only after slot 0 finishes without
            // escaping the outer try.
            int subId1 = getSlotSubId(1);

            Method getDeviceIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod1, ntmObj, 1);
            Method getSubscriberIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, ntmObj, subId1);
            if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
                Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, ntmObj, subId1);
                Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, ntmObj, subId1);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, subId1);
                Method getNetworkTypeMethod1 = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, ntmObj, subId1);
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, subId1));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, subId1));
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }
        }catch (Exception ex) {
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
    }

    /**
     * Reads both slots through an NBTelephonyManager instance, like fillSimInfoByNubiaAdapterA.
     * Subscription ids come from getSubIdForSlot, which gives -1 instead of a default for an empty
     * slot. After the LAC and cell id are stored it calls onSlotUpdate. read2 sends one branch
     * covering two models here, after appending storage and memory sizes to Model.
     */
    private void fillSimInfoByNubiaAdapterC(Context context, DeviceInfo deviceInfo) {
        try{
            Class ntmClazz = ReflectUtils.findClass("cn.nubia.telframeadapter.common.NBTelephonyManager");
            Constructor<?> ntmC = ntmClazz.getConstructor(new Class<?>[]{Context.class});
            Object ntmObj = ntmC.newInstance(new Object[]{context});

            // sub1 may be -1 when slot 0 reports no subscription; it is still passed to
            // getSubscriberId, and that result drives the gate.
            int sub1 = getSubIdForSlot(0);

            Method getDeviceIdMethod = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            // The device id is requested by slot index, independent of whether sub1 is -1.
            deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod, ntmObj, 0);
            Method getSubscriberIdMethod = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, ntmObj, sub1);
            if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
                Method getSimSerialNumberMethod = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, ntmObj, sub1);
                Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, ntmObj, sub1);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, sub1);
                Method getNetworkTypeMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, ntmObj, sub1);
                // The adapter's raw type is mapped directly; there is no voice-type fallback in
                // this variant.
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, sub1));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, sub1));
                    // onSlotUpdate sits inside the inner try after getCID, so it runs only when
                    // both LAC and cell id were read without an exception.
                    onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }

            // Slot 1 uses getSubIdForSlot as well, so an empty second slot yields -1 rather than
            // the default subscription.
            int sub2 = getSubIdForSlot(1);

            Method getDeviceIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod1, ntmObj, 1);
            Method getSubscriberIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, ntmObj, sub2);
            if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
                Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, ntmObj, sub2);
                Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, ntmObj, sub2);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, sub2);
                Method getNetworkTypeMethod1 = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, ntmObj, sub2);
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, sub2));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, sub2));
                    // As for slot 0, the hook runs only after the second slot's LAC and cell id
                    // are both stored.
                    onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }
        }catch (Exception ex) {
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
    }

    /**
     * Same adapter-based read as fillSimInfoByNubiaAdapterC, including the onSlotUpdate call after
     * a successful LAC and cell-id read. The difference is that it takes subscription ids from
     * getSlotSubId, so an empty slot falls back to the default subscription rather than -1. read2
     * sends one model branch here.
     */
    private void fillSimInfoByNubiaAdapterD(Context context, DeviceInfo deviceInfo) {
        try{
            Class ntmClazz = ReflectUtils.findClass("cn.nubia.telframeadapter.common.NBTelephonyManager");
            Constructor<?> ntmC = ntmClazz.getConstructor(new Class<?>[]{Context.class});
            Object ntmObj = ntmC.newInstance(new Object[]{context});

            // getSlotSubId returns the slot's first id or the default subscription id, never the
            // -1 used by getSubIdForSlot.
            int sub1 = getSlotSubId(0);

            Method getDeviceIdMethod = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod, ntmObj, 0);
            Method getSubscriberIdMethod = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, ntmObj, sub1);
            if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
                Method getSimSerialNumberMethod = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, ntmObj, sub1);
                Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, ntmObj, sub1);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, sub1);
                Method getNetworkTypeMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, ntmObj, sub1);
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, sub1));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, sub1));
                    // Runs only when getLAC and getCID both succeeded, because it shares their
                    // inner try.
                    onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }

            // The second slot is read with its own getSlotSubId result after slot 0 completes.
            int sub2 = getSlotSubId(1);

            Method getDeviceIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod1, ntmObj, 1);
            Method getSubscriberIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, ntmObj, sub2);
            if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
                Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, ntmObj, sub2);
                Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, ntmObj, sub2);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, sub2);
                Method getNetworkTypeMethod1 = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, ntmObj, sub2);
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, sub2));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, sub2));
                    // The slot index 1 passed here lets onSlotUpdate tell this call apart from the
                    // slot-0 one.
                    onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }
        }catch (Exception ex) {
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
    }

    /**
     * Performs the same calls in the same order as fillSimInfoByNubiaAdapterA: an
     * NBTelephonyManager instance, subscription ids from getSlotSubId, live LAC and cell id, and
     * no onSlotUpdate call. read2 routes five model branches here, some of which first rewrite
     * Model with size suffixes or a fixed name.
     */
    private void fillSimInfoByNubiaAdapterE(Context context, DeviceInfo deviceInfo) {
        try{
            Class ntmClazz = ReflectUtils.findClass("cn.nubia.telframeadapter.common.NBTelephonyManager");
            Constructor<?> ntmC = ntmClazz.getConstructor(new Class<?>[]{Context.class});
            Object ntmObj = ntmC.newInstance(new Object[]{context});

            // Subscription id for slot 0, with the default subscription used when the slot reports
            // none.
            int subId0 = getSlotSubId(0);

            Method getDeviceIdMethod = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod, ntmObj, 0);
            Method getSubscriberIdMethod = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, ntmObj, subId0);
            if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
                Method getSimSerialNumberMethod = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, ntmObj, subId0);
                Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, ntmObj, subId0);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, subId0);
                Method getNetworkTypeMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, ntmObj, subId0);
                // The numeric type goes to networkTypeName unchanged, with no fallback for 0.
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC1 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, subId0));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID1 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, subId0));
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }

            // Slot 1 is read only if slot 0 finished without an exception escaping to the outer
            // catch.
            int subId1 = getSlotSubId(1);

            Method getDeviceIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getDeviceId", int.class);
            deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod1, ntmObj, 1);
            Method getSubscriberIdMethod1 = ReflectUtils.findMethod(ntmClazz, "getSubscriberId", int.class);
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, ntmObj, subId1);
            if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
                Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(ntmClazz, "getSimSerialNumber", int.class);
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, ntmObj, subId1);
                Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(ntmClazz, "getLine1NumberForSubscriber", int.class);
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, ntmObj, subId1);

                Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(ntmClazz, "getNetworkOperatorForSubscription", int.class);
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, ntmObj, subId1);
                Method getNetworkTypeMethod1 = ReflectUtils.findMethod(ntmClazz, "getNetworkType", int.class);
                int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod1, ntmObj, subId1);
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                try{
                    Method getLacMethod = ReflectUtils.findMethod(ntmClazz, "getLAC", int.class);
                    deviceInfo.LAC2 = String.valueOf(ReflectUtils.invokeMethod(getLacMethod, ntmObj, subId1));

                    Method getCidMethod = ReflectUtils.findMethod(ntmClazz, "getCID", int.class);
                    deviceInfo.CellID2 = String.valueOf(ReflectUtils.invokeMethod(getCidMethod, ntmObj, subId1));
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
            }
        }catch (Exception ex) {
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
    }

    /**
     * Obtains TelephonyManager through its static getDefault rather than the Context service. The
     * IMEIs come from readDeviceId, and both slots are read with getSlotSubId subscription ids and
     * subscriber-keyed operator lookups. Cell locations come from getCellLocation by slot index,
     * and there is no voice-type fallback. The context argument is not used for the telephony
     * lookup. read2 sends one model branch here.
     */
    private void fillSimInfoByDefaultManager(Context context, DeviceInfo deviceInfo){
        Class tmClass = ReflectUtils.findClass("android.telephony.TelephonyManager");

        Method getDefaultMethod = ReflectUtils.findMethod(tmClass, "getDefault");
        // getDefault is static, so it is invoked with a null receiver and its result cast to
        // TelephonyManager.
        TelephonyManager telManager = (TelephonyManager)ReflectUtils.invokeMethod(getDefaultMethod, null);

        int subId0 = getSlotSubId(0);

        // readDeviceId receives the slot-0 arguments in the order (0, 1); the slot-1 call below
        // reverses them to (1, 0).
        deviceInfo.IMEI1 = readDeviceId(telManager, 0, 1);
        Method getSubscriberIdMethod = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, telManager, subId0);
        if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, telManager, subId0);
            Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, telManager, subId0);

            Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForSubscription", int.class);
            // The operator string is looked up by subscription id and must be set before
            // networkTypeName uses it.
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, telManager, subId0);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, subId0);
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            Method getCellLocationMethod = ReflectUtils.findMethod(tmClass, "getCellLocation", int.class);
            // Cell location is requested by slot index 0 and stored through setCellLoc1.
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, telManager, 0);
            deviceInfo.setCellLoc1(cl);
        }

        // Slot 1 is processed after slot 0 with its own getSlotSubId result.
        int subId1 = getSlotSubId(1);

        deviceInfo.IMEI2 = readDeviceId(telManager, 1, 0);
        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, telManager, subId1);
        if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, telManager, subId1);
            Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, telManager, subId1);

            Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, telManager, subId1);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, subId1);
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            Method getCellLocationMethod = ReflectUtils.findMethod(tmClass, "getCellLocation", int.class);
            // The second slot's cell location uses slot index 1 and setCellLoc2.
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, telManager, 1);
            deviceInfo.setCellLoc2(cl);
        }
    }

    /**
     * Like fillSimInfoByDefaultManager, it works on the TelephonyManager from static getDefault,
     * but it takes each device id directly from getDeviceId(int) by slot index. Subscriber data
     * uses getSlotSubId ids, and cell locations come from getCellLocation by slot index. There is
     * no voice-type fallback and no onSlotUpdate call. read2 routes three model branches here.
     */
    private void fillSimInfoByTelephonyDefault(Context context, DeviceInfo deviceInfo){
        Class tmClass = ReflectUtils.findClass("android.telephony.TelephonyManager");

        Method getDefaultMethod = ReflectUtils.findMethod(tmClass, "getDefault");
        TelephonyManager telManager = (TelephonyManager)ReflectUtils.invokeMethod(getDefaultMethod, null);

        int subId0 = getSlotSubId(0);

        Method getDeviceIdMethod = ReflectUtils.findMethod(tmClass, "getDeviceId", int.class);
        // The device id is read by slot index before the IMSI gate, so it is filled even for an
        // empty slot.
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod, telManager, 0);
        Method getSubscriberIdMethod = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod, telManager, subId0);
        // Every field after the IMSI is skipped when the slot's subscriber id is null or empty.
        if(deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod, telManager, subId0);
            Method getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, telManager, subId0);

            Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, telManager, subId0);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, subId0);
            // No fallback for an unknown type: 0 is passed to networkTypeName as-is.
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            Method getCellLocationMethod = ReflectUtils.findMethod(tmClass, "getCellLocation", int.class);
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, telManager, 0);
            // The CellLocation from getCellLocation(0) is handed to setCellLoc1 as returned.
            deviceInfo.setCellLoc1(cl);
        }

        // The second slot's subscription id, with the default subscription as fallback.
        int subId1 = getSlotSubId(1);

        Method getDeviceIdMethod1 = ReflectUtils.findMethod(tmClass, "getDeviceId", int.class);
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(getDeviceIdMethod1, telManager, 1);
        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(tmClass, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(getSubscriberIdMethod1, telManager, subId1);
        if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            Method getSimSerialNumberMethod1 = ReflectUtils.findMethod(tmClass, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(getSimSerialNumberMethod1, telManager, subId1);
            Method getLine1NumberForSubscriberMethod1 = ReflectUtils.findMethod(tmClass, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod1, telManager, subId1);

            Method getNetworkOperatorForSubscriptionMethod = ReflectUtils.findMethod(tmClass, "getNetworkOperatorForSubscription", int.class);
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(getNetworkOperatorForSubscriptionMethod, telManager, subId1);
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmClass, "getNetworkType", int.class);
            int networkType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeMethod, telManager, subId1);
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            Method getCellLocationMethod = ReflectUtils.findMethod(tmClass, "getCellLocation", int.class);
            CellLocation cl = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, telManager, 1);
            // Stores the second slot's cell location through setCellLoc2.
            deviceInfo.setCellLoc2(cl);
        }
    }

    /**
     * Entry point for this reader. It fills Model, Manuf, OS and OSVersion, then walks the model
     * comparisons top to bottom. The first exact, case-sensitive match sets HWVersion and
     * SWVersion, may rewrite Model, and calls exactly one SIM routine. An unmatched model only
     * logs an error, leaving the version and SIM fields unset.
     */
    @Override
    public void read2(Context context, DeviceInfo deviceInfo) {
        deviceInfo.Model = Build.MODEL;
        // The manufacturer lookup uses the raw Build.MODEL, before any branch below appends
        // suffixes or normalizes Model, so rewritten names never need their own table entry.
        deviceInfo.Manuf = ManufacturerTable.manufacture.get(deviceInfo.Model);
        deviceInfo.OS = "Android";
        deviceInfo.OSVersion = Build.VERSION.RELEASE;

        // Model comparisons run in this order, and only the first matching branch runs, so a model
        // listed in two conditions takes the earlier branch.
        if(deviceInfo.Model.equals("ZTE BA610T")){
            //ZTE BA610T
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
            // Build.DISPLAY is the build display string from the platform.
            deviceInfo.SWVersion = Build.DISPLAY;

            this.fillSimInfoByTelephonyDefault(context, deviceInfo);
        }else if((deviceInfo.Model).equals("ZTE A2018")){
            //ZTE A2018
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hw_internal_version", null);
            // Both version fields come from system properties, with null when a property is unset.
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);

            this.fillSimInfoByDeviceIdEx(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE BV0850") || deviceInfo.Model.equals("ZTE BV0870")){
            //ZTE BV0850 &  ZTE BV0870
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.baseband_version", null);
            // The baseband-version property is used as the hardware version in this branch.
            deviceInfo.SWVersion = Build.DISPLAY;

            this.fillSimInfoByImei(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE C2017")){
            //ZTE C2017
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hw_internal_version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);

            this.fillSimInfoByDeviceIdEx(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE BV0800")){
            //ZTE BV0800
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.baseband_version", null);
            deviceInfo.SWVersion = Build.DISPLAY;
            // Storage and memory totals from MemoryUtils are appended so Model reads as the
            // original name, then "_", the storage string, "_" and the memory string.
            String ROM_SIZE = MemoryUtils.getTotalStorage();
            String RAM_SIZE = MemoryUtils.getTotalMemory();
            deviceInfo.Model = deviceInfo.Model+"_"+ROM_SIZE+"_"+RAM_SIZE;

            this.fillSimInfoByDeviceId(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE iF1")){
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = Build.DISPLAY;

            // collectSimInfoSafe handles the SIM fields for this one model.
            this.collectSimInfoSafe(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE BA611T")){
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
            deviceInfo.SWVersion = Build.DISPLAY;
            // the eMMC CID tells the 16G and 8G variants apart
            String cid = this.readFirstLine("/sys/block/mmcblk0/device/cid");
            boolean found1 = false;
            if (cid != null && !cid.isEmpty()) {
                // Both sides are lowercased so the substring test ignores letter case; this is the
                // default-locale toLowerCase the class-level lint suppression refers to.
                found1 = cid.toLowerCase().contains("150100514531334D42".toLowerCase());
                if (found1) {
                    deviceInfo.Model = "ZTE BA611T_16G";
                }
                // The second 16G pattern is tested whether or not the first one matched, and
                // either match gives the same Model.
                boolean flag = cid.toLowerCase().contains("450100444634303136".toLowerCase());
                if (flag) {
                    deviceInfo.Model = "ZTE BA611T_16G";
                }

                // The 8G patterns are consulted only when neither 16G pattern matched, so a CID
                // containing both kinds of pattern ends up labeled 16G.
                if (!found1 && !flag) {
                    boolean flag1 = cid.toLowerCase().contains("150100514E31334D4206".toLowerCase());
                    if (flag1) {
                        deviceInfo.Model = "ZTE BA611T_8G";
                    }
                    boolean flag2 = cid.toLowerCase().contains("90014A483847316505".toLowerCase());
                    if (flag2) {
                        deviceInfo.Model = "ZTE BA611T_8G";
                    }

                }
            }
            // The SIM read happens after Model is settled, whichever label the CID produced.
            this.fillSimInfoByTelephonyDefault(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE BV0720")){
            // The second argument is the fallback used when the property is unset.
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hadword.id", "MBV1.0");
            deviceInfo.SWVersion = Build.DISPLAY;
            // getRomVersion returns null when the StorageManager method is unavailable; null or
            // empty leaves Model unchanged.
            String romVersion = this.getRomVersion(context);
            if (romVersion != null && !romVersion.isEmpty()) {
                // "32" gives the suffix _32G_3G. Any other non-empty value, such as "16", gives
                // _16G_2G.
                if ("32".equals(romVersion)) {
                    deviceInfo.Model = deviceInfo.Model + "_" + romVersion + "G_3G";
                } else {
                    deviceInfo.Model = deviceInfo.Model + "_" + romVersion + "G_2G";
                }
            }
            // fillSimInfoBySystemProps reads IMEIs from system properties and live cell locations
            // for this model.
            this.fillSimInfoBySystemProps(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE A2017") || deviceInfo.Model.equals("ZTE A2018")){
            // HwVersion starts as "UnKnown" and keeps that value when the internal-version flag is
            // true but neither sysfs file exists.
            String HwVersion = "UnKnown";
            // Boolean.parseBoolean yields true only for the text "true" in any letter case; an
            // unset property takes the default "false".
            boolean internal_hw_ver = Boolean.parseBoolean(RegisterUtils.getSystemProperty("ro.build.use_internal_hw_ver", "false"));
            if (internal_hw_ver) {
                File HWDO_PRODUCTION_DEVICES_FILE_OLD = new File("/sys/devices/soc0/zte_hw_ver");
                File HWDO_PRODUCTION_DEVICES_FILE_NEW = new File("/sys/devices/system/soc/soc0/zte_hw_ver");
                String HWDO_PRODUCTION_DEVICES_FILE = "";
                // The older sysfs path is checked first, and the newer one is tried only when the
                // older file is absent.
                if(HWDO_PRODUCTION_DEVICES_FILE_OLD.exists()){
                    HWDO_PRODUCTION_DEVICES_FILE = "/sys/devices/soc0/zte_hw_ver";
                    // readFirstLine can return null (empty or unreadable file), which then
                    // replaces "UnKnown" and ends up in HWVersion.
                    HwVersion = this.readFirstLine(HWDO_PRODUCTION_DEVICES_FILE);
                }else if(HWDO_PRODUCTION_DEVICES_FILE_NEW.exists()){
                    HWDO_PRODUCTION_DEVICES_FILE = "/sys/devices/system/soc/soc0/zte_hw_ver";
                    HwVersion = this.readFirstLine(HWDO_PRODUCTION_DEVICES_FILE);
                }
            } else {
                // Without the internal-version flag the hardware version comes from a property,
                // defaulting to "UnKnown".
                String prop_value = RegisterUtils.getSystemProperty("ro.build.hardware_version", "UnKnown");
                HwVersion = prop_value;
            }
            deviceInfo.HWVersion = HwVersion;
            deviceInfo.SWVersion = Build.DISPLAY;

            // fillSimInfoByVendorManager adds cell locations from the vendor telephony singleton.
            this.fillSimInfoByVendorManager(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE BV0710") || deviceInfo.Model.equals("ZTE BV0730") || deviceInfo.Model.equals("ZTE BA620") || deviceInfo.Model.equals("ZTE BA520")){
            // Same property and default as another branch above, shared here by four models.
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hadword.id", "MBV1.0");
            deviceInfo.SWVersion = Build.DISPLAY;

            // Routed to the public fillSimInfoByAtSubscription defined after read2.
            this.fillSimInfoByAtSubscription(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE BA601")){
            //ZTE BA601
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
            deviceInfo.SWVersion = Build.DISPLAY;

            // Uses the getDefault-based TelephonyManager routine with readDeviceId for IMEIs.
            this.fillSimInfoByDefaultManager(context, deviceInfo);
        }else if(deviceInfo.Model.equals("ZTE BA910")){
            //ZTE BA910
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hadword.id", "MBV1.0");
            deviceInfo.SWVersion = Build.DISPLAY;

            this.fillSimInfoByTelephonyDefault(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX591J") || deviceInfo.Model.equals("NX563J")){
            // The PCB version file supplies HWVersion, and is null when that file cannot be read.
            deviceInfo.HWVersion = this.readNubiaPcbVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            String ROM_SIZE = MemoryUtils.getTotalStorage();
            String RAM_SIZE = MemoryUtils.getTotalMemory();
            // Model gains storage and memory suffixes before the adapter-based SIM read.
            deviceInfo.Model = deviceInfo.Model+"_"+ROM_SIZE+"_"+RAM_SIZE;

            this.fillSimInfoByNubiaAdapterC(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX569H")){
            deviceInfo.HWVersion = this.readNubiaPcbVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            String ROM_SIZE = MemoryUtils.getTotalStorage();
            String RAM_SIZE = MemoryUtils.getTotalMemory();
            deviceInfo.Model = deviceInfo.Model+"_"+ROM_SIZE+"_"+RAM_SIZE;

            // This branch and the next call the same adapter variant but differ in whether Model
            // gains size suffixes.
            this.fillSimInfoByNubiaAdapterE(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX569J")){
            deviceInfo.HWVersion = this.readNubiaPcbVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);

            this.fillSimInfoByNubiaAdapterE(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX551J")){
            // The hardware version for this group of models comes from a different sysfs file than
            // the PCB-version models above.
            deviceInfo.HWVersion = this.readZtemtHwVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);

            this.fillSimInfoByNubiaAdapterD(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX529J_CR") || deviceInfo.Model.equals("NX529J")){
            deviceInfo.HWVersion = this.readZtemtHwVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            // Both matched names are normalized to one Model value before the SIM read.
            deviceInfo.Model = "NX529J";

            this.fillSimInfoByNubiaAdapterB(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX573J") || deviceInfo.Model.equals("NX575J")){
            deviceInfo.HWVersion = this.readZtemtHwVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);

            // The only branch routed to adapter variant A.
            this.fillSimInfoByNubiaAdapterA(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX535J") || deviceInfo.Model.equals("NX541J")){
            deviceInfo.HWVersion = this.readZtemtHwVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);

            // A second group of models sharing adapter variant B with the normalized branch above.
            this.fillSimInfoByNubiaAdapterB(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX523J_CR") || deviceInfo.Model.equals("NX523J_V1")){
            deviceInfo.HWVersion = this.readZtemtHwVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            // Both matched names are collapsed to the _V1 form.
            deviceInfo.Model = "NX523J_V1";

            this.fillSimInfoByNubiaAdapterE(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX531J")){
            deviceInfo.HWVersion = this.readZtemtHwVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            String ROM_SIZE = MemoryUtils.getTotalStorage();
            String RAM_SIZE = MemoryUtils.getTotalMemory();
            // Model gains storage and memory suffixes, as in the other size-labeled branches.
            deviceInfo.Model = deviceInfo.Model+"_"+ROM_SIZE+"_"+RAM_SIZE;

            this.fillSimInfoByNubiaAdapterE(context, deviceInfo);
        }else if(deviceInfo.Model.equals("NX549J")){
            deviceInfo.HWVersion = this.readZtemtHwVersion(context);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            // getStorageSize supplies a label such as 32G or 512MB; when the volume is not mounted
            // it returns null, and string concatenation then appends the text "null".
            deviceInfo.Model = deviceInfo.Model + "_"+this.getStorageSize();

            this.fillSimInfoByNubiaAdapterE(context, deviceInfo);
        }else{
            // Only Model, Manuf, OS and OSVersion have been set at this point; no SIM routine runs
            // for an unknown model.
            Logger2.logError("DeviceRegister", "DeviceInfoReaderZTE model unknow!!!");
        }
    }

    /**
     * Reads both slots with IMEIs from system properties and subscription ids from
     * TelephonyReflector.getSubIds. Every remaining call is wrapped in its own try, so one failing
     * call loses only its own field. The operator is tried through
     * getNetworkOperatorForSubscription with getNetworkOperator as the fallback name, and cell id
     * and LAC come from stored preferences. read2 sends one branch covering four models here.
     */
    public void fillSimInfoByAtSubscription(Context context, DeviceInfo deviceInfo) {
        TelephonyManager telManager =  (TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE);
        try {
            // A property failure only leaves IMEI1 unset; the slot is still read.
            deviceInfo.IMEI1 = RegisterUtils.getSystemProperty("gsm.imei.id0", null);
        } catch (Exception e) {
            Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
        }
        // Only the first entry of the returned array is used as the slot's subscription id.
        int[] subId = TelephonyReflector.getSubIds(0);
        // A slot is read only when TelephonyReflector returns a non-null array whose first id is zero
        // or more. A negative first id skips the slot entirely.
        if (subId != null && subId[0] >= 0) {
            try {
                // A failure here leaves IMSI1 at its prior value, which then decides the gate
                // below.
                deviceInfo.IMSI1 = (String) TelephonyReflector.invokeTelephonyMethod(telManager,
                        "getSubscriberId", subId[0]);
            } catch (Exception e) {
                Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
            }
            if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
                try {
                    deviceInfo.ICCID1 = (String) TelephonyReflector.invokeTelephonyMethod(
                            telManager, "getSimSerialNumber", subId[0]);
                } catch (Exception e) {
                    Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                }
                try {
                    deviceInfo.MSISDN1 = (String)TelephonyReflector.invokeTelephonyMethod(
                            telManager, "getLine1NumberForSubscriber", subId[0]);
                } catch (Exception e) {
                    Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                }
                try {
                    // invokeTelephonyMethodWithFallback receives the subscription-keyed method
                    // name and the plain getNetworkOperator name, and its result becomes MNC1.
                    deviceInfo.MNC1 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(
                            telManager, "getNetworkOperatorForSubscription", "getNetworkOperator",
                            subId[0]);
                } catch (Exception e) {
                    Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                }
                try {
                    // MNC1 must be set first because networkTypeName takes it alongside the
                    // resolved type; a failure in either call leaves NCLS1 unset.
                    deviceInfo.NCLS1 = networkTypeName(resolveNetworkType(telManager, subId[0]),
                            deviceInfo.MNC1);
                } catch (Exception e) {
                    Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                }
                // As in the other routines, key suffix 0 fills the fields ending in 1, with null
                // when the preference is missing.
                deviceInfo.CellID1 = RegisterUtils.getPreference(context, "CellID0",
                        null);
                deviceInfo.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);
            }
        }
        // Slot 1 ids are fetched before IMEI2; the two steps are independent, so their order has
        // no effect.
        int[] subId1 = TelephonyReflector.getSubIds(1);
        try{
            deviceInfo.IMEI2 = RegisterUtils.getSystemProperty("gsm.imei.id1", null);
        }catch(Exception ex){
            Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
        }
        // The same gate as slot 0: a null array or a negative first id skips every slot-1 field
        // except IMEI2.
        if(subId1 != null && subId1[0] >= 0){
            try{
                deviceInfo.IMSI2 = (String) TelephonyReflector.invokeTelephonyMethod(telManager, "getSubscriberId", subId1[0]);
            }catch(Exception ex){
                Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
            }
            if(deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
                try{
                    deviceInfo.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(telManager, "getSimSerialNumber", subId1[0]);
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
                try{
                    deviceInfo.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(telManager, "getLine1NumberForSubscriber", subId1[0]);
                }catch(Exception ex){
                    Logger2.logError("DeviceInfoReaderZTE", ex.getMessage());
                }
                try {
                    // The same operator lookup with fallback name, keyed by the slot-1
                    // subscription id.
                    deviceInfo.MNC2 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(telManager,
                            "getNetworkOperatorForSubscription", "getNetworkOperator", subId1[0]);
                } catch (Exception e) {
                    Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                }
                try {
                    // NCLS2 depends on MNC2 from the previous step and is left unset if the call
                    // throws.
                    deviceInfo.NCLS2 = networkTypeName(resolveNetworkType(telManager, subId1[0]),
                            deviceInfo.MNC2);
                } catch (Exception e) {
                    Logger2.logError("DeviceInfoReaderZTE", e.getMessage());
                }
                // Keys CellID1 and LAC1 fill the second slot's cell fields.
                deviceInfo.CellID2 = RegisterUtils.getPreference(context, "CellID1",
                        null);
                deviceInfo.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);
            }
        }
    }
}
