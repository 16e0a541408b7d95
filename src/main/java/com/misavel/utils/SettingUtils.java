/*
 * Reports whether type appears in the columns_show_score integer resource array, scanning until
 * the first match; an empty array gives false.
 */
package com.misavel.utils;

import android.content.Context;

import com.misavel.R;

public class SettingUtils {
    public static boolean isColumnShowScore(Context ctx, int type){
        boolean result = false;

        int[] arrays = ctx.getResources().getIntArray(R.array.columns_show_score);

        if(arrays.length>0){
            for (int i = 0; i < arrays.length; i++) {
                if (arrays[i]==type){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
