/*
 * Fills a DeviceInfo with Build-derived common fields and, for one recognized model, version
 * strings from system properties plus SIM data through the inherited collectSimInfoSafe; other
 * models only record an event.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class TclInfoReader extends DeviceInfoReaderBase {

	@Override
	public void read2(Context ctx, DeviceInfo devinfo) {
		devinfo.Model = Build.MODEL;
		devinfo.Manuf = ManufacturerTable.manufacture.get(devinfo.Model);
		devinfo.OS = "Android";
		devinfo.OSVersion = Build.VERSION.RELEASE;
		
		// Exact model match; only this branch fills HWVersion, SWVersion and the SIM fields.
		if(devinfo.Model.equals("TCL P561U")) {
			devinfo.HWVersion = RegisterUtils.getSystemProperty("ro.tcl.hardware.version", null);
			devinfo.SWVersion = RegisterUtils.getSystemProperty("ro.mtk.build.version", null);

			collectSimInfoSafe(ctx, devinfo);

		} else {
			Logger2.recordEvent(ctx, "DeviceInfoReaderTCL unknow model:"
					+ devinfo.Model);
		}
		
	}
}
