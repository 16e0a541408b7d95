/*
 * For its single known model, fills DeviceInfo with OS, hardware and software versions from system
 * properties and collects SIM data through collectSimInfoSafe; any other model gets only the
 * common build fields plus a recorded event.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class DeviceInfoReaderChanghong extends DeviceInfoReaderBase
{
@Override
public void read2(Context context, DeviceInfo info) {
    info.Model = android.os.Build.MODEL;
    info.Manuf = ManufacturerTable.manufacture.get(info.Model);
    info.OS = "Android";
    info.OSVersion = android.os.Build.VERSION.RELEASE;

    if (info.Model.equals("Changhong W01")) {
        info.HWVersion  = RegisterUtils.getSystemProperty("ro.denqin.hardware.version", null);
        info.SWVersion  = RegisterUtils.getSystemProperty("ro.denqin.version", null);
        // The property defaults to null, so a missing property clears the release version set
        // above.
        info.OSVersion  = RegisterUtils.getSystemProperty("ro.yunos.version", null);
        info.OS = RegisterUtils.getSystemProperty("ro.yunos.name", "YunOS");
        collectSimInfoSafe(context, info);
    } else {
        Logger2.recordEvent(context, "DeviceInfoReaderCHANGHONG unknow model:" + info.Model);
    }
}

}
