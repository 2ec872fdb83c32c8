/*
 * A car of type 2 moving at 0.75, slower than a taxi, whose colour value is its bitmap key.
 */
package com.evvelia.game;

public class RushHourTruck extends RushHourCar {
    static float smfWidth, smfHeight, smfHalfWidth;

    RushHourTruck(float fPostionX, float fPostionY, int iLane, int iCarColour) {
        super(fPostionX, fPostionY, iLane);
        miCarType = 2;
        miCarColour = iCarColour;
        mfCarSpeed = 0.75f;
    }
}
