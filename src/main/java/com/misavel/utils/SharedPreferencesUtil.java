package com.misavel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存储工具类
 *
 */
public class SharedPreferencesUtil {
    /**
     * Every helper here reads and writes this single private file, so keys from different features
     * share one namespace.
     */
    private static final String FILE_NAME = "shared_data";

    /**
     * 存储String数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 键值
     */
    public static void putString(Context ctx, String key, String value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 存储Int数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 键值
     */
    public static void putInt(Context ctx, String key, int value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 存储boolean数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 键值
     */
    public static void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 存储float数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 键值
     */
    public static void putFloat(Context ctx, String key, float value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 存储long型数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 键值
     */
    public static void putLong(Context ctx, String key, long value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 获取String数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 默认键值
     */
    public static String getString(Context ctx, String key, String value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        return mSP.getString(key, value);
    }

    /**
     * 获取int数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 默认键值
     */
    public static int getInt(Context ctx, String key, int value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        return mSP.getInt(key, value);
    }

    /**
     * 获取Boolean数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 默认键值
     */
    public static boolean getBlooean(Context ctx, String key, boolean value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        return mSP.getBoolean(key, value);
    }

    /**
     * 获取Float数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 默认键值
     */
    public static float getFloat(Context ctx, String key, float value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        return mSP.getFloat(key, value);
    }

    /**
     * 获取long数据
     *
     * @param ctx   上下文
     * @param key   键名
     * @param value 默认键值
     */
    public static long getLong(Context ctx, String key, long value) {
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        return mSP.getLong(key, value);
    }

    /**
     * 存储int数组
     * @param ctx
     * @param key
     * @param value
     */
    public static void putIntArray(Context ctx, String key, String defaultValues,int value){
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        String stord = mSP.getString(key, defaultValues);
        StringBuffer sb = new StringBuffer();
        if(stord!=null){
            sb.append(stord);
        }else{
            sb.append("");
        }

        if(sb.length()>0){
            sb.append(","+value);
        }else{
            sb.append(value);
        }

        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(key, sb.toString());
        editor.apply();

    }

    /**
     * 获取int数组
     * @param ctx
     * @param key
     */
    public static int[] getIntArray(Context ctx,String key){
        SharedPreferences mSP = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        String stord = mSP.getString(key, null);
        int[] result = null;

        if(stord!=null){
            String[] sa = stord.split(",");
            if(sa.length>0){
                result = new int[sa.length];
                for (int i = 0; i < sa.length; i++) {
                    try {
                        result[i]=Integer.parseInt(sa[i]);
                    }catch (Exception ex){
                        result[i] = -1;
                    }
                }
            }
        }

        return result;
    }

}
