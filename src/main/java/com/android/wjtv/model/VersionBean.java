/*
 * Holds one app-version record as public string fields on top of the library's BaseBean type.
 */
package com.android.wjtv.model;

import com.android.devlib.model.BaseBean;

public class VersionBean extends BaseBean {
    public String versionid;
    public String versionname;
    public String content;
    public String forceflag;
    public String addres;
    public String createtime;
}
