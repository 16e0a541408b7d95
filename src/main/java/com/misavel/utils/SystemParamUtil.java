/*
 * Reads device properties, probes remote files over HTTP, runs the recovery binary, copies files
 * and builds app and system version strings. The property getters share one reflected handle to
 * the hidden android.os.SystemProperties.get, cached in two static fields by getPropertyGetMethod
 * on first use. Each property getter returns null when the handle can't be found or the call
 * throws. Both HTTP helpers build a new DefaultHttpClient per call, send the request through
 * HttpInstrumentation.execute and shut the client's connection manager down in finally.
 */
package com.misavel.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.DefaultParam;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

@Instrumented
public class SystemParamUtil {
	/**
	 * Cached reflective handles. Both stay null if the lookup fails, and every property getter
	 * retries the lookup on its next call.
	 */
	private static Method propertyGet;
	private static Class propertyClass;

	/**
	 * Returns the parameter types of the first declared method with this name that takes exactly
	 * one argument. If no such overload exists, it returns the types of the last method with the
	 * name, or null when none has it. A null array then makes getMethod look up a no-argument
	 * method.
	 */
	public static Class[] getParamTypes(Class cls, String mName) {
		Class[] cs = null;
		Method[] ms = cls.getDeclaredMethods();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].getName().equals(mName)) {
				cs = ms[i].getParameterTypes();
				if (cs != null && cs.length == 1) {
					return cs;
				}
			}
		}
		return cs;
	}

	public static void getPropertyGetMethod() {
		Class[] paramTypes = null;
		try {
			// SystemProperties is not public API, so it is reached by name. A missing class or
			// method is printed and leaves the cached fields null.
			propertyClass = Class.forName("android.os.SystemProperties");
			paramTypes = getParamTypes(propertyClass, "get");
			propertyGet = propertyClass.getMethod("get", paramTypes);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static String getChipType() {
		String property = null;
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}
		try {
			if (propertyClass != null && propertyGet != null) {
				// get is static, so invoke ignores the receiver passed here; the single argument
				// is the property key.
				property = (String) propertyGet.invoke(propertyClass, "chip.type");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return property;
	}

	public static String getHardwareVersion() {
		String property = null;
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}
		try {
			if (propertyClass != null && propertyGet != null) {
				property = (String) propertyGet.invoke(propertyClass, "ro.build.id");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return property;
	}

	public static String getSerial() {
		String property = null;
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}
		try {
			if (propertyClass != null && propertyGet != null) {
				property = (String) propertyGet.invoke(propertyClass, "ro.serialno");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return property;
	}

	public static String getMac() {
		String property = null;
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}
		try {
			if (propertyClass != null && propertyGet != null) {
				property = (String) propertyGet.invoke(propertyClass, "ro.bootmac");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return property;
	}

	public static String getSystemVersion() {
		String property = null;
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}
		try {
			if (propertyClass != null && propertyGet != null) {
				property = (String) propertyGet.invoke(propertyClass,
						"ro.build.version.incremental");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return property;
	}
	
	/**
	 * Sends a full GET and returns the entity's Content-Length only for status 200; any other
	 * status or an exception leaves 0. HttpEntity reports a negative length when the server sends
	 * none, so a caller can receive -1 as well as 0.
	 */
	public static long getRemoteFileSize(String url){
		Timber.i("...getRemoteFileSize()..");
		long length = 0;
		HttpClient httpClient = new DefaultHttpClient(); 
		try {
			HttpGet request = new HttpGet(url); 
			// Only the connection timeout is set, 10000 ms; this code sets no read timeout.
			httpClient.getParams().setIntParameter("http.connection.timeout", 10000);
			HttpResponse httpResponse = HttpInstrumentation.execute(httpClient, request); 
			int stateCode = httpResponse.getStatusLine().getStatusCode(); 
			if (stateCode == 200) {
				HttpEntity httpEntity = httpResponse.getEntity(); 
				length = httpEntity.getContentLength();  
			} 
		} catch (Exception e) { 
			Timber.i("&&&&....getRemoteFileSize()..&&&&&&&&&&&&&&="+e.toString());
		} finally {
			// Shutting down the per-call client releases its connection whether or not the request
			// succeeded.
			httpClient.getConnectionManager().shutdown();
		}

		Timber.i("...getRemoteFileSize() size= "+length);

		return length;
	}
	
	/**
	 * Starts /system/bin/recovery with the write argument and returns at once. The process is
	 * neither waited on nor checked for its exit status, and a missing binary only prints a
	 * message.
	 */
	public static void recovery_write(){
		System.out.println("....setUpgradeFlag...");
		String command = null;
    	Runtime runtime = Runtime.getRuntime();
    	Process proc = null;
    	File recoveryFile = new File("/system/bin/recovery");
    	if (!recoveryFile.exists()) {
    		System.out.println("Not found file '" + recoveryFile.getAbsolutePath() + "'");
    		return ;
    	}
    	command = recoveryFile.getAbsolutePath() + " write";
    	System.out.println("===cmd=="+command);
    	try {
    		proc = runtime.exec(command);
    		System.out.println("...setUpgradeFlag..cmd="+command+"...runsum="+proc);
    	} catch (Exception ex) {
    		System.out.println(ex.toString());
    	}
    }
	
	/**
	 * Same pattern as recovery_write with the erase argument, except that the whole body sits
	 * inside the catch.
	 */
	public static void recovery_erase(){
		try {
			System.out.println(".....eraseFlag().....");
			String command = null;
			File recoveryFile = new File("/system/bin/recovery");
			if (!recoveryFile.exists()) {
				System.out.println("Not found file '" + recoveryFile.getAbsolutePath() + "'");
				return;
			}
			command = recoveryFile.getAbsolutePath() + " erase";
			System.out.println("...erase..cmd="+command);

			Process proc = Runtime.getRuntime().exec(command);
			System.out.println("...erase..cmd="+command+"...runsum="+proc);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}
    
	/**
	 * Runs the recovery binary with the reboot argument in the same start-and-return way; the
	 * command is built only from the fixed path.
	 */
	public static void reboot(Context context, int reboot_counter) {

		System.out.println("....reboot...");
		String command = null;
		Runtime runtime = Runtime.getRuntime();
		Process proc = null;

		File recoveryFile = new File("/system/bin/recovery");
		if (!recoveryFile.exists()) {
			System.out.println("Not found file '" + recoveryFile.getAbsolutePath() + "'");
			return;
		}
		command = recoveryFile.getAbsolutePath() + " reboot";
		System.out.println("===cmd==" + command);
		try {
			proc = runtime.exec(command);
			System.out.println("...setUpgradeFlag..cmd=" + command + "...runsum=" + proc);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	public static boolean isHttpFileExist(String myUrl) {
        Timber.i("httpFileIsExist url= " + myUrl);
        if (myUrl == null || myUrl.equals("") || !myUrl.startsWith("http://")) {
            return false;
        }

		boolean result = false;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setIntParameter("http.connection.timeout", 20000);
			HttpGet httpGet = new HttpGet(myUrl);
			HttpResponse response = HttpInstrumentation.execute(httpClient, httpGet);  
			int retCode = response.getStatusLine().getStatusCode();
			Timber.i("&&&&&& response-code="+retCode); 

			// Any status other than 200, including redirects, counts as not existing, as does an
			// exception such as a connect timeout after 20000 ms.
			if (retCode == 200) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Timber.i("httpFileIsExist exception = " + e.toString());
			result = false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

        Timber.i("httpFileIsExist() return= " + result);
		return result;
	}
	
	/**
	 * Same lazy lookup and null fallback as the fixed-key getters above, for any key the caller
	 * passes.
	 */
	public static String getSysProp(String key) {
		String property = null;
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}
		try {
			if (propertyClass != null && propertyGet != null) {
				property = (String) propertyGet.invoke(propertyClass, key);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return property;
	}
	
	/**
	 * Copies in 2048-byte chunks. Errors are printed rather than thrown; the result tells a full
	 * copy (true) from a missing source or a failed write (false).
	 */
	public static boolean fileCopy(File src, File dst) {
        // copied turns true only after every chunk is written and flushed, so a failure partway
        // through returns false and may leave a partial dst.
        boolean copied = false;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return copied;
    }

	/**
	 * 获取当前APP版本
	 *
	 * @return 当前应用的版本名称
	 */
	public static String getAppVersion() {
		// This DefaultParam value is returned unchanged when the package lookup throws
		// NameNotFoundException.
		String version = DefaultParam.apk_versioncode;
		PackageManager manager = SWToast.getToast().getAppContext().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(SWToast.getToast().getAppContext().getPackageName(), 1);
			version = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		Timber.i("version : " + version);
		return version;
	}

	/**
	 * 获取系统Android版本名称
	 */

	public static String getSystemVersionCode() {
		// No separator is added, so release 9 gives "Android9".
		return "Android" + Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		String channelType;
		channelType = Build.BRAND;
		// A null brand becomes empty, so the result then starts with a space before the model.
		if (channelType == null) {
			channelType = "";
		}

		return channelType + " " + Build.MODEL;
	}

}
