/*
 * Parcelable.Creator that rebuilds RankMVItem objects; the raw createFromParcel and newArray
 * forward to the typed readFromParcel and createArray.
 */
package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Parcel主要作用就是在Activity之间传递数据。包括两个过程：
 * 1.封装(marshall) 把对象写入到Parcel容器中
 * 2.解封(unmarshall) 从Parcel容器中读出对象
 * 提供此接口的类，必须在名字为“CREATOR”的域中提供一个Parcelable.Creator接口实现。
 */
class RankMVItemCreator implements Parcelable.Creator{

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

	public RankMVItem readFromParcel(Parcel source) {
		RankMVItem item = new RankMVItem();
		// Five strings are read in the order createdTime, href, id, img, title. The writer must
		// use the same order, since a Parcel carries no field names.
		item.createdTime = source.readString();
		item.href = source.readString();
		item.id = source.readString();
		item.img = source.readString();
		item.title = source.readString();
		return item;

	}

	public RankMVItem[] createArray(int size) {
		return new RankMVItem[size];
	}
}
