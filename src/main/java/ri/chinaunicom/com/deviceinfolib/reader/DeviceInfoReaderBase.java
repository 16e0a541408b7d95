/*
 * Fills a DeviceInfo with build, hardware and SIM details, mostly through reflective
 * TelephonyManager and SubscriptionManager calls made via TelephonyReflector. read2 sets the build
 * fields and then reads one SIM through public TelephonyManager methods, while collectSimInfo and
 * collectSimInfoSafe walk slot 0 then slot 1, turning each slot into a subscription id before
 * asking for IMSI, ICCID, number, operator and network class. In both two-slot methods the IMSI
 * acts as a gate: the remaining fields of a slot are read only when the IMSI is non-empty. Each
 * reflective read has its own try block, so one failure leaves that field unchanged and the rest
 * still run. networkTypeName turns the numeric type from resolveNetworkType or getNetworkType into
 * a family name, using the operator code to split UMTS-family types.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ri.chinaunicom.com.deviceinfolib.api.DeviceInfo;
import ri.chinaunicom.com.deviceinfolib.util.Logger2;
import ri.chinaunicom.com.deviceinfolib.util.RegisterUtils;
import ri.chinaunicom.com.deviceinfolib.util.ReflectUtils;
import ri.chinaunicom.com.deviceinfolib.util.SdkConfig;

/**
 * 设备信息读取基类，定义了默认实现的读取方法。
 * 
 */
public class DeviceInfoReaderBase implements ManufacturerTable.Reader {
	
	final int zeroValue = 0;
	final int oneValue = 1;
	/**
	 * Returns the data network type for the slot, or the voice network type when the data type is
	 * 0. Returns 0 when both are 0 or a reflective call throws. The voice network type is read
	 * only when the data network type is 0.
	 */
	public int resolveNetworkType(TelephonyManager tm, int slot) {
		// 第一步，先查默认网络类型；如果有则返回查得的网络类型
		try {
			int netType = (Integer)TelephonyReflector.invokeTelephonyMethod(tm, "getNetworkType", slot);
			if(netType != zeroValue) {
				return netType;
			}
			//如果getNetworkType返回NETWORK_TYPE_UNKNOWN，则试试看getVoiceNetworkType
			int voiceNetType = (Integer)TelephonyReflector.invokeTelephonyMethod(tm, "getVoiceNetworkType", slot);
			if(voiceNetType != 0 && netType == android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				return voiceNetType;
			}			
		} catch (ClassNotFoundException 
				| IllegalArgumentException
				| IllegalAccessException 
				| InvocationTargetException e) {
			// Listed exceptions are printed and fall through to the final return, so a failed
			// reflective call gives the same 0 as an unknown type.
			e.printStackTrace();
		} 
		
		return 0;
	}


