// Stand-in for the Amazon Mobile Associates API: the Parcelable creator that UserData.CREATOR
// refers to by this short name.
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

class am implements Parcelable.Creator<UserData> {

	@Override
	public UserData createFromParcel(Parcel parcel) {
		return new UserData(parcel);
	}

	@Override
	public UserData[] newArray(int size) {
		return new UserData[size];
	}
}
