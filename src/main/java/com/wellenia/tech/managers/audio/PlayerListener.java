/*
 * Called by AudioPlayer when playback ends, before the player resets.
 */
package com.wellenia.tech.managers.audio;

public interface PlayerListener
{
	void onCompleted(AudioPlayer player);
}
