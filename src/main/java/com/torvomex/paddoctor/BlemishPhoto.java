/*
 * Counts blemished tiles in a luminance frame and grades the count against limits. calculate runs
 * the base init, which fills lumInts and the pixel sum, then derives brightness bounds from the
 * centre and outer averages, then scans the frame tile by tile. Tiles in the middle half of each
 * dimension are judged against the centre bounds, and tiles in the four surrounding bands against
 * the outer bounds. A tile counts once if it holds too many dark pixels or its average leaves its
 * bounds. The total becomes the single item that measure compares with the limits passed to
 * setLimits.
 */
package com.torvomex.paddoctor;

public class BlemishPhoto extends Photo implements ITest {

	/**
	 * Brightness bounds for a tile average, filled by setBlemishLimits from an area's integer
	 * average times BlemishLowRate or BlemishUpRate.
	 */
	private double lowCenter;
	private double lowOut;
	private double upCenter;
	private double upOut;
	/**
	 * Tile size in pixels; a 1280x960 frame gives a 32x32 grid of 1200-pixel tiles.
	 */
	private int unit_width;
	private int unit_height;

	private int blemishCount = 0;

	double BlemishLowRate;
	double BlemishUpRate;

	/**
	 * Built with printing off, so each log.p call here prints nothing.
	 */
	MyLog log = new MyLog(false);

	public BlemishPhoto(String path, int width, int height, int id) {
		super(path, width, height, id);
	}

	@Override
	public void init() {
		super.init();
		unit_width = 40;
		unit_height = 30;
		BlemishLowRate = 0.8;
		BlemishUpRate = 1.2;

		// Must follow super.init and the tile settings above, because the limits read the pixel
		// sum and the tile size.
		setBlemishLimits();
	}

	/**
	 * Calculate the low and up limit of lighting in different areas
	 */
	private void setBlemishLimits() {
		// the area averages are integer averages
		upCenter = formalizeLum((getCenterSum() / (getResolution() / 4)) * BlemishUpRate);

		// The centre is a quarter of the pixels, 307200 for 1280x960; a centre average of 120
		// gives upCenter 144 and lowCenter 96, the rate being applied after truncation.
		lowCenter = formalizeLum((getCenterSum() / (getResolution() / 4)) * BlemishLowRate);

		// The outer average is the whole-frame sum minus the centre sum, spread over the other
		// three quarters, 921600 pixels for 1280x960.
		upOut = formalizeLum(((getSumPixel() - getCenterSum()) / ((getResolution() * 3) / 4)) * BlemishUpRate);

		lowOut = formalizeLum(((getSumPixel() - getCenterSum()) / ((getResolution() * 3) / 4)) * BlemishLowRate);

		log.p("upCenter %f, lowCenter %f, upOut %f, lowOut %f", upCenter, lowCenter, upOut, lowOut);

	}

	/**
	 * Caps a bound at MAX_LUM: an average of 220 times 1.2 is 264, stored as 255; smaller values
	 * pass unchanged.
	 */
	private double formalizeLum(double lum) {
		double res = lum;
		if (lum > MAX_LUM) {
			res = MAX_LUM;
		}

		return res;
	}

	/**
	 * @return the sum of pixel's lighting of unit in whole center area
	 */
	private int getCenterSum() {
		// Maps the middle half of the frame to tile indices, with end indices exclusive and
		// partial tiles dropped by integer division; for 1280x960 that is rows 8 to 24 and columns
		// 8 to 24.
		int startRow = (getHeight() / 4) / unit_height;
		int endRow = (getHeight() * 3 / 4) / unit_height;
		int startCol = getWidth() / 4 / unit_width;
		int endCol = getWidth() * 3 / 4 / unit_width;

		return calculateSum(startRow, endRow, startCol, endCol);
	}

	public int getBlemishResult() {
		return blemishCount;
	}

	private void calculateBlemishCount() {
		// The centre block and the four outer bands do not overlap, so each tile is scanned once.
		blemishCount = scanCenterArea() + scanOuterArea();
		log.p("blemishCount %d", blemishCount);
		// The count is stored as the only item, which measure and getExtraResults then read.
		items = new double[] { blemishCount };
	}

