/*
 * Rebuilds LazyViewPager saved state from a parcel, passing the class loader through, and creates
 * typed arrays for the support library's parcelable creator.
 */
package com.brirebex.musicclient;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator implements ParcelableCompatCreatorCallbacks<LazyViewPager.SavedState>{

	@Override
	public LazyViewPager.SavedState createFromParcel(Parcel source,
			ClassLoader loader) {
		return new  LazyViewPager.SavedState(source, loader);
	}

	@Override
	public LazyViewPager.SavedState[] newArray(int size) {
		return new LazyViewPager.SavedState[size];
	}

}
