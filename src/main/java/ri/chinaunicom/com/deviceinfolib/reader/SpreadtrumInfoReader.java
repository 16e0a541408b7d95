/*
 * Fills a DeviceInfo for one model: common fields from Build, SWVersion from Build.DISPLAY,
 * HWVersion from a system property, then SIM data for slots 0 and 1. Subscription ids come from
 * its own getSubId, which calls SubscriptionManager.getSubId reflectively and falls back to -1,
 * and isValidSubId then gates each slot's subscriber reads. The operator is read per phone index,
 * and cell location comes from the "phone_ex" system service. Other models are logged as an error.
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

public class SpreadtrumInfoReader extends DeviceInfoReaderBase {

	@Override
	public void read2(Context ctx, DeviceInfo devinfo) {
		devinfo.Model = Build.MODEL;
		devinfo.Manuf = ManufacturerTable.manufacture.get(devinfo.Model);
		devinfo.OS = "Android";
		devinfo.OSVersion = Build.VERSION.RELEASE;

		// OS and OSVersion keep the Build values set above for this model.
		if (devinfo.Model.equals("SP9830A")) {
			devinfo.SWVersion = Build.DISPLAY;
			devinfo.HWVersion = RegisterUtils.getSystemProperty(
					"ro.product.hardware", null);

			// No try/catch here, so an exception from readSims propagates out of read2.
			readSims(ctx, devinfo);
		} else {
			// The message carries no model string and no context.
			Logger2.logError("DeviceRegister",
					"DeviceInfoReaderSpreadtrum module unknow!!!");
		}
	}

	// The per-slot TelephonyManager methods are hidden, so they are called via reflection.
	private void readSims(Context ctx, DeviceInfo devinfo) {
		// Found by name and used as the declaring class for every TelephonyManager lookup below.
		Class que_TelephonyManager = ReflectUtils
				.findClass("android.telephony.TelephonyManager");

		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The cell location is read from the vendor "phone_ex" service.
		Object phoneExService = ctx.getSystemService("phone_ex");

		// getSubId yields -1 when the slot has no subscription or the call fails; -1 is the
		// platform's invalid subscription id, so isValidSubscriptionId reports it invalid and only
		// the IMEI is filled.
		int subId1 = getSubId(0);
		boolean valid1 = isValidSubId(getSubId(0));

		String imei1 = (String )ReflectUtils.invokeMethod(
				ReflectUtils.findMethod(que_TelephonyManager, "getDeviceId", int.class),
				tm, 0);
		devinfo.IMEI1 = imei1;
		if (valid1) {
			Object imsi1 = ReflectUtils.invokeMethod(
					ReflectUtils.findMethod(que_TelephonyManager, "getSubscriberId", int.class),
					tm, subId1);
			devinfo.IMSI1 = (String) imsi1;

			// A null or empty IMSI skips ICCID, MSISDN, operator, network class and cell location
			// for this slot.
			if (imsi1 != null && devinfo.IMSI1.length() > 0) {
				String iccid = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager, "getSimSerialNumber", int.class),
						tm, subId1);
				devinfo.ICCID1 = iccid;
				String msisdn = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager, "getMsisdn", int.class),
						tm, subId1);
				devinfo.MSISDN1 = msisdn;
				// The operator is read by phone index 0, while ICCID and MSISDN use the
				// subscription id.
				String carrier = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager,
								"getNetworkOperatorForPhone", int.class),
						tm, 0);
				devinfo.MNC1 = carrier;

				// Only the voice network type is read, with no fallback for NETWORK_TYPE_UNKNOWN.
				int ncls = (Integer )ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager, "getVoiceNetworkType", int.class),
						tm, subId1);
				devinfo.NCLS1 = networkTypeName(ncls, carrier);
				
					// Looked up on the runtime class of the phone_ex service and called with phone
					// index 0.
					CellLocation cellLoc = (CellLocation) ReflectUtils
							.invokeMethod(
									ReflectUtils.findMethod(
											phoneExService.getClass(),
											"getCellLocationForPhone",
											int.class),
									phoneExService,
									0);
					devinfo.setCellLoc1(cellLoc);
			}
		}

		// Slot 1 mirrors slot 0 with phone index 1, filling the fields ending in 2.
		int subId2 = getSubId(1);
		boolean valid2 = isValidSubId(getSubId(1));
		String imei2 = (String) ReflectUtils.invokeMethod(
				ReflectUtils.findMethod(que_TelephonyManager, "getDeviceId", int.class),
				tm, 1);
		devinfo.IMEI2 = imei2;
		if (valid2) {
			Object imsi2 = ReflectUtils.invokeMethod(
					ReflectUtils.findMethod(que_TelephonyManager, "getSubscriberId", int.class),
					tm, subId2);
			devinfo.IMSI2 = (String) imsi2;

			if (imsi2 != null && ((String )imsi2).length() > 0) {
				String iccid = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager, "getSimSerialNumber", int.class),
						tm, subId2);
				devinfo.ICCID2 = iccid;

				String msisdn = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager, "getMsisdn", int.class),
						tm, subId2);
				devinfo.MSISDN2 = msisdn;

				String carrier = (String )ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager,
								"getNetworkOperatorForPhone", int.class),
						tm, 1);
				devinfo.MNC2 = carrier;

				int ncls = (Integer )ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(que_TelephonyManager, "getVoiceNetworkType", int.class),
						tm, subId2);
				devinfo.NCLS2 = networkTypeName(ncls, carrier);
				
					CellLocation cellLoc = (CellLocation) ReflectUtils
							.invokeMethod(
									ReflectUtils.findMethod(
											phoneExService.getClass(),
											"getCellLocationForPhone",
											int.class),
									phoneExService,
									1);
					devinfo.setCellLoc2(cellLoc);
			}
		}
	}

	/**
	 * Static method called reflectively, so the receiver is ignored; any exception prints the
	 * trace and returns false.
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
	
	// Returns the first subscription id of the slot, or -1 when none can be read.
	private int getSubId(int slot) {

		try {
			Class que_SubscriptionManager = ReflectUtils
					.findClass("android.telephony.SubscriptionManager");
	
			Method getSubId = ReflectUtils.findMethod(que_SubscriptionManager,
					"getSubId", int.class);
			// The static getSubId returns the slot's ids as an array and only the first is used; a
			// null or empty array throws, and the catch turns that into -1.
			int[] ina_SubId = (int[]) ReflectUtils.invokeMethod(getSubId, null, slot);
			return ina_SubId[0];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

}
