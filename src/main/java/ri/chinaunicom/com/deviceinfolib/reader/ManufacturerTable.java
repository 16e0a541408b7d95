/*
 * Builds the SDK's shared device record and keeps it refreshed. getDeviceInfo replaces
 * SdkConfig.deviceInfo, fills it synchronously through fillDeviceInfo, then starts a
 * DeviceInfoCollector and, when enabled, schedules a periodic RegisterJobService job.
 * fillDeviceInfo stamps the package name and a hex SHA-1 of the app's first signing certificate,
 * then hands the record to a Reader chosen by getReader. getReader looks up Build.MODEL in the
 * manufacture table, which initModelMap must build first, and picks a manufacturer-specific
 * Reader, falling back to DeviceInfoReaderBase for unlisted models. The chosen Reader is cached in
 * a static field, so the model lookup runs once per process.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.api.RegisterJobService;
import ri.chinaunicom.com.deviceinfolib.collector.DeviceInfoCollector;
import ri.chinaunicom.com.deviceinfolib.collector.SignalThread;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;
import ri.chinaunicom.com.deviceinfolib.util.SdkConfig;

/**
 * All members are static; the class holds the model table, the cached reader and the steps that
 * fill the shared record.
 */
public class ManufacturerTable {
	/**
	 * Maps an exact Build.MODEL string to a manufacturer key. Lookups are case-sensitive, so
	 * "Redmi 3S" and "REDMI 3S" each need their own entry. The field stays null until initModelMap
	 * runs.
	 */
	public static Map<String, String> manufacture = null;
	public static Map<String, String> modelMapping = null;
	/**
	 * Set on the first getReader call and returned unchanged on every later call, because
	 * Build.MODEL is fixed for the life of the process.
	 */
	private static Reader reader = null;
/**
 * Each call discards the previous shared record and starts another collector and job schedule, so
 * a caller gets a new object rather than the one earlier callers hold.
 */
public static DeviceInfo getDeviceInfo(Context context) {
	// Must be assigned before fillDeviceInfo runs, because that method writes AppPackage and
	// AppKey to SdkConfig.deviceInfo directly rather than to its parameter; here the two are the
	// same object.
	SdkConfig.deviceInfo = new DeviceInfo();
	//首次获取信息
	fillDeviceInfo(context, SdkConfig.deviceInfo);

	DeviceInfoCollector collector = new DeviceInfoCollector(context);
	collector.start();
	// SDK_INT above LOLLIPOP means API 22 and later, although scheduleJob itself only requires API
	// 21. The argument is in minutes, so 10 becomes a requested period of 600000 ms.
	if(SdkConfig.enabled && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
		scheduleJob(10);
	}
	return SdkConfig.deviceInfo;
}

