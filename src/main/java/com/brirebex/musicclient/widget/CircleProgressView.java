/*
 * Draws a round progress ring: init sets up two stroke paints of equal width, setProgress stores a
 * clamped value and redraws, and onDraw fits the ring to the padded area and sweeps the arc by
 * progress.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.musicclient.R;

/**
 * Round progress: a faint full ring with an arc over it that starts at the top and runs clockwise,
 * progress out of 100.
 */
public class CircleProgressView extends View {

	private static final int MAX = 100;

	private Paint ringPaint;
	private Paint arcPaint;
	private RectF arcBounds = new RectF();
	private int progress;

	public CircleProgressView(Context context) {
		super(context);
		init();
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Both paints share this width, so the arc exactly covers the ring beneath it.
		float strokeWidth = 3 * getResources().getDisplayMetrics().density;
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		// 30% white
		ringPaint.setColor(0x4CFFFFFF);

		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setColor(getResources().getColor(R.color.progress_color));
	}

	/**
	 * Values outside 0..100 are clamped.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The stroke is centred on the path, so taking off its width keeps the ring inside; a 48
		// px square with a 6 px stroke gives radius 21.
		float radius = (Math.min(width, height) - arcPaint.getStrokeWidth()) / 2f;
		// A view smaller than its stroke draws nothing.
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		canvas.drawCircle(cx, cy, radius, ringPaint);
		arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Angle -90 is the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees clockwise.
		canvas.drawArc(arcBounds, -90, 360f * progress / MAX, false, arcPaint);
	}
}
