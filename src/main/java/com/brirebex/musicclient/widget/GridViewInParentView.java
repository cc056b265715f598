/*
 * A GridView that measures to the full height of all its rows, so it can sit inside a scrolling
 * parent without a scrolling window of its own.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInParentView extends GridView {

	public GridViewInParentView(Context context) {
		super(context);
	}
	
	public GridViewInParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewInParentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// AT_MOST with this very large bound lets GridView sum every row's height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}

}
