/*
 * Draws a square progress dial made of a filled outer circle, an inner circle 1/18 of the radius
 * smaller, and three centered text lines: a fixed label above, the completed percentage in the
 * middle and a start, continue or restart word below. The percentage is the tested count stored in
 * MySharedPreferences divided by a total counted through reflection over Constant. Layout is
 * computed on each size change: onSizeChanged rebuilds the paints, then the circle geometry, then
 * the text positions, and each step reads state set by the one before. onDraw reuses those cached
 * positions but fetches the strings again.
 */
package com.torvonex.paddoctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torvonex.paddoctor.Constant;
import com.torvonex.paddoctor.MySharedPreferences;
import com.torvonex.paddoctor.R;
import com.torvonex.paddoctor.utils.log.PrintLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleView extends View {

	public CircleView(Context context) {
		super(context);
		this.mContext = context;
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	private Context mContext;
	private Paint mPaint;
	private Paint mAlphaPaint;
	private Paint mCheckTextPaint;
	private Paint mStatusTextPaint;
	private Paint mPercentTextPaint;
	private float centerX = 0;
	private float centerY = 0;
	private float outsideRadius;
	private float insideRadius;
	boolean status = true;
	private int textColor;
	private int mPaintColor;
	private String mCurrentDrawText;
	private float mDrawTextWidth;
	private float mDrawTextHeight;
	private float mDrawCheckTextStart, mDrawCheckTextEnd;
	private float mDrawStatusTextStart, mDrawStatusTextEnd;
	private float mDrawPercentTextStart, mDrawPercentTextEnd;
	/**
	 * Scratch list that getTotalItem clears and refills on each call.
	 */
	private List<Field> fieldsList=new ArrayList<Field>();

	private PrintLog log=new PrintLog("CircleView", false);

	private void resizeResources(){
		initializePainters();
		caculateCirle();
		drawCheckText();
		drawStatusText();
		drawPercentText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeResources();
		log.d("onSizeChanged");
		log.d("size from onSizeChanged, w = %d, h = %d",w, h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		log.d("onMeasure");
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		log.d("size from parent onMeasure, w = %d, h = %d",widthSize, heightSize);
		int width = 0;
		int height = 0;
		switch (widthMode) {
		case MeasureSpec.AT_MOST: {
			width = Math.min(widthSize, heightSize);
			break;
		}
		case MeasureSpec.EXACTLY: {
			width = Math.min(widthSize, heightSize);
			break;
		}
		case MeasureSpec.UNSPECIFIED:
			width = Math.min(widthSize, heightSize);
			break;
		}

		switch (heightMode) {
		case MeasureSpec.AT_MOST: {
			height = Math.min(widthSize, heightSize);
			break;
		}
		case MeasureSpec.EXACTLY: {
			height = Math.min(widthSize, heightSize);
			break;
		}
		case MeasureSpec.UNSPECIFIED:
			height = Math.min(widthSize, heightSize);
			break;
		}
		log.d("size from my onMeasure, w = %d, h = %d",width, height);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		log.d("onDraw");
		log.d("size from onDraw, w = %d, h = %d",getWidth(), getHeight());
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, outsideRadius, mPaint); // big circle
		canvas.drawCircle(centerX, centerY, insideRadius, mAlphaPaint); // inner circle
		canvas.drawText(getCheck(), mDrawCheckTextStart, mDrawCheckTextEnd, // the words of check and progress
				mCheckTextPaint);
		canvas.drawText(getPercent(), mDrawPercentTextStart, mDrawPercentTextEnd, // progress
				mPercentTextPaint); 
		canvas.drawText(getStatus(), mDrawStatusTextStart, mDrawStatusTextEnd, // the different status word
				mStatusTextPaint);

	}

	/**
	 * getWidth() / 2 is integer division, so a 601-pixel width centers at 300. For a 600-pixel
	 * side, outsideRadius is 300 and insideRadius is 300 - 300/18 ≈ 283.3, which leaves a ring
	 * about 16.7 pixels wide.
	 */
	private void caculateCirle(){
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		outsideRadius = Math.min(getWidth(), getHeight()) / 2;
		insideRadius = outsideRadius - outsideRadius/18;
	}

	private void drawCheckText(){
		caculateText(getCheck(), mCheckTextPaint);
		float start, end;
		start = Math.max(centerX - mDrawTextWidth / 2,insideRadius - insideRadius * 0.85f);
		end = (float) ((centerY - Math.sqrt(Math.pow(insideRadius, 2)
				- Math.pow(mDrawTextWidth / 2, 2))) < centerY / 2 - mDrawTextHeight / 2 ? centerY / 2
						+ mDrawTextHeight / 2
						: Math.sqrt(Math.pow(insideRadius, 2)
								- Math.pow(mDrawTextWidth / 2, 2))
								+ mDrawTextHeight);
		mDrawCheckTextStart = start;
		mDrawCheckTextEnd = end;
	}

	/**
	 * A baseline of centerY + h/2 puts the measured bounds' vertical midpoint at the center. The
	 * start x is clamped to the inner circle's left edge when the text is wider than its diameter.
	 */
	private void drawPercentText(){
		caculateText(getPercent(), mPercentTextPaint);
		float start, end;
		start = Math.max(centerX - mDrawTextWidth / 2,centerX - (insideRadius));
		end = centerY + mDrawTextHeight / 2;
		mDrawPercentTextStart = start;
		mDrawPercentTextEnd = end;
	}

	private void drawStatusText(){
		caculateText(getStatus(), mStatusTextPaint);
		float start, end;
		start = Math.max(centerX - mDrawTextWidth / 2,insideRadius - insideRadius * 0.85f);
		end = (float) ((centerY
				+ Math.sqrt(Math.pow(insideRadius, 2)
						- Math.pow(mDrawTextWidth / 2, 2))) > centerY / 2 * 3
						+ mDrawTextHeight / 2 ? centerY / 2 * 3 + mDrawTextHeight
								/ 2 : Math.sqrt(Math.pow(insideRadius, 2)
								- Math.pow(mDrawTextWidth / 2, 2)));
		mDrawStatusTextStart = start;
		mDrawStatusTextEnd = end;
	}

	private String getCheck(){
		return getResources().getString(R.string.item_progress);
	}

	/**
	 * 0% selects start_test, 100% selects restart_test, and anything in between selects
	 * continue_test. Each calculatePercent call re-reads the preferences and rescans Constant, so
	 * this does that work twice.
	 */
	public String getStatus(){
		String str = "";
		if(calculatePercent() == 0){
			str = getResources().getString(R.string.start_test);
		}else if(calculatePercent() == 100){
			str = getResources().getString(R.string.restart_test);
		}
		else{
			str = getResources().getString(R.string.continue_test);
		}
		return str;
	}

	/**
	 * For example, 4 tested out of 10 total gives "40%".
	 */
	private String getPercent(){
		   String str ="";
		   if(status == true){
			 str =  calculatePercent()+"%";
		   }else{
		   	str = calculatePercent() +"%";
		   }
		return str;
	}

	/**
	 * Integer division truncates, so 2 out of 3 gives 66. A total of zero makes the division throw
	 * ArithmeticException.
	 */
	private int calculatePercent() {
		int percent = 0;

		int accomplishedCount = 0;
		MySharedPreferences msp = new MySharedPreferences(mContext);
		accomplishedCount = msp.getTestedCount();
		percent = accomplishedCount * 100 / getTotalItem();
		return percent;
		
	}

	 private void setStatus(boolean Status) {
	 this.status = Status;
	 }

	/**
	 * Stores the measured size in the shared mDrawTextWidth and mDrawTextHeight. Each positioning
	 * method must read them right after its own call, before any other text is measured.
	 */
	private void caculateText(String text, Paint paint) {
		mCurrentDrawText = text;
		Rect rect = new Rect();
		paint.getTextBounds(mCurrentDrawText, 0, mCurrentDrawText.length(), rect);
		mDrawTextWidth = rect.width();
		mDrawTextHeight = rect.height();
	}

	/**
	 * Counts only Constant fields whose whole name is "item_" followed by lowercase letters, so
	 * item_wifi counts but item_wifi2 does not. Each field is read as an int[][] from a new
	 * Constant instance, and every 0 in its row at index 4 adds one to the total. On a reflection
	 * access error the stack trace is printed and the count so far is returned.
	 */
	private int getTotalItem(){
		int total = 0;
		Constant mConstant = new Constant();
		Field[] fields = Constant.class.getDeclaredFields();
		Pattern p = Pattern.compile("item_[a-z]*$");
		Matcher m = null;

		fieldsList.clear();
		for (int i = 0; i < fields.length; i++) {
			m = p.matcher(fields[i].getName());
			if (m.matches()) {
				fieldsList.add(fields[i]);
			}
		}
		try {
			for (int i = 0; i < fieldsList.size(); i++) {
				int[][] tempValue = (int[][]) fieldsList.get(i).get(mConstant);
				for (int t : tempValue[4]) {
					if (t == 0) {
						total++;
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return total;
	}
	
	/**
	 * 获取文本颜色
	 * 
	 * @return
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置文本颜色
	 * 
	 * @param textColor
	 */
	public void setTextColor(int textColor) {
		this.textColor=textColor;
	}

	/**
	 * 获取画笔颜色
	 * 
	 * @return
	 */
	public int getPaintColor() {
		return mPaintColor;
	}
	
	/**
	 * 设置画笔颜色
	 * 
	 * @param color
	 */
	public void setPaintColor(int color) {
		mPaintColor=color;
	}
	
	/**
	 * @param color
	 *            resource id
	 */
	public void setPaintColorId(int color){
		// Resolves a color resource id to its value. Like the other color setters, it only changes
		// the field; the paints pick the color up the next time initializePainters runs from
		// onSizeChanged.
		mPaintColor=mContext.getResources().getColor(color);
		Log.e("mPaintColor",""+mPaintColor);
	}

	/**
	 * Must run once the view has a size, because text sizes scale with the shorter side: for 600
	 * pixels the label is 66, the percentage 150 and the status 75, after integer division. Both
	 * circles take mPaintColor, and all text is white.
	 */
	private void initializePainters(){
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Style.FILL);
		mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAlphaPaint.setColor(mPaintColor);
		mPaint.setStyle(Style.FILL);
		mCheckTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCheckTextPaint.setColor(Color.WHITE);
		mCheckTextPaint.setStyle(Style.FILL);
		mCheckTextPaint.setTextSize(Math.min(getWidth(), getHeight()) / 9);

		mPercentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if(calculatePercent()  == 100){
			mPercentTextPaint.setColor(Color.WHITE);
			mPercentTextPaint.setColor(Color.WHITE);
			mPaint.setColor(mPaintColor);
		} else if(calculatePercent() == 0){
			mPercentTextPaint.setColor(Color.WHITE);
			mPercentTextPaint.setColor(Color.WHITE);
			mPaint.setColor(mPaintColor);
		} else{
			mPercentTextPaint.setColor(Color.WHITE);
			mPercentTextPaint.setColor(Color.WHITE);
			mPaint.setColor(mPaintColor);
		}
		mPercentTextPaint.setStyle(Style.FILL);
		mPercentTextPaint.setTextSize(Math.min(getWidth(), getHeight()) / 4);
		
		mStatusTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStatusTextPaint.setColor(Color.WHITE);
		mStatusTextPaint.setStyle(Style.FILL);
		mStatusTextPaint.setTextSize(Math.min(getWidth(), getHeight()) / 8);
	}
}
