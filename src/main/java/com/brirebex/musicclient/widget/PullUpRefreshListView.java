/*
 * Makes a list show a footer view and ask a callback for more items when a scroll reaches its last
 * row, firing once per load. onScroll records how far the visible rows reach, and
 * onScrollStateChanged compares that with the adapter count to add the footer and fire the
 * callback. loading and footerShown are the flags these steps share. The caller ends a load with
 * hideFooter or setNoMoreData, which clear loading so a later scroll can trigger again.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brirebex.musicclient.R;

public class PullUpRefreshListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {
	private Context context;
	private View footerView;
	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;
	
	private PullUpRefreshCallback loadMoreListener;
	private OnScrollListener externalScrollListener;
	/**
	 * One past the index of the last visible row, updated on every scroll callback.
	 */
	private int lastVisibleEnd;
	private boolean noMoreData;
	/**
	 * Set when the callback fires; while it is set, a further pass does not fire the callback
	 * again.
	 */
	private boolean loading;
	boolean footerShown = false;

	public PullUpRefreshListView(Context context) {
		super(context);
		initFooter(context);
	}

	public PullUpRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	public PullUpRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}
	
	/**
	 * Removes the footer and clears the loading flag.
	 */
	public void hideFooter() {
		this.removeFooterView(footerView);
		footerShown = false;
		loading = false;
	}
	
	void initFooter(Context context) {
		this.context = context;
		noMoreData = false;
		LayoutInflater inflater = LayoutInflater.from(context);	
		// Inflated against the list so it gets matching layout parameters, but not attached; it is
		// added and removed as a footer later.
		footerView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		this.setOnScrollListener(this);
		this.setOnTouchListener(this);
	}
	
	/**
	 * Removes the footer, clears the loading flag and records whether there
	 * is no more data to load.
	 * @param noMoreData
	 */
	public void setNoMoreData(boolean noMoreData) {
		this.removeFooterView(footerView);
		footerShown = false;
		this.noMoreData = noMoreData;
		loading = false;
	}
	
	@Override
	public Object getItemAtPosition(int position) {
		return super.getItemAtPosition(position);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x, y, moveDx, moveDy;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Movement totals restart with each new gesture.
			totalDy = 0;
			totalDx = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			x = ev.getX();
			y = ev.getY();
			// Absolute steps are summed, so back-and-forth motion still counts. For example, moves
			// of (5, 2) then (4, 1) give totals 9 and 3, so this returns false without consulting
			// the list's own interception.
			moveDx = Math.abs(x - lastX);
			moveDy = Math.abs(y - lastY);
			totalDx += moveDx;
			totalDy += moveDy;
			lastX = x;
			lastY = y;
			if (totalDx > totalDy) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleEnd = firstVisibleItem + visibleItemCount;
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			// Runs on every scroll-state change, but acts only when the visible rows reach the
			// adapter count and more data is allowed. With no adapter set, getAdapter returns
			// null, which lands in the catch block; the external listener is still notified
			// afterwards.
			if (this.getAdapter().getCount() <= lastVisibleEnd && !noMoreData) {
				if (footerShown && this.getAdapter().getCount() > 0) {
					footerView.setVisibility(View.VISIBLE);
				} else {
					this.addFooterView(footerView);
					footerShown = true;
				}

				// If there is no listener, no item, or a load already under way, the else branch
				// removes the footer and clears loading instead of firing.
				if (loadMoreListener != null && this.getAdapter().getCount() > 0 && !loading) {
					loadMoreListener.onPullUpRefresh(this);
					loading = true;
				} else {
					hideFooter();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	// the list is its own OnScrollListener; extra scroll callbacks go through this
	public void setExternalOnScrollListener(OnScrollListener listener) {
		this.externalScrollListener = listener;
	}
	
	public void setOnLoadMoreListener (PullUpRefreshCallback listener) {
		this.loadMoreListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
