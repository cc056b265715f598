/*
 * Holds one MV entry of eight strings, five of which have accessors here. All eight are written to
 * a Parcel in a fixed order, and RankMvNewCreator is the CREATOR.
 */
package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

public class RankMvNew implements Parcelable{

	public static final Parcelable.Creator<RankMvNew> CREATOR = new RankMvNewCreator();
	String classId;
	String createdAt;
	String id;
	String imgUrl;
	String innerId;
	String name;
	String title;
	String vcode;

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getVcode() {
		return vcode;
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	@Override
	public String toString() {
		// Lists all eight fields under snake_case labels; null fields print as null.
		return "RankMvNew [class_id=" + classId + ", created_at=" + createdAt
				+ ", id=" + id + ", img_url=" + imgUrl + ", inner_id="
				+ innerId + ", name=" + name + ", title=" + title + ", vcode="
				+ vcode + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is classId, createdAt, id, imgUrl, innerId, name, title, vcode; reading them
		// back needs the same order.
		dest.writeString(classId);
		dest.writeString(createdAt);
		dest.writeString(id);
		dest.writeString(imgUrl);
		dest.writeString(innerId);
		dest.writeString(name);
		dest.writeString(title);
		dest.writeString(vcode);
	}
}
