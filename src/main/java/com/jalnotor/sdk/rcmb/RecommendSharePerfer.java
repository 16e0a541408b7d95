/*
 * Caches app lists in SharedPreferences across restarts by turning each list into a
 * Java-serialized, Base64-encoded string and back. Each save method pairs with a get method that
 * must use the same preferences file and entry key. Watch history is keyed per user, home and VIP
 * columns use fixed keys, and recommendation lists are keyed by column id. Two files are used, one
 * for general data and one for VIP data. Getters swallow read failures and return null, while
 * savers log serialization failures and leave the old entry in place.
 */
package com.jalnotor.sdk.rcmb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.jalnotor.sdk.param.Parameter;
import com.misavel.base.Model.WatchHistoryBean;
import com.misavel.utils.SWToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import timber.log.Timber;

public class RecommendSharePerfer {

    /**
     * This is a preferences file name, not an entry key; history, home columns and plain
     * recommendation lists are stored in this file.
     */
    private static final String KEY_LIST = "recommend";
    private static final String KEY_NAME_RCM = "recommend_base_bean";
    private static final String KEY_NAME_VIP_RCM = "vip_base_bean";
    private static final String KEY_NAME_HOME_COLUMN = "home_column";
    private static final String KEY_NAME_VIP_COLUMN  = "vip_column";
    /**
     * Second preferences file, which holds VIP columns and VIP recommendation lists apart from the
     * general ones.
     */
    private static final String KEY_VIP_LIST = "vip_list";

    /**
     * Combined with the current user and an underscore, so each user gets a separate history
     * entry.
     */
    private static final String KEY_NAME_HISTORY = "media_history";
    
