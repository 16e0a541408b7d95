/*
 * Collects identity, build, memory and per-SIM telephony data into a DeviceInfo. It reaches hidden
 * per-slot platform methods through ReflectUtils. read2 always fills the basic OS fields. For the
 * single model it recognises, it also labels the memory size from /proc/meminfo and runs
 * readDualSimInfo. readDualSimInfo handles slots 0 and 1 in turn: it maps each slot to a
 * subscription id, checks that id, and only then reads SIM-specific values.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.MemoryUtils;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

@SuppressLint("DefaultLocale")
public class ZteDeviceInfoReader extends DeviceInfoReaderBase {

	/**
	 * The first line of /proc/meminfo is MemTotal in kB, so fields[1] is the total in kB. The
	 * result is rounded up to the next bucket label.
	 */
	private String getMemorySize() {
		long totalMemory = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String[] fields = br.readLine().split("\\s+");
            totalMemory = Integer.parseInt(fields[1]);
            br.close();
        } catch (IOException e) {
            totalMemory = 0;
        }
        // Example: 1,900,000 kB is not below 1,048,576 but is below 2,097,152, so it yields "2G".
        // A value of exactly 1,048,576 kB also gives "2G", because the comparisons are strict.
        if (totalMemory > 0){
	        if (totalMemory < 256 * 1024) {
	        	return "256M";
	        } else if (totalMemory < 512 * 1024) {
	        	return "512M";
	        } else if (totalMemory < 768 * 1024) {
	        	return "768M";
	        } else if (totalMemory < 1024 * 1024) {
	        	return "1G";
	        } else if (totalMemory < 2048 * 1024) {
	        	return "2G";
	        } else if (totalMemory < 3072 * 1024) {
	        	return "3G";
	        } else if (totalMemory < 4096 * 1024) {
	        	return "4G";
	        } else if (totalMemory < 8192 * 1024) {
	        	return "8G";
	        } else if (totalMemory < 16384 * 1024) {
	        	return "16G";
	        } else if (totalMemory < 32768 * 1024) {
	        	return "32G";
	        } else if (totalMemory < 65536 * 1024) {
	        	return "64G";
	        }
	        		
        }
    	// A read failure, a zero total, or 64G and above all end here as "1G".
    	return "1G";
    }
	
	/**
	 * Some calls are keyed by slot index (0 or 1): getDeviceId, getNetworkOperatorForPhone and
	 * getCellLocationForPhone. Others use the subscription id from getFirstSubId2. IMEI is read
	 * even when the slot has no valid subscription. The remaining SIM fields are filled only when
	 * the subscription is valid and the IMSI is non-empty, so fields of an empty slot keep their
	 * prior values.
	 */
	private void readDualSimInfo(Context context, DeviceInfo info) {
		Class<?> clsTelMgr = ReflectUtils.findClass("android.telephony.TelephonyManager");
		Context ctxt = context;
		TelephonyManager tm = (TelephonyManager)ctxt.getSystemService(Context.TELEPHONY_SERVICE);
		int subId1 = getFirstSubId2(0);
		boolean simEnabled1 = hasValidSubscription(getFirstSubId2(0));
		
		Method methodGetDeviceId = ReflectUtils.findMethod(clsTelMgr, "getDeviceId", int.class);
		info.IMEI1 = (String) ReflectUtils.invokeMethod(methodGetDeviceId, tm, 0);
		if(simEnabled1) {
			Method methodGetSubscriberId = ReflectUtils.findMethod(clsTelMgr, "getSubscriberId", int.class);
			info.IMSI1 = (String)ReflectUtils.invokeMethod(methodGetSubscriberId, tm, subId1);
			if(info.IMSI1 != null && info.IMSI1.length() > 0) {
				Method methodGetSimSerialNumber = ReflectUtils.findMethod(clsTelMgr, "getSimSerialNumber", int.class);
				info.ICCID1 = (String)ReflectUtils.invokeMethod(methodGetSimSerialNumber, tm, subId1);	
				Method methodGetMsisdn = ReflectUtils.findMethod(clsTelMgr, "getMsisdn", int.class);
				info.MSISDN1 = (String)ReflectUtils.invokeMethod(methodGetMsisdn, tm, subId1);
				Method methodGetNetworkOperatorForPhone = ReflectUtils.findMethod(clsTelMgr, "getNetworkOperatorForPhone", int.class);
				info.MNC1 = (String)ReflectUtils.invokeMethod(methodGetNetworkOperatorForPhone, tm, 0);
				
				// NetworkClass
				Method methodGetVoiceNetworkType = ReflectUtils.findMethod(clsTelMgr, "getVoiceNetworkType", int.class);
				int type1 = (Integer)ReflectUtils.invokeMethod(methodGetVoiceNetworkType, tm, subId1);
				// networkTypeName and onSlotUpdate are inherited; the operator string is read
				// first because both take it.
				info.NCLS1 = networkTypeName(type1, info.MNC1);
				
				// Location info
				Method methodGetCellLocationForPhone = ReflectUtils.findMethod(clsTelMgr, "getCellLocationForPhone", int.class);
				info.setCellLoc1((CellLocation) ReflectUtils.invokeMethod(methodGetCellLocationForPhone, tm, 0));
				this.onSlotUpdate(info, info.MNC1, 0);
			}
		}
		
		int subId2 = getFirstSubId2(1);
		boolean simEnabled2 = hasValidSubscription(getFirstSubId2(1));
		
		info.IMEI2 = (String) ReflectUtils.invokeMethod(methodGetDeviceId, tm, 1);
		if(simEnabled2) {
			Method methodGetSubscriberId = ReflectUtils.findMethod(clsTelMgr, "getSubscriberId", int.class);
			info.IMSI2 = (String)ReflectUtils.invokeMethod(methodGetSubscriberId, tm, subId2);
			if(info.IMSI2 != null && info.IMSI2.length() > 0) {
				Method methodGetSimSerialNumber = ReflectUtils.findMethod(clsTelMgr, "getSimSerialNumber", int.class);
				info.ICCID2 = (String)ReflectUtils.invokeMethod(methodGetSimSerialNumber, tm, subId2);	
				Method methodGetMsisdn = ReflectUtils.findMethod(clsTelMgr, "getMsisdn", int.class);
				info.MSISDN2 = (String)ReflectUtils.invokeMethod(methodGetMsisdn, tm, subId2);
				Method methodGetNetworkOperatorForPhone = ReflectUtils.findMethod(clsTelMgr, "getNetworkOperatorForPhone", int.class);
				info.MNC2 = (String)ReflectUtils.invokeMethod(methodGetNetworkOperatorForPhone, tm, 1);
				
				// NetworkClass
				Method methodGetVoiceNetworkType = ReflectUtils.findMethod(clsTelMgr, "getVoiceNetworkType", int.class);
				int type2 = (Integer)ReflectUtils.invokeMethod(methodGetVoiceNetworkType, tm, subId2);
				info.NCLS2 = this.networkTypeName(type2, info.MNC2);
				
				// Location info
				Method methodGetCellLocationForPhone = ReflectUtils.findMethod(clsTelMgr, "getCellLocationForPhone", int.class);
				info.setCellLoc2((CellLocation) ReflectUtils.invokeMethod(methodGetCellLocationForPhone, tm, 1));
				this.onSlotUpdate(info, info.MNC2, 1);
			}
		}
	}
	
	/**
	 * Any reflection failure reports false. A -1 from getFirstSubId2 matches the platform's
	 * INVALID_SUBSCRIPTION_ID.
	 */
	private boolean hasValidSubscription (int subId) {
        Class<?> clsSubscriptionManager = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        Object result;
        try {
            Method method = clsSubscriptionManager.getMethod("isValidSubscriptionId", int.class);
            method.setAccessible(true);
            result = method.invoke(clsSubscriptionManager, subId);
        }
        catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
        return (Boolean)result;
    }
	
	/**
	 * Returns the first id for the slot, or -1 on any exception. That includes a platform that
	 * returns long[], since the int[] cast then throws.
	 */
	private int getFirstSubId2 (int slotIndex) {
        int[] retVal;
        try {
        	Class<?> clsSubscriptionManager = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        	Method method = ReflectUtils.findMethod(clsSubscriptionManager, "getSubId", int.class);
        	retVal = (int[]) ReflectUtils.invokeMethod(method, null, slotIndex);
        } catch (Exception e) {
        	e.printStackTrace();
        	return -1;
        }
        // a slot without a subscription yields no ids
        if (retVal == null || retVal.length == 0) {
        	return -1;
        }
        return retVal[0];
    }
	
	/**
	 * Model, OS and OSVersion are set for any device. Manuf comes from a lookup keyed by the raw
	 * model, done before the model string is extended.
	 */
	@Override
	public void read2(Context context, DeviceInfo info) {
		
		info.Model = Build.MODEL;
		info.Manuf = ManufacturerTable.manufacture.get(info.Model);
		info.OS = "Android";
		info.OSVersion = Build.VERSION.RELEASE;
		if(info.Model.equals("S156")) {
			info.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
			info.SWVersion = Build.DISPLAY;
			// Yields a string like model_storage_2G. MemoryUtils supplies the storage part.
			info.Model = info.Model + "_" + MemoryUtils.getTotalStorage() + "_" + this.getMemorySize();
			readDualSimInfo(context, info);
		}
		else {
			Logger2.logError("DeviceRegister", "DeviceInfoReaderZTETech model unknow!!!");
		}
	}
}
