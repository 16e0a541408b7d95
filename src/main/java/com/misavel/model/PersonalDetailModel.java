/*
 * Contract for logging the user out, reporting through PersonalDetailModelImpl's callback.
 */
package com.misavel.model;

import android.content.Context;

public interface PersonalDetailModel {
    void loginout(Context context,PersonalDetailModelImpl.OnPersonalDetailCallback callback);

}
