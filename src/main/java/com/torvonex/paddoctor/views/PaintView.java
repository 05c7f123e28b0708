/*
 * Runs a multi-touch test on a SurfaceView. It draws straight onto the surface's canvas from
 * inside onTouchEvent rather than from onDraw. surfaceChanged records the surface size and shows a
 * centred hint. After that, each touch event clears the screen, draws a crosshair and a ring for
 * every active pointer, and prints the highest number of pointers seen at once, which
 * getMaxPressedPointerCount also returns.
 */
package com.torvonex.paddoctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.utils.DeviceInfo;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Surface size, set in surfaceChanged; it stays 0 until the surface has been laid out, so
	 * drawing before then lines up on the left and top edges.
	 */
	private int width;
	private int height;
	private String START_TEXT = "";
	private Paint textPaint = new Paint();
	private Paint MaxCountPaint = new Paint();

	/**
	 * One semi-transparent paint per pointer id, so a finger keeps its colour while other fingers
	 * go down or lift.
	 */
	private Paint[] touchPaints = new Paint[MAX_TOUCHPOINTS];
	private Paint cirPaints = new Paint();

	private static final int MAX_TOUCHPOINTS = 10;
	private int[] colors = new int[MAX_TOUCHPOINTS]; // Array of colors
	private int cir;
	/**
	 * Only ever grows; it is never reset while the view is alive.
	 */
	private int maxCount = 0; // Max. number of points touched at once

	private Context mContext;
	/**
	 * Density factor from DeviceInfo.getDip; dp2px multiplies by it, so with a factor of 2.0, 60
	 * dp becomes 120 px.
	 */
	private float DP;

	public PaintView(Context context) {
		super(context);
		mContext = context;
		START_TEXT = mContext.getString(R.string.testing_touch_tips);
		DP = DeviceInfo.getDip(mContext);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		drawInit();

	}

	private float dp2px(double dp) {
		return (float) (DP * dp);
	}

	private void drawInit() {
		textPaint.setColor(Color.WHITE);
		MaxCountPaint.setColor(Color.WHITE);
		colors[0] = Color.RED;
		colors[1] = Color.MAGENTA;
		colors[2] = Color.GREEN;
		colors[3] = Color.GRAY;
		colors[4] = Color.BLUE;
		colors[5] = Color.YELLOW;
		colors[6] = Color.DKGRAY;
		colors[7] = Color.LTGRAY;
		colors[8] = Color.WHITE;
		colors[9] = Color.CYAN;

		cir = Color.BLACK;

		for (int i = 0; i < MAX_TOUCHPOINTS; i++) {
			touchPaints[i] = new Paint();
			touchPaints[i].setColor(colors[i]);
			// An alpha of 120 out of 255 lets overlapping crosshairs and rings show through each
			// other.
			touchPaints[i].setAlpha(120);
		}
		cirPaints.setColor(cir);
		cirPaints.setAlpha(120);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		if (pointerCount > MAX_TOUCHPOINTS)
			pointerCount = MAX_TOUCHPOINTS;

		// Returns null when the surface is not available, and in that case the event is handled
		// without drawing anything.
		Canvas c = getHolder().lockCanvas();
		if (c != null) {
			c.drawColor(Color.BLACK);
			// The action is ACTION_UP only when the last pointer lifts, so that frame clears the
			// touches and shows only the count. getAction() is not masked, so a pointer-up for one
			// of several fingers still draws.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				for (int i = 0; i < pointerCount; i++) {
					int id = event.getPointerId(i);
					int x = (int) event.getX(i);
					int y = (int) event.getY(i);
					drawCrosshairsAndText(x, y, touchPaints[id], i, id, c);
				}

				// Runs as a second pass so every ring is painted over every crosshair line instead
				// of being crossed by lines drawn later.
				for (int i = 0; i < pointerCount; i++) {
					int id = event.getPointerId(i);
					int x = (int) event.getX(i);
					int y = (int) event.getY(i);
					drawCircle(x, y, touchPaints[id], c);
				}
			}

			if (pointerCount > maxCount) {
				maxCount = pointerCount;
			}
			drawMaxCountText(maxCount, c);
			getHolder().unlockCanvasAndPost(c);
		}

		return true;
	}

	private void drawMaxCountText(int maxcount, Canvas c) {
		MaxCountPaint.setTextSize(dp2px(60));
		float tWidth = MaxCountPaint.measureText(maxcount + "");
		// Centres the text horizontally and puts its baseline one sixth of the way down; for a
		// width of 1080, it starts at 540 minus half the text width.
		c.drawText(maxcount + "", width / 2 - tWidth / 2f, height / 6,
				MaxCountPaint);
	}

	private void drawCircle(int x, int y, Paint paint, Canvas c) {
		// A coloured 60 dp disc with a dark 45 dp disc on top leaves a 15 dp coloured ring around
		// the touch point.
		c.drawCircle(x, y, dp2px(60), paint);
		c.drawCircle(x, y, dp2px(45), cirPaints);
	}

	private void drawCrosshairsAndText(int x, int y, Paint paint, int i, int id,
			Canvas c) {

		c.drawLine(0, y, width, y, paint);
		c.drawLine(x, 0, x, height, paint);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Stored for the touch drawing, which has no other source for the surface size.
		this.width = width;
		this.height = height;

		// Draw the start hint centered on canvas
		textPaint.setTextSize(dp2px(22));
		Canvas c = getHolder().lockCanvas();
		if (c != null) {
			c.drawColor(Color.BLACK);
			float tWidth = textPaint.measureText(START_TEXT);
			c.drawText(START_TEXT, width / 2 - tWidth / 2f, height / 2,
					textPaint);
			getHolder().unlockCanvasAndPost(c);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public int getMaxPressedPointerCount() {

		return maxCount;
	}
}
