/*
 * Runs a short audio test and reports one frequency value or a negative code through
 * AudioTool_frequency_Interface. A start method configures the single shared controlThread and
 * launches it on a new thread. That thread either plays a raw sound while recording, only records,
 * or hands an existing WAV file straight to the native FFTJNI analysis. Recording goes through
 * record and stop, which post messages to UIHandler, and its CMD_STOP case analyses the recorded
 * WAV and delivers the result. controlThreadNotRun gates the start methods, and mState gates
 * record.
 */
package com.evberex.AudioTools;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

public class AudioToolsFrequency {
    public static final String TAG = "AudioTools";
    private Context applicationContext;
    private static final int FLAG_WAV = 0;
    /**
     * -1 means no recording is running. Otherwise it holds the flag passed to record, which stop
     * uses to pick the recorder and sends back in the CMD_STOP message.
     */
    private int mState = -1;    //0:wav录音
    private UIThread uiThread;
    /**
     * Cleared by the start methods and set again in the finally block of controlThread.run, so a
     * second start is refused while a run is in progress.
     */
    private boolean controlThreadNotRun = true;
    private String showInToastStr;
    /**
     * Receives the result of a test: a positive frequency, or a negative code such as -1004.0,
     * -2000.0, -2001.0 or a negated recorder error.
     */
    public AudioTool_frequency_Interface audioToolFrequencyInterface;

    public AudioToolsFrequency(Context appContext, AudioTool_frequency_Interface frequency_Interface)
    {
        applicationContext = appContext;

        audioToolFrequencyInterface = frequency_Interface;
    }

    /**
     * Returns 1000 when the test starts and 1005 when one is already running, in which case
     * wavRawId is ignored. Passing AudioToolsStatus.ONLY_RECORD records without playing anything.
     */
    public int startWaveTest(int wavRawId) {
        int isTestRun = 1005;
        // 同时只能运行一个测试
        if (controlThreadNotRun) {
            controlThreadNotRun = false;
            isTestRun = 1000;
            ctThread.setWavRawId(wavRawId);
            new Thread(ctThread).start();
        }

        return isTestRun;
    }

    /**
     * Same 1000/1005 contract. The file is analysed on the worker thread with no recording, and a
     * path that does not exist reports -1004.0.
     */
    public int startFileWaveTest(String pcmFileName) {
        int isTestRun = 1005;
        if (controlThreadNotRun) {
            controlThreadNotRun = false;
            isTestRun = 1000;
            ctThread.setWavFileRecord(pcmFileName);
            new Thread(ctThread).start();
        }

        return isTestRun;
    }

    public int startFileWaveTest(File wavFile) {
        // Delegates with the file's path, so a null wavFile throws before controlThreadNotRun is
        // touched.
        return startFileWaveTest(wavFile.getPath());
    }

