/*
 * Reflection helpers that call TelephonyManager and SubscriptionManager methods by name. They cope
 * with platform builds whose methods take either an int or a long subscription id, or return int[]
 * or long[] ids. invokeTelephonyMethod delegates to invokeTelephonyMethodWithFallback. getSubIds
 * wraps querySubIds, logs the failures it catches, and turns them into null.
 */
package ri.chinaunicom.com.deviceinfolib.reader;

import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyReflector {
	
	/**
	 * Passes the same name as both primary and fallback, so the int overload is tried first and
	 * then the long overload of that one method.
	 */
	public static Object invokeTelephonyMethod(TelephonyManager tm,String methodName,int subId) throws ClassNotFoundException,
			IllegalAccessException, InvocationTargetException {
		return invokeTelephonyMethodWithFallback(tm, methodName, methodName, subId);
	}
	
	public static Object invokeTelephonyMethodWithFallback(TelephonyManager tm, String methodName, String fallbackMethodName,
			int subId) throws ClassNotFoundException, IllegalAccessException,
			InvocationTargetException {
		Class<?> opClass;
		Object result = null;

		opClass = Class.forName("android.telephony.TelephonyManager");
		Method m = null;
		try {
			// getDeclaredMethod only matches methods declared on TelephonyManager itself, not
			// inherited ones. Exceptions thrown by the invoked method propagate as
			// InvocationTargetException.
			m = opClass.getDeclaredMethod(methodName, int.class);
			result = m.invoke(tm,subId);
		} catch (NoSuchMethodException e) {
			// fall back to fallbackMethodName taking a long id
			try {
				m = opClass.getDeclaredMethod(fallbackMethodName, long.class);
				result = m.invoke(tm,(long)subId);
			} catch (NoSuchMethodException e1) {
				// When neither overload exists, the stack trace is printed and null is returned
				// instead of throwing.
				e1.printStackTrace();
			}
		}	
		return result;
	}
	
	/**
	 * Returns null when the reflective call fails, and also in every case where querySubIds yields
	 * null.
	 */
	public static int[] getSubIds(int slot) {
		try {
			return querySubIds(slot);
		} catch (InvocationTargetException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		}
		return null;
	}

	private static int[] querySubIds(int slot) throws IllegalAccessException, InvocationTargetException {
		final String SUBSCRIPTION_MANAGER_CLASS = "android.telephony.SubscriptionManager";
		final String GET_SUBID_METHOD = "getSubId";
		Method m = null;
		try
		{
			Class<?>  cls = Class.forName(SUBSCRIPTION_MANAGER_CLASS);
			m = cls.getDeclaredMethod(GET_SUBID_METHOD, int.class);
		} catch (ClassNotFoundException e)      {
		    e.printStackTrace();
		} catch (IllegalArgumentException e)        {
		    e.printStackTrace();
		} catch (NoSuchMethodException e)       {
		    e.printStackTrace();
		}
		if (m != null) {
			int[] result = null;
			try {
				// getSubId is static, so the receiver is null.
				long[] ret = (long[]) m.invoke(null, slot);
				
				if(ret != null && ret.length > 0) {
					result = new int[ret.length];
					// The narrowing cast keeps the low 32 bits, so 4294967297L would become 1. An
					// empty array leaves result null.
					for (int i = 0; i < ret.length; i++)
						result[i] = (int) ret[i];
				}
				
			} catch (ClassCastException castException) {
				// newer platforms return int[] instead of long[]
		        result = (int[]) m.invoke(null, slot);
		        if (result != null && result.length == 0)
		        	result = null;
		    }
			if(result!=null){
				// result[0] is safe here only because a non-null result from either path has
				// at least one element.
				Log.i("Platform", "[getSubId] sub[0] is "+result[0]);
			}else{
				Log.i("Platform", "[getSubId] result is "+result);
			}
			return result;
		} else {
		    return null;
		}
	}
	
}
