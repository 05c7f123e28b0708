/*
 * Loads a camera frame file and turns its leading width*height bytes into unsigned luminance
 * values, then caches their sum and integer average. The constructors only size the byte buffer
 * from the file length; the file is read in init, which subclasses must call before using lumInts,
 * sumPixel or avgPixel.
 */
package com.torvomex.paddoctor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Photo {

	public static final int RESULT_NORMAL = 0;
	public static final int RESULT_ERROR = 1;

	public static final int RESULT_PASS = 2;
	public static final int RESULT_FAIL = 3;
	public static final int RESULT_UNKONWN = 4;

	public static final int MIN_LUM = 0;
	public static final int MAX_LUM = 255;

	/**
	 * These defaults apply only to the path-only constructor.
	 */
	private int width = 1280;
	private int height = 960;

	private String path;

	/**
	 * At most 1280*960*255 = 313344000, which fits in an int.
	 */
	private int sumPixel = 0;
	private int avgPixel = 0;
	private int cameraId;

	private File file;
	byte[] yuvBytes;
	int[] lumInts;
	protected double[] items;

	protected Limit[] limits;

	public Photo(String path) {
		this.path = path;

		file = new File(path);

		// A missing file has length 0, so the buffer is empty and later fails the length check.
		yuvBytes = new byte[(int) file.length()];
	}

	public Photo(String path, int width, int height, int cameraId) {
		this.path = path;
		this.width = width;
		this.height = height;
		this.cameraId = cameraId;

		file = new File(path);

		yuvBytes = new byte[(int) file.length()];
	}

	/**
	 * Order matters: the sum and average read the lumInts filled by formalizeData. A missing file,
	 * or one whose length does not fit the frame, is not read and its luminance stays 0.
	 */
	public void init() {
		if (verifyPhoto() == RESULT_ERROR) {
			lumInts = new int[width * height];
		}

		calculateSum();
		calculateAvg();
	}

	public String getPath() {
		return path;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getResolution() {
		return getHeight() * getWidth();
	}

	public int getSumPixel() {
		return sumPixel;
	}

	public int getAvgPixel() {
		return avgPixel;
	}

	public int getCameraId() {
		return cameraId;
	}

	private int verifyPhoto() {
		int result = RESULT_NORMAL;

		if (!verifyPath() || !verifyLength()) {
			return RESULT_ERROR;
		}

		formalizeData();

		return result;
	}

	private void formalizeData() {
		getRawBytes();
		lumInts = new int[width * height];

		System.out.println(yuvBytes.length + "");
		System.out.println((width * height) + "");

		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Java bytes are signed, so a stored 200 reads as -56 and the next step adds 256
				// to restore it; every result lies in 0 to 255.
				int b = yuvBytes[i * width + j];
				if (b < MIN_LUM) {
					b += 256;
				}

				lumInts[i * width + j] = b;
			}
		}
	}

	private boolean verifyPath() {
		boolean result = true;
		if (!file.exists()) {
			result = false;
		}

		return result;
	}

	private void getRawBytes() {
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			input.read(yuvBytes);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean verifyLength() {
		boolean result = true;
		// Matches a YUV 4:2:0 frame: width*height luminance bytes followed by half as many chroma
		// bytes, which is 1843200 bytes for 1280x960.
		if (yuvBytes.length != getResolution() * 1.5) {
			result = false;
		}

		return result;
	}

	private void calculateSum() {
		sumPixel = 0;
		for (int i = 0; i < lumInts.length; i++) {
			sumPixel += lumInts[i];
		}
	}

	private void calculateAvg() {
		// Integer division truncates, so a true mean of 120.9 is stored as 120.
		avgPixel = getSumPixel() / getResolution();
	}

}
