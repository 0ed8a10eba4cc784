/*
 * Stand-in for the cocos2d-x engine's GL view: a GLSurfaceView whose renderer, once set, starts
 * the GL thread that queueEvent runs on.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	/**
	 * Unlike cocos2d-x's view, this requests no OpenGL ES 2 context.
	 */
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}
}
