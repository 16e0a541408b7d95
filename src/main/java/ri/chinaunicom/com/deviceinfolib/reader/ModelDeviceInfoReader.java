/*
 * Collects handset and SIM identity data into a DeviceInfo, picking a per-model strategy from the
 * exact Build.MODEL string. read2 is the entry point: it fills the common fields, then one branch
 * sets hardware and software versions from system properties or Build.DISPLAY. That branch then
 * calls one of several slot readers. Each reader walks slot 0 and then slot 1, calling hidden
 * int-argument TelephonyManager methods through ReflectUtils, and writes the results into the
 * slot-1 or slot-2 fields of the same DeviceInfo. Some readers also report each filled slot to the
 * base class through onSlotUpdate.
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
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;

/**
 * Overrides only read2; the slot readers below are private and are reached only through its model
 * branches.
 */
public class ModelDeviceInfoReader extends DeviceInfoReaderBase {
    
    /**
     * Writes the serving cell id and area code for one slot from the getAllCellInfo(int) list.
     * Only readDualSimReflect and readSimInfoReflect call it, after the slot's network fields are
     * set. A slot of 0 fills CellID1/LAC1, and any other value fills CellID2/LAC2.
     */
    private void fillCellInfo( TelephonyManager telephonyManager, DeviceInfo deviceInfo, final int slot ) {
        Class<?> c = telephonyManager.getClass();
        // The lookup uses the runtime class of the manager, not TelephonyManager.class as the
        // readers do, so a method declared on the concrete class returned by getSystemService can
        // also be found.
        Method m = ReflectUtils.findMethod( c, "getAllCellInfo", int.class );
        List<CellInfo> list = (List<CellInfo>)ReflectUtils.invokeMethod( m, telephonyManager, slot );
        // With no list, the slot's cell fields keep whatever they held before; nothing is cleared.
        if ( list == null ) {
            return ;
        }
        // Declared outside the loop, but each handled branch assigns both before they are tested,
        // so no value leaks from one cell to the next.
        int CellID = 0, LAC = 0;
        // With several registered cells, each one overwrites the fields in turn, so the last
        // usable value wins. Example for slot 0: a GSM cell with cid 1234 and lac 56, then an LTE
        // cell with ci Integer.MAX_VALUE and tac 789, leaves CellID1 "1234" and LAC1 "789".
        for ( CellInfo info : list ) {
            // Neighbouring, unregistered cells are ignored, so only cells the phone is registered
            // on can supply values.
            if ( info.isRegistered() ) {
                if ( info instanceof CellInfoGsm ) {
                    CellIdentityGsm gsm = ((CellInfoGsm)info).getCellIdentity();
                    CellID = gsm.getCid();
                    LAC = gsm.getLac();
                } else if ( info instanceof CellInfoWcdma ) {
                    CellIdentityWcdma wcdma = ((CellInfoWcdma)info).getCellIdentity();
                    CellID = wcdma.getCid();
                    LAC = wcdma.getLac();
                } else if ( info instanceof CellInfoLte ) {
                    CellIdentityLte lte = ((CellInfoLte)info).getCellIdentity();
                    // For LTE, the cell identity and tracking area code take the place of the cell
                    // id and location area code.
                    CellID = lte.getCi();
                    LAC = lte.getTac();
                } else {
                    // A registered cell of another type is skipped and writes nothing.
                    continue;
                }
                // -1 and Integer.MAX_VALUE (unknown) are skipped so that a value written earlier is
                // not replaced by them. Any other number, 0 included, is stored as decimal text.
                if ( CellID != -1 && CellID != Integer.MAX_VALUE ) {
                    // The test is on the slot argument, not on a subscription id, so callers must
                    // pass 0 or 1 to hit the matching field pair.
                    if ( slot == 0 ) deviceInfo.CellID1 = String.valueOf( CellID );
                    else deviceInfo.CellID2 = String.valueOf( CellID );
                }
                if ( LAC != -1 && LAC != Integer.MAX_VALUE ) {
                    if ( slot == 0 ) deviceInfo.LAC1 =  String.valueOf( LAC );
                    else deviceInfo.LAC2 =  String.valueOf( LAC );
                }
            }
        }
    }
    
