package com.torvonex.paddoctor.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Device state checks used before the audio tests.
 */
public class StateUtil {

	/** Whether a wired headset is plugged in. */
	@SuppressWarnings("deprecation")
	public static boolean isHeadsetPluggedIn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.isWiredHeadsetOn();
	}
}
