/*
 * Response object that adds the parsed JSON result, as an array or an object, to the shared status
 * fields.
 */
package com.misavel.player.multiscreen.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:返回給请求的bean
 * JSONArray：json解析后的result节点对应数组
 * result：json解析后的result节点对应对象
 */

public class ResBean extends ResAbstractBean{
	public JSONArray resultArray;
	public JSONObject resultObj;
}
