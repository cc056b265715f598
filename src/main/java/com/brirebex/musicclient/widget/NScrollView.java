/*
 * A ScrollView without a fading edge that leaves mostly horizontal drags to its children.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NScrollView extends ScrollView {

	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;
	
	private Context context;

	public NScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
		this.context = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDx = totalDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			totalDx += Math.abs(x - lastX);
			totalDy += Math.abs(y - lastY);
			lastX = x;
			lastY = y;
			// Totals of absolute movement since the down event decide: after moving 10 px across
			// and 3 px down, 10 > 3, so the scroll view does not intercept.
			if (totalDx > totalDy) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
