/*
 * Fills a DeviceInfo with the model, OS, hardware and software version strings and per-SIM
 * identifiers for a fixed list of device models. For each model it picks which system properties
 * and which hidden TelephonyManager methods to use. read2 sets the common fields, then branches on
 * the exact Build.MODEL string to one of four helpers, each of which reads slot 0 and then slot 1
 * through ReflectUtils lookups. Slot indexes feed the IMEI and cell-location calls, while
 * subscription ids derived from the slot feed the IMSI, ICCID, number, operator and network-type
 * calls. An exception from any helper ends the read in read2's catch, and fields already assigned
 * keep their values.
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
 * Holds no fields, so every read2 call queries the platform afresh and writes only into the
 * DeviceInfo it is given.
 */
public class DeviceInfoReaderTelephony extends DeviceInfoReaderBase {

    /**
     *  按机型通过反射从TelephonyManager读取IMSI/IMEI等数据
     *
     * */
    @Override
    public void read2(Context context, DeviceInfo info){

        // 读取机型
        info.Model = Build.MODEL;
        // The manufacturer comes from a table keyed by the exact model string, so Model has to be
        // assigned before this lookup.
        info.Manuf = ManufacturerTable.manufacture.get(info.Model);
        // 读取操作系统
        info.OS = "Android";
        info.OSVersion = Build.VERSION.RELEASE;
        // Every model branch runs inside this try, so a hidden method that is missing or a failed
        // cast in a helper is logged here instead of propagating to the caller.
        try {
            // Matching uses case-sensitive equals on whole strings, so a model string that differs
            // by even one character falls through to the unknown-model branch.
            if(info.Model.equals("Coolpad A8-930")||
                info.Model.equals("Coolpad Y72-921")||
                info.Model.equals("Coolpad Y91-921")||
                info.Model.equals("Coolpad Y92-9")||
                info.Model.equals("Coolpad Y803-9")){

                info.HWVersion = RegisterUtils.getSystemProperty("ro.yulong.version.hardware", null);
                info.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
                // These models get their TelephonyManager from the static getDefault accessor
                // rather than from the context.
                readSimInfoUsingDefault(context, info);

            } else if(info.Model.equals("MTS-U0")){
                info.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
                info.SWVersion = Build.DISPLAY;
                // This is the only branch whose helper checks that a slot's subscription id is
                // valid before it reads the SIM fields.
                readSubscriptionInfo(context, info);

            } else if(info.Model.equals("Coolpad 5380CA")){
                info.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware.version", null);
                info.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
                // The two models here share the same SIM reader and differ only in which property
                // key supplies HWVersion.
                readSimInfoFromSlots(context, info);

            } else if(info.Model.equals("Coolpad 5370")){
                info.HWVersion = RegisterUtils.getSystemProperty("ro.build.display.hardware", null);
                info.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
                readSimInfoFromSlots(context, info);

            } else if(info.Model.equals("C106-7") ||
                    info.Model.equals("C106-6")  ||
                    info.Model.equals("C105-6")){
                info.HWVersion = RegisterUtils.getSystemProperty("ro.config.le_hardware_version", null);
                info.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
                // These models use the same flow as readSimInfoFromSlots, except that cell
                // location is read through a slot-id method.
                readSimInfoCellFromSlotId(context, info);

            }else {
                // For an unlisted model only Model, Manuf, OS and OSVersion are set; the version
                // strings and all SIM fields stay as they were.
                Logger2.logError("DeviceRegister", "DeviceInfoReaderCoolpad model unknow!!!");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The recorded event carries the exception text, so a failed reflective call can be
            // traced even though read2 returns normally.
            Logger2.recordEvent(context, "DeviceInfoReaderYuLong read() error --> " + e.toString());
        }

    }

    /**
     * Reads both slots for the MTS-U0 flow. For each slot it resolves the subscription id, always
     * reads the IMEI by slot, and reads the SIM fields only when the subscription id is valid and
     * a non-empty IMSI comes back.
     */
    private void readSubscriptionInfo(Context context, DeviceInfo info){
        Class tmclazz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int slotId, subId;
        boolean isSubIdValid;

        //IMEI
        slotId = 0;
        subId = getSubscriptionIdForSlot(slotId);
        // Validity is checked on the id from getSubscriptionIdForSlot, which yields -1 when no id
        // is mapped, so an empty slot fails here.
        isSubIdValid = isSubscriptionValid(getSubscriptionIdForSlot(slotId));
        // getDeviceId(int) is given the slot index, not the subscription id, so the IMEI is read
        // even when no SIM is present.
        Method getImeiMethod = ReflectUtils.findMethod(tmclazz, "getDeviceId", int.class);
        info.IMEI1 = (String) ReflectUtils.invokeMethod(getImeiMethod, telephonyManager, slotId);

        // With an invalid subscription, for example an empty slot 0 giving -1, only IMEI1 is
        // filled for this slot.
        if(isSubIdValid){
            //IMSI
            Method getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
            info.IMSI1 = (String) ReflectUtils.invokeMethod(getImsiMethod, telephonyManager, subId);

            // A null or empty IMSI is treated as no readable SIM, so ICCID, number, operator,
            // network type and cell location are skipped.
            if(info.IMSI1 != null && info.IMSI1.length() > 0) {
                //ICCID
                Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
                info.ICCID1 = (String) ReflectUtils.invokeMethod(getIccidMethod, telephonyManager, subId);

                //MSISDN
                Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getMsisdn", int.class);
                info.MSISDN1 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, telephonyManager, subId);

                //getSIMOperator()
                Method getMncMethod = ReflectUtils.findMethod(tmclazz, "getNetworkOperatorForPhone", int.class);
                // The operator is fetched by slot index rather than by subscription id, and its
                // value is passed on to both networkTypeName and onSlotUpdate.
                info.MNC1 = (String) ReflectUtils.invokeMethod(getMncMethod, telephonyManager, slotId);

                //networkType()
                Method getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getVoiceNetworkType", int.class);
                // The (int) cast unboxes the Object that comes back; a null result throws
                // NullPointerException, which read2 catches, so NCLS1 and the cell location then
                // stay unset.
                info.NCLS1 = networkTypeName((int)ReflectUtils.invokeMethod(getNetworkTypeMethod, telephonyManager,subId), info.MNC1);

                //getCellLocation
                Method getCellLocationMethod = ReflectUtils.findMethod(tmclazz, "getCellLocationForPhone", int.class);
                CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(getCellLocationMethod, telephonyManager, slotId);
                info.setCellLoc1(cellLocation);
                // onSlotUpdate runs only after MNC1 and the slot-0 cell location have been set,
                // and only when the SIM fields were read.
                onSlotUpdate(info, info.MNC1, slotId );
            }
        }

        /*IMEI2*/
        slotId = 1;
        subId = getSubscriptionIdForSlot(slotId);
        isSubIdValid = isSubscriptionValid(getSubscriptionIdForSlot(slotId));

        getImeiMethod = ReflectUtils.findMethod(tmclazz, "getDeviceId", int.class);
        info.IMEI2 = (String) ReflectUtils.invokeMethod(getImeiMethod, telephonyManager, slotId);
        if(isSubIdValid){
            //IMSI
            Method getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
            info.IMSI2 = (String) ReflectUtils.invokeMethod(getImsiMethod, telephonyManager, subId);

            if(info.IMSI2 != null && info.IMSI2.length() > 0) {
                //ICCID
                Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
                info.ICCID2 = (String) ReflectUtils.invokeMethod(getIccidMethod, telephonyManager, subId);

                //MSISDN
                Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getMsisdn", int.class);
                info.MSISDN2 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, telephonyManager, subId);

                //getSIMOperator()
                Method getMncMethod = ReflectUtils.findMethod(tmclazz, "getNetworkOperatorForPhone", int.class);
                info.MNC2 = (String) ReflectUtils.invokeMethod(getMncMethod, telephonyManager, slotId);

                //networkType()
                Method getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getVoiceNetworkType", int.class);
                info.NCLS2 = networkTypeName((int)ReflectUtils.invokeMethod(getNetworkTypeMethod, telephonyManager,subId), info.MNC2);

                //getCellLocation
                Method getCellLocationMethod = ReflectUtils.findMethod(tmclazz, "getCellLocationForPhone", int.class);
                CellLocation cellLocation = (CellLocation) ReflectUtils.invokeMethod(getCellLocationMethod, telephonyManager, slotId);
                info.setCellLoc2(cellLocation);
                onSlotUpdate(info, info.MNC2, slotId );
            }
        }
    }

    /**
     * Asks SubscriptionManager.isValidSubscriptionId whether an id is usable and returns false
     * when the reflective call fails.
     */
    private boolean isSubscriptionValid(int subId){
        Class smClazz = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Object isValid;
        try {
            Method isValidSubId = smClazz.getMethod("isValidSubscriptionId", int.class);
            isValidSubId.setAccessible(true);
            // isValidSubscriptionId is static on the platform, so Method.invoke ignores the class
            // object passed as receiver.
            isValid = isValidSubId.invoke(smClazz, subId);
        } catch (Exception e) {
            e.printStackTrace();
            // Any reflective failure counts as an invalid subscription, so readSubscriptionInfo
            // reads only the IMEI for that slot.
            return false;
        }
        return (Boolean) isValid;
    }

    /**
     * Returns the first subscription id mapped to the slot, or -1 when the reflective lookup
     * throws or returns no id. -1 matches the platform's invalid subscription id, so isValidSubscriptionId rejects
     * it.
     */
    private int getSubscriptionIdForSlot(int slotId){
        int[] subIds = null;
        try{
            Class smclazz = ReflectUtils.findClass("android.telephony.SubscriptionManager");
            /*{@code public int[] getSubId(int slotId){}}*/
            Method getSubId = ReflectUtils.findMethod(smclazz, "getSubId", int.class);
            // No instance is passed, so getSubId is called as a static method on
            // SubscriptionManager.
            subIds =  (int[]) ReflectUtils.invokeMethod(getSubId, null, slotId);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return (subIds == null || subIds.length == 0) ? -1 : subIds[0];
    }

    /**
     * Reads both slots through the context's TelephonyManager. It gets the IMEI by slot and the
     * IMSI by subscription id, and reads the rest only when the IMSI is non-empty. The number
     * comes from getLine1NumberForSubscriber and the operator from getSimOperator.
     */
    private void readSimInfoFromSlots(Context context, DeviceInfo info) {
        Class tmclazz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int slotId = 0;
        // The id comes from getSubIdOrDefault, not from the -1-returning helper above, and there
        // is no validity check; the IMSI read alone decides whether the SIM fields are read.
        int subId = getSubIdOrDefault(slotId);
        //IMEI
        Method getImeiMethod = ReflectUtils.findMethod(tmclazz, "getImei", int.class);
        info.IMEI1 = (String)ReflectUtils.invokeMethod(getImeiMethod, tManager,slotId);
        //IMSI
        Method getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
        info.IMSI1 = (String) ReflectUtils.invokeMethod(getImsiMethod, tManager, subId);

        if(info.IMSI1 != null && info.IMSI1.length() > 0) {

            //ICCID
            Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
            info.ICCID1 = (String) ReflectUtils.invokeMethod(getIccidMethod, tManager, subId);

            //MSISDN
            Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getLine1NumberForSubscriber", int.class);
            info.MSISDN1 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, tManager, subId);

            //getSIMOperator()
            Method getMncMethod = ReflectUtils.findMethod(tmclazz, "getSimOperator", int.class);
            info.MNC1 = (String) ReflectUtils.invokeMethod(getMncMethod, tManager, subId);

            //networkType()
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getNetworkType", int.class);
            // The network type is read by subscription id and unboxed from the reflective result,
            // so a null result throws into read2's catch.
            int networkType = (int)ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager,subId);

            // 0 is TelephonyManager.NETWORK_TYPE_UNKNOWN. In that case the voice network type is
            // used instead: a data type of 0 with a voice type of 13 passes 13 to networkTypeName.
            if(networkType == 0) {
                getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager, subId);
            }
            info.NCLS1 = networkTypeName(networkType, info.MNC1);

            //getCellLocation
            Method getCellLocationMethod = ReflectUtils.findMethod(tmclazz, "getCellLocation", int.class);
            // The literal 0 matches slotId here, because cell location is keyed by slot index
            // rather than by subscription id.
            CellLocation cellLocation = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, tManager,0);
            info.setCellLoc1(cellLocation);
        }

        slotId = 1;
        // The subscription id is resolved again for slot 1, because IMSI, ICCID, number, operator
        // and network type for the second SIM are all keyed by it.
        subId = getSubIdOrDefault(slotId);

        //IMEI
        getImeiMethod = ReflectUtils.findMethod(tmclazz, "getImei", int.class);
        info.IMEI2 = (String)ReflectUtils.invokeMethod(getImeiMethod, tManager,slotId);
        //IMSI
        getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
        info.IMSI2 = (String) ReflectUtils.invokeMethod(getImsiMethod, tManager, subId);

        if(info.IMSI2 != null && info.IMSI2.length() > 0){

            //ICCID
            Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
            info.ICCID2 = (String) ReflectUtils.invokeMethod(getIccidMethod, tManager, subId);

            //MSISDN
            Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getLine1NumberForSubscriber", int.class);
            info.MSISDN2 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, tManager, subId);

            //getSIMOperator()
            Method getMncMethod = ReflectUtils.findMethod(tmclazz, "getSimOperator", int.class);
            info.MNC2 = (String) ReflectUtils.invokeMethod(getMncMethod, tManager, subId);

            //networkType()
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getNetworkType", int.class);
            int networkType = (int)ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager,subId);

            // The same unknown-type fallback as in slot 0 applies to the second SIM before its
            // network type name is built.
            if(networkType == 0) {
                getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager, subId);
            }
            info.NCLS2 = networkTypeName(networkType, info.MNC2);

            //getCellLocation
            Method getCellLocationMethod = ReflectUtils.findMethod(tmclazz, "getCellLocation", int.class);
            // The literal 1 is the second slot index, so cell location 2 matches IMEI2's slot.
            CellLocation cellLocation = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, tManager,1);
            info.setCellLoc2(cellLocation);
        }

    }

    /**
     * Has the same slot and subscription handling as readSimInfoFromSlots, including the
     * voice-network fallback when the type is 0. Cell location is read through
     * getCellLocationFromSlotId with the slot index.
     */
    private void readSimInfoCellFromSlotId(Context context, DeviceInfo info) {
        Class tmclazz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int slotId = 0;
        // No subscription validity check is made; a null or empty IMSI from this id is the only
        // thing that stops the SIM-field reads.
        int subId = getSubIdOrDefault(slotId);
        //IMEI
        Method getImeiMethod = ReflectUtils.findMethod(tmclazz, "getImei", int.class);
        info.IMEI1 = (String)ReflectUtils.invokeMethod(getImeiMethod, tManager,slotId);
        //IMSI
        Method getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
        info.IMSI1 = (String) ReflectUtils.invokeMethod(getImsiMethod, tManager, subId);

        if(info.IMSI1 != null && info.IMSI1.length() > 0) {

            //ICCID
            Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
            info.ICCID1 = (String) ReflectUtils.invokeMethod(getIccidMethod, tManager, subId);

            //MSISDN
            Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getLine1NumberForSubscriber", int.class);
            info.MSISDN1 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, tManager, subId);

            //getSIMOperator()
            Method getMncMethod = ReflectUtils.findMethod(tmclazz, "getSimOperator", int.class);
            info.MNC1 = (String) ReflectUtils.invokeMethod(getMncMethod, tManager, subId);

            //networkType()
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getNetworkType", int.class);
            int networkType = (int)ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager,subId);

            // A data network type of 0 (unknown) is replaced by the voice network type before
            // naming, just as in readSimInfoFromSlots.
            if(networkType == 0) {
                getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager, subId);
            }
            info.NCLS1 = networkTypeName(networkType, info.MNC1);

            //getCellLocationFromSlotId
            Method getCellLocationMethod = ReflectUtils.findMethod(tmclazz, "getCellLocationFromSlotId", int.class);
            // The slot index 0 is passed as a literal and matches the slotId used for IMEI1.
            CellLocation cellLocation = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, tManager,0);
            info.setCellLoc1(cellLocation);
        }

        slotId = 1;
        // Slot 1 gets its own subscription id; the slot-0 id is not reused for the second SIM.
        subId = getSubIdOrDefault(slotId);

        //IMEI
        getImeiMethod = ReflectUtils.findMethod(tmclazz, "getImei", int.class);
        info.IMEI2 = (String)ReflectUtils.invokeMethod(getImeiMethod, tManager,slotId);
        //IMSI
        getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
        info.IMSI2 = (String) ReflectUtils.invokeMethod(getImsiMethod, tManager, subId);

        if(info.IMSI2 != null && info.IMSI2.length() > 0){

            //ICCID
            Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
            info.ICCID2 = (String) ReflectUtils.invokeMethod(getIccidMethod, tManager, subId);

            //MSISDN
            Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getLine1NumberForSubscriber", int.class);
            info.MSISDN2 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, tManager, subId);

            //getSIMOperator()
            Method getMncMethod = ReflectUtils.findMethod(tmclazz, "getSimOperator", int.class);
            info.MNC2 = (String) ReflectUtils.invokeMethod(getMncMethod, tManager, subId);

            //networkType()
            Method getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getNetworkType", int.class);
            int networkType = (int)ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager,subId);

            // The fallback is repeated for slot 1, so NCLS2 is built from the voice network type
            // whenever the data type reports 0.
            if(networkType == 0) {
                getNetworkTypeMethod = ReflectUtils.findMethod(tmclazz, "getVoiceNetworkType", int.class);
                networkType = (int) ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager, subId);
            }
            info.NCLS2 = networkTypeName(networkType, info.MNC2);

            //getCellLocationFromSlotId
            Method getCellLocationMethod = ReflectUtils.findMethod(tmclazz, "getCellLocationFromSlotId", int.class);
            // The literal 1 selects the second slot for cell location 2.
            CellLocation cellLocation = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, tManager,1);
            info.setCellLoc2(cellLocation);
        }
    }

    /**
     * Gets the TelephonyManager from the static getDefault accessor rather than from the context.
     * It reads the operator with getSimOperatorNumericForSubscription and takes the network type
     * only from getVoiceNetworkType, with no fallback when it is 0.
     */
    private void readSimInfoUsingDefault(Context context, DeviceInfo info){
        Class tmclazz = ReflectUtils.findClass("android.telephony.TelephonyManager");
        Method getDefaultMethod = ReflectUtils.findMethod(tmclazz, "getDefault");
        // No receiver is passed, so getDefault is invoked as a static method; the manager it
        // returns is used for every call below.
        TelephonyManager tManager = (TelephonyManager) ReflectUtils.invokeMethod(getDefaultMethod, null);

        int slotId = 0;
        // Both slots use getSubIdOrDefault as the other slot readers do, so IMSI emptiness, not
        // subscription validity, gates the SIM fields.
        int subId = getSubIdOrDefault(slotId);

        //IMEI
        //  public  String getImei(int slotId);
        Method getImeiMethod = ReflectUtils.findMethod(tmclazz, "getImei", int.class);
        info.IMEI1 = (String)ReflectUtils.invokeMethod(getImeiMethod, tManager,slotId);
        //IMSI
        //  public String getSubscriberId(int subId);
        Method getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
        info.IMSI1 = (String) ReflectUtils.invokeMethod(getImsiMethod, tManager, subId);
        // A null or empty IMSI1 leaves ICCID1, MSISDN1, MNC1, NCLS1 and cell location 1 untouched.
        if(info.IMSI1 != null && info.IMSI1.length() > 0) {

            //ICCID
            //  public String getSimSerialNumber(int subId);
            Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
            info.ICCID1 = (String) ReflectUtils.invokeMethod(getIccidMethod, tManager, subId);

            //MSISDN
            Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getLine1NumberForSubscriber", int.class);
            info.MSISDN1 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, tManager, subId);

            //getSIMOperator()
            //  public String  getSimOperatorNumericForSubscription(int subId);
            Method getMncMethod = ReflectUtils.findMethod( tmclazz, "getSimOperatorNumericForSubscription", int.class);
            info.MNC1 = (String) ReflectUtils.invokeMethod(getMncMethod,tManager ,subId);

            //networkType()
            Method getNetworkTypeMethod = ReflectUtils.findMethod( tmclazz, "getVoiceNetworkType", int.class);
            // Unlike the other helpers, a voice type of 0 is passed straight to networkTypeName
            // without any substitute lookup.
            int networkType = (int) ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager, subId);
            info.NCLS1 = networkTypeName(networkType, info.MNC1);

            //getCellLocation
            //  public CellLocation getCellLocationUsingSlotId(int slotId){}
            Method  getCellLocationMethod= ReflectUtils.findMethod(tmclazz, "getCellLocationUsingSlotId", int.class);
            // Cell location is read by slot index through getCellLocationUsingSlotId; the literal
            // 0 is the first slot.
            CellLocation cellLocation = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, tManager,0);
            info.setCellLoc1(cellLocation);
        }

        slotId = 1;
        // The slot-1 subscription id is resolved separately before the second set of reads.
        subId = getSubIdOrDefault(slotId);
        //IMEI2
        //  public  String getImei(int slotId);
        getImeiMethod = ReflectUtils.findMethod(tmclazz, "getImei", int.class);
        info.IMEI2 = (String)ReflectUtils.invokeMethod(getImeiMethod, tManager,slotId);
        //IMSI2
        //  public String getSubscriberId(int subId);
        getImsiMethod = ReflectUtils.findMethod(tmclazz, "getSubscriberId", int.class);
        info.IMSI2 = (String) ReflectUtils.invokeMethod(getImsiMethod, tManager, subId);
        // A null or empty IMSI2 leaves the rest of the second SIM's fields unset, as for slot 0.
        if(info.IMSI2 != null && info.IMSI2.length() > 0) {

            //ICCID2
            //  public String getSimSerialNumber(int subId);
            Method getIccidMethod = ReflectUtils.findMethod(tmclazz, "getSimSerialNumber", int.class);
            info.ICCID2 = (String) ReflectUtils.invokeMethod(getIccidMethod, tManager, subId);

            //MSISDN
            //  public String getLine1NumberForSubscriber(int subId);
            Method getMsisdnMethod = ReflectUtils.findMethod(tmclazz, "getLine1NumberForSubscriber", int.class);
            info.MSISDN2 = (String) ReflectUtils.invokeMethod(getMsisdnMethod, tManager, subId);

            //getSIMOperator()
            //  public String  getSimOperatorNumericForSubscription(int subId);
            Method getMncMethod = ReflectUtils.findMethod( tmclazz, "getSimOperatorNumericForSubscription", int.class);
            info.MNC2 = (String) ReflectUtils.invokeMethod(getMncMethod,tManager ,subId);

            //networkType()
            Method getNetworkTypeMethod = ReflectUtils.findMethod( tmclazz, "getVoiceNetworkType", int.class);
            int networkType = (int) ReflectUtils.invokeMethod(getNetworkTypeMethod, tManager, subId);
            // As for slot 0, NCLS2 comes only from the voice network type, with no check for the
            // unknown value 0.
            info.NCLS2 = networkTypeName(networkType, info.MNC2);

            //getCellLocation
            //  public CellLocation getCellLocationUsingSlotId(int slotId){}
            Method  getCellLocationMethod= ReflectUtils.findMethod(tmclazz, "getCellLocationUsingSlotId", int.class);
            // The literal 1 selects the second slot, so cell location 2 lines up with IMEI2 and
            // the other fields ending in 2.
            CellLocation cellLocation = (CellLocation)ReflectUtils.invokeMethod(getCellLocationMethod, tManager,1);
            info.setCellLoc2(cellLocation);
        }
    }

}
