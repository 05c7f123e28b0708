/*
 * Draws a horizontal row of five-pointed stars: a gray star in every slot, then stars in the
 * chosen colour over them to show a rating kept in tenths. Each constructor turns the default star
 * height from dp into pixels and derives the star width. onMeasure may replace both from the
 * parent's width. onSizeChanged then computes one star's vertex offsets and creates both paints,
 * which stay null until it runs. onDraw repeats that one star shape across the row by shifting its
 * x offsets one star width per slot.
 */
package com.torvonex.paddoctor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torvonex.paddoctor.utils.DeviceInfo;
import com.torvonex.paddoctor.utils.log.PrintLog;

public class CustomRatingBar extends View {
	
	public CustomRatingBar(Context context) {
		super(context);
		mContext = context;
		resizeResources();
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		resizeResources();
	}

	public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		resizeResources();
	}
	
	private PrintLog log = new PrintLog("CustomRatingBar", true);
	private final int DEFAULT_STAR_HEIGHT_DP = 57;
	private int totalRatingNumber = 5;
	private float currentRatingNumber = totalRatingNumber / 2.0f;
	/**
	 * Rating in tenths of a star, so 3.7 is stored as 37; the last digit picks between full, half
	 * and rounded-up stars in onDraw.
	 */
	private int rating;
	private float DP;

	/**
	 * Starts as a dp count; resizeResources multiplies it into pixels once per constructor. Field
	 * initializers run after super() and before the constructor body, so it still holds 57 at that
	 * point.
	 */
	private int mSingleStarHeight = DEFAULT_STAR_HEIGHT_DP;

	/**
	 * Vertex offsets of one star inside its own cell, filled by calculateVertex and shifted right
	 * by mSingleStarWidth times the slot index when drawn.
	 */
	private float x0 = 0;
	private float x1 = 0;
	private float x2 = 0;
	private float x3 = 0;
	private float x4 = 0;
	private float x5 = 0;
	private float x6 = 0;

	private float y0 = 0;
	private float y1 = 0;
	private float y2 = 0;
	private float y3 = 0;
	private float y4 = 0;
	private float y5 = 0;
	private float y6 = 0;

	private int starColor = Color.BLACK;

	Paint mGrayPaint;
	Paint mYellowPaint;

	private Context mContext;
	private int mSingleStarWidth;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		log.d("onMeasure");
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int wSize, hSize; // Width and height to determine.
		int specWSize = MeasureSpec.getSize(widthMeasureSpec);
		int specHSize = MeasureSpec.getSize(heightMeasureSpec);
		log.d("size from parent onMeasure, w = %d, h = %d", specWSize, specHSize);
		int minHeight = getSuggestedMinimumHeight();
		int minWidth = getSuggestedMinimumWidth();
		log.d("size from parent onMeasure, minW = %d, minH = %d", minWidth, minHeight);

		switch (specModeWidth) {
		case MeasureSpec.EXACTLY:
			wSize = specWSize;
			// With an exact width of 500 px and 5 stars, each star is 100 px wide and (int)(100 *
			// cos 18°) = 95 px high, which becomes the whole view height.
			mSingleStarWidth = (int)(wSize / (float)totalRatingNumber);
			mSingleStarHeight = convertStarWidth2Height(mSingleStarWidth);
			hSize = mSingleStarHeight;
			break;
		case MeasureSpec.UNSPECIFIED:
			wSize = specWSize;
			hSize = specHSize;
			break;
		case MeasureSpec.AT_MOST: 
			// A nonzero suggested minimum width is taken as the width of one star; the row is then
			// clipped to the space the parent allows.
			if (minWidth != 0) {
				mSingleStarWidth = minWidth;
			}
			wSize = Math.min(mSingleStarWidth * totalRatingNumber, specWSize);
			mSingleStarHeight = convertStarWidth2Height(mSingleStarWidth);
			hSize = mSingleStarHeight;
			break;
		default:
			wSize = 0;
			hSize = 0;
		}

		// The height mode does not change the result: hSize always comes from the width branch
		// above.
		switch (specModeHeight) {
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		case MeasureSpec.AT_MOST: {
			break;
		}

		default:
			break;

		}
		log.d("size from my onMeasure, w = %d, h = %d", wSize, hSize);
		setMeasuredDimension(wSize, hSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initResources();
		log.d("onSizeChanged");
		log.d("size from onSizeChanged, w = %d, h = %d", w, h);
	}

	private void resizeResources() {
		DP = DeviceInfo.getDip(mContext);
		// Compound assignment truncates to int; at 2.0 density 57 becomes 114 px, and width is
		// (int)(114 / cos 18°) = 119 px.
		mSingleStarHeight *= DP;
		mSingleStarWidth = convertStarHeight2Width(mSingleStarHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawStar(canvas, totalRatingNumber, mGrayPaint);
		// 30 draws three full stars; 33 draws three full stars plus the left half of the fourth;
		// 37 rounds up to four full stars.
		if(rating % 10 == 0) {
			drawStar(canvas, rating / 10, mYellowPaint);
		}else if(rating % 10 < 5 ) {
			drawStar(canvas, rating / 10, mYellowPaint);
			drawHalfStar(canvas, rating / 10);
		}else {
			drawStar(canvas, rating / 10 + 1, mYellowPaint);
		}
		invalidate();

	}

	private void initResources() {
		calculateVertex(mSingleStarHeight, mSingleStarWidth); // 五角星为边长一定的正五角星
		mGrayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mGrayPaint.setColor(Color.GRAY);
		mGrayPaint.setStyle(Style.FILL);

		mYellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mYellowPaint.setColor(starColor);
		mYellowPaint.setStyle(Style.FILL);
	}

	/**
	 * Example with w = 100, h = 95: top (50, 0), lower left (19.1, 95), right (100, 36.3), left
	 * (0, 36.3), lower right (80.9, 95). w / 2 is integer division, so odd widths lose half a
	 * pixel.
	 */
	private void calculateVertex(final int h, final int w) {
		x0 = w / 2;
		y0 = 0;
		x1 = (float) (w / 2 - w * Math.sin(angle2Rad(18)));
		y1 = h;
		x2 = w;
		y2 = (float) (w / 2 * Math.tan(angle2Rad(36)));
		x3 = 0;
		y3 = y2;
		x4 = (float) (w / 2 + h * Math.tan(angle2Rad(18)));
		y4 = h;
		x5 = w / 2;
		y5 = (float) (h - w * Math.sin(angle2Rad(18)) * Math.tan(angle2Rad(36)));
		x6 = w / 2;
		y6 = (float) (w / 2 * Math.tan(angle2Rad(36)));
	}

	private double angle2Rad(final int angle) {
		return angle * Math.PI / 180;
	}

	private int convertStarWidth2Height(int width) {
		return (int) (width * Math.cos(angle2Rad(18)));
	}
	
	private int convertStarHeight2Width(int height) {
		return (int) (height / Math.cos(angle2Rad(18)));
	}

	private void drawStar(Canvas canvas, int num, Paint paint) {
		// Each pass appends one more star outline to the same path and redraws the whole path, so
		// earlier stars are painted again on every pass.
		Path path = new Path();
		for (int i = 0; i < num; i++) {
			path.moveTo(x0 + mSingleStarWidth * i, y0);
			path.lineTo(x1 + mSingleStarWidth * i, y1);
			path.lineTo(x2 + mSingleStarWidth * i, y2);

			path.lineTo(x3 + mSingleStarWidth * i, y3);
			path.lineTo(x4 + mSingleStarWidth * i, y4);
			canvas.drawPath(path, paint);
		}
	}
	
	private void drawHalfStar(Canvas canvas, int start) {
		// Traces the left half only: top, lower left, the inner bottom point and the centre line
		// at the upper arm's height, then back to the inner bottom point along the left arm.
		Path path = new Path();
		path.moveTo(x0 + mSingleStarWidth * start, y0);
		path.lineTo(x1 + mSingleStarWidth * start, y1);
		path.lineTo(x5 + mSingleStarWidth * start, y5);
		path.lineTo(x6 + mSingleStarWidth * start, y6);
		path.lineTo(x3 + mSingleStarWidth * start, y3);
		path.lineTo(x5 + mSingleStarWidth * start, y5);
		canvas.drawPath(path, mYellowPaint);
	}
	
	public void setRating(float rating) {
		// Only values above the star count are clamped; multiplying by 10 and casting truncates,
		// so 2.46 is stored as 24 and read back as 2.4.
		rating = rating > totalRatingNumber ? totalRatingNumber : rating;
		this.rating = (int) (rating * 10);
	}

	public float getRating() {
		return rating / 10.0f;
	}

	public void setStarColor(final int color) {
		// When paints do not exist yet, initResources picks up starColor when it creates them.
		starColor = color;
		if(mYellowPaint != null) {
			mYellowPaint.setColor(color);
		}
	}
	
	public void setStarColorId(final int colorId) {
		setStarColor(mContext.getResources().getColor(colorId));
	}

	public int getStarColor() {
		return starColor;
	}

	public int getNumStars() {
		return totalRatingNumber;
	}

	public int setNumStars(int num) {
		return totalRatingNumber = num;
	}
}