    /**
     * Reads both slots through reflection and calls onSlotUpdate for each slot that has a
     * subscriber id. Its steps match readSimInfoReflect, plus that callback.
     */
    private void readDualSimReflect( Context context, DeviceInfo deviceInfo ) {
        // Each method is looked up again on every call, and the result goes straight to
        // invokeMethod.
        Class<?> c = ReflectUtils.findClass( "android.telephony.TelephonyManager" );
        // Shared by both slots; only the int argument changes between them.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
        
        int phoneId = 0;
        // The device identity is queried by slot index. The subscriber data below is queried by
        // the id returned from getSubIdOrDefault for that index.
        int subId = getSubIdOrDefault( phoneId );
        // Written before the SIM check, so the slot-1 device id is filled even when no SIM is
        // present.
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getImei", int.class ), telephonyManager, phoneId );
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSubscriberId", int.class ), telephonyManager, subId );
        // A null or empty subscriber id means no usable SIM. In that case the ICCID, number,
        // operator, network class and cell fields for the slot are left untouched, and
        // onSlotUpdate is not called.
        if ( deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0 ) {
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSimSerialNumber", int.class ), telephonyManager, subId );
            deviceInfo.MSISDN1= (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getLine1NumberForSubscriber", int.class ), telephonyManager, subId );
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkOperatorForSubscription", int.class ), telephonyManager, subId );
            // A data network type of 0 (unknown in TelephonyManager) is replaced by the voice
            // network type, so a phone that is only voice-registered still gets a class.
            int networkType = ( Integer )ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkType", int.class ), telephonyManager, subId );
            if ( networkType == 0 ) {   // No network type data
                networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getVoiceNetworkType", int.class ), telephonyManager, subId );
            }
            // The operator string is passed along with the type, so the stored class is derived
            // from both values, not from the type alone.
            deviceInfo.NCLS1 = networkTypeName( networkType, deviceInfo.MNC1 );
            
            // Runs after MNC1 and NCLS1 are set, and is given phoneId, not subId, because
            // fillCellInfo picks its output fields by 0 or 1.
            fillCellInfo( telephonyManager, deviceInfo, phoneId );
            
            // Last step for the slot, so the base class receives the operator string only after
            // every slot-1 field has been written.
            onSlotUpdate( deviceInfo, deviceInfo.MNC1, phoneId );
        }
        
        // The second slot repeats the same steps into the "2" fields, with its own subscription
        // id.
        phoneId = 1;
        subId = getSubIdOrDefault( phoneId );
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getImei", int.class ), telephonyManager, phoneId );
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSubscriberId", int.class ), telephonyManager, subId );
        if ( deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0 ) {
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSimSerialNumber", int.class ), telephonyManager, subId );
            deviceInfo.MSISDN2= (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getLine1NumberForSubscriber", int.class ), telephonyManager, subId );
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkOperatorForSubscription", int.class ), telephonyManager, subId );
            int networkType = ( Integer )ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkType", int.class ), telephonyManager, subId );
            if ( networkType == 0 ) {   // No network type data
                networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getVoiceNetworkType", int.class ), telephonyManager, subId );
            }
            deviceInfo.NCLS2 = networkTypeName( networkType, deviceInfo.MNC2 );
            
            fillCellInfo( telephonyManager, deviceInfo, phoneId );
            
            onSlotUpdate( deviceInfo, deviceInfo.MNC2, phoneId );
        }
    }
    
    /**
     * Calls SubscriptionManager.isValidSubscriptionId reflectively and returns its answer. Every
     * callers passes a subscription id from getSubIdOrDefault, even though the parameter is named
     * slot.
     */
    private boolean isSubscriptionValid( int slot ) {
        Class<?> subMgrCls = ReflectUtils.findClass( "android.telephony.SubscriptionManager" );
        Object result;
        try {
            // If findClass yields null, this call throws inside the try, so a missing class also
            // ends in the false return.
            Method isValidMtd = subMgrCls.getMethod( "isValidSubscriptionId", int.class );
            isValidMtd.setAccessible( true );
            // The method is static, so the receiver argument is ignored by reflection; the class
            // object passed here has no effect.
            result = isValidMtd.invoke( subMgrCls, slot );
        } catch ( Exception e ) {
            Logger2.logError( "DeviceInfoReaderLEPHONE", e.getMessage() );
            // Any lookup or invocation failure is logged and treated as not valid, which makes the
            // callers skip all subscriber fields for that slot.
            return false;
        }
        // The boxed result from the static method is unboxed here; only a successful invoke
        // reaches this line.
        return (Boolean)result;
    }
    
    /**
     * Same sequence as readDualSimReflect: device id, subscriber id, then the gated SIM, network
     * and cell fields for each slot. It differs only in that it never calls onSlotUpdate.
     */
    private void readSimInfoReflect( Context context, DeviceInfo deviceInfo ) {
        Class<?> c = ReflectUtils.findClass( "android.telephony.TelephonyManager" );
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
        
        int phoneId = 0;
        int subId = getSubIdOrDefault( phoneId );
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getImei", int.class ), telephonyManager, phoneId );
        deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSubscriberId", int.class ), telephonyManager, subId );
        if ( deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0 ) {
            deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSimSerialNumber", int.class ), telephonyManager, subId );
            deviceInfo.MSISDN1= (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getLine1NumberForSubscriber", int.class ), telephonyManager, subId );
            deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkOperatorForSubscription", int.class ), telephonyManager, subId );
            int networkType = ( Integer )ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkType", int.class ), telephonyManager, subId );
            if ( networkType == 0 ) {   // No network type data
                networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getVoiceNetworkType", int.class ), telephonyManager, subId );
            }
            deviceInfo.NCLS1 = networkTypeName( networkType, deviceInfo.MNC1 );
            
            fillCellInfo( telephonyManager, deviceInfo, phoneId );
        }
        
        phoneId = 1;
        subId = getSubIdOrDefault( phoneId );
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getImei", int.class ), telephonyManager, phoneId );
        deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSubscriberId", int.class ), telephonyManager, subId );
        if ( deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0 ) {
            deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getSimSerialNumber", int.class ), telephonyManager, subId );
            deviceInfo.MSISDN2= (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getLine1NumberForSubscriber", int.class ), telephonyManager, subId );
            deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkOperatorForSubscription", int.class ), telephonyManager, subId );
            int networkType = ( Integer )ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getNetworkType", int.class ), telephonyManager, subId );
            if ( networkType == 0 ) {   // No network type data
                networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( c, "getVoiceNetworkType", int.class ), telephonyManager, subId );
            }
            deviceInfo.NCLS2 = networkTypeName( networkType, deviceInfo.MNC2 );
            
            fillCellInfo( telephonyManager, deviceInfo, phoneId );
        }
    }
    
    /**
     * Uses getDeviceId and getMsisdn instead of getImei and getLine1NumberForSubscriber. It adds a
     * subscription-validity check before reading any subscriber data. It takes the cell from
     * getCellLocationForPhone through setCellLoc1/setCellLoc2 instead of fillCellInfo, and calls
     * onSlotUpdate for each filled slot.
     */
    private void readSimInfoFull( Context context, DeviceInfo deviceInfo ) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
        
        int phoneId = 0;
        int subId = getSubIdOrDefault( phoneId );
        // Checked before the device id is read, but it gates only the subscriber reads; the device
        // id is written whatever the answer.
        boolean valid = isSubscriptionValid( subId );
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getDeviceId", int.class ), tm, phoneId );
        if ( valid ) {
            // Two gates apply: an invalid subscription leaves IMSI1 itself unwritten, and a valid
            // one with a null or empty IMSI stops before the SIM details.
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSubscriberId", int.class ), tm, subId );
            if ( deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0 ) {
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSimSerialNumber", int.class ), tm, subId );
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getMsisdn", int.class ), tm, subId );
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkOperatorForSubscription", int.class ), tm, subId );
                int networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkType", int.class ), tm, subId );
                if( networkType == 0 ){
                    networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getVoiceNetworkType", int.class ), tm, subId );
                }
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                
                // The phone index is given as a literal here, 0 for the first slot and 1 in the
                // second block, not through phoneId or subId.
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getCellLocationForPhone", int.class ), tm, 0 );
                // The CellLocation object is handed to DeviceInfo as-is; turning it into cell
                // fields is left to setCellLoc1.
                deviceInfo.setCellLoc1( cellLoc );
                
                // Called only when both gates passed, so a slot without a valid, non-empty
                // subscription never reaches the base class.
                onSlotUpdate( deviceInfo, deviceInfo.MNC1, phoneId );
            }
        }
        
        // The second slot repeats the validity check with its own subscription id, and writes to
        // the "2" fields and setCellLoc2.
        phoneId = 1;
        subId = getSubIdOrDefault( phoneId );
        valid = isSubscriptionValid( subId );
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getDeviceId", int.class ), tm, phoneId );
        if ( valid ) {
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSubscriberId", int.class ), tm, subId );
            if ( deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0 ) {
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSimSerialNumber", int.class ), tm, subId );
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getMsisdn", int.class ), tm, subId );
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkOperatorForSubscription", int.class ), tm, subId );
                int networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkType", int.class ), tm, subId );
                if( networkType == 0 ){
                    networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getVoiceNetworkType", int.class ), tm, subId );
                }
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getCellLocationForPhone", int.class ), tm, 1 );
                deviceInfo.setCellLoc2( cellLoc );
                
                onSlotUpdate( deviceInfo, deviceInfo.MNC2, phoneId );
            }
        }
    }
    
    /**
     * Performs the same steps as readSimInfoFull, including the validity check and the
     * CellLocation hand-off, but calls onSlotUpdate for neither slot.
     */
    private void readSimInfoNoLac( Context context, DeviceInfo deviceInfo ) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
        
        int phoneId = 0;
        int subId = getSubIdOrDefault( phoneId );
        boolean valid = isSubscriptionValid( subId );
        // As in the other readers, the slot-1 device id is written even when the subscription
        // check failed.
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getDeviceId", int.class ), tm, phoneId );
        if ( valid ) {
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSubscriberId", int.class ), tm, subId );
            if ( deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0 ) {
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSimSerialNumber", int.class ), tm, subId );
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getMsisdn", int.class ), tm, subId );
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkOperatorForSubscription", int.class ), tm, subId );
                int networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkType", int.class ), tm, subId );
                if( networkType == 0 ){
                    networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getVoiceNetworkType", int.class ), tm, subId );
                }
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                
                // Fixed index 0 for this slot, matched by 1 in the slot-2 block below.
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getCellLocationForPhone", int.class ), tm, 0 );
                deviceInfo.setCellLoc1( cellLoc );
            }
        }
        
        // Slot-2 block with the same gates and calls, writing the "2" fields.
        phoneId = 1;
        subId = getSubIdOrDefault( phoneId );
        valid = isSubscriptionValid( subId );
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getDeviceId", int.class ), tm, phoneId );
        if ( valid ) {
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSubscriberId", int.class ), tm, subId );
            if ( deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0 ) {
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSimSerialNumber", int.class ), tm, subId );
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getMsisdn", int.class ), tm, subId );
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkOperatorForSubscription", int.class ), tm, subId );
                int networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkType", int.class ), tm, subId );
                if( networkType == 0 ){
                    networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getVoiceNetworkType", int.class ), tm, subId );
                }
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getCellLocationForPhone", int.class ), tm, 1 );
                deviceInfo.setCellLoc2( cellLoc );
            }
        }
    }
    
    /**
     * Has the same body as readSimInfoNoLac, line for line. Both readers take the cell from
     * getCellLocationForPhone and skip onSlotUpdate.
     */
    private void readSimInfoCellLoc( Context context, DeviceInfo deviceInfo ) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService( Context.TELEPHONY_SERVICE );
        
        int phoneId = 0;
        int subId = getSubIdOrDefault( phoneId );
        // The validity answer is computed once per slot and reused for both gates in the block
        // below.
        boolean valid = isSubscriptionValid( subId );
        deviceInfo.IMEI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getDeviceId", int.class ), tm, phoneId );
        if ( valid ) {
            deviceInfo.IMSI1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSubscriberId", int.class ), tm, subId );
            if ( deviceInfo.IMSI1 != null && deviceInfo.IMSI1.length() > 0 ) {
                deviceInfo.ICCID1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSimSerialNumber", int.class ), tm, subId );
                deviceInfo.MSISDN1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getMsisdn", int.class ), tm, subId );
                deviceInfo.MNC1 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkOperatorForSubscription", int.class ), tm, subId );
                int networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkType", int.class ), tm, subId );
                if( networkType == 0 ){
                    networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getVoiceNetworkType", int.class ), tm, subId );
                }
                deviceInfo.NCLS1 = networkTypeName(networkType, deviceInfo.MNC1);
                
                // The cell is read only after the network fields, inside both gates, so a slot
                // without a subscription gets no cell location.
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getCellLocationForPhone", int.class ), tm, 0 );
                deviceInfo.setCellLoc1( cellLoc );
            }
        }
        
        // The second slot uses its own subscription id and validity result; nothing from slot 1 is
        // carried over.
        phoneId = 1;
        subId = getSubIdOrDefault( phoneId );
        valid = isSubscriptionValid( subId );
        deviceInfo.IMEI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getDeviceId", int.class ), tm, phoneId );
        if ( valid ) {
            deviceInfo.IMSI2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSubscriberId", int.class ), tm, subId );
            if ( deviceInfo.IMSI2 != null && deviceInfo.IMSI2.length() > 0 ) {
                deviceInfo.ICCID2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getSimSerialNumber", int.class ), tm, subId );
                deviceInfo.MSISDN2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getMsisdn", int.class ), tm, subId );
                deviceInfo.MNC2 = (String)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkOperatorForSubscription", int.class ), tm, subId );
                int networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getNetworkType", int.class ), tm, subId );
                if( networkType == 0 ){
                    networkType = (Integer)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getVoiceNetworkType", int.class ), tm, subId );
                }
                deviceInfo.NCLS2 = networkTypeName(networkType, deviceInfo.MNC2);
                
                CellLocation cellLoc = (CellLocation)ReflectUtils.invokeMethod( ReflectUtils.findMethod( TelephonyManager.class, "getCellLocationForPhone", int.class ), tm, 1 );
                deviceInfo.setCellLoc2( cellLoc );
            }
        }
    }
    
