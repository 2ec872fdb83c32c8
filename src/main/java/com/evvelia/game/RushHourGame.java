package com.evvelia.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.evvelia.R;
import com.evvelia.setup.RushHourConstant;
import com.evvelia.setup.RushHourFlurryAgent;
import com.evvelia.setup.RushHourMonitize;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Class RushHourGame acts like controller between Activity and
 * View/Model
 * 
 */

public class RushHourGame extends Activity {

	RushHourPanel mGameView;
	ImageView mLeft;
	ImageView mRight;
	ImageView mBrakeLeft;
	ImageView mBrakeRight;
	ImageView mGameOver;
	Display mDisplay;
	Handler mHandler;
	RushHourThread mGameThread;
	TextView mDistance;
	TextView mTime;
	TextView mLevel;
	TextView mScore;
	Vibrator mVibrator;
	ImageView mLifeOne;
	ImageView mLifeTwo;
	ImageView mLifeThree;
	Dialog mDialog = null;
	boolean mbCreateGame = true;
	boolean mbLoading = true;
	boolean mbShowDialog = true;
	boolean mbAccelerate = false;
	boolean bDecelerate = false;
	boolean mQuitGame = false;

	/**
	 * A static reference of the mSound which needs to be used by other classes
	 */
	static RushHourGameSound mSound;

