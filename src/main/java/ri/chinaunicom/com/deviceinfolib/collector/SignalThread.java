/*
 * A one-shot background thread that takes a single signal-strength reading. run prepares a Looper,
 * registers a PhoneStateListener for signal strengths and loops. The first callback turns the
 * reading into a "<n>dBm" string based on the current network type and stores it in
 * SdkConfig.deviceInfo.SignalSub1. It then unregisters the listener and quits the looper, which
 * ends the thread. SdkConfig.appContext and SdkConfig.deviceInfo must be set before start, because
 * both run and the listener read them.
 */
package ri.chinaunicom.com.deviceinfolib.collector;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.SdkConfig;

public class SignalThread extends Thread {
    /**
     * Created inside run, so it is null until the thread has started. The listener uses it only to
     * reach and quit this thread's looper.
     */
    public Handler handler;
    private android.content.Context context = null;
    SignalListener listener = null;
    public SignalThread(android.content.Context c) {
        super();
        this.context = c;
    }
    /**
     * Maps the TelephonyManager network type codes 0 to 15 to names, and any other code to
     * "NO_DEFINED". The result is therefore a non-empty string in every case.
     */
    private String getNetworkTypeName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "GPRS";
            case 2:
                return "EDGE";
            case 3:
                return "UMTS";
            case 4:
                return "CDMA";
            case 5:
                return "EVDO_0";
            case 6:
                return "EVDO_A";
            case 7:
                return "1xRTT";
            case 8:
                return "HSDPA";
            case 9:
                return "HSUPA";
            case 10:
                return "HSPA";
            case 11:
                return "IDEN";
            case 12:
                return "EVDO_B";
            case 13:
                return "LTE";
            case 14:
                return "EHRPD";
            case 15:
                return "HSPAP";
        }
        return "NO_DEFINED";
    }
    @Override
    public void run() {
        Logger2.logDebug("SignalSlotFirstThread","thread run!");
        // Must come before the Handler and the listener are created. Both bind to this thread's
        // Looper, so the signal callbacks are delivered on this thread.
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        TelephonyManager telManager = (TelephonyManager) SdkConfig.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new SignalListener();
        telManager.listen(listener, SignalListener.LISTEN_SIGNAL_STRENGTHS);
        Logger2.logDebug("SignalSlotFirstThread","LISTEN_SIGNAL_STRENGTHS added");
        // Blocks until the listener calls quit after its first reading. Without that quit, the
        // thread would never end and the log after this line would never run.
        Looper.loop();
        Logger2.logDebug("SignalSlotFirstThread","Looper.loop!");
    }
    private class SignalListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            String sRAT = getNetworkTypeName(SdkConfig.appContext);
            String signalStr = "";
            if(sRAT!=null&& !sRAT.isEmpty()){
                Logger2.logDebug("SignalSlotFirstThread","onSignalStrengthsChanged rat:"+sRAT);
                if(sRAT.equalsIgnoreCase("HSDPA")||sRAT.equalsIgnoreCase("UMTS")||sRAT.equalsIgnoreCase("HSUPA")){
                    // Converts a GSM/UMTS signal level to dBm as 2 × level − 113. For example,
                    // level 20 gives 2 × 20 − 113 = −73, stored as "-73dBm".
                    signalStr = (signalStrength.getGsmSignalStrength()*2-113)+"dBm";
                }else if(sRAT.equalsIgnoreCase("EVDO_0")||sRAT.equalsIgnoreCase("EVDO_A")){
                    signalStr = signalStrength.getEvdoDbm()+"dBm";
                }else if(sRAT.equalsIgnoreCase("LTE")){
                    // getAllCellInfo needs API 17. The dBm of the first CellInfoLte in the list is
                    // used. If the list is null, empty or has no LTE entry, signalStr stays "".
                    // Below API 17, the GSM formula is used instead.
                    if(Build.VERSION.SDK_INT>=17){
                        TelephonyManager telM = (TelephonyManager)SdkConfig.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                        List<CellInfo> cellInfoList = telM.getAllCellInfo();
                        if(cellInfoList!=null){
                            Logger2.logDebug("SignalSlotFirstThread","cellInfoList size:"+cellInfoList.size());
                            if(cellInfoList.size()!=0){
                                for(CellInfo cellInfo:cellInfoList){
                                    if(cellInfo instanceof CellInfoLte){
                                        // the first LTE value is reported
                                        signalStr = ((CellInfoLte)cellInfo).getCellSignalStrength().getDbm()+"dBm";
                                        break;
                                    }
                                }
                            }

                        }
                    }else{
                        signalStr = "" + (signalStrength.getGsmSignalStrength()*2-113) +"dBm";
                    }
                }else{
                    // Every other type, "NO_DEFINED" included, falls back to the GSM formula.
                    signalStr = (signalStrength.getGsmSignalStrength()*2-113) +"dBm";
                }
            }else{
                signalStr = "" + (signalStrength.getGsmSignalStrength()*2-113) +"dBm";
                Logger2.logDebug("SignalSlotFirstThread","onSignalStrengthsChanged  RAT null, signalStrength:"+signalStr);
                return;
            }
            Logger2.logDebug("SignalSlotFirstThread","onSignalStrengthsChanged RAT: "+sRAT+", signalStrength:"+signalStr);
            // An empty reading, as on the LTE path when no LTE cell info is available, leaves any earlier
            // SignalSub1 value in place.
            if(!signalStr.isEmpty()){
                SdkConfig.deviceInfo.SignalSub1 = signalStr;
            }
            // Unregistering and then quitting the looper on the first callback limits the thread
            // to one reading. It also lets run return and the thread end.
            if(listener!=null){
                TelephonyManager tm = (TelephonyManager) SdkConfig.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(listener, PhoneStateListener.LISTEN_NONE);
            }
            handler.getLooper().quit();
        }

        }
}
