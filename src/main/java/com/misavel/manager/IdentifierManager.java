/*
 * Gates actions behind login: assertLogin compares Parameter.getUser() with DefaultParam.user;
 * when they are equal it opens LoginActivity and returns false, otherwise it returns true.
 */
package com.misavel.manager;

import android.content.Context;
import android.content.Intent;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.activity.LoginActivity;

/**
 * 用户身份的管理器
 * 当前采用的是两种：登陆，未登陆
 */

public class IdentifierManager {

    /**
     * 是否进行了登陆，未登陆时跳转登陆页面
     *
     * @param context
     */
    public static boolean assertLogin(Context context) {
        if (DefaultParam.user.equals(Parameter.getUser())) {
            //用户未登陆
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        } else {
            //用户已登陆
        }
        return true;
    }
}
