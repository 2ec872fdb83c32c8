/*
 * A car of type 1 moving at 1.25, whose colour value is used as its bitmap key in the panel.
 */
package com.evvelia.game;

public class RushHourTaxi extends RushHourCar {
    static float smfWidth, smfHeight, smfHalfWidth;
    
    //Indicator
    //1- taxi
    //2- truck
    
    RushHourTaxi(float fPostionX, float fPostionY, int iLane, int iCarColour) {
        super(fPostionX, fPostionY, iLane);
        miCarType = 1;
        miCarColour = iCarColour;
        mfCarSpeed = 1.25f;
    }    
}
