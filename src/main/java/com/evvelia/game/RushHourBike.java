package com.evvelia.game;

/**
 * The player's bike. mfPosition_X is its offset from the screen's centre; a lane change sets a
 * target offset that the bike slides to a step a frame, and it is navigable again once there.
 */
public class RushHourBike {

    float mfPosition_X, mfPosition_Y;
    float mfBikeHeight, mfBikeMiddle;
    int miLane;
    boolean isNavigable = true;
    private float mfTargetPosition_X;

    RushHourBike(float fPostionX, float fPostionY, float fWidth, float fHeight, int iLane) {
        mfPosition_X = fPostionX;
        mfTargetPosition_X = fPostionX;
        mfPosition_Y = fPostionY;
        mfBikeHeight = fHeight;
        mfBikeMiddle = fWidth / 2;
        miLane = iLane;
    }

    void setNewPosition(float fOffset) {
        mfTargetPosition_X = mfPosition_X + fOffset;
    }

    /**
     * A lane is 2 * RushHourRoadLine.smfPosition_X wide, so a change takes eight frames.
     */
    void updateBikePosition() {
        float fStep = RushHourRoadLine.smfPosition_X / 4;
        if (Math.abs(mfTargetPosition_X - mfPosition_X) <= fStep) {
            mfPosition_X = mfTargetPosition_X;
            isNavigable = true;
        } else {
            mfPosition_X += Math.signum(mfTargetPosition_X - mfPosition_X) * fStep;
        }
    }
}
