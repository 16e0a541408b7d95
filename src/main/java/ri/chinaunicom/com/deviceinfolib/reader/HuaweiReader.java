/*
 * Fills a DeviceInfo record with model, OS and version strings plus per-slot identity data for two
 * SIM slots: IMEI, IMSI, ICCID, line number, operator string, network class and cell data. read2
 * first picks a reader by an exact match of Build.MODEL against fixed model lists, then sets the
 * hardware and software version strings. Each of the four SIM readers queries slot 0 and then slot
 * 1, reaching slot-indexed TelephonyManager methods and vendor telephony classes through
 * reflection. For each slot, the reader fills the SIM-dependent fields only when that slot's
 * subscriber ID is non-empty. The telephonyManager field is written by three of the readers before
 * they call the IMEI helpers, and those helpers read it.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class HuaweiReader extends DeviceInfoReaderBase {

    /**
     * Slot indices passed both as the logical slot to getImeiBySlot or getDeviceIdBySlot and as
     * the int argument of the reflective slot-indexed TelephonyManager calls.
     */
    final int slotZero = 0;
    final int slotOne = 1;

    /**
     * Shared manager. readSimInfoReflective, readSimInfoDirect and readSimInfoPlain assign it, and
     * getImeiReflect and getDeviceIdSafe read it. readDualSimInfo uses its own local manager and
     * leaves this field as it is.
     */
    TelephonyManager telephonyManager = null;
    /**
     * Read only by getImeiReflect, as a fallback source for telephonyManager when that field is
     * still null.
     */
    Context context = null;

    public HuaweiReader() {
    }

    /**
     * Resolves the "phoneEx" binder through the hidden ServiceManager.getService, wraps it with
     * ITelephonyEx.Stub.asInterface, and calls getSvlteImei(slot) on the resulting interface. Any
     * failure, such as a missing class on the device, no such service, or an invocation error,
     * prints a stack trace and returns null. Callers therefore get null rather than an exception.
     */
    public static String readSvlteImei(Context context, int slot) {
        try {
            Class<?> stubClass = Class.forName("com.mediatek.internal.telephony.ITelephonyEx$Stub");
            Method asInterfaceMethod = stubClass.getDeclaredMethod("asInterface", IBinder.class);
            Method getSvlteImeiMethod = Class.forName("com.mediatek.internal.telephony.ITelephonyEx").getDeclaredMethod("getSvlteImei", Integer.TYPE);
            // asInterface and getService are invoked as static methods, and reflection ignores the
            // receiver for static methods, so the stubClass and new Object() arguments are not
            // used as targets.
            return (String) getSvlteImeiMethod.invoke(asInterfaceMethod.invoke(stubClass, (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(new Object(), "phoneEx")), Integer.valueOf(slot));
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the vendor MSimTelephonyManagerEx singleton whether multi-SIM is enabled. It returns
     * false only when that call yields Boolean.FALSE. A missing class or method, a null singleton,
     * a null or non-Boolean result, and any exception all return true, so callers take the
     * multi-SIM path whenever detection is inconclusive.
     */
    public static boolean isMultiSimEnabled() {
        Object enabled;
        try {
            Class<?> managerClass = Class.forName("com.huawei.internal.telephony.msim.MSimTelephonyManagerEx");
            Method getDefaultMethod = managerClass.getDeclaredMethod("getDefault", new Class[0]);
            Method isMultiSimEnabledMethod = managerClass.getDeclaredMethod("isMultiSimEnabled", new Class[0]);
            Object manager = getDefaultMethod.invoke(managerClass, new Object[0]);
            // The assignment to enabled sits inside the condition, and short-circuit evaluation
            // keeps isMultiSimEnabled from being invoked on a null manager.
            if (manager != null && (enabled = isMultiSimEnabledMethod.invoke(manager, new Object[0])) != null && (enabled instanceof Boolean)) {
                return ((Boolean) enabled).booleanValue();
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Looks up the first subscription ID for a slot through the hidden
     * SubscriptionManager.getSubId(int), accepting either a long[] or an int[] result. It returns
     * -1 in several cases: multi-SIM is reported disabled, the lookup throws, the result is null
     * or of another type, or the array is empty. getDeviceIdSafe treats -1 as "use the slot index
     * instead".
     */
    public static int getSubId(int slot) {
        if (isMultiSimEnabled()) {
            try {
                Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                Method getSubIdMethod = subscriptionManagerClass.getDeclaredMethod("getSubId", Integer.TYPE);
                Object subIds = getSubIdMethod.invoke(subscriptionManagerClass, Integer.valueOf(slot));
                if (subIds != null) {
                    if (subIds instanceof long[]) {
                        long[] longSubIds = (long[]) subIds;
                        if (longSubIds.length > 0) {
                            // The cast keeps only the low 32 bits of the long. For example, an ID
                            // of 5L becomes 5.
                            return (int) longSubIds[0];
                        }
                    } else if ((subIds instanceof int[])) {
                        int[] intSubIds = (int[]) subIds;
                        if (intSubIds.length > 0) {
                            return intSubIds[0];
                        }
                    }
                }
            } catch (Exception exception) {
            }
        }

        return -1;
    }

    /**
     * Reads both slots using slot-indexed TelephonyManager methods. For the line number and the
     * operator string, it first probes whether the slot-indexed overload exists and otherwise uses
     * getLine1NumberForSubscriber or getSimOperator with the same slot index. Unlike
     * readSimInfoDirect, it does not call onSlotUpdate.
     */
    private void readSimInfoReflective(Context context, DeviceInfo deviceInfo) {
        Method getLine1NumberMethod;
        Method getNetworkTypeMethod;
        Method getLine1NumberForSubscriberMethod;
        Method getNetworkOperatorMethod;
        Method getSimOperatorMethod;
        Class<?> cls = ReflectUtils.findClass("android.telephony.TelephonyManager");
        // The field must be set before getImeiBySlot runs, because getImeiReflect invokes getImei
        // on it.
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The IMEI is read before and independently of the IMSI check, so it is filled even for an
        // empty slot.
        deviceInfo.IMEI1 = getImeiBySlot(slotZero);

        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(cls, "getSubscriberId", Integer.TYPE);
        deviceInfo.IMSI1 =
                (String) ReflectUtils.invokeMethod(getSubscriberIdMethod1, telephonyManager, Integer.valueOf(slotZero));
        // A null or empty subscriber ID skips every SIM-dependent field for slot 0, leaving
        // ICCID1, MSISDN1, MNC1, NCLS1 and the cell location with whatever values the DeviceInfo
        // already held.
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(cls, "getSimSerialNumber", Integer.TYPE);
            deviceInfo.ICCID1 = (String)
                    ReflectUtils.invokeMethod(getSimSerialNumberMethod, telephonyManager, Integer.valueOf(slotZero));


            // findMethod returning null marks the int overload as absent. The else branch then
            // calls getLine1NumberForSubscriber, still passing the slot index rather than a
            // subscription ID.
            if (ReflectUtils.findMethod(cls, "getLine1Number", Integer.TYPE) != null) {
                Logger2.logDebug("DeviceInfoReaderHUAWEI", "readHisi->getMethodByName getLine1Number");
                getLine1NumberMethod = ReflectUtils.findMethod(cls, "getLine1Number", Integer.TYPE);
                deviceInfo.MSISDN1 = (String)
                        ReflectUtils.invokeMethod(getLine1NumberMethod, telephonyManager, Integer.valueOf(slotZero));
            } else {
                Logger2.logDebug("DeviceInfoReaderHUAWEI", "readHisi->getMethodByName getLine1NumberForSubscriber");
                getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(cls, "getLine1NumberForSubscriber", Integer.TYPE);
                deviceInfo.MSISDN1 = (String)
                        ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, telephonyManager, Integer.valueOf(slotZero));
            }

            // MNC1 receives the operator string from getNetworkOperator(slot) or, when that
            // overload is absent, from getSimOperator(slot). networkTypeName and onSlotUpdate
            // consume this value later.
            if (ReflectUtils.findMethod(cls, "getNetworkOperator", Integer.TYPE) != null) {
                Logger2.logDebug("DeviceInfoReaderHUAWEI", "readHisi->getMethodByName getNetworkOperator");
                getNetworkOperatorMethod = ReflectUtils.findMethod(cls, "getNetworkOperator", Integer.TYPE);
                deviceInfo.MNC1 = (String)
                        ReflectUtils.invokeMethod(getNetworkOperatorMethod, telephonyManager, Integer.valueOf(slotZero));
            } else {
                Logger2.logDebug("DeviceInfoReaderHUAWEI", "readHisi->getMethodByName getSimOperator");
                getSimOperatorMethod = ReflectUtils.findMethod(cls, "getSimOperator", Integer.TYPE);
                deviceInfo.MNC1 = (String)
                        ReflectUtils.invokeMethod(getSimOperatorMethod, telephonyManager, Integer.valueOf(slotZero));
            }
            getNetworkTypeMethod = ReflectUtils.findMethod(cls, "getNetworkType", Integer.TYPE);
            // The integer network type for the slot is unboxed and converted by networkTypeName,
            // which also takes the slot's operator string.
            deviceInfo.NCLS1 = networkTypeName(((Integer) ReflectUtils.invokeMethod(getNetworkTypeMethod, telephonyManager, Integer.valueOf(slotZero))).intValue(), deviceInfo.MNC1);
            // getCellLocation uses the literal slot 0 here, which matches slotZero.
            deviceInfo.setCellLoc1(getCellLocation(0));
        }
        // Slot 1 repeats the slot 0 sequence, again reading the IMEI before the subscriber ID
        // gate.
        deviceInfo.IMEI2 = getImeiBySlot(slotOne);


        Method getSubscriberIdMethod2 = ReflectUtils.findMethod(cls, "getSubscriberId", Integer.TYPE);
        deviceInfo.IMSI2 =
                (String) ReflectUtils.invokeMethod(getSubscriberIdMethod2, telephonyManager, Integer.valueOf(slotOne));
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(cls, "getSimSerialNumber", Integer.TYPE);
            deviceInfo.ICCID2 = (String)
                    ReflectUtils.invokeMethod(getSimSerialNumberMethod, telephonyManager, Integer.valueOf(slotOne));


            // The same overload probe as for slot 0, without the debug logging.
            if (ReflectUtils.findMethod(cls, "getLine1Number", Integer.TYPE) != null) {
                getLine1NumberMethod = ReflectUtils.findMethod(cls, "getLine1Number", Integer.TYPE);
                deviceInfo.MSISDN2 = (String)
                        ReflectUtils.invokeMethod(getLine1NumberMethod, telephonyManager, Integer.valueOf(slotOne));
            } else {
                getLine1NumberForSubscriberMethod = ReflectUtils.findMethod(cls, "getLine1NumberForSubscriber", Integer.TYPE);
                deviceInfo.MSISDN2 = (String)
                        ReflectUtils.invokeMethod(getLine1NumberForSubscriberMethod, telephonyManager, Integer.valueOf(slotOne));
            }

            if (ReflectUtils.findMethod(cls, "getNetworkOperator", Integer.TYPE) != null) {
                getNetworkOperatorMethod = ReflectUtils.findMethod(cls, "getNetworkOperator", Integer.TYPE);
                deviceInfo.MNC2 = (String)
                        ReflectUtils.invokeMethod(getNetworkOperatorMethod, telephonyManager, Integer.valueOf(slotOne));
            } else {
                getSimOperatorMethod = ReflectUtils.findMethod(cls, "getSimOperator", Integer.TYPE);
                deviceInfo.MNC2 = (String)
                        ReflectUtils.invokeMethod(getSimOperatorMethod, telephonyManager, Integer.valueOf(slotOne));
            }
            getNetworkTypeMethod = ReflectUtils.findMethod(cls, "getNetworkType", Integer.TYPE);
            deviceInfo.NCLS2 =networkTypeName(((Integer) ReflectUtils.invokeMethod(getNetworkTypeMethod, telephonyManager, Integer.valueOf(slotOne))).intValue(), deviceInfo.MNC2);
            deviceInfo.setCellLoc2(getCellLocation(1));
        }
    }

    /**
     * Calls HwTelephonyManager.getDefault().getCellLocation(slot) by reflection. It returns null
     * when the singleton is null (logged at info level) or when any reflective step throws (logged
     * at error level). Otherwise it returns whatever the vendor method gives, cast to
     * CellLocation.
     */
    private CellLocation getCellLocation(int slot) {
        CellLocation cellLocation;
        try {
            Class<?> hwManagerClass = Class.forName("android.telephony.HwTelephonyManager");
            Method getDefaultMethod = hwManagerClass.getDeclaredMethod("getDefault", new Class[0]);
            Method getCellLocationMethod = hwManagerClass.getDeclaredMethod("getCellLocation", Integer.TYPE);
            Object hwManager = getDefaultMethod.invoke(hwManagerClass, new Object[0]);
            if (hwManager != null) {
                // The int slot is autoboxed into the varargs array that invoke expects.
                cellLocation = (CellLocation) getCellLocationMethod.invoke(hwManager, slot);
            } else {
                Log.i("DeviceInfoReaderHUAWEI", "mHuaweiTelephonyManager object is null");
                cellLocation = null;
            }
            return cellLocation;
        } catch (Exception exception) {
            Log.e("DeviceInfoReaderHUAWEI", "meet exception", exception);
            return null;
        }
    }

    /**
     * Reads both slots through the slot-indexed getSubscriberId, getSimSerialNumber,
     * getLine1Number, getNetworkOperator and getNetworkType, with no probing for alternative
     * methods. After each present slot is filled, it passes that slot's operator string to
     * onSlotUpdate.
     */
    private void readSimInfoDirect(Context context, DeviceInfo deviceInfo) {
        Class<?> telephonyManagerClass =
                ReflectUtils.findClass("android.telephony.TelephonyManager");
        // Assigned before getImeiBySlot, whose getImeiReflect call depends on this field.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        deviceInfo.IMEI1 = getImeiBySlot(slotZero);

        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(telephonyManagerClass, "getSubscriberId",
                Integer.TYPE);
        deviceInfo.IMSI1 =
                (String) ReflectUtils.invokeMethod(getSubscriberIdMethod1, this.telephonyManager, Integer.valueOf(slotZero));
        // Only a non-empty subscriber ID leads to the remaining slot 0 queries and the
        // onSlotUpdate call.
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(telephonyManagerClass,
                    "getSimSerialNumber", Integer.TYPE);
            deviceInfo.ICCID1 = (String)
                    ReflectUtils.invokeMethod(getSimSerialNumberMethod, this.telephonyManager, Integer.valueOf(slotZero));

            Method getLine1NumberMethod = ReflectUtils.findMethod(telephonyManagerClass, "getLine1Number",
                    Integer.TYPE);
            deviceInfo.MSISDN1 = (String)
                    ReflectUtils.invokeMethod(getLine1NumberMethod, this.telephonyManager, Integer.valueOf(slotZero));

            Method getNetworkOperatorMethod = ReflectUtils.findMethod(telephonyManagerClass, "getNetworkOperator",
                    Integer.TYPE);
            deviceInfo.MNC1 = (String)
                    ReflectUtils.invokeMethod(getNetworkOperatorMethod, this.telephonyManager, Integer.valueOf(slotZero));

            Method getNetworkTypeMethod = ReflectUtils.findMethod(telephonyManagerClass, "getNetworkType",
                    Integer.TYPE);
            deviceInfo.NCLS1 = networkTypeName(((Integer) ReflectUtils.invokeMethod(getNetworkTypeMethod, this.telephonyManager, Integer.valueOf(slotZero))).intValue(), deviceInfo.MNC1);

            deviceInfo.setCellLoc1(getCellLocation(0));

            // onSlotUpdate receives the record, the operator string just read and the slot index,
            // and only runs after the cell location has been stored.
            onSlotUpdate(deviceInfo, deviceInfo.MNC1, slotZero);
        }

        // The slot 1 IMEI is read regardless of whether slot 0 held a SIM.
        deviceInfo.IMEI2 = getImeiBySlot(slotOne);

        Method getSubscriberIdMethod2 = ReflectUtils.findMethod(telephonyManagerClass, "getSubscriberId",
                Integer.TYPE);
        deviceInfo.IMSI2 =
                (String) ReflectUtils.invokeMethod(getSubscriberIdMethod2, this.telephonyManager, Integer.valueOf(slotOne));
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
            Method getSimSerialNumberMethod = ReflectUtils.findMethod(telephonyManagerClass,
                    "getSimSerialNumber", Integer.TYPE);
            deviceInfo.ICCID2 = (String)
                    ReflectUtils.invokeMethod(getSimSerialNumberMethod, this.telephonyManager, Integer.valueOf(slotOne));

            Method getLine1NumberMethod = ReflectUtils.findMethod(telephonyManagerClass, "getLine1Number",
                    Integer.TYPE);
            deviceInfo.MSISDN2 = (String)
                    ReflectUtils.invokeMethod(getLine1NumberMethod, this.telephonyManager, Integer.valueOf(slotOne));

            Method getNetworkOperatorMethod = ReflectUtils.findMethod(telephonyManagerClass, "getNetworkOperator",
                    Integer.TYPE);
            deviceInfo.MNC2 = (String)
                    ReflectUtils.invokeMethod(getNetworkOperatorMethod, this.telephonyManager, Integer.valueOf(slotOne));

            Method getNetworkTypeMethod = ReflectUtils.findMethod(telephonyManagerClass, "getNetworkType",
                    Integer.TYPE);
            deviceInfo.NCLS2 = networkTypeName(((Integer) ReflectUtils.invokeMethod(getNetworkTypeMethod, this.telephonyManager, Integer.valueOf(slotOne))).intValue(), deviceInfo.MNC2);

            deviceInfo.setCellLoc2(getCellLocation(1));

            // The same notification as for slot 0, with MNC2 and slotOne.
            onSlotUpdate(deviceInfo, deviceInfo.MNC2, slotOne);
        }
    }

    /**
     * Calls the public TelephonyManager.getImei(int) via getMethod, and first obtains
     * telephonyManager from the context field when the field is still null. It returns null when
     * no manager is available, when getImei is absent (the NoSuchMethodException is caught), or
     * when the call fails.
     */
    private String getImeiReflect(int slot) {
        String imei = null;
        try {
            Class<?> cls = Class.forName("android.telephony.TelephonyManager");

            if (telephonyManager == null && context != null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }

            Method method = null;
            if (cls != null) {
                method = cls.getMethod("getImei", int.class);
            }

            if (telephonyManager != null && method != null) {
                imei = (String) method.invoke(telephonyManager, slot);
            }
        } catch (Exception ignore) {
        }
        return imei;
    }

    /**
     * Reads IMEIs through getDeviceIdBySlot, that is the getDeviceId path, rather than getImei. It
     * uses getLine1NumberForSubscriber and getSimOperator directly with the slot index. The method
     * names are held in locals that are shared by both slots, and onSlotUpdate is not called.
     */
    private void readSimInfoPlain(Context context, DeviceInfo deviceInfo) {
        String networkTypeMethodName = "getNetworkType";
        String simOperatorMethodName = "getSimOperator";
        String line1NumberForSubscriberMethodName = "getLine1NumberForSubscriber";
        String simSerialNumberMethodName = "getSimSerialNumber";
        String subscriberIdMethodName = "getSubscriberId";
        Class<?> telephonyManagerClass =
                ReflectUtils.findClass("android.telephony.TelephonyManager");
        // Assigned before getDeviceIdBySlot, because getDeviceIdSafe dereferences
        // telephonyManager.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        deviceInfo.IMEI1 = getDeviceIdBySlot(slotZero);

        Method getSubscriberIdMethod1 = ReflectUtils.findMethod(telephonyManagerClass, subscriberIdMethodName, Integer.TYPE);
        deviceInfo.IMSI1 =
                (String) ReflectUtils.invokeMethod(getSubscriberIdMethod1, this.telephonyManager, Integer.valueOf(slotZero));
        // The same subscriber ID gate as the other readers: an empty slot leaves ICCID1, MSISDN1,
        // MNC1, NCLS1 and the cell location unchanged.
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, simSerialNumberMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotZero));
            deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, line1NumberForSubscriberMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotZero));
            deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, simOperatorMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotZero));
            // MNC1 must already be set here, because networkTypeName receives it together with the
            // slot's network type.
            deviceInfo.NCLS1 = networkTypeName(((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, networkTypeMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotZero))).intValue(), deviceInfo.MNC1);
            deviceInfo.setCellLoc1(getCellLocation(0));
        }
        deviceInfo.IMEI2 = getDeviceIdBySlot(slotOne);

        Method getSubscriberIdMethod2 = ReflectUtils.findMethod(telephonyManagerClass, subscriberIdMethodName, Integer.TYPE);
        deviceInfo.IMSI2 = (String) ReflectUtils.invokeMethod(getSubscriberIdMethod2, this.telephonyManager, Integer.valueOf(slotOne));
        // Slot 1 repeats the slot 0 steps with slotOne and the cell location for slot 1.
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
            deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, simSerialNumberMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotOne));
            deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, line1NumberForSubscriberMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotOne));
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, simOperatorMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotOne));
            deviceInfo.NCLS2 = networkTypeName(((Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(telephonyManagerClass, networkTypeMethodName, Integer.TYPE), this.telephonyManager, Integer.valueOf(slotOne))).intValue(), deviceInfo.MNC2);
            deviceInfo.setCellLoc2(getCellLocation(1));
        }
    }

    /**
     * When multi-SIM is reported enabled, including when detection fails, it calls getDeviceId
     * with the subscription ID, or with the slot when getSubId gives -1. For example, slot 1 with
     * ID 3 calls getDeviceId(3), and slot 1 with -1 calls getDeviceId(1). If that throws, it tries
     * the no-argument getDeviceId, and if that also throws it returns null. When multi-SIM is
     * reported disabled, getDeviceId(slot) runs without a catch, so its exceptions reach the
     * caller.
     */
    private String getDeviceIdSafe(int slot) {
        if (isMultiSimEnabled()) {
            try {
                int subId = getSubId(slot);
                // getSubId calls isMultiSimEnabled again internally, so in this branch its
                // multi-SIM check passes as well unless the answer changes between calls.
                int subOrSlot = subId != -1 ? subId : slot;
                return telephonyManager.getDeviceId(subOrSlot);
            } catch (Exception e) {
            }
            try {
                return telephonyManager.getDeviceId();
            } catch (Exception e2) {
                return null;
            }
        }

        return telephonyManager.getDeviceId(slot);
    }

    @Override
    public void read2(Context context, DeviceInfo deviceInfo) {
        // Model, OS and OSVersion are set for every model, including models that match none of the
        // lists below.
        deviceInfo.Model = Build.MODEL;
        deviceInfo.Manuf = ManufacturerTable.manufacture.get(deviceInfo.Model);
        deviceInfo.OS = "Android";
        deviceInfo.OSVersion = Build.VERSION.RELEASE;
        // Matching uses exact, case-sensitive equals on Build.MODEL, and the first matching branch
        // wins. For these four models, the hardware version is the fixed "Ver.A", the software
        // version comes from the ro.build.version property (null when unset), and readDualSimInfo
        // reads the SIMs.
        if (deviceInfo.Model.equals("CUN-AL00") || deviceInfo.Model.equals("HUAWEI TAG-AL00") || deviceInfo.Model.equals("HUAWEI TAG-TL00") || deviceInfo.Model.equals("HUAWEI TAG-CL00")) {
            deviceInfo.HWVersion = "Ver.A";
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version", null);
            readDualSimInfo(context, deviceInfo);
            return;
        }
        // Models in this list take their hardware version from ro.product.hardwareversion and
        // their software version from Build.DISPLAY, then use readSimInfoPlain.
        if (deviceInfo.Model.equals("HUAWEI VNS-DL00")
                || deviceInfo.Model.equals("HUAWEI VNS-TL00")
                || deviceInfo.Model.equals("NEM-UL10")
                || deviceInfo.Model.equals("CAM-UL00")
                || deviceInfo.Model.equals("HUAWEI MLA-UL00")
                || deviceInfo.Model.equals("HUAWEI MLA-TL00")) {
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardwareversion", null);
            deviceInfo.SWVersion = Build.DISPLAY;
            readSimInfoPlain(context, deviceInfo);
            return;
        } else if (deviceInfo.Model.equals("VTR-AL00")
                || deviceInfo.Model.equals("VTR-TL00")
                || deviceInfo.Model.equals("VKY-AL00")
                || deviceInfo.Model.equals("VKY-TL00")
                || deviceInfo.Model.equals("TRT-AL00")
                || deviceInfo.Model.equals("PRA-AL00")
                || deviceInfo.Model.equals("PRA-AL00X")
                || deviceInfo.Model.equals("DUK-AL20")
                || deviceInfo.Model.equals("SLA-AL00")
                || deviceInfo.Model.equals("TRT-AL00A")
                || deviceInfo.Model.equals("BAC-AL00")
                || deviceInfo.Model.equals("PIC-AL00")) {
            // Models in the second list use readSimInfoDirect, which is one of the two readers
            // that call onSlotUpdate.
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardwareversion", null);
            deviceInfo.SWVersion = Build.DISPLAY;
            readSimInfoDirect(context, deviceInfo);
            return;
        } else if (deviceInfo.Model.equals("HUAWEI MLA-AL00")
                || deviceInfo.Model.equals("HUAWEI NXT-DL00")
                || deviceInfo.Model.equals("HUAWEI NXT-TL00")
                || deviceInfo.Model.equals("HUAWEI NXT-AL00")
                || deviceInfo.Model.equals("HUAWEI NXT-AL10")
                || deviceInfo.Model.equals("PLK-UL00")
                || deviceInfo.Model.equals("PLK-TL00")
                || deviceInfo.Model.equals("PLK-AL10")
                || deviceInfo.Model.equals("ALE-TL00")
                || deviceInfo.Model.equals("ALE-UL00")
                || deviceInfo.Model.equals("HUAWEI MT7-TL00")
                || deviceInfo.Model.equals("HUAWEI MT7-TL10")
                || deviceInfo.Model.equals("HUAWEI MT7-CL00")
                || deviceInfo.Model.equals("HUAWEI MT7-UL00")
                || deviceInfo.Model.equals("EVA-AL00")
                || deviceInfo.Model.equals("EVA-AL10")
                || deviceInfo.Model.equals("EVA-DL00")
                || deviceInfo.Model.equals("EVA-TL00")
                || deviceInfo.Model.equals("FRD-AL10")
                || deviceInfo.Model.equals("FRD-AL00")
                || deviceInfo.Model.equals("FRD-AL00A")
                || deviceInfo.Model.equals("FRD-AL10T")
                || deviceInfo.Model.equals("FRD-DL00")
                || deviceInfo.Model.equals("KNT-AL10")
                || deviceInfo.Model.equals("KNT-AL20")
                || deviceInfo.Model.equals("KNT-TL10")
                || deviceInfo.Model.equals("KNT-UL10")
                || deviceInfo.Model.equals("MHA-TL00")
                || deviceInfo.Model.equals("MHA-AL00")
                || deviceInfo.Model.equals("BLN-AL10")
                || deviceInfo.Model.equals("BLN-AL20")
                || deviceInfo.Model.equals("BLN-AL40")
                || deviceInfo.Model.equals("HUAWEI VNS-AL00")
                || deviceInfo.Model.equals("DLI-AL10")
                || deviceInfo.Model.equals("DLI-TL20")
                || deviceInfo.Model.equals("STF-AL10")
                || deviceInfo.Model.equals("STF-AL20")
                || deviceInfo.Model.equals("STF-AL00")
                || deviceInfo.Model.equals("STF-TL10")
        ) {
            // Models in the longest list use readSimInfoReflective, which falls back to other
            // method names when a slot-indexed overload is absent.
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardwareversion", null);
            deviceInfo.SWVersion = Build.DISPLAY;
            readSimInfoReflective(context, deviceInfo);
            return;
        } else {
            // Any other model only logs an error. HWVersion, SWVersion and every SIM field stay
            // unset, so a new model must be added verbatim to one of the lists above.
            Logger2.logError("DeviceRegister", "DeviceInfoReaderHUAWEI module unknow!!!");
        }
    }

    /**
     * Reads IMEIs through readSvlteImei and passes the first subscription ID from
     * TelephonyReflector.getSubIds, rather than the slot index, to every per-subscriber call. Each
     * step has its own try block, so a failing call leaves only that field unset and the next step
     * still runs. Cell ID and LAC come from stored preferences instead of getCellLocation. It uses
     * a local TelephonyManager and does not assign the field.
     */
    public void readDualSimInfo(Context context, DeviceInfo deviceInfo) {
        String networkTypeMethodName = "getNetworkType";
        String simOperatorMethodName = "getSimOperator";
        String line1NumberForSubscriberMethodName = "getLine1NumberForSubscriber";
        String simSerialNumberMethodName = "getSimSerialNumber";
        String subscriberIdMethodName = "getSubscriberId";

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceInfo.IMEI1 = readSvlteImei(context, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        int[] subIds = TelephonyReflector.getSubIds(0);
        // A slot is skipped entirely when getSubIds returns null or its first ID is negative. For
        // example, {-1} leaves IMSI1 and every later slot 0 field untouched.
        if (subIds != null && subIds[0] >= 0) {
            try {
                deviceInfo.IMSI1 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, subscriberIdMethodName, subIds[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
                try {
                    deviceInfo.ICCID1 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, simSerialNumberMethodName, subIds[0]);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    deviceInfo.MSISDN1 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, line1NumberForSubscriberMethodName, subIds[0]);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // Both getSimOperator and getNetworkOperator are passed, so that
                    // invokeTelephonyMethodWithFallback can use the second name when the first
                    // gives no result.
                    deviceInfo.MNC1 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(telephonyManager, simOperatorMethodName, "getNetworkOperator", subIds[0]);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // A null or non-Integer network type throws inside this try, which leaves
                    // NCLS1 unchanged and lets the cell lookup continue.
                    deviceInfo.NCLS1 = networkTypeName(((Integer) TelephonyReflector.invokeTelephonyMethod(telephonyManager, networkTypeMethodName, subIds[0])).intValue(), deviceInfo.MNC1);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    // The preference keys use zero-based slot numbers ("CellID0", "LAC0"), while
                    // the DeviceInfo fields are numbered from 1.
                    deviceInfo.CellID1 = RegisterUtils.getPreference(context, "CellID0", null);
                    deviceInfo.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The literal 0 matches the slot whose data was just read. This call happens only
                // when the subscriber ID is non-empty.
                onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
            }
        }
        // Slot 1 repeats the sequence using subIds2[0] and the preference keys "CellID1" and
        // "LAC1".
        int[] subIds2 = TelephonyReflector.getSubIds(1);
        try {
            deviceInfo.IMEI2 = readSvlteImei(context, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (subIds2 != null && subIds2[0] >= 0) {
            try {
                deviceInfo.IMSI2 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, subscriberIdMethodName, subIds2[0]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
                try {
                    deviceInfo.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, simSerialNumberMethodName, subIds2[0]);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    deviceInfo.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(telephonyManager, line1NumberForSubscriberMethodName, subIds2[0]);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    deviceInfo.MNC2 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(telephonyManager, simOperatorMethodName, "getNetworkOperator", subIds2[0]);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    deviceInfo.NCLS2 = networkTypeName(((Integer) TelephonyReflector.invokeTelephonyMethod(telephonyManager, networkTypeMethodName, subIds2[0])).intValue(), deviceInfo.MNC2);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                try {
                    deviceInfo.CellID2 = RegisterUtils.getPreference(context, "CellID1", null);
                    deviceInfo.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
            }
        }
    }


    // Maps the requested slot to the modem slot, depending on which slot holds the default 4G subscription.
    public String getImeiBySlot(int slot) {
        // flag stays 0 when the reflective lookup throws, for example when the vendor class is
        // absent, and becomes -1 when getDefault4GSlotId returns something other than an Integer.
        int flag = 0;
        int mdmSlot;
        try {
            Class c = Class.forName("com.huawei.android.telephony.TelephonyManagerEx");

            Method method = c.getDeclaredMethod("getDefault4GSlotId", new Class[0]);
            Object obj = method.invoke(c, new Object[0]);
            if(obj instanceof Integer) {
                flag = (Integer) obj;
            } else {
                Log.i("DeviceInfoReaderHUAWEI", "getDefault4GSlotId return null");
                flag = -1;
            }
        } catch (Exception e) {}
        Log.d("DeviceInfoReaderHUAWEI", "isGet4GSubscription: " + flag);
        // A flag of 0 keeps the slot as it is. Any other flag, whether 1, -1 or any other value,
        // swaps the slots. For example, with flag 1, slot 0 maps to modem slot 1 and slot 1 maps
        // to modem slot 0.
        if (slot == 0) {
            if (flag == 0) {
                mdmSlot = 0;
            } else {
                mdmSlot = 1;
            }
        } else if (slot == 1) {
            if (flag == 0) {
                mdmSlot = 1;
            } else {
                mdmSlot = 0;
            }
        } else {
            // Slots other than 0 or 1 return null without querying the IMEI.
            return null;
        }
        return getImeiReflect(mdmSlot);
    }

    // Same slot mapping as getImeiBySlot, reading through getDeviceIdSafe.
    public String getDeviceIdBySlot(int slot) {
        // As in getImeiBySlot: 0 when the lookup throws, and -1 for a non-Integer result. The flag
        // is not logged here.
        int flag = 0;
        int mdmSlot;
        try {
            Class c = Class.forName("com.huawei.android.telephony.TelephonyManagerEx");

            Method method = c.getDeclaredMethod("getDefault4GSlotId", new Class[0]);
            Object obj = method.invoke(c, new Object[0]);
            if(obj instanceof Integer) {
                flag = (Integer) obj;
            } else {
                Log.i("DeviceInfoReaderHUAWEI", "getDefault4GSlotId return null");
                flag = -1;
            }
        } catch (Exception e) {}
        if (slot == 0) {
            if (flag == 0) {
                mdmSlot = 0;
            } else {
                mdmSlot = 1;
            }
        } else if (slot == 1) {
            if (flag == 0) {
                mdmSlot = 1;
            } else {
                mdmSlot = 0;
            }
        } else {
            return null;
        }
        // The mapped slot may be replaced by a subscription ID inside getDeviceIdSafe before
        // getDeviceId is called.
        return getDeviceIdSafe(mdmSlot);
    }
}
