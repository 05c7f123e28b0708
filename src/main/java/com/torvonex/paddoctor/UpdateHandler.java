package com.torvonex.paddoctor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * On the main thread, fills the activity's arrays (after GlRenderer has set the GPU fields) and
 * shows them in the list.
 */
class UpdateHandler extends Handler {

	private final DeviceInformation activity;

	UpdateHandler(DeviceInformation activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadDeviceInfo();
		activity.setupListView();
	}
}
