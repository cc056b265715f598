package org.calnorix.indicator.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tab titles over a ViewPager, one tab a page: the tab of the current page is marked by
 * a bar under it, which follows the pager while it scrolls, and the strip scrolls to keep that tab
 * in view. A tap on a tab shows its page. Its look comes from the TabSlidingIndicator attributes.
 */
public class TabSlidingIndicator extends HorizontalScrollView {

	final LinearLayout tabsContainer;
	ViewPager pager;
	/** The outside listener that every page event is passed on to. */
	ViewPager.OnPageChangeListener pageChangeListener;
	/** Told of the page shown at the start, after the first layout. */
	ViewPager.OnPageChangeListener pageSelectedListener;
	int currentPosition;
	float currentPositionOffset;

	private final Paint paint = new Paint();
	private final int indicatorColor;
	private final int underlineColor;
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;
	private final int scrollOffset;
	private final int tabBackground;
	private final boolean textAllCaps;
	private boolean shouldExpand;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF000000;

	public TabSlidingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TypedArray a = context.obtainStyledAttributes(attrs, TabSlidingIndicatorAttrs.TabSlidingIndicator);
		indicatorColor = a.getColor(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsIndicatorColor, 0xFF3F8FD2);
		underlineColor = a.getColor(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsUnderlineColor, 0x22000000);
		indicatorHeight = a.getDimensionPixelSize(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsIndicatorHeight, dp(3));
		underlineHeight = a.getDimensionPixelSize(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsUnderlineHeight, dp(1));
		tabPadding = a.getDimensionPixelSize(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsTabPaddingLeftRight, dp(12));
		scrollOffset = a.getDimensionPixelSize(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsScrollOffset, dp(52));
		tabBackground = a.getResourceId(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsTabBackground, IndicatorDrawables.background_tab);
		shouldExpand = a.getBoolean(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsShouldExpand, false);
		textAllCaps = a.getBoolean(TabSlidingIndicatorAttrs.TabSlidingIndicator_pstsTextAllCaps, true);
		a.recycle();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Makes a tab for each page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setBackgroundResource(tabBackground);
			tab.setOnClickListener(new TabClickListener(this, i));
			tabsContainer.addView(tab, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		updateTabStyles();
		getViewTreeObserver().addOnGlobalLayoutListener(new TabGlobalLayoutListener(this));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
		pageSelectedListener = listener;
	}

	/** Tabs share the strip's width instead of each taking its title's. */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		requestLayout();
	}

	public void setTabTextColors(int color, int selectedColor) {
		textColor = color;
		selectedTextColor = selectedColor;
		updateTabStyles();
	}

	/** The tab of the current page in the selected colour, the others in the plain one. */
	void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setAllCaps(textAllCaps);
			tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
		}
	}

	/** Scrolls so that the tab at position, moved by offset pixels, stands scrollOffset from the left. */
	void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int x = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			x -= scrollOffset;
		}
		scrollTo(x, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabsContainer.getChildCount() == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

		// the bar moves from the current tab toward the next as the pager scrolls
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}
}
