package com.misavel.player.listener;

import android.view.View;
import android.widget.AbsSeekBar;

import com.misavel.player.VideoPlayerMedia;

/**
 * this interface for VideoPlayer click call back
 */
public interface VideoClickCallBack {
    // click
    void clickBack();

    void clickPlayPause();

    void clickFullScreen();

    /**
     * The specific player is passed so the receiver knows which one to enlarge when several are on
     * screen.
     */
    void muti2FullScreen(VideoPlayerMedia videoPlayerMedia);

    void clickUndefine(View v);

    void clickDlna();

    void clickLock(boolean isLock);

    // when there are multi screens we need click
    void requestFocus(VideoPlayerMedia videoPlayerMedia);


    // seekbar touch
    void seekbarStartTouch(AbsSeekBar seekbar);

    void seekbarStopTouch(AbsSeekBar seekbar);

    /**
     * Progress is passed with the bar, so the receiver need not read it back.
     */
    void seekToStopTouch(AbsSeekBar seekbar, int progress);

    void seekTo(AbsSeekBar seekbar, int progress);
}
