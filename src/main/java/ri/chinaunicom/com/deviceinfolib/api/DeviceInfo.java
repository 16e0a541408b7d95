/*
 * Holds one device snapshot as public string fields (handset, two SIM slots, account type, time,
 * app, signal) and turns it into a JSON string. getCurDeviceInfo stores the caller's context in
 * SdkConfig.appContext and then asks ManufacturerTable to build the instance. setCellLoc1 and
 * setCellLoc2 fill the cell ID and LAC fields of one slot from a GSM or CDMA cell location.
 * getJsonString reads every field, writing some keys even when empty and leaving others out when
 * null, and keeps the result in jsonString.
 */
package ri.chinaunicom.com.deviceinfolib.api;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import ri.chinaunicom.com.deviceinfolib.reader.ManufacturerTable;
import ri.chinaunicom.com.deviceinfolib.util.SdkConfig;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;

@Instrumented
public class DeviceInfo {

    public static final String OS_NAME = "Android";
    public static final String NETWORK_TYPE_GSM = "GSM";
    public static final String NETWORK_TYPE_CDMA = "CDMA";
    public static final String NETWORK_TYPE_WCDMA = "WCDMA";
    public static final String NETWORK_TYPE_TDSCDMA = "TD-SCDMA";
    public static final String NETWORK_TYPE_LTE = "LTE";
    public static final String NETWORK_TYPE_LTECA = "LTE";
    public static final String PROP_VALUE_DEFAULT = "no message";

    /** Log标签. */
    private static final String TAG = "DeviceInfo";

    /**
     * 手机信息
     */
    public static final String DEVICE_INFO_MANUF = "Manuf";
    /**
     * getJsonString writes these keys as its own string literals rather than through these
     * constants, so editing a value here does not change the JSON output.
     */
    public static final String DEVICE_INFO_MODEL = "Model";
    public static final String DEVICE_INFO_HWVERSION = "HWVersion";
    public static final String DEVICE_INFO_SWVERSION = "SWVersion";
    public static final String DEVICE_INFO_OS = "OS";
    public static final String DEVICE_INFO_OSVERSION = "OSVersion";

    /**
     *   SIM 1 信息
     */
    public static final String DEVICE_INFO_IMEI1 = "IMEI1";
    public static final String DEVICE_INFO_ICCID1 = "ICCID1";
    public static final String DEVICE_INFO_IMSI1 = "IMSI1";
    public static final String DEVICE_INFO_MSISDN1 = "MSISDN1";
    public static final String DEVICE_INFO_MNC1 = "MNC1";
    public static final String DEVICE_INFO_NCLS1 = "NCLS1";
    public static final String DEVICE_INFO_CELLID1 = "CellID1";
    public static final String DEVICE_INFO_LAC1 = "LAC1";

    /**
     *   SIM 2 信息
     */
    public static final String DEVICE_INFO_IMEI2 = "IMEI2";
    public static final String DEVICE_INFO_ICCID2 = "ICCID2";
    public static final String DEVICE_INFO_IMSI2 = "IMSI2";
    public static final String DEVICE_INFO_MSISDN2 = "MSISDN2";
    public static final String DEVICE_INFO_MNC2 = "MNC2";
    public static final String DEVICE_INFO_NCLS2 = "NCLS2";
    public static final String DEVICE_INFO_CELLID2 = "CellID2";
    public static final String DEVICE_INFO_LAC2 = "LAC2";

    public static final String DEVICE_INFO_ACCTYPE = "AccType";
    public static final String DEVICE_INFO_TIME = "Time";
    /**
     * Unlike the keys above, APP_PACKAGE, APP_KEY, SDK_VERSION, SIGNAL_SUB1 and SIGNAL_SUB2 are
     * what getJsonString actually uses as keys.
     */
    public static final String APP_PACKAGE = "package_id";
    public static final String APP_KEY = "app_key";

    public static final String SIGNAL_SUB1="SignalSub1";
    public static final String SIGNAL_SUB2="SignalSub2";
    public static final String SDK_VERSION = "SDKVersion";

    /**
     * Every field starts as null. getJsonString replaces some nulls with "" in the field itself
     * and skips others, so a field's null state decides whether its key appears at all.
     */
    public String Manuf = null;
    public String Model = null;
    public String HWVersion = null;
    public String SWVersion = null;
    public String OS = null;
    public String OSVersion = null;
    /**   SIM 1 信息	 */
    public String IMEI1 = null;
    public String ICCID1 = null;
    public String IMSI1 = null;
    public String MSISDN1 = null;
    public String MNC1 = null;
    public String NCLS1 = null;
    public String CellID1 = null;
    public String LAC1 = null;
    /**   SIM 2 信息	 */
    public String IMEI2 = null;
    public String ICCID2 = null;
    public String IMSI2 = null;
    public String MSISDN2 = null;
    public String MNC2 = null;
    public String NCLS2 = null;
    public String CellID2 = null;
    public String LAC2 = null;

