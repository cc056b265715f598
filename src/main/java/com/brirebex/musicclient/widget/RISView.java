/*
 * Draws two open arcs with the same sweep around the view's centre, turned in opposite directions
 * by the angle last passed to setRote.
 */
package com.brirebex.musicclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RISView extends View {
	private int centerX;
	private int centerY;
	private float rotation;
	
	// Color
	private int lightColor = 0xffe3e3e3;
	private int darkColor = 0xff02a2d4;
	private int midColor = 0xff7ecfe8;
	private int darkerColor = 0xff6fb440;
	private int paleColor = 0xffb5d89e;
	
	private int sweepA = 200;
	private int sweepB = 230;
	private RectF bounds;
	
	private int thinWidth;

	private int wideWidth;
	private int mediumWidth;
	private int innerWidth;
	private int outerWidth;
	
	public RISView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bounds = new RectF();
		thinWidth = 1;
		wideWidth = 12;
		mediumWidth = wideWidth;
		innerWidth = 8;
		outerWidth = 8;
	}
	
	/**
	 * Fits the arc in a square of side 2 * radius centred on the view and strokes it without
	 * joining the ends to the centre. Angles are in degrees, as Canvas.drawArc expects.
	 */
	private void drawArcRing(Canvas canvas, int radius, int strokeWidth, int color, float startAngle, float sweepAngle) {
		
		bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		Paint paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		centerX = this.getWidth() / 2;
		centerY = this.getHeight() / 2;
		
		// Radii and widths are in pixels. With rotation 10 the arcs start at -160 and -210
		// degrees, and each sweeps 230.
		drawArcRing(canvas, 114, outerWidth, paleColor, -170 + rotation, sweepB);
		drawArcRing(canvas, 122, innerWidth, darkerColor, -200 - rotation, sweepB);
	}
	
	public void setRote(float rote) {
		// Java's remainder keeps the sign, so 370 becomes 10 and -30 stays -30. postInvalidate
		// allows calls from threads other than the UI thread.
		rotation = rote % 360;
		postInvalidate();
	}
}
