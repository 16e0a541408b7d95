package com.jalnotor.sdk.sync;

/**
 * Told when the server's sync value of a column changes, i.e. its cached data is out of date.
 */
public interface OnColumnSyncListener {

    void onColumnSyncChange(int columnId, int oldSync, int newSync);
}
