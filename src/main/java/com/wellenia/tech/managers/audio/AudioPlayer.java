/*
 * Plays one audio file at a time through a single MediaPlayer. The constructor sets it up for the
 * voice-call stream, with a volume of 0.4 on both channels and this object as its completion and
 * prepared listener. play() prepares the given path synchronously but never starts playback, so
 * callers must follow it with start(). When playback ends, the PlayerListener is told first and
 * the player is then reset to idle, so another play() is needed before start() can work again.
 */
package com.wellenia.tech.managers.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.lorrovik.uis.common.util.Logger;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private MediaPlayer player = null;
	private String path = ""; 

	private PlayerListener listener = null;


	private static float volume = 0.4f;
	private int streamType;
	
	public AudioPlayer() {
		if(player == null){
			player = new MediaPlayer();
		}else{
			player.reset();
		}
		initPlayer();
	}

	public void setListener(PlayerListener listener)
	{
		this.listener = listener;
	}

	private void initPlayer() {
		streamType = AudioManager.STREAM_VOICE_CALL;
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		setVolume(volume, volume);
	}
	
	/**
	 * The new type takes effect only at the next play(), which applies it after the reset.
	 */
	public void setStreamType(int streamType){
		this.streamType = streamType;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

		if(listener != null)
		{
			listener.onCompleted(this);
		}
		reset();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		Logger.info("Play", "prepared");
	}

	public void stop(){
		if(player != null){
			player.stop();
		}
	}

	public void start(){
		if(player != null){
			player.start();
		}
	}

	public void release(){
		if(player != null){
			player.release();
		}
	}

	public void reset()
	{
		if(player != null)
		{
			player.reset();
		}
	}

	public void setVolume(float left, float right){
		if(player != null){
			player.setVolume(left, right);
		}
	}

	public void play(String path){
		if(TextUtils.isEmpty(path)){
			return ;
		}
		if(player != null)
		{
			try{
				// A player that is still playing is stopped, and every player is reset first, because
				// setDataSource needs the idle state.
				if(isPlaying()){
					stop();
				}
				reset();
				player.setAudioStreamType(streamType);
				player.setDataSource(path);
				this.path = path;
				// prepare() blocks until the source is ready; an IOException is only logged, and
				// the player is then left without a playable source.
				player.prepare();
			}catch(IOException ioex){
				Logger.error(ioex);
			}
		}
	}

	public boolean isPlaying(){
		return player != null && player.isPlaying();
	}

}
