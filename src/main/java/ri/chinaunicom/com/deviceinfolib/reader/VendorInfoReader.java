package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

/**
 * Reader shared by the makers that need no model-specific properties: the Build fields, the maker
 * from the model table and both SIM slots.
 */
abstract class VendorInfoReader extends DeviceInfoReaderBase {

	@Override
	public void read2(Context context, DeviceInfo info) {
		info.Model = Build.MODEL;
		info.Manuf = ManufacturerTable.manufacture.get(info.Model);
		info.OS = "Android";
		info.OSVersion = Build.VERSION.RELEASE;
		info.SWVersion = Build.DISPLAY;
		info.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version", null);
		collectSimInfoSafe(context, info);
	}
}
