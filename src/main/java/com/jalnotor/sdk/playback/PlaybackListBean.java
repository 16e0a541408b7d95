/*
 * Wraps the PlaybackBean list that PlaybackDataUtil builds from one playback list response, one
 * entry per top-level array element.
 */
package com.jalnotor.sdk.playback;

import java.io.Serializable;
import java.util.List;

public class PlaybackListBean implements Serializable {
	private List<PlaybackBean> playbackBeanList ;
	
	
	public List<PlaybackBean> getPlaybackBeanList() {
		return playbackBeanList;
	}
	public void setPlaybackBeanList(List<PlaybackBean> playbackBeanList) {
		this.playbackBeanList = playbackBeanList;
	}
}
