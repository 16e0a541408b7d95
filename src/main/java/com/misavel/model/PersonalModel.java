/*
 * Contract for loading a list of title strings, reported through PersonalModelImpl's listener.
 */
package com.misavel.model;

import android.content.Context;

public interface PersonalModel {
    void initData(Context context,PersonalModelImpl.OnInitDataListener listener);
}
