/*
 * Converts numeric result codes from account, authentication, payment, subscription and video-card
 * operations into Android string resource IDs for user messages. Each static method covers one
 * operation with a switch: listed codes return their own R.string ID, and the default branch
 * returns that operation's fallback ID. Every int input therefore yields a resource ID and no
 * method throws. The methods hold no state and can be called in any order.
 */
package com.misavel.base.errorprompt;

import com.misavel.R;

public class SoapErrorPrompt {
    /**
     * 更改密码
     */
    public static int Change(int code) {
        // Codes 200 and 400–403 each get their own change_* resource. Any other value, such as 404
        // or 500, returns R.string.change_fail.
        switch (code) {
            case 200://更改成功
                return R.string.change_success;
            case 400://参数错误
                return R.string.change_400;
            case 401://参数用户名不存在或错误
                return R.string.change_401;
            case 402://参数密码空或长度不符合
                return R.string.change_402;
            case 403://原密码错误
                return R.string.change_403;
            default://数据库操作失败
                return R.string.change_fail;
        }
    }

    /**
     * 忘记密码
     */
    public static int Forget(int code) {
        // Listed codes are 200, 400–402, 405, 406 and 444. Codes 403 and 404 are not listed, so
        // they return R.string.forget_fail like any other unlisted value.
        switch (code) {
            case 200://重置密码邮件发送成功
                return R.string.forget_success;
            case 400://参数错误
                return R.string.forget_400;
            case 401://参数用户名不存在或错误
                return R.string.forget_401;
            case 402://参数密码空或长度不符合
                return R.string.forget_402;
            case 405://邮件地址错误
                return R.string.forget_405;
            case 406://邮件服务器错误
                return R.string.forget_406;
            case 444://获取密保邮箱帐号失败
                return R.string.forget_444;
            default://数据库操作失败
                return R.string.forget_fail;
        }
    }

    /**
     * 注册
     */
    public static int Register(int code) {
        // Listed codes are 200, 400–403, 405 and 406. Register(404), for example, is not listed
        // and returns R.string.register_fail.
        switch (code) {
            case 200://注册成功
                return R.string.register_success;
            case 400://参数错误
                return R.string.register_400;
            case 401://参数用户名不存在或错误
                return R.string.register_401;
            case 402://参数密码空或长度不符合
                return R.string.register_402;
            case 403://用户已存在
                return R.string.register_403;
            case 405://邮件地址错误
                return R.string.register_405;
            case 406://邮件服务器错误
                return R.string.register_406;
            default://数据库操作失败
                return R.string.register_fail;
        }
    }

    /**
     * 登陆
     */
    public static int Login(int code) {
        // Covers 200 and every code from 400 through 410, each mapped to the login_* resource
        // named after it. Example: Login(410) returns R.string.login_410, while 411 or 0 return
        // R.string.login_fail.
        switch (code) {
            case 200://登录成功
                return R.string.login_success;
            case 400://参数错误
                return R.string.login_400;
            case 401://参数用户名不存在或错误
                return R.string.login_401;
            case 402://参数密码空或长度不符合
                return R.string.login_402;
            case 403://密码错误
                return R.string.login_403;
            case 404://用户不存在
                return R.string.login_404;
            case 405://用户已登记
                return R.string.login_405;
            case 406://被禁用户
                return R.string.login_406;
            case 407://已登录
                return R.string.login_407;
            case 408://未开户
                return R.string.login_408;
            case 409://已销户
                return R.string.login_409;
            case 410://套餐过期
                return R.string.login_410;
            default://数据库操作失败
                return R.string.login_fail;
        }
    }


    /**
     * 登出
     */
    public static int Logout(int code) {
        // Only 200 and 400–403 are distinct. Logout(404) returns R.string.logout_fail.
        switch (code) {
            case 200:
                //登出成功
                return R.string.logout_success;
            case 400:
                //参数错误
                return R.string.logout_400;
            case 401:
                //参数用户名不存在或错误
                return R.string.logout_401;
            case 402:
                //参数密码空或长度不符合
                return R.string.logout_402;
            case 403:
                //未登陆
                return R.string.logout_403;
            default:
                //数据库操作失败
                return R.string.logout_fail;
        }
    }

    /**
     * Maps 200 and 400–410 to authen_* resources. AuthenDirect returns the same IDs for all of
     * these except 408, so editing an authen_* string changes the messages of both methods.
     */
    public static int AuthenBefore(int code) {
        switch (code) {
            case 200://试用绑定成功
                return R.string.authen_success;
            case 400://参数错误
                return R.string.authen_400;
            case 401://参数用户名不存在或错误
                return R.string.authen_401;
            case 402://参数密码空或长度不符合
                return R.string.authen_402;
            case 403://试用权鉴已存在
                return R.string.authen_403;
            case 404://当前SA模式不支持试用绑定服务
                return R.string.authen_404;
            case 405://Entitlement ID错误
                return R.string.authen_405;
            case 406://发送购买请求失败
                return R.string.authen_406;
            case 407://用户点播服务不存在
                return R.string.authen_407;
            case 408://未开户
                return R.string.authen_408;
            case 409://已销户
                return R.string.authen_409;
            case 410://套餐过期
                return R.string.authen_410;
            default://数据库操作失败
                return R.string.authen_fail;
        }
    }

