/*
 * Loads six effects into a static SoundPool, plays them by code, and loops background music
 * through a static MediaPlayer. The pool and the sound ids are shared by every instance, so
 * createPool must run before playSound reads them. closeSoundPool clears the pool field at once
 * and releases the old pool and the music on a separate thread.
 */
package com.evvelia.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.evvelia.R;
import com.evvelia.setup.RushHourConstant;

/**
 * Effects play through the shared static SoundPool and music through MediaPlayer. Both are gated
 * by the "EvveLiaSound" preference, which defaults to true.
 */
class RushHourGameSound {

	
	static SoundPool mSoundPool;
    /**
     * Each id stays 0 until loadSoundPool stores what SoundPool.load returns.
     */
    private static int smiCrashSound = 0;
    private static int smiLevelCompleteSound = 0;
    private static int smiMoveSound = 0;
    private static int smiLifeUpSound= 0;
    private static int smiBrakeSound= 0;
    private static int smiGameOverSound = 0;

    
    private static MediaPlayer mMediaPlayer;
	Context mContext;
	SharedPreferences mPref;
	
		public RushHourGameSound(Context pContext){
			mContext = pContext;
			mPref =  pContext.getSharedPreferences(RushHourConstant.ksmAPP_NAME, Context.MODE_PRIVATE); // read pref
		}	
	
		void createPool(){
		    // Set up the audio sound manager
		    // SoundPool(int maxStreams, int streamType,int srcQuality)
		    mSoundPool =  new SoundPool(10,AudioManager.STREAM_MUSIC,100);

		    
		    loadSoundPool();
		}
		
		/**
		 * SoundPool loads asynchronously, so a sound played before its load completes is not
		 * heard.
		 */
		private void loadSoundPool(){
		    smiCrashSound = mSoundPool.load(mContext,R.raw.rushhourcarcrash,0);
		    smiLevelCompleteSound = mSoundPool.load(mContext, R.raw.rushhourlevelcomplete, 0);
		    smiMoveSound = mSoundPool.load(mContext, R.raw.rushhourmove, 0);
		    smiLifeUpSound = mSoundPool.load(mContext, R.raw.rushhourlifeup, 0);
		    smiBrakeSound = mSoundPool.load(mContext, R.raw.rushhourbrake, 0);
		    smiGameOverSound= mSoundPool.load(mContext, R.raw.rushhourgameover, 0);

		}
		
		/**
		 * Codes 1 to 6 are crash, level complete, move, life up, brake and game over; any other
		 * code plays nothing. Each plays once at full volume on both channels at normal rate.
		 */
		void playSound(int iSound){
			if(mPref.getBoolean(RushHourConstant.ksmSOUND,true)){
				switch (iSound) {
				case 1:
					mSoundPool.play(smiCrashSound,1,1,0,0,1);
					break;
				case 2:
					mSoundPool.play(smiLevelCompleteSound,1,1,0,0,1);
					break;
				case 3:
					mSoundPool.play(smiMoveSound,1,1,0,0,1f);
					break;
				case 4:
					mSoundPool.play(smiLifeUpSound,1,1,0,0,1f);
					break;
				case 5:
					mSoundPool.play(smiBrakeSound,1,1,0,0,1f);
					break;
				case 6:
					mSoundPool.play(smiGameOverSound,1,1,0,0,1f);
					break;
				default:
					break;
				}
			}
		}
			
		/**
		 * Every value of iType plays the same looping track.
		 */
		void playBackgroungMusic(int iType){
			
			if(mPref.getBoolean(RushHourConstant.ksmSOUND,true)){							
				switch (iType) {
				case 11:
					mMediaPlayer = MediaPlayer.create(mContext, R.raw.rushhourbackgroundmusic);
					break;
					
				default:
					mMediaPlayer = MediaPlayer.create(mContext, R.raw.rushhourbackgroundmusic);
					break;
				}
				// MediaPlayer.create returns null if the track cannot be prepared.
				if (mMediaPlayer != null){
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start(); // no need to call prepare(); create() does that for you
				}
			}
		}
		
		/**
		 * Clearing the field makes a second call do nothing.
		 */
		void stopBackgroundMusic (){
			  if (mMediaPlayer != null){
		            mMediaPlayer.stop();
		            mMediaPlayer.release();
		            mMediaPlayer = null;
			  }
		}
		 
		void closeSoundPool(){
			// The next game builds its own pool; the thread releases only this one.
			final SoundPool soundPool = mSoundPool;
			mSoundPool = null;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					stopBackgroundMusic();
				  if (soundPool != null) {
			           soundPool.release();
			      }
				}
			}).start();
			
		}
	
}
