/*
 * Holds one statistics event: an id plus its parameters, kept either as a JSON object built from
 * Properties or as a JSON array of strings. Equality and hashing both use toString, which joins
 * the id, a comma, and whichever JSON text is present.
 */
package com.tencent.wxop.stat.a;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class c {
	public String a;                    //名称
	public JSONArray b;      //存放list/array类型参数
	public JSONObject c;  //存放map/kv类型参数

	public c() {
		this.c = null;
	}

	/**
	 * Properties take precedence over the values array. When both are null, an empty JSON object
	 * is stored, so c is non-null.
	 */
	public c(String eventId, String[] values, Properties kv) {
		this.c = null;
		this.a = eventId;
		if (kv != null) {
			this.c = new JSONObject(kv);
		} else if (values != null) {
			this.b = new JSONArray();
			for (String value : values) {
				this.b.put(value);
			}
		} else {
			this.c = new JSONObject();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (obj instanceof c) {
			c ei = (c) obj;
			// Two events are equal when their string forms match. For example, id "x" with values
			// {"a"} gives x,["a"] in both.
			return this.toString().equals(ei.toString());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		// A null id is appended as the text "null", so events without an id still produce a
		// comparable string.
		StringBuilder b = new StringBuilder(32);
		b.append(this.a);
		b.append(",");
		if (this.b != null) {
			b.append(this.b instanceof JSONArray ? JSONArrayInstrumentation.toString(this.b) : this.b.toString());
		}
		if (this.c != null) {
			b.append(this.c instanceof JSONObject ? JSONObjectInstrumentation.toString(this.c) : this.c.toString());
		}
		return b.toString();
	}
}
