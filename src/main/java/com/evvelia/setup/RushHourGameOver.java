package com.evvelia.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvelia.R;
import com.evvelia.database.RushHourDBManager;
import com.evvelia.game.RushHourGame;

import java.text.DecimalFormat;

/**
 * @class RushHourGameOver
 * @package com.evvelia.setup
 * @used This screen will be shown after the game finished, it will show
 *       the score and buttons to open the market, publish on facebook and
 *       replay the game.
 * 
 */

public class RushHourGameOver extends Activity {

	ImageButton mPlayAgain;
	ImageButton mSkip;
	ImageButton mFacebook;
	ImageButton mMarket;

	TextView mDistance;
	TextView mTime;
	TextView mScore;
	TextView mCash;

	TextView mDistanceText;
	TextView mTimeText;
	TextView mScoreText;
	TextView mCashText;

	LinearLayout mDistanceLayout;
	LinearLayout mTimeLayout;
	LinearLayout mScoreLayout;
	LinearLayout mCashLayout;

	Animation mAnimationLeft;
	Animation mAnimationRight;

	/**
	 * Read by RushHourFacebookConnector through a cast of this activity; both stay 0 when the
	 * extras are empty.
	 */
	long mlGameScore;
	long mlSeconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SetContentViev, initializes views of this class
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover);

		Typeface typefaceLucidacalligraphyitalic = Typeface.createFromAsset(
				getAssets(), "font/lucidacalligraphyitalic.ttf");

		// initializing views
		mScore = (TextView) findViewById(R.id.gameoverscore);
		mCash = (TextView) findViewById(R.id.gameovercash);
		mDistance = (TextView) findViewById(R.id.gameoverdistance);
		mTime = (TextView) findViewById(R.id.gameovertime);

		mScoreText = (TextView) findViewById(R.id.gameoverscoretext);
		mCashText = (TextView) findViewById(R.id.gameovercashtext);
		mDistanceText = (TextView) findViewById(R.id.gameoverdistancetext);
		mTimeText = (TextView) findViewById(R.id.gameovertimetext);

		mScoreLayout = (LinearLayout) findViewById(R.id.gameoverscorelayout);
		mCashLayout = (LinearLayout) findViewById(R.id.gameovercashlayout);
		mDistanceLayout = (LinearLayout) findViewById(R.id.gameoverdistancelayout);
		mTimeLayout = (LinearLayout) findViewById(R.id.gameovertimelayout);

		mPlayAgain = (ImageButton) findViewById(R.id.playagain);
		mSkip = (ImageButton) findViewById(R.id.skip);
		mFacebook = (ImageButton) findViewById(R.id.facebook);
		mMarket = (ImageButton) findViewById(R.id.market);

		mScore.setTypeface(typefaceLucidacalligraphyitalic, Typeface.BOLD);
		mCash.setTypeface(typefaceLucidacalligraphyitalic, Typeface.BOLD);
		mDistance.setTypeface(typefaceLucidacalligraphyitalic, Typeface.BOLD);
		mTime.setTypeface(typefaceLucidacalligraphyitalic, Typeface.BOLD);
		mScoreText.setTypeface(typefaceLucidacalligraphyitalic, Typeface.BOLD);
		mCashText.setTypeface(typefaceLucidacalligraphyitalic, Typeface.BOLD);
		mDistanceText.setTypeface(typefaceLucidacalligraphyitalic,
				Typeface.BOLD);
		mTimeText.setTypeface(typefaceLucidacalligraphyitalic, Typeface.BOLD);

		// receiving extras from game class
		Bundle rushHourGameOverExtras = getIntent().getExtras();
		// Precondition: the starting intent must carry extras, since getExtras() returns null
		// otherwise. With an empty bundle, nothing is shown, added or stored.
		if (!rushHourGameOverExtras.isEmpty()) {

			mlGameScore = rushHourGameOverExtras.getLong(RushHourConstant.ksmSCORE);
			mlSeconds = rushHourGameOverExtras.getLong(RushHourConstant.ksmTIME);
			// At most two decimals with trailing zeros dropped, so 3.456 shows as "3.46" and 2.0
			// shows as "2".
			DecimalFormat decimalFormat = new DecimalFormat("#.##");

			mScore.setText(" " + Long.toString(mlGameScore) + " pts");
			// Persists the new total. A recreated screen (saved state) adds nothing and shows the
			// stored total, and stores no score row again.
			mCash.setText(" $ " + calculateCash(savedInstanceState == null ? mlGameScore : 0));
			mDistance.setText(" "
					+ decimalFormat.format(rushHourGameOverExtras.getFloat(RushHourConstant.ksmDISTANCE)) + " Km");
			mTime.setText(" "
					+ Long.toString(rushHourGameOverExtras.getLong(RushHourConstant.ksmTIME)) + " S");

			/***
			 * New Database object, Insert score
			 */
			RushHourDBManager highScoreDataBaseManager = new RushHourDBManager(
					this);

			if (savedInstanceState == null)
				highScoreDataBaseManager.insertScore(mlGameScore);
		}

		// init buttons to listen clicks from user
		mPlayAgain.setOnClickListener(new ButtonClickListener());
		mSkip.setOnClickListener(new ButtonClickListener());
		mFacebook.setOnClickListener(new ButtonClickListener());
		mMarket.setOnClickListener(new ButtonClickListener());

		// Starts one parent width to the left of its place and slides in over 1000 ms;
		// mAnimationRight starts one width to the right.
		mAnimationLeft = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		mAnimationLeft.setDuration(1000);

		mAnimationRight = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

		mAnimationRight.setDuration(1000);

		// Views that share one Animation object slide together; the two objects give the
		// alternating left and right entry.
		mScoreLayout.setAnimation(mAnimationRight);
		mCashLayout.setAnimation(mAnimationLeft);
		mDistanceLayout.setAnimation(mAnimationRight);
		mTimeLayout.setAnimation(mAnimationLeft);

		mPlayAgain.setAnimation(mAnimationRight);
		mSkip.setAnimation(mAnimationLeft);
		mFacebook.setAnimation(mAnimationLeft);
		mMarket.setAnimation(mAnimationLeft);

	}

	/**
	 * @usage Stops the background music
	 * @name onPause
	 */
	@Override
	protected void onPause() {
		super.onPause();
		RushHourSound.stopBackgroundMusic();
	}

	/**
	 * @usage Initializes sound if needed and plays the background music
	 * @name onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// RushHourSound keeps static state, and the constructor is called only to set up that
		// state when the pool is null.
		if (RushHourSound.mSoundPool == null) {
			new RushHourSound(getApplicationContext());
		}

		RushHourSound.playBackgroungMusic(
				RushHourConstant.ksmiMENU_BACKGROUND_SOUND, this);
	}

	/**
	 * @name onStop
	 */
	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * @usage creating various dialog in this class as per mode
	 * @param dialogMode
	 *            ,mode indicating which dialog should be created
	 */
	@Override
	protected Dialog onCreateDialog(int dialogMode) {

		// Only the connection-error id builds a dialog; any other id returns null.
		Dialog dialogSingleButton = null;

		switch (dialogMode) {

		case RushHourConstant.ksmiDIALOG_CONNECTION_ERROR:
			dialogSingleButton = createErrorDialog();
			break;
		}
		return dialogSingleButton;
	}

	/**
	 * @usage shows error in internet connection for facebook
	 * @name createErrorDialog
	 */
	private Dialog createErrorDialog() {

		Typeface typefaceLucidacalligraphyitalic = Typeface.createFromAsset(
				getAssets(), "font/lucidacalligraphyitalic.ttf");

		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		dialog.setContentView(R.layout.connectionerror);
		// The dialog can be dismissed by Back or by a touch outside, as well as by OK.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		TextView connectionError = (TextView) dialog
				.findViewById(R.id.errorconnection);
		ImageButton dialogButtonOk = (ImageButton) dialog
				.findViewById(R.id.errorok);

		connectionError.setTypeface(typefaceLucidacalligraphyitalic);

		dialogButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		return dialog;

	}

	/**
	 * @usage to handle clicks of user on buttons of this class and doing
	 *        appropriate jobs
	 * @name ButtonClickListener
	 */
	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The click sound goes through the background-music method with the click mode.
			RushHourSound.playBackgroungMusic(
					RushHourConstant.ksmiBUTTON_CLICK_SOUND,
					RushHourGameOver.this);

			switch (v.getId()) {
			case R.id.playagain:

				Runtime.getRuntime().gc();
				startActivity(new Intent(RushHourGameOver.this,
						RushHourGame.class));
				// Finishing after starting the game keeps Back in the new game from returning to
				// this screen.
				finish();
				break;

			case R.id.skip:
				finish();
				break;

			case R.id.market:

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.rushhour"));
				startActivity(intent);

				break;

			case R.id.facebook:

				// The connector is built only when online; otherwise the error dialog is shown,
				// which showDialog creates once and then reuses.
				if (new RushHourUtil(RushHourGameOver.this).isOnline()) {
					new RushHourFacebookConnector(RushHourGameOver.this);
				} else {
					showDialog(RushHourConstant.ksmiDIALOG_CONNECTION_ERROR);
				}
				break;
			}

		}
	}

	/**
	 * @param score
	 *            score of user in game
	 * @usage Used to Calculate number of cash earned
	 * @name calculateCash
	 * @return total cash after adding the cash earned
	 */

	private long calculateCash(long score) {

		SharedPreferences cashProcssessorSharedPreference = getSharedPreferences(
				RushHourConstant.ksmAPP_NAME, Activity.MODE_PRIVATE);
		long totalCash = cashProcssessorSharedPreference.getLong(
				RushHourConstant.kmCASH, 0);
		// Integer division discards the remainder, which is not carried over: a score of 250 adds
		// 2, a score of 99 adds 0.
		totalCash = totalCash + (score / 100);

		SharedPreferences.Editor cashProcessorEditor = cashProcssessorSharedPreference
				.edit();
		cashProcessorEditor.putLong(RushHourConstant.kmCASH, totalCash);
		// commit writes synchronously, so the total is stored before it is returned and shown.
		cashProcessorEditor.commit();
		return totalCash;
	}
}