    public static ArrayList<WatchHistoryBean> getHistory() {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_LIST, Context.MODE_PRIVATE);
        ArrayList<WatchHistoryBean> list = null;
        try {
        	// If Parameter.getUser() returns "u1", the key is "u1_media_history"; saveHistory
        	// builds the key the same way, so a user change between saving and loading finds a
        	// different entry.
        	String key = Parameter.getUser()+"_"+KEY_NAME_HISTORY;
        	Timber.i("getHistory key "+key);
            // A missing entry yields the "0" fallback, which is too short to hold a serialized
            // stream header, so stringToObject throws, the catch swallows it and null is returned;
            // a stored object that is not an ArrayList also ends as null through the failed cast.
            list = (ArrayList<WatchHistoryBean>) stringToObject(sp.getString(key, "0"));
        } catch (Exception e) {
        }
        return list;
    }

    public static void saveHistory(ArrayList<WatchHistoryBean> mList) {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_LIST, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        try {
        	String key = Parameter.getUser()+"_"+KEY_NAME_HISTORY;
        	Timber.i("saveHistory key "+key);
            // objectToString runs before putString, so if serialization throws, for example on an
            // element that is not Serializable, nothing is written and the previous entry stays.
            editor.putString(key, objectToString(mList));
            // commit writes to disk before returning, whereas the column savers use apply, which
            // returns at once and writes in the background.
            editor.commit();
        } catch (IOException e) {
            Timber.e("e "+e.toString());
        }
    }

    public static void saveVIPColumns(ArrayList<RcmbColumnItemBean> mList) {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_VIP_LIST, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        try {
            Timber.i("saveHomeColumn key " + KEY_NAME_VIP_COLUMN);
            editor.putString(KEY_NAME_VIP_COLUMN, objectToString(mList));
            editor.apply();
        } catch (IOException e) {
            Timber.e("e " + e.toString());
        }
    }
    public static ArrayList<RcmbColumnItemBean> getVIPColumns() {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_VIP_LIST, Context.MODE_PRIVATE);
        ArrayList<RcmbColumnItemBean> list = null;
        try {
            Timber.i("getHomeColumn key " + KEY_NAME_VIP_COLUMN);
            list = (ArrayList<RcmbColumnItemBean>) stringToObject(sp.getString(KEY_NAME_VIP_COLUMN, "0"));
        } catch (Exception e) {
            Timber.e("getHomeColumn e "+e.toString());
        }
        return list;
    }

    public static void saveHomeColumn(ArrayList<RcmbColumnItemBean> mList) {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_LIST, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        try {
        	Timber.i("saveHomeColumn key "+KEY_NAME_HOME_COLUMN);
            editor.putString(KEY_NAME_HOME_COLUMN, objectToString(mList));
            editor.apply();
        } catch (IOException e) {
            Timber.e("e "+e.toString());
        }
    }
    
    public static ArrayList<RcmbColumnItemBean> getHomeColumn() {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_LIST, Context.MODE_PRIVATE);
        ArrayList<RcmbColumnItemBean> list = null;
        try {
        	Timber.i("getHomeColumn key "+KEY_NAME_HOME_COLUMN);
            list = (ArrayList<RcmbColumnItemBean>) stringToObject(sp.getString(KEY_NAME_HOME_COLUMN, "0"));
        } catch (Exception e) {
            Timber.e("getHomeColumn e "+e.toString());
        }
        return list;
    }
    
    public static ArrayList<RcmbBean> getLastRcmList(int columnId) {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_LIST, Context.MODE_PRIVATE);
        ArrayList<RcmbBean> list = null;
        try {
            // Column id 5 gives "recommend_base_bean_5", so each column's list is a separate entry
            // in the general file.
            String key = KEY_NAME_RCM+"_"+columnId+"";
            Timber.i("getRecommendBase key "+key);
            list = (ArrayList<RcmbBean>) stringToObject(sp.getString(key, "0"));
        } catch (Exception e) {
            Timber.e("e "+e.toString());
        }
        return list;
    }

    public static void saveLastRcmList(ArrayList<RcmbBean> list, int columnId) {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_LIST, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        try {
            String key = KEY_NAME_RCM+"_"+columnId+"";
            Timber.i("saveRecommendBase key "+key);
            editor.putString(key, objectToString(list));
            editor.commit();
        } catch (IOException e) {
            Timber.e("e "+e.toString());
        }
    }
    public static void saveLastVipList(ArrayList<RcmbBean> list, int columnId) {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_VIP_LIST, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        try {
            // Column id 5 gives "vip_base_bean_5" in the VIP file, kept apart from the general
            // recommendation keys.
            String key = KEY_NAME_VIP_RCM+"_"+columnId+"";
            Timber.i("saveLastVipList key "+key);
            editor.putString(key, objectToString(list));
            editor.apply();
        } catch (IOException e) {
            Timber.e("e "+e.toString());
        }
    }

    /**
     * Reads what saveLastVipList writes, from the same file and key; unlike the other accessors it
     * is an instance method.
     */
    public ArrayList<RcmbBean> getLastVipList(int columnId) {
        SharedPreferences sp = SWToast.getToast().getAppContext().getSharedPreferences(KEY_VIP_LIST, Context.MODE_PRIVATE);
        ArrayList<RcmbBean> list = null;
        try {
            String key = KEY_NAME_VIP_RCM+"_"+columnId+"";
            Timber.i("getLastVipList key "+key);
            list = (ArrayList<RcmbBean>) stringToObject(sp.getString(key, "0"));
        } catch (Exception e) {
            Timber.e("e "+e.toString());
        }
        return list;
    }
    /**
     * Writes obj with Java object serialization and Base64-encodes the bytes with Base64.DEFAULT,
     * which wraps lines; the whole object graph must be Serializable or writeObject throws.
     */
    private static String objectToString(Object obj) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(obj);
        String objBase64 = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return objBase64;
    }

    /**
     * Reverses objectToString: Base64 decoding skips the inserted line breaks, then readObject
     * rebuilds the graph; bad Base64, a corrupt stream or an unknown class all throw to the
     * caller.
     */
    private static Object stringToObject(String str) throws IOException, ClassNotFoundException {
        byte[] base64Bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object obj = ois.readObject();
        ois.close();
        return obj;
    }

}
