/*
 * Wraps a single MediaPlayer for music previews. playUrl releases any earlier player, builds a new
 * one and prepares it asynchronously. onPrepared then starts playback and notifies the one
 * registered callback, and onCompletion notifies it again when the track ends. play and pause act
 * only when a player exists, so they do nothing before playUrl or after stop.
 */
package com.welvirix.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one music preview player of the app (MediaPlayer). playUrl replaces whatever was playing and
 * starts once the track is prepared.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private static Player mInstance;
	private MediaPlayer mMediaPlayer;
	/**
	 * Only one callback is kept, and the last screen to set it receives the events.
	 */
	private MyPlayerCallback mCallback;

	public interface MyPlayerCallback {
		void onPrepared();

		void onCompletion();
	}

	public static synchronized Player getInstance() {
		if (mInstance == null) {
			mInstance = new Player();
		}
		return mInstance;
	}

	public void setMyPlayerCallback(MyPlayerCallback callback) {
		mCallback = callback;
	}

	/** A local path or an http URL. */
	public void playUrl(String url) {
		// Releasing the old player first means only one track ever plays.
		stop();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		try {
			mMediaPlayer.setDataSource(url);
			// Returns at once. Playback starts later in onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			Log.printStackTrace("Player", e);
			// Releases and clears the half-built player, so play and pause then do nothing.
			stop();
		}
	}

	public void play() {
		// Resumes a paused or finished track. The isPlaying check makes a second call harmless.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Cleared so that later play, pause and stop calls skip a released player.
			mMediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Started before the callback runs, so the callback already sees the track playing.
		mp.start();
		if (mCallback != null) {
			mCallback.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mCallback != null) {
			mCallback.onCompletion();
		}
	}
}
