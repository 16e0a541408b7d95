/* Stands in for the missing application-monitoring agent (Welvilio): the trail of the user's last clicks and page
   changes, kept in memory and written into each crash log. */
package com.welvilio.agent.android.harvest.crash;

import android.view.View;

import java.util.LinkedList;

public final class CrashTrail {
    private static final int MAX_ENTRIES = 30;
    private static final CrashTrail instance = new CrashTrail();
    private final LinkedList<String> trail = new LinkedList<String>();

    public static CrashTrail getInstance() {
        return instance;
    }

    /** The owner is the listener's class or its Context. */
    public void onClickEventEnter(View view, Object owner) {
        add("click " + describe(view) + " in " + ownerName(owner));
    }

    public void onItemClickEnter(View view, int position, Class<?> owner) {
        add("item " + position + " " + describe(view) + " in " + ownerName(owner));
    }

    public void onPageSelectedEnter(int position, Class<?> owner) {
        add("page " + position + " in " + ownerName(owner));
    }

    /** Oldest first, one entry a line. */
    public synchronized String getTrail() {
        StringBuilder sb = new StringBuilder();
        for (String entry : trail) {
            sb.append(entry).append('\n');
        }
        return sb.toString();
    }

    private synchronized void add(String entry) {
        trail.addLast(System.currentTimeMillis() + " " + entry);
        if (trail.size() > MAX_ENTRIES) {
            trail.removeFirst();
        }
    }

    private static String describe(View view) {
        return view == null ? "null" : view.getClass().getSimpleName() + "#" + Integer.toHexString(view.getId());
    }

    private static String ownerName(Object owner) {
        if (owner == null) {
            return "null";
        }
        return owner instanceof Class ? ((Class<?>) owner).getName() : owner.getClass().getName();
    }
}
