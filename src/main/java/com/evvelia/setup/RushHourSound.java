package com.evvelia.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.evvelia.R;

/**
 * SoundManager class provide methods to 
 * handle media players and play background music, button click sound.
 */

public class RushHourSound {

	private static int smiButtonClicked = 0;

	private static MediaPlayer mMediaPlayer_Background;

	/**
	 * Set by the constructor. playBackgroungMusic reads the sound flag from it on each call,
	 * defaulting to on.
	 */
	static SharedPreferences mPref;

	/**
	 * Shared by all screens. It is null after closeSoundPool until the constructor runs again.
	 */
	static SoundPool mSoundPool = null;

	/**
	 * Constructor method which takes context as the parameter and loads the button click sound
	 * @param context
	 */
	public RushHourSound(final Context context) {
		// get sharedpreference for music setting
		mPref = context.getSharedPreferences(RushHourConstant.ksmAPP_NAME, Context.MODE_PRIVATE);

		// Up to 5 simultaneous streams on the music stream.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
		// Keeps the sound ID returned by load; play needs that ID, not the resource id.
		smiButtonClicked = mSoundPool.load(context, R.raw.rushhourbuttonclick, 0);
	}

	/**
	 * play the sound of the given type
	 *
	 * @param soundType the sound type
	 * @param context the context
	 */
	/*
	 * this method accept type as parameter. type value
	 * 1: button click.
	 * 2: background sound.
	 */
	static void playBackgroungMusic(int soundType, Context context) {

		// check is sound setting is on or off
		if (mPref.getBoolean(RushHourConstant.ksmSOUND, true)) {
			// play different sound based on the type
			switch (soundType) {
			// click
			case RushHourConstant.ksmiBUTTON_CLICK_SOUND:
				// Full volume on both sides, priority 0, no loop, normal rate.
				mSoundPool.play(smiButtonClicked, 1f, 1f, 0, 0, 1f);
				break;
				// background music
			case RushHourConstant.ksmiMENU_BACKGROUND_SOUND:
				// MediaPlayer.create returns null if the resource cannot be prepared, hence the
				// check below.
				mMediaPlayer_Background = MediaPlayer.create(context,
						R.raw.rushhourbackgroundmenu);
				// start the player if the media is not null
				if (mMediaPlayer_Background != null) {
					mMediaPlayer_Background.setLooping(true);
					mMediaPlayer_Background.start();
				}
				break;
			}
		}
	}

	/**
	 * method to stop the background music
	 */
	static void stopBackgroundMusic() {

		// stop and release the player
		if (mMediaPlayer_Background != null) {
			mMediaPlayer_Background.stop();
			mMediaPlayer_Background.release();
			// Nulled after release so repeated stops do nothing.
			mMediaPlayer_Background = null;
		}
	}

	/**
	 * method to close the running sound
	 */
	static void closeSoundPool() {
		// The pool leaves the shared field at once, so a screen that starts next builds its own
		// and the thread releases only this one.
		final SoundPool soundPool = mSoundPool;
		mSoundPool = null;
		// start new thread to avoid UI hanging
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread because stopping and releasing players can block.
				stopBackgroundMusic();
				// close the sound pool if it is open
				if (soundPool != null) {
					// release the sound pool
					soundPool.release();
				}
			}
		}).start();
	}

}
