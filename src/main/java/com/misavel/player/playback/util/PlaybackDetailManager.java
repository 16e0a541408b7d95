/*
 * Holds one process-wide PlaybackDetailProvider behind an eagerly created singleton, so code
 * elsewhere can store a provider with setDetailProvider and read it back with getDetailProvider;
 * it stays null until one is set.
 */
package com.misavel.player.playback.util;

/**
 * 回看信息管理的类
 */
public class PlaybackDetailManager {

    private static PlaybackDetailManager instance = new PlaybackDetailManager();

    /**
     * 回看信息管理类
     */
    public static PlaybackDetailManager getInstance() {
        return instance;
    }

    private PlaybackDetailProvider mProvider = null;

    public PlaybackDetailManager() {
    }

    /**
     * 返回回看信息管理对象的内部实例
     */
    public PlaybackDetailProvider getDetailProvider() {
        return mProvider;
    }

    /**
     * 设置回看信息管理对象的内部实例
     */
    public void setDetailProvider(PlaybackDetailProvider provider) {
        this.mProvider = provider;
    }

}
