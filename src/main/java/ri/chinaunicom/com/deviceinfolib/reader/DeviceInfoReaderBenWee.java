/*
 * Reads identity, version and SIM data for four handset models, picking the data sources by the
 * exact Build.MODEL string in read2. Three models use collectSimInfoSafe from the base reader. The
 * V9 uses fillMSimInfo, which reaches the MSimTelephonyManager class through reflection and
 * queries it with slot indices 0 and 1. For each slot the IMEI and IMSI are read first, and the
 * remaining SIM fields only when the IMSI is non-empty.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class DeviceInfoReaderBenWee extends DeviceInfoReaderBase {

    /**
     * 针对双卡机型的收集
     */
    private void fillMSimInfo(Context ctx, DeviceInfo info) {
        //静态
        Class cMSim = ReflectUtils.findClass("android.telephony.MSimTelephonyManager");
        //或取对象
        Object oIns=ReflectUtils.invokeMethod(ReflectUtils.findMethod(cMSim,"getDefault"),null);

        // Slot indices 0 and 1 are passed directly, with no mapping to subscription IDs.
        info.IMEI1 = (String) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(cMSim, "getDeviceId", int.class), oIns, 0);
        info.IMSI1 = (String) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(cMSim, "getSubscriberId", int.class), oIns, 0);
        if(info.IMSI1!=null && info.IMSI1.length()>0) {
            info.ICCID1 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getSimSerialNumber", int.class), oIns, 0);
            info.MSISDN1 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getLine1Number", int.class), oIns, 0);

            info.MNC1 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getNetworkOperator", int.class), oIns, 0);

            // Only the voice network type is used here, with no fallback from another type.
            info.NCLS1 = networkTypeName((Integer) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getVoiceNetworkType", int.class), oIns, 0),info.MNC1);
            info.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getCellLocation", int.class), oIns, 0));
        }

        info.IMEI2= (String) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(cMSim, "getDeviceId", int.class), oIns, 1);
        info.IMSI2 = (String) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(cMSim, "getSubscriberId", int.class), oIns, 1);
        if(info.IMSI2!=null && info.IMSI2.length()>0) {
            info.ICCID2 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getSimSerialNumber", int.class), oIns, 1);
            info.MSISDN2 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getLine1Number", int.class), oIns, 1);

            info.MNC2 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getNetworkOperator", int.class), oIns, 1);

            info.NCLS2 = networkTypeName((Integer) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getVoiceNetworkType", int.class), oIns, 1),info.MNC2);
            info.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(cMSim, "getCellLocation", int.class), oIns, 1));
        }
    }

    @Override
    public void read2(Context ctx, DeviceInfo ret) {
        ret.Model = Build.MODEL;
        // The Manuf lookup and every model check use Build.MODEL unchanged; no suffix is added for
        // these models.
        ret.Manuf = ManufacturerTable.manufacture.get(ret.Model);
        ret.OS = "Android";

        ret.OSVersion = Build.VERSION.RELEASE;

        if (ret.Model.equals("V6")) {
            ret.SWVersion = Build.DISPLAY;
            ret.HWVersion = Build.HARDWARE;

            collectSimInfoSafe(ctx,ret);
        }else if(ret.Model.equals("BenWee L5") ){
            ret.SWVersion = Build.DISPLAY;
            ret.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version", null);
            ret.OSVersion=RegisterUtils.getSystemProperty("ro.yunos.version", null);
            ret.OS=RegisterUtils.getSystemProperty("ro.yunos.name","YunOS");

            collectSimInfoSafe(ctx,ret);
        }else if(ret.Model.equals("BenWee_L5") ){
            ret.SWVersion = Build.DISPLAY;
            ret.HWVersion = Build.HARDWARE;
            ret.OSVersion=RegisterUtils.getSystemProperty("ro.yunos.version", null);
            ret.OS=RegisterUtils.getSystemProperty("ro.yunos.name","YunOS");

            collectSimInfoSafe(ctx,ret);
        }else if(ret.Model.equals("BenWee V9") ){
            ret.SWVersion = Build.DISPLAY;
            ret.HWVersion = RegisterUtils.getSystemProperty("ro.hw_version", null);

            // The V9 is the only model here on the MSim path, and this call is not wrapped in a
            // try/catch, so any exception from it reaches the caller of read2.
            fillMSimInfo(ctx,ret);
        }else {
            // Unknown models keep only the Model, Manuf, OS and OSVersion set above.
            Logger2.recordEvent(ctx,"DeviceInfoReaderBenWee unknow model:"+ret.Model);
        }
    }
}
