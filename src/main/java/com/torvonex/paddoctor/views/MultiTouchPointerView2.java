package com.torvonex.paddoctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws circleCount circles at random places, each made of three concentric discs, with outer discs that
 * never touch. New positions are chosen on every draw.
 */
public class MultiTouchPointerView2 extends View {

	private Paint mInsidePaint, mOutsidePaint;
	private int circleCount = 2;

	public List<Point> points;

	private int insideRadius;

	private int centerRadius;

	public int outsideRadius;

	public MultiTouchPointerView2(Context context) {
		super(context);
		initializePainters();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Radii depend on the current size, so they are set before any center is picked.
		caculateRadius();

		DrawRandomCircles(circleCount);

		drawCircle(canvas);
	}

	/**
	 * calculate and return a random center point
	 */
	private Point calculateCircleCenter() {

		// Keeps the whole outer disc on screen: x falls in [outsideRadius, width - outsideRadius).
		int x = (int) (Math.random() * (getWidth() - outsideRadius * 2) + outsideRadius);
		int y = (int) (Math.random() * (getHeight() - outsideRadius * 2) + outsideRadius);

		return new Point(x, y);
	}

	private void drawCircle(Canvas canvas) {

		for (Point p : points) {
			// draw outside circle
			canvas.drawCircle(p.x, p.y, outsideRadius, mInsidePaint);

			// draw center circle
			canvas.drawCircle(p.x, p.y, centerRadius, mOutsidePaint);

			// draw inside circle
			canvas.drawCircle(p.x, p.y, insideRadius, mInsidePaint);
		}
	}

	private void DrawRandomCircles(int num) {

		// A new list on each draw, so getList returns only the last frame's centers.
		points = new ArrayList<Point>();

		// add the first point of the beginning
		Point p = calculateCircleCenter();
		points.add(p);

		for (int i = 0; i < num - 1; i++) {

			Point newPoint;
			// Picks random centers until one passes isPointOK; after 1000 misses no more circles
			// fit, and fewer are drawn.
			for (int tries = 0; tries < 1000; tries++) {
				newPoint = calculateCircleCenter();
				if (isPointOK(newPoint)) {
					points.add(newPoint);
					break;
				}
			}
		}

	}

	/**
	 * check if the new point is OK to be added to the points list
	 * 
	 * @param newPoint
	 * @return return "true" if OK to be added into the points list, false if not, should recalculate the point
	 */
	private Boolean isPointOK(Point newPoint) {

		for (Point p : points) {
			// Centers closer than two outer radii would make the outer discs overlap or touch.
			if (Math.hypot(newPoint.x - p.x, newPoint.y - p.y) <= outsideRadius * 2) {
				return false;
			}
		}
		return true;
	}

	public List<Point> getList() {

		return points;
	}

	public int getNumber() {
		return circleCount;
	}

	public void setCircleNumber(int number) {

		circleCount = number;
		postInvalidate();
	}

	/**
	 * set the inside and outside radius according to the min(width, height)
	 */
	private void caculateRadius() {
		// Example: a 600x900 view gives R = 600 and radii of 20, 30 and 40.
		int R = Math.min(getWidth(), getHeight());
		insideRadius = R / 30;
		centerRadius = R / 20;
		outsideRadius = R / 15;
	}

	/**
	 * initial paint objects
	 */
	private void initializePainters() {

		mInsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInsidePaint.setColor(Color.WHITE);
		mInsidePaint.setStyle(Paint.Style.FILL);

		mOutsidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int Cyan = Color.rgb(0, 195, 245);
		mOutsidePaint.setColor(Cyan);
		mInsidePaint.setStyle(Paint.Style.FILL);
		mInsidePaint.setStrokeWidth(10);
	}
}
