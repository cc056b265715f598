/*
 * Holds one ranked MV entry parsed from a JSON array: created time, link, id, image and title. A
 * label and a big picture URL are set separately. parseList builds the list, writeToParcel writes
 * the five parsed strings, and a RankMVItemCreator is the CREATOR.
 */
package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankMVItem implements Parcelable{

	public static final Parcelable.Creator<RankMVItem> CREATOR = new RankMVItemCreator();
	String createdTime;
	String href;
	String id;
	String img;
	String title;
	/**
	 * Neither filled by parseList nor parceled; it stays null until setLabel is called.
	 */
	private String label;
	/**
	 * The big picture of the MV, set once its video info has been fetched; not parceled.
	 */
	private String bigPicUrl;
	
	/**
	 * A null array gives an empty list. Entries that are not objects are skipped, and missing keys
	 * become empty strings.
	 */
	public static List<RankMVItem> parseList(JSONArray dataArr){
		List<RankMVItem> items = new ArrayList<RankMVItem>();
		if(dataArr == null){
			return items;
		}
		for(int i = 0; i < dataArr.length(); i++){
			RankMVItem item = new RankMVItem();
			JSONObject entry = dataArr.optJSONObject(i);
			if(entry == null){
				continue;
			}
			item.setCreatedTime(entry.optString("created_time", ""));
			item.setHref(entry.optString("href", ""));
			item.setId(entry.optString("id", ""));
			item.setImg(entry.optString("img", ""));
			item.setTitle(entry.optString("title", ""));
			items.add(item);
		}
		return items;
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getImg() {
		return img;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes exactly five strings, in the order createdTime, href, id, img, title. label and
		// bigPicUrl are left out, so whatever reads this back must take the same five in the same
		// order.
		dest.writeString(createdTime);
		dest.writeString(href);
		dest.writeString(id);
		dest.writeString(img);
		dest.writeString(title);
	}
}
