/*
 * Treats a null collection and one with no elements alike as empty.
 */
package com.cyvatix.dlna.util;

import java.util.Collection;

/**
 * List工具类
 *
 *
 */
public class ListUtils {
	
	/**
	 * 检查列表是否为空
	 * @param list
	 * @return
	 */
	public static boolean isEmpty(Collection list) {
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}
	
}
