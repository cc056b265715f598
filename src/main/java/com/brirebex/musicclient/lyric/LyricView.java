/*
 * Draws a list of timed lyric sentences as one centred column and highlights the sentence at index
 * with its own paint. Sentence i has its baseline at offsetY + i × (lrcTextSize + TextHeight), so
 * changing offsetY alone scrolls the whole column. Callers pass a time to updateIndex, which picks
 * index and, unless the user is touching, moves offsetY a quarter of the way toward putting that
 * line at y = OFFSETY. Dragging shifts offsetY directly and pauses this easing. Two seconds after
 * the finger lifts, a posted task snaps the current line back to y 500 and turns the easing back
 * on.
 */
package com.brirebex.musicclient.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class LyricView extends TextView {

	private Paint NotCurrrentPaint;
	private Paint CurrentPaint;
	/**
	 * Resting baseline y for the current line: offsetY starts here, SpeedLrc pulls the current
	 * line toward it, and the reset task puts it back here.
	 */
	public static final float OFFSETY = 500;

	enum CharType {
		DELIMITER, NUM, LETTER, CHINESE, OTHER
	};

	private List<Sentence> Sentencelist;

	private int notCurrrentPaintColor = 0xFFFFFFFF;
	private int CurrrentPaintColor = 0xFFFF0000;
	private Typeface Texttypeface = Typeface.DEFAULT_BOLD;
	private int brackgroundcolor = 0x66000000;
	private float lrcTextSize = 35f;
	/**
	 * Gap added to lrcTextSize to form the line pitch; with the defaults, 35 + 40 = 75 pixels
	 * between baselines.
	 */
	private int TextHeight = 40;
	/**
	 * onDraw draws nothing while this is -1; updateIndex never leaves it below 0.
	 */
	public int index = 0;

	private float width;
	private int height;
	private float offsetY;
	/**
	 * Y of the previous touch event, so each move adds only the change since the last event.
	 */
	private float touchY;
	private long downtime;
	private long uptime;
	private float downx = 0f;
	private float upx = 0f;

	private View.OnClickListener mListener;

	private ResetTouchTask task = new ResetTouchTask();
	/**
	 * False from touch-down until the reset task runs; while false, updateIndex does not scroll.
	 */
	private boolean update = true;
	private Handler handler = new Handler();

	public Paint getNotCurrrentPaint() {
		return NotCurrrentPaint;
	}

	public void setNotCurrrentPaint(Paint notCurrrentPaint) {
		NotCurrrentPaint = notCurrrentPaint;
	}

	/**
	 * Returns the line pitch rather than the font size, 75 with the defaults.
	 */
	public float getLrcTextSize() {
		return lrcTextSize + TextHeight;
	}

	/**
	 * Only the non-highlight paint takes the new size and CurrentPaint keeps 40, but the pitch
	 * used for every position changes at once.
	 */
	public void setLrcTextSize(float lrcTextSize) {
		this.lrcTextSize = lrcTextSize;
		NotCurrrentPaint.setTextSize(lrcTextSize);
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public Paint getCurrentPaint() {
		return CurrentPaint;
	}

	public void setCurrentPaint(Paint currentPaint) {
		CurrentPaint = currentPaint;
	}

	public List<Sentence> getSentencelist() {
		return Sentencelist;
	}

	public void setSentencelist(List<Sentence> sentencelist) {
		Sentencelist = sentencelist;
	}

	public int getNotCurrrentPaintColor() {
		return notCurrrentPaintColor;
	}

	public void setNotCurrrentPaintColor(int notCurrrentPaintColor) {
		this.notCurrrentPaintColor = notCurrrentPaintColor;
		NotCurrrentPaint.setColor(notCurrrentPaintColor);
	}

	public int getCurrrentPaintColor() {
		return CurrrentPaintColor;
	}

	public void setCurrrentPaintColor(int currrentPaintColor) {
		CurrrentPaintColor = currrentPaintColor;
		CurrentPaint.setColor(currrentPaintColor);
	}

	public Typeface getTexttypeface() {
		return Texttypeface;
	}

	public void setTexttypeface(Typeface texttypeface) {
		Texttypeface = texttypeface;
		NotCurrrentPaint.setTypeface(texttypeface);
		CurrentPaint.setTypeface(texttypeface);
	}

	public int getBrackgroundcolor() {
		return brackgroundcolor;
	}

	public void setBrackgroundcolor(int brackgroundcolor) {
		this.brackgroundcolor = brackgroundcolor;
	}

	public int getTextHeight() {
		return TextHeight;
	}

	public void setTextHeight(int textHeight) {
		TextHeight = textHeight;
	}

	public LyricView(Context context) {
		super(context);
		init();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFocusable(true);
		setClickable(true);

		// 非高亮部分
		offsetY = OFFSETY;
		NotCurrrentPaint = new Paint();
		NotCurrrentPaint.setAntiAlias(true);
		NotCurrrentPaint.setTypeface(Texttypeface);
		NotCurrrentPaint.setTextAlign(Paint.Align.CENTER);

		// 高亮部分
		CurrentPaint = new Paint();
		CurrentPaint.setAntiAlias(true);
		CurrentPaint.setTypeface(Texttypeface);
		CurrentPaint.setTextAlign(Paint.Align.CENTER);
		CurrentPaint.setTextSize(40);

		NotCurrrentPaint.setTextSize(lrcTextSize);
		NotCurrrentPaint.setColor(notCurrrentPaintColor);
		CurrentPaint.setColor(CurrrentPaintColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (index == -1)
			return;
		try {
			// A null list or an index past its end throws here, and the catch drops the rest of
			// the frame.
			canvas.drawText(Sentencelist.get(index).getContent(), width / 2,
					offsetY + (lrcTextSize + TextHeight) * index, CurrentPaint);
			// Walks upward and stops at the first baseline above the top edge, since every earlier
			// line sits higher still.
			for (int i = index - 1; i >= 0; i--) {
				if (offsetY + (lrcTextSize + TextHeight) * i < 0)
					break;
				canvas.drawText(Sentencelist.get(i).getContent(), width / 2,
						offsetY + (lrcTextSize + TextHeight) * i,
						NotCurrrentPaint);
			}
			for (int i = index + 1; i < Sentencelist.size(); i++) {
				if (offsetY + (lrcTextSize + TextHeight) * i > height)
					break;
				canvas.drawText(Sentencelist.get(i).getContent(), width / 2,
						offsetY + (lrcTextSize + TextHeight) * i,
						NotCurrrentPaint);
			}
		} catch (Exception e) {
			return;
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	/**
	 * Returns a quarter of the distance the current line sits below OFFSETY, or 0 when the line is
	 * at or above it or the step is under 0.5. With pitch 75, offsetY 500 and index 2, the line is
	 * at 650, so the distance is 150 and the speed is 37.5. After that is subtracted the distance
	 * is 112.5, and each call keeps closing a quarter of the gap until the gap is under 2.
	 */
	public Float SpeedLrc() {
		float distanceY;
		float speed = 0;
		if (offsetY + (lrcTextSize + TextHeight) * index > OFFSETY) {
			distanceY = offsetY + (lrcTextSize + TextHeight) * index - OFFSETY;
			speed = distanceY / 4;
		}
		if (speed < 0.5)
			speed = 0;
		return speed;
	}

	public void setTextSize() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels any pending snap-back and pauses easing, so updateIndex does not
			// fight the drag.
			handler.removeCallbacks(task);
			update = false;
			downtime = System.currentTimeMillis();
			downx = event.getX();
			break;

		case MotionEvent.ACTION_UP:
			upx = event.getX();
			handler.postDelayed(task, 2000);
			uptime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.postDelayed(task, 2000);
			break;
		case MotionEvent.ACTION_MOVE:
			// touchY still holds the previous event's y, which was set at the end of the last
			// call, so this turns it into the per-event delta.
			touchY = y - touchY;
			offsetY += touchY;
			break;

		}
		// A click is an up within 500 ms of the down at exactly the same x; this is checked only
		// when the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(uptime - downtime) < 500 && downx == upx
				&& mListener != null)
			mListener.onClick(this);
		touchY = y;
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Kept here instead of passed to View, so only the tap test in onTouchEvent calls the
		// listener.
		mListener = listener;
	}

	/**
	 * Counts the sentences that started strictly before time; when start times ascend, the count
	 * minus one is the last started line. With starts 0, 5000 and 9000, a time of 6000 counts 2
	 * and gives index 1, while a time of 0 counts none and gives -1, clamped to 0.
	 */
	public void updateIndex(long time) {
		int lrcindex = 0;
		for (int i = 0; i < Sentencelist.size(); i++) {
			Sentence sen = Sentencelist.get(i);
			if (sen.getFromTime() < time)
				lrcindex++;
		}
		index = lrcindex - 1;
		if (index < 0) {
			index = 0;
		}
		if (update) {
			setOffsetY(getOffsetY() - SpeedLrc());
		}

	}

	/**
	 * Uses the same count but changes neither index nor offset. A count of 0 is raised to 1, so
	 * the result is 0. A null list throws before counting, and the swallowed exception leaves -1,
	 * which onDraw treats as nothing to draw.
	 */
	public int getCurIndex(long time) {
		int lrcindex = 0;
		try {
			for (int i = 0; i < Sentencelist.size(); i++) {
				Sentence sen = Sentencelist.get(i);
				if (sen.getFromTime() < time)
					lrcindex++;
			}
			if (lrcindex - 1 < 0) {
				lrcindex = 1;
			}
		} catch (Exception e) {
		}

		return lrcindex - 1;
	}

	

	class ResetTouchTask implements Runnable {
		public void run() {
			LyricHandler.sendEmptyMessage(REST);
		}
	}

	private static final int REST = 0;
	private static final int UPDATE = 1;
	private static final int START = 2;

	private Handler LyricHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Puts the current baseline back at 500: with index 4 and pitch 75, offsetY becomes
			// 200, and 200 + 4 × 75 = 500.
			case REST:
				setOffsetY(500
						- (float) (index * (lrcTextSize + TextHeight)));
				update = true;
				break;
			case UPDATE:
				setOffsetY(getOffsetY() - SpeedLrc());
				break;
			}
		}
	};

}
