/*
 * Loads an asset file through the app context held by SWToast and returns its UTF-8 text, or null
 * if opening or reading throws.
 */
package com.misavel.player.multiscreen.net;

import com.misavel.utils.SWToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
	
	/**
	 * 读取assets中的文件
	 * @param fileName 文件路径
	 * @return 文件内容
	 */
	public static String getString(String fileName){
		String result = null;
		InputStream is = null;
		BufferedReader bufReader = null;
		try {
			is = SWToast.getToast().getAppContext().getAssets().open(fileName);
			bufReader = new BufferedReader(new InputStreamReader(is,"utf-8"));
			StringBuffer temp = new StringBuffer();
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				// Line breaks are dropped, so lines "a" and "b" yield "ab".
				temp.append(line);
			}
			result = temp.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the stream beneath it.
				if (bufReader != null) {
					bufReader.close();
				} else if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
