/*
 * Declares account login with captcha fields and an MD5 flag, plus three third-party logins that
 * take a ShareSDK Platform and a type.
 */
package com.misavel.presenter;

import cn.sharesdk.framework.Platform;

public interface LoginPresenter
{
	/**
	 * 登录
	 * @param username
	 * @param pwd
	 */
	void login(String username, String pwd, String verifyCode, String captcha_id, boolean if_md5);
	
	void ThirdPartyWX(Platform platform, String type);
	
	void ThirdPartyQQ(Platform platform, String type);
	
	void ThirdPartySin(Platform platform, String type);
}
