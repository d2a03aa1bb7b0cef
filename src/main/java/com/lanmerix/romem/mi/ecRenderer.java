/*
 * Connects the GL render thread to native game code: the constructor reads the view size and
 * cutout flag from RomeActivity, onSurfaceCreated passes them with a low-memory flag to
 * nativeInit, and resizes, frames and touches are then forwarded to nativeResize, nativeRender and
 * nativeTouch.
 */
package com.lanmerix.romem.mi;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ecRenderer implements GLSurfaceView.Renderer {

	private static String TAG = ecRenderer.class.getSimpleName();
	static boolean isAppRunning = false;
	private int mGameViewWidth;
	private int mGameViewHeight;
	private boolean mScreenCutout;
	ecRenderer()
	{
		mGameViewWidth = RomeActivity.GetGameViewWidth();
		mGameViewHeight = RomeActivity.GetGameViewHeight();
		mScreenCutout = (RomeActivity.GetScreenCutout() > 0);
	}
	
	native public static void nativeInit(int width, int height, boolean lowMem, boolean screenCutout);
    native public static void nativeTouch(int action, float x, float y, int motionEventID);
    native public static void nativeRender();
    native public static void nativeResize(int width, int height);
    
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		long totalMem = RomeActivity.GetGameActivity().mDeviceInfo.getTotalMemory();
		// Counts as low only for a known positive total below 2048: 1536 gives true, while 0 or a
		// negative value gives false.
		boolean lowMem = (totalMem > 0 && totalMem < 2048);
		nativeInit(mGameViewWidth, mGameViewHeight, lowMem, mScreenCutout);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		nativeResize(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		
		// isAppRunning starts false, so frames draw nothing natively until it is set true.
		if (isAppRunning) {
			nativeRender();
		}
	}
	
	void onTouch(int action, float x, float y, final int motionEventID)
	{
		nativeTouch(action,x,y, motionEventID);
	}
}
