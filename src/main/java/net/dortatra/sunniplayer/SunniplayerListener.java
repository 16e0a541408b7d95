package net.dortatra.sunniplayer;

/**
 * Playback events of a player (SoftPlayer, AndroidMediaPlayer) for its screen.
 */
public interface SunniplayerListener {
	void onPlayerPlaying();

	void onPlayerPaused();

	void onPlayerStoped();

	void onPlayerEndReached();

	void onPlayerPositionChanged();

	/**
	 * percent is the buffer fill, 0 to 100.
	 */
	void onPlayerBuffering(float percent);

	void onPlayerEncounteredError();

	void onVideoSizeChanged(int width, int height);
}
