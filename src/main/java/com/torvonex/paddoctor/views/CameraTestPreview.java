package com.torvonex.paddoctor.views;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvonex.paddoctor.utils.log.PrintLog;

import java.io.IOException;

/**
 * Shows the preview of the given camera once its surface exists. CameraTestActivity stops and
 * releases the camera itself (in onPause, or when switching cameras, before this view goes), so
 * the view does not touch the camera when its surface is destroyed.
 */
@SuppressWarnings("deprecation")
public class CameraTestPreview extends SurfaceView implements SurfaceHolder.Callback {
	private PrintLog log = new PrintLog("CameraTestPreview", true);
	private Camera mCamera;

	public CameraTestPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			log.e("setPreviewDisplay: %s", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
