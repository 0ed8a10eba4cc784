/*
 * Stand-in for the cocos2d-x engine's renderer: the native game draws the frames, so this draws
 * nothing.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	/**
	 * Empty here, where cocos2d-x's renderer calls its native nativeRender each frame.
	 */
	public void onDrawFrame(GL10 gl) {
	}
}
