/*
 * Single-method callback for reacting when a DLNA session exits.
 */
package com.misavel.player.listener;

/**
 * dlan退出的回调
 */

public interface DlanExitListener {

    public void onDlnaExit();
}
