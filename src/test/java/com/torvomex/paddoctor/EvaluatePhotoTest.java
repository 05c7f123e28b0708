package com.torvomex.paddoctor;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Blemish grading of an 80x60 YUV 4:2:0 frame: 2x2 units of 40x30, the top-left one the center. */
public class EvaluatePhotoTest {
	private static final int W = 80, H = 60;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cleanFramePassesAndDarkUnitFails() throws Exception {
		byte[] frame = new byte[W * H * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, W * H, (byte) 200);
		EvaluatePhoto clean = grade(frame);
		assertEquals(CameraConfig.RESULT_OK, clean.measure()[0]);
		// graded again, the same frame gives the same result
		clean.calculate();
		assertEquals(CameraConfig.RESULT_OK, clean.measure()[0]);
		assertEquals("0.0", clean.getExtraResult()[0]);

		// a 4x4 speck of dark pixels in the bottom-right unit
		for (int y = 40; y < 44; y++) {
			Arrays.fill(frame, y * W + 60, y * W + 64, (byte) 30);
		}
		EvaluatePhoto blemished = grade(frame);
		assertEquals(CameraConfig.RESULT_ERROR, blemished.measure()[0]);
		assertEquals("1.0", blemished.getExtraResult()[0]);
	}

	/** A file cut short, or none at all, is not read: it grades as failed, all dark. */
	@Test
	public void shortOrMissingFileGradesAsDark() throws Exception {
		byte[] frame = new byte[W * H / 2];
		Arrays.fill(frame, (byte) 200);
		assertEquals(CameraConfig.RESULT_ERROR, grade(frame).measure()[0]);
		Photo missing = new Photo(new File(tmp.getRoot(), "none.yuv").getPath());
		missing.init();
		assertEquals(0, missing.getAvgPixel());
	}

	/** The frame written as a file, graded against a limit of no blemished units. */
	private EvaluatePhoto grade(byte[] frame) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), frame);
		EvaluatePhoto evaluate = new EvaluatePhoto(new BlemishPhoto(file.getPath(), W, H, 0));
		evaluate.setLimits(new Limit[] { Limit.create(0, 0) });
		evaluate.calculate();
		return evaluate;
	}
}
