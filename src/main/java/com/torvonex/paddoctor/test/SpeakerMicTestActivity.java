/*
 * Sets up the speaker and microphone test screen, whose preparation step always shows an offer for
 * the pro version, resets the stored state for this test's tag and returns false. The screen
 * itself only sets its layout. Two helpers build paths in the app cache directory, one for a raw
 * audio file and one for a WAV audio file.
 */
package com.torvonex.paddoctor.test;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MainActivity;
import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpeakerMicTestActivity extends TestActivity {
    private static final String AUDIO_RAW_FILENAME = "RawAudio.raw";
    private static final String AUDIO_WAV_FILENAME = "FinalAudio.wav";
    private static final float MAX_LIMIT = 1.1f;
    private static final float MIN_LIMIT = 0.9f;
    private static String TAG;
    private int currentTest;
    private String[] frResult;
    int init_volume;
    boolean isCurrentTest;
    boolean isFrequencyFinish;
    boolean itemFrResult;
    boolean[] itemResult;
    AudioManager mAudioManager;
    int max_volume;
    MediaPlayer mediaPlayer;
    private double outFrequency;
    TextView speakerMicText;
    ImageView speakerMicView;
    private List<Boolean> speakerMicItemResult;
    private List<String> frResultList;
    private boolean isAnalysis;

    public SpeakerMicTestActivity() {
        this.speakerMicItemResult = new ArrayList();
        this.frResultList = new ArrayList();
        this.isAnalysis = true;
    }

    static {
        TAG = "SpeakerMicTestActivity";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_speakermic);
    }

    /**
     * Joins the canonical cache path, a separator, a slash and the file name. If resolving the
     * cache directory throws, an empty path is returned.
     */
    public String getRawFilePath() {
        String mAudioRawPath = "";
        try {
            mAudioRawPath = getCacheDir().getCanonicalPath() + File.separator + "/" + AUDIO_RAW_FILENAME;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mAudioRawPath;
    }

    public String getWavFilePath() {
        String mAudioWavPath = "";
        try {
            mAudioWavPath = getCacheDir().getCanonicalPath() + File.separator + "/" + AUDIO_WAV_FILENAME;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mAudioWavPath;
    }

    /**
     * Names the four sound bands in order, from low to super-high.
     */
    protected String[] getTestItemNameArray() {
        return new String[]{getResources().getString(R.string.low_sound_item), getResources().getString(R.string.middle_sound_item), getResources().getString(R.string.high_sound_item), getResources().getString(R.string.super_high_sound_item)};
    }

    public boolean onPrepareTest(final Context mContext) {
    	// The dialog is shown without waiting for the user, so the lines after it run straight
    	// away.
    	TestReadyActivity.showToastDialog(mContext, -1, -1,
				R.string.get_pro_version_speakermic,
				R.string.get_pro_version_speakermic_button_ok, -1,
				-1, true, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button opens the pro-version route; the listener does
						// nothing for any other button.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							MainActivity.getProVersion(mContext);
						}
					}
		});
		// Stores state 0 for this test's tag whatever the user later picks in the dialog, then
		// reports false to the caller.
		new MySharedPreferences(mContext).setTestState(getTestTag(), 0);
		return false;
    }

    protected String[] getTestItemExtraArray() {
        return null;
    }

    protected String getTestTag() {
        // The tag comes from index 4 of the shared peripheral tag table.
        return Constant.item_peripheral_tag[4];
    }
}
