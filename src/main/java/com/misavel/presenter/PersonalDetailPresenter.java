/*
 * Contract for the personal-detail presenter, which offers only logout.
 */
package com.misavel.presenter;

public interface PersonalDetailPresenter {

    /**
     * 退出登录
     */
    void logout();
}
