/*
 * Mode values for controlThread: record only, play and record, or analyse an existing file.
 */
package com.evberex.AudioTools;

public class AudioToolsStatus {

    public static final int ONLY_RECORD = 1000;         //只录音，不播放

    public static final int AUDIO_WAV_RECORD = 1001;

    public static final int FILE_WAV_RECORD = 1002;
}
