/*
 * Playing or downloading is allowed when the stored cb_look or cb_cache flag is true (the default
 * when unset) or when DownUtil reports Wi-Fi.
 */
package com.misavel.utils;

import android.content.Context;

import com.base.download.DownUtil;

public class PlayerUtil {

    public static boolean allowPlay(Context context){
        return SharedPreferencesUtil.getBlooean(context,"cb_look",true) || DownUtil.checkTheNetIsWifi(context) ;
    }

    public static boolean allowDownload(Context context){
        return SharedPreferencesUtil.getBlooean(context,"cb_cache",true) || DownUtil.checkTheNetIsWifi(context) ;
    }

}
