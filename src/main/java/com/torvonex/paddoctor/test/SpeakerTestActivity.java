/*
 * Plays a bundled track through the music stream at full volume, then asks the user whether the
 * speaker sounded right and records that single answer as the test result. The volume read in
 * onCreate is raised to the maximum in onStart and put back in onPause. When playback completes,
 * the player is released and the question dialog opens. The dialog's buttons build the item array
 * and open the result screen. isDialog keeps the track from playing again on a later onStart once
 * the question has been asked.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;
import com.torvonex.paddoctor.utils.StateUtil;

import java.util.ArrayList;
import java.util.List;

public class SpeakerTestActivity extends TestActivity implements MediaPlayer.OnCompletionListener {
    AlertDialog.Builder dialog;
    int init_volume;
    boolean isCurrentTest;
    boolean[] itemResult;
    List<Boolean> ItemResult;
    AudioManager mAudioManager;
    int max_volume;
    MediaPlayer mediaPlayer;
    TextView speakerText;
    ImageView speakerView;
    /**
     * True until the question dialog appears; if the activity stops mid-track, the next onStart
     * plays the track again from the start.
     */
    boolean isDialog;

    public SpeakerTestActivity() {
        ItemResult = new ArrayList();
        isDialog = true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_speaker);
        initSource();
    }

    protected void onStart() {
        super.onStart();
        if (isDialog) {
            startTest();
        }
        // The volume is raised after playback has already started, and again on every onStart even
        // once the question has been asked.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    private void initSource() {
        speakerView = (ImageView) findViewById(R.id.test_speaker_imageView);
        speakerText = (TextView) findViewById(R.id.test_speaker_textView);
        speakerText.setText(R.string.super_speaker_test);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved so that onPause can restore the user's level.
        init_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void startTest() {
        playAudio(R.raw.speaker_test_music);
    }

    private void playAudio(int id) {
        // A new player is created for each play, and stopAudio releases it.
        mediaPlayer = MediaPlayer.create(this, id);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
    }

    private void stopAudio() {
        // The null check lets onCompletion, onPause and onStop each call this; only the first call
        // after a play releases the player.
        if (mediaPlayer != null) {
            Log.d("audioStop", "audio stop");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected String[] getTestItemNameArray() {
        return new String[]{getResources().getString(R.string.super_speaker_test_item)};
    }

    protected String[] getTestItemExtraArray() {
        return null;
    }

    protected String getTestTag() {
        return Constant.item_peripheral_tag[1];
    }

    /**
     * Returns true only when no headset is plugged in; otherwise it shows an alert and returns
     * false.
     */
    public boolean onPrepareTest(Context mContext) {
        if (!StateUtil.isHeadsetPluggedIn(mContext)) {
            return true;
        }
        TestReadyActivity.showSimpleDialog(mContext, R.string.test_ready_speaker_extra_alert_text);
        return false;
    }

    public void onCompletion(MediaPlayer mp) {
        // Releases the player before asking, so a later onPause or onStop finds nothing to stop.
        stopAudio();
        ShowDialog();
    }

    private void ShowDialog() {
        // Cleared first so that a later onStart won't replay the track.
        isDialog = false;
        dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.Speaker_test_dialog);
        dialog.setCancelable(false);
        // Either button records one answer, builds itemResult from it and opens the result screen;
        // only the recorded value differs.
        dialog.setPositiveButton(R.string.testing_speaker_dialog_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ItemResult.add(true);
                setFinalResult(ItemResult);
                setItemResultArray(itemResult);
                showResultActivity();
            }
        });
        dialog.setNegativeButton(R.string.testing_speaker_dialog_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ItemResult.add(false);
                setFinalResult(ItemResult);
                setItemResultArray(itemResult);
                showResultActivity();
            }
        });
        dialog.show();
    }

    /**
     * Copies the answers into itemResult; any false fails the test. For example, [false] gives
     * false and [true] gives true.
     */
    private void setFinalResult(List<Boolean> mList) {
        itemResult = new boolean[mList.size()];
        for (int i = 0; i < mList.size(); i++) {
            itemResult[i] = mList.get(i);
        }
        if (mList.contains(false)) {
            setTestResult(false);
        } else {
            setTestResult(true);
        }
    }

    protected void onPause() {
        super.onPause();
        // Restores the saved volume before stopping the audio.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, init_volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        stopAudio();
    }

    protected void onStop() {
        super.onStop();
        stopAudio();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
