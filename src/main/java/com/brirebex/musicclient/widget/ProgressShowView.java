/*
 * Draws a horizontal progress track that fills the view's height, with a loaded segment and a
 * played segment laid over it from the left edge. onPreDraw caches the measured size and sets each
 * stroke width to the height. setPlayProgress and setLoadProgress turn a percentage into an x end
 * and request a redraw.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirebex.musicclient.R;

public class ProgressShowView extends TextView {
	private Paint normalPaint;
	private Paint playPaint;
	private Paint loadPaint;
	private int measuredWidth;
	private int measuredHeight;
	
	private int playProgressEnd;
	private int loadProgressEnd;
	private int progressLength;

	public ProgressShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalPaint = new Paint();
		normalPaint.setColor(getResources().getColor(R.color.normal_progress_color));
		normalPaint.setStyle(Style.STROKE);
		playPaint = new Paint();
		playPaint.setColor(getResources().getColor(R.color.play_progress_color));
		playPaint.setStyle(Style.STROKE);
		loadPaint = new Paint();
		loadPaint.setColor(getResources().getColor(R.color.load_progress_color));
		loadPaint.setStyle(Style.STROKE);
	}
	
	/**
	 * Read from resources on every call; the same dimension is subtracted from the width in
	 * onPreDraw.
	 */
	int getBallSize() {
		return getResources().getDimensionPixelSize(R.dimen.progress_ball_size);
	}
	
	int getCurrentWidth() {
		return measuredWidth;
	}
	
	int getProgressLength() {
		return progressLength;
	}

	/**
	 * Moves the played end to percent of the track, offset by half a ball so that the ball centred
	 * on it stays inside the bar; returns that x.
	 */
	int setPlayProgress(int percent) {
		// Example: width 500 and ball size 20 give progressLength 480, so 50 percent yields 10 +
		// 480 * 50 / 100 = 250. Integer division truncates the result.
		playProgressEnd = getBallSize() / 2 + progressLength * percent / 100;
		invalidate();
		return playProgressEnd;
	}

	void setLoadProgress(int percent) {
		loadProgressEnd = getBallSize() / 2 + progressLength * percent / 100;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn back to front: the full track, then the loaded part, then the played part, so the
		// played part shows on top where they overlap. Until onPreDraw has run, all sizes are
		// zero.
		canvas.drawLine(0, measuredHeight / 2, measuredWidth, measuredHeight / 2, normalPaint);
		canvas.drawLine(0, measuredHeight / 2, loadProgressEnd, measuredHeight / 2, loadPaint);
		canvas.drawLine(0, measuredHeight / 2, playProgressEnd, measuredHeight / 2, playPaint);
	}

	@Override
	public boolean onPreDraw() {
		measuredWidth = getMeasuredWidth();
		// The track excludes one ball size, so 0 to 100 percent spans x from ball/2 to width -
		// ball/2.
		progressLength = measuredWidth - getResources().getDimensionPixelSize(R.dimen.progress_ball_size);
		measuredHeight = getMeasuredHeight();
		normalPaint.setStrokeWidth(measuredHeight);
		playPaint.setStrokeWidth(measuredHeight);
		loadPaint.setStrokeWidth(measuredHeight);
		return super.onPreDraw();
	}
}