	/**
	 * width factor to adjust the speed of the game according to the screen size
	 */
	static float mfWidthFactor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mDisplay = getWindowManager().getDefaultDisplay();
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rushhour);

		// get all handles for UI components so that their state can be modified
		// programmatically when needed
		mGameView = (RushHourPanel) findViewById(R.id.rushhourpanel);
		mLeft = (ImageView) findViewById(R.id.left);
		mRight = (ImageView) findViewById(R.id.right);
		mBrakeLeft = (ImageView) findViewById(R.id.brakeleft);
		mBrakeRight = (ImageView) findViewById(R.id.brakeright);
		mDistance = (TextView) findViewById(R.id.distancecovered);
		mTime = (TextView) findViewById(R.id.timespend);
		mLevel = (TextView) findViewById(R.id.levelcompleted);
		mScore = (TextView) findViewById(R.id.scorescored);
		mLifeOne = (ImageView) findViewById(R.id.life_one);
		mLifeTwo = (ImageView) findViewById(R.id.life_two);
		mLifeThree = (ImageView) findViewById(R.id.life_three);
		mGameOver = (ImageView) findViewById(R.id.gameover);

		// set onclick listeners so that button events can be detected
		mLeft.setOnClickListener(new ButtonClicked());
		mRight.setOnClickListener(new ButtonClicked());
		mBrakeLeft.setOnTouchListener(new ButtonTouched());
		mBrakeRight.setOnTouchListener(new ButtonTouched());

		/**
		 * create a Handler for main Activity so that handleMessage() can be
		 * triggered and further action can be performed
		 */

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// if msg type is update distance
				if (msg.what == 1) {
					mGameView.mGameLogic.mScore.updateDistance();
					// Distance is divided by 1000 and shown as Km, and time is divided by 1000 and
					// shown as seconds; both are truncated, e.g. 2500 shows " 2 Km".
					mDistance.setText(" "
							+ (int) (mGameView.mGameLogic.mScore.mfDistanceCovered / 1000.0f)
							+ " Km");
					mTime.setText(" "
							+ (int) (mGameView.mGameLogic.mScore.mlNetTimePlayed / 1000)
							+ " S");
					mLevel.setText(" "
							+ Integer.toString(mGameView.mGameLogic.mScore.miLevel));
					mScore.setText(mGameView.mGameLogic.mScore.mlScore
							+ " pts");

				}
				else if (msg.what == 4) {
					if (mSound != null)
						mSound.playSound(2);
				} else if (msg.what == 2) {
					if (mSound != null)
						mSound.playSound(4);
					// Shows the icon for the current count, so miLife must already be raised when
					// this message arrives.
					if (mGameView.mGameLogic.mScore.miLife == 3)
						mLifeThree.setVisibility(View.VISIBLE);
					else if (mGameView.mGameLogic.mScore.miLife == 2)
						mLifeTwo.setVisibility(View.VISIBLE);
					else if (mGameView.mGameLogic.mScore.miLife == 1)
						mLifeOne.setVisibility(View.VISIBLE);
				}

				else if (msg.what == 3) {
					// code to remove life at the top of the display
					if (mGameView.mGameLogic.mScore.miLife == 3) {
						mLifeThree.setVisibility(View.GONE);
						mGameView.mGameLogic.mScore.miLife--;
						vibrate();
						if (mSound != null)
							mSound
									.playSound(1);
					} else if (mGameView.mGameLogic.mScore.miLife == 2) {
						mLifeTwo.setVisibility(View.GONE);
						mGameView.mGameLogic.mScore.miLife--;
						vibrate();
						if (mSound != null)
							mSound
									.playSound(1);
					} else if (mGameView.mGameLogic.mScore.miLife == 1) {
						mLifeOne.setVisibility(View.GONE);
						mGameView.mGameLogic.mScore.miLife--;
						vibrate();
						mGameOver.setVisibility(View.VISIBLE);
						if (mSound != null)
							mSound.playSound(6);
						sendFlurryEvent(RushHourConstant.ksmFLURRY_CRASH);
					}
				} else if (msg.what == 5) {
					// Clearing mbCreateGame and mbLoading lets focus loss open the pause dialog
					// from now on.
					mbLoading = false;
					mbCreateGame = false;
					mbAccelerate = true;
					dismissDialog(5);
					mGameThread.startGame();
					mGameView.mGameLogic.createDistanceUpdateThread();
					accelerate();
				} else if (msg.what == RushHourConstant.ksmiHANDLER_UPDATE_AD) {

					// show the AD bar on the screen
					AdView ad = (AdView) findViewById(R.id.ad);
					ad.setVisibility(View.VISIBLE);
				}
			}
		};
		mGameThread = new RushHourThread(mGameView.getHolder(), this,
				mGameView).getThread();
		mGameThread.setRunning(true);
		mGameThread.start();

		// Screen height over 320 gives the speed scale, e.g. a height of 480 gives 1.5 and a
		// height of 320 gives 1.0.
		mfWidthFactor = mDisplay.getHeight() / 320.0f;

		// call to function to attach admob to AD bar
		attachAdMob();
	}

	/**
	 * Function to attach ADMOB to the game
	 */
	private void attachAdMob() {
		// RushHourMonitize is built off the UI thread and gets mHandler, which is the only way
		// back to the UI.
		Thread adThread = new Thread(new Runnable() {

			@Override
			public void run() {
				new RushHourMonitize(getApplicationContext(), mHandler);

			}
		});
		adThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mSound is static, so it is created once and shared across activity instances.
		if (mSound == null) {
			mSound = new RushHourGameSound(this);

		}
		if (mbCreateGame) {
			// show loading dialog when starting the activity first time

			if (mbShowDialog) {
				showDialog(5);
				mbShowDialog = false;
			}
			// Wakes the thread if a pause during loading left it waiting.
			mGameThread.notifyThread();
		} else {
			// else if activity is resumed more than once, then thread
			// should be notified so that execution can be resumed

			mGameThread.notifyThread();

			// load background music in a new thread
			Thread backgroundThread = new Thread(new Runnable() {

				@Override
				public void run() {
					loadMusic();
				}
			});
			backgroundThread.start();

		}
	}

	/**
	 * Function to load music of the game
	 */
	void loadMusic() {
		// The pool is created again when it is null, e.g. after onDestroy closed it.
		if (RushHourGameSound.mSoundPool == null)
			mSound.createPool();
		mSound.playBackgroungMusic(11);
	}

	/**
	 * Function to resumeGame
	 */
	private void resumeGame() {
		mGameView.mGameLogic.mScore.mlWakeUpPauseTime = System
				.currentTimeMillis();
		mGameView.mbUpdateable = true;
		mGameView.mGameLogic.mScore.calculatePauseTime();
		mGameThread.startGame();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mGameView.mbUpdateable && !mbLoading) {
			pauseGame();
		}
		mGameThread.pauseGame();
		mSound.stopBackgroundMusic();
		mGameThread.mbWait = true;
	}

	/**
	 * Function to perform pause operation
	 */
	private void pauseGame() {
		mGameView.mbUpdateable = false;
		mGameView.mGameLogic.mScore.mlStartPauseTime = System
				.currentTimeMillis();
	}

	@Override
	protected void onStart() {
		super.onStart();
		RushHourFlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		RushHourFlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGameThread.notifyThread();
		mGameThread.setRunning(false);
		mGameView.mGameLogic.mbUpdateDistance = false;
		// The speeds are static and outlive the activity, so they are reset here so the next game
		// starts from rest.
		RushHourSpeed.smfSpeed = 0.0f;
		RushHourSpeed.smfLevelBonusSpeed = 0.0f;
		mSound.closeSoundPool();
	}

	@Override
	/**
	 * pauses the running game and shows the pause dialog when the
	 * activity loses focus
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!mbCreateGame && !mbLoading) {
			if (!hasFocus) {
				if (mDialog == null) {
					// The pause dialog opens only while lives remain and no dialog is already
					// showing.
					if (mGameView.mGameLogic.mScore.miLife > 0) {
						pauseGame();
						createPauseDialog();
					}
				}
			}
		}

	}

	/**
	 * Function to capture the android back key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDialog == null) {
				pauseGame();
				createPauseDialog();
			}
		}
		// super is called only after Quit was chosen, so until then the default back handling
		// never runs and back only opens the pause dialog.
		return mQuitGame ? super.onKeyDown(keyCode, event) : false;
	}

	@Override
	/**
	 * factory method called when the main activity invokes
	 * showDialog(); creates the loading dialog
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 5 (loading) is built here; any other id gives null.
		if (id == 5) {

			dialog = new Dialog(RushHourGame.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog.setContentView(R.layout.loading);
			dialog.setCancelable(false);
			return dialog;
		}
		return dialog;
	}

	/**
	 * Function to create a pause game dialog when back button
	 * or home button is pressed
	 */
	private void createPauseDialog() {
		mDialog = new Dialog(RushHourGame.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mDialog.setContentView(R.layout.quitgame);
		mDialog.setCancelable(false);
		ImageButton quit = (ImageButton) mDialog
				.findViewById(R.id.quitgamequit);
		ImageButton resume = (ImageButton) mDialog
				.findViewById(R.id.quitgameresume);
		resume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check makes a second click after dismissal do nothing.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
					mQuitGame = false;
					resumeGame();
				}
			}
		});
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFlurryEvent(RushHourConstant.ksmFLURRY_QUIT);
				finish();
				// Lets the next back key reach super.onKeyDown.
				mQuitGame = true;
				mDialog.dismiss();
				mDialog = null;
			}
		});
		mDialog.show();

	}

	/**
	 * Function to start a thread which increases the RushHour bike speed to
	 * its maximum
	 */
	void accelerate() {
		(new Thread() {
			public void run() {
				float topSpeed = 3.0f
						+ RushHourSpeed.smfLevelBonusSpeed
						+ RushHourPanel.mBikeTopSpeed;
				// Top speed grows with level bonus and screen size, e.g. bonus 0, bike top speed
				// 1.0 and factor 1.5 give (3.0 + 0 + 1.0) * 1.5 = 6.0.
				topSpeed = topSpeed * mfWidthFactor;
				// Adds one acceleration step every 100 ms, so the final speed can pass topSpeed by
				// up to one step. Clearing mbAccelerate (brake touch) ends the loop early.
				while (RushHourSpeed.smfSpeed < topSpeed && mbAccelerate) {

					RushHourSpeed.smfSpeed = RushHourSpeed.smfSpeed
							+ RushHourPanel.mBikeAccleration;
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mbAccelerate = false;
			}
		}).start();
	}

	/**
	 * Function to vibrate the handset
	 */
	void vibrate() {
		mVibrator.vibrate(150L);
	}

	/**
	 * Class to detect the lane change button clicks
	 */
	class ButtonClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// action taken when a button is clicked
			switch (v.getId()) {
			case R.id.left: {
				// Lanes run from 1 to 3. isNavigable is cleared so no other lane change starts
				// while it stays false.
				if (mGameView.mGameLogic.mBike.miLane > 1)
				{
					if (mGameView.mGameLogic.mBike.isNavigable
							&& !mGameView.mbCollisionOccured) {
						mGameView.mGameLogic.mBike.isNavigable = false;
						mGameView.mGameLogic.mBike.miLane--;
						mGameView.mGameLogic.mBike
								.setNewPosition(-(2.0f * RushHourRoadLine.smfPosition_X));
						if (mSound != null)
							mSound
									.playSound(3);
					}
				}
				break;
			}

			case R.id.right: {
				if (mGameView.mGameLogic.mBike.miLane < 3)
				{
					if (mGameView.mGameLogic.mBike.isNavigable
							&& !mGameView.mbCollisionOccured) {
						mGameView.mGameLogic.mBike.isNavigable = false;
						mGameView.mGameLogic.mBike.miLane++;
						mGameView.mGameLogic.mBike
								.setNewPosition((2.0f * RushHourRoadLine.smfPosition_X));
						if (mSound != null)
							mSound
									.playSound(3);

					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Class to detect the Brake Button touched by the user
	 */
	class ButtonTouched implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// this value is set through the below block of code and is used to
			// decelerate the RushHour bike
			bDecelerate = true;

			// the game stops accelerating to its maximum speed when brake button
			// is activated
			mbAccelerate = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.downlight);

				/**
				 * thread checks whether decelerate button is touched and
				 * updates RushHour bike speed till speed becomes zero. speed
				 * is reset to zero if it drops below zero.
				 */
				(new Thread() {
					public void run() {

						while (bDecelerate && RushHourSpeed.smfSpeed > 0) {

							// Braking removes twice the acceleration step every 100 ms, so the
							// bike slows twice as fast as it speeds up.
							RushHourSpeed.smfSpeed = RushHourSpeed.smfSpeed
									- (RushHourPanel.mBikeAccleration + RushHourPanel.mBikeAccleration);
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Speed is clamped to 0 only when it went below zero, and only then is
						// bDecelerate cleared here; otherwise ACTION_UP clears it.
						if (RushHourSpeed.smfSpeed < 0) {
							RushHourSpeed.smfSpeed = 0;
							bDecelerate = false;
						}
					}
				}).start();
				if (mSound != null)
					mSound.playSound(5);

			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.down);
				bDecelerate = false;

				// start accelerating again
				mbAccelerate = true;
				accelerate();
			}
			return true;
		}
	}

	/**
	 * Function to send event to flurry analysis site
	 */
	void sendFlurryEvent(String tag) {
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(getString(R.string.flurrylevel), Integer
				.toString(mGameView.mGameLogic.mScore.miLevel));
		params.put(getString(R.string.flurrytime), Long
				.toString(mGameView.mGameLogic.mScore.mlNetTimePlayed / 1000));
		params.put(getString(R.string.flurryscore), Long
				.toString(mGameView.mGameLogic.mScore.mlScore));
		// "#.##" keeps at most two decimals, e.g. 2500 gives "2.5".
		params.put(getString(R.string.flurrykm), twoDForm
				.format(mGameView.mGameLogic.mScore.mfDistanceCovered / 1000.0f));
		RushHourFlurryAgent.onEvent(tag, params);
	}
}