    /**
     * Identical to AuthenBefore except for code 408, which returns R.string.authen_408_direct
     * instead of R.string.authen_408. Every other listed code, and the default, returns the same
     * ID from both methods.
     */
    public static int AuthenDirect(int code) {
        switch (code) {
            case 200://试用绑定成功
                return R.string.authen_success;
            case 400://参数错误
                return R.string.authen_400;
            case 401://参数用户名不存在或错误
                return R.string.authen_401;
            case 402://参数密码空或长度不符合
                return R.string.authen_402;
            case 403://试用权鉴已存在
                return R.string.authen_403;
            case 404://当前SA模式不支持试用绑定服务
                return R.string.authen_404;
            case 405://Entitlement ID错误
                return R.string.authen_405;
            case 406://发送购买请求失败
                return R.string.authen_406;
            case 407://用户点播服务不存在
                return R.string.authen_407;
            case 408: //未开户
                return R.string.authen_408_direct;
            case 409: //已销户
                return R.string.authen_409;
            case 410: //套餐过期
                return R.string.authen_410;
            default://数据库操作失败
                return R.string.authen_fail;
        }
    }

    /**
     * 试用启用或停用
     */
    public static int Enable(int code) {
        // Only 200 and 400–402 are distinct. Any other code, for example 403, returns
        // R.string.enable_fail.
        switch (code) {
            case 200://设置成功
                return R.string.enable_success;
            case 400://参数错误
                return R.string.enable_400;
            case 401://参数用户名不存在或错误
                return R.string.enable_401;
            case 402://参数密码空或长度不符合
                return R.string.enable_402;
            default://数据库操作失败
                return R.string.enable_fail;
        }
    }

    /**
     * 充值
     */
    public static int Recharge(int code) {
        // Only 200, 400 and 401 are listed. Recharge(402) already returns R.string.recharge_fail.
        switch (code) {
            case 200://充值成功
                return R.string.recharge_success;
            case 400://参数错误
                return R.string.recharge_400;
            case 401://参数用户名不存在或错误
                return R.string.recharge_401;
            default://数据库操作失败
                return R.string.recharge_fail;
        }
    }

    /**
     * Returns cancel_renew_* resources, the same IDs that CancelRenew returns for codes 200, 400,
     * 401, 403 and 404, and the same fallback, R.string.cancel_renew_fail. Code 404 returns the
     * resource named cancel_renew_500, and code 402 falls to the default.
     */
    public static int GetPaypalBuyUrl(int code) {
        switch (code) {
            case 200://退订成功
                return R.string.cancel_renew_success;
            case 400://参数错误
                return R.string.cancel_renew_400;
            case 401://参数用户名不存在或错误
                return R.string.cancel_renew_401;
            case 403://您没有购买指定的服务
                return R.string.cancel_renew_403;
            case 404://搜索不到PayPal ID
                return R.string.cancel_renew_500;
            default://数据库操作失败
                return R.string.cancel_renew_fail;
        }
    }

    /**
     * Has no 200 case, so WxPayError(200) falls through to the default and returns
     * R.string.wxpay_fail. Only 400, 401, 403, 405, 409 and 410 have their own wxpay_* resource.
     */
    public static int WxPayError(int code) {
        switch (code) {
            case 400://参数错误
                return R.string.wxpay_400;
            case 401://参数用户名不存在或错误
                return R.string.wxpay_401;
            case 403://价格为0
                return R.string.wxpay_403;
            case 405://参数错误， Trade No已存在
                return R.string.wxpay_405;
            case 409://微信需要安装， 信息已返回
                return R.string.wxpay_409;
            case 410://微信预调用失败
                return R.string.wxpay_410;
            default://数据库操作失败
                return R.string.wxpay_fail;
        }
    }

    /**
     * Listed codes are 200, 400–405, 409, 420 and 500. Because 500 is listed, Subscribe(500)
     * returns R.string.subscribe_500 rather than the default R.string.subscribe_fail.
     */
    public static int Subscribe(int code) {
        switch (code) {
            case 200://订阅成功
                return R.string.subscribe_success;
            case 400://参数错误
                return R.string.subscribe_400;
            case 401://参数用户名不存在或错误
                return R.string.subscribe_401;
            case 402://参数密码空或长度不符合
                return R.string.subscribe_402;
            case 403://您没有购买指定的服务
                return R.string.subscribe_403;
            case 404://就没有给此用户分配任何服务
                return R.string.subscribe_404;
            case 405://这项服务您的余额不足以续订
                return R.string.subscribe_405;
            case 409://服务已存在
                return R.string.subscribe_409;
            case 420://余额不足
                return R.string.subscribe_420;
            case 500://数据库错误
                return R.string.subscribe_500;
            default://数据库操作失败
                return R.string.subscribe_fail;
        }
    }


