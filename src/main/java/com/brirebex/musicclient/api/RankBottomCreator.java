/*
 * Parcelable.Creator that rebuilds RankBottom objects from nine strings; the raw createFromParcel
 * and newArray forward to the typed methods.
 */
package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

class RankBottomCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}
	
	 /*
     * (non Javadoc) 
     * @Title: newArray 
     * @Description: 将实例初始化为数组
     */
	@Override
	public Object[] newArray(int size) {

		return createArray(size);
	}

	
	public RankBottom readFromParcel(Parcel source) {
		RankBottom bottom = new RankBottom();
		// The nine reads run in a fixed order, title first and md5 last, and must match the order
		// in which the fields were written, or values land in the wrong fields.
		bottom.title = source.readString();
		bottom.tendency = source.readString();
		bottom.count = source.readString();
		bottom.artist = source.readString();
		bottom.subtitle = source.readString();
		bottom.image = source.readString();
		bottom.url = source.readString();
		bottom.id = source.readString();
		bottom.md5 = source.readString();
		return bottom;

	}

	public RankBottom[] createArray(int size) {
		return new RankBottom[size];
	}

}
