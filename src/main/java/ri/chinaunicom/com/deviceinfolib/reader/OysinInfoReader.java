/*
 * Fills a DeviceInfo for two model strings that share one branch: common fields from Build,
 * versions from Build.DISPLAY and system properties, then SIM data for slots 0 and 1. readSims
 * reads each IMEI by slot index and, only for a valid subscription id with a non-empty IMSI, the
 * ICCID, line number, operator, voice network class and cell location. Cell location is queried
 * per phone index and passed to setCellLoc1 or setCellLoc2. Other models only record an event.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;

public class OysinInfoReader extends DeviceInfoReaderBase {

	@Override
	public void read2(Context ctx, DeviceInfo devinfo) {
		devinfo.Model = Build.MODEL;
		devinfo.Manuf = ManufacturerTable.manufacture.get(devinfo.Model);
		devinfo.OS = "Android";
		devinfo.OSVersion = Build.VERSION.RELEASE;
		
		// Both model names take this branch; matching is exact and case-sensitive.
		if(devinfo.Model.equals("SINTAVE S1000 PLUS") || devinfo.Model.equals("SINTAVE S1000")) {
			devinfo.SWVersion = Build.DISPLAY;
			devinfo.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware", null);
			// Overwrites the OS and OSVersion set from Build above.
			devinfo.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
			devinfo.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
			
			// No try/catch here, so an exception inside readSims, such as unboxing a null network
			// type, propagates out of read2.
			readSims(ctx, devinfo);

		} else {
			Logger2.recordEvent(ctx, "DeviceInfoReaderOYSIN unknow model:"
					+ devinfo.Model);
		}
		
	}

	// The per-slot TelephonyManager methods are hidden, so they are called via reflection.
	private void readSims(Context ctx, DeviceInfo info) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		int subId = getSubIdOrDefault(0);
		boolean valid1 = isValidSubId(subId);

		// Looked up once and reused for slot 1; the IMEI uses the slot index, so it is read even
		// without a valid subscription.
		Method getDeviceId = ReflectUtils.findMethod(TelephonyManager.class,
				"getDeviceId", int.class);
		String imei1 = (String) ReflectUtils.invokeMethod(getDeviceId,
				telephonyManager, 0);
		info.IMEI1 = imei1;

		if (valid1) {
			Method imeiMethod = ReflectUtils.findMethod(TelephonyManager.class,
					"getSubscriberId", int.class);
			String imsi1 = (String) ReflectUtils.invokeMethod(imeiMethod,
					telephonyManager, subId);
			info.IMSI1 = imsi1;
			// A null or empty IMSI counts as no usable SIM, leaving the remaining fields for this
			// slot untouched.
			if (imsi1 != null && imsi1.length() > 0) {
				Method simSerialNumberMethod = ReflectUtils.findMethod(
						TelephonyManager.class, "getSimSerialNumber", int.class);
				String iccid = (String) ReflectUtils.invokeMethod(
						simSerialNumberMethod, telephonyManager, subId);
				info.ICCID1 = iccid;

				// MSISDN comes from getLine1NumberForSubscriber keyed by subscription id.
				String msisdn = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class,
								"getLine1NumberForSubscriber", int.class),
						telephonyManager, subId);
				info.MSISDN1 = msisdn;

				String carrier = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class,
								"getNetworkOperatorForSubscription", int.class),
						telephonyManager, subId);
				info.MNC1 = carrier;

				Method method_NetworkType = ReflectUtils.findMethod(
						TelephonyManager.class, "getVoiceNetworkType", int.class);
						
				// Only the voice network type is read, with no fallback when it is unknown.
				int ncls = (Integer) ReflectUtils.invokeMethod(
							method_NetworkType, telephonyManager,
								subId);
				String ncsl_name = networkTypeName(ncls, carrier);
				info.NCLS1 = ncsl_name;
				
				{
					// Queried by phone index 0, not by subscription id.
					CellLocation cellLoc = (CellLocation) ReflectUtils.invokeMethod(
							ReflectUtils.findMethod(TelephonyManager.class,
									"getCellLocationForPhone", int.class),
							telephonyManager, 0);
					info.setCellLoc1(cellLoc);
				}
			}
		}

		// subId and valid1 are reused for slot 1, so from here they no longer describe slot 0;
		// results go to the fields ending in 2.
		subId = getSubIdOrDefault(1);
		valid1 = isValidSubId(subId);
		String imei2 = (String) ReflectUtils.invokeMethod(getDeviceId, telephonyManager, 1);
		info.IMEI2 = imei2;
		if (valid1) {
			Method imeiMethod = ReflectUtils.findMethod(TelephonyManager.class,
					"getSubscriberId", int.class);
			String imsi2 = (String) ReflectUtils.invokeMethod(imeiMethod, telephonyManager, subId);
			info.IMSI2 = imsi2;
			if (imsi2 != null && imsi2.length() > 0) {
				Method simSerialNumberMethod = ReflectUtils.findMethod(
						TelephonyManager.class, "getSimSerialNumber", int.class);
				String iccid = (String) ReflectUtils.invokeMethod(
						simSerialNumberMethod, telephonyManager, subId);
				info.ICCID2 = iccid;

				String msisdn = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class,
								"getLine1NumberForSubscriber", int.class),
						telephonyManager, subId);
				info.MSISDN2 = msisdn;

				String carrier = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class,
								"getNetworkOperatorForSubscription", int.class),
						telephonyManager, subId);
				info.MNC2 = carrier;

				Method method_NetworkType = ReflectUtils.findMethod(
						TelephonyManager.class, "getVoiceNetworkType", int.class);
						
				int ncls = (Integer) ReflectUtils.invokeMethod(
							method_NetworkType, telephonyManager,
								subId);
				String ncsl_name = networkTypeName(ncls, carrier);
				info.NCLS2 = ncsl_name;
				
				{
					// Phone index 1 for the second slot, matching the IMEI index.
					CellLocation cellLoc = (CellLocation) ReflectUtils.invokeMethod(
							ReflectUtils.findMethod(TelephonyManager.class,
									"getCellLocationForPhone", int.class),
							telephonyManager, 1);
					info.setCellLoc2(cellLoc);
				}
			}
		}
	}
	
	/**
	 * Static method called reflectively, so the receiver is ignored; any exception, including the
	 * method being absent, prints the trace and returns false.
	 */
	private boolean isValidSubId(int subId) {
        Class cls = ReflectUtils.findClass("android.telephony.SubscriptionManager");
        
        Object o;
		try {
			Method m = cls.getMethod("isValidSubscriptionId", int.class);
			m.setAccessible(true);
			o = m.invoke(cls, subId);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
        return (Boolean) o;
    }

}