	/**
	 * The first way to calculate the blemish stains, it is not be used
	 */
	private int searchBadPoint() {
		int blackPoint = 0;
		int badPoint = 0;
		int blemsihCount = 0;
		for (int i = 0; i < lumInts.length; i++) {
			int lum = lumInts[i];
			if (lum < 0) {
				lum += 256;
			}

			if (lum < CameraConfig.BLACK_POINT_LINE) {
				blackPoint++;
			}

			if (lum > CameraConfig.BLACK_POINT_LINE && lum < CameraConfig.MAX_BLACK_LUM) {
				badPoint++;
			}

		}

		if (blackPoint > CameraConfig.AREA_BALCK_POINT_ALLOW) {
			blemishCount++;
		}

		if (badPoint > CameraConfig.AREA_BAD_POINT_ALLOW) {
			blemishCount++;
		}

		log.p("blackPoint %d, badPoint %d, blemsihCount %d", blackPoint, badPoint, blemsihCount);
		return blemsihCount;
	}

	/**
	 * @return the blemish counts of center area of image
	 */
	private int scanCenterArea() {
		// Same tile bounds as getCenterSum, so the centre limits and the centre scan cover the
		// same block.
		int startRow = (getHeight() / 4) / unit_height;
		int endRow = (getHeight() * 3 / 4) / unit_height;
		int startCol = getWidth() / 4 / unit_width;
		int endCol = getWidth() * 3 / 4 / unit_width;

		return scan(startRow, endRow, startCol, endCol, true);
	}

	/**
	 * @return the blemish counts of outer area of image
	 */
	private int scanOuterArea() {
		// Top and bottom bands span the full width, while left and right bands cover only the
		// centre rows, so no tile is counted twice; for 1280x960 these are rows 0-8, rows 24-32,
		// columns 0-8 and columns 24-32.
		int upStartRow = 0;
		int upendRow = (getHeight() / 4) / unit_height;
		int upStartCol = 0;
		int upEndCol = getWidth() / unit_width;

		int bottomStartRow = (getHeight() * 3 / 4) / unit_height;
		int bottomendRow = getHeight() / unit_height;
		int bottomStartCol = 0;
		int bottomEndCol = getWidth() / unit_width;

		int leftStartRow = (getHeight() / 4) / unit_height;
		int leftendRow = (getHeight() * 3 / 4) / unit_height;
		int leftStartCol = 0;
		int leftEndCol = (getWidth() / 4) / unit_width;

		int rightStartRow = (getHeight() / 4) / unit_height;
		int rightendRow = (getHeight() * 3 / 4) / unit_height;
		int rightStartCol = (getWidth() * 3 / 4) / unit_width;
		int rightEndCol = getWidth() / unit_width;

		int ublemishCount = scan(upStartRow, upendRow, upStartCol, upEndCol, false);
		int bblemishCount = scan(bottomStartRow, bottomendRow, bottomStartCol, bottomEndCol, false);
		int llemishCount = scan(leftStartRow, leftendRow, leftStartCol, leftEndCol, false);
		int rlemishCount = scan(rightStartRow, rightendRow, rightStartCol, rightEndCol, false);

		log.p("ublemishCount %d, bblemishCount %d, llemishCount %d, rlemishCount %d", ublemishCount, bblemishCount,
				llemishCount, rlemishCount);

		return ublemishCount + bblemishCount + llemishCount + rlemishCount;
	}

	/**
	 * @param StartRow
	 * @param EndRow
	 * @param StartCol
	 * @param EndCol
	 * @param isCenter
	 * @return the whole blemishCount of given area
	 */
	private int scan(int StartRow, int EndRow, int StartCol, int EndCol, boolean isCenter) {
		// End bounds are exclusive; a range whose start equals its end returns 0.
		int result = 0;

		for (int row = StartRow; row < EndRow; row++) {
			for (int col = StartCol; col < EndCol; col++) {
				result += scanUnit(row, col, isCenter);
			}
		}

		return result;
	}

