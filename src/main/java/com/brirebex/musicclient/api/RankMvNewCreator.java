/*
 * Parcelable.Creator that rebuilds RankMvNew objects from eight strings, forwarding the raw
 * interface methods to typed ones.
 */
package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

class RankMvNewCreator implements Parcelable.Creator{

	/*
	 * (non Javadoc) 
	 * @Title: createFromParcel 
	 * @Description: 从Parcel容器中创建实例
	 */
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

	/*
	 * 从Parcel读取数据
	 */
	public RankMvNew readFromParcel(Parcel source) {
		RankMvNew rankMvNew = new RankMvNew();
		// Reads follow a fixed order from classId to vcode and must mirror the write order
		// exactly; a Parcel holds only values, so a swapped pair silently swaps fields.
		rankMvNew.classId = source.readString();
		rankMvNew.createdAt = source.readString();
		rankMvNew.id = source.readString();
		rankMvNew.imgUrl = source.readString();
		rankMvNew.innerId = source.readString();
		rankMvNew.name = source.readString();
		rankMvNew.title = source.readString();
		rankMvNew.vcode = source.readString();
		return rankMvNew;
	}

	public RankMvNew[] createArray(int size) {
		return new RankMvNew[size];
	}
}
