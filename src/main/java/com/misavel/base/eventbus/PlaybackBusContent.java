/*
 * Holder whose public fields are set after construction: a RecordBean, a tag and a serial, plus
 * shared static int and String constants.
 */
package com.misavel.base.eventbus;

import com.jalnotor.sdk.playback.RecordBean;

public class PlaybackBusContent {
    public RecordBean recordBean;
    public int tag;
    public static int  SAMEMEDIA= 0;
    public static int  DIFFERENTMEDIA= 1;
    public int serial;
    public static String RECORDBEAN= "RECORDBEAN";
    public static String SERIAL= "SERIAL";
}