	/**
	 * @param unitRow
	 * @param unitCol
	 * @param isCenter
	 * @return the blemishCount in a unit
	 */
	private int scanUnit(int unitRow, int unitCol, boolean isCenter) {
		// Returns 0 or 1, however many faults the tile holds.
		int sum = 0;
		int blemishCount = 0;
		int areaBadPointCount = 0;

		// Get the sum of lum together
		for (int i = 0; i < unit_height; i++) {
			for (int j = 0; j < unit_width; j++) {
				// Tile (unitRow, unitCol) starts at pixel row unit_height*unitRow and column
				// unit_width*unitCol in the row-major array; tile (8,8) starts at index
				// 240*1280+320.
				int lum = lumInts[(unit_height * unitRow + i) * getWidth() + unit_width * unitCol + j];
				sum += lum;

				if (lum < CameraConfig.MAX_BLACK_LUM) {
					areaBadPointCount++;
				}
			}
		}

		// Flags the tile when more than AREA_BAD_POINT_ALLOW pixels are below MAX_BLACK_LUM, or
		// when the truncated mean of its pixels falls outside the area's bounds.
		if (areaBadPointCount > CameraConfig.AREA_BAD_POINT_ALLOW
				|| !betLimit(sum / (unit_width * unit_height), isCenter)) {
			log.p("row %d col %d, isCenter %b, sum / (unit_width * unit_height) %d ", unitRow, unitCol, isCenter,
					sum / (unit_width * unit_height));

			blemishCount++;
		}

		return blemishCount;
	}

	/**
	 * Both bounds are inclusive: with bounds 96 and 144, averages 96 and 144 pass while 95 and 145
	 * fail.
	 */
	private boolean betLimit(int avg, boolean isCenter) {
		boolean res = true;
		if (isCenter) {
			if (avg < lowCenter) {
				res = false;
			}

			if (avg > upCenter) {
				res = false;
			}

		} else {
			if (avg < lowOut) {
				res = false;
			}

			if (avg > upOut) {
				res = false;
			}
		}

		return res;
	}

	/**
	 * @param StartRow
	 * @param EndRow
	 * @param StartCol
	 * @param EndCol
	 * @return the whole sum of given area
	 */
	private int calculateSum(int StartRow, int EndRow, int StartCol, int EndCol) {
		int result = 0;

		for (int row = StartRow; row < EndRow; row++) {
			for (int col = StartCol; col < EndCol; col++) {
				result += calculateUnitSum(row, col);
			}
		}

		return result;
	}

	/**
	 * @param unitRow
	 * @param unitCol
	 * @return the sum of lum in the unit
	 */
	private int calculateUnitSum(int unitRow, int unitCol) {
		// Uses the same indexing as scanUnit; a 40x30 tile sums to at most 1200*255 = 306000.
		int result = 0;
		for (int i = 0; i < unit_height; i++) {
			for (int j = 0; j < unit_width; j++) {
				int lum = lumInts[(unit_height * unitRow + i) * getWidth() + unit_width * unitCol + j];
				result += lum;
			}
		}

		return result;
	}

	@Override
	public void calculate() {
		// Runs init on every call, so the frame is reread and the limits recomputed before
		// counting.
		init();
		calculateBlemishCount();
	}

	@Override
	public int[] measure() {
		// Each item is compared with every limit in turn and index advances per pair; setLimits
		// must have been called first.
		int[] results = new int[items.length];
		int index = 0;
		for (double item : items) {
			for (Limit limit : limits) {
				// Inclusive check: a count of 2 with a Limit of 0 to 2 gives RESULT_OK, and 3
				// gives RESULT_ERROR.
				if (!(item < limit.getLow()) && !(item > limit.getUp())) {
					results[index] = CameraConfig.RESULT_OK;
				} else {
					results[index] = CameraConfig.RESULT_ERROR;
				}
				index++;
			}
		}

		return results;
	}

	@Override
	public String[] getExtraResults() {
		String[] extras = new String[items.length];
		int index = 0;
		for (double item : items) {
			// String concatenation formats the double, so a count of 3 becomes "3.0".
			extras[index++] = item + "";
		}

		return extras;
	}

	@Override
	public void setLimits(Limit[] limits) {
		this.limits = limits;
	}

	@Override
	public String[] getItemNames() {
		// One name, matching the one item built in calculateBlemishCount.
		return new String[] { CameraConfig.BLEMISH_ITEM_NAME };
	}
}
