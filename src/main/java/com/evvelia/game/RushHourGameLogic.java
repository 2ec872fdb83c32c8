/*
 * Builds and rebuilds the scrolling scene: road lines, trees, houses, oncoming cars and the bike.
 * Each sprite class is sized from a bitmap taken by index from the panel's static image list, so
 * that list and the panel's screen sizes must be filled before construction. Road lines are
 * created first because car lane positions read the road line half width. generateCars drops one
 * or two vehicles into distinct lanes just above the screen, and isCollitionOccured tests the bike
 * against a car by lane and vertical overlap. Two background threads post distance ticks to the
 * activity handler, and grow the blood sprite before a restart or game over.
 */
package com.evvelia.game;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evvelia.setup.RushHourConstant;
import com.evvelia.setup.RushHourGameOver;

import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

public class RushHourGameLogic {
	RushHourPanel mPanel;
	RushHourScore mScore;
	ArrayList<RushHourRoadLine> mRoadLineArray;
	ArrayList<RushHourTree> mTreeArray;
	ArrayList<RushHourHouse> mHouseArray;
	ArrayList<RushHourCar> mCarArray;
	RushHourBike mBike;
	RushHourBlood mBlood;
	/**
	 * Bottom edge of the bike, fixed when the bike is created; the collision test uses this stored
	 * value rather than recomputing it.
	 */
	float mfBikeRearPosition_Y;
	/**
	 * The distance thread keeps posting messages while this stays true.
	 */
	boolean mbUpdateDistance = true;
	
	 public RushHourGameLogic(RushHourPanel pPanel){
		 
		mPanel		=  pPanel;
		createRoadLine();
		createMapBasedObject();
		createCars();
		createBike();
	}
	 
	private void createMapBasedObject(){
		createHouse();
		createTrees();
	}
	 
	/**
	 * Bitmap 51 sizes every house. The first house is offset by screen height minus one house
	 * height, and the inclusive loop adds one house beyond the count. With screen 800 and house
	 * 150 the offset is 650, the count is 5, and six houses start at Y 650, 800, 950 and on in
	 * steps of 150.
	 */
	private void createHouse(){
		 
		Bitmap bmp = RushHourPanel.mGameImagesBitmap.get(51);
		RushHourHouse.smfWidth =bmp.getWidth(); 
        RushHourHouse.smfHeight = bmp.getHeight();
        RushHourHouse.smfPosition_X = RushHourPanel.miScreenWidth; 
		
        RushHourHouse.smfDistanceBetweenHouses = RushHourPanel.miScreenHeight-RushHourHouse.smfHeight;
	        
        int iNumberOfHouse =(int) (RushHourPanel.miScreenHeight/RushHourHouse.smfHeight); 
        mHouseArray = new ArrayList<RushHourHouse>();
    	for (int i=0;i<=iNumberOfHouse;i++){

    		mHouseArray.add(new RushHourHouse(i*RushHourHouse.smfHeight+RushHourHouse.smfDistanceBetweenHouses));
        }
    }
 	
	/**
	 * Also runs on each restart, so the previous cars are discarded with the old list.
	 */
	private void createCars(){

		Bitmap bmp = RushHourPanel.mGameImagesBitmap.get(11);
		RushHourTaxi.smfWidth =bmp.getWidth(); 
		RushHourTaxi.smfHeight =bmp.getHeight();
	    RushHourTaxi.smfHalfWidth = RushHourTaxi.smfWidth/2;
	    
		Bitmap bmp_Truck = RushHourPanel.mGameImagesBitmap.get(22);
	    RushHourTruck.smfWidth =bmp_Truck.getWidth(); 
	    RushHourTruck.smfHeight =bmp_Truck.getHeight();
	    RushHourTruck.smfHalfWidth= RushHourTruck.smfWidth/2;    
        
	    mCarArray = new ArrayList<RushHourCar>();
        generateCars();
	}
	
