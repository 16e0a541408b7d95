/*
 * Declares updating the user's nickname, birthday and sex, reported through
 * ModifyInfoModelImpl.OnModifyInfoCallback.
 */
package com.misavel.model;

import android.content.Context;

public interface ModifyInfoModel {
	void modifyInfo(final Context context, final String nickName, final String birthday, final int sex, final ModifyInfoModelImpl.OnModifyInfoCallback callback);
}
