/*
 * Lays children out in wrapped rows, left to right. onMeasure rebuilds the row list on every pass,
 * filling the current FlowRow until it reports that a child won't fit in the width inside the
 * padding, then opening a new row. It sets the height to the padding plus each row's height plus
 * the vertical spacing between rows. onLayout then places the rows from the last measure, starting
 * at the top-left padding and stepping down by each row's height and spacing.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class FlowLayout extends ViewGroup {

	private FlowRow currentRow;

	private int horizontalSpacing = 2;

	private int verticalSpacing = 2;
	
	private List<FlowRow> rows = new LinkedList<FlowRow>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < rows.size(); i++) {
			FlowRow row = rows.get(i);
			// 设置行的左边距、上边距、右边距、底边距
			row.layoutViews(x, y);
			// 设置下一行的上边距
			y += row.rowHeight;
			if (i != rows.size() - 1) {
				y += verticalSpacing;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rows.clear();

		currentRow = null;
		System.out.println("call : onMeasure");
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int flowWidth = widthSize - getPaddingLeft() - getPaddingRight();

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			// Gone children get no measurement and no row space; with none visible there are no
			// rows and the height is only the padding.
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);

				if (currentRow == null) {
					currentRow = new FlowRow(this, flowWidth, horizontalSpacing);
					rows.add(currentRow);
				}

				if (currentRow.canFit(child)) {
					currentRow.addView(child);
				} else {
					currentRow = new FlowRow(this, flowWidth, horizontalSpacing);
					rows.add(currentRow);
					currentRow.addView(child);
				}
			}
		}
		int flowHeight = getPaddingTop() + getPaddingBottom();
		// E.g. rows of height 40 and 30 with spacing 2 and no padding give 40 + 2 + 30 = 72, since
		// spacing is added only before rows after the first.
		for (int i = 0; i < rows.size(); i++) {
			FlowRow row = rows.get(i);
			flowHeight += row.rowHeight;
			if (i != 0)
				flowHeight += verticalSpacing;
		}

		setMeasuredDimension(widthSize, flowHeight);

	}

}
