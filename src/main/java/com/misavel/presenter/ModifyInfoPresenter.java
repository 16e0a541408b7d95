package com.misavel.presenter;

public interface ModifyInfoPresenter
{
	/**
	 * from is passed unchanged to the model along with type and value.
	 */
	void modifyInfo(String type, String value, int from);
}
