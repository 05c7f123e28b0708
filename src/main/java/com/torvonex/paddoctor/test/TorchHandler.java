package com.torvonex.paddoctor.test;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of the flashlight test; StopTorchTask is posted to it with the torch delay.
 */
class TorchHandler extends Handler {

	TorchHandler(FlashLightTestActivity activity) {
		super(Looper.getMainLooper());
	}
}
