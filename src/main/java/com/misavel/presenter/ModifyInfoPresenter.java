package com.misavel.presenter;

public interface ModifyInfoPresenter
{
	/**
	 * sex is passed unchanged to the model along with nickName and birthday.
	 */
	void modifyInfo(String nickName, String birthday, int sex);
}
