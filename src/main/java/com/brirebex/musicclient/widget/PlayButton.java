/*
 * Draws a round button as a stroked ring plus either a filled triangle or two vertical bars, with
 * the shape and colour chosen by the four-value state field. The constructor builds every paint
 * once and registers the view as its own pre-draw and touch listener. onPreDraw derives the
 * centre, radius and icon paths from the measured size, and onDraw picks the paths and paints from
 * state. onTouch moves state on press, release and cancel, so each completed tap switches between
 * the triangle look and the bar look.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brirebex.musicclient.R;

public class PlayButton extends Button implements View.OnTouchListener {
	private int viewHeight;
	private int viewWidth;
	private int centerX;
	private int centerY;
	private int radius;
	
	private int ringWidth;
	/**
	 * Inset in pixels taken off half the shorter side to get the ring radius; read once from
	 * resources.
	 */
	private final int ringRange;
	/* mark button state
	 * 0 - normal state, white ring, white solid triangle;
	 * 1 - pressed normal state, progress ring, progress solid triangle;
	 * 2 - playing state, white ring, white bars;
	 * 3 - pressed playing state, progress ring, progress bars
	 * */
	public int state = 0;
	
	/**
	 * Each triangle corner sits radius * halfRatio from the centre, so the triangle fits inside a
	 * circle half the ring's size.
	 */
	private final float halfRatio = 0.5f;
	private Path playTriangle;
	
	private final float barHeightRatio = 0.8f;
	private final float barWidthRatio = 0.4f;
	private Path pauseBarLeft;
	private Path pauseBarRight;
	
	// paints
	private Paint whiteRingPaint;
	private Paint progressRingPaint;
	private Paint whiteBarPaint;
	private Paint progressBarPaint;
	private Paint whiteFillPaint;
	private Paint progressFillPaint;

	/**
	 * Paints are built here rather than in onDraw, so drawing allocates nothing. Registering as a
	 * pre-draw listener is what makes onPreDraw compute the geometry before the first frame.
	 */
	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringRange = context.getResources().getDimensionPixelSize(R.dimen.single_ring_range);
		ringWidth = context.getResources().getDimensionPixelSize(R.dimen.single_ring_width);
		
		whiteRingPaint = new Paint();
		whiteRingPaint.setAntiAlias(true);
		whiteRingPaint.setColor(Color.WHITE);
		whiteRingPaint.setStrokeWidth(ringWidth);
		whiteRingPaint.setStyle(Style.STROKE);
		
		progressRingPaint = new Paint();
		progressRingPaint.setAntiAlias(true);
		progressRingPaint.setColor(getResources().getColor(R.color.progress_color));
		progressRingPaint.setStrokeWidth(ringWidth);
		progressRingPaint.setStyle(Style.STROKE);
		
		int lineWidth = context.getResources().getDimensionPixelSize(R.dimen.single_line_width);
		whiteBarPaint = new Paint();
		whiteBarPaint.setAntiAlias(true);
		whiteBarPaint.setColor(Color.WHITE);
		whiteBarPaint.setStrokeWidth(lineWidth);
		whiteBarPaint.setStyle(Style.STROKE);
		
		progressBarPaint = new Paint();
		progressBarPaint.setAntiAlias(true);
		progressBarPaint.setColor(getResources().getColor(R.color.progress_color));
		progressBarPaint.setStrokeWidth(lineWidth);
		progressBarPaint.setStyle(Style.STROKE);
		
		whiteFillPaint = new Paint();
		whiteFillPaint.setAntiAlias(true);
		whiteFillPaint.setColor(Color.WHITE);
		whiteFillPaint.setStyle(Style.FILL);
		
		progressFillPaint = new Paint();
		progressFillPaint.setAntiAlias(true);
		progressFillPaint.setColor(getResources().getColor(R.color.progress_color));
		progressFillPaint.setStyle(Style.FILL);
		
		getViewTreeObserver().addOnPreDrawListener(this);
		this.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Starts as the white ring, so a state outside 0 to 3 still draws the ring but no icon.
		Paint paint = whiteRingPaint;
		switch (state) {
		case 0:
			paint = whiteRingPaint;
			if (playTriangle != null) {
				canvas.drawPath(playTriangle, whiteFillPaint);
			}
			break;
		case 1:
			paint = progressRingPaint;
			if (playTriangle != null) {
				canvas.drawPath(playTriangle, progressFillPaint);
			}
			break;
		case 2:
			paint = whiteRingPaint;
			if (pauseBarLeft != null) {
				canvas.drawPath(pauseBarLeft, whiteBarPaint);
			}
			if (pauseBarRight != null) {
				canvas.drawPath(pauseBarRight, whiteBarPaint);
			}
			break;
		case 3:
			paint = progressRingPaint;
			if (pauseBarLeft != null) {
				canvas.drawPath(pauseBarLeft, progressBarPaint);
			}
			if (pauseBarRight != null) {
				canvas.drawPath(pauseBarRight, progressBarPaint);
			}
			break;
		default:
			break;
		}
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
	
	/**
	 * get the centerX and centerY of the view, the radius of the ring, and
	 * calculate the position of the triangle and bars.
	 */
	@Override
	public boolean onPreDraw() {
		// Clearing the background leaves only the shapes drawn in onDraw, with no default button
		// background.
		this.setBackgroundResource(0);
		
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();
		// Example: a 200 by 160 view with ringRange 10 gives radius 160 / 2 - 10 = 70 and centre
		// (100, 80).
		radius = (viewHeight > viewWidth ? viewWidth : viewHeight) / 2 - ringRange;
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		
		// play triangle
		playTriangle = new Path();
		// All three corners are radius/2 from the centre, with the tip at 0 degrees and the others
		// 120 degrees either side, giving an equilateral triangle that points right. With radius
		// 100 the tip is at centerX + 50 and the back corners are at centerX - 25, with y at
		// centerY minus 43 and plus 43.
		playTriangle.moveTo((int) (centerX + radius * halfRatio), centerY);
		playTriangle.lineTo((int) (centerX - radius * halfRatio / 2), centerY - (int) (radius * halfRatio / 2 * Math.sqrt(3)));
		playTriangle.lineTo((int) (centerX - radius * halfRatio / 2), centerY + (int) (radius * halfRatio / 2 * Math.sqrt(3)));
		playTriangle.close();
		// pause bars
		pauseBarLeft = new Path();
		// With radius 100 this is a vertical line at centerX + 20, running from centerY - 40 to
		// centerY + 40. pauseBarRight mirrors it at centerX - 20.
		pauseBarLeft.moveTo((int) (centerX + radius * barWidthRatio / 2), centerY - (radius * barHeightRatio / 2));
		pauseBarLeft.lineTo((int) (centerX + radius * barWidthRatio / 2), centerY + (radius * barHeightRatio / 2));
		pauseBarRight = new Path();
		pauseBarRight.moveTo((int) (centerX - radius * barWidthRatio / 2), centerY - (radius * barHeightRatio / 2));
		pauseBarRight.lineTo((int) (centerX - radius * barWidthRatio / 2), centerY + (radius * barHeightRatio / 2));
		
		invalidate();
		return super.onPreDraw();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down moves 0 to 1 and 2 to 3; up moves 1 to 2 and 3 to 0; cancel sends either pressed
		// state to 0. No result of the first test matches the second test, so each event makes at
		// most one step.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (state == 0) {
				state = 1;
			}
			if (state == 2) {
				state = 3;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == 1) {
				state = 2;
			}
			if (state == 3) {
				state = 0;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (state == 1) {
				state = 0;
			}
			if (state == 3) {
				state = 0;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling and
		// click listeners still run.
		return false;
	}
	
}
