/*
 * Holds one row of houses whose Y moves down by the shared speed on each update; width, height and
 * X are static and set from one bitmap.
 */
package com.evvelia.game;

import java.util.Random;

public class RushHourHouse {
	
	
	static float smfPosition_X;
	float mfPosition_Y;
	int miModelLeft;
    int miModelRight;
	static float smfHeight;
	static float smfWidth;
	static float smfDistanceBetweenHouses=0;
	
	RushHourHouse(float fpPosition_Y){
		
		mfPosition_Y= fpPosition_Y;
		miModelLeft = new Random().nextInt(3)+51; //random house model between 51-53
	    miModelRight = new Random().nextInt(10)%3+51; //random house model between 51-53
	}
	
	void updateHouse(){
		mfPosition_Y +=  RushHourSpeed.smfSpeed;
   } 
}
