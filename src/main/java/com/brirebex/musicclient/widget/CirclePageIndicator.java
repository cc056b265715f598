package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles, one per page of a ViewPager, centred in the view: each page circle is
 * drawn in the page colour with a stroke outline, and the current page is filled with the fill
 * colour; the filled circle follows the pager while it scrolls. The indicator listens to the
 * pager itself and passes every page callback on to the listener set with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private Paint pagePaint;
	private Paint strokePaint;
	private Paint fillPaint;
	private float radius;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentPage;
	private float pageOffset;
	private int scrollState;

	public CirclePageIndicator(Context context) {
		super(context);
		init();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;

		pagePaint = new Paint();
		pagePaint.setAntiAlias(true);
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(0x00000000);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(0xFFDDDDDD);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setPageColor(int color) {
		pagePaint.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	/**
	 * The indicator becomes the pager's page change listener and starts at its current page.
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		pageOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	private int getPageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Circles are 2 radii wide and 1 radius apart; one pixel is added so the stroke is not cut.
		int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(0, count - 1) * radius + 1);
		int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		if (currentPage >= count) {
			currentPage = count - 1;
		}
		float spacing = 3 * radius;
		float rowWidth = (count - 1) * spacing + 2 * radius;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float firstX = getPaddingLeft() + (innerWidth - rowWidth) / 2 + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// The outline is centred on the circle's edge, so page circles are drawn half a stroke
		// smaller to stay inside the radius.
		float strokeWidth = strokePaint.getStrokeWidth();
		float pageRadius = radius - strokeWidth / 2;
		for (int i = 0; i < count; i++) {
			float cx = firstX + i * spacing;
			if (pagePaint.getAlpha() > 0) {
				canvas.drawCircle(cx, cy, pageRadius, pagePaint);
			}
			if (strokeWidth > 0) {
				canvas.drawCircle(cx, cy, pageRadius, strokePaint);
			}
		}

		float position = currentPage + pageOffset;
		canvas.drawCircle(firstX + position * spacing, cy, radius, fillPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While the pager is settling, onPageScrolled keeps the position up to date.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
