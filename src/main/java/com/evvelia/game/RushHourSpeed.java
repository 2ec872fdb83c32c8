/*
 * Shared static scroll speed read by every moving item, plus the accumulated level bonus; the
 * instance methods adjust the static speed.
 */
package com.evvelia.game;

public class RushHourSpeed {
    static float smfSpeed = 0;
    static float smfLevelBonusSpeed = 0;
    
    void increaseSpeed(float fSpeedToBeAdded){
        smfSpeed += fSpeedToBeAdded;
    }
    
    void decreaseSpeed(float fSpeedToBeSubtracted){
        smfSpeed -= fSpeedToBeSubtracted;
    }
}