    /**  账号信息	 */
    public String AccType = null;

    /**  采集时间	 */
    public String Time = null;
    public String AppPackage = null;
    public String AppKey = null;
    public String SignalSub1=null;
    public String SignalSub2=null;
    public String SDKVersion = null;
    /**
     * Holds the last string getJsonString built. If a later build throws JSONException, the
     * earlier value is returned; on a first failing call it is still null.
     */
    private String jsonString = null;
    public DeviceInfo(){
        // Because it is set here, SDKVersion is written to JSON unless a caller clears it.
        SDKVersion = "1.0.6";
    }


    /**
     * The context is stored globally before delegating, since code such as SignalThread reads
     * SdkConfig.appContext rather than taking a context. Any exception during the build is logged
     * by its message and turned into a null return, so callers must check for null.
     */
    public static DeviceInfo getCurDeviceInfo(Context context){
        SdkConfig.appContext = context;
        try{
            return ManufacturerTable.getDeviceInfo(context);
        }catch (Exception e){
            Logger2.logError(TAG,e.getMessage());
            return null;
        }
    }
    /**
     * Manuf, Model, HWVersion, SWVersion, OS, OSVersion, IMEI1, AccType and Time are always
     * written: a null value becomes "" both in the JSON and in the field itself. Every other field
     * is left out while null. For example, with IMEI1 and IMEI2 both null, the output has
     * "IMEI1":"" and no IMEI2 key.
     */
    public String getJsonString() {
        try {
            JSONObject jSONObject = new JSONObject();
            if(Manuf==null){
                Manuf = "";
            }
            jSONObject.put("Manuf", Manuf);
            if(Model==null){
                Model = "";
            }
            jSONObject.put("Model", Model);
            if(HWVersion==null){
                HWVersion = "";
            }
            jSONObject.put("HWVersion", HWVersion);
            if(SWVersion==null){
                SWVersion = "";
            }
            jSONObject.put("SWVersion", SWVersion);
            if(OS==null){
                OS = "";
            }
            jSONObject.put("OS", OS);
            if(OSVersion==null){
                OSVersion = "";
            }
            jSONObject.put("OSVersion", OSVersion);

            if(IMEI1==null){
                IMEI1 = "";
            }
            jSONObject.put("IMEI1", IMEI1);

            // Apart from IMEI1, the slot 1 details are optional keys, so a device without them
            // produces no entry rather than an empty string.
            if(ICCID1!=null){
                jSONObject.put("ICCID1", ICCID1);
            }
            if(IMSI1!=null){
                jSONObject.put("IMSI1", IMSI1);
            }
            if(MSISDN1!=null){
                jSONObject.put("MSISDN1", MSISDN1);
            }
            if(MNC1!=null){
                jSONObject.put("MNC1", MNC1);
            }
            if(NCLS1!=null){
                jSONObject.put("NCLS1", NCLS1);
            }
            if(CellID1!=null){
                jSONObject.put("CellID1", CellID1);
            }
            if(LAC1!=null){
                jSONObject.put("LAC1", LAC1);
            }



            // Every slot 2 key, IMEI2 included, is optional, so a single-SIM snapshot has no slot
            // 2 keys.
            if(IMEI2!=null){
                jSONObject.put("IMEI2", IMEI2);
            }

            if(ICCID2!=null){
                jSONObject.put("ICCID2", ICCID2);
            }
            if(IMSI2!=null){
                jSONObject.put("IMSI2", IMSI2);
            }
            if(MSISDN2!=null){
                jSONObject.put("MSISDN2", MSISDN2);
            }
            if(MNC2!=null){
                jSONObject.put("MNC2", MNC2);
            }
            if(NCLS2!=null){
                jSONObject.put("NCLS2", NCLS2);
            }
            if(CellID2!=null){
                jSONObject.put("CellID2", CellID2);
            }
            if(LAC2!=null){
                jSONObject.put("LAC2", LAC2);
            }


            if(AccType==null){
                AccType = "";
            }
            jSONObject.put("AccType", AccType);
            if(Time==null){
                Time = "";
            }
            jSONObject.put("Time", Time);
            if(AppPackage!=null){
                jSONObject.put(APP_PACKAGE, AppPackage);
            }
            if(AppKey!=null){
                jSONObject.put(APP_KEY,AppKey);
            }
            if(SDKVersion!=null){
                jSONObject.put(DeviceInfo.SDK_VERSION,SDKVersion);
            }
            if(SignalSub1!=null){
                jSONObject.put(DeviceInfo.SIGNAL_SUB1, SignalSub1);
            }
            if(SignalSub2!=null){
                jSONObject.put(DeviceInfo.SIGNAL_SUB2, SignalSub2);
            }
            // jSONObject is a freshly built, non-null object here, so the instrumented toString
            // branch is the one taken.
            jsonString =  jSONObject instanceof JSONObject ? JSONObjectInstrumentation.toString(jSONObject)
                    : jSONObject.toString();
        } catch (JSONException e) {
            // The exception is swallowed, so the method falls through and returns the previous
            // jsonString.
            Logger2.logError(TAG,"getJsonString->"+e.getMessage());
        }

        return jsonString;
    }
    /**
     * A null location returns at once and leaves CellID1 and LAC1 as they were. A GSM location
     * stores its cid and lac when each differs from -1. A CDMA location stores its base station
     * ID, and sets LAC1 to "longitude:latitude". Any other type is only logged. A value that is
     * missing never clears an earlier field.
     */
    public void setCellLoc1(CellLocation location) {
        if(location == null)
        {
            Logger2.logDebug(TAG, "sim1 location is null");
            return;
        }

        // Both start at -1, the same value the checks below treat as "not available". lac1 is read
        // only on the GSM path.
        int cellId1 = -1;
        int lac1 = -1;

        if(location instanceof GsmCellLocation)
        {
            GsmCellLocation gsmLoc1 = (GsmCellLocation)location;
            cellId1 = gsmLoc1.getCid();
            lac1 = gsmLoc1.getLac();

            if(cellId1 != -1)
            {
                CellID1 = String.valueOf(cellId1);
            }
            else
            {
                Logger2.logDebug(TAG, "gsm location cellId1 = "+cellId1);
            }

            if(lac1 != -1)
            {
                LAC1 = String.valueOf(lac1);
            }
            else
            {
                Logger2.logDebug(TAG, "gsm location lac1 = "+lac1);
            }
        }
        else if(location instanceof CdmaCellLocation)
        {
            CdmaCellLocation cdmaLoc1 = (CdmaCellLocation)location;
            cellId1 = cdmaLoc1.getBaseStationId();          //基站ID

            //经度
            int lon1 = cdmaLoc1.getBaseStationLongitude();
            //纬度
            int lat1 = cdmaLoc1.getBaseStationLatitude();
            if(cellId1 != -1)
            {
                CellID1 = String.valueOf(cellId1);
            }
            else
            {
                Logger2.logDebug(TAG, "cdma location cellId1 = "+cellId1);
            }

            // CdmaCellLocation reports Integer.MAX_VALUE for an unknown coordinate. Both must be
            // known, and then LAC1 becomes, for example, "1000:2000" for longitude 1000 and
            // latitude 2000.
            if(lon1 != Integer.MAX_VALUE && lat1 != Integer.MAX_VALUE)
            {
                LAC1 = String.format("%d:%d", lon1,lat1);
            }
            else
            {
                Logger2.logDebug(TAG, "cdma location lac1 = "+lon1+lat1);
            }
        }
        else
        {
            Logger2.logDebug(TAG, "unknow CellLocation1 type:"+location);
        }
    }

