/*
 * Draws four open arcs and a hairline circle around the view's centre. Each arc's start angle is
 * offset by the rotation passed to setRote, times a factor for that ring. The two smaller arcs
 * turn one way at twice the rotation, and the two larger ones turn the other way at the rotation
 * itself.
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

public class ROSView extends View {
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
	
	private int outerStrokeWidth;
	private int midStrokeWidth;
	private int innerStrokeWidth;
	private int coreStrokeWidth;
	private int[] multipliers; // ring rotation speed multipliers
	
	public ROSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		bounds = new RectF();
		outerStrokeWidth = 12;
		midStrokeWidth = 12;
		innerStrokeWidth = 8;
		coreStrokeWidth = 8;
		// Filled as 1, 2, 3, 4; onDraw reads only indices 0 and 1.
		multipliers = new int[4];
		for (int i = 0; i < multipliers.length; i++) {
			multipliers[i] = i + 1;
		}
	}
	
	private void drawArcRing(Canvas canvas, int radius, int strokeWidth, int color, float startAngle, float sweepAngle) {
		
		bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		Paint paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
	}
	
	private void drawCircle(Canvas canvas, int radius, int color, boolean fill) {
		Paint paint = new Paint();
		// With stroke style, width 0 draws a one-pixel hairline.
		paint.setStrokeWidth(0);
		if (fill) {
			paint.setStyle(Style.FILL);
		} else {
			paint.setStyle(Style.STROKE);
		}
		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawCircle(centerX, centerY, radius, paint);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		centerX = this.getWidth() / 2;
		centerY = this.getHeight() / 2;
		
		// With rotation 10 the start angles are -150, -180, 15 and 40 degrees. rotation /
		// multipliers[0] is float division, so it equals rotation.
		drawArcRing(canvas, 114, coreStrokeWidth, paleColor, -170 + rotation * multipliers[1], sweepB);
		drawArcRing(canvas, 122, innerStrokeWidth, darkerColor, -200 + rotation * multipliers[1], sweepB);
		drawArcRing(canvas, 158, midStrokeWidth, midColor, 25 - rotation * multipliers[0], sweepA);
		drawArcRing(canvas, 170, outerStrokeWidth, darkColor, 50 - rotation / multipliers[0], sweepA);
		drawCircle(canvas, 200, lightColor, false);
	}

	public void setRote(float rotation) {
		// Stored as given, without wrapping to 360; drawArc accepts any angle.
		this.rotation = rotation;
		postInvalidate();
	}
}