	/**
	 * Lane X for cars uses the screen half width. Lane 2 is centred, and lanes 1 and 3 sit a ninth
	 * of the half width plus half a road line off centre. With half width 360, taxi width 80 and
	 * road line half width 5, lane 1 is 360-(40+80+5)=235, lane 2 is 360-40=320 and lane 3 is
	 * 360+45=405.
	 */
	void generateCars(){
		int iMaximumCars = new Random().nextInt(2)+1; // 1 or 2 cars
        int iLaneNumber=0;
        Integer iCarColour;
        TreeSet<Integer> iLaneSet=new TreeSet<Integer>();
    	for (int i=0;i<iMaximumCars;i++){
	    	iLaneNumber = new Random().nextInt(3)+1; // 1 -3 i.e first -third lane
	    	// Rerolls until the lane is unused; at most two cars share three lanes, so a free lane
	    	// always exists.
	    	while(!iLaneSet.isEmpty() && iLaneSet.contains(iLaneNumber)){
	    		// The remainder of a draw from 0 to 9 gives lane 1 for four of ten values and
	    		// lanes 2 and 3 for three each.
	    		iLaneNumber = new Random().nextInt(10)%3+1;
	    	}
	    	iLaneSet.add(iLaneNumber);
	    	
	        // Type 1 builds a taxi and type 2 a truck, five digits each.
	        int iCarType = (int)(Math.random()*10)%2+1; //1 -2
	        iCarColour = new Random().nextInt(4)+1;           
	    	float fPosition_X = 0.0f;
	    	  if (iCarType==1){
			    if(iLaneNumber==1){
		        	fPosition_X = RushHourPanel.miScreenHalfWidth - (RushHourPanel.miScreenHalfWidth/9+RushHourTaxi.smfWidth+RushHourRoadLine.smfHalfWidth);
		        }else if(iLaneNumber==2){
		        	fPosition_X = RushHourPanel.miScreenHalfWidth - RushHourTaxi.smfHalfWidth;
		        }else if(iLaneNumber==3){
		        	fPosition_X = RushHourPanel.miScreenHalfWidth+(RushHourPanel.miScreenHalfWidth/9+RushHourRoadLine.smfHalfWidth);
		        }
		        // Taxi colour codes are 11 to 14; truck codes below are 21 to 24.
		        iCarColour+=10;
		        if(iCarColour == 11)
		        	iCarColour = 11;
		        else if(iCarColour==12)
		        	iCarColour = 12;
		        else if(iCarColour ==13)
		        	iCarColour = 13;
		        else if(iCarColour ==14)
		        	iCarColour = 14;
		        
		    	// A Y of minus the car height starts the car just above the top edge of the
		    	// screen.
		    	RushHourTaxi car = new RushHourTaxi(fPosition_X,-RushHourTaxi.smfHeight,iLaneNumber,iCarColour);
		    	mCarArray.add(car);
        	}
	    	
	    	if(iCarType==2 ){
			    if(iLaneNumber==1){
		        	fPosition_X = RushHourPanel.miScreenHalfWidth - (RushHourPanel.miScreenHalfWidth/9+RushHourTruck.smfWidth+RushHourRoadLine.smfHalfWidth);
		        }else if(iLaneNumber==2){
		        	fPosition_X = RushHourPanel.miScreenHalfWidth - RushHourTruck.smfHalfWidth;
		        }else if(iLaneNumber==3){
		        	fPosition_X = RushHourPanel.miScreenHalfWidth+(RushHourPanel.miScreenHalfWidth/9+RushHourRoadLine.smfHalfWidth);
		        }
				// Truck colour codes run from 21 to 24.
				iCarColour+=20;
				if(iCarColour == 21)
					iCarColour = 21;
				else if(iCarColour == 22)
					iCarColour = 22;
				else if(iCarColour == 23)
					iCarColour = 23;
				else if(iCarColour == 24)
					iCarColour = 24;
			    	
		        RushHourTruck truck= new RushHourTruck(fPosition_X,-RushHourTruck.smfHeight,iLaneNumber,iCarColour);
		        mCarArray.add(truck);
        }
    	}
 	}
		
	/**
	 * Trees share a static X of a third of the half screen width. With screen height 800 and tree
	 * height 100 the count is 2, and the inclusive loop places three trees at 0, 300 and 600.
	 */
	private void createTrees(){
		
		
		Bitmap bmp = RushHourPanel.mGameImagesBitmap.get(4);
		RushHourTree.smfWidth =bmp.getWidth(); 
        RushHourTree.smfHeight = bmp.getHeight();
        RushHourTree.smfHalfWidth = RushHourTree.smfWidth/2;
        RushHourTree.smfPosition_X = RushHourPanel.miScreenHalfWidth/3;
        
        int iNumberOfTrees =(int) (RushHourPanel.miScreenHeight/(RushHourTree.smfHeight*3)); // trees are spaced three tree heights apart
        mTreeArray = new ArrayList<RushHourTree>();
    	for (int i=0;i<=iNumberOfTrees;i++){
    		 
    		mTreeArray.add(new RushHourTree(i*RushHourTree.smfHeight*3));
        }
    }
	 
	/**
	 * The line X of a ninth of the half width matches the lane offset used in generateCars. With
	 * screen 800 and line height 50 the count is 8, and nine lines start at 0, 100 and so on up to
	 * 800.
	 */
	private void createRoadLine(){
		 
		Bitmap bmp = RushHourPanel.mGameImagesBitmap.get(3);
		RushHourRoadLine.smfWidth =bmp.getWidth(); 
        RushHourRoadLine.smfHeight = bmp.getHeight();
        RushHourRoadLine.smfHalfWidth = RushHourRoadLine.smfWidth/2;
        RushHourRoadLine.smfPosition_X = RushHourPanel.miScreenHalfWidth/9;
        
        int iNumberOfLines =(int) (RushHourPanel.miScreenHeight/(RushHourRoadLine.smfHeight*2));
        mRoadLineArray = new ArrayList<RushHourRoadLine>();
    	for (int i=0;i<=iNumberOfLines;i++){
    		 
    		mRoadLineArray.add(new RushHourRoadLine(i*RushHourRoadLine.smfHeight*2));
        }
    }
	 
