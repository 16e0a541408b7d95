/*
 * Fills a DeviceInfo with OS, build and per-SIM-slot identifiers for a fixed set of device models,
 * picking one of several reflection-based slot readers by Build.MODEL. read2 sets the common
 * fields, then branches on the model string to read version system properties and call one slot
 * reader. Each reader handles slot 0 and then slot 1: it resolves a subscription id and reads the
 * device id, then reads subscriber id, SIM serial, phone number, operator, network type and cell
 * data only when the subscriber id is non-empty. The readers differ in how they resolve the
 * subscription id, which hidden TelephonyManager methods they call, and whether cell data comes
 * from a live CellLocation or from stored preferences.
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

/**
 * Reads build and dual-SIM information for known device models through hidden telephony APIs.
 */
public class AndroidDeviceInfoReader extends DeviceInfoReaderBase {

    /**
     * Reads both slots, gating subscriber data on SubscriptionManager's validity check. It reads
     * the device id by slot index for every slot. It reads IMSI only for a valid subscription id,
     * and the remaining fields only when that IMSI is non-empty. Subscriber data is queried by
     * subId, while operator and cell location are queried by phone index 0 or 1. Nothing here
     * catches exceptions, so a failure while reading slot 0 leaves every slot 1 field unread, and
     * read2 catches what escapes.
     */
    private void readSubscriptionInfo(Context context, DeviceInfo res)
    {
        Class clsTelephonyManager = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int slotId=0;
        int subId = getSubscriptionId(slotId);
        // The validity check runs on a fresh getSubscriptionId lookup for the same slot. The -1
        // returned for a failed or empty lookup is rejected, because the platform treats -1 as the
        // invalid subscription id.
        boolean isValidSubId = isValidSubscriptionId(getSubscriptionId(slotId));

        Method method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        // Runs before and regardless of the validity check, so IMEI1 is filled even when the slot
        // has no usable subscription.
        res.IMEI1 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        if (isValidSubId)
        {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
            res.IMSI1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            // A null or empty IMSI counts as no SIM, and ICCID1, MSISDN1, MNC1, NCLS1 and the cell
            // location keep whatever res already held.
            if (res.IMSI1 != null && res.IMSI1.length() > 0) {
                method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
                res.ICCID1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getMsisdn",int.class);
                res.MSISDN1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
                // This hidden method takes a phone index rather than a subscription id, hence the
                // literal 0.
                res.MNC1 = (String) ReflectUtils.invokeMethod(method,tm,0);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getVoiceNetworkType",int.class);
                // The voice network type, not the data type, is converted with the slot's operator
                // string; the reflective result is cast to Integer before the call.
                res.NCLS1 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC1);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocationForPhone",int.class);
                CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,0);
                res.setCellLoc1(loc);

                // Runs only after every slot-0 field is set, passing the slot's operator and slot
                // index 0.
                onSlotUpdate(res, res.MNC1, slotId);
            }

        }

        // Slot 1 repeats the same steps, writing the fields suffixed 2 and passing phone index 1
        // to the operator and cell-location calls.
        slotId=1;
        subId = getSubscriptionId(slotId);
        isValidSubId = isValidSubscriptionId(getSubscriptionId(slotId));

        method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        res.IMEI2 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        if (isValidSubId)
        {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
            res.IMSI2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            if (res.IMSI2 != null && res.IMSI2.length() > 0) {
                method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
                res.ICCID2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getMsisdn",int.class);
                res.MSISDN2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
                res.MNC2 = (String) ReflectUtils.invokeMethod(method,tm,1);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getVoiceNetworkType",int.class);
                res.NCLS2 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC2);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocationForPhone",int.class);
                CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,1);
                res.setCellLoc2(loc);

                onSlotUpdate(res, res.MNC2, slotId);
            }

        }
    }

    private boolean isValidSubscriptionId(int subId)
    {
        Class clsSubscriptionManager = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Object result;

        try {
            // getMethod finds only public methods, and any reflection failure, including a missing
            // method, logs the stack trace and yields false.
            Method m = clsSubscriptionManager.getMethod("isValidSubscriptionId", int.class);
            m.setAccessible(true);
            // The class object is passed as receiver; Method.invoke ignores the receiver for a
            // static method.
            result = m.invoke(clsSubscriptionManager, subId);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // The reflective result is unboxed to a primitive boolean.
        return (Boolean) result;
    }

    /**
     * Returns the first subscription id bound to slotId, or -1 when the reflective lookup throws
     * or finds no subscription id.
     */
    private int getSubscriptionId(int slotId)
    {
        int[] slotSubIds;
        int nSlotSubId;
        try {
            Class clsSubscriptionManager = ReflectUtils.findClass("android.telephony.SubscriptionManager");
            Method method = ReflectUtils.findMethod(clsSubscriptionManager,"getSubId", int.class);
            slotSubIds = (int[]) ReflectUtils.invokeMethod(method ,null, slotId);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // For example, getSubId(1) returning [3, 5] gives 3, while null or an empty array gives
        // -1.
        if (slotSubIds == null || slotSubIds.length == 0) {
            return -1;
        }
        nSlotSubId = slotSubIds[0];
        return nSlotSubId;
    }

    /**
     * Unlike readSubscriptionInfo, this reader runs no validity check and calls no onSlotUpdate.
     * The subscriber id is requested even when subId is -1, so a non-empty IMSI is the only gate.
     * It uses getLine1NumberForSubscriber for the number, the data network type for NCLS, and
     * getCellLocation(int) with a phone index.
     */
    private void readLegacyDualSim(Context context, DeviceInfo res)
    {
        Class clsTelephonyManager = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int slotId=0;
        // The subscription id comes from getSubIds here rather than getSubscriptionId; a slot
        // without one gives -1.
        int[] subIds = getSubIds(slotId);
        // Only the first subscription id of the slot is used; any further ids are ignored.
        int subId = subIds != null ? subIds[0] : -1;

        Method method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        res.IMEI1 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
        // Can run with subId -1, in which case the platform decides what IMSI comes back.
        res.IMSI1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

        if (res.IMSI1 != null && res.IMSI1.length() > 0) {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
            res.ICCID1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getLine1NumberForSubscriber",int.class);
            res.MSISDN1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
            res.MNC1 = (String) ReflectUtils.invokeMethod(method,tm,0);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkType",int.class);
            res.NCLS1 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC1);

            // The cell location is read by phone index 0, not by subscription id.
            method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocation",int.class);
            CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,0);
            res.setCellLoc1(loc);
        }

        // Slot 1 mirrors slot 0, using phone index 1 for the operator and cell-location calls.
        slotId = 1;
        subIds = getSubIds(slotId);
        subId = subIds != null ? subIds[0] : -1;

        method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        res.IMEI2 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
        res.IMSI2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

        if (res.IMSI2 != null && res.IMSI2.length() > 0) {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
            res.ICCID2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getLine1NumberForSubscriber",int.class);
            res.MSISDN2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
            res.MNC2 = (String) ReflectUtils.invokeMethod(method,tm,1);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkType",int.class);
            res.NCLS2 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC2);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocation",int.class);
            CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,1);
            res.setCellLoc2(loc);
        }
    }

    /**
     * Uses getImei by slot index for the device id, and takes the subscription id from
     * getSubIdOrDefault. The operator comes from getSimOperator keyed by subId rather than from
     * the network operator keyed by phone index. read2 calls this without a try block, so any
     * exception here leaves read2 itself.
     */
    private void readGenericSimInfo(Context context, DeviceInfo res) {

        Class clsTelephonyManager = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int slotId = 0;
        // Unlike the getSubIds-based readers, there is no null check on this id before it is used.
        int subId = getSubIdOrDefault(slotId);

        Method method = ReflectUtils.findMethod(clsTelephonyManager, "getImei",int.class);
        res.IMEI1 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
        res.IMSI1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

        if (res.IMSI1 != null && res.IMSI1.length() > 0) {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
            res.ICCID1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getLine1NumberForSubscriber",int.class);
            res.MSISDN1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimOperator",int.class);
            // This is the SIM card's operator for the subscription, which can differ from the
            // network currently serving the phone.
            res.MNC1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkType",int.class);

            int nClass = (Integer)ReflectUtils.invokeMethod(method,tm, subId);

            // fall back to the voice network type when the data network type is unknown
            if (nClass == 0) {
                method = ReflectUtils.findMethod(clsTelephonyManager, "getVoiceNetworkType",int.class);
                nClass = (Integer)ReflectUtils.invokeMethod(method,tm, subId);
            }

            // nClass is either the data network type or, when that was 0, the voice network type.
            res.NCLS1 = networkTypeName(nClass,res.MNC1);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocation",int.class);
            // The cell location is looked up by phone index 0 while the other slot-0 calls use
            // subId.
            CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,0);
            res.setCellLoc1(loc);
        }

        slotId = 1;
        subId = getSubIdOrDefault(slotId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getImei",int.class);
        res.IMEI2 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
        res.IMSI2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

        if (res.IMSI2 != null && res.IMSI2.length() > 0) {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
            res.ICCID2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getLine1NumberForSubscriber",int.class);
            res.MSISDN2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimOperator",int.class);
            res.MNC2 = (String) ReflectUtils.invokeMethod(method,tm,subId);


            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkType",int.class);
            int nClass = (Integer)ReflectUtils.invokeMethod(method,tm, subId);

            // Slot 1 applies the same zero-to-voice fallback as slot 0 before naming the network
            // type.
            if (nClass == 0) {
                method = ReflectUtils.findMethod(clsTelephonyManager, "getVoiceNetworkType",int.class);
                nClass = (Integer)ReflectUtils.invokeMethod(method,tm, subId);
            }

            res.NCLS2 = networkTypeName(nClass,res.MNC2);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocation",int.class);
            // Phone index 1 selects the second slot's cell location.
            CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,1);
            res.setCellLoc2(loc);
        }
    }

    /**
     * Reads identifiers like readLegacyDualSim, but uses getMsisdn for the number and the data
     * network type. Cell ID and LAC are not queried live. They are loaded from stored preferences,
     * so they are only as current as whatever last wrote those keys.
     */
    private void readSimInfoWithCache(Context context, DeviceInfo res) {

        Class clsTelephonyManager = ReflectUtils.findClass("android.telephony.TelephonyManager");

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int slotId = 0;
        // The literal 0 equals slotId here; a null array falls back to subId -1.
        int[] subIds = getSubIds(0);
        int subId = subIds != null ? subIds[0] : -1;

        Method method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        res.IMEI1 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
        res.IMSI1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

        if (res.IMSI1 != null && res.IMSI1.length() > 0) {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
            res.ICCID1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getMsisdn",int.class);
            res.MSISDN1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
            res.MNC1 = (String) ReflectUtils.invokeMethod(method,tm,0);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkType",int.class);
            res.NCLS1 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC1);

            // Preference keys are zero-based per slot while the res fields are one-based. Slot 0
            // reads "CellID0" and "LAC0" into CellID1 and LAC1, and null is the fallback passed
            // when a key is missing.
            res.CellID1 = RegisterUtils.getPreference(context,"CellID0",null);
            res.LAC1 = RegisterUtils.getPreference(context,"LAC0",null);
        }

        slotId = 1;
        subIds = getSubIds(slotId);
        subId = subIds != null ? subIds[0] : -1;

        method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        res.IMEI2 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
        res.IMSI2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

        if (res.IMSI2 != null && res.IMSI2.length() > 0) {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
            res.ICCID2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getMsisdn",int.class);
            res.MSISDN2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
            res.MNC2 = (String) ReflectUtils.invokeMethod(method,tm,1);

            method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkType",int.class);
            res.NCLS2 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC2);

            // Slot 1 reads "CellID1" and "LAC1" into CellID2 and LAC2.
            res.CellID2 = RegisterUtils.getPreference(context,"CellID1",null);
            res.LAC2 = RegisterUtils.getPreference(context,"LAC1",null);
        }
    }

    /**
     * Obtains the TelephonyManager from the static hidden getDefault instead of from the context,
     * so context is not used here. Otherwise it follows readSubscriptionInfo: device id by slot, a
     * validity check on the subscription id, voice network type, and cell location by phone index.
     * It does not call onSlotUpdate.
     */
    private void readSimInfoViaDefault(Context context, DeviceInfo res)
    {
        Class clsTelephonyManager = ReflectUtils.findClass("android.telephony.TelephonyManager");

        Method method;

        method = ReflectUtils.findMethod(clsTelephonyManager, "getDefault");
        // A null receiver is passed because getDefault is static; if the method is absent or
        // fails, what tm holds depends on ReflectUtils.
        TelephonyManager tm = (TelephonyManager) ReflectUtils.invokeMethod(method,null);

        int slotId=0;
        int subId = getSubscriptionId(slotId);
        // Checks the subId just looked up rather than repeating the lookup.
        boolean isValidSubId = isValidSubscriptionId(subId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        res.IMEI1 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        if (isValidSubId)
        {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
            res.IMSI1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            if (res.IMSI1 != null && res.IMSI1.length() > 0) {
                method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
                res.ICCID1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getMsisdn",int.class);
                res.MSISDN1 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
                res.MNC1 = (String) ReflectUtils.invokeMethod(method,tm,0);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getVoiceNetworkType",int.class);
                res.NCLS1 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC1);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocationForPhone",int.class);
                CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,0);
                res.setCellLoc1(loc);

            }

        }

        // Slot 1 follows the same steps with fields suffixed 2 and phone index 1.
        slotId=1;
        subId = getSubscriptionId(slotId);
        isValidSubId = isValidSubscriptionId(subId);

        method = ReflectUtils.findMethod(clsTelephonyManager, "getDeviceId",int.class);
        res.IMEI2 = (String) ReflectUtils.invokeMethod(method,tm,slotId);

        if (isValidSubId)
        {
            method = ReflectUtils.findMethod(clsTelephonyManager, "getSubscriberId",int.class);
            res.IMSI2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

            if (res.IMSI2 != null && res.IMSI2.length() > 0) {
                method = ReflectUtils.findMethod(clsTelephonyManager, "getSimSerialNumber",int.class);
                res.ICCID2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getMsisdn",int.class);
                res.MSISDN2 = (String) ReflectUtils.invokeMethod(method,tm,subId);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getNetworkOperatorForPhone",int.class);
                res.MNC2 = (String) ReflectUtils.invokeMethod(method,tm,1);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getVoiceNetworkType",int.class);
                res.NCLS2 = networkTypeName(((Integer)ReflectUtils.invokeMethod(method,tm, subId)),res.MNC2);

                method = ReflectUtils.findMethod(clsTelephonyManager, "getCellLocationForPhone",int.class);
                CellLocation loc = (CellLocation) ReflectUtils.invokeMethod(method,tm,1);
                res.setCellLoc2(loc);

            }

        }

    }

    /**
     * Sets model, manufacturer, OS and OS version from Build, then overrides them per model and
     * reads SIM data with the reader matched to that model. Each matched branch returns early. The
     * model string must match exactly, as equals is case-sensitive.
     */
    @Override
    public void read2(Context context, DeviceInfo res) {

        res.Model = Build.MODEL;
        // The manufacturer lookup uses the raw Build.MODEL, before any branch below rewrites
        // res.Model.
        res.Manuf = ManufacturerTable.manufacture.get(res.Model);
        res.OS = "Android";
        res.OSVersion = Build.VERSION.RELEASE;

        if (res.Model.equals("20160526Q") || res.Model.equals("20160727Q")) {
            res.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id",null);
            res.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version",null);

            res.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version",null);
            res.OS= RegisterUtils.getSystemProperty("ro.yunos.name","YunOS");

            // Unlike most branches, this call is not wrapped in a try block, so an exception from
            // it propagates to the caller of read2.
            collectSimInfo(context, res);

            return;
        }else if (res.Model.equals("20170212")) {
            res.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id",null);
            res.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware",null);

            try {
                // Catching here keeps the build fields already set when a reflective SIM read
                // fails partway.
                readSubscriptionInfo(context,res);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }else if (res.Model.equals("20161101Q")) {
            res.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id",null);
            res.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version",null);

            res.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version",null);
            res.OS= RegisterUtils.getSystemProperty("ro.yunos.name","YunOS");

            try {
                readLegacyDualSim(context, res);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        } else if (res.Model.equals("20160926Q")) {

            // The software version comes from Build.DISPLAY rather than from a system property, as
            // it does in the other branches.
            res.SWVersion = Build.DISPLAY;
            res.HWVersion = RegisterUtils.getSystemProperty("ro.build.display.hardware.id", null);
            res.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version",null);
            res.OS= RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");

            readGenericSimInfo(context, res);
            return;

        } else if (res.Model.equals("20150718") || res.Model.equals("20150818") || res.Model.equals("20150204W")) {

            res.HWVersion = RegisterUtils.getSystemProperty("ro.build.display.hwid",null);
            res.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id",null);

            // For 20150204W, the hardware and software versions set just above are overwritten
            // with different property keys.
            if (res.Model.equals("20150204W")) {
                res.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version",null);
                // Null is passed as the fallback here, while the other branches pass a literal, so
                // OS can end up null for this model.
                res.OS= RegisterUtils.getSystemProperty("ro.yunos.name",null);

                res.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version",null);
                res.SWVersion = RegisterUtils.getSystemProperty("ro.xh.display.version",null);
            }

            // 20150818 keeps the software version from ro.build.display.id but replaces the
            // hardware version and the OS fields.
            if (res.Model.equals("20150818")) {
                res.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version",null);
                res.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version",null);
                res.OS= RegisterUtils.getSystemProperty("ro.yunos.name","YunOS");
            }

            // 20150718 gets only the two version properties above before this call; its OS fields
            // stay as Build gave them.
            collectSimInfoSafe(context, res);
            return;

        } else if (res.Model.equals("GM-W") || res.Model.equals("20160202W")) {

            // The literal second arguments are the fallbacks passed when these properties are
            // absent.
            res.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.external","20160212W-V1.0");
            res.HWVersion = RegisterUtils.getSystemProperty("ro.build.display.hardware.id","V1.0");

            res.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version",null);
            res.OS= RegisterUtils.getSystemProperty("ro.yunos.name","YunOS");

            // GM-W is reported under the 20160202W model name; Manuf was already looked up with
            // the original name.
            res.Model = "20160202W";

            try {
                readSimInfoWithCache(context, res);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        else if (res.Model.equals("20160212W") || res.Model.equals("JD-PLUS")) {
            res.SWVersion = RegisterUtils.getSystemProperty("ro.product.yuxinsoftwareversion","20160212W-V1.0");
            res.HWVersion = RegisterUtils.getSystemProperty("ro.product.yuxinhardwareversion","V1.0");
            res.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version",null);
            res.OS= RegisterUtils.getSystemProperty("ro.product.yuxinosname","YunOS");

            // JD-PLUS is reported as 20160212W, and Manuf still reflects the original Build.MODEL
            // lookup.
            res.Model = "20160212W";

            try {
                readSimInfoViaDefault(context,res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // A model with no branch gets no SIM or version data, only the four common fields set at
        // the top, and the event is logged with the model name.
        Logger2.recordEvent(context,"DeviceInfoReaderXiaolajiao unknow model:" + res.Model);
    }

}
