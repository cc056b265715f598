/*
 * Holds two int values and a click listener for one item, each with a getter and a setter, and no
 * other logic.
 */
package com.brirebex.musicclient.api;

import android.view.View;

public class FunctionItem {
	private int primaryValue;
	private int secondaryValue;
	private View.OnClickListener clickListener;

	public int getPrimaryValue() {
		return primaryValue;
	}

	public void setPrimaryValue(int primaryValue) {
		this.primaryValue = primaryValue;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public int getSecondaryValue() {
		return secondaryValue;
	}

	public void setSecondaryValue(int secondaryValue) {
		this.secondaryValue = secondaryValue;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

}
