/*
 * Holds one road line's vertical position; each update moves it down by the shared speed, while
 * its size and offset are static.
 */
package com.evvelia.game;

public class RushHourRoadLine {
    
    float mfPosition_Y;
    static float smfPosition_X, smfHeight, smfWidth, smfHalfWidth;
    
    RushHourRoadLine(float fPostionY){
        mfPosition_Y = fPostionY;
    }
    
    void updateRoadLine(){
        mfPosition_Y += RushHourSpeed.smfSpeed;
    }

}
