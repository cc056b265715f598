/*
 * Holds one entry parsed from a JSON array: created time, tab, title, image, link and id, plus an
 * optional jsonp object carrying a list of PlazaNoFaxationItem entries. parseList builds the list
 * from a JSONArray. The class implements Parcelable, with a PlazaBottomMVItemCreator as its
 * CREATOR.
 */
package com.brirebex.musicclient.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlazaBottomMVItem implements Parcelable{

	public static final Parcelable.Creator<PlazaBottomMVItem> CREATOR = new PlazaBottomMVItemCreator();
	private String createdTime;
	private String tab;
	private String title;
	private String image;
	private String href;
	String itemId;
	PlazaBottomMVItem.JsonpBean jsonp;
	
	/**
	 * A null array gives an empty list, and entries that are not objects are skipped. optString
	 * without a default returns an empty string for a missing key.
	 */
	public static List<PlazaBottomMVItem> parseList(JSONArray dataArr){
		List<PlazaBottomMVItem> dataList = new ArrayList<PlazaBottomMVItem>();
		if(dataArr == null){
			return dataList;
		}
		for(int i = 0; i < dataArr.length(); i++){
			PlazaBottomMVItem item = new PlazaBottomMVItem();
			PlazaBottomMVItem.JsonpBean bean = null;
			List<PlazaNoFaxationItem> items = new ArrayList<PlazaNoFaxationItem>();
			JSONObject data = dataArr.optJSONObject(i);
			if(data == null){
				continue;
			}
			
			item.setCreatedTime(data.optString("created_time"));
			item.setHref(data.optString("href"));
			item.setItemId(data.optString("id"));
			item.setImage(data.optString("img"));
			item.setTab(data.optString("tab"));
			item.setTitle(data.optString("title"));
			
			// When the entry has no jsonp object, the item's jsonp stays null. When it has one,
			// the bean always gets a list, which is empty if there is no items array.
			JSONObject jsonpData = data.optJSONObject("jsonp");
			if(jsonpData != null){
				bean = new PlazaBottomMVItem.JsonpBean();
				JSONArray itemArr = jsonpData.optJSONArray("items");
				if(itemArr != null){
					for(int j = 0; j < itemArr.length(); j++){
						// An entry is added even when its slot is not an object. The list
						// therefore has as many entries as the items array, and such entries keep
						// every field unset.
						PlazaNoFaxationItem entry = new PlazaNoFaxationItem();
						JSONObject entryJson = itemArr.optJSONObject(j);
						if(entryJson != null){
							// Keys map to fields as written here: icode to url, kw to title, pic
							// to subtitle and time to icon.
							entry.setUrl(entryJson.optString("icode"));
							entry.setTitle(entryJson.optString("kw"));
							entry.setSubtitle(entryJson.optString("pic"));
							entry.setIcon(entryJson.optString("time"));
						}
						items.add(entry);
					}
				}
				bean.setItems(items);
				item.setJsonp(bean);
			}
			dataList.add(item);
		}
		
		return dataList;
	}
	

	public String getItemId() {
		return itemId;
	}

	public void setJsonp(PlazaBottomMVItem.JsonpBean jsonp) {
		this.jsonp = jsonp;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getImage() {
		return image;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public String getTitle() {
		return title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public PlazaBottomMVItem.JsonpBean getJsonp() {
		return jsonp;
	}

	public void setHref(String href) {
		this.href = href;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Wraps the item list read from the jsonp object; setItems stores the list it is given.
	 */
	public static class JsonpBean implements Parcelable{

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
}
