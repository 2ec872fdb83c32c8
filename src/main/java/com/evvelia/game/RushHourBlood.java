package com.evvelia.game;

/**
 * The blood drawn over the bike after a crash; createBlood grows mfScaleFactor up to 1.
 */
public class RushHourBlood {

    float mfScaleFactor;
    float mfHalfWidth;
    float mfHeight;

    RushHourBlood(float fScaleFactor, float fWidth, float fHeight) {
        mfScaleFactor = fScaleFactor;
        mfHalfWidth = fWidth / 2;
        mfHeight = fHeight;
    }
}
