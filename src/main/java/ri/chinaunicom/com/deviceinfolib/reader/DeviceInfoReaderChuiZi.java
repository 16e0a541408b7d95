/*
 * Fills a DeviceInfo for a single build model. read2 sets the common build fields, forms the
 * software version from a version property and the hardware code from the product model property,
 * then reads both SIM slots. The SIM reads call TelephonyManager methods by reflection, and read2
 * catches their errors as one block, so a throw partway keeps the fields already written and skips
 * the rest. In each slot, the IMEI is read by slot index and the IMSI by subscription id, and the
 * remaining fields are read only when the IMSI is non-empty, ending with onSlotUpdate.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class DeviceInfoReaderChuiZi extends DeviceInfoReaderBase
{
    // Maps the product model property to a hardware code
    private String getModelCode() {
        final String MODEL_NAME = "ro.product.model";
        final String CHUIZI_T1 = "MMR500030";
        final String CHUIZI_T2 = "MMR500032";

        try {
            // A missing property defaults to "OD101", so an absent model maps to the first code.
            String model = RegisterUtils.getSystemProperty(MODEL_NAME, "OD101");
            if (TextUtils.equals(model, "OD101") || TextUtils.equals(model, "OD103")) {
                return CHUIZI_T1;
            }

            if (TextUtils.equals(model, "OD105")) {
                return CHUIZI_T2;
            }

            // Any unmatched model, and any exception, yields the same placeholder code.
            return "XXXXXXX";
        }

        catch (Exception ex) { return "XXXXXXX"; }
    }

    // Turns "x-y-..." from ro.smartisan.version into "vx"
    private String getSmartisanVersion() {
        String sver = null;

        // Keeps only the part before the first dash, so "3-1-2" becomes "v3" and "7" becomes "v7".
        // A missing property returns null.
        sver = RegisterUtils.getSystemProperty("ro.smartisan.version", null);
        if (sver != null) {
            String[] items = sver.split("-");
            if (items != null && items.length > 0) {
                StringBuilder  sb = new StringBuilder("v");
                sb.append(items[0]);

                sver = sb.toString();
            }
        }

        return sver;
    }

    private void readSimInfo(Context context, DeviceInfo info) {
        Class<?> TelephonyManager= ReflectUtils.findClass("android.telephony.TelephonyManager");
        Integer subId;
        int nwType;

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Read info of slot 1
        subId = getFirstSubId(0);

        // subId is an Integer taken from the base class for slot 0. It is passed as is to every
        // per-subscription call below.
        Method getImei = ReflectUtils.findMethod(TelephonyManager, "getImei", int.class);
        info.IMEI1 = (String)ReflectUtils.invokeMethod(getImei, telephony, 0);

        Method getImsi = ReflectUtils.findMethod(TelephonyManager, "getSubscriberId", int.class);
        info.IMSI1 = (String)ReflectUtils.invokeMethod(getImsi, telephony, subId);

        if (info.IMSI1 != null && info.IMSI1.length() > 0) {
            Method getIccid = ReflectUtils.findMethod(TelephonyManager, "getSimSerialNumber", int.class);
            info.ICCID1 = (String)ReflectUtils.invokeMethod(getIccid, telephony, subId);

            Method getMsisdn = ReflectUtils.findMethod(TelephonyManager, "getLine1Number", int.class);
            info.MSISDN1 = (String)ReflectUtils.invokeMethod(getMsisdn, telephony, subId);

            Method getMncForPhone = ReflectUtils.findMethod(TelephonyManager, "getNetworkOperatorForPhone", int.class);
            // Slot 1 takes its operator from the network operator method by slot index. Slot 2
            // below uses getSimOperatorNumericForPhone instead.
            info.MNC1 = (String)ReflectUtils.invokeMethod(getMncForPhone, telephony, 0);

            Method getNetworkTypeForSub = ReflectUtils.findMethod(TelephonyManager, "getNetworkType", int.class);
            // The result is cast to Integer and unboxed, so a null return throws and is caught in
            // read2.
            nwType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeForSub, telephony, subId);
            // When the data network type is NETWORK_TYPE_UNKNOWN, the voice network type is used
            // instead, so a slot registered only for voice still gets a class.
            if (nwType == android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                Method getVoiceNwTypeForSub = ReflectUtils.findMethod(TelephonyManager, "getVoiceNetworkType", int.class);
                nwType = (Integer)ReflectUtils.invokeMethod(getVoiceNwTypeForSub, telephony, subId);
            }
            info.NCLS1 = networkTypeName(nwType, info.MNC1);

            Method getCellLoc = ReflectUtils.findMethod(TelephonyManager, "getCellLocation", int.class);
            CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod(getCellLoc, telephony, 0);
            info.setCellLoc1(cellLoc);

            // Called after the cell location is stored, with the slot's operator string and slot
            // index 0.
            onSlotUpdate(info, info.MNC1, 0);
        }

        // Read info of slot 2
        subId = getFirstSubId(1);

        Method getImei2 = ReflectUtils.findMethod(TelephonyManager, "getImei", int.class);
        // Slot 2 repeats the steps with slot index 1 and the subscription id for slot 1.
        info.IMEI2 = (String)ReflectUtils.invokeMethod(getImei2, telephony, 1);

        Method getImsi2 = ReflectUtils.findMethod(TelephonyManager, "getSubscriberId", int.class);
        info.IMSI2 = (String)ReflectUtils.invokeMethod(getImsi2, telephony, subId);

        if (info.IMSI2 != null && info.IMSI2.length() > 0) {
            Method getIccid = ReflectUtils.findMethod(TelephonyManager, "getSimSerialNumber", int.class);
            info.ICCID2 = (String)ReflectUtils.invokeMethod(getIccid, telephony, subId);

            Method getMsisdn = ReflectUtils.findMethod(TelephonyManager, "getLine1Number", int.class);
            info.MSISDN2 = (String)ReflectUtils.invokeMethod(getMsisdn, telephony, subId);

            Method getMncForPhone = ReflectUtils.findMethod(TelephonyManager, "getSimOperatorNumericForPhone", int.class);
            info.MNC2 = (String)ReflectUtils.invokeMethod(getMncForPhone, telephony, 1);

            Method getNetworkTypeForSub = ReflectUtils.findMethod(TelephonyManager, "getNetworkType", int.class);
            nwType = (Integer)ReflectUtils.invokeMethod(getNetworkTypeForSub, telephony, subId);
            if (nwType == android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                Method getVoiceNwTypeForSub = ReflectUtils.findMethod(TelephonyManager, "getVoiceNetworkType", int.class);
                nwType = (Integer)ReflectUtils.invokeMethod(getVoiceNwTypeForSub, telephony, subId);
            }
            info.NCLS2 = networkTypeName(nwType, info.MNC2);

            Method getCellLoc = ReflectUtils.findMethod(TelephonyManager, "getCellLocation", int.class);
            CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod(getCellLoc, telephony, 1);
            info.setCellLoc2(cellLoc);

            onSlotUpdate(info, info.MNC2, 1);
        }
    }

    @Override
public void read2(Context context, DeviceInfo info) {
    info.Model = android.os.Build.MODEL;
    info.Manuf = ManufacturerTable.manufacture.get(info.Model);
    info.OS = "Android";
    info.OSVersion = android.os.Build.VERSION.RELEASE;

    // Only this build model is handled here, although getModelCode also maps two other property
    // values.
    if (info.Model.equals("OD105")) {
        info.SWVersion = getSmartisanVersion();
        info.HWVersion = getModelCode();
        // An exception anywhere in readSimInfo stops both slots at that point, but the version
        // fields above are already set.
        try {
            readSimInfo(context, info);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } else {
        // Records an event with the model string; no version or SIM fields are set.
        Logger2.recordEvent(context, "DeviceInfoReaderChuiZi unknow model:" + info.Model);
    }
}
}
