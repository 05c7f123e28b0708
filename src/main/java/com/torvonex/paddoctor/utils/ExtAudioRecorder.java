package com.torvonex.paddoctor.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.torvonex.paddoctor.utils.log.PrintLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records from the microphone into a WAV file (PCM 16-bit mono, 44100 Hz) from AudioRecord.
 * getInstanse makes the recorder that the static recordChat and stopRecord then drive.
 * Only uncompressed recording is written; the compressed flag is kept but not used.
 */
public class ExtAudioRecorder {
	private static final int SAMPLE_RATE = 44100;
	private static final int HEADER_SIZE = 44;
	private static PrintLog log = new PrintLog("ExtAudioRecorder", true);
	private static ExtAudioRecorder instance;

	private volatile boolean recording;
	private AudioRecord audioRecord;
	private Thread writeThread;

	/** Makes a new WAV recorder for recordChat and stopRecord. */
	public static ExtAudioRecorder getInstanse(boolean compressed) {
		instance = new ExtAudioRecorder();
		return instance;
	}

	/** Starts recording to dir + name with the recorder from getInstanse. */
	public static void recordChat(String dir, String name) {
		new File(dir).mkdirs();
		instance.start(dir + name);
	}

	/** Ends the recording; the file is complete when this returns. */
	public static void stopRecord() {
		instance.stop();
	}

	private void start(String path) {
		recording = true;
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		writeThread = new Thread(new WavWriter(path, bufferSize));
		writeThread.start();
	}

	/** Stops recording and finishes the file; does nothing when not recording. */
	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			writeThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		writeThread = null;
	}

	/** Copies PCM from audioRecord into the file while recording, then fills in the header. */
	private class WavWriter implements Runnable {
		private final String path;
		private final int bufferSize;

		WavWriter(String path, int bufferSize) {
			this.path = path;
			this.bufferSize = bufferSize;
		}

		@Override
		public void run() {
			try {
				RandomAccessFile file = new RandomAccessFile(path, "rw");
				try {
					file.setLength(0);
					file.write(new byte[HEADER_SIZE]);
					int dataSize = 0;
					try {
						audioRecord.startRecording();
						byte[] buffer = new byte[bufferSize];
						while (recording) {
							int read = audioRecord.read(buffer, 0, buffer.length);
							if (read < 0) {
								break; // an error code
							}
							if (read > 0) {
								file.write(buffer, 0, read);
								dataSize += read;
							}
						}
						audioRecord.stop();
					} catch (IllegalStateException e) {
						log.e("record: %s", e);
					}
					file.seek(0);
					file.write(wavHeader(dataSize));
				} finally {
					file.close();
					audioRecord.release();
				}
			} catch (IOException e) {
				log.e("write %s: %s", path, e);
			}
		}
	}

	/** The 44-byte RIFF/WAVE header for dataSize bytes of PCM 16-bit mono at SAMPLE_RATE. */
	private static byte[] wavHeader(int dataSize) {
		ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] { 'R', 'I', 'F', 'F' }).putInt(36 + dataSize);
		b.put(new byte[] { 'W', 'A', 'V', 'E' });
		b.put(new byte[] { 'f', 'm', 't', ' ' }).putInt(16);
		b.putShort((short) 1); // PCM
		b.putShort((short) 1); // channels
		b.putInt(SAMPLE_RATE);
		b.putInt(SAMPLE_RATE * 2); // byte rate
		b.putShort((short) 2); // block align
		b.putShort((short) 16); // bits per sample
		b.put(new byte[] { 'd', 'a', 't', 'a' }).putInt(dataSize);
		return b.array();
	}
}