	void createBike(){
 		
		Bitmap bmp = RushHourPanel.mGameImagesBitmap.get(2);
    	// The bike sits 1.6 bitmap heights above the bottom; with screen 800 and bike height 100
    	// its Y is 640 and its rear is 740.
    	mBike = new RushHourBike(0, RushHourPanel.miScreenHeight-bmp.getHeight()*4/2.5f, bmp.getWidth(),bmp.getHeight(),2);
    	mfBikeRearPosition_Y = mBike.mfPosition_Y + mBike.mfBikeHeight;
	}

	/**
	 * The blood starts at scale 0.2 and grows 0.05 every 150 ms until it reaches 1, about sixteen
	 * steps. Growth only runs if a collision is flagged, and startlevelAgain runs on this thread
	 * either way, also after an interrupt.
	 */
	void createBlood(){
		Bitmap bmpBlood = RushHourPanel.mGameImagesBitmap.get(5);
		mBlood = new RushHourBlood(0.2f, bmpBlood.getWidth(), bmpBlood.getHeight());
		new Thread(){
			boolean mbUpdate = true;
			@Override
			public void run(){
				if(mPanel.mbCollisionOccured){
					while(mbUpdate){
						if(mBlood.mfScaleFactor<1)
							mBlood.mfScaleFactor += 0.05f;
						else 
							mbUpdate= false;
						try {
							sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
							mbUpdate = false;
						}
					}
				}
				startlevelAgain();
				
			}
		}.start();
	}
	
	/**
	 * Replaces the score with one bound to the activity handler, then sends message 1 every 100
	 * ms. An interrupt is only logged and the loop continues.
	 */
	void createDistanceUpdateThread(){
		mScore = new RushHourScore(mPanel.mRHour.mHandler);
		new Thread(){
			@Override
			public void run(){
				while (mbUpdateDistance){
					mPanel.mRHour.mHandler.sendEmptyMessage(1);
					try {
						sleep(100);
					} catch (InterruptedException e) {
					
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Only same-lane pairs can collide, and the car's height depends on its type. With the bike at
	 * 640 to 740, a taxi of height 120 at Y 530 ends at 650, which counts as a hit; at Y 510 it
	 * ends at 630 and misses.
	 */
	boolean isCollitionOccured(RushHourBike bike,RushHourCar pCar){
		
		boolean bReturn=false;
		float fCarBottomPosition_Y;
		
		if(bike.miLane ==  pCar.miLaneNumber){
	    	
	    	if(pCar.miCarType ==1){
	    		fCarBottomPosition_Y =  pCar.mfPosition_Y + RushHourTaxi.smfHeight ;
	    	}else {
	    		fCarBottomPosition_Y =  pCar.mfPosition_Y + RushHourTruck.smfHeight ;
	    	}
	    	
	       // the car and the bike overlap vertically in the same lane
	       if(bike.mfPosition_Y<fCarBottomPosition_Y && pCar.mfPosition_Y<mfBikeRearPosition_Y){
	    	 bReturn = true; 	
	       }	       
		}
		
	   return bReturn;
	}
	
	/**
	 * With lives left, houses, trees and cars are rebuilt while road lines and the bike are kept,
	 * then driving resumes. At zero lives the game thread stops and the game over screen receives
	 * the score, the distance divided by 1000 as a float, and the time divided by 1000 as a
	 * truncated long. A negative life count matches neither branch.
	 */
	void startlevelAgain(){
		if(mScore.miLife >0){
			mBlood = null;
			createMapBasedObject();
			createCars();
			mPanel.mRHour.mbAccelerate = true;
		    mPanel.mbCollisionOccured = false;
			mBike.isNavigable = true;
			mPanel.mRHour.accelerate();
		}else if(mScore.miLife ==0){
			mPanel.mRHour.mGameThread.setRunning(false);
			Intent intent = new Intent(mPanel.mRHour,RushHourGameOver.class);
			intent.putExtra(RushHourConstant.ksmSCORE, mScore.mlScore);
			intent.putExtra(RushHourConstant.ksmDISTANCE,mScore.mfDistanceCovered/1000);
			intent.putExtra(RushHourConstant.ksmTIME, mScore.mlNetTimePlayed/1000);
			mPanel.mRHour.startActivity(intent);
			mPanel.mRHour.finish();
		}
	}	

}
