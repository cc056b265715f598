/*
 * Item-click listener that moves the activity's view pager to the clicked position, so the tab
 * order must match the page order.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class FuzzyTabClickListener implements AdapterView.OnItemClickListener {

	final ActivityFuzzy activity;

	FuzzyTabClickListener(ActivityFuzzy activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.viewPager.setCurrentItem(position);
	}
}
