/*
 * Holds the signed-in user's profile; LoginBiz.login fills it with Gson and stores it in
 * MyApplication.userBean, and later requests read its uid.
 */
package com.android.wjtv.activity.me.model;

import com.android.devlib.model.BaseBean;

/**
 * 用户信息
 */
public class UserInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * 用户id
	 */
    public String uid;

    public String head_pic;
    /**
     * 手机号
     */
    public String phone;
    /**
     * 真实姓名
     */
    public String truename;
    /**
     * 性别
     */
    public int gender;
    /**
     * 生日
     */
    public String birthday;

}
