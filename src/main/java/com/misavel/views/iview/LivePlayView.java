package com.misavel.views.iview;

/**
 * Description:播放
 */
public interface LivePlayView {
}
