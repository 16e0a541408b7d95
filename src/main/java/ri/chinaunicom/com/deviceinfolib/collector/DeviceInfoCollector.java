package ri.chinaunicom.com.deviceinfolib.collector;

import android.content.Context;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.reader.ManufacturerTable;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterPoster;
import ri.chinaunicom.com.deviceinfolib.util.SdkConfig;

/**
 * Background registration: posts the device information to the register server. Started after
 * the first fill and on each run of the periodic job; in a fresh process it fills the information
 * first.
 */
public class DeviceInfoCollector extends Thread {

    private final Context context;

    public DeviceInfoCollector(Context context) {
        super("DeviceInfoCollector");
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        if (SdkConfig.appContext == null) {
            SdkConfig.appContext = context;
        }
        try {
            if (SdkConfig.deviceInfo == null) {
                SdkConfig.deviceInfo = new DeviceInfo();
                ManufacturerTable.fillDeviceInfo(context, SdkConfig.deviceInfo);
            }
            boolean posted = new RegisterPoster().postRegister(SdkConfig.deviceInfo.getJsonString());
            Logger2.logDebug("DeviceInfoCollector", "register posted: " + posted);
        } catch (Exception e) {
            // As in DeviceInfo.getCurDeviceInfo, a failing reader is only logged.
            Logger2.logError("DeviceInfoCollector", "collect failed: " + e.getMessage());
        }
    }
}
