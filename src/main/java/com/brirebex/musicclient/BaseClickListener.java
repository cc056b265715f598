/*
 * Routes clicks on the base activity's shared views by view id. The title view is passed on, both
 * operate buttons reload data, and back finishes only when allowBackPress returns true. Other ids
 * do nothing.
 */
package com.brirebex.musicclient;

import android.view.View;

class BaseClickListener implements android.view.View.OnClickListener {

	final ActivityBase activity;

	BaseClickListener(ActivityBase baseActivity) {
		activity = baseActivity;

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title:
			activity.onViewClick(v);
			break;

		case R.id.sing_btn_operate:
			activity.onLoadData();
			break;

		case R.id.btn_back:
			if (activity.allowBackPress()) {
				activity.finish();
			}
			break;

		case R.id.btn_operate:
			activity.onLoadData();
			break;
		}
	}
}
