/*
 * Static null checks on any reference.
 */
package com.cyvatix.dlna.util;

public class Utils {

	public static boolean isNull(Object obj) {
		return obj == null;
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}
}
