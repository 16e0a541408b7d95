/*
 * Fills a DeviceInfo for a set of phone models. read2 records the model and OS fields, maps the
 * raw Build.MODEL value to a model name, reads two build properties, and then hands the object to
 * one of several dual-SIM readers chosen by that model. Each reader treats slot 0 and then slot 1
 * the same way: it reads the IMEI by slot index and the IMSI by a subscription id, and only when
 * the IMSI is non-empty does it go on to the SIM serial, line number, operator code, network class
 * and cell data. The readers differ in how they find the subscription id, which line-number method
 * they call, where cell data comes from, and whether onSlotUpdate runs afterwards. The DeviceInfo
 * passed in is the only state they share, and a slot found without a SIM keeps whatever values its
 * other fields already had.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

/**
 * Declares no fields, so every reader works only on the DeviceInfo it is given. networkTypeName,
 * onSlotUpdate, getSubIdOrDefault, getFirstSubId and resolveNetworkType are called unqualified, so
 * they are inherited, and their behaviour is shared by all readers below.
 */
public class XiaomiDeviceInfoReader extends DeviceInfoReaderBase {

    /////////// info retrieve functions ////////////
    private void readDualSimMiui(Context context, DeviceInfo deviceInfo){
        // Reads both slots through hidden int-argument overloads of TelephonyManager and gets cell
        // locations from the TelephonyManagerEx singleton. Subscription ids come from
        // getSubIdOrDefault. Each slot that has an IMSI is reported to onSlotUpdate.
        Class<?> tmclz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // getDefault is invoked with a null receiver, which is how a static method is called
        // through reflection. tmex is used later only for getCellLocationForSlot.
        Class<?> tmclzex = ReflectUtils.findClass("miui.telephony.TelephonyManagerEx");
        Method mtmexgetdef = ReflectUtils.findMethod(tmclzex, "getDefault");
        Object tmex = ReflectUtils.invokeMethod(mtmexgetdef, null);

        // Two kinds of index are in play here. Subscriber-scoped calls (IMSI, serial, line number,
        // operator, network type) take the subscription id returned by getSubIdOrDefault, while
        // the IMEI and cell-location calls take the raw slot index 0.
        int suId = getSubIdOrDefault(0);
        String imei = null;
        try {
            // A 15-character result from getDeviceId is kept as the IMEI. Any other non-null
            // length, for example 14 characters, triggers a second lookup through getImei for the
            // same slot. A null result gets no fallback and stays null.
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 0);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 0);
        }catch (Exception e) {
            // A failure in either call, including the getImei fallback, only clears IMEI1. The
            // subscriber reads that follow still run, because they are outside this try block.
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI1 = imei;
        Method m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        // The IMSI decides whether slot 0 holds a SIM. It is stored even when empty, so callers
        // can tell an empty result from one never read.
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(m, manager, suId);

        // With a null or empty IMSI, no other slot-0 field is written and onSlotUpdate is skipped
        // for slot 0, but slot 1 is still read below.
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getLine1Number", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(m, manager, suId);

            m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            // The result is unboxed by the cast, so if the reflective call yields null, a
            // NullPointerException leaves the method; nothing in this method catches it.
            int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            // 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN. When the data network type is unknown,
            // the voice network type for the same subscription is tried instead, and whatever that
            // returns, even 0, is used.
            if (networkType == 0){
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            }
            // The operator code read just above is passed along with the type, so MNC1 must be set
            // before this line.
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 0);
            // The cell location comes from TelephonyManagerEx by slot index, not from
            // TelephonyManager by subscription id.
            deviceInfo.setCellLoc1(cellLocation);
            // onSlotUpdate runs last for the slot, after the operator code, network class and cell
            // location are all stored, and receives slot index 0 alongside MNC1.
            onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
        }


        // Slot 1 repeats the slot-0 sequence with index 1. The variables suId, imei and m are
        // reused, so imei is reset first to keep a slot-0 value from leaking into IMEI2 when
        // getDeviceId throws.
        suId = getSubIdOrDefault(1);
        imei = null;
        try {
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 1);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 1);
        }catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI2 = imei;
        m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(m, manager, suId);

        // This early return replaces the if-block used for slot 0. It is the last step, so a
        // missing slot-1 SIM leaves ICCID2, MSISDN2, MNC2, NCLS2 and the slot-2 cell data
        // untouched.
        if (deviceInfo.IMSI2==null || deviceInfo.IMSI2.length() <= 0)
            return;

        m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
        deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        m = ReflectUtils.findMethod(tmclz, "getLine1Number", int.class);
        deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
        deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(m, manager, suId);

        m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
        int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
        if (networkType == 0){
            m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
            networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
        }
        deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

        CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 1);
        deviceInfo.setCellLoc2(cellLocation);
        // Only reached when slot 1 has a non-empty IMSI. onSlotUpdate then receives MNC2 and index
        // 1.
        onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
    }

    /**
     * Reads IMEIs only through getImei(int) with the slot index, with no getDeviceId step and no
     * exception guard, so a failing reflective call is handled only as far as ReflectUtils handles
     * it. Subscription ids come from getSubIdOrDefault, line numbers from getLine1Number(int), and
     * cell data from TelephonyManagerEx. onSlotUpdate runs for each slot that has an IMSI.
     */
    private void readDualSimReflective(Context context, DeviceInfo deviceInfo){

        Class<?> tmclz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> tmclzex = ReflectUtils.findClass("miui.telephony.TelephonyManagerEx");
        Method mtmexgetdef = ReflectUtils.findMethod(tmclzex, "getDefault");
        Object tmex = ReflectUtils.invokeMethod(mtmexgetdef, null);

        // Boxed as Integer. It is auto-unboxed when passed to invokeMethod's argument list, so a
        // null here would throw before any reflective call is made.
        Integer suId0 = getSubIdOrDefault(0);
        // The IMEI is requested with slot index 0, not suId0. The two indexes differ in kind even
        // when their values match.
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getImei", int.class), manager, 0);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class), manager, suId0);
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length()>0){

            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class), manager, suId0);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getLine1Number", int.class), manager, suId0);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimOperator", int.class), manager, suId0);

            Method m = ReflectUtils.findMethod(tmclz, "getNetworkType", int.class);
            // A cast to int and a cast to Integer behave the same here: both unbox, and both throw
            // a NullPointerException if the call returns null.
            int networkType = (int)ReflectUtils.invokeMethod(m, manager, suId0);
            if (networkType == 0){
                m = ReflectUtils.findMethod(tmclz, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(m, manager, suId0);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            // Cell data uses TelephonyManagerEx and slot index 0, the same source as
            // readDualSimMiui.
            CellLocation loc1 = (CellLocation)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 0);
            deviceInfo.setCellLoc1(loc1);

            onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
        }

        // Slot 1 is read in its own block, independent of slot 0, so a SIM only in the second slot
        // is still fully reported.
        Integer suId1 = getSubIdOrDefault(1);
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getImei", int.class), manager, 1);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class), manager, suId1);
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length()>0){

            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class), manager, suId1);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getLine1Number", int.class), manager, suId1);
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimOperator", int.class), manager, suId1);

            Method m = ReflectUtils.findMethod(tmclz, "getNetworkType", int.class);
            int networkType = (int)ReflectUtils.invokeMethod(m, manager, suId1);
            if (networkType == 0){
                m = ReflectUtils.findMethod(tmclz, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(m, manager, suId1);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            CellLocation loc2 = (CellLocation)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 1);
            deviceInfo.setCellLoc2(loc2);

            onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
        }
    }

    /**
     * Same flow as readDualSimMiui, except that subscription ids come from getFirstSubId and line
     * numbers come from getLine1NumberForSubscriber(int). The slot-1 section uses an if-block
     * rather than an early return, but the effect on a missing SIM is the same.
     */
    private void readDualSimSubscriberLine(Context context, DeviceInfo deviceInfo){
        Class<?> tmclz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> tmclzex = ReflectUtils.findClass("miui.telephony.TelephonyManagerEx");
        Method mtmexgetdef = ReflectUtils.findMethod(tmclzex, "getDefault");
        Object tmex = ReflectUtils.invokeMethod(mtmexgetdef, null);

        // getFirstSubId supplies the subscription id for slot 0. It is used for every
        // subscriber-scoped call, while the IMEI below still uses the slot index.
        int suId = getFirstSubId(0);
        String imei = null;
        try {
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 0);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 0);
        }catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI1 = imei;

        Method m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0){
            m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            // getLine1NumberForSubscriber is looked up with an int parameter, and findMethod needs
            // an exact parameter-type match, so the declared type of the overload matters here.
            m = ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(m, manager, suId);

            m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            if (networkType == 0){
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            // Cell data comes from TelephonyManagerEx by slot index even though the subscriber
            // values came from getFirstSubId.
            CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 0);
            deviceInfo.setCellLoc1(cellLocation);

            onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
        }

        // Slot 1 mirrors slot 0, with imei reset before the guarded read.
        suId = getFirstSubId(1);
        imei = null;
        try {
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 1);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 1);
        }catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI2 = imei;

        m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0){
            m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(m, manager, suId);

            m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            if (networkType == 0){
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 1);
            deviceInfo.setCellLoc2(cellLocation);

            onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
        }
    }

    /**
     * Unlike the other readers, the TelephonyManager instance comes from its static getDefault,
     * not from the context. IMEIs come from getImei(int) by slot index, and cell data from
     * TelephonyManager.getCellLocation(int). onSlotUpdate is never called, so any bookkeeping it
     * performs does not happen for this model.
     */
    private void readSimManagerCell(Context context, DeviceInfo deviceInfo){
        Class<?> tmclz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        // The context argument is not used anywhere in this method, because the manager is
        // obtained statically here.
        TelephonyManager manager = (TelephonyManager) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getDefault"), null);

        // getFirstSubId supplies the id for both subscriber reads and network-type reads in slot
        // 0.
        Integer suId = getFirstSubId(0);
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getImei", int.class), manager, 0);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class), manager, suId);
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length()>0){

            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class), manager, suId);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class), manager, suId);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimOperator", int.class), manager, suId);

            Method m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            int networkType = (int)ReflectUtils.invokeMethod(m, manager, suId);
            if (networkType == 0){
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(m, manager, suId);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            // The slot index 0 is passed, not suId, so the cell lookup and the subscriber lookups
            // can address different indexes if the subscription id is not 0.
            CellLocation loc1 = (CellLocation)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getCellLocation", int.class), manager, 0);

            deviceInfo.setCellLoc1(loc1);
        }

        // Slot 1 repeats the sequence, with getImei(1) and getCellLocation(1) using slot index 1.
        suId = getFirstSubId(1);
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getImei", int.class), manager, 1);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class), manager, suId);
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length()>0){

            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class), manager, suId);
            deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class), manager, suId);
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getSimOperator", int.class), manager, suId);

            Method m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            int networkType = (int)ReflectUtils.invokeMethod(m, manager, suId);
            if (networkType == 0){
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (Integer)ReflectUtils.invokeMethod(m, manager, suId);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            CellLocation loc2 = (CellLocation)ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getCellLocation", int.class), manager, 1);

            deviceInfo.setCellLoc2(loc2);
        }
    }

    /**
     * Uses only the context's TelephonyManager and no TelephonyManagerEx. IMEIs come from
     * getDeviceId with the getImei fallback, subscription ids from getFirstSubId, line numbers
     * from getLine1NumberForSubscriber, and cell data from TelephonyManager.getCellLocation(int).
     * No onSlotUpdate call is made.
     */
    private void readDualSimNoMiui(Context context, DeviceInfo deviceInfo){
        Class<?> tmclz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        int suId = getFirstSubId(0);
        String imei = null;
        try {
            // The same 15-character rule as the other readers applies: getImei is tried only when
            // getDeviceId returns a non-null value of another length.
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 0);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 0);
        }catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI1 = imei;

        Method m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String) ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String) ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
            deviceInfo.MNC1 = (String) ReflectUtils.invokeMethod(m, manager, suId);

            m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            if (networkType == 0) {
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            // The cell location is requested with slot index 0 on the context's manager.
            CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getCellLocation", int.class), manager, 0);
            deviceInfo.setCellLoc1(cellLocation);
        }

        // The second slot is read the same way, starting from getFirstSubId(1).
        suId = getFirstSubId(1);
        imei = null;
        try {
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 1);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 1);
        }catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI2 = imei;

        m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0) {
            m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
            deviceInfo.ICCID2 = (String) ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN2 = (String) ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
            deviceInfo.MNC2 = (String) ReflectUtils.invokeMethod(m, manager, suId);

            m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            if (networkType == 0) {
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            }
            deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

            CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclz, "getCellLocation", int.class), manager, 1);
            deviceInfo.setCellLoc2(cellLocation);
        }
    }

    /**
     * Same reads as readDualSimMiui, but subscription ids come from getFirstSubId, line numbers
     * from getLine1NumberForSubscriber, and onSlotUpdate is never called. Cell data still comes
     * from TelephonyManagerEx by slot index.
     */
    private void readDualSimMiuiSlot(Context context, DeviceInfo deviceInfo){
        Class<?> tmclz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> tmclzex = ReflectUtils.findClass("miui.telephony.TelephonyManagerEx");
        Method mtmexgetdef = ReflectUtils.findMethod(tmclzex, "getDefault");
        Object tmex = ReflectUtils.invokeMethod(mtmexgetdef, null);

        // getFirstSubId(0) rather than getSubIdOrDefault(0) is what separates this reader's
        // subscriber lookups from readDualSimMiui's.
        int suId = getFirstSubId(0);
        String imei = null;
        try {
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 0);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 0);
        }catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI1 = imei;
        Method m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod(m, manager, suId);

        if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0) {
            m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class);
            deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod(m, manager, suId);
            m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod(m, manager, suId);

            m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
            int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            if (networkType == 0){
                m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
            }
            deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);

            CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 0);
            deviceInfo.setCellLoc1(cellLocation);
        }

        suId = getFirstSubId(1);

        imei = null;
        try {
            imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getDeviceId", 1);
            if (imei != null)
                if (imei.length() != 15)
                    imei = (String) TelephonyReflector.invokeTelephonyMethod(manager, "getImei", 1);
        }catch (Exception e) {
            e.printStackTrace();
            imei = null;
        }
        deviceInfo.IMEI2 = imei;
        m = ReflectUtils.findMethod(tmclz, "getSubscriberId", int.class);
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod(m, manager, suId);

        // An early return again ends the method when slot 1 has no IMSI, leaving the remaining
        // slot-2 fields as they were.
        if (deviceInfo.IMSI2==null || deviceInfo.IMSI2.length() <= 0)
            return;

        m = ReflectUtils.findMethod(tmclz, "getSimSerialNumber", int.class);
        deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        m = ReflectUtils.findMethod(tmclz, "getLine1NumberForSubscriber", int.class);
        deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod(m, manager, suId);
        m = ReflectUtils.findMethod(tmclz, "getSimOperator", int.class);
        deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod(m, manager, suId);

        m = ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class);
        int networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
        if (networkType == 0){
            m = ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class);
            networkType = (int) ReflectUtils.invokeMethod(m, manager, suId);
        }
        deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);

        // The last step for slot 1. The cell location is stored without a following onSlotUpdate
        // call.
        CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclzex, "getCellLocationForSlot", int.class), tmex, 1);
        deviceInfo.setCellLoc2(cellLocation);
    }

    /**
     * Fills the model and OS fields for every device, then picks a reader by exact, case-sensitive
     * comparison of Build.MODEL against known names and code names. The first matching branch
     * wins. Most branches rewrite Model to one display name, so for example "2015811" and "Redmi
     * 3" both end up as "Redmi 3". Every branch reads the same two build properties before its
     * reader runs.
     */
    @Override
    public void read2(Context context, DeviceInfo deviceInfo){
        deviceInfo.Model = Build.MODEL;
        // The manufacturer lookup uses the raw Build.MODEL, before any branch below renames it, so
        // table keys must match the device's reported model, such as "2015811", not the display
        // name.
        deviceInfo.Manuf = ManufacturerTable.manufacture.get(deviceInfo.Model);
        deviceInfo.OS = "Android";
        deviceInfo.OSVersion = Build.VERSION.RELEASE;

        // Build.MODEL is taken as non-null here. Comparisons are on the deviceInfo.Model field, so
        // a rename inside a branch does not affect which branch was chosen.
        if (deviceInfo.Model.equals("Redmi 3") || deviceInfo.Model.equals("2015811")){
            deviceInfo.Model      = "Redmi 3";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            // Redmi 3 is the one model routed to readSimManagerCell.
            readSimManagerCell(context, deviceInfo);
        }else if (deviceInfo.Model.equals("Redmi Note 5A") || deviceInfo.Model.equals("MDE6")){
            deviceInfo.Model = "Redmi Note 5A";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimReflective(context, deviceInfo);
        }else if (deviceInfo.Model.equals("MI 5X") || deviceInfo.Model.equals("MDE2")){
            deviceInfo.Model = "MI 5X";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimReflective(context, deviceInfo);
        }else if (deviceInfo.Model.equals("MI MAX 2") || deviceInfo.Model.equals("MDE40")){
            deviceInfo.Model = "MI MAX 2";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimReflective(context, deviceInfo);
        }else if (deviceInfo.Model.equals("MI 6") || deviceInfo.Model.equals("MCE16")){
            deviceInfo.Model = "MI 6";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimReflective(context, deviceInfo);
        }else if (deviceInfo.Model.equals("Redmi Note 4") || deviceInfo.Model.equals("MBE6A5")){
            deviceInfo.Model = "Redmi Note 4";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            // The Redmi Note 4 name and its code name take the subscription-array reader, which
            // reads cell data through TelephonyManager.getDefault.
            readDualSimTelephony(context, deviceInfo);
        }else if (deviceInfo.Model.equals("Redmi Note 3")){

            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            if (hasCpuInfo()){
                String hardware = readCpuHardware();
                // A hardware value containing "MT", for example "MT6797M", selects
                // readDualSimTelephony. Any other value, including the empty string
                // readCpuHardware returns when no Hardware line is found, selects
                // readDualSimReflective, as does a missing cpuinfo file.
                if (hardware.contains("MT"))
                    readDualSimTelephony(context, deviceInfo);
                else
                    readDualSimReflective(context, deviceInfo);
            }else
                readDualSimReflective(context, deviceInfo);

        }else if (deviceInfo.Model.equals("Redmi 4X") || deviceInfo.Model.equals("MAE136")){
            deviceInfo.Model = "Redmi 4X";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimSubscriberLine(context, deviceInfo);
        }else if (deviceInfo.Model.equals("Redmi Note 4X") || deviceInfo.Model.equals("2016101")){
            deviceInfo.Model = "Redmi Note 4X";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimMiuiSlot(context, deviceInfo);
        }else if (deviceInfo.Model.equals("Redmi 4") || deviceInfo.Model.equals("2016060")){
            deviceInfo.Model = "Redmi 4";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimMiuiSlot(context, deviceInfo);
        }else if (deviceInfo.Model.equals("Mi Note 2") || deviceInfo.Model.equals("2015211")){
            deviceInfo.Model = "Mi Note 2";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimMiui(context, deviceInfo);
        }else if (deviceInfo.Model.equals("MI 5s") || deviceInfo.Model.equals("2015711")){
            deviceInfo.Model = "MI 5s";
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimMiui(context, deviceInfo);
        }else if (deviceInfo.Model.equals("MI 5") || deviceInfo.Model.equals("MI 5s Plus")){
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            readDualSimMiui(context, deviceInfo);
        }else if (deviceInfo.Model.equals("2016111") || deviceInfo.Model.equals("rolex") || deviceInfo.Model.equals("Redmi 4A")){
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);
            deviceInfo.Model = "Redmi 4A";
            readDualSimMiuiSlot(context, deviceInfo);
        }else if (deviceInfo.Model.equals("Redmi Note 4") || deviceInfo.Model.equals("2016050") ||
                deviceInfo.Model.equals("Redmi Pro") || deviceInfo.Model.equals("2016020") || deviceInfo.Model.equals("2016021")){

            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);

            String cpuInfo = "";
            // The local variable named Model holds the ro.product.device property and is separate
            // from deviceInfo.Model.
            String Model = RegisterUtils.getSystemProperty("ro.product.device", null);
            if (hasCpuInfo())
                cpuInfo = readCpuHardware();

            // For device "omega", a hardware value exactly equal to "MT6797M" sets Model to
            // "2016020". Anything else gives "2016021", including the empty cpuInfo left when the
            // cpuinfo file is absent. The comparison is exact, so "MT6797" without the trailing
            // letter also gives "2016021".
            if (Model.equals("omega"))
                deviceInfo.Model = (cpuInfo.equals("MT6797M")) ? "2016020" : "2016021";

            collectSimInfo(context, deviceInfo);

        }else if (deviceInfo.Model.equals("2016033") || deviceInfo.Model.equals("Redmi 3X") ||
                deviceInfo.Model.equals("Redmi 3S") || deviceInfo.Model.equals("REDMI 3S") ||
                deviceInfo.Model.equals("REDMI 3X")){

            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);
            // Only the "2016033" code name is renamed. The other names in this group keep their
            // reported spelling, so "REDMI 3S" and "Redmi 3S" stay distinct values.
            if (deviceInfo.Model.equals("2016033"))
                deviceInfo.Model = "Redmi 3X";

            readDualSimNoMiui(context, deviceInfo);
        }else if (deviceInfo.Model.equals("2016007") || deviceInfo.Model.equals("MI MAX")){
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.build.hardware.version", null);
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.build.version.incremental", null);
            deviceInfo.Model = "MI MAX";
            readDualSimMiuiSlot(context, deviceInfo);
        }else {
            // Unmatched models get only the fields set at the top of the method. HWVersion,
            // SWVersion and all SIM fields are left as they were, and the only signal is this log
            // line.
            Logger2.logError("DeviceRegister", "DeviceInfoReaderXiaomi module unknow!!!");
        }
    }

    /**
     * Public, and used by read2 for the Redmi Note 4 and MediaTek Redmi Note 3 paths. It takes
     * subscription ids from TelephonyReflector.getSubIds. Every read except the cell lookups sits
     * in its own try block, so one failing call leaves only its own field unset and the remaining
     * reads still run.
     */
    public void readDualSimTelephony(Context context, DeviceInfo deviceInfo){

        // Two managers are held. telephony, from the context, serves every TelephonyReflector
        // call, while manager, from the static getDefault, is used only for the reflective
        // getCellLocation(int) calls.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService( context.TELEPHONY_SERVICE);

        Class<?> tmclz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager manager = (TelephonyManager) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(tmclz, "getDefault"), null);

        // IMEI1 is read with slot index 0 and has no length check or getImei fallback, unlike the
        // readers above. A failure leaves IMEI1 with its previous value rather than null.
        try {
            deviceInfo.IMEI1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getDeviceId", 0);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first entry of the returned array is used. A null array or a negative first id
        // means no usable subscription, and every slot-0 SIM field after IMEI1 is skipped.
        int[] subIds1 = TelephonyReflector.getSubIds(0);
        if (subIds1 != null && subIds1[0]>=0){
            try {
                deviceInfo.IMSI1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getSubscriberId", subIds1[0]);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length()>0){
                try {
                    deviceInfo.ICCID1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getSimSerialNumber", subIds1[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    deviceInfo.MSISDN1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getLine1NumberForSubscriber", subIds1[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // The per-subscription operator method is tried first, with getNetworkOperator
                    // named as the fallback. So MNC1 here is the network operator, while the
                    // readers above store the SIM operator.
                    deviceInfo.MNC1 = (String)TelephonyReflector.invokeTelephonyMethodWithFallback(telephony, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds1[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // resolveNetworkType chooses the type for this subscription, replacing the
                    // inline unknown-type fallback used by the other readers. MNC1 must already be
                    // set, because it is passed alongside the type.
                    deviceInfo.NCLS1 = networkTypeName(resolveNetworkType(telephony, subIds1[0]), deviceInfo.MNC1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // This lookup has no try block, so it depends on ReflectUtils for failure
                // handling. It uses slot index 0 on the getDefault manager, not subIds1[0].
                CellLocation loc1 = (CellLocation)ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(tmclz, "getCellLocation", int.class), manager, 0);

                deviceInfo.setCellLoc1(loc1);
                // onSlotUpdate receives the slot index 0, not the subscription id.
                onSlotUpdate(deviceInfo, deviceInfo.MNC1, 0);
            }
        }

        // The slot-1 subscription array is fetched before IMEI2 is read. The two steps are
        // independent, so their order does not change the result.
        int[] subIds2 = TelephonyReflector.getSubIds(1);
        try {
            deviceInfo.IMEI2 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getDeviceId", 1);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The same first-entry test as slot 0 applies. A SIM only in slot 1 is still read, because
        // this block does not depend on slot 0's outcome.
        if (subIds2 != null && subIds2[0]>=0){

            try {
                deviceInfo.IMSI2 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getSubscriberId", subIds2[0]);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length()>0) {

                try {
                    deviceInfo.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(telephony, "getSimSerialNumber", subIds2[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    deviceInfo.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(telephony, "getLine1NumberForSubscriber", subIds2[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    deviceInfo.MNC2 = (String)TelephonyReflector.invokeTelephonyMethodWithFallback(telephony, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds2[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    deviceInfo.NCLS2 = networkTypeName(resolveNetworkType(telephony, subIds2[0]), deviceInfo.MNC2);
                }catch (Exception e){
                    e.printStackTrace();
                }

                CellLocation loc2 = (CellLocation)ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(tmclz, "getCellLocation", int.class), manager, 1);
                deviceInfo.setCellLoc2(loc2);
                onSlotUpdate(deviceInfo, deviceInfo.MNC2, 1);
            }
        }
    }

    /**
     * Overrides the base class's SIM collection. It reads the same fields as readDualSimTelephony
     * through the context's TelephonyManager, but takes cell ID and LAC from stored preferences
     * instead of a live cell lookup, and never calls onSlotUpdate. In this class, read2 calls it
     * only for the product device "omega" path.
     */
    @Override
    public void collectSimInfo(Context context, DeviceInfo info){
        TelephonyManager telephony = (TelephonyManager) context.getSystemService( context.TELEPHONY_SERVICE);

        try {
            info.IMEI1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getDeviceId", 0);
        }catch (Exception e) {
            e.printStackTrace();
        }

        // A null array or a negative first id skips all slot-0 SIM fields except IMEI1, which was
        // read above.
        int[] subIds1 = TelephonyReflector.getSubIds(0);
        if (subIds1 != null && subIds1[0]>=0){
            try {
                info.IMSI1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getSubscriberId", subIds1[0]);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (info.IMSI1 != null && info.IMSI1.length()>0){
                try {
                    info.ICCID1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getSimSerialNumber", subIds1[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    info.MSISDN1 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getLine1NumberForSubscriber", subIds1[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    info.MNC1 = (String)TelephonyReflector.invokeTelephonyMethodWithFallback(telephony, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds1[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // resolveNetworkType and networkTypeName are wrapped together, so a failure in
                    // either leaves NCLS1 with its previous value.
                    info.NCLS1 = networkTypeName(resolveNetworkType(telephony, subIds1[0]), info.MNC1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Preference keys are zero-based while the DeviceInfo fields are one-based:
                // "CellID0" and "LAC0" fill CellID1 and LAC1. The null default is stored as-is
                // when a key was never saved.
                info.CellID1 = RegisterUtils.getPreference(context, "CellID0", null);
                info.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);
            }
        }

        int[] subIds2 = TelephonyReflector.getSubIds(1);
        try {
            info.IMEI2 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getDeviceId", 1);
        }catch (Exception e) {
            e.printStackTrace();
        }

        if (subIds2 != null && subIds2[0]>=0){

            try {
                info.IMSI2 = (String)TelephonyReflector.invokeTelephonyMethod(telephony, "getSubscriberId", subIds2[0]);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (info.IMSI2 != null && info.IMSI2.length()>0) {

                try {
                    info.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(telephony, "getSimSerialNumber", subIds2[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    info.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(telephony, "getLine1NumberForSubscriber", subIds2[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    info.MNC2 = (String)TelephonyReflector.invokeTelephonyMethodWithFallback(telephony, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds2[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    info.NCLS2 = networkTypeName(resolveNetworkType(telephony, subIds2[0]), info.MNC2);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Slot 1 reads the "CellID1" and "LAC1" keys into CellID2 and LAC2, following the
                // same zero-based mapping.
                info.CellID2 = RegisterUtils.getPreference(context, "CellID1", null);
                info.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);
            }
        }
    }

    /**
     * Checks only that the path exists, letting read2 skip readCpuHardware. It uses the same
     * relative path as readCpuHardware.
     */
    private boolean hasCpuInfo() {
        File file = new File("proc/cpuinfo");
        return file.exists();
    }

    // Returns the value of the "Hardware" line of the cpuinfo file, or "" if none is found.
    private String readCpuHardware(){
        // Opened fresh on each call, with no caching, so repeated calls reread the file.
        File file = new File("proc/cpuinfo");
        BufferedReader reader = null;
        String content = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null){
                // trim removes surrounding whitespace and replace removes every remaining space
                // character, so "Hardware : MT6797M" becomes "Hardware:MT6797M". Spaces inside the
                // value are removed as well, which turns a two-word value into one word. Tab
                // characters inside the line are not removed by replace.
                line = line.trim().replace(" ","");
                // Needs at least 8 characters for the 8-character prefix test. The test is
                // case-sensitive, so only a line beginning exactly with "Hardware" matches.
                if (line.length()>7 && line.substring(0, 8).equals("Hardware")){
                    // Everything after the first colon is returned, for example "MT6797M" from
                    // "Hardware:MT6797M". A matching line with no colon gives indexOf of -1, so
                    // substring starts at 0 and the whole line is returned. Only the first
                    // matching line is used.
                    content = line.substring(line.indexOf(":")+1);
                    break;
                }
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                reader.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return content;
    }
}
