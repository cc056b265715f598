/*
 * Fills the whole view with a diagonal linear gradient from the top-left corner to the
 * bottom-right corner, using one of five preset start and end color pairs. setColor stores the
 * pair index and redraws. onDraw reads both color arrays at that index, so the index must be 0 to
 * 4 or drawing throws. A new Paint and gradient are built on every draw from the current width and
 * height, so the gradient always spans the view's present size.
 */
package com.brirebex.musicclient.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class FuzzyBgView extends View {
	private int startColor = 0xFF17B7FF;
	private int endColor = 0xFF74387D;
	private int[] startColors = { 0xFF1CB7FF, 0xFFAAFFB6, 0xFFFB85D8, 0xFFC0367A, 0xFFFF9D34 };
	private int[] endColors = { 0xFF74387D, 0xFF0658B4, 0xFF3A42AD, 0xFFFFAE00, 0xFF6458FF };

	private int colorIndex;

	public FuzzyBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		startColor = startColors[colorIndex];
		endColor = endColors[colorIndex];
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		int width = getWidth();
		int height = getHeight();

		LinearGradient gradient = new LinearGradient(0, 0, width, height, startColor, endColor, Shader.TileMode.MIRROR);
		paint.setShader(gradient);
		canvas.drawRect(0, 0, width, height, paint);
	}

	public void setColor(int colorIndex) {
		this.colorIndex = colorIndex;
		invalidate();
	}
}
