package com.misavel.presenter;

public interface RegisterPresenter {
    /**
     * 获取验证码
     * @param terminal 手机号
     */
    void getVerificationCode(String terminal);

    /**
     * 开始计时
     */
    void startTick();

    /**
     * 根据条件提交注册请求
     */
    void SubmitRegister(String name,String pwd,String verificationCode,String inviteCode);
}
