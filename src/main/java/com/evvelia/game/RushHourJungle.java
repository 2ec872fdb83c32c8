/*
 * Holds one jungle strip whose Y moves down by the shared speed on each update; its size and
 * right-side X are static.
 */
package com.evvelia.game;

class RushHourJungle {
		static float smfPosition_Right_X;
		float mfPosition_Y;
		static float smfWidth;
		static float smfHeight;

	 
		 RushHourJungle(float pPosition_Y){
			 mfPosition_Y = pPosition_Y; 
		 }
		 void updateJungle(){
			 mfPosition_Y +=  RushHourSpeed.smfSpeed;
	     }
}
