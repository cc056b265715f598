/*
 * Shows the activity's return-to-top button whenever the first visible item is past index 0. It
 * makes the button invisible while the list is at its top and ignores scroll state changes.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AbsListView;

class FeedScrollListener implements AbsListView.OnScrollListener{
	final ActivityOthersShare activity;
	FeedScrollListener(ActivityOthersShare activity) {
		this.activity=activity;
	}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem>0) {
        	activity.returnTopButton.setVisibility(View.VISIBLE);
        }else {
            activity.returnTopButton.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) { }
}
