/*
 * Serves as the abstract base for statistics events. The constructor captures the context, a
 * timestamp in seconds, the sequence number, the install channel, the version, the app key, the
 * custom user id, the session, an index, and a static mid shared by all events. A specify-info
 * object can override the channel, the key and the version, and it sets the important flag. b
 * writes the common fields into a JSON object, then hands it to the subclass's a(JSONObject). g
 * serializes the result to a string.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.tencent.a.a.a.a.h;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.k;
import com.tencent.wxop.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class e
{
  protected static String j; // mid

  protected Context l = null; // context
  protected int d = 0; // sequence
  protected long c = 0L; // timestamp in seconds
  protected String b = null; // app key
  protected com.tencent.wxop.stat.common.a e = null; // session

  protected int f_3 = 0; // index

  protected String g = null; // custom user id

  protected String h_2 = null; // install channel
  protected String i = null; // version
  protected boolean k_2 = false; // important
  private StatSpecifyReportedInfo a = null; // specify info

  e(Context context, int sequence, StatSpecifyReportedInfo specifyInfo)
  {
    this.b = null;
    this.e = null;
    this.g = null;

    this.h_2 = null;
    this.i = null;
    this.k_2 = false;

    this.l = context;
    // Milliseconds are divided down to whole seconds; for example, 12345678 ms becomes 12345.
    this.c = (System.currentTimeMillis() / 1000L);
    this.d = sequence;
    this.h_2 = StatConfig.getInstallChannel(context);
    this.i = k.j(context);
    this.b = StatConfig.getAppKey(context);
    if (specifyInfo != null)
    {
      this.a = specifyInfo;
      // Each specify-info value replaces the config value only when k.c accepts it.
      if (k.c(specifyInfo.getAppKey()))
        this.b = specifyInfo.getAppKey();
      if (k.c(specifyInfo.getInstallChannel()))
        this.h_2 = specifyInfo.getInstallChannel();
      if (k.c(specifyInfo.getVersion()))
        this.i = specifyInfo.getVersion();
      this.k_2 = specifyInfo.isImportant();
    }
    this.g = StatConfig.getCustomUserId(context);
    this.e = au.a(context).b(context);
    //index赋值
    if (a() != f.NETWORK_DETECTOR) {
      this.f_3 = k.s(context).intValue();
    } else {
      this.f_3 = -f.NETWORK_DETECTOR.a();
    }
    //mid赋值
    if ((!h.c(j)) && (!k.c(j = StatConfig.getLocalMidOnly(context))))
      j = "0";
  }

  public abstract f a();

  public abstract boolean a(JSONObject json)
    throws JSONException;

  public boolean b(JSONObject json)
  {
    try
    {
      q.a(json, "ky", this.b);
      json.put("et", a().a());
      if (this.e != null)
      {
        json.put("ui", this.e.b());
        q.a(json, "mc", this.e.c());
        int i = this.e.d();
        json.put("ut", i);
        // "ia" is added only when the session's ut value is 0 and k.w returns 1.
        if ((i == 0) && (k.w(this.l) == 1))
          json.put("ia", 1);
      }
      q.a(json, "cui", this.g);
      // SESSION_ENV events leave out the version and channel keys.
      if (a() != f.SESSION_ENV)
      {
        q.a(json, "av", this.i);
        q.a(json, "ch", this.h_2);
      }
      if (this.k_2)
        json.put("impt", 1);
      q.a(json, "mid", j);
      json.put("idx", this.f_3);
      json.put("si", this.d);
      json.put("ts", this.c);
      json.put("dts", k.a(this.l, false));
      // Returns the subclass's result; any exception thrown while filling the JSON makes this
      // return false.
      return a(json);
    }
    catch (Throwable t)
    {
    }
    return false;
  }

  public long c()
  {
    return this.c;
  }
  public StatSpecifyReportedInfo d()
  {
    return this.a;
  }
  public Context e()
  {
    return this.l;
  }
  public boolean f()
  {
    return this.k_2;
  }

  public String g()
  {
    // The boolean from b is ignored, and an empty string is returned only if serialization throws.
    String str = "";
    try
    {
      JSONObject json = new JSONObject();
      b(json);
      return json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
    }
    catch (Throwable t)
    {
    }
    return str;
  }
}
