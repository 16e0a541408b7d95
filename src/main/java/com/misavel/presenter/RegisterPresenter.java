/*
 * Contract for registration: request a verification code, start the countdown, and submit the
 * form.
 */
package com.misavel.presenter;

public interface RegisterPresenter {
    /**
     * 获取验证码
     * @param phone 手机号
     */
    void getVerificationCode(String phone);

    /**
     * 开始计时
     */
    void startTick();

    /**
     * 根据条件提交注册请求
     */
    void SubmitRegister(String phone,String verifycode,String password,String recommendCode);
}
