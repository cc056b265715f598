package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Holds the items list of a jsonp object. It is null until setItems is called; parseList always
 * sets it.
 */
public class PlazaBottomMVItem$JsonpBean implements Parcelable{

	private java.util.List<PlazaNoFaxationItem> items;

	public java.util.List<PlazaNoFaxationItem> getItems() {
		return items;
	}

	public void setItems(java.util.List<PlazaNoFaxationItem> items) {
		this.items = items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