    /**
     * Fills the common fields first, then picks one branch by exact, case-sensitive comparison of
     * the model string. Names that differ only by a trailing suffix are separate strings and land
     * in different branches. Each branch chooses its own version sources and slot reader. An
     * unmatched model only gets the common fields and a logged error.
     */
    @Override
    public void read2( Context context, DeviceInfo deviceInfo ) {
        // Model must hold the plain build model at this point, because the manufacturer lookup and
        // every branch test below compare against it.
        deviceInfo.Model = Build.MODEL;
        // The manufacturer is looked up by the raw model string, before any branch appends storage
        // and memory figures.
        deviceInfo.Manuf = ManufacturerTable.manufacture.get( deviceInfo.Model );
        // Defaults that some branches replace below; the branches that don't keep the build
        // release as OSVersion.
        deviceInfo.OS = "Android";
        deviceInfo.OSVersion = Build.VERSION.RELEASE;
        // In this branch and others below, the OS name and version are replaced with a fixed name
        // and the version is read from a system property, whatever the build release was.
        if ( deviceInfo.Model.equals( "lephone W7" ) || deviceInfo.Model.equals( "lephone W9" ) || deviceInfo.Model.equals( "lephone W5" ) ) {
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty( "ro.product.hardware", null );
            deviceInfo.SWVersion = Build.DISPLAY;
            deviceInfo.OS = "YunOS";   // force override
            deviceInfo.OSVersion = RegisterUtils.getSystemProperty( "ro.yunos.version", null );
            this.readSimInfoCellLoc( context, deviceInfo );
        } else if (deviceInfo.Model.equals( "lephone W9+" ) ) {
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty( "ro.product.hardware", null );
            deviceInfo.SWVersion = Build.DISPLAY;
            // The suffix is appended after the branch test, so the lookup and comparison above
            // used the bare model. For example, if storage returned 32 and memory 4, the model M
            // becomes "M_32_4".
            deviceInfo.Model += "_" + MemoryUtils.getTotalStorage() + "_" + MemoryUtils.getTotalMemory();
            this.readSimInfoFull( context, deviceInfo );
        } else if ( deviceInfo.Model.equals( "lephone A7" ) ) {
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty( "ro.hw_version", null );
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty( "ro.sw_version", null );
            // Same suffix rule as the earlier branch; of the two slot readers that call
            // onSlotUpdate, these two branches are the callers.
            deviceInfo.Model += "_" + MemoryUtils.getTotalStorage() + "_" + MemoryUtils.getTotalMemory();
            this.readDualSimReflect( context, deviceInfo );
        } else if ( deviceInfo.Model.equals( "lephone A12" ) || deviceInfo.Model.equals( "lephone A12note" ) || deviceInfo.Model.equals( "lephone A10" ) || deviceInfo.Model.equals( "lephone A9" ) ) {
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty( "ro.hw_version", null );
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty( "ro.sw_version", null );
            // Four exact model strings share this reader, which gets the cell data from
            // fillCellInfo and never calls onSlotUpdate.
            this.readSimInfoReflect( context, deviceInfo );
        } else if ( deviceInfo.Model.equals( "lephone W7+" ) ) {
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty( "ro.product.hardware", null );
            deviceInfo.SWVersion = Build.DISPLAY;
            // This branch sets no OS override, so OS and OSVersion keep the defaults from the top
            // of the method.
            this.readSimInfoNoLac( context, deviceInfo );
        }
        else if ( deviceInfo.Model.equals( "lephone F5W" )|| deviceInfo.Model.equals( "lephone F5WPro" ) ) {
            // Passes a fixed string as the second argument here, where most other branches pass
            // null.
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty( "persist.sys.hardware_version", "SF23_MAINPCB_V1.0.0" );
            deviceInfo.SWVersion = RegisterUtils.getSystemProperty( "ro.build.display.id", null );
            deviceInfo.OS = "YunOS";
            deviceInfo.OSVersion = RegisterUtils.getSystemProperty( "ro.yunos.version", null );
            // Single-slot handling is delegated to the base class; none of the dual-slot readers
            // in this class run for these models.
            this.fillSingleSimInfo( context, deviceInfo );
        }
        else if ( deviceInfo.Model.equals( "lephone V8") ){
            deviceInfo.HWVersion = RegisterUtils.getSystemProperty( "persist.sys.hardware_version", "V1.01" );
            deviceInfo.SWVersion = Build.DISPLAY;
            // SIM collection for this model and the next branch is delegated to the base class.
            this.collectSimInfoSafe(context, deviceInfo);
        }
        else if (deviceInfo.Model.equals("lephone W6")
                || deviceInfo.Model.equals("lephone W6Pro")) {
                // Uses its own property names for the hardware and software versions, unlike the
                // other branches.
                deviceInfo.HWVersion = RegisterUtils.getSystemProperty("ro.hcthardware.version.number", null);
                deviceInfo.SWVersion = RegisterUtils.getSystemProperty("ro.custom.version.release",null);
                deviceInfo.OS = "YunOS"; // force override
                deviceInfo.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
                this.collectSimInfoSafe(context, deviceInfo);
        }
        else {
            // Reached for any model string not matched above. Only Model, Manuf, OS and OSVersion
            // are set, and no SIM data is read.
            Logger2.logError( "DeviceRegister", "DeviceInfoReaderLEPHONE model unknow!!!" );
        }
        
    }
    
}