    /**
     * Works the same way as setCellLoc1 but writes CellID2 and LAC2. The local names still say 1,
     * and the values are written only to slot 2 fields.
     */
    public void setCellLoc2(CellLocation location) {
        if(location == null)
        {
            Logger2.logDebug(TAG, "sim2 location is null");
            return;
        }

        int cellId1 = -1;
        int lac1 = -1;

        if(location instanceof GsmCellLocation)
        {
            GsmCellLocation gsmLoc1 = (GsmCellLocation)location;
            cellId1 = gsmLoc1.getCid();
            lac1 = gsmLoc1.getLac();

            if(cellId1 != -1)
            {
                CellID2 = String.valueOf(cellId1);
            }
            else
            {
                Logger2.logDebug(TAG, "gsm location cellId2 = "+cellId1);
            }

            if(lac1 != -1)
            {
                LAC2 = String.valueOf(lac1);
            }
            else
            {
                Logger2.logDebug(TAG, "gsm location lac2 = "+lac1);
            }
        }
        else if(location instanceof CdmaCellLocation)
        {
            CdmaCellLocation cdmaLoc1 = (CdmaCellLocation)location;
            cellId1 = cdmaLoc1.getBaseStationId();          //基站ID

            //经度
            int lon1 = cdmaLoc1.getBaseStationLongitude();
            //纬度
            int lat1 = cdmaLoc1.getBaseStationLatitude();
            if(cellId1 != -1)
            {
                CellID2 = String.valueOf(cellId1);
            }
            else
            {
                Logger2.logDebug(TAG, "cdma location cellId2 = "+cellId1);
            }

            if(lon1 != Integer.MAX_VALUE && lat1 != Integer.MAX_VALUE)
            {
                LAC2 = String.format("%d:%d", lon1,lat1);
            }
            else
            {
                Logger2.logDebug(TAG, "cdma location lac2 = "+lon1+lat1);
            }
        }
        else
        {
            Logger2.logDebug(TAG, "unknow CellLocation type:"+location);
        }
    }

}
