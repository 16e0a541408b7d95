package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * 登录成功刷新界面相应事件类
 */
public class LoginSuccessEvent extends BaseEvent {

}
