package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One chart of the chart list (new_ranking_3): the chart's own fields, which travel in a parcel
 * to the chart screens, and the summary row the list shows: two icons, a title (desc1), an update
 * note (desc3) and the chart's first three songs.
 */
public class RankBottom implements Parcelable {

	public static final Parcelable.Creator<RankBottom> CREATOR = new RankBottomCreator();

	// Written by RankBottomCreator in this order.
	String title;
	String tendency;
	String count;
	String artist;
	String subtitle;
	String image;
	String url;
	String id;
	String md5;

	// Summary row; not in the parcel.
	private String title1;
	private String artist1;
	private String title2;
	private String artist2;
	private String title3;
	private String artist3;
	private String icon_url1;
	private String icon_url2;
	private String desc1;
	private String desc3;

	public String getTitle1() {
		return title1;
	}

	public String getArtist1() {
		return artist1;
	}

	public String getTitle2() {
		return title2;
	}

	public String getArtist2() {
		return artist2;
	}

	public String getTitle3() {
		return title3;
	}

	public String getArtist3() {
		return artist3;
	}

	public String getIcon_url1() {
		return icon_url1;
	}

	public String getIcon_url2() {
		return icon_url2;
	}

	public String getDesc1() {
		return desc1;
	}

	public String getDesc3() {
		return desc3;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine strings in the order RankBottomCreator reads them.
		dest.writeString(title);
		dest.writeString(tendency);
		dest.writeString(count);
		dest.writeString(artist);
		dest.writeString(subtitle);
		dest.writeString(image);
		dest.writeString(url);
		dest.writeString(id);
		dest.writeString(md5);
	}
}
