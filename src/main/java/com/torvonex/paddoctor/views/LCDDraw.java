/*
 * Shows a full-screen test pattern for checking a display, in one of two modes chosen by
 * setDrawColorBar. In the first mode, onDraw fills the whole view with a single colour from the
 * colors table, picked by colorIndex. In the second mode, it paints a grey background with eight
 * horizontal colour bars. Both setters store the new state and then request a redraw, so the next
 * onDraw reads it.
 */
package com.torvonex.paddoctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LCDDraw extends View {

	private Paint mPaint, mGrayPaint, mWhitePaint, mBlackPaint, mRedPaint,
			mGreenPaint, mBluePaint, mPinkPaint, mYellowPaint, mScalePaint;
	private Paint[] mPaints = new Paint[7];
	private int[] colors = new int[7];
	/**
	 * Selects the mode in onDraw: true draws the bar chart and false fills the screen with one
	 * colour.
	 */
	private boolean isDrawColor;
	/**
	 * Index into colors for the single-colour mode, set through setNumber; valid values are 0 to
	 * 6.
	 */
	public int colorIndex = 0;

	public LCDDraw(Context context) {
		super(context);
		initializePainters();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isDrawColor) {
			drawColorBar(canvas);
		} else
			drawColor(canvas);
	}

	private void drawColor(Canvas canvas) {
		// colorIndex must stay within the length of colors (7). Entry 6 has alpha 0, so filling with it
		// draws nothing over what is already there.
		canvas.drawColor(colors[colorIndex]);
	}

	public int getNumber() {
		return colorIndex;
	}

	public boolean isDrawColorBar() {
		return isDrawColor;
	}

	/**
	 * postInvalidate, unlike invalidate, may be called from a thread other than the UI thread, so
	 * callers need not switch threads.
	 */
	public void setNumber(int number) {
		colorIndex = number;
		postInvalidate();
	}

	public void setDrawColorBar(boolean draw) {
		isDrawColor = draw;
		postInvalidate();
	}

	/**
	 * Sets up the colors table used by drawColor and one paint per bar used by drawColorBar.
	 */
	private void initializePainters() {
		colors[0] = Color.RED;
		colors[1] = Color.GREEN;
		colors[2] = Color.BLUE;
		colors[3] = Color.WHITE;
		colors[4] = Color.GRAY;
		colors[5] = Color.BLACK;
		colors[6] = Color.argb(0, 0, 0, 0);
		for (int i = 0; i < colors.length; i++) {
			mPaints[i] = new Paint();
			mPaints[i].setColor(colors[i]);
		}

		mGrayPaint = new Paint();
		mGrayPaint.setColor(Color.rgb(127, 127, 127));

		mWhitePaint = new Paint();
		mWhitePaint.setColor(Color.WHITE);

		mBlackPaint = new Paint();
		mBlackPaint.setColor(Color.BLACK);

		mRedPaint = new Paint();
		mRedPaint.setColor(Color.RED);

		mGreenPaint = new Paint();
		mGreenPaint.setColor(Color.GREEN);

		mBluePaint = new Paint();
		mBluePaint.setColor(Color.BLUE);

		mPinkPaint = new Paint();
		mPinkPaint.setColor(Color.rgb(255, 3, 255));

		mYellowPaint = new Paint();
		mYellowPaint.setColor(Color.YELLOW);

		mPaint = new Paint();
		mPaint.setColor(Color.rgb(3, 255, 255));// 浅青色 rgb(3, 255, 255)
	}

	/**
	 * Draws eight bars, each covering the middle half of the width (from width/4 to 3·width/4).
	 * Each bar is 38/900 of the height tall, and the bars start at 62/900 of the height and repeat
	 * every 100/900. For a height of 900, the first bar runs from y 62 to 100 and the last from
	 * 762 to 800. The arithmetic is integer, so a width of 1001 gives a left edge of 250.
	 */
	private void drawColorBar(Canvas canvas) {
		canvas.drawRect(0f, 0f, getWidth(), getHeight(), mGrayPaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 62 / 900,
				getWidth() * 3 / 4, getHeight() * 100 / 900, mWhitePaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 162 / 900,
				getWidth() * 3 / 4, getHeight() * 200 / 900, mBlackPaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 262 / 900,
				getWidth() * 3 / 4, getHeight() * 300 / 900, mRedPaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 362 / 900,
				getWidth() * 3 / 4, getHeight() * 400 / 900, mGreenPaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 462 / 900,
				getWidth() * 3 / 4, getHeight() * 500 / 900, mBluePaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 562 / 900,
				getWidth() * 3 / 4, getHeight() * 600 / 900, mPinkPaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 662 / 900,
				getWidth() * 3 / 4, getHeight() * 700 / 900, mYellowPaint);
		canvas.drawRect(getWidth() / 4, getHeight() * 762 / 900,
				getWidth() * 3 / 4, getHeight() * 800 / 900, mPaint);
	}
}
