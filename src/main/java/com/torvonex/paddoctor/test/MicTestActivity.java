/*
 * Tests the microphone by recording for five seconds into the app cache, then playing the
 * recording back at full music volume. A dialog then asks whether the recording was heard, and the
 * answer becomes the single item's result. onStart starts the recording and a thread that queues
 * message 1 with a five-second delay. The handler then stops the recording and starts playback,
 * and the completion listener releases the player and shows the dialog. The flag fields record
 * which phase has been reached; they decide what onStart resumes and what onPause, onStop and
 * onDestroy clean up. The music volume saved at creation is restored on each pause.
 */
package com.torvonex.paddoctor.test;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.TestActivity;
import com.torvonex.paddoctor.TestReadyActivity;
import com.torvonex.paddoctor.utils.ExtAudioRecorder;
import com.torvonex.paddoctor.utils.StateUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MicTestActivity extends TestActivity implements MediaPlayer.OnCompletionListener {
    /**
     * True until the user answers the dialog; after that, the lifecycle methods skip all recorder
     * and player cleanup.
     */
    boolean flag_state = true;
    /**
     * True while recording and false once playback has begun; it picks whether cleanup stops the
     * recorder or the player.
     */
    boolean flag_audio = true;
    /**
     * Cleared when the activity is paused or stopped during playback, so the next onStart replays
     * the saved recording instead of recording again.
     */
    boolean flag_audio_state = true;
    /**
     * Cleared when the dialog is shown; after that, onStart neither records nor plays.
     */
    boolean flag_dialog = true;
    int max_volume;
    int init_volume;
    ImageView Mic_imageView;
    TextView Mic_TextView;
    List<Boolean> ItemResult = new ArrayList<Boolean>();
    boolean[] itemResult;
    AudioManager mAudioManager;
    ExtAudioRecorder mRecorder;
    MediaPlayer mediaPlayer;
    /**
     * File name inside getCacheDir(); the same path is used to record and to play back.
     */
    private String filePath = "mic_record.amr";
    boolean isCurrentTest;
    private Thread mThread;

    /**
     * Created with the activity on the main thread, so message 1, queued from the background
     * thread, is handled there. Stopping and playback run in one step, so mRecorder is already
     * null once flag_audio turns false.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mStopRecord();
                playAudio(filePath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_mic);
        SourceInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The thread only queues the delayed message. A new thread is made on every start but is
        // run only when recording.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (flag_audio_state) {
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });
        if (flag_audio_state) {
            mThread.start();
            flag_audio = true;
            mStartRecord(filePath);
        } else if (flag_dialog) {
            // Playback was interrupted and the question has not been asked yet, so the recording
            // is played again from the start.
            playAudio(filePath);
        }
        // Raised on every start, whatever the phase, and restored in onPause.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 将语音的音量设置为最大
    }

    private void SourceInit() {
        Mic_imageView = (ImageView) findViewById(R.id.test_mic_imageView);
        Mic_TextView = (TextView) findViewById(R.id.test_mic_textView);
        Mic_TextView.setText(getResources().getString(R.string.super_mic_test_record));
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        init_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        max_volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void mStartRecord(String path) {
        mRecorder = ExtAudioRecorder.getInstanse(false);
        try {
            // The recording is driven through ExtAudioRecorder's static calls with the cache
            // directory and the file name. An IOException from resolving the path skips recording
            // and is only printed.
            ExtAudioRecorder.recordChat(getCacheDir().getCanonicalPath() + File.separator, path);
            Log.d("recordroot", "root:" + getCacheDir().getCanonicalPath());
            Log.d("recordroot", "root:" + Environment.getExternalStorageDirectory().getCanonicalPath()
                    + File.separator + path);
            Log.d("record", "record start");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void mStopRecord() {
        // The null check and the reset make a second stop do nothing.
        if (mRecorder != null) {
            ExtAudioRecorder.stopRecord();
            Log.d("record", "record stop");
            mRecorder = null;
        }
    }

    private void playAudio(String path) {
        flag_audio = false;
        Mic_TextView.setText(getResources().getString(R.string.super_mic_test));
        try {
            // The same location the recorder wrote to: the cache directory, a separator, then
            // mic_record.amr.
            String fullPath = getCacheDir().getCanonicalPath() + File.separator + path;
            Uri uri = Uri.parse(fullPath);
            mediaPlayer = MediaPlayer.create(this, uri);
            if (mediaPlayer == null) {
                // The recording cannot be played, so nothing is heard and the question comes now.
                ShowDialog();
                return;
            }
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "false", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAudio() {
        // Guarded by null, so calls from onCompletion and later from onPause, onStop or onDestroy
        // release the player only once.
        if (mediaPlayer != null) {
            Log.d("audioStop", "audio stop");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected String[] getTestItemNameArray() {
        return new String[] {
            getResources().getString(R.string.super_mic_test_item),
        };
    }

    @Override
    public boolean onPrepareTest(Context context) {
        // Returns false, after showing an alert, when a headset is plugged in; otherwise it
        // returns true.
        boolean result = true;
        if (StateUtil.isHeadsetPluggedIn(context)) {
            TestReadyActivity.showSimpleDialog(context, R.string.test_ready_mic_extra_alert_text);
            result = false;
        }
        return result;
    }

    @Override
    protected String[] getTestItemExtraArray() {
        return null;
    }

    @Override
    protected String getTestTag() {
        return Constant.item_peripheral_tag[2];
    }

    private void ShowDialog() {
        // Cleared first, so a later onStart does not replay the recording while the question is
        // open.
        flag_dialog = false;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.Mic_test_dialog);
        // Not cancelable, so the test ends only through one of the two buttons.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.testing_mic_dialog_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The list holds this one answer, so itemResult becomes [true] and the overall
                // result is a pass.
                ItemResult.add(true);
                setFinalResult(ItemResult);
                setItemResultArray(itemResult);
                // Answered, so the lifecycle methods skip cleanup from now on.
                flag_state = false;
                showResultActivity();
            }
        });
        dialog.setNegativeButton(R.string.testing_mic_dialog_negative, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ItemResult.add(false);
                setFinalResult(ItemResult);
                setItemResultArray(itemResult);
                flag_state = false;
                showResultActivity();
            }
        });
        dialog.show();
    }

    /**
     * Copies the answers into itemResult; the overall result is false if any answer is false.
     */
    private void setFinalResult(List<Boolean> list) {
        itemResult = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            itemResult[i] = list.get(i);
        }
        if (list.contains(false)) {
            setTestResult(false);
        } else {
            setTestResult(true);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback has finished, so the player is released before the question appears.
        stopAudio();
        ShowDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, init_volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);// 当测试完毕，还原成正常音量
        if (flag_state) {
            // During playback, the player is released and flag_audio_state is cleared, so the next
            // start replays the recording. During recording, the recorder is stopped and the
            // pending stop-and-play message is dropped, so the next start records anew.
            if (!flag_audio) {
                stopAudio();
                flag_audio_state = false;
            } else {
                mRecorder.stop();
                mHandler.removeMessages(1);
            }
        }
    }

    @Override
    protected void onStop() {
        // Repeats the onPause cleanup; releasing the player is guarded by null.
        super.onStop();
        if (flag_state) {
            if (!flag_audio) {
                stopAudio();
                flag_audio_state = false;
            } else {
                mRecorder.stop();
                mHandler.removeMessages(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same cleanup as onPause, without clearing flag_audio_state, because no later start
        // follows.
        if (flag_state) {
            if (!flag_audio) {
                stopAudio();
            } else {
                mRecorder.stop();
                mHandler.removeMessages(1);
            }
        }
    }

}
