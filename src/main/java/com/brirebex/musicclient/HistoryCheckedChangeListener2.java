/*
 * Listener on the select-all checkbox that applies the new checked state to every item of the
 * adapter behind the current page. Page 0 is the manual list and page 1 the auto list. Other
 * pages, and adapters not yet created, are skipped.
 */
package com.brirebex.musicclient;

import android.widget.CompoundButton;

class HistoryCheckedChangeListener2 implements CompoundButton.OnCheckedChangeListener {

	final ActivityHistory activity;

	HistoryCheckedChangeListener2(ActivityHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (activity.viewPager.getCurrentItem()) {
			case 0:
				if (null != activity.manualAdapter) {
					activity.manualAdapter.setAllChecked(isChecked);
				}
				break;
			case 1:
				if (null != activity.autoAdapter) {
					activity.autoAdapter.setAllChecked(isChecked);
				}
				break;
		}
	}
}