    /**
     * Must be paired with stop. A call while mState is set posts CMD_RECORDFAIL with 1002, which
     * reaches the interface as -1002.0.
     */
    private void record(int mFlag) {
        if (mState != -1) { //录音已经开始
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("cmd", CMD_RECORDFAIL);
            b.putInt("msg", 1002);//录音已经开始
            msg.setData(b);
            uiHandler.sendMessage(msg);
        } else {
            int mResult = -1;
            switch (mFlag) {
                case FLAG_WAV:  //wav录音
                    AudioRecordFunc recorder = AudioRecordFunc.getInstance();
                    mResult = recorder.startRecordAndFile();
                    break;
            }
            // Any result other than 1000 from startRecordAndFile is forwarded unchanged in
            // CMD_RECORDFAIL, and the handler negates it, so a result r arrives at the interface
            // as -r.
            if (mResult == 1000) { //录音启动成功
                uiThread = new UIThread();
                new Thread(uiThread).start();   //启动计时线程，只要录音就开始计时
                // mState is set only after a successful start, so after a failed start record can
                // be called again and stop does nothing.
                mState = mFlag;
            } else {    //录音启动失败,提示失败信息
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("cmd", CMD_RECORDFAIL);
                b.putInt("msg", mResult);       //录音启动结果
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Does nothing unless a recording is running.
     */
    private void stop() {
        if (mState != -1) {
            switch (mState) {

                case FLAG_WAV:
                    AudioRecordFunc recorder = AudioRecordFunc.getInstance();
                    recorder.stopRecordAndFile();

                    break;
            }

            // Ends the second counter. Its loop exits only after the current one-second sleep, so
            // one more tick may still be posted.
            if (uiThread != null) {
                uiThread.stopThread();
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacks(uiThread);
            }
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("cmd", CMD_STOP);
            b.putInt("msg", mState);//返回录音类型，用来分别给出提示信息
            msg.setData(b);
            // The analysis in UIHandler runs one second after this. mState is reset at once, so
            // record can start again before that message is handled.
            uiHandler.sendMessageDelayed(msg, 1000);
            mState = -1;
        }
    }

    /**
     * Counts whole seconds of recording and posts each count as CMD_RECORDING_TIME. The handler
     * only logs the count.
     */
    class UIThread implements Runnable {
        int mTimeMill = 0;
        boolean vRun = true;

        public void stopThread() {
            vRun = false;
        }

        public void run() {
            while (vRun) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mTimeMill++;
                Log.d("TAG", "mThread........" + mTimeMill);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("cmd", CMD_RECORDING_TIME);
                b.putInt("msg", mTimeMill);
                msg.setData(b);
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor while AudioToolsFrequency is constructed, so
     * it binds to that thread's Looper. Recording failures and the FFT analysis after stop run on
     * that thread.
     */
    private UIHandler uiHandler = new UIHandler();

    class UIHandler extends Handler {

        public UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("TAG", "handleMessage......");
            super.handleMessage(msg);
            Bundle b = msg.getData();
            int vCmd = b.getInt("cmd");
            switch (vCmd) {
                case CMD_RECORDING_TIME:
                    int vTime = b.getInt("msg");
                    Log.d("TAG", "正在录音中，已录制：" + vTime + " s");
                    break;
                case CMD_RECORDFAIL:
                    int vErrorCode = b.getInt("msg");
                    String vMsg = ErrorCode.getErrorInfo(applicationContext, vErrorCode);
                    Log.d("TAG", "录音失败：" + vMsg);
                    // A recorder error code is reported negated, for example 1002 as -1002.0.
                    audioToolFrequencyInterface.AudioTool_frequency(-vErrorCode);
                    break;
                case CMD_STOP:
                    int vFileType = b.getInt("msg");
                    switch (vFileType) {
                        case FLAG_WAV:
                            AudioRecordFunc recorder = AudioRecordFunc.getInstance();
                            long mSize = recorder.getRecordFileSize();
                            Log.d("TAG", "录音已停止.录音文件:" + AudioFileFunc.getWavFilePath() + "\n文件大小："
                                    + mSize);

                            FFTJNI fftJni = new FFTJNI();

                            // Analyses the file the recorder wrote, not a caller-supplied path. A
                            // result above zero is passed on, and zero or below becomes -2001.0.
                            double FFTValue = fftJni.analyticalWavFile(AudioFileFunc.getWavFilePath());

                            Log.d("TAG", "FFTValue:" + FFTValue);

                            if (0 < FFTValue) {
                                audioToolFrequencyInterface.AudioTool_frequency(FFTValue);
                            } else {
                                audioToolFrequencyInterface.AudioTool_frequency(-2001.0);
                            }
                            break;

                    }
                    break;        }
        }
    }

    private static final int CMD_RECORDING_TIME = 2000;
    private static final int CMD_RECORDFAIL = 2001;
    private static final int CMD_STOP = 2002;

    /**
     * One instance, ctThread, is reused by every start. A setter changes its mode before each new
     * Thread runs it, and the mode stays until the next setter call.
     */
    class controlThread implements Runnable {

        private int rawStatus = AudioToolsStatus.AUDIO_WAV_RECORD;
        private int wavRawId;
        private String wavFilePath;

        public controlThread(int rawId) {
            // A rawId equal to ONLY_RECORD selects record-only mode. Any other value is taken as a
            // raw resource to play.
            if (AudioToolsStatus.ONLY_RECORD != rawId) {
                rawStatus = AudioToolsStatus.AUDIO_WAV_RECORD;
                wavRawId = rawId;
            } else {
                setOnlyRecord();
            }
        }

        public void setWavRawId(int rawId) {
            if (AudioToolsStatus.ONLY_RECORD != rawId) {
                rawStatus = AudioToolsStatus.AUDIO_WAV_RECORD;
                wavRawId = rawId;
            } else {
                setOnlyRecord();
            }
        }

        public void setOnlyRecord() {
            rawStatus = AudioToolsStatus.ONLY_RECORD;
        }

        public void setWavFileRecord(String fileName) {
            rawStatus = AudioToolsStatus.FILE_WAV_RECORD;
            wavFilePath = fileName;
        }

        public void run() {
            try {
                if (AudioToolsStatus.AUDIO_WAV_RECORD == rawStatus) {
                    try {
                        MediaPlayer mp = MediaPlayer.create(applicationContext, wavRawId);
                        if (mp == null) {   // the resource cannot be played, as with a missing file
                            audioToolFrequencyInterface.AudioTool_frequency(-1004.0);
                            return;
                        }
                        // Playback starts before recording and covers the fixed 2000 ms window.
                        // The player is stopped only after stop has posted CMD_STOP.
                        mp.start();
                        record(FLAG_WAV);
                        Thread.sleep(2000);
                        stop();
                        mp.stop();
                        mp.release();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (AudioToolsStatus.ONLY_RECORD == rawStatus) {
                    try {
                        record(FLAG_WAV);
                        Thread.sleep(2000);
                        stop();
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                } else if (AudioToolsStatus.FILE_WAV_RECORD == rawStatus) {
                    // In this mode results reach the interface on this worker thread, not through
                    // UIHandler.
                    File wavFile = new File(wavFilePath);
                    if (wavFile.exists()) {
                        try {
                            FFTJNI fftJni = new FFTJNI();

                            double FFTValue = fftJni.analyticalWavFile(wavFile.getPath());

                            // Uses the same mapping as the handler: positive values pass and anything
                            // else becomes -2001.0. An analysis exception gives -2000.0, and a missing
                            // file gives -1004.0.
                            if (0 < FFTValue) {
                                audioToolFrequencyInterface.AudioTool_frequency(FFTValue);
                            } else {
                                audioToolFrequencyInterface.AudioTool_frequency(-2001.0);
                            }
                        } catch (Exception e) {
                            audioToolFrequencyInterface.AudioTool_frequency(-2000.0);
                        }
                    } else {
                        audioToolFrequencyInterface.AudioTool_frequency(-1004.0);
                    }
                }
            } finally {
                // Reached on every path, including the early return for a null player and any
                // exception, so a later start call is accepted again.
                controlThreadNotRun = true;
            }

        }
    }

    /**
     * Starts in record-only mode. The start methods overwrite the mode before each run.
     */
    private controlThread ctThread = new controlThread(AudioToolsStatus.ONLY_RECORD);
}
