package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView placed inside another ScrollView (set with setParentScrollView): while it can still
 * scroll in the direction of the drag it keeps the outer one from taking the touch; at its own top
 * or bottom edge the outer one scrolls instead.
 */
public class InnerScrollView extends ScrollView {

	private ScrollView parentScrollView;
	private float lastY;

	public InnerScrollView(Context context) {
		super(context);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				parentScrollView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				float dy = y - lastY;
				lastY = y;
				// Dragging down scrolls towards the top (-1), dragging up towards the bottom (1).
				if (dy != 0) {
					boolean canScroll = canScrollVertically(dy > 0 ? -1 : 1);
					parentScrollView.requestDisallowInterceptTouchEvent(canScroll);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				parentScrollView.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
