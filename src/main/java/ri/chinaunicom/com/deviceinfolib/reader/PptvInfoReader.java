/*
 * Fills a DeviceInfo for three models, taking version fields from different system properties or
 * Build values per model, then collects SIM details. PP5200 and PP5600 use readDualSimInfo. That
 * method gets each slot's IMEI from a MediaTek extended telephony service via readImei and
 * subscriber values through TelephonyReflector. Cell id and LAC come from stored preferences
 * rather than a live query. Values sit in separate try blocks (cell id and LAC share one), so a
 * failed call leaves its field unchanged while the rest are still read.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;

public class PptvInfoReader extends DeviceInfoReaderBase {
    @Override
    public void read2(Context ctx, DeviceInfo info) {
        // setup SystemProperty
        info.Model = Build.MODEL;
        info.Manuf = ManufacturerTable.manufacture.get(info.Model);
        info.OS = "Android";
        info.OSVersion = Build.VERSION.RELEASE;

        // KING 7S trims the hardware property and uses collectSimInfoSafe instead of the dual-SIM
        // reader below.
        if (info.Model.equals("KING 7S")) {
            info.SWVersion = Build.DISPLAY;
            info.HWVersion = RegisterUtils.getSystemProperty("ro.cust.hwversion", null).trim();
            collectSimInfoSafe(ctx, info);
        } else if (info.Model.equals("PP5200")) {
            info.SWVersion = RegisterUtils.getSystemProperty("ro.build.custom.display.id", null);
            info.HWVersion = RegisterUtils.getSystemProperty("ro.product.hardware.version", null);
            readDualSimInfo(ctx, info);
        } else if (info.Model.equals("PP5600")) {
            info.SWVersion = RegisterUtils.getSystemProperty("ro.pptv.version", null);
            info.HWVersion = Build.HARDWARE;
            readDualSimInfo(ctx, info);
        } else {
            // Unknown models are recorded as an event through the context rather than logged as an
            // error, and keep only the defaults.
            Logger2.recordEvent(ctx, "DeviceInfoReaderPPTV unknow model:" + info.Model);
        }
    }

    /**
     * Reaches the "phoneEx" service: ServiceManager.getService returns its binder,
     * ITelephonyEx.Stub.asInterface wraps it, and getSvlteImei is called for the given slot. The
     * static methods are invoked with a Class object as receiver, which reflection ignores. Any
     * failure, such as these classes not existing on the device, is printed and null is returned.
     */
    public static String readImei(final Context context, final int slotId) {
        String imei = null;
        try {
            Class stub = Class.forName("com.mediatek.internal.telephony.ITelephonyEx$Stub");
            Method asInterface = stub.getDeclaredMethod("asInterface", IBinder.class);
            Class telephonyExClass = Class.forName("com.mediatek.internal.telephony.ITelephonyEx");
            Method getSvlteImei = telephonyExClass.getDeclaredMethod("getSvlteImei", int.class);
            Class serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            Object iBinder = getService.invoke(serviceManager, "phoneEx");
            Object iTelephonyEx = asInterface.invoke(stub, (IBinder) iBinder);
            imei = (String) getSvlteImei.invoke(iTelephonyEx, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * The parameter named Context hides the type, so Context.TELEPHONY_SERVICE is a static field
     * read through the instance and has the same value.
     */
    public void readDualSimInfo(Context Context, DeviceInfo info) {
        TelephonyManager tm = (TelephonyManager) Context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            info.IMEI1 = readImei(Context, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first subscription id for the slot is used, and a negative one skips all
        // subscriber reads; the IMEI above is read regardless.
        int[] subIds = TelephonyReflector.getSubIds(0);
        if (subIds != null && subIds[0] >= 0) {
            try {
                info.IMSI1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSubscriberId", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (info.IMSI1 != null && info.IMSI1.length() > 0) {
                try {
                    info.ICCID1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSimSerialNumber", subIds[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    info.MSISDN1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getLine1NumberForSubscriber", subIds[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Passes getNetworkOperator to TelephonyReflector as the fallback name
                    // alongside the subscription-scoped method.
                    info.MNC1 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // There is no voice-type retry here; the Integer result goes straight to
                    // networkTypeName together with the operator read above.
                    info.NCLS1 = networkTypeName((Integer) TelephonyReflector.invokeTelephonyMethod(tm, "getNetworkType", subIds[0]), info.MNC1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Preference keys are zero-based, so slot 0's values stored under "CellID0"
                    // and "LAC0" fill CellID1 and LAC1.
                    info.CellID1 = RegisterUtils.getPreference(Context, "CellID0", null);
                    info.LAC1 = RegisterUtils.getPreference(Context, "LAC0", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Slot 1 repeats the sequence, fetching its subscription ids before the IMEI; the keys
        // "CellID1" and "LAC1" fill CellID2 and LAC2.
        subIds = TelephonyReflector.getSubIds(1);
        try {
            info.IMEI2 = readImei(Context, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (subIds != null && subIds[0] >= 0) {
            try {
                info.IMSI2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSubscriberId", subIds[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (info.IMSI2 != null && info.IMSI2.length() > 0) {
                try {
                    info.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSimSerialNumber", subIds[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    info.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getLine1NumberForSubscriber", subIds[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    info.MNC2 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", subIds[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    info.NCLS2 = networkTypeName((Integer) TelephonyReflector.invokeTelephonyMethod(tm, "getNetworkType", subIds[0]), info.MNC2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    info.CellID2 = RegisterUtils.getPreference(Context, "CellID1", null);
                    info.LAC2 = RegisterUtils.getPreference(Context, "LAC1", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