	/**
	 * Fills the table only on the first call; later calls see a non-null map and return at once. A
	 * key put twice, such as "vivo Y31A" or "ZTE A2018", is overwritten by the later put with the
	 * same value. Each value must match a literal tested in getReader exactly, including case such
	 * as "gionee" or "Xiaomi"; otherwise the model falls through to DeviceInfoReaderBase.
	 */
	public static void initModelMap() {
		if(manufacture == null) {
			manufacture = new HashMap<String, String>();
			// Keys are the full model string reported by the device, with any brand prefix and
			// spaces included.
			manufacture.put("Letv X500", "LETV");
			manufacture.put("Le X525", "LETV");
			manufacture.put("Le X620", "LETV");
			manufacture.put("Le X820", "LETV");
			manufacture.put("LEX659", "LETV");
			manufacture.put("LEX555", "LETV");
			manufacture.put("LEX622", "LETV");
			manufacture.put("LEX652", "LETV");
			manufacture.put("LEX626", "LETV");
			manufacture.put("GN5001", "gionee");
			manufacture.put("W900", "gionee");
			manufacture.put("GN9010", "gionee");
			manufacture.put("F103S", "gionee");
			manufacture.put("GN8001", "gionee");
			manufacture.put("GN5002", "gionee");
			manufacture.put("GN9011", "gionee");
			manufacture.put("GN3001", "gionee");
			manufacture.put("GN3002", "gionee");
			manufacture.put("GN3003", "gionee");
			manufacture.put("GN9012", "gionee");
			manufacture.put("GN8002", "gionee");
			manufacture.put("GN8003", "gionee");
			manufacture.put("GN8002S", "gionee");
			manufacture.put("F100S", "gionee");
			manufacture.put("GN5003", "gionee");
			manufacture.put("S9", "gionee");
			manufacture.put("F100B", "gionee");
			manufacture.put("S9T", "gionee");
			manufacture.put("M2017", "gionee");
			manufacture.put("GN5005", "gionee");
			manufacture.put("F5", "gionee");
			manufacture.put("F106", "gionee");
			manufacture.put("M6SPlus", "gionee");
			manufacture.put("GIONEE S10", "gionee");
			manufacture.put("GIONEE S10B", "gionee");
			manufacture.put("GIONEE S10C", "gionee");
			manufacture.put("F100SD", "gionee");
			manufacture.put("GIONEE F109N", "gionee");
			manufacture.put("GIONEE F109", "gionee");
			manufacture.put("GIONEE M7", "gionee");
			manufacture.put("GIONEE GN5007", "gionee");
			// Purely numeric keys are matched as literal model strings, like any other key.
			manufacture.put("20150718", "Xiaolajiao");
			manufacture.put("20150818", "Xiaolajiao");
			manufacture.put("XM-W", "Xiaolajiao");
			manufacture.put("20150204W", "Xiaolajiao");
			manufacture.put("BL659", "Xiaolajiao");
			manufacture.put("GM-W", "Xiaolajiao");
			manufacture.put("20160212W", "Xiaolajiao");
			manufacture.put("20160202W", "Xiaolajiao");
			manufacture.put("JD-PLUS", "Xiaolajiao");
			manufacture.put("20160526Q", "Xiaolajiao");
			manufacture.put("20160727Q", "Xiaolajiao");
			manufacture.put("20160926Q", "Xiaolajiao");
			manufacture.put("20161101Q", "Xiaolajiao");
			manufacture.put("20170212", "Xiaolajiao");
			manufacture.put("TCL P561U", "TCL");
			manufacture.put("KING 7S", "PPTV");
			manufacture.put("PP5600", "PPTV");
			manufacture.put("PP5200", "PPTV");
			manufacture.put("vivo X6SPlus A", "vivo");
			manufacture.put("vivo Y31A", "vivo");
			manufacture.put("vivo X6S A", "vivo");
			manufacture.put("vivo Xplay5A", "vivo");
			manufacture.put("vivo V3Max A", "vivo");
			manufacture.put("vivo Xplay5S", "vivo");
			manufacture.put("vivo X6SPlus", "vivo");
			manufacture.put("vivo X6SPlus D", "vivo");
			manufacture.put("vivo X7", "vivo");
			manufacture.put("vivo V3Max+ A", "vivo");
			manufacture.put("vivo V3A", "vivo");
			manufacture.put("vivo Y31A", "vivo");
			manufacture.put("vivo Y51A", "vivo");
			manufacture.put("vivo X7Plus", "vivo");
			manufacture.put("vivo V3M A", "vivo");
			manufacture.put("vivo Y55A", "vivo");
			manufacture.put("vivo Y67", "vivo");
			manufacture.put("vivo X9", "vivo");
			manufacture.put("vivo X9A", "vivo");
			manufacture.put("vivo Y66", "vivo");
			manufacture.put("vivo Y55n", "vivo");
			manufacture.put("vivo Xplay6", "vivo");
			manufacture.put("vivo X9i", "vivo");
			manufacture.put("vivo X9Plus", "vivo");
			manufacture.put("vivo Y53", "vivo");
			manufacture.put("vivo Y53n", "vivo");
			manufacture.put("vivo Y55", "vivo");
			manufacture.put("vivo Y67A", "vivo");
			manufacture.put("vivo X9s Plus", "vivo");
			manufacture.put("vivo X9s", "vivo");
			manufacture.put("vivo Y69A", "vivo");
			manufacture.put("vivo X20A", "vivo");
			manufacture.put("ZTE BA610T", "ZTE");
			manufacture.put("ZTE BA601", "ZTE");
			manufacture.put("NX529J", "ZTE");
			manufacture.put("NX529J_CR", "ZTE");
			manufacture.put("ZTE BA910", "ZTE");
			manufacture.put("ZTE BV0710", "ZTE");
			manufacture.put("ZTE BV0720", "ZTE");
			manufacture.put("ZTE BV0800", "ZTE");
			manufacture.put("ZTE A2018", "ZTE");
			manufacture.put("NX523J_V1", "ZTE");
			manufacture.put("NX523J_CR", "ZTE");
			manufacture.put("NX535J", "ZTE");
			manufacture.put("NX531J", "ZTE");
			manufacture.put("NX541J", "ZTE");
			manufacture.put("NX549J", "ZTE");
			manufacture.put("NX573J", "ZTE");
			manufacture.put("NX569J", "ZTE");
			manufacture.put("NX569H", "ZTE");
			manufacture.put("NX575J", "ZTE");
			manufacture.put("NX551J", "ZTE");
			manufacture.put("NX591J", "ZTE");
			manufacture.put("NX563J", "ZTE");
			manufacture.put("ZTE A2017", "ZTE");
			manufacture.put("ZTE BA611T", "ZTE");
			manufacture.put("ZTE BV0730", "ZTE");
			manufacture.put("ZTE BA620", "ZTE");
			manufacture.put("ZTE iF1", "ZTE");
			manufacture.put("ZTE BA520", "ZTE");
			manufacture.put("ZTE C2017", "ZTE");
			manufacture.put("ZTE BV0850", "ZTE");
			manufacture.put("ZTE A2018", "ZTE");
			manufacture.put("ZTE BV0870", "ZTE");
			manufacture.put("KINGSUN-F2", "kingsun");
			manufacture.put("KINGSUN-F4", "kingsun");
			manufacture.put("KINGSUN-F7", "kingsun");
			manufacture.put("KINGSUN-F8", "kingsun");
			manufacture.put("KINGSUN-F9", "kingsun");
			manufacture.put("Coolpad A8-930", "YuLong");
			manufacture.put("Coolpad Y72-921", "YuLong");
			manufacture.put("Coolpad Y91-921", "YuLong");
			manufacture.put("Coolpad Y803-9", "YuLong");
			manufacture.put("Coolpad Y92-9", "YuLong");
			manufacture.put("C106-7", "YuLong");
			manufacture.put("C106-6", "YuLong");
			manufacture.put("C105-6", "YuLong");
			manufacture.put("Coolpad 5370", "YuLong");
			manufacture.put("Coolpad 5380CA", "YuLong");
			manufacture.put("MTS-U0", "YuLong");
			manufacture.put("SHOWN_P1", "Shown");
			manufacture.put("SHOWN P1", "Shown");
			manufacture.put("SHOWN_P6", "Shown");
			manufacture.put("SHOWN P6", "Shown");
			manufacture.put("SHOWN_P7", "Shown");
			manufacture.put("SHOWN P7", "Shown");
			manufacture.put("SHOWN P5", "Shown");
			manufacture.put("SHOWN P1+", "Shown");
			manufacture.put("SHOWN P2", "Shown");
			manufacture.put("SHOWN P9", "Shown");
			// Numeric and lowercase entries such as "2016033" and "rolex" still route to the
			// Xiaomi reader, because only the exact string matters.
			manufacture.put("Redmi 3", "Xiaomi");
			manufacture.put("2015811", "Xiaomi");
			manufacture.put("2016033", "Xiaomi");
			manufacture.put("Redmi 3S", "Xiaomi");
			manufacture.put("REDMI 3S", "Xiaomi");
			manufacture.put("Redmi 3X", "Xiaomi");
			manufacture.put("REDMI 3X", "Xiaomi");
			manufacture.put("2016007", "Xiaomi");
			manufacture.put("MI MAX", "Xiaomi");
			manufacture.put("Redmi Note 4", "Xiaomi");
			manufacture.put("Redmi Note 3", "Xiaomi");
			manufacture.put("2016050", "Xiaomi");
			manufacture.put("Redmi Pro", "Xiaomi");
			manufacture.put("2016020", "Xiaomi");
			manufacture.put("2016021", "Xiaomi");
			manufacture.put("rolex", "Xiaomi");
			manufacture.put("2016111", "Xiaomi");
			manufacture.put("Redmi 4A", "Xiaomi");
			manufacture.put("MI 5s", "Xiaomi");
			manufacture.put("MI 5", "Xiaomi");
			manufacture.put("MI 5s Plus", "Xiaomi");
			manufacture.put("2015711", "Xiaomi");
			manufacture.put("Mi Note 2", "Xiaomi");
			manufacture.put("2015211", "Xiaomi");
			manufacture.put("2016060", "Xiaomi");
			manufacture.put("Redmi 4", "Xiaomi");
			manufacture.put("Redmi Note 4X", "Xiaomi");
			manufacture.put("2016101", "Xiaomi");
			manufacture.put("Redmi 4X", "Xiaomi");
			manufacture.put("MAE136", "Xiaomi");
			manufacture.put("MBE6A5", "Xiaomi");
			manufacture.put("MI 6", "Xiaomi");
			manufacture.put("MCE16", "Xiaomi");
			manufacture.put("MI MAX 2", "Xiaomi");
			manufacture.put("MDE40", "Xiaomi");
			manufacture.put("Redmi Note 5A", "Xiaomi");
			manufacture.put("MDE6", "Xiaomi");
			manufacture.put("MI 5X","Xiaomi");
			manufacture.put("MDE2","Xiaomi");
			manufacture.put("K-Touch C1", "K-Touch");
			manufacture.put("K-Touch M3s Plus", "K-Touch");
			manufacture.put("C1", "K-Touch");
			// Huawei models appear with and without the "HUAWEI " prefix because Build.MODEL is
			// matched verbatim. Both forms route to HuaweiReader.
			manufacture.put("HUAWEI VNS-DL00", "HUAWEI");
			manufacture.put("HUAWEI VNS-TL00", "HUAWEI");
			manufacture.put("HUAWEI VNS-AL00", "HUAWEI");
			manufacture.put("NEM-UL10", "HUAWEI");
			manufacture.put("CAM-UL00", "HUAWEI");
			manufacture.put("EVA-DL00", "HUAWEI");
			manufacture.put("EVA-TL00", "HUAWEI");
			manufacture.put("EVA-AL00", "HUAWEI");
			manufacture.put("EVA-AL10", "HUAWEI");
			manufacture.put("HUAWEI MLA-UL00", "HUAWEI");
			manufacture.put("HUAWEI MLA-TL00", "HUAWEI");
			manufacture.put("HUAWEI MLA-AL00", "HUAWEI");
			manufacture.put("VKY-AL00", "HUAWEI");
			manufacture.put("VKY-TL00", "HUAWEI");
			manufacture.put("VTR-AL00", "HUAWEI");
			manufacture.put("VTR-TL00", "HUAWEI");
			manufacture.put("FRD-AL10", "HUAWEI");
			manufacture.put("FRD-AL00", "HUAWEI");
			manufacture.put("FRD-AL00A", "HUAWEI");
			manufacture.put("FRD-AL10T", "HUAWEI");
			manufacture.put("FRD-DL00", "HUAWEI");
			manufacture.put("KNT-AL10", "HUAWEI");
			manufacture.put("KNT-AL20", "HUAWEI");
			manufacture.put("KNT-TL10", "HUAWEI");
			manufacture.put("KNT-UL10", "HUAWEI");
			manufacture.put("HUAWEI NXT-DL00", "HUAWEI");
			manufacture.put("HUAWEI NXT-TL00", "HUAWEI");
			manufacture.put("HUAWEI NXT-AL00", "HUAWEI");
			manufacture.put("HUAWEI NXT-AL10", "HUAWEI");
			manufacture.put("MHA-TL00", "HUAWEI");
			manufacture.put("MHA-AL00", "HUAWEI");
			manufacture.put("PLK-UL00", "HUAWEI");
			manufacture.put("PLK-TL00", "HUAWEI");
			manufacture.put("PLK-AL10", "HUAWEI");
			manufacture.put("ALE-TL00","HUAWEI");
			manufacture.put("ALE-UL00","HUAWEI");
			manufacture.put("HUAWEI MT7-TL00","HUAWEI");
			manufacture.put("HUAWEI MT7-TL10","HUAWEI");
			manufacture.put("HUAWEI MT7-CL00","HUAWEI");
			manufacture.put("HUAWEI MT7-UL00","HUAWEI");
			manufacture.put("BLN-AL10","HUAWEI");
			manufacture.put("BLN-AL20","HUAWEI");
			manufacture.put("BLN-AL40","HUAWEI");
			manufacture.put("TRT-AL00","HUAWEI");
			manufacture.put("SLA-AL00","HUAWEI");
			manufacture.put("PRA-AL00","HUAWEI");
			manufacture.put("PRA-AL00X","HUAWEI");
			manufacture.put("CUN-AL00","HUAWEI");
			manufacture.put("DUK-AL20","HUAWEI");
			manufacture.put("TRT-AL00A","HUAWEI");
			manufacture.put("BAC-AL00","HUAWEI");
			manufacture.put("PIC-AL00","HUAWEI");
			manufacture.put("HUAWEI TAG-AL00","HUAWEI");
			manufacture.put("HUAWEI TAG-TL00","HUAWEI");
			manufacture.put("HUAWEI TAG-CL00","HUAWEI");
			manufacture.put("DLI-AL10","HUAWEI");
			manufacture.put("DLI-TL20","HUAWEI");
			manufacture.put("STF-AL10","HUAWEI");
			manufacture.put("STF-AL20","HUAWEI");
			manufacture.put("STF-AL00","HUAWEI");
			manufacture.put("STF-TL10","HUAWEI");

			manufacture.put("C832Lw", "PHICOMM");
			manufacture.put("C1230L", "PHICOMM");
			manufacture.put("C1530L", "PHICOMM");
			manufacture.put("C1330", "PHICOMM");
			manufacture.put("PHICOMM E1030", "PHICOMM");
			manufacture.put("lephone W7", "lephone");
			manufacture.put("lephone W9", "lephone");
			manufacture.put("lephone V8", "lephone");
			manufacture.put("lephone W5", "lephone");
			manufacture.put("lephone W6", "lephone");
			manufacture.put("lephone W6Pro", "lephone");
			manufacture.put("lephone F5W", "lephone");
			manufacture.put("lephone W7+", "lephone");
			manufacture.put("lephone W9+", "lephone");
			manufacture.put("lephone A7", "lephone");
			manufacture.put("lephone A12", "lephone");
			manufacture.put("lephone A12note", "lephone");
			manufacture.put("lephone A10", "lephone");
			manufacture.put("lephone A9", "lephone");
			manufacture.put("lephone F5WPro", "lephone");
			manufacture.put("CM CM1", "BROR");
			manufacture.put("CM CM3", "BROR");
			manufacture.put("CM CM5", "BROR");
			manufacture.put("CM CM5S", "BROR");
			manufacture.put("CM CM7S", "BROR");
			manufacture.put("CM CM5D", "BROR");
			manufacture.put("Onefive C2", "Onefive");
			manufacture.put("Onefive M1", "Onefive");
			manufacture.put("Onefive C3", "Onefive");
			manufacture.put("Onefive S1", "Onefive");
			manufacture.put("Onefive T2S", "Onefive");
			manufacture.put("Onefive C5", "Onefive");
			manufacture.put("Onefive T5", "Onefive");
			manufacture.put("Onefive T3", "Onefive");
			manufacture.put("OPPO A37m", "OPPO");
			manufacture.put("OPPO A59m", "OPPO");
			manufacture.put("OPPO R9m", "OPPO");
			manufacture.put("OPPO A59s", "OPPO");
			manufacture.put("OPPO A57", "OPPO");
			manufacture.put("OPPO R9s", "OPPO");
			manufacture.put("OPPO R9s Plus", "OPPO");
			manufacture.put("OPPO R9sk", "OPPO");
			manufacture.put("OPPO R11", "OPPO");
			manufacture.put("OPPO R11 Plus", "OPPO");
			manufacture.put("OPPO R11 Plusk", "OPPO");
			manufacture.put("OPPO A77","OPPO");
			// "m3" and "M5s" are separate keys because the HashMap compares strings exactly.
			manufacture.put("m3", "meizu");
			manufacture.put("M688U", "meizu");
			manufacture.put("M685U", "meizu");
			manufacture.put("M621Q", "meizu");
			manufacture.put("M611A", "meizu");
			manufacture.put("M612Q", "meizu");
			manufacture.put("M5s", "meizu");
			manufacture.put("M5", "meizu");
			manufacture.put("M5 Note", "meizu");
			manufacture.put("M741A", "meizu");
			manufacture.put("M2 E", "meizu");
			manufacture.put("PRO 7-S","meizu");
			manufacture.put("M792Q-L","meizu");
			manufacture.put("PRO 7-H","meizu");
			manufacture.put("M792Q","meizu");
			manufacture.put("PRO 7 Plus","meizu");
			manufacture.put("M793Q","meizu");
			manufacture.put("E266W", "PHILIPS");
			manufacture.put("OYSIN X5", "OYSIN");
			manufacture.put("MX6", "OYSIN");
			// Very short keys such as "P7", "V6", "R6", "C1" or "S9" match any device whose model
			// string is exactly that, whatever brand built it.
			manufacture.put("P7", "OYSIN");
			manufacture.put("OYSIN X8", "OYSIN");
			manufacture.put("SINTAVE S1000 PLUS", "SINTAVE");
			manufacture.put("SINTAVE S1000", "SINTAVE");
			manufacture.put("BenWee V9", "BenWee");
			manufacture.put("V6", "BenWee");
			manufacture.put("BenWee_L5", "BenWee");
			manufacture.put("BenWee L5", "BenWee");
			manufacture.put("Changhong W01", "CHANGHONG");
			manufacture.put("E9003", "INTKI");
			manufacture.put("E9000", "INTKI");
			manufacture.put("1501-A02", "QIKU");
			manufacture.put("SP9830A", "Spreadtrum");
			manufacture.put("R6", "KONKA");
			manufacture.put("KONKA S3", "KONKA");
			manufacture.put("SOP-W1", "SOP");
			manufacture.put("SOP-W2", "SOP");
			manufacture.put("V5512M", "UNNO");
			manufacture.put("E5020M", "UNNO");
			manufacture.put("UNNOE3+", "UNNO");
			manufacture.put("UNNO E5", "UNNO");
			manufacture.put("UNNO F3", "UNNO");
			manufacture.put("Best sonny LT581", "BestSonny");
			manufacture.put("Best sonny LT580", "BestSonny");
			manufacture.put("Best sonny LT680", "BestSonny");
			manufacture.put("Best sonny LT681", "BestSonny");
			manufacture.put("Best sonny LT587", "BestSonny");
			manufacture.put("D5277CT", "ORANGE");
			manufacture.put("D5377CT", "ORANGE");
			manufacture.put("D5287CT", "ORANGE");
			manufacture.put("GO 55307", "ORANGE");
			manufacture.put("EAMEY-L9", "EAMEY");
			manufacture.put("EAMEY-M9", "EAMEY");
			manufacture.put("Hisense F22", "Hisense");
			manufacture.put("Hisense E76mini", "Hisense");
			manufacture.put("Hisense A2", "Hisense");
			manufacture.put("Hisense F23", "Hisense");
			manufacture.put("Hisense E77", "Hisense");
			manufacture.put("bee E7S", "Bee");
			manufacture.put("bee X9", "Bee");
			manufacture.put("OD105", "ChuiZi");
			manufacture.put("PROTRULY D7", "PROTRULY");
			manufacture.put("PROTRULY D8", "PROTRULY");
			manufacture.put("Haipainoble S18","Haipainoble");
			manufacture.put("Haipainoble S9","Haipainoble");
			manufacture.put("NOAIN X13L","NOAIN");
			manufacture.put("NOAIN X15L","NOAIN");
			manufacture.put("NOAIN K11 Plus","NOAIN");
			manufacture.put("NOAIN X11","NOAIN");
			manufacture.put("A-10","mfox");
			manufacture.put("XT1710-08","moto");
			manufacture.put("S156","ZTETech");
			manufacture.put("NX607J","nubia");
		}
	}

