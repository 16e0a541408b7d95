/*
 * Reads identity, version and dual-SIM data for two handset models, choosing the branch in read2
 * by the exact Build.MODEL string. Construction reads the LCD density system property once and
 * maps it to a screen code, which only the X9 branch uses in its model key. The E7S branch goes
 * through fillSimInfoByName, which calls TelephonyManager methods by name and fills cell IDs
 * through fillCellInfo. The X9 branch goes through fillSimInfoDirect, which first checks that each
 * subscription is valid and stores CellLocation objects plus an onSlotUpdate callback. Both read a
 * slot's IMEI before its IMSI, and fill the other SIM fields only when that IMSI is non-empty.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.List;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.MemoryUtils;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class DeviceInfoReaderBee extends DeviceInfoReaderBase {
    /**
     * Field initializers run at construction in this order: the property string, then its parsed
     * int, then the screen code; "240" is used when the property is unset or the lookup fails.
     */
    String lcdDensityProp=getSystemProperty("ro.sf.lcd_density","240");
    /**
     * A non-numeric property value makes parseInt throw here, so construction itself fails.
     */
    int density=Integer.parseInt(lcdDensityProp);
    /**
     * Holds the code for the density read above, e.g. 320 gives "HD"; read2 calls
     * getScreenCode(density) again rather than reading this field.
     */
    String screenCode=getScreenCode(density);

    private String getSystemProperty(String key,String defVal){
        String ret = defVal;
        try {
            // SystemProperties is a hidden platform class, so it is reached by name; get(key, def)
            // is static, so the receiver passed to invoke is ignored.
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            ret = (String) m.invoke(c, key, defVal);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
             /*接口交互，ROM基础问题没处理*/
        }
        // Any caught failure leaves ret at defVal, so callers get the default instead of an
        // exception; Throwables other than Exception are swallowed with no trace.
        return ret;
    }

    /**
     * Reads the slot's cell list through the hidden int overload of getAllCellInfo and copies the
     * ID and area code of registered GSM, WCDMA or LTE cells into that slot's fields. When several
     * registered cells qualify, the last one in the list wins, because each overwrites the
     * previous value. LTE supplies CI and TAC in place of CID and LAC.
     */
    private void fillCellInfo(TelephonyManager tm,DeviceInfo info,int slot){
        int cid = 0;
        int lac = 0;
        Method getAllCellInfo = ReflectUtils.findMethod(tm.getClass(), "getAllCellInfo", int.class);
        Object ret = ReflectUtils.invokeMethod(getAllCellInfo, tm, slot);
        List<CellInfo> list = (List<CellInfo>) ret;
        // A null list leaves the slot's CellID and LAC fields untouched.
        if (list == null) return;
        for (CellInfo cell : list) {
            // Only the registered (serving) cells are used; neighbour cells are skipped.
            if(!cell.isRegistered()){
                continue;
            }
            // A registered cell of another type is skipped and writes nothing.
            if (cell instanceof CellInfoGsm) {//GSM
                CellIdentityGsm cl = ((CellInfoGsm) cell).getCellIdentity();
                cid = cl.getCid();
                lac = cl.getLac();
            } else if (cell instanceof CellInfoWcdma) {//WCDMA
                CellInfoWcdma cdma = (CellInfoWcdma) cell;
                CellIdentityWcdma wcdma = cdma.getCellIdentity();
                cid = wcdma.getCid();
                lac = wcdma.getLac();
            } else if (cell instanceof CellInfoLte) {//LTE
                CellInfoLte lte = (CellInfoLte) cell;
                CellIdentityLte lteCell = lte.getCellIdentity();
                cid = lteCell.getCi();
                lac = lteCell.getTac();
            } else {
                continue;
            }
            // -1 and Integer.MAX_VALUE (unknown) are skipped so they never overwrite a field; any
            // slot other than 0 writes the second-SIM fields.
            if(cid!=-1&&cid!=Integer.MAX_VALUE){
                if (slot==0) {
                    info.CellID1 = String.valueOf(cid);
                } else {
                    info.CellID2 = String.valueOf(cid);
                }
            }
            if(lac!=-1&&lac!=Integer.MAX_VALUE) {
                if (slot==0) {
                    info.LAC1 = String.valueOf(lac);
                } else {
                    info.LAC2 = String.valueOf(lac);
                }
            }
        }
    }

    /**
     * Fills both SIM slots for the X9 branch. Each slot index is mapped to a subscription ID and
     * checked with SubscriptionManager. Only a valid ID with a non-empty IMSI leads to reading
     * ICCID, MSISDN, operator, network type and cell location. IMEI is read for both slots whether
     * or not they are valid.
     */
    private void fillSimInfoDirect(Context ctx, DeviceInfo info) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        boolean sim1Valid=false;
        boolean sim2Valid=false;
        int slot1Id=0;
        int slot2Id=1;

        //先获取IMEI,再获取IMSI做为检验位
        slot1Id=getSubIdOrDefault(slot1Id);
        sim1Valid=isValidSubscription(slot1Id);

        info.IMEI1 = (String) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId", int.class), tm, 0);
        if(sim1Valid) {
            info.IMSI1 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(TelephonyManager.class, "getSubscriberId", int.class), tm, slot1Id);
            if (info.IMSI1 != null && info.IMSI1.length() > 0) {
                info.ICCID1 = (String) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getSimSerialNumber", int.class), tm, slot1Id);
                info.MSISDN1 = (String) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getMsisdn", int.class), tm, slot1Id);

                info.MNC1 = (String) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getNetworkOperatorForSubscription", int.class), tm, slot1Id);

                int ncls = (Integer) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class), tm, slot1Id);
                // 卡未入网等情况下，获地址为0。可以单独再取voice的网络类型 。
                if (ncls == 0) {
                    ncls = (Integer) ReflectUtils.invokeMethod(
                            ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class), tm, slot1Id);
                }
                // MNC1 is read before this call because networkTypeName takes it as its second
                // argument.
                info.NCLS1 = networkTypeName(ncls, info.MNC1);

                info.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class), tm, 0));

                // onSlotUpdate receives the slot index 0, not slot1Id, together with the operator
                // code read above.
                onSlotUpdate(info, info.MNC1, 0);
            }
        }

        //后获取IMEI2,再取IMSI2作为检校位
        slot2Id=getSubIdOrDefault(slot2Id);
        sim2Valid=isValidSubscription(slot2Id);
        info.IMEI2 = (String) ReflectUtils.invokeMethod(
                ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId", int.class), tm, 1);
        if(sim2Valid) {
            info.IMSI2 = (String) ReflectUtils.invokeMethod(
                    ReflectUtils.findMethod(TelephonyManager.class, "getSubscriberId", int.class), tm, slot2Id);
            if (info.IMSI2 != null && info.IMSI2.length() > 0) {
                info.ICCID2 = (String) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getSimSerialNumber", int.class), tm, slot2Id);
                info.MSISDN2 = (String) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getMsisdn", int.class), tm, slot2Id);

                info.MNC2 = (String) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getNetworkOperatorForSubscription", int.class), tm, slot2Id);

                int ncls = (Integer) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class), tm, slot2Id);
                // 卡未入网等情况下，获地址为0。可以单独再取voice的网络类型 。
                if (ncls == 0) {
                    ncls = (Integer) ReflectUtils.invokeMethod(
                            ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class), tm, slot2Id);
                }
                info.NCLS2 = networkTypeName(ncls, info.MNC2);

                info.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(
                        ReflectUtils.findMethod(TelephonyManager.class, "getCellLocationForPhone", int.class), tm, 1));

                onSlotUpdate(info, info.MNC2, 1);
            }
        }

    }

    /**
     * 根据屏幕密度获取屏幕标识
     */
    private String getScreenCode(int density){
        // Only 320 maps to "HD"; 240 and every other density, e.g. 480, fall through to "FW".
        if(240==density) return "FW";
        if(320==density) return "HD";
        return "FW";
    }

    /**
     * 判断sub id是否有效
     */
    private boolean isValidSubscription(int subId){
        Class subInfoClass= ReflectUtils.findClass("android.telephony.SubscriptionManager");
        try{
            // isValidSubscriptionId is static, so the class object passed to invoke below serves
            // only as an unused receiver.
            Method c=subInfoClass.getMethod("isValidSubscriptionId",new Class[]{int.class});
            c.setAccessible(true);
            Object resInfo=c.invoke(subInfoClass,subId);
            Boolean result=(Boolean)resInfo;
            return result;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // A reflection failure counts as invalid, so the caller skips that SIM's details but still
        // reads its IMEI.
        return false;
    }
    /**
     * 通过反射按方法名获取双卡信息
     */
    private void fillSimInfoByName(Context ctx, DeviceInfo info) {
        // Unlike fillSimInfoDirect, no subscription validity check gates the reads; the IMSI alone
        // decides. MSISDN comes from getLine1NumberForSubscriber, cell data comes from
        // fillCellInfo as strings rather than CellLocation objects, and onSlotUpdate is not
        // called.
        Class sysClass=null;
        Object oIns=null;

        // Methods are looked up on the TelephonyManager class by name and invoked on the system
        // service instance, so oIns is simply tm.
        sysClass= ReflectUtils.findClass("android.telephony.TelephonyManager");
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        oIns=tm;

        int slot1Id=getSubIdOrDefault(0);
        info.IMEI1=(String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getDeviceId", int.class), oIns, 0);
        info.IMSI1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getSubscriberId", int.class), oIns, slot1Id);
        if(info.IMSI1!=null && info.IMSI1.length()>0) {
            info.ICCID1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getSimSerialNumber", int.class), oIns, slot1Id);
            info.MSISDN1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getLine1NumberForSubscriber", int.class), oIns, slot1Id);

            info.MNC1 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getNetworkOperatorForSubscription", int.class), oIns, slot1Id);

            int ncls =(Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getNetworkType", int.class), oIns, slot1Id);
            // 卡未入网等情况下，获地址为0。可以单独再取voice的网络类型 。
            if(ncls==0){
                ncls =(Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getVoiceNetworkType", int.class), oIns, slot1Id);
            }
            info.NCLS1=networkTypeName(ncls,info.MNC1);

            // fillCellInfo receives slot index 0, not slot1Id, for its getAllCellInfo overload.
            fillCellInfo(tm,info,0);
        }

        int slot2Id=getSubIdOrDefault(1);
        info.IMEI2=(String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getDeviceId", int.class), oIns, 1);
        info.IMSI2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getSubscriberId", int.class), oIns, slot2Id);
        if(info.IMSI2!=null && info.IMSI2.length()>0) {
            info.ICCID2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getSimSerialNumber", int.class), oIns, slot2Id);
            info.MSISDN2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getLine1NumberForSubscriber", int.class), oIns, slot2Id);

            info.MNC2 = (String) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getNetworkOperatorForSubscription", int.class), oIns, slot2Id);

            int ncls =(Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getNetworkType", int.class), oIns, slot2Id);
            // 卡未入网等情况下，获地址为0。可以单独再取voice的网络类型 。
            if(ncls==0){
                ncls =(Integer) ReflectUtils.invokeMethod(ReflectUtils.findMethod(sysClass,"getVoiceNetworkType", int.class), oIns, slot2Id);
            }
            info.NCLS2=networkTypeName(ncls,info.MNC2);

            fillCellInfo(tm,info,1);
        }
    }

    @Override
    public void read2(Context ctx, DeviceInfo ret) {
        // Manuf is looked up with the raw model before any suffix is added below, and the model
        // comparisons also use the raw string.
        ret.Model = Build.MODEL;
        ret.Manuf = ManufacturerTable.manufacture.get(ret.Model);
        ret.OS = "Android";

        ret.OSVersion = Build.VERSION.RELEASE;

        // Matching is exact and case-sensitive; any other model is only logged.
        if (ret.Model.equals("bee E7S")) {
            ret.SWVersion = RegisterUtils.getSystemProperty("ro.sw_version", null);
            ret.HWVersion = RegisterUtils.getSystemProperty("ro.hw_version", null);
            // 型号后附加存储与内存信息作为特征码
            ret.Model = ret.Model  + "_" + MemoryUtils.getTotalStorage() + "_" + MemoryUtils.getTotalMemory();
            // SIM failures on this branch are caught, so the version and model fields already set
            // are kept.
            try {
                fillSimInfoByName(ctx, ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(ret.Model.equals("bee X9")){
            ret.SWVersion = RegisterUtils.getSystemProperty("ro.build.display.id", null);
            ret.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
            ret.OSVersion=RegisterUtils.getSystemProperty("ro.yunos.version", null);
            ret.OS=RegisterUtils.getSystemProperty("ro.yunos.name","YunOS");
            // 型号后附加存储、内存与屏幕信息作为特征码
            ret.Model = ret.Model  + "_" + MemoryUtils.getTotalStorage() + "_" + MemoryUtils.getTotalMemory()+"_" + getScreenCode(density);

            // Unlike the E7S branch, this call is not wrapped in a try/catch, so an exception from
            // it reaches the caller of read2.
            fillSimInfoDirect(ctx,ret);
        }else {
            // Unknown models keep only the Model, Manuf, OS and OSVersion set above, with no
            // suffix on the model.
            Logger2.recordEvent(ctx,"DeviceInfoReaderBee unknow model:"+ret.Model);
        }
    }
}
