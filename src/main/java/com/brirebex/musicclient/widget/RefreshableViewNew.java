package com.brirebex.musicclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the MV plaza and the MV rank pages: a RefreshableView whose listener
 * is a RefreshListener. Its calls reach the listener with this view; a refresh that ends well
 * saves its time through saveLastRefreshTime, and the header shows the time since
 * getLastRefreshTime.
 */
public class RefreshableViewNew extends RefreshableView {

	public RefreshableViewNew(Context context) {
		super(context);
	}

	public RefreshableViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final RefreshListener refreshListener) {
		setOnRefreshListener(new PullToRefreshListener() {
			@Override
			public void onRefresh(RefreshableView view) {
				refreshListener.onRefresh(RefreshableViewNew.this);
			}

			@Override
			public void onLoadMore(RefreshableView view) {
				refreshListener.onLoadMore(RefreshableViewNew.this);
			}

			@Override
			public long getLastUpdateTime(RefreshableView view) {
				return refreshListener.getLastRefreshTime(RefreshableViewNew.this);
			}

			@Override
			public void setLastUpdateTime(RefreshableView view, long time) {
				refreshListener.saveLastRefreshTime(RefreshableViewNew.this, time);
			}
		});
	}
}
