package com.evvelia.game;

/**
 * A car in one of the three lanes, the base of RushHourTaxi (type 1) and RushHourTruck (type 2).
 * Each frame it moves down by the road's step less its own speed, so a car stands still only when
 * both are 0.
 */
public class RushHourCar {

    float mfPosition_X, mfPosition_Y;
    int miLaneNumber;
    int miCarType;
    int miCarColour;
    float mfCarSpeed;

    RushHourCar(float fPostionX, float fPostionY, int iLane) {
        mfPosition_X = fPostionX;
        mfPosition_Y = fPostionY;
        miLaneNumber = iLane;
    }

    void updateCar() {
        mfPosition_Y += RushHourSpeed.smfSpeed - mfCarSpeed;
    }
}
