/*
 * Like the per-device renderer, but for one view with no device id: a resize calls InitView, and
 * each frame calls StepView. The zoom and pan values are static and shared by all instances.
 */
package com.selnevik.AVPlayer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.selnevik.NativeAgent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer{
	private static float zoom_ratio = 1.0f;
	private static float translationX;
	private static float translationY;
	
	@Override
	public void onDrawFrame(GL10 gl) {
		NativeAgent.getInstance().StepView(zoom_ratio,translationX,translationY);
		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		NativeAgent.getInstance().InitView(width,height);
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig arg1) {
		
		// Transparent black is set once when the surface is created.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		
	}
	public static void zoom(float ratio,float x,float y)
	{
	    zoom_ratio = ratio;
	    translationX = x;
	    translationY = y;
	}

}
