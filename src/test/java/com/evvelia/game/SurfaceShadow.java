package com.evvelia.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays Android's part for the game's SurfaceView: the surface is a 320x470 bitmap that each
 * locked canvas draws on, and create() makes the surface as Android does once the window shows.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {

    final Bitmap mSurface = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    private final Canvas mCanvas = new Canvas(mSurface);
    volatile int miPosted;

    private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas(Rect dirty) {
            return mCanvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            miPosted++;
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return mHolder;
    }

    void create() {
        for (SurfaceHolder.Callback callback : mHolder.getCallbacks()) {
            callback.surfaceCreated(mHolder);
        }
    }
}
