/*
 * Runs the game's main menu. onCreate wires four buttons and the title to one click handler,
 * builds slide-in and slide-out animations and a Handler, and the first window focus plays the
 * entrance. Play sounds a click, slides everything out and posts a delayed message whose handling
 * opens the map selection screen. Sound and reset options go through the activity's managed
 * dialogs, while the score board is rebuilt on each tap from the database and the cash stored in
 * shared preferences. The shared sound pool is built in onResume when absent and closed in
 * onDestroy.
 */
package com.evvelia.setup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.evvelia.R;
import com.evvelia.database.RushHourDBManager;

public class RushHourMenu extends Activity implements View.OnClickListener {

	ImageButton mPlayButton;
	ImageButton mScoreButton;
	ImageButton mSoundButton;
	ImageButton mResetButton;

	ImageView mTitle;

	/**
	 * Starts true so the first window focus plays the entrance animation. It is cleared after that
	 * runs, so focus coming back from a dialog does not replay it. Play sets it again, so
	 * returning from the selection screen slides the menu in anew.
	 */
	boolean mbStartanimation = true;

	Animation mAnimationLeft;
	Animation mAnimationRight;

	Animation mAnimationLeftOut;
	Animation mAnimationRightOut;

	/**
	 * Kept outside showDialog so the backdrop click in onClick can dismiss the particular score
	 * board that was last built.
	 */
	Dialog mScoreBoardDialog;
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set view
		setContentView(R.layout.menu);

		// get view handler
		mPlayButton = (ImageButton) findViewById(R.id.menuplay);
		mScoreButton = (ImageButton) findViewById(R.id.menuscore);
		mSoundButton = (ImageButton) findViewById(R.id.menusound);
		mResetButton = (ImageButton) findViewById(R.id.menureset);
		mTitle = (ImageView) findViewById(R.id.menurushhour);

		// setup click listener (one listener for all views)
		mPlayButton.setOnClickListener(this);
		mScoreButton.setOnClickListener(this);
		mSoundButton.setOnClickListener(this);
		mResetButton.setOnClickListener(this);
		mTitle.setOnClickListener(this);

		// starting animation
		mAnimationLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		// Starts one parent width to the left (x of -1.0 relative to the parent) and ends at the
		// view's own place; on a 480 px wide parent a button moves from -480 px to 0 over 1000 ms.
		mAnimationLeft.setDuration(1000);

		// Mirror of the left entrance: the title starts one parent width to the right and slides
		// back to its place.
		mAnimationRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mAnimationRight.setDuration(1000);

		// ending animation
		mAnimationLeftOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		// Exit animations take the reverse path, from the view's place to one parent width off
		// screen, lasting as long as the entrances.
		mAnimationLeftOut.setDuration(1000);

		mAnimationRightOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mAnimationRightOut.setDuration(1000);

