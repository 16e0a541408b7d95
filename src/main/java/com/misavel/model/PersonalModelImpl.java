/*
 * Loads the me_title string array from resources and hands it synchronously to the listener, or
 * calls onError when the array is empty.
 */
package com.misavel.model;

import android.content.Context;

import com.misavel.R;

import java.util.Arrays;
import java.util.List;

public class PersonalModelImpl implements PersonalModel {

    @Override
    public void initData(Context context,OnInitDataListener listener) {
        List<String> listAry = Arrays.asList(context.getResources().getStringArray(R.array.me_title));
        // Arrays.asList never returns null, so only an empty array leads to onError; the listener
        // must not be null.
        if(listAry != null && listAry.size()>0){
            listener.onSuccess(listAry);
        }else{
            listener.onError();
        }

    }

    /**
     * 接口回调
     */
    public interface OnInitDataListener {
        void onSuccess(List<String> data);
        void onError();
    }

}