	/**
	 * Converts bytes to lowercase two-digit hex, with startPos and endPos both inclusive. Adding
	 * 256 to the unsigned byte always gives a three-digit hex number starting with 1, and dropping
	 * that first digit keeps the leading zero. For example, 0x0A gives 266, which is "10a" and
	 * becomes "0a"; -1 gives 511, which is "1ff" and becomes "ff".
	 */
	private static String toHex(byte[] baData, int startPos, int endPos) {
		StringBuffer hashStrTmp = new StringBuffer();
		// Because the end index is inclusive, callers pass length - 1 to cover the whole array.
		int baLen = endPos;
		for (int i = startPos; i <= baLen; i++)
			hashStrTmp.append(Integer.toHexString(256 + (baData[i] & 255))
					.substring(1));
		return hashStrTmp.toString();
	}

	/**
	 * Implemented by the per-manufacturer readers. read2 fills the passed DeviceInfo in place, and
	 * fillDeviceInfo then adjusts the IMSI fields, network type and time on that same object.
	 */
	public interface Reader {
		void read2(Context context, DeviceInfo deviceinfo);
	}
	/**
	 * Order matters here. The package and signature fields come first, initModelMap must run
	 * before getReader, and the IMSI, network and time fields are set only after the reader has
	 * filled the record. The whole post-read block depends on a reader being available.
	 */
	public static void fillDeviceInfo(Context context, DeviceInfo deviceType) {
		SdkConfig.deviceInfo.AppPackage = context.getPackageName();
		// A null hash leaves AppKey unset instead of stopping the fill. It comes from a null
		// package name or any failure inside getSignatureHash.
		byte[] hash = getSignatureHash(context, SdkConfig.deviceInfo.AppPackage);
		if (hash != null) {
			// A 20-byte SHA-1 digest becomes a 40-character lowercase hex string.
			SdkConfig.deviceInfo.AppKey = toHex(hash, 0, hash.length - 1);
		}

		// Must run before getReader, which reads the manufacture map without checking it for null.
		ManufacturerTable.initModelMap();
		Reader reader = getReader(context);

		if(reader != null) {
			reader.read2(context, deviceType);
			// An IMSI that is empty or only whitespace, such as "  ", is stored as null. Only a
			// non-blank first IMSI starts a SignalThread.
			if(deviceType.IMSI1 == null || (deviceType.IMSI1 != null && deviceType.IMSI1.trim().length() == 0)) {
				deviceType.IMSI1 = null;
			} else {
				SignalThread thread = new SignalThread(context);
				thread.start();
			}
			// The second IMSI follows the same blank-to-null rule but starts no thread.
			if(deviceType.IMSI2 == null || (deviceType.IMSI2 != null && deviceType.IMSI2.trim().length() == 0)) {
				deviceType.IMSI2 = null;
			}
			// Without ACCESS_NETWORK_STATE the network checks are skipped, and AccType keeps
			// whatever value the reader left in it.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
				// Gives "WiFi" when connected over Wi-Fi, "Mobile" for any other connection, and
				// "Disconnected" otherwise.
				deviceType.AccType = RegisterUtils.isNetworkConnected(context)?(RegisterUtils.isWifiConnected(context)?"WiFi":"Mobile"):"Disconnected";
			}
			// The timestamp is taken after the reader and network checks finish, so it marks the
			// end of the fill.
			deviceType.Time = RegisterUtils.getCurrentTime();
		}else {
			Logger2.logError("DeviceManager", "manuf==null,model=" + Build.MODEL);
		}
	}
	/**
	 * Returns the SHA-1 digest of the package's first signing certificate, or null when the
	 * package name is null or any step fails.
	 */
	private static byte[] getSignatureHash(Context context, String packageName) {
		if (packageName == null) {
			return null;
		}

		try {
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);

			// Only the first signer is hashed; a package with several signers yields the hash of
			// index 0.
			Signature packageSign = pkgInfo.signatures[0];
			Logger2.logDebug("DeviceManager", "CallerPackageSign = " + pkgInfo.signatures[0]);

			byte[] signatureBytes = packageSign.toByteArray();

			// retry obtaining the digest up to ten times
			MessageDigest md = null;
			// MessageDigest.getInstance is tried up to ten times, and the loop stops at the first
			// success.
			int cnt = 10;
			for (int i = 0; i < cnt; ++i) {
				try {
					// "SHA" is the standard Java algorithm name for SHA-1, which gives a 20-byte
					// digest.
					md = MessageDigest.getInstance("SHA");
					break;
				} catch (Exception e) {
					Logger2.logError("DeviceManager", "getCallerPackageSignHash->"
							+ e.getMessage());
				}
			}
			// If all ten attempts fail, md stays null and the digest call below throws. The outer
			// catch then logs the error and the method returns null.
			if (md == null) {
				Logger2.logError("DeviceManager",
						"getCallerPackageSignHash->Hash can not be computed");
			}

			byte[] hash = md.digest(signatureBytes);
			return hash;
		} catch (Exception e) {
			Logger2.logError("DeviceManager",
					"getCallerPackageSignHash Exception:" + e.getMessage());
			return null;
		}
	}
	/**
	 * Chooses the Reader once from the manufacturer key of Build.MODEL and caches it in the static
	 * field. The if-else chain compares exact, case-sensitive key strings; the reader class names
	 * do not always match the key.
	 */
	private static Reader getReader(Context context) {
		if(reader != null) {
			return reader;
		}
		// Logs through SdkConfig.appContext rather than the context argument, so that field must
		// already be set on the first call.
		Logger2.recordEvent(SdkConfig.appContext, "model is " + Build.MODEL);
		// For example, a device reporting "MI 6" maps to "Xiaomi" and gets an
		// XiaomiDeviceInfoReader, while "Mi 6" finds no entry.
		String manuf = manufacture.get(Build.MODEL);

		if(manuf == null) {
			Logger2.logError("DeviceManager", "getReader error!! manufacture==null! model=" + Build.MODEL);
			// An unlisted model is not an error for the caller: it gets the generic base reader,
			// and the fill continues.
			reader = new DeviceInfoReaderBase();
		}else {
			// Some keys use readers named after another brand. For example, "SINTAVE" uses
			// OysinInfoReader, "SOP" uses KonkaInfoReader and "YuLong" uses
			// DeviceInfoReaderTelephony.
			if(manuf.equals("LETV"))
				reader = new LetvReader();
			else if(manuf.equals("HUAWEI"))
				reader = new HuaweiReader();
			else if(manuf.equals("BROR"))
				reader = new BrorReader();
			else if(manuf.equals("Xiaomi"))
				reader = new XiaomiDeviceInfoReader();
			else if(manuf.equals("Onefive"))
				reader = new OnefiveDeviceReader();
			else if(manuf.equals("OYSIN"))
				reader = new OysinReader();
			else if(manuf.equals("meizu"))
				reader = new MeizuReader();
			else if(manuf.equals("BenWee"))
				reader = new DeviceInfoReaderBenWee();
			else if(manuf.equals("INTKI"))
				reader = new IntkiReader();
			else if(manuf.equals("QIKU"))
				reader = new QikuReader();
			else if(manuf.equals("EAMEY"))
				reader = new EameyReader();
			else if(manuf.equals("ORANGE"))
				reader = new OrangeReader();
			else if(manuf.equals("K-Touch"))
				reader = new KTouchReader();
			else if(manuf.equals("Shown"))
				reader = new ShownReader();
			else if(manuf.equals("YuLong"))
				reader = new DeviceInfoReaderTelephony();
			else if(manuf.equals("Hisense"))
				reader = new HisenseReader();
			else if(manuf.equals("ZTE"))
				reader = new DeviceInfoReaderZTE();
			else if(manuf.equals("kingsun"))
				reader = new KingsunDeviceInfoReader();
			else if(manuf.equals("KONKA"))
				reader = new KonkaReader();
			else if(manuf.equals("lephone"))
				reader = new ModelDeviceInfoReader();
			else if(manuf.equals("SINTAVE"))
				reader = new OysinInfoReader();
			else if(manuf.equals("TCL"))
				reader = new TclInfoReader();
			else if(manuf.equals("PPTV"))
				reader = new PptvInfoReader();
			else if(manuf.equals("BestSonny"))
				reader = new DeviceInfoReaderBestSonny();
			else if(manuf.equals("UNNO"))
				reader = new UnnoReader();
			else if(manuf.equals("SOP"))
				reader = new KonkaInfoReader();
			else if(manuf.equals("OPPO"))
				reader = new OppoDeviceInfoReader();
			else if(manuf.equals("PHICOMM"))
				reader = new PhicommInfoReader();
			else if(manuf.equals("Spreadtrum"))
				reader = new SpreadtrumInfoReader();
			else if(manuf.equals("BBK") || manuf.equals("vivo"))
				reader = new VivoReader();
			else if(manuf.equals("CHANGHONG"))
				reader = new DeviceInfoReaderChanghong();
			else if(manuf.equals("PHILIPS"))
				reader = new PhilipsInfoReader();
			else if(manuf.equals("Bee"))
				reader = new DeviceInfoReaderBee();
			else if(manuf.equals("ChuiZi"))
				reader = new DeviceInfoReaderChuiZi();
			else if (manuf.equals("PROTRULY")) {
				reader = new ProtrulyReader();
			} else if (manuf.equals("Haipainoble")) {
				reader = new HaipainobleReader();
			} else if (manuf.equals("NOAIN")) {
				reader = new NoainReader();
			} else if (manuf.equals("mfox")) {
				reader = new MfoxReader();
			}else if (manuf.equals("gionee")) {
				reader = new GioneeReader();
			}else if (manuf.equals("Xiaolajiao")) {
				reader = new AndroidDeviceInfoReader();
			}else if (manuf.equals("moto")) {
				reader = new MotoReader();
			}else if (manuf.equals("ZTETech")) {
				reader = new ZteDeviceInfoReader();
			}else if(manuf.equals("nubia")) {
				reader = new DeviceInfoReaderNubia();
			}else {
				// A manufacturer value that is in the table but not tested above also falls back
				// to the base reader.
				reader = new DeviceInfoReaderBase();
			}
		}

		return reader;
	}
	/**
	 * Registers one periodic job that runs RegisterJobService whenever any network is available,
	 * with a period of min minutes subject to the platform's minimum.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private static void scheduleJob(long min) {
		// The job id is fixed at 1, so each schedule call replaces this app's pending job with
		// that id instead of adding another.
		JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(SdkConfig.appContext,
				RegisterJobService.class));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android N the platform enforces a minimum period, and a shorter request is
			// raised to it. With min = 10 the request is 600000 ms, so a 900000 ms minimum would
			// be used instead.
			long minPeriodMill = JobInfo.getMinPeriodMillis();
			Logger2.logDebug("DeviceManager", "minPeriodMills:" + minPeriodMill);
			builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
					.setPeriodic(60 * min * 1000 < minPeriodMill ? minPeriodMill : 60 * min * 1000);
		} else {
			// Before Android N the period is passed through as requested: 60 * min * 1000 ms.
			builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
					.setPeriodic(60 * min * 1000);
		}
		Logger2.logDebug("DeviceManager", "Scheduling job");
		// Uses SdkConfig.appContext, which must already hold a context when this runs.
		JobScheduler tm = (JobScheduler) SdkConfig.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		tm.schedule(builder.build());
	}
}
