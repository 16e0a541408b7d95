/*
 * Fills a DeviceInfo for two handset models chosen by exact model string: common fields from
 * Build, then per-model version strings and SIM data for slots 0 and 1. For the first model, OS
 * values come from system properties and Model gains a storage size and a RAM tier. readSims reads
 * each slot through reflective TelephonyManager calls, gated on isValidSubId and a non-empty IMSI,
 * and passes each filled slot to onSlotUpdate. Other models only record an event.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;

public class KonkaInfoReader extends DeviceInfoReaderBase {


	@Override
	public void read2(Context ctx, DeviceInfo devinfo) {
		devinfo.Model = Build.MODEL;
		// The lookup uses the bare model string and must run before the first branch appends size
		// suffixes to Model.
		devinfo.Manuf = ManufacturerTable.manufacture.get(devinfo.Model);
		devinfo.OS = "Android";
		devinfo.OSVersion = Build.VERSION.RELEASE;
		
		if(devinfo.Model.equals("SOP-W1")) {
			devinfo.SWVersion = RegisterUtils.getSystemProperty("persist.sys.update.version", null);
			devinfo.HWVersion = RegisterUtils.getSystemProperty("persist.sys.hardware.version", null);

			devinfo.OSVersion = RegisterUtils.getSystemProperty("ro.yunos.version", null);
			devinfo.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
			
			// Example: a 16.00 GB data partition and 1,893,000 kB of RAM append "_16G_2G"; the
			// model checks above already ran on the bare string.
			devinfo.Model += "_" + getStorageSize(ctx) + "_" + getMemorySize();

			// A failed reflective call or a null unboxed to int only prints the trace; slot fields
			// set before the failure are kept and read2 returns normally.
			try {
				readSims(ctx, devinfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (devinfo.Model.equals("SOP-W2")) {
			devinfo.SWVersion = Build.DISPLAY;
			devinfo.HWVersion = Build.HARDWARE;
			try {
				readSims(ctx, devinfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger2.recordEvent(ctx, "DeviceInfoReaderKONKA unknow model:"
					+ devinfo.Model);
		}

	}
	
	/**
	 * Reads total RAM in kB from the first line of /proc/meminfo and rounds it up to a tier label;
	 * "1G" stays when the file cannot be read or the total is from 768 MB to just under 1 GB.
	 */
	private String getMemorySize() {
		String result = "1G";
		String path = "/proc/meminfo";// 系统内存信息文件
		long ram = 0;

		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String content = bufferedReader.readLine();// 读取meminfo第一行，系统内存大小
			// The first line has the form "MemTotal:  N kB", so splitting on whitespace puts N at
			// index 1.
			String[] fields = content.split("\\s+");
			ram = Integer.parseInt(fields[1]);
			
			bufferedReader.close();
		} catch(IOException e) {
			ram = 0;
		}
		// Thresholds are in kB, so 1024 * 256 = 262144 kB is 256 MB, and each tier names the next
		// size up: 1,893,000 kB is at least 1,048,576 but under 2,097,152, giving "2G".
		if (ram > 0) {
			if (ram < 1024 * 256)
				result = "256M";
			else if (ram < 1024 * 512)
				result = "512M";
			else if (ram < 1024 * 768)
				result = "768M";
			else if (ram >= 1024 * 1024) {
				if (ram < 1024 * 2048)
					result = "2G";
				else if (ram < 1024 * 3072)
					result = "3G";
				else if (ram < 1024 * 4096)
					result = "4G";
				else if (ram < 1024 * 8192)
					result = "8G";
				else if (ram < 1024 * 16384)
					result = "16G";
				else if (ram < 1024 * 32768)
					result = "32G";
				else if (ram < 1024 * 65536)
					result = "64G";
			}
		}

		return result;
	}


	/**
	 * Total size of the data partition as digits plus "G". For example, "16.00 GB" gives "16G",
	 * and "14.56 GB" drops the fractional part, giving "14G".
	 */
	private String getStorageSize(Context ctx) {
		String path = Environment.getDataDirectory().getPath();
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		long size = blockCount * blockSize;

		String result = Formatter.formatFileSize(ctx, size).replace(".00", "").replaceAll("[.,]\\d+", "").replaceAll("\\D+", "") + "G";
		return result;
	}

	// The per-slot TelephonyManager methods are hidden, so they are called via reflection.
	private void readSims(Context ctx, DeviceInfo devinfo) {
		TelephonyManager telephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);

		// The IMEI is read by slot index rather than subscription id, so it is filled even when
		// the slot has no valid subscription.
		int subId1 = getSubIdOrDefault(0);
		boolean valid1 = isValidSubId(subId1);
		String imei1 = (String) ReflectUtils.invokeMethod(
				ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId", int.class),
				telephonyMgr, 0);
		devinfo.IMEI1 = imei1;
		if (valid1) {
			Object imsi1 = ReflectUtils.invokeMethod(
					ReflectUtils.findMethod(TelephonyManager.class, "getSubscriberId", int.class),
					telephonyMgr, subId1);
			devinfo.IMSI1 = (String) imsi1;

			// A null or empty IMSI counts as no usable SIM, so ICCID, MSISDN, operator, network
			// class, cell data and onSlotUpdate are skipped.
			if (imsi1 != null && devinfo.IMSI1.length() > 0) {
				String iccid = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class, "getSimSerialNumber", int.class),
						telephonyMgr, subId1);
				devinfo.ICCID1 = iccid;
				String msisdn = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class, "getMsisdn", int.class),
						telephonyMgr, subId1);
				devinfo.MSISDN1 = msisdn;

				String carrier = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class,
								"getNetworkOperatorForSubscription", int.class),
						telephonyMgr, subId1);
				devinfo.MNC1 = carrier;

				int ncls = (Integer )ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class),
						telephonyMgr, subId1);
				// When the data network type is NETWORK_TYPE_UNKNOWN (0), the voice network type
				// is read instead; it may still be unknown.
				if(ncls == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					ncls = (Integer )ReflectUtils.invokeMethod(
							ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class),
							telephonyMgr, subId1);
				}
				devinfo.NCLS1 = networkTypeName(ncls, carrier);
				
				// Cell ID and LAC are taken from stored preferences, not queried; the preference
				// keys are zero-based (CellID0) while the fields are one-based (CellID1).
				devinfo.CellID1 = RegisterUtils.getPreference(ctx, "CellID0", null);
				devinfo.LAC1 = RegisterUtils.getPreference(ctx, "LAC0", null);
				
				// Called only after all of this slot's fields are set, with the zero-based slot
				// index and the operator string.
				onSlotUpdate(devinfo, carrier, 0);
			}
		}

		int subId2 = getSubIdOrDefault(1);
		boolean valid2 = isValidSubId(subId2);
		String imei2 = (String) ReflectUtils.invokeMethod(
				ReflectUtils.findMethod(TelephonyManager.class, "getDeviceId", int.class),
				telephonyMgr, 1);
		devinfo.IMEI2 = imei2;
		if (valid2) {
			Object imsi2 = ReflectUtils.invokeMethod(
					ReflectUtils.findMethod(TelephonyManager.class, "getSubscriberId", int.class),
					telephonyMgr, subId2);
			devinfo.IMSI2 = (String) imsi2;

			if (imsi2 != null && ((String )imsi2).length() > 0) {
				String iccid = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class, "getSimSerialNumber", int.class),
						telephonyMgr, subId2);
				devinfo.ICCID2 = iccid;

				String msisdn = (String) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class, "getMsisdn", int.class),
						telephonyMgr, subId2);
				devinfo.MSISDN2 = msisdn;

				String carrier = (String )ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class,
								"getNetworkOperatorForSubscription", int.class),
						telephonyMgr, subId2);
				devinfo.MNC2 = carrier;

				int ncls = (Integer) ReflectUtils.invokeMethod(
						ReflectUtils.findMethod(TelephonyManager.class, "getNetworkType", int.class),
						telephonyMgr, subId2);
				if (ncls == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					ncls = (Integer )ReflectUtils.invokeMethod(
							ReflectUtils.findMethod(TelephonyManager.class, "getVoiceNetworkType", int.class),
							telephonyMgr, subId2);
				}
				devinfo.NCLS2 = networkTypeName(ncls, carrier);
				
				devinfo.CellID2 = RegisterUtils.getPreference(ctx, "CellID1", null);
				devinfo.LAC2 = RegisterUtils.getPreference(ctx, "LAC1", null);
				onSlotUpdate(devinfo, carrier, 1);
			}
		}
	}
	
    /**
     * Calls the static SubscriptionManager.isValidSubscriptionId reflectively, so the receiver is
     * ignored; any failure prints the trace and returns false, skipping the slot's subscriber
     * reads.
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
