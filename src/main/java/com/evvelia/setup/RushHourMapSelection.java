package com.evvelia.setup;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.evvelia.R;
import com.evvelia.game.RushHourGame;

import java.util.ArrayList;
import java.util.HashMap;

public class RushHourMapSelection extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	TextView 	mCashAvailableText;
	TextView 	mCash;
	Typeface						mTypeface;

	RelativeLayout					mLoading;
	
	//	Game play and skip button
	ImageButton						mPlay;
	ImageButton						mSkip;

	long							mlCash;
	long							mlCost;


	//	gesture
	private							GestureDetector mGestureDetector;

	/**
	 * Distances are in pixels and the velocity is in pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;

	private static final int SWIPE_MAX_OFF_PATH = 250;

	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	

	//	animation
	Animation						mAnimationLeftIn;
	Animation						mAnimationRightIn;
	Animation						mAnimationLeftOut;
	Animation						mAnimationRightOut;

	@Override
	protected void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		setContentView(R.layout.selectionscreen);
		
		//	gesture detectore
		mGestureDetector = new GestureDetector(this);
		
		//	new layout
		mTypeface 					= Typeface.createFromAsset(getAssets(), "font/lucidacalligraphyitalic.ttf");
		mCurrentCashLayout 			= (LinearLayout)findViewById(R.id.currentcash);
		mGameSelectionLayout 		= (LinearLayout)findViewById(R.id.gameselection);
		mBikeSelectionLayout		= (RelativeLayout)findViewById(R.id.bikeselection);
		mMapSelectionLayout			= (RelativeLayout)findViewById(R.id.mapselection);
		mLoading					= (RelativeLayout)findViewById(R.id.selectionloading);
		mCashAvailableText			= (TextView)findViewById(R.id.mapscreencashavailable);
		mCash						= (TextView)findViewById(R.id.mapscreencash);

		//	use only custoum font .....
		mCashAvailableText.setTypeface(mTypeface);
		mCash.setTypeface(mTypeface);

		//	play skip buttons
		mPlay						= (ImageButton)findViewById(R.id.selectionplay);
		mSkip						= (ImageButton)findViewById(R.id.selectionskip);
		
		//	arrows
		mBikeLeftArrow				= (ImageView)findViewById(R.id.bikearrowright);
		mBikeRightArrow				= (ImageView)findViewById(R.id.bikearrowleft);
		mMapLeftArrow				= (ImageView)findViewById(R.id.maparrowright);
		mMapRightArrow				= (ImageView)findViewById(R.id.maparrowleft);

		//	bike image
		mRedbike					= (ImageView)findViewById(R.id.bikered);
		mBlueBike					= (ImageView)findViewById(R.id.bikeblue);
		mYellowBike					= (ImageView)findViewById(R.id.bikeyellow);
		mWhiteBike					= (ImageView)findViewById(R.id.bikewhite);
		
		//	map Image
		mSmallTown					= (ImageView)findViewById(R.id.mapsmalltown);
		mBricks						= (ImageView)findViewById(R.id.mapsmalltownbricks);
		mJungle						= (ImageView)findViewById(R.id.mapjungle);


		//	table layotu
		mBikeSelectionTableLayout	= (TableLayout)findViewById(R.id.bikeselectionlayout);
		mMapSelectionTableLayout	= (TableLayout)findViewById(R.id.mapselectionlayout);
		
		//	rows
		mRedBikeLayout				= (TableRow)findViewById(R.id.bikeredlayout);
		mBlueBikeLayout				= (TableRow)findViewById(R.id.bikebluelayout);
		mYellowBikeLayout			= (TableRow)findViewById(R.id.bikeyellowlayout);
		mWhiteBikeLayout			= (TableRow)findViewById(R.id.bikewhitelayout);
		mSmallTownlayout			= (TableRow)findViewById(R.id.mapsmalltownlayout);
		mBricksLayout				= (TableRow)findViewById(R.id.mapbrickslayout);
		mJungleLayout				= (TableRow)findViewById(R.id.mapjunglelayout);

		//	swipe gestures on the selection tables
		mBikeSelectionTableLayout.setOnTouchListener(this);
		mMapSelectionTableLayout.setOnTouchListener(this);
		
		//	click listener
		mPlay.setOnClickListener(new ButtonClickListener());
		mSkip.setOnClickListener(new ButtonClickListener());
		
		//	arrows
		mBikeLeftArrow.setOnClickListener(new ButtonClickListener());
		mBikeRightArrow.setOnClickListener(new ButtonClickListener());
		mMapLeftArrow.setOnClickListener(new ButtonClickListener());
		mMapRightArrow.setOnClickListener(new ButtonClickListener());

		//	bike
		mBlueBike.setOnClickListener(new ButtonClickListener());
		mYellowBike.setOnClickListener(new ButtonClickListener());
		mWhiteBike.setOnClickListener(new ButtonClickListener());
		
		//	map
		mBricks.setOnClickListener(new ButtonClickListener());
		mJungle.setOnClickListener(new ButtonClickListener());
		
		//	get resource images
		mBikeBitmap	=	BitmapFactory.decodeResource(this.getResources(), R.drawable.bike); 
		mMapBitmap	=	BitmapFactory.decodeResource(this.getResources(), R.drawable.mapgrass);
		
		//	animations......................................
		mAnimationLeftIn 	= new TranslateAnimation( 
										    					Animation.RELATIVE_TO_PARENT,	-1.0f,	//	X From
										    					Animation.RELATIVE_TO_SELF,	0.0f,   //	X To
										                        Animation.RELATIVE_TO_SELF,	0.0f,   //	Y From
										                        Animation.RELATIVE_TO_SELF,	0.0f    //	Y To
										                	);
		mAnimationLeftIn.setDuration(1000);

		mAnimationRightIn 	= new TranslateAnimation( 
								                        Animation.RELATIVE_TO_PARENT,	1.0f,	//	X From
								                        Animation.RELATIVE_TO_SELF,	0.0f,   //	X To
								                        Animation.RELATIVE_TO_SELF,	0.0f,   //	Y From
								                        Animation.RELATIVE_TO_SELF,	0.0f    //	Y To
								                	);
		mAnimationRightIn.setDuration(1000);

		mAnimationLeftOut 	= new TranslateAnimation( 
								                        Animation.RELATIVE_TO_SELF,	0.0f,   //	X From
								                        Animation.RELATIVE_TO_PARENT,	-1.0f,	//	X To
								                        Animation.RELATIVE_TO_SELF,	0.0f,   //	Y From
								                        Animation.RELATIVE_TO_SELF,	0.0f    //	Y To
								                	);
		mAnimationLeftOut.setDuration(1000);

		mAnimationRightOut 	= new TranslateAnimation( 
								                        Animation.RELATIVE_TO_SELF,	0.0f,   //	X From
								                        Animation.RELATIVE_TO_PARENT,	1.0f,   //	X To
								                        Animation.RELATIVE_TO_SELF,	0.0f,   //	Y From
								                        Animation.RELATIVE_TO_SELF,	0.0f    //	Y To
								                	);
		mAnimationRightOut.setDuration(1000);

		
		//	bike list
		mBikeList	=	new ArrayList<TableRow>();
		mBikeIdList	=	new ArrayList<Integer>();
		// mBikeList and mBikeIdList are parallel lists: the row at index i saves the id at index
		// i. The ids are not index + 1. For example, yellow sits at index 2 and saves id 4.
		mBikeList.add(mRedBikeLayout);
		mBikeIdList.add(RushHourConstant.ksmiIMAGE_BIKE_RED);
		
		mBikeList.add(mBlueBikeLayout);
		mBikeIdList.add(RushHourConstant.ksmiIMAGE_BIKE_BLUE);

		mBikeList.add(mYellowBikeLayout);
		mBikeIdList.add(RushHourConstant.ksmiIMAGE_BIKE_YELLOW);
		
		mBikeList.add(mWhiteBikeLayout);
		mBikeIdList.add(RushHourConstant.ksmiIMAGE_BIKE_WHITE);
		

		// This holds the last valid index, not a count. Four bikes give 3.
		miTotalNoOfBikes = mBikeList.size() - 1;
		
		mMapList	=	new ArrayList<TableRow>();
		mMapIdList	=	new ArrayList<Integer>();
		// Map rows and ids are paired by index in the same way, so index 1 (bricks) saves map id
		// 3.
		mMapList.add(mSmallTownlayout);
		mMapIdList.add(RushHourConstant.ksmiIMAGE_ROADMAP_GRASS);

		mMapList.add(mBricksLayout);
		mMapIdList.add(RushHourConstant.ksmiIMAGE_ROADMAP_BRICKS);
		
		mMapList.add(mJungleLayout);
		mMapIdList.add(RushHourConstant.ksmiIMAGE_ROADMAP_JUNGLE);

		miTotalNoOfMaps = mMapList.size() - 1;

		mFree	=	getString(R.string.free);
		
		// This handler is created on the main thread, so message 100 from RushHourMonitize shows
		// the ad view on the UI thread.
		mHandler =	new Handler(){
										@Override
										public void handleMessage(Message msg)
										{
											super.handleMessage(msg);
											if(msg.what == RushHourConstant.ksmiHANDLER_UPDATE_AD)
											{
												AdView 	view	=	(AdView)findViewById(R.id.ad);
												view.setVisibility(View.VISIBLE);
											}
										}
									};

		//	AdMob, once the handler that shows the ad exists
		attachAdMob();
	}
	
	Handler		mHandler;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Cash is re-read on every resume so winnings from the game show up. It defaults to 0 when
		// nothing is stored.
		SharedPreferences gamePrefference = getSharedPreferences(RushHourConstant.ksmAPP_NAME, MODE_PRIVATE);
		mlCash =	gamePrefference.getLong(RushHourConstant.kmCASH, 0L);
		mCash.setText(" $ " + Long.toString(mlCash));
		// This hides the loading screen shown when play started the game.
		mLoading.setVisibility(View.GONE);
		
		// Sound is rebuilt when the pool is gone, before background track 2 starts.
		if(RushHourSound.mSoundPool == null)
		{
			//	reset the sound 
			new RushHourSound(getApplicationContext());
		}
		RushHourSound.playBackgroungMusic(RushHourConstant.ksmiMENU_BACKGROUND_SOUND, this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		//	stop all running sound
		RushHourSound.stopBackgroundMusic();
	}
	
	/**
	 * The entrance animation runs only while mbStartanimation is true. navigationAnimation(true)
	 * clears it, and play or skip set it again so the layouts slide back in on the next focus.
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			if(mbStartanimation)
			{
				navigationAnimation(hasFocus);
				setVisibility(true);
			}
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		RushHourFlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		RushHourFlurryAgent.onEndSession(this);
	}
	/**
	 * RushHourMonitize is constructed off the main thread. It reaches the UI only through
	 * mHandler.
	 */
	private void attachAdMob()
	{
		//	Ad mob
		new Thread(new Runnable(){
									@Override
									public void run() {
										new RushHourMonitize(getApplicationContext(), mHandler);
									}
		}).start();
	}
	
	//	member	
	LinearLayout 					mCurrentCashLayout;
	LinearLayout 					mGameSelectionLayout;
	RelativeLayout 					mBikeSelectionLayout;
	RelativeLayout 					mMapSelectionLayout;

	ImageView						mBikeLeftArrow;
	ImageView						mBikeRightArrow;
	ImageView						mMapLeftArrow;
	ImageView						mMapRightArrow;

	//	bixe images
	ImageView						mRedbike;
	ImageView						mBlueBike;
	ImageView						mYellowBike;
	ImageView						mWhiteBike;
	
	Bitmap							mBikeBitmap;

	//	map Image
	ImageView						mSmallTown;
	ImageView						mBricks;
	ImageView						mJungle;

	Bitmap							mMapBitmap;




	TableLayout						mBikeSelectionTableLayout;
	TableLayout						mMapSelectionTableLayout;
	
	//	rows
	TableRow						mRedBikeLayout;
	TableRow						mBlueBikeLayout;
	TableRow						mYellowBikeLayout;
	TableRow						mWhiteBikeLayout;
	
	TableRow						mSmallTownlayout;
	TableRow						mBricksLayout;
	TableRow						mJungleLayout;
	
	//	row list
	ArrayList<TableRow>				mBikeList;
	ArrayList<TableRow>				mMapList;
	
	//	ID list
	ArrayList<Integer>				mBikeIdList;
	ArrayList<Integer>				mMapIdList;

	//	current bike index
	int								miCurrentVisibleBikeIndex;

	//	current map index
	int								miCurrentVisibleMapIndex;
	
	//	total no of bike available
	int								miTotalNoOfBikes;
	
	//	total no of map available
	int								miTotalNoOfMaps;

	boolean							mbBikeLocked 	= false;
	boolean							mbMapLocked 	= false;
	
	//	free string......
	String							mFree;
	
	//	The following true to restart animation in onwindowfocus
	//	otherwise no animation will be started
	boolean							mbStartanimation = true;
	
	//	this variablr will be used for animation
	//	true - bike animation
	//	false -- map animation
	boolean							mbBikeAnimation	=	false;
	
	/**
	 * Cash and map slide in from the left and game and bike from the right. Going out, each leaves
	 * toward the side it came from.
	 */
	private void navigationAnimation(boolean hasFocus)
	{
		//	start animation on button and the other class boundaries
		
		//	until and unless there is a focus start in animation.......
		if(hasFocus)
		{
			//	start animation in
			mCurrentCashLayout.startAnimation(mAnimationLeftIn);
			mGameSelectionLayout.startAnimation(mAnimationRightIn);
			mBikeSelectionLayout.startAnimation(mAnimationRightIn);
			mMapSelectionLayout.startAnimation(mAnimationLeftIn);
			
			//	reset flag
			mbStartanimation	=	false;
		}
		else
		{
			//	start animation out
			mCurrentCashLayout.startAnimation(mAnimationLeftOut);
			mGameSelectionLayout.startAnimation(mAnimationRightOut);
			mBikeSelectionLayout.startAnimation(mAnimationRightOut);
			mMapSelectionLayout.startAnimation(mAnimationLeftOut);
		}
	}
	
	/**
	 * INVISIBLE keeps each layout's space, so nothing reflows while hidden.
	 */
	private void setVisibility(boolean visible)
	{
		if(visible)
		{
			mCurrentCashLayout.setVisibility(View.VISIBLE);
			mGameSelectionLayout.setVisibility(View.VISIBLE);
			mBikeSelectionLayout.setVisibility(View.VISIBLE);
			mMapSelectionLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mCurrentCashLayout.setVisibility(View.INVISIBLE);
			mGameSelectionLayout.setVisibility(View.INVISIBLE);
			mBikeSelectionLayout.setVisibility(View.INVISIBLE);
			mMapSelectionLayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Every click plays sound 1, even for locked items.
	 */
	class ButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) { 
			//	request garbage collection
			System.gc();
			RushHourSound.playBackgroungMusic(RushHourConstant.ksmiBUTTON_CLICK_SOUND, getApplicationContext());
			switch (v.getId()) {
				case R.id.selectionplay:
				{
					if(!isLockedItemSelected())
					{
						//	save selected map and bike
						saveGameOptionInPrefference();
						
						//	send value to flurry
						sendFlurryEvent();
						
						Handler handler	=	new Handler()
										{
											public void handleMessage(Message msg)
											{
												if(msg.what == 2)
												{
													//	show loading screen and start the game
													mLoading.setVisibility(View.VISIBLE);
													Intent intent	=	new Intent(RushHourMapSelection.this, RushHourGame.class);
													startActivity(intent);
												}										
											}
										};
						// The 1000 ms delay matches the 1000 ms slide-out, so the game starts
						// after the layouts have left the screen.
						handler.sendEmptyMessageDelayed(2, 1000);
						//	navigation animation
						navigationAnimation(false);
						setVisibility(false);
						
						//	restart animation on next window focus
						mbStartanimation	=	true;
					}
				}
				break;
				case R.id.selectionskip:
				{
					Handler handler	=	new Handler(){
														public void handleMessage(Message msg){
															if(msg.what == 2){
																finish();
															}										
														}
													};
					// The 700 ms delay is shorter than the 1000 ms slide-out, so finish() runs
					// before the animation ends.
					handler.sendEmptyMessageDelayed(2, 700);

					//	navigation animation
					navigationAnimation(false);
					setVisibility(false);
					
					//	restart animation on next window focus
					mbStartanimation	=	true;
				}
				break;
				case R.id.bikearrowleft:
					//	pass , true -- leftout animation and right in,  bike animation  
					startMapAnimation(true, mBikeList, miCurrentVisibleBikeIndex, true);
				break;
				case R.id.bikearrowright:
					//	pass , false -- right out animation and left in,  bike animation  
					startMapAnimation(false, mBikeList, miCurrentVisibleBikeIndex, true);
				break;
				case R.id.maparrowleft:
					//	pass , true -- leftout animation and right in,  map animation  
					startMapAnimation(true, mMapList, miCurrentVisibleMapIndex, false);
				break;
				case R.id.maparrowright:

					//	pass , false -- right out animation and left in,  map animation  
					startMapAnimation(false, mMapList, miCurrentVisibleMapIndex, false);
				break;
				case R.id.mapsmalltownbricks:
					createToast(getString(R.string.supportedfullversion));
				break;
				case R.id.mapjungle:
					createToast(getString(R.string.supportedfullversion));
				break;
				case R.id.bikeblue:
					createToast(getString(R.string.supportedfullversion));
				break;
				case R.id.bikeyellow:
					createToast(getString(R.string.supportedfullversion));
				break;
				case R.id.bikewhite:
					createToast(getString(R.string.supportedfullversion));
				break;
				default:
				break;
			}
		}
	}	
	
	void startMapAnimation(boolean rightToLeft, ArrayList<TableRow> mapTableRowlist, int visibleIndex, boolean bike)
	{
		//	get list size
		int 	listSize 	=	mapTableRowlist.size() - 1;
		int 	iNIndex 	=	0;
		
		TableRow	mapTableRowIn	=	null;
		TableRow	mapTableRowOut	=	null;

		//	right to left 
		//	each animation list of the table
		//	1)	current animation visible
		//	2)	after setting up animation set the new table row visible
		//	3)	check new bitmap if filter needed
		
		if(rightToLeft)
		{
			if(visibleIndex == listSize)
			{
				//	animation -------------------
				mapTableRowOut	=	mapTableRowlist.get(visibleIndex);
				mapTableRowOut.startAnimation(mAnimationLeftOut);
				mapTableRowOut.setVisibility(View.GONE);
				
				//	get new window and make it visible
				mapTableRowIn	=	mapTableRowlist.get(0);
				mapTableRowIn.startAnimation(mAnimationRightIn);
				mapTableRowIn.setVisibility(View.VISIBLE);
				
				//	if this first row of the table going to visible please set index as 0
				iNIndex			=	0;
			}
			else
			{
				//	animation -------------------
				mapTableRowOut	=	mapTableRowlist.get(visibleIndex);
				mapTableRowOut.startAnimation(mAnimationLeftOut);
				mapTableRowOut.setVisibility(View.GONE);

				//	save current visible index for the next animation
				iNIndex			=	visibleIndex + 1;
				//	get new window and make it visible
				mapTableRowIn	=	mapTableRowlist.get(iNIndex);
				mapTableRowIn.startAnimation(mAnimationRightIn);
				mapTableRowIn.setVisibility(View.VISIBLE);
			}
		}
		else// left to right
		{
			//	first row visible: wrap around to the last row
			if(visibleIndex == 0)
			{
				//	animation -------------------
				mapTableRowOut	=	mapTableRowlist.get(visibleIndex);
				mapTableRowOut.startAnimation(mAnimationRightOut);
				mapTableRowOut.setVisibility(View.GONE);

				//	get new window and make it visible
				mapTableRowIn	=	mapTableRowlist.get(listSize);
				mapTableRowIn.startAnimation(mAnimationLeftIn);
				mapTableRowIn.setVisibility(View.VISIBLE);
				
				iNIndex			=	listSize;
			}
			else
			{
				//	animation -------------------
				mapTableRowOut	=	mapTableRowlist.get(visibleIndex);
				mapTableRowOut.startAnimation(mAnimationRightOut);
				mapTableRowOut.setVisibility(View.GONE);

				iNIndex			=	visibleIndex - 1;
				//	get new window and make it visible
				mapTableRowIn	=	mapTableRowlist.get(iNIndex);
				mapTableRowIn.startAnimation(mAnimationLeftIn);
				mapTableRowIn.setVisibility(View.VISIBLE);
			}
		}
		// visibleIndex is a copy of the field, so the new index has to be written back to the
		// field that matches the bike flag.
		if(bike)
		{
			miCurrentVisibleBikeIndex = iNIndex;
		}
		else
		{
			miCurrentVisibleMapIndex = iNIndex;
		}
		//	get image
		createBitmap(mapTableRowIn, bike);
	}

	/**
	 * The row's child 0 must be an ImageView with a tag and a BitmapDrawable. It counts as locked
	 * when its tag differs from mFree (ignoring case) and the preferences hold no true value under
	 * its view id as a string. A locked image gets the buy image drawn on top, and the matching
	 * lock flag is set.
	 */
	void createBitmap(TableRow mapTableRow, boolean bike)
	{
		//	image view locked
		ImageView	mapImageView				=	(ImageView)mapTableRow.getChildAt(0);
		
		//	check this image is locked and purchased -------------------------------------------------
		
		if(!(mapImageView.getTag().toString().equalsIgnoreCase(mFree)) &&
			!(getSharedPreferences("EvveLia", MODE_PRIVATE)).getBoolean(Integer.toString(mapImageView.getId()), false))
		{
			//	bitemap resources
			BitmapDrawable		mapDrawable			=	(BitmapDrawable)mapImageView.getDrawable();
			
			//	 get bitmap from drawable
			Bitmap 				mapImageViewBitmap	=	mapDrawable.getBitmap();
			Bitmap 				finalBitmak			=	null;
			
			//	bike
			if(bike)
			{
				// The canvas size comes from the reference bike or map bitmap, not from the row's
				// own image.
				finalBitmak	=	Bitmap.createBitmap(mBikeBitmap.getWidth(), mBikeBitmap.getHeight(), mBikeBitmap.getConfig());
			}
			else
			{
				finalBitmak	=	Bitmap.createBitmap(mMapBitmap.getWidth(), mMapBitmap.getHeight(), mMapBitmap.getConfig());
			}
			
			//	buy image bitmap
			Bitmap 				buyImageViewBitmap	=	BitmapFactory.decodeResource(getResources(), R.drawable.buy);
			
			Canvas				canvas				=	new Canvas(finalBitmak);	
			
			//	draw background map
			canvas.drawBitmap(mapImageViewBitmap, 0, 0, null);
			
			if(bike)
			{
				//	draw buy image in the center of the bike
				canvas.drawBitmap(buyImageViewBitmap, mBikeBitmap.getWidth()/2 - buyImageViewBitmap.getWidth()/2, mBikeBitmap.getHeight()/2  - buyImageViewBitmap.getHeight()/2, null);			
			}
			else
			{
				//	draw buy image in the center of the map
				canvas.drawBitmap(buyImageViewBitmap, mMapBitmap.getWidth()/2 - buyImageViewBitmap.getWidth()/2, mMapBitmap.getHeight()/2  - buyImageViewBitmap.getHeight()/2, null);			
			}
			
			//	set bixe filtered image
			mapImageView.setImageBitmap(finalBitmak);
			
			//	recycle the resources
			buyImageViewBitmap.recycle();
				
			//	set flag for later use
			if(bike)
			{
				mbBikeLocked	=	true;
			}
			else
			{
				mbMapLocked		=	true;
			}
		}
		else
		{
			//	set lock flasg for later use
			if(bike)
			{
				mbBikeLocked	=	false;
			}
			else
			{
				mbMapLocked		=	false;
			}
		}
	}
	
	//	save game option in prefference
	void saveGameOptionInPrefference()
	{
		//	map id, bike id, speed, accelration
		
		//	get speed from bike
		float	topSpeed 	=	 getSpeedParameters(0); 
		float	accleration	=	 getSpeedParameters(1);
		
		//	prefference object
		SharedPreferences 		gamePrefference = getSharedPreferences(RushHourConstant.ksmAPP_NAME, MODE_PRIVATE);
		SharedPreferences.Editor gameEditor		= gamePrefference.edit();
		
		//	save
		gameEditor.putInt(RushHourConstant.ksmROAD_MAP, mMapIdList.get(miCurrentVisibleMapIndex));
		gameEditor.putInt(RushHourConstant.ksmBIKE_COLOR, mBikeIdList.get(miCurrentVisibleBikeIndex));
		gameEditor.putFloat(RushHourConstant.ksmBIKE_TOP_SPEED, topSpeed);
		gameEditor.putFloat(RushHourConstant.ksmBIKE_ACCLERATION, accleration);
		gameEditor.commit();
	}

	//	get speed parameters
	private float	getSpeedParameters(int index)
	{
		TableRow	row 					=	mBikeList.get(miCurrentVisibleBikeIndex);
		LinearLayout speedLayout			=	(LinearLayout)row.getChildAt(1);
		
		//	the tag of the inner layout names the id of the speed layout
		int 	resId	=	getResources().getIdentifier(speedLayout.getTag().toString(), "id", "com.evvelia");
		LinearLayout	speedHorizontal	=	(LinearLayout)findViewById(resId);
		ImageView		imageView		=	(ImageView)speedHorizontal.getChildAt(index);
		return Float.parseFloat(imageView.getTag().toString());
		
	}
	/**
	 * Play is blocked by these flags, which change only when createBitmap runs after an arrow or
	 * swipe. Before any navigation both are false. The bike is checked first, so at most one toast
	 * is shown.
	 */
	private boolean	isLockedItemSelected()
	{
		boolean	isItemLocked	=	false;

		//	found the locked item and show message
		if(mbBikeLocked)
		{
			isItemLocked	=	true;
			createToast(getString(R.string.supportedfullversion));
		}
		else if(mbMapLocked)
		{
			isItemLocked	=	true;
			createToast(getString(R.string.supportedfullversion));
		}
		return isItemLocked;
	}

	private void createToast(String str)
	{
		//	toast
		//	get window from parent
		LayoutInflater inflater		= getLayoutInflater();
		//	set layout to layout inflater
		View toastLayout			= inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout));
		TextView textToast			= (TextView) toastLayout.findViewById(R.id.toast_text);
		
		//	use fon
		textToast.setTypeface(mTypeface);
		//	set text
		textToast.setText(str);
		//	make new toast
		Toast toast = new Toast(getApplicationContext());
		//	get gravity
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		//	time duration
		toast.setDuration(Toast.LENGTH_SHORT);
		//	view attached to toast
		toast.setView(toastLayout);
		toast.show();
	}
	/**
	 * These are list indices, not the ids saved to preferences. Yellow reports 2 here but is saved
	 * as 4.
	 */
	void sendFlurryEvent()
	{
			HashMap<String, String> 	params =	new HashMap<String, String>();
			
			//	send bike
			params.put(getString(R.string.flurrybike), Integer.toString(miCurrentVisibleBikeIndex));

			params.put(getString(R.string.flurrymap), Integer.toString(miCurrentVisibleMapIndex));
			
			//	send flurry event
			RushHourFlurryAgent.onEvent(getString(R.string.flurryselection), params);
	}
	
	//	#####################
	//	gesture listener method
	//	#####################
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * A fling counts only if it drifts no more than 250 px vertically, covers more than 120 px
	 * horizontally and moves faster than 200 px/s. Any exception is logged, and false is always
	 * returned.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try
		{
			//	check the base threshold
			if(Math.abs(e1.getY()-e2.getY()) > SWIPE_MAX_OFF_PATH)
			{}
			//	check right to left
			else if((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				//	right to left animation
				if(mbBikeAnimation)
				{
					//	pass , true -- leftout animation and right in,  bike animation  
					startMapAnimation(true, mBikeList, miCurrentVisibleBikeIndex, true);
				}
				else
				{
					//	pass , true -- leftout animation and right in,  map animation  
					startMapAnimation(true, mMapList, miCurrentVisibleMapIndex, false);
				}
			}
			else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				//	left to right animation
				if(mbBikeAnimation)
				{
					//	pass , false -- right out animation and left in,  bike animation 
					startMapAnimation(false, mBikeList, miCurrentVisibleBikeIndex, true);
				}
				else
				{
					//	pass , false -- right out animation and left in,  map animation  
					startMapAnimation(false, mMapList, miCurrentVisibleMapIndex, false);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * mbBikeAnimation is set before the event reaches the detector, so onFling knows which list to
	 * move. Events from other views return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean 	bTouchHandled	=	false;

		switch (v.getId()) 
		{
			//	bike list
			case R.id.bikeselectionlayout:

				//	set bike animation flag
				mbBikeAnimation	=	true;
				
				bTouchHandled	=	mGestureDetector.onTouchEvent(event);
			break;

			//	map list
			case R.id.mapselectionlayout:

				//	set bike animation flag
				mbBikeAnimation	=	false;

				bTouchHandled	=	mGestureDetector.onTouchEvent(event);
			break;
		}
		return bTouchHandled;
	}

}