	/**
	 * Maps a numeric network type to a family name, using the operator code only for UMTS-family
	 * types. Example: HSPA with operator "46000" gives "TD-SCDMA", HSPA with any other operator
	 * gives "WCDMA", and type 0 falls to default and gives null.
	 */
	String networkTypeName(int type, String networkOperator) {
		
		switch(type) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case 16:
			return "GSM";
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case 12/**  TelephonyManager.NETWORK_TYPE_EVDO_B **/:
		case 14/**  TelephonyManager.NETWORK_TYPE_EHRPD **/:
			return "CDMA";		
		case TelephonyManager.NETWORK_TYPE_LTE:
		case 19/** TelephonyManager.NETWORK_TYPE_LTE_CA **/:
			return "LTE";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			// equals is called on the literals, so a null operator does not throw and simply
			// yields "WCDMA".
			if("46000".equals(networkOperator) || "46002".equals(networkOperator) || "46007".equals(networkOperator)) {
				return "TD-SCDMA";
			}
			return "WCDMA";
		case 17:
			return "TD-SCDMA";
		default: 
			// Records an event with the app context and logs it with a tag. Callers then store
			// null as the network class.
			Logger2.recordEvent(SdkConfig.appContext, "unknown networktype " + type);
			Logger2.logError("DeviceInfoReaderBase", "unknown networktype " + type);
			return null;
		}
	}

	/**
	 * 返回读取到的ID，若获取失败则返回null。
	 */
	protected String readDeviceId(TelephonyManager tm,int slot,int otherSlot) {
		try {
			String deviceId = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getDeviceId", slot);
			if (deviceId != null) {
				// Only a 15-character id from the first slot is returned as is. Example: a
				// 14-character id from slot causes a second call on otherSlot, and that id is
				// returned unchecked, whatever its length or even null.
				if(deviceId.length() == 15){
					return deviceId;
				} else {
					deviceId = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getDeviceId", otherSlot);
					return deviceId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
 
	/**
	 * Build fields are set before fillSingleSimInfo, which has no try block, so they are already
	 * filled if a TelephonyManager call there throws to the caller.
	 */
	@Override
	public void read2(Context context, DeviceInfo result) {
		
		result.Model = android.os.Build.MODEL;
		result.Manuf = android.os.Build.MANUFACTURER;
		result.OS = "Android";
		result.OSVersion = android.os.Build.VERSION.RELEASE;
		result.SWVersion = android.os.Build.DISPLAY;
		result.HWVersion = RegisterUtils.getSystemProperty("ro.hardware.version", null);

		fillSingleSimInfo(context, result);
	}

	public void onSlotUpdate(DeviceInfo result, String key, int slot) {
		// Nothing to do in base implementation.
	}
	/**
	 * Looks up SubscriptionManager.getSubId(int) reflectively and returns its ids as int[], or
	 * null when the method is missing or gives null or an empty array.
	 */
	protected int[] getSubIds(int slot){
		int[] sub_ids = null;
		Method method=null;
		try {
			Class<?> subscriptionManagerClazz=Class.forName("android.telephony.SubscriptionManager");
			method = subscriptionManagerClazz.getDeclaredMethod("getSubId", int.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(null!=method){
			try {
				long[] getSubIdTemps=(long[])(method.invoke(null, slot));
				
				if(null!=getSubIdTemps&&getSubIdTemps.length>0){
					sub_ids=new int[getSubIdTemps.length];
					for (int i = 0; i < getSubIdTemps.length; i++) {
						// Narrowing from long keeps the low 32 bits of each id.
						sub_ids[i]=(int)getSubIdTemps[i];
					}
					
				} 
			} catch (ClassCastException|IllegalAccessException
			|IllegalArgumentException |InvocationTargetException e) {
				// 部分系统返回int[]而非long[]
				try {
					// A second call for platforms whose getSubId returns int[], which makes the
					// long[] cast above throw ClassCastException.
					sub_ids=(int[])(method.invoke(null, slot));
				} catch (IllegalAccessException|IllegalArgumentException |InvocationTargetException  e1) {
					e1.printStackTrace();
				}
			} 
			if(null!=sub_ids&&sub_ids.length>0){
				Log.e("DeviceInfoReaderBase", "[getSubId] sub[0] is "+sub_ids[0]);
			}else{
				// An empty array is turned into null so callers need only a null check.
				sub_ids=null;
				Log.e("DeviceInfoReaderBase", "[getSubId] result is "+sub_ids);
			}
			return sub_ids;
		}else{
			return null;
		}
	}
	/**
	 * Returns the first subscription id for the slot, or the default subscription id when getSubId
	 * gives null or an empty array.
	 */
	protected int getSubIdOrDefault(int slot){
		Class<?> subscriptionManagerClazz=ReflectUtils.findClass("android.telephony.SubscriptionManager");
		Method  getSubIdMethod=ReflectUtils.findMethod(subscriptionManagerClazz, "getSubId", int.class);
		// The result is cast straight to int[], with no long[] branch as in getSubIds.
		int[] sub_ids=(int[])ReflectUtils.invokeMethod(getSubIdMethod, null, slot);

		Method  getDefaultSubIdMethod=ReflectUtils.findMethod(subscriptionManagerClazz, "getDefaultSubId");
		int  defaultSubId=(int)ReflectUtils.invokeMethod(getDefaultSubIdMethod, null);

		return  (null!=sub_ids&&sub_ids.length>0)?sub_ids[0]:defaultSubId;
	}

	/**
	 * Returns the first subscription id for the slot, or -1 when getSubId gives null or an empty
	 * array.
	 */
	protected int getFirstSubId(int slot){
		Class<?> subscriptionManagerClazz=ReflectUtils.findClass("android.telephony.SubscriptionManager");
		Method  getSubIdMethod=ReflectUtils.findMethod(subscriptionManagerClazz, "getSubId", int.class);
		int[] sub_ids=(int[])ReflectUtils.invokeMethod(getSubIdMethod, null, slot);

		// The -1 sentinel fails the sub_ids[0] >= 0 test that the two-slot methods use to skip a
		// slot.
		return (null!=sub_ids&&sub_ids.length>0)?sub_ids[0]:-1;
	}
	
	/**
	 * Slot index 0 fills the fields ending in 1 and slot 1 the fields ending in 2; IMEI is asked
	 * for by slot index, the other SIM fields by subscription id.
	 */
	public void collectSimInfo(Context context, DeviceInfo result) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


		try {
			result.IMEI1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getDeviceId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int[] sub_ids=TelephonyReflector.getSubIds(0);
		// Only the first subscription id of the slot is used; a negative id skips every field of
		// the slot except the IMEI.
		if (null!=sub_ids&&sub_ids[0] >= 0){ 
			try {
				result.IMSI1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSubscriberId", sub_ids[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An IMSI that is null or empty means no readable SIM, so ICCID, number, operator,
			// network class and cell data keep whatever values result already held.
			if(result.IMSI1 != null && result.IMSI1.length() > 0) {
				try {
					result.ICCID1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSimSerialNumber", sub_ids[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result.MSISDN1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getLine1NumberForSubscriber", sub_ids[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//MNC修正 在sub_id非-1时 使用带subId的接口
				try {
					result.MNC1 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", sub_ids[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The operator code read just above is passed along so networkTypeName can
					// tell TD-SCDMA from WCDMA.
					int netType = resolveNetworkType(tm, sub_ids[0]);
					result.NCLS1 = networkTypeName(netType, result.MNC1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cell id and LAC come from stored preferences, not live queries; their keys are
				// zero-based, so slot 0 reads "CellID0" and "LAC0".
				result.CellID1 = RegisterUtils.getPreference(context, "CellID0", null);
				result.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);
				
			}
		}
		int[] sub_ids1=TelephonyReflector.getSubIds(1);
		try {
			result.IMEI2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getDeviceId", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null!=sub_ids1&&sub_ids1[0] >= 0){
			try {
				result.IMSI2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSubscriberId", sub_ids1[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result.IMSI2 != null && result.IMSI2.length() > 0) {
				try {
					result.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSimSerialNumber", sub_ids1[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getLine1NumberForSubscriber", sub_ids1[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result.MNC2 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", sub_ids1[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				try {
					int netType = resolveNetworkType(tm, sub_ids1[0]);
					result.NCLS2 = networkTypeName(netType,result.MNC2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				result.CellID2 = RegisterUtils.getPreference(context, "CellID1", null);
				result.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);
			}
		}
	}
	
	/**
	 * Reads only the default SIM through public TelephonyManager methods, with no try block, so
	 * any exception reaches the caller of read2.
	 */
	void fillSingleSimInfo(Context context, DeviceInfo result) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


			result.IMEI1 = tm.getDeviceId();
			result.IMSI1 = tm.getSubscriberId();
			if(result.IMSI1 != null && result.IMSI1.length() > 0) {
				result.ICCID1 = tm.getSimSerialNumber();
				result.MSISDN1 = tm.getLine1Number();
				// getSimOperator gives the operator code of the SIM, while the two-slot methods
				// ask for the network operator.
				result.MNC1 = tm.getSimOperator();
				result.NCLS1 = networkTypeName(tm.getNetworkType(), result.MNC1);
				// The cell location comes from the live getCellLocation call here instead of the
				// preference keys used by the two-slot methods.
				result.setCellLoc1(tm.getCellLocation());
			}

	}
	
	/**
	 * 安全获取设备信息 
	 */
	public void collectSimInfoSafe(Context context, DeviceInfo result) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);


		try {
			result.IMEI1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getDeviceId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int[] sub_ids=TelephonyReflector.getSubIds(0);
		if (null!=sub_ids&&sub_ids[0] >= 0){ 
			try {
				result.IMSI1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSubscriberId", sub_ids[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result.IMSI1 != null && result.IMSI1.length() > 0) {
				try {
					result.ICCID1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSimSerialNumber", sub_ids[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result.MSISDN1 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getLine1NumberForSubscriber", sub_ids[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//MNC修正 在sub_id非-1时 使用带subId的接口
				try {
					result.MNC1 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", sub_ids[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The raw getNetworkType result is used here with no voice network fallback,
					// so a type of 0 leads networkTypeName to log it and set a null network class.
					int netType = (int) TelephonyReflector.invokeTelephonyMethod(tm, "getNetworkType", sub_ids[0]);
					result.NCLS1 = networkTypeName(netType, result.MNC1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The preference reads are wrapped in a try block here, so an exception from
				// RegisterUtils.getPreference does not stop the reads for slot 1.
				try {
					result.CellID1 = RegisterUtils.getPreference(context, "CellID0", null);
					result.LAC1 = RegisterUtils.getPreference(context, "LAC0", null);
				} catch (Exception e){
					e.printStackTrace();
				}
				
			}
		}
		// Slot 1 follows the same steps as slot 0, filling the fields ending in 2 and reading the
		// preference keys "CellID1" and "LAC1".
		int[] sub_ids1=TelephonyReflector.getSubIds(1);
		try {
			result.IMEI2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getDeviceId", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null!=sub_ids1&&sub_ids1[0] >= 0){
			try {
				result.IMSI2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSubscriberId", sub_ids1[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result.IMSI2 != null && result.IMSI2.length() > 0) {
				try {
					result.ICCID2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getSimSerialNumber", sub_ids1[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result.MSISDN2 = (String) TelephonyReflector.invokeTelephonyMethod(tm, "getLine1NumberForSubscriber", sub_ids1[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					result.MNC2 = (String) TelephonyReflector.invokeTelephonyMethodWithFallback(tm, "getNetworkOperatorForSubscription", "getNetworkOperator", sub_ids1[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				try {
					int netType = (int) TelephonyReflector.invokeTelephonyMethod(tm, "getNetworkType", sub_ids1[0]);
					result.NCLS2 = networkTypeName(netType,result.MNC2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					result.CellID2 = RegisterUtils.getPreference(context, "CellID1", null);
					result.LAC2 = RegisterUtils.getPreference(context, "LAC1", null);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
