/* Stands in for the missing application-monitoring agent (Welvilio): keeps harvested data that was not handed on,
   with the state it was saved in, in the app's preferences. */
package com.welvilio.dispatch;

import android.content.SharedPreferences;

import com.welvilio.agent.android.harvest.SessionManager;
import com.welvilio.agent.android.util.ContextHolder;

public final class Storage {
    private SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("WelvilioStorage", 0);
    }

    /** Appends what the harvester still holds, one JSON text a line. */
    public synchronized void save(int state) {
        SharedPreferences prefs = prefs();
        String data = SessionManager.getInstance().takeData();
        SharedPreferences.Editor editor = prefs.edit().putInt("state", state);
        if (data != null) {
            String saved = prefs.getString("data", null);
            editor.putString("data", saved == null ? data : saved + "\n" + data);
        }
        editor.commit();
    }

    public synchronized void clear() {
        prefs().edit().clear().commit();
    }
}
