/*
 * Scrolls and draws a top-down road scene on a SurfaceView: background, road lines, houses, trees,
 * the bike, cars and a blood splash, each drawn from an integer-keyed bitmap map. initParams must
 * run before any update or draw, because those read the bitmaps, the paint and the game logic
 * object, whose lists hold every moving item. Each frame the game thread calls
 * updateRoadMapGrassPhysics and then drawRoadMapGrass while holding the surface holder lock.
 * Scenery moves down by the shared speed. Items past the screen bottom are dropped, and a new item
 * is added above the top once the topmost one has moved far enough down. The first bike-car
 * collision freezes the speeds, spawns blood and notifies the activity's handler.
 */
package com.evvelia.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evvelia.R;
import com.evvelia.setup.RushHourConstant;

import java.util.ArrayList;
import java.util.HashMap;

class RushHourPanel extends SurfaceView implements SurfaceHolder.Callback {

	Paint mPaint;
	private Context mContext;
    /**
     * The hosting activity, cast from the constructor's context, so this view only works inside a
     * RushHourGame; it supplies the display, handler, loading flag and game thread.
     */
    RushHourGame mRHour;
    
    RushHourGameLogic mGameLogic;
    
    /**
     * Static screen size shared with other classes; it stays zero until getScreenSize runs inside
     * initParams.
     */
    static int miScreenHeight = 0,miScreenWidth = 0,miScreenHalfWidth=0;
    /**
     * Bitmap keys: 1 background, 2 bike, 3 road line, 4 tree, 5 blood, 11 to 14 taxis, 21 to 24
     * trucks, 51 to 53 houses; car colour and house model values are used directly as keys.
     */
    static HashMap<Integer , Bitmap> mGameImagesBitmap;
    
    
    //Preference Values of Road Map and Bike
    static int miRoadMap,miBikeColor;
    /**
     * Read from preferences; when no value is stored, top speed defaults to 0 and acceleration to
     * 0.02.
     */
    static float mBikeTopSpeed, mBikeAccleration;
    
    /**
     * Set by checkCollision; once true, no further collision checks run and the blood splash
     * becomes drawable.
     */
    boolean mbCollisionOccured = false;
    /**
     * When false, updateRoadMapGrassPhysics does nothing, so the scene stays frozen while frames
     * are still drawn.
     */
    boolean mbUpdateable = true;
    
    public RushHourPanel(Context context, AttributeSet attrs) {
		super(context, attrs); 
		getHolder().addCallback(this);
		mContext = context;
		mRHour = (RushHourGame) context;
   }
    
    void loadRoadMapAndBike(){
        SharedPreferences gamePrefference = mContext.getSharedPreferences(RushHourConstant.ksmAPP_NAME, Context.MODE_PRIVATE);
        miRoadMap = gamePrefference.getInt(RushHourConstant.ksmROAD_MAP, RushHourConstant.ksmiIMAGE_ROADMAP_GRASS);
        miBikeColor = gamePrefference.getInt(RushHourConstant.ksmBIKE_COLOR, RushHourConstant.ksmiIMAGE_BIKE_RED);
        mBikeTopSpeed = gamePrefference.getFloat(RushHourConstant.ksmBIKE_TOP_SPEED, 0.00f);
        mBikeAccleration = gamePrefference.getFloat(RushHourConstant.ksmBIKE_ACCLERATION, 0.02f);
    }
    
    /**
     * The order matters: the screen size must be known before createGameBitmap scales images to
     * it, and the game logic is built last because it receives this panel. surfaceCreated runs
     * this on a background thread during loading.
     */
    void initParams(){
        loadRoadMapAndBike();
        getScreenSize();      
        createGameBitmap();
        createPaint();
        mGameLogic = new RushHourGameLogic(this);
             
    }
    
    private void getScreenSize(){
        miScreenWidth = mRHour.mDisplay.getWidth();
        miScreenHeight = mRHour.mDisplay.getHeight();
        miScreenHalfWidth = miScreenWidth/2;
    }
    