		// Created on the UI thread, so both messages are handled there. Each what code is checked
		// separately, so any other code does nothing.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == RushHourConstant.ksmiHANDLER_UPDATE_AD) {
					((AdView) findViewById(R.id.ad)).setVisibility(View.VISIBLE);
				}
				//start next activity
				if (msg.what == RushHourConstant.ksmiHANDLER_CALL_SELECTION) {
					startActivity(new Intent(RushHourMenu.this,
							RushHourMapSelection.class));
				}
			}
		};

		//admob setup, once the handler that shows the ad exists
		attachAdMob();
	}

	private void attachAdMob() {
		// No reference to the new object is kept; its only link back is the handler, which makes
		// the ad view visible on ksmiHANDLER_UPDATE_AD.
		new RushHourMonitize(getApplicationContext(), mHandler);
	}

	/**
	 * Method to handle on pause of activity
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Method to handle on resume of the activity
	 */
	@Override
	protected void onResume() {
		// closeSoundPool nulls the shared field as soon as it is called, so after some screen is
		// destroyed the next resume here builds a fresh pool instead of using a released one.
		super.onResume();
		// init sound pool
		if (RushHourSound.mSoundPool == null)
			new RushHourSound(getApplicationContext());
	}

	/**
	 * Overriding method when focus change of the activity
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Acts only when focus is gained and the flag is set; the views are made visible before
		// animating so the slide-in can be seen.
		if (hasFocus && mbStartanimation) {
			setVisibility(hasFocus);
			startingAnimation();
			mbStartanimation = false;
		}
	}

	/**
	 * Method to set Visibility of menu button
	 * @param hasVisibility
	 */
	private void setVisibility(boolean hasVisibility) {
		// VISIBLE or GONE is applied to all five views together; GONE also frees their layout
		// space.
		if (hasVisibility) {
			mPlayButton.setVisibility(View.VISIBLE);
			mScoreButton.setVisibility(View.VISIBLE);
			mSoundButton.setVisibility(View.VISIBLE);
			mResetButton.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.VISIBLE);
		} else {
			mPlayButton.setVisibility(View.GONE);
			mScoreButton.setVisibility(View.GONE);
			mSoundButton.setVisibility(View.GONE);
			mResetButton.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Method to perform ending animation
	 */
	private void endAnimation() {
		// The four buttons leave to the left while the title leaves to the right; each direction's
		// single Animation object is shared by every view that moves that way.
		mPlayButton.startAnimation(mAnimationLeftOut);
		mScoreButton.startAnimation(mAnimationLeftOut);
		mSoundButton.startAnimation(mAnimationLeftOut);
		mResetButton.startAnimation(mAnimationLeftOut);
		mTitle.startAnimation(mAnimationRightOut);
	}

	/**
	 * Method to perform starting animation
	 */
	private void startingAnimation() {
		mPlayButton.startAnimation(mAnimationLeft);
		mScoreButton.startAnimation(mAnimationLeft);
		mSoundButton.startAnimation(mAnimationLeft);
		mResetButton.startAnimation(mAnimationLeft);
		mTitle.startAnimation(mAnimationRight);
	}

	/**
	 * Flurry Agent onStart() method.
	 */
	@Override
	protected void onStart() {
		// A session is opened on every start and ended in onStop, so each visible period of the
		// menu counts as one session.
		super.onStart();
		RushHourFlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Flurry Agent onStop() method.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		RushHourFlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		// Released only when the menu is destroyed, so the pool stays usable while other screens
		// run on top of the menu.
		super.onDestroy();
		//close sound pool
		RushHourSound.closeSoundPool();
	}

	/**
	 * Method to create different dialog option
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time an id is shown and reuses the dialog
		// afterwards, so each builder runs once per id; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case RushHourConstant.ksmiDIALOG_SOUND:
			dialog = createSoundOption();
			break;
		case RushHourConstant.ksmiDIALOG_RESET_SCORE:
			dialog = createResetOption();
			break;
		}

		return dialog;
	}

	/**
	 * create dialog box to switch on/off the sound
	 */
	private Dialog createSoundOption() {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"font/lucidacalligraphyitalic.ttf");
		// create new dialog
		final Dialog dialog = new Dialog(this, R.style.Theme_Translucent_Fullscreen);
		dialog.setContentView(R.layout.menusound);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		// get the layout
		RelativeLayout mMenuSoundOptionLayout = (RelativeLayout) dialog
				.findViewById(R.id.menusound_layout);
		final TextView sound = (TextView) dialog.findViewById(R.id.menusound);
		final ImageButton soundImage = (ImageButton) dialog
				.findViewById(R.id.menusoundimage);
		final RelativeLayout soundLayout = (RelativeLayout) dialog
				.findViewById(R.id.menusoundlayout);

		// set font
		sound.setTypeface(typeface);

		// get sound pref
		final SharedPreferences soundPrefference = getSharedPreferences(
				RushHourConstant.ksmAPP_NAME, MODE_PRIVATE);

		// The icon is set only when the dialog is built. Because the dialog is reused, it stays
		// correct only because saveSoundMode redraws it after each toggle.
		setSoundIcon(soundImage, soundPrefference);

		soundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSoundMode(soundImage, soundPrefference);
			}
		});

		soundImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSoundMode(soundImage, soundPrefference);
			}
		});

		// Taps on the full-screen root layout reach onClick, which dismisses this dialog through
		// dismissDialog with the same id.
		mMenuSoundOptionLayout.setOnClickListener(this);

		return dialog;
	}

	/**
	 * @param soundImage
	 * @param soundPrefference
	 */
	private void saveSoundMode(final ImageButton soundImage,
			final SharedPreferences soundPrefference) {
		// Reads the stored flag with a default of true and writes its negation; with no stored
		// value, the first tap stores false and the icon switches to silent. commit writes
		// synchronously, so setSoundIcon below reads the new value.
		SharedPreferences.Editor soundEditor = soundPrefference.edit();
		soundEditor.putBoolean(RushHourConstant.ksmSOUND,
				!(soundPrefference.getBoolean(RushHourConstant.ksmSOUND, true)));
		soundEditor.commit();

		setSoundIcon(soundImage, soundPrefference);
	}

	/**
	 * @param soundImage
	 * @param soundPrefference
	 */
	private void setSoundIcon(final ImageButton soundImage,
			final SharedPreferences soundPrefference) {
		// Uses the same key and default as playBackgroungMusic in RushHourSound, so the icon
		// agrees with whether click sounds play.
		boolean soundON = soundPrefference.getBoolean(RushHourConstant.ksmSOUND, true);
		
		if (soundON) {
			soundImage
					.setBackgroundResource(android.R.drawable.ic_lock_silent_mode_off);
		} else {
			soundImage
					.setBackgroundResource(android.R.drawable.ic_lock_silent_mode);
		}
	}

	/**
	 * Method to create reset score option
	 * @return reset option dialog
	 */
	private Dialog createResetOption() {
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"font/lucidacalligraphyitalic.ttf");
		// create new dialog
		final Dialog dialog = new Dialog(this, R.style.Theme_Translucent_Fullscreen);
		dialog.setContentView(R.layout.menuresetscore);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		// get the layout
		RelativeLayout mMenuResetOptionLayout = (RelativeLayout) dialog
				.findViewById(R.id.menuresetscore_layout);
		TextView reset = (TextView) dialog.findViewById(R.id.menureset);
		ImageButton yes = (ImageButton) dialog.findViewById(R.id.menuyes);
		ImageButton no = (ImageButton) dialog.findViewById(R.id.menuno);

		// set font
		reset.setTypeface(typeface);

		// set listener to buttons of dialog
		yes.setOnClickListener(new View.OnClickListener() {

			// Clears the database scores and sets cash to 0 before dismissing. The score board is
			// built anew on each tap, so it reflects both changes the next time it opens.
			@Override
			public void onClick(View v) {
				// reset score
				new RushHourDBManager(RushHourMenu.this).resetScore();

				// reset the cash
				SharedPreferences cashPrefference = getSharedPreferences(
						RushHourConstant.ksmAPP_NAME, MODE_PRIVATE);
				SharedPreferences.Editor cashEditor = cashPrefference.edit();

				// Cash lives in the same "EvveLia" preferences the score board reads, so it
				// shows 0 after a reset.
				cashEditor.putLong(RushHourConstant.kmCASH, 0);

				cashEditor.commit();

				// dismiss the dialog
				dialog.dismiss();
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss the dialog
				dialog.dismiss();
			}
		});

		// A tap on the backdrop routes through onClick to dismissDialog, leaving scores untouched.
		mMenuResetOptionLayout.setOnClickListener(this);

		return dialog;
	}

	/**
	 * Method to show scorecard
	 * @return scoreboard dialog
	 */
	private Dialog createScoreBoard() {
		// fetch the current cash from preferences
		SharedPreferences cashPrefference = getSharedPreferences(RushHourConstant.ksmAPP_NAME,
				MODE_PRIVATE);
		// A missing cash entry reads as 0.
		long cash = cashPrefference.getLong(RushHourConstant.kmCASH, 0);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"font/lucidacalligraphyitalic.ttf");
		// create new dialog
		Dialog dialog = new Dialog(this, R.style.Theme_Translucent_Fullscreen);
		dialog.setContentView(R.layout.menuscoreboard);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		// get the layout
		RelativeLayout mMenuScoreLayout = (RelativeLayout) dialog
				.findViewById(R.id.menuscoreboard_layout);
		ListView list = (ListView) dialog.findViewById(R.id.list);
		TextView currentcash = (TextView) dialog
				.findViewById(R.id.dialogcurrentcash);
		TextView score = (TextView) dialog.findViewById(R.id.dialogscore);
		// Appends to the label's existing layout text, so a cash of 250 shows that text followed
		// by " $ 250".
		currentcash.setText(currentcash.getText().toString() + " $ " + cash);

		// set font style
		currentcash.setTypeface(typeface);
		score.setTypeface(typeface);

		// create listview adapter for score board
		RushHourDBManager dbManager = new RushHourDBManager(this);
		// The adapter copies column 1 of every row into a list and closes the cursor in its
		// constructor, which is why closeDB can follow immediately.
		RushHourScoreBoardListAdapter scoreboardListAdapter = new RushHourScoreBoardListAdapter(
				RushHourMenu.this, dbManager.getScore());
		dbManager.closeDB();
		list.setAdapter(scoreboardListAdapter);

		// Rows are display-only: their children take no focus and no row can be selected.
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_NONE);

		mMenuScoreLayout.setOnClickListener(this);
		return dialog;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuplay: {
			// play menu sound
			RushHourSound.playBackgroungMusic(RushHourConstant.ksmiBUTTON_CLICK_SOUND, this);
			// The 1000 ms delay equals the exit animations' duration, so the selection screen
			// opens as they end. The flag is reset so the entrance replays when this window
			// regains focus.
			mHandler.sendEmptyMessageDelayed(RushHourConstant.ksmiHANDLER_CALL_SELECTION, 1000);
			endAnimation();
			setVisibility(false);
			mbStartanimation = true;
		}
			break;
		case R.id.menusound:
			// play menu sound
			RushHourSound.playBackgroungMusic(RushHourConstant.ksmiBUTTON_CLICK_SOUND, this);
			showDialog(RushHourConstant.ksmiDIALOG_SOUND);
			break;
		case R.id.menureset:
			// play menu sound
			RushHourSound.playBackgroungMusic(RushHourConstant.ksmiBUTTON_CLICK_SOUND, this);
			showDialog(RushHourConstant.ksmiDIALOG_RESET_SCORE);
			break;
		case R.id.menuscore:
			// play menu sound
			RushHourSound.playBackgroungMusic(RushHourConstant.ksmiBUTTON_CLICK_SOUND, this);
			// Built anew on each tap rather than through showDialog, so scores and cash are
			// current every time.
			mScoreBoardDialog = createScoreBoard();
			mScoreBoardDialog.show();
			break;
		case R.id.menuscoreboard_layout:
			// Reachable only after a score board was built, since this id belongs to that dialog's
			// root layout.
			mScoreBoardDialog.dismiss();
			break;
		case R.id.menusound_layout:
			dismissDialog(RushHourConstant.ksmiDIALOG_SOUND);
			break;
		case R.id.menuresetscore_layout:
			dismissDialog(RushHourConstant.ksmiDIALOG_RESET_SCORE);
			break;
		}
	}
}
