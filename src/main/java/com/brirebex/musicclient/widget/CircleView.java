package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle as large as the view allows, in one colour: filled by default (the red badge dots), or
 * only its outline ring with type 2.
 */
public class CircleView extends View {

	/**
	 * Draws only the outline ring.
	 */
	public static final int TYPE_RING = 2;

	private Paint paint;
	private int type;
	private float ringWidth;

	public CircleView(Context context) {
		super(context);
		init();
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		ringWidth = 2 * getResources().getDisplayMetrics().density;
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.min(width, height) / 2f;
		if (type == TYPE_RING) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(ringWidth);
			// The stroke is centred on the path, so the ring is drawn half its width inside.
			radius -= ringWidth / 2;
		} else {
			paint.setStyle(Paint.Style.FILL);
		}
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, paint);
	}
}
