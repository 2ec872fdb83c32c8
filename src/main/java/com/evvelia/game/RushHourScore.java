/*
 * Tracks distance, level, score and lives from wall-clock time. updateDistance turns the unpaused
 * time since the last call into distance at fifty times the shared speed. Every 10000 units within
 * a level raise the level, add score and speed, may restore a life, and notify the handler.
 * calculatePauseTime adds a finished pause span to mlPauseTime, which getTimeTravelled subtracts.
 */
package com.evvelia.game;

import android.os.Handler;

public class RushHourScore {
    
    int miLife,miLevel;
    long mlStartTime, mlNetTimePlayed,mlPauseTime,mlWakeUpPauseTime,mlStartPauseTime,mlScore;
    float mfSpeed;
    float mfDistanceCovered, mfLevelDistanceCovered;
    
    
    Handler mHandler;
    
    public RushHourScore(Handler handler){
        setScoreParameter();
        mHandler = handler;
    }
    
    void setScoreParameter(){
        mfDistanceCovered = 0;
        mfLevelDistanceCovered = 0;
        mlStartTime = System.currentTimeMillis();
        mlNetTimePlayed = 0;
        mlPauseTime = 0;
        mlWakeUpPauseTime = 0;
        mlStartPauseTime = 0;
        mfSpeed = 0;
        miLevel = 0;
        mlScore = 0;
        miLife = 3;
    }
    
    
    void updateDistance(){
        // A non-zero start-of-pause time means the game is paused, so no distance accrues.
        if(mlStartPauseTime==0){
            mfSpeed = RushHourSpeed.smfSpeed * 50;
            
            float fDistanceTravelled = getTimeTravelled() * mfSpeed ;
            
            mfLevelDistanceCovered +=  fDistanceTravelled;
            mfDistanceCovered +=  fDistanceTravelled;
        
            if(mfLevelDistanceCovered > 10000){
                updateLevel();
            }
        }
    }
    
    private void updateLevel(){
        miLevel ++;
        mfLevelDistanceCovered = 0 ;
        // Level 1 adds 1100 and level 2 adds 1200.
        mlScore += (miLevel*100 + 1000);
        
        mHandler.sendEmptyMessage(4);
        
        // Bonus grows in steps of 0.4 while below 3, so speed rises at eight level-ups at most.
        if(RushHourSpeed.smfLevelBonusSpeed <3){
            RushHourSpeed.smfSpeed += RushHourGame.mfWidthFactor * 0.4f;
            RushHourSpeed.smfLevelBonusSpeed += 0.4f;
        }
        
        // A life comes back every fifth level, up to 3.
        if(miLevel%5==0 && miLife<3){
            miLife++;
            mHandler.sendEmptyMessage(2);
        }
    }
    
    private float getTimeTravelled(){
        long lCurrentTime = System.currentTimeMillis();
        // Elapsed time minus what was already counted and paused; for example, with a start of 0,
        // 1000 already counted, a pause of 200 and a current time of 1250, the result is 50 ms, or
        // 0.05 s.
        long lTimeSpent = (lCurrentTime - mlStartTime) - mlNetTimePlayed - mlPauseTime ;
        mlNetTimePlayed += lTimeSpent;
        return (float)lTimeSpent/1000;
    }
    
    void startLevelAgain(){
        mfLevelDistanceCovered = 0 ;
        // Total distance returns to the start of the current level.
        mfDistanceCovered = miLevel * 10000;
    }
    
    void calculatePauseTime(){
        mlPauseTime += (mlWakeUpPauseTime - mlStartPauseTime);
        mlStartPauseTime = 0;
        mlWakeUpPauseTime = 0;
    }
}
