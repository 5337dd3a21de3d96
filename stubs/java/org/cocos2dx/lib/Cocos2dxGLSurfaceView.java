/*
 * Stand-in for the Cocos2d-x engine's GL view. No renderer runs: the view only keeps its touch
 * setting and whether it is paused.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;
    private boolean mMultipleTouchEnabled = true;
    private boolean mPaused = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        mMultipleTouchEnabled = enabled;
    }

    public boolean isMultipleTouchEnabled() {
        return mMultipleTouchEnabled;
    }

    @Override
    public void onResume() {
        mPaused = false;
    }

    @Override
    public void onPause() {
        mPaused = true;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
