/*
 * One picture item from the querypicture reply, copied field by field in HomeBiz; extends
 * BaseBean.
 */
package com.android.wjtv.activity.home.model;

import com.android.devlib.model.BaseBean;

/**
 * @description 首页轮播图bean
 */
public class IndexPictureBean extends BaseBean {
    public String id;
    public String cid;
    public String type;
    public String title;
    public String picture;
    public String summary;
    public String url;
}
