package com.brirebex.musicclient.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a FlowLayout: the measured children that fit maxWidth side by side, spacing apart.
 */
class FlowRow {

	private final int maxWidth;
	private final int spacing;
	private final List<View> views = new ArrayList<View>();
	private int usedWidth;

	int rowHeight;

	FlowRow(FlowLayout layout, int maxWidth, int spacing) {
		this.maxWidth = maxWidth;
		this.spacing = spacing;
	}

	/** An empty row takes any child, so a child wider than the row gets a row of its own. */
	boolean canFit(View child) {
		return views.isEmpty() || usedWidth + spacing + child.getMeasuredWidth() <= maxWidth;
	}

	void addView(View child) {
		if (!views.isEmpty()) {
			usedWidth += spacing;
		}
		views.add(child);
		usedWidth += child.getMeasuredWidth();
		rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
	}

	void layoutViews(int left, int top) {
		int x = left;
		for (View child : views) {
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
		}
	}
}
