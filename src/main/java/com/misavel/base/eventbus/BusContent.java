/*
 * Mutable holder for an int action, an int tag and an Intent; no constructor sets the Intent, and
 * tag stays 0 unless given.
 */
package com.misavel.base.eventbus;

import android.content.Intent;

public class BusContent {
    public int action;
    public int tag;
    public Intent intent;

    public BusContent(){}

    public BusContent(int action){
        this.action = action;
    }

    public BusContent(int action,int tag){
        this.action = action;
        this.tag = tag;
    }


}
