/*
 * Draws a horizontal progress bar as two filled rectangles. The full view is filled with the inner
 * colour, and a left-aligned part of width width·progress/max is filled with the outer colour. The
 * colours are read when onDraw rebuilds the paints, so the colour setters take effect on the next
 * redraw. Only setProgress requests that redraw itself.
 */
package com.torvonex.paddoctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torvonex.paddoctor.utils.log.PrintLog;

public class ProgressView extends View {

	/**
	 * Both colours start at 0, which is fully transparent, so nothing shows until they are set.
	 */
	private int innerPaintColor;
	private float mProgress = 0F;
	private int outterPaintColor;
	private Paint mInnerPaint, mOuterPaint;

	private float mMax;

	public ProgressView(Context context) {
		super(context);
		mContext = context;
		initializePainters();
	}

	Context mContext;
	private PrintLog log = new PrintLog("ProgressView", false);

	public ProgressView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		initializePainters();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initializePainters();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilds both paints from the current colour fields, because the colour setters only
		// change those fields.
		initializePainters();
		canvas.drawRect(0f, 0f, getWidth(), getHeight(), mInnerPaint);
		// For a width of 400, a progress of 30 and a max of 120, the filled part is 100 px wide.
		canvas.drawRect(0f, 0f, getWidth() * mProgress / mMax, getHeight(),
				mOuterPaint);
		log.d("max: %f", mMax);
	}

	public float getMax() {
		return mMax;
	}

	/**
	 * Does not redraw; the new maximum takes effect on the next draw, for example after
	 * setProgress.
	 */
	public void setMax(float Max) {
		mMax = Max;
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float Progress) {
		mProgress = Progress;
		postInvalidate();
	}

	public int getInnerPaintColor() {
		return innerPaintColor;
	}

	public void setInnerPaintColor(int color) {
		innerPaintColor = color;
	}

	/**
	 * Resolves a colour resource id to its colour value through the context's resources, which is
	 * why the constructors keep mContext.
	 */
	public void setInnerPaintColorId(int colorId) {
		innerPaintColor = mContext.getResources().getColor(colorId);
	}

	public int getOutterPaintColor() {
		return outterPaintColor;
	}

	public void setOutterPaintColor(int color) {
		outterPaintColor = color;
	}

	public void setOutterPaintColorId(int colorId) {
		outterPaintColor = mContext.getResources().getColor(colorId);
	}

	private void initializePainters() {
		mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInnerPaint.setColor(innerPaintColor);
		mInnerPaint.setStyle(Paint.Style.FILL);
		mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOuterPaint.setColor(outterPaintColor);
		mOuterPaint.setStyle(Paint.Style.FILL);
	}
}