    /**
     * Distinct codes are 200 and 400–404. UnSubscribe(405) returns R.string.unsubscribe_fail.
     */
    public static int UnSubscribe(int code) {
        switch (code) {
            case 200://退订成功
                return R.string.unsubscribe_success;
            case 400://参数错误
                return R.string.unsubscribe_400;
            case 401://参数用户名不存在或错误
                return R.string.unsubscribe_401;
            case 402://参数密码空或长度不符合
                return R.string.unsubscribe_402;
            case 403://您没有购买指定的服务
                return R.string.unsubscribe_403;
            case 404://就没有给此用户分配任何服务
                return R.string.unsubscribe_404;
            default://数据库操作失败
                return R.string.unsubscribe_fail;
        }
    }

    /**
     * Code 404 returns the resource named renew_500, and 402 is not listed, so it returns
     * R.string.renew_fail.
     */
    public static int Renew(int code) {
        switch (code) {
            case 200://续订成功
                return R.string.renew_success;
            case 400://参数错误
                return R.string.renew_400;
            case 401://参数用户名不存在或错误
                return R.string.renew_401;
            case 403://您没有购买指定的服务
                return R.string.renew_403;
            case 404://没有找到与用户相关的服务
                return R.string.renew_500;
            default://数据库操作失败
                return R.string.renew_fail;
        }
    }

    /**
     * Codes 200, 400, 401, 403 and 404 are listed, with 404 mapped to R.string.bank_bind_500. Code
     * 402 returns R.string.bank_bind_fail.
     */
    public static int BindBankAccount(int code) {
        switch (code) {
            case 200://bind bank Account success
                return R.string.bank_bind_success;
            case 400://传入参数错误
                return R.string.bank_bind_400;
            case 401://data已绑定bank对象
                return R.string.bank_bind_401;
            case 403://银行帐号已存在
                return R.string.bank_bind_403;
            case 404://存数据库失败或Fire ERP请求失败
                return R.string.bank_bind_500;
            default://数据库操作失败
                return R.string.bank_bind_fail;
        }
    }

    /**
     * Uses the same code-to-resource mapping as GetPaypalBuyUrl. Code 402 is unlisted and returns
     * R.string.cancel_renew_fail.
     */
    public static int CancelRenew(int code) {
        switch (code) {
            case 200://退订成功
                return R.string.cancel_renew_success;
            case 400://参数错误
                return R.string.cancel_renew_400;
            case 401://参数用户名不存在或错误
                return R.string.cancel_renew_401;
            case 403://您没有购买指定的服务
                return R.string.cancel_renew_403;
            case 404://就没有给此用户分配任何服务
                return R.string.cancel_renew_500;
            default://数据库操作失败
                return R.string.cancel_renew_fail;
        }
    }

    /**
     * Only a resource ID comes back; any runtime value the server sends with 200 is not read here.
     * Codes 403 and 404 carry the opposite meanings from VideoCardRecharge, which is why each
     * method keeps its own resources.
     */
    public static int VideoCardInfo(int code) {
        switch (code) {
            case 200://VideoCard有效， 返回Runtime值（>0）
                return R.string.videocardinfo_success;
            case 400://参数错误
                return R.string.videocardinfo_400;
            case 401://参数用户名不存在或错误
                return R.string.videocardinfo_401;
            case 403://VideoCard无效
                return R.string.videocardinfo_403;
            case 404://VideoCard已被绑定
                return R.string.videocardinfo_404;
            default://数据库操作失败
                return R.string.videocardinfo_fail;
        }
    }

    /**
     * 兑换（兑换VideoCard码兑换时长）
     */
    public static int VideoCardRecharge(int code) {
        // Distinct codes are 200, 400, 401 and 403–405. VideoCardRecharge(406) returns
        // R.string.videocardrecharge_fail.
        switch (code) {
            case 200://充值成功
                return R.string.videocardrecharge_success;
            case 400://参数错误
                return R.string.videocardrecharge_400;
            case 401://参数用户名不存在或错误
                return R.string.videocardrecharge_401;
            case 403://VideoCard已被绑定
                return R.string.videocardrecharge_403;
            case 404://VideoCard无效
                return R.string.videocardrecharge_404;
            case 405://已销户
                return R.string.videocardrecharge_405;
            default://数据库操作失败
                return R.string.videocardrecharge_fail;
        }
    }
}
