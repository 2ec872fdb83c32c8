/*
 * Runs the game loop while mRun is true. Each pass locks the canvas, and in mode 2 it updates and
 * draws the panel, then sleeps so a frame takes about 33 ms. In other modes the canvas is locked
 * and posted without drawing. setRunning(true) must be called before start, or the loop exits at
 * once. When mbWait is set, the loop blocks on this object until notifyThread wakes it.
 */
package com.evvelia.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

class RushHourThread extends Thread {
   
    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    private boolean mRun = false;
    private int mMode; 
    boolean mbWait = false;
    int miSleepTime = 0;
    
    RushHourPanel mPanel;
    
    public RushHourThread (SurfaceHolder surfaceHolder, Context context, RushHourPanel panel){
        mSurfaceHolder = surfaceHolder;
        mContext = context;
        mPanel = panel;
        
    }
    
    public RushHourThread getThread(){
        return this;
    }
    
    synchronized void notifyThread(){
        notify();
    }
    
    public void setRunning(boolean b) {
        mRun = b;
    }
    
    public void pauseGame() {
        synchronized (mSurfaceHolder){
            // Mode 1 stops updates and drawing while the loop keeps running; the nested lock on
            // the same holder is reentrant.
            setState(1);
        }        
    }
    
    public void setState(int mode){
        synchronized (mSurfaceHolder){
            mMode = mode;
        }
    }
    
    public void startGame(){
        synchronized (mSurfaceHolder){
            setState(2);
        }
    }
    
    @Override
    public void run() {
        
        long lLastFrameTime = System.currentTimeMillis();
        
        while (mRun) {
            Canvas canvas = null;

            try {
                canvas = mSurfaceHolder.lockCanvas(null);
                synchronized (mSurfaceHolder) {
                    try {
                        if(mMode == 2){

                            mPanel.updateRoadMapGrassPhysics();
                            mPanel.drawRoadMapGrass(canvas);

                            // Time is measured from the end of the previous frame; for example, 20
                            // ms of work sleeps 13 ms. The sleep happens while the holder lock and
                            // canvas are held.
                            miSleepTime = (int) (System.currentTimeMillis() - lLastFrameTime);

                            if(miSleepTime<33){     //sleepTime should be 33 for 30 fps
                                sleep(33 - miSleepTime);
                            }
                            
                            lLastFrameTime = System.currentTimeMillis();

                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
               }
            }
            finally {
                if (canvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            
            // wait needs this object's monitor, which notifyThread also takes before calling
            // notify; mbWait is cleared after waking.
            synchronized(this){
                
                if(mbWait){    //When in pause mode
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mbWait = false;
                }
            }
            
        }
    }
}
