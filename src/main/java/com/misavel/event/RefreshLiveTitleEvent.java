package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * Carries the title of the media now playing, for the detail screen to show.
 */
public class RefreshLiveTitleEvent extends BaseEvent {

    private String title;

    public RefreshLiveTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