    private void createPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);        
    }
    
    void createGameBitmap(){
        
        mGameImagesBitmap = new HashMap<Integer , Bitmap>();
        
        Bitmap mRoadGrassBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.road);
        
        Bitmap mHouseBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homesimple);
        // The height expression reduces to the bitmap's own height, so only the width changes, to
        // a third of the screen; for example, a 480-pixel-wide screen and a 200-pixel-tall image
        // give 160 by 200.
        mHouseBitmap = Bitmap.createScaledBitmap(mHouseBitmap, miScreenWidth/3, (int)(miScreenHeight/((float)miScreenHeight/mHouseBitmap.getHeight())), true); 
        mGameImagesBitmap.put(51, mHouseBitmap);
        
        mHouseBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homepool);
        mHouseBitmap = Bitmap.createScaledBitmap(mHouseBitmap, miScreenWidth/3, (int)(miScreenHeight/((float)miScreenHeight/mHouseBitmap.getHeight())), true); 
        mGameImagesBitmap.put(52, mHouseBitmap);
        
        mHouseBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homepooldark);
        mHouseBitmap = Bitmap.createScaledBitmap(mHouseBitmap, miScreenWidth/3, (int)(miScreenHeight/((float)miScreenHeight/mHouseBitmap.getHeight())), true); 
        mGameImagesBitmap.put(53, mHouseBitmap);
               
        // The background is stretched to fill the whole screen; the other sprites keep their
        // native pixel size.
        mRoadGrassBitmap = Bitmap.createScaledBitmap(mRoadGrassBitmap, miScreenWidth, miScreenHeight, true);      
        mGameImagesBitmap.put(1, mRoadGrassBitmap);
        
        mGameImagesBitmap.put(2, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bike));
        mGameImagesBitmap.put(3, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.roadline));
        mGameImagesBitmap.put(4, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tree));

        mGameImagesBitmap.put(11, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.taxiblue));
        mGameImagesBitmap.put(12, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.taxilavender));
        mGameImagesBitmap.put(13, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.taxibrown));
        mGameImagesBitmap.put(14, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.taxiyellow));
        
        mGameImagesBitmap.put(21, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truckgreen));
        mGameImagesBitmap.put(22, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.trucklav));
        mGameImagesBitmap.put(23, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truckgreenvacent));
        mGameImagesBitmap.put(24, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.truckyellow));
        
        mGameImagesBitmap.put(5, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blood));
    }

	/**
	 * Drawing order sets overlap: background first, then road lines, houses and trees, with the
	 * bike and cars above them. Blood is drawn on top, only after a collision and only once the
	 * logic has created it.
	 */
	void drawRoadMapGrass(Canvas canvas) {
 
		canvas.drawBitmap(mGameImagesBitmap.get(1), new Matrix(), mPaint);
		drawRoadLines(canvas);
		drawHouse(canvas);
		drawTrees(canvas);
		drawBike(canvas);
        drawCars(canvas);
        
        if(mbCollisionOccured && mGameLogic.mBlood!=null){
            drawBlood(canvas);
        }
	}
	
	private void drawHouse(Canvas canvas){
	    int miArrayLength = mGameLogic.mHouseArray.size();
	    Matrix matrix;
	    
	    for(int i=0;i<miArrayLength;i++){
	        RushHourHouse mHouse = mGameLogic.mHouseArray.get(i);
	        
	        matrix = new Matrix();
	        // Rotating 180 degrees about the bitmap's top-left corner flips it into negative
	        // coordinates. It therefore extends left of smfPosition_X, and after the final shift
	        // down by smfHeight it covers y to y plus smfHeight when that equals the bitmap
	        // height.
	        matrix.preTranslate(RushHourHouse.smfPosition_X, mHouse.mfPosition_Y);   
	        matrix.preRotate(180, 0, 0);
	        matrix.postTranslate(0, RushHourHouse.smfHeight);
	        
	        canvas.drawBitmap(mGameImagesBitmap.get(mHouse.miModelLeft), matrix, mPaint);
	        
	        matrix = new Matrix();
	        // The second house bitmap is drawn unrotated with its left edge at x 0.
	        matrix.preTranslate(0, mHouse.mfPosition_Y); 
	        
	        canvas.drawBitmap(mGameImagesBitmap.get(mHouse.miModelRight), matrix, mPaint);
	        
	    }
	}
	
	private void drawBlood(Canvas canvas){
	    
	    // Offsets centre the scaled splash on the bike. For example, a blood height of 100, a
	    // scale of 1.5 and a bike height of 60 give an offset of 75 minus 30, which is 45, so the
	    // splash top sits 45 pixels above the bike top.
	    float fPositionX = (mGameLogic.mBlood.mfHalfWidth*mGameLogic.mBlood.mfScaleFactor);
	    float fPositionY = ((mGameLogic.mBlood.mfHeight*mGameLogic.mBlood.mfScaleFactor)/2 - mGameLogic.mBike.mfBikeHeight/2);
	    
	    Matrix matrix = new Matrix();
        matrix.preTranslate(miScreenHalfWidth + mGameLogic.mBike.mfPosition_X - fPositionX, mGameLogic.mBike.mfPosition_Y-fPositionY);   
        // The scale is pre-applied, so it acts in bitmap space before the translation, and the
        // translation stays in unscaled screen pixels.
        matrix.preScale(mGameLogic.mBlood.mfScaleFactor, mGameLogic.mBlood.mfScaleFactor);
        
        canvas.drawBitmap(mGameImagesBitmap.get(5), matrix, mPaint);
	}
	
	private void drawCars(Canvas canvas){
        int miArrayLength = mGameLogic.mCarArray.size();
        Matrix matrix;
        for(int i=0;i<miArrayLength;i++){
            RushHourCar mCar = mGameLogic.mCarArray.get(i);
            matrix = new Matrix();
            matrix.preTranslate(mCar.mfPosition_X, mCar.mfPosition_Y);
            // Car x is an absolute screen coordinate, whereas the bike's x is stored relative to
            // the screen centre.
            canvas.drawBitmap(mGameImagesBitmap.get(mCar.miCarColour), matrix, mPaint);
        }
    }
	
	private void drawTrees(Canvas canvas){
	    
	    // Trees mirror each other about the screen centre, each kept 5 pixels farther out than
	    // smfPosition_X; the left tree is shifted by its width so that its right edge sits at that
	    // boundary.
	    float fPositionXLeft = miScreenHalfWidth - RushHourTree.smfPosition_X - RushHourTree.smfWidth - 5;
	    float fPositionXRight = miScreenHalfWidth + RushHourTree.smfPosition_X + 5;
	    
	    int miArrayLength = mGameLogic.mTreeArray.size();
        Matrix matrix;
        for(int i=0;i<miArrayLength;i++){
            RushHourTree mTree = mGameLogic.mTreeArray.get(i);
            
            // A miNumberOfTrees of 2 skips the left tree and 1 skips the right tree, so 3 and 4
            // draw both.
            if(mTree.miNumberOfTrees != 2){
                matrix = new Matrix();
                matrix.preTranslate(fPositionXLeft, mTree.mfPosition_Y);
                canvas.drawBitmap(mGameImagesBitmap.get(4), matrix, mPaint);
            }
            
            if(mTree.miNumberOfTrees != 1){
                matrix = new Matrix();
                matrix.preTranslate(fPositionXRight, mTree.mfPosition_Y);
                canvas.drawBitmap(mGameImagesBitmap.get(4), matrix, mPaint);
            }            
        }
	}
	
	private void drawRoadLines(Canvas canvas){
	    
	    // Lines are symmetric about the centre; the left one is shifted by its width so that its
	    // right edge sits smfPosition_X from the middle.
	    float fPositionXLeft = miScreenHalfWidth - RushHourRoadLine.smfPosition_X - RushHourRoadLine.smfWidth;
	    float fPositionXRight = miScreenHalfWidth + RushHourRoadLine.smfPosition_X;
	    
	    int miArrayLength = mGameLogic.mRoadLineArray.size();
        Matrix matrix;
        for(int i=0;i<miArrayLength;i++){
            RushHourRoadLine mRoadLine = mGameLogic.mRoadLineArray.get(i);
            
            matrix = new Matrix();
            matrix.preTranslate(fPositionXLeft, mRoadLine.mfPosition_Y);
            canvas.drawBitmap(mGameImagesBitmap.get(3), matrix, mPaint);
            
            matrix = new Matrix();
            matrix.preTranslate(fPositionXRight, mRoadLine.mfPosition_Y);
            canvas.drawBitmap(mGameImagesBitmap.get(3), matrix, mPaint);
        }
	}
	
	private void drawBike(Canvas canvas){
        Matrix matrix = new Matrix();
        // The bike's x is an offset from the screen centre, and subtracting mfBikeMiddle centres
        // the bitmap on it; for example, a half width of 240, an x of -50 and a middle of 20 put
        // the left edge at 170.
        matrix.preTranslate(miScreenHalfWidth + mGameLogic.mBike.mfPosition_X - mGameLogic.mBike.mfBikeMiddle, mGameLogic.mBike.mfPosition_Y); 
        canvas.drawBitmap(mGameImagesBitmap.get(2), matrix, mPaint);   
	}
	
	/**
	 * Scenery and cars move first, then the bike moves on its own only while it is not navigable,
	 * and then collisions are tested against the new positions, but only until the first hit.
	 */
	void updateRoadMapGrassPhysics() {
	    if(mbUpdateable){
	        updateRoadLines();
	        updateHouses();
	        updateTrees();
	        updateCars();
	        if(!mGameLogic.mBike.isNavigable)
	            mGameLogic.mBike.updateBikePosition();
	        
	        if(!mbCollisionOccured){
	            checkCollision();
	        }
	    } 
	}
	
	private void updateHouses(){
        RushHourHouse mRemoveHouse = null;
        // The y value tracks the topmost house (smallest y). Starting it at the current speed
        // means an empty list gets a house whenever the speed is positive.
        float fLowestYPosition = RushHourSpeed.smfSpeed;
        
        int miArrayLength = mGameLogic.mHouseArray.size();
        for(int i=0;i<miArrayLength;i++){
            RushHourHouse mHouse = mGameLogic.mHouseArray.get(i);
            mHouse.updateHouse();
            
            if(mHouse.mfPosition_Y < fLowestYPosition)
                fLowestYPosition = mHouse.mfPosition_Y;
            
            if(mHouse.mfPosition_Y > miScreenHeight){
                mRemoveHouse = mHouse;
            }
        }
                
        // A new house is added only once the topmost one has moved fully on screen, placed one
        // house height plus the gap above it; for example, a top at y 3 adds one at 3 minus the
        // height minus the gap.
        if(fLowestYPosition > 0){
            mGameLogic.mHouseArray.add(new RushHourHouse(fLowestYPosition - RushHourHouse.smfHeight - RushHourHouse.smfDistanceBetweenHouses));    
        }
                
        // Removal waits until after the loop so the list is not changed while it is walked; at
        // most one house, the last one found below the screen, is removed per frame.
        if(mRemoveHouse!=null)
            mGameLogic.mHouseArray.remove(mRemoveHouse);              
    }
	
	private void updateCars(){
        ArrayList<RushHourCar> mAllRemovableCar = new ArrayList<RushHourCar>(); 
        
        // Cars are generated only when every car's top is at or below this margin (a truck height
        // plus a half width plus 10), or when there are no cars. All off-screen cars are collected
        // and removed after the loop.
        float fLowestYPosition = RushHourTruck.smfHeight + RushHourTruck.smfHalfWidth + 10;
        
        int miArrayLength = mGameLogic.mCarArray.size();
        for(int i=0;i<miArrayLength;i++){
            RushHourCar mCar = mGameLogic.mCarArray.get(i);
            mCar.updateCar();
            
            if(mCar.mfPosition_Y < fLowestYPosition)
                fLowestYPosition = mCar.mfPosition_Y;
            
            if(mCar.mfPosition_Y > miScreenHeight){
                mAllRemovableCar.add(mCar);
            }
        }        
                
        if(fLowestYPosition >= RushHourTruck.smfHeight + RushHourTruck.smfHalfWidth + 10){
            mGameLogic.generateCars();    
        }
                
        for(RushHourCar mCar: mAllRemovableCar){
            mGameLogic.mCarArray.remove(mCar);
        }
    }
	
	private void updateTrees(){
        RushHourTree mRemoveTree = null;
        float fLowestYPosition = RushHourTree.smfHeight;
        
        int miArrayLength = mGameLogic.mTreeArray.size();
        for(int i=0;i<miArrayLength;i++){
            RushHourTree mTree = mGameLogic.mTreeArray.get(i);
            mTree.updateTree();
            
            if(mTree.mfPosition_Y < fLowestYPosition)
                fLowestYPosition = mTree.mfPosition_Y;
            
            if(mTree.mfPosition_Y > miScreenHeight){
                mRemoveTree = mTree;
            }
        }
                
        // When the topmost tree reaches one tree height down, the next tree goes three heights
        // above it, so tree tops stay three heights apart.
        if(fLowestYPosition >= RushHourTree.smfHeight){
            mGameLogic.mTreeArray.add(new RushHourTree(fLowestYPosition - RushHourTree.smfHeight*3));    
        }
                
        if(mRemoveTree!=null)
            mGameLogic.mTreeArray.remove(mRemoveTree);              
    }
	
	private void updateRoadLines(){
        RushHourRoadLine mRemovableRoadLine = null;
        float fLowestYPosition = RushHourRoadLine.smfHeight;
        
        int miArrayLength = mGameLogic.mRoadLineArray.size();
        for(int i=0;i<miArrayLength;i++){
            RushHourRoadLine mRoadLine = mGameLogic.mRoadLineArray.get(i);
            mRoadLine.updateRoadLine();
            
            if(mRoadLine.mfPosition_Y < fLowestYPosition)
                fLowestYPosition = mRoadLine.mfPosition_Y;
            
            if(mRoadLine.mfPosition_Y > miScreenHeight){
                mRemovableRoadLine = mRoadLine;
            }
        }
        
        // Line tops stay two heights apart; for example, with a height of 40, a topmost line at y
        // 42 adds one at -38. Only one off-screen line is removed per frame.
        if(fLowestYPosition >= RushHourRoadLine.smfHeight){
            mGameLogic.mRoadLineArray.add(new RushHourRoadLine(fLowestYPosition - (RushHourRoadLine.smfHeight*2)));    
        }
        
        if(mRemovableRoadLine!=null)
            mGameLogic.mRoadLineArray.remove(mRemovableRoadLine);              
    }
	
	/**
	 * Only the first colliding car is handled (the loop breaks). That car and the global speed
	 * drop to zero, the bike stops being navigable, the activity is sent message 3 and blood is
	 * created.
	 */
	void checkCollision(){
	    int miArrayLength = mGameLogic.mCarArray.size();
	    for(int i=0;i<miArrayLength;i++){
	        RushHourCar mCar = mGameLogic.mCarArray.get(i);
	        if(mGameLogic.isCollitionOccured(mGameLogic.mBike, mCar)){
	            mbCollisionOccured = true;
	            mGameLogic.mBike.isNavigable = false;
	            mCar.mfCarSpeed = 0;
	            RushHourSpeed.smfSpeed = 0;
	            
	            // On the last life the level distance is left alone; otherwise the level distance
	            // restarts from the level's beginning.
	            if(mGameLogic.mScore.miLife != 1){
	                mGameLogic.mScore.startLevelAgain();
	            }
	            

	            mRHour.mHandler.sendEmptyMessage(3);
	            
	            mGameLogic.createBlood();
	            
	            break;
	        }
	    }	    
	}
	
	/**
	 * Draws one frame without advancing physics, under the same holder lock the game thread uses.
	 * The canvas is unlocked only if lockCanvas returned one.
	 */
	private void drawInitialScreen(SurfaceHolder mSurfaceHolder) {
		
		Canvas canvas = null;
		try {
			canvas = mSurfaceHolder.lockCanvas(null);
			synchronized (mSurfaceHolder) {
				try {
				    
					// Drawing errors are printed rather than thrown out of surfaceCreated.
					drawRoadMapGrass(canvas);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
  
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
       
        // While loading, setup runs off the UI thread, followed by music loading and message 5 to
        // the activity. The other branch reads the bitmaps and game logic, so it relies on
        // initParams having run in an earlier loading pass.
        if(mRHour.mbLoading==true){
           new Thread(new Runnable() {
                
                @Override
                public void run() {
                    initParams();
                    mRHour.loadMusic();
                    mRHour.mHandler.sendEmptyMessage(5);
                }
            }).start();
            
        }
        else{
            drawInitialScreen(holder);       
            // Putting the thread in mode 2 makes its loop start updating and drawing.
            mRHour.mGameThread.startGame(); 
        }
        
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    
    }

}
