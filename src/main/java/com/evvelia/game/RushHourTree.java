package com.evvelia.game;

import java.util.Random;

public class RushHourTree {
    
    float mfPosition_Y;
    static float smfPosition_X, smfWidth, smfHeight, smfHalfWidth;
    int miNumberOfTrees;
    
    /**
     * The count is drawn uniformly from 1 to 4, so half the rows get trees on both sides.
     */
    RushHourTree(float fPostionY){
        mfPosition_Y = fPostionY;
        
        miNumberOfTrees = new Random().nextInt(4)+1;     // 1 only on left side, 2 only on right side, 3 and 4 on both sides
    }
    
    void updateTree(){
        mfPosition_Y += RushHourSpeed.smfSpeed;
    }
}
