package com.torvonex.paddoctor;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the hidden GL surface: once a GL context exists it reads the GPU model and vendor
 * into the activity, then tells the activity's handler to build the list.
 */
class GlRenderer implements GLSurfaceView.Renderer {

	private final DeviceInformation activity;

	GlRenderer(DeviceInformation activity) {
		this.activity = activity;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		activity.displayType = gl.glGetString(GL10.GL_RENDERER);
		activity.displayVendor = gl.glGetString(GL10.GL_VENDOR);
		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
