package com.torvonex.paddoctor.test;

/**
 * Runs after the torch delay: showFlashDialog turns the torch off through the camera parameters,
 * releases the camera and asks whether the light came on.
 */
class StopTorchTask implements Runnable {

	private final FlashLightTestActivity activity;

	StopTorchTask(FlashLightTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showFlashDialog();
	}
}
