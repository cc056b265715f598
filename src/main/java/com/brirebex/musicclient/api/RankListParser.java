/*
 * Parses a chart reply into a list of rows. parseList walks data.content and builds one object per
 * entry, and data.content_type decides which extra fields are read. Callers then read each row
 * through getTitle, getArtist, getMd5, getSubtitle, getAlbum and getTrackId.
 */
package com.brirebex.musicclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankListParser {
	private String title;
	private String tendency;
	private String subtitle;
	private String image;
	private String count;
	private String artist;
	private String id;
	private String md5;

	public static List<RankListParser> parseList(JSONObject json) {
		// A null json, a missing data object or a missing content array all yield an empty list,
		// never null.
		List<RankListParser> rankBottomList = new ArrayList<RankListParser>();
		if (json != null) {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				// Defaults to "" so the equals check below never sees null.
				String contentType = data.optString("content_type", "");
				JSONArray contentJsonArray = data.optJSONArray("content");
				if (contentJsonArray != null) {
					for (int i = 0; i < contentJsonArray.length(); i++) {
						JSONObject realItem = contentJsonArray.optJSONObject(i);
						RankListParser rankBottom = new RankListParser();
						rankBottom.setId(realItem.optString("id", ""));
						// Count stays a string and is "0" when missing; tendency falls back to
						// null instead.
						rankBottom.setCount(realItem.optString("count", "0"));
						rankBottom.setTendency(realItem.optString("tendency",
								null));
						rankBottom
								.setArtist(realItem.optString("artist", ""));
						rankBottom.subtitle = realItem.optString("subtitle", "");
						// Rows of type "1" get md5 and title and leave image null; rows of any
						// other type get image and leave title and md5 null. For example,
						// content_type "2" yields rows whose getTitle returns null.
						if (contentType.equals("1")) {
							rankBottom.setMd5(realItem.optString("md5", ""));
							rankBottom
									.setTitle(realItem.optString("title", ""));
							rankBottom.setArtist(realItem.optString("artist",
									""));
						} else {
							rankBottom.setImage(realItem.optString("image", ""));
						}
						rankBottomList.add(rankBottom);
					}
				}
			}
		}
		return rankBottomList;
	}

	public String getArtist() {
		return artist;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMd5() {
		return md5;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTendency(String tendency) {
		this.tendency = tendency;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The chart reply names no album: the row's subtitle stands for it. */
	public String getAlbum() {
		return subtitle;
	}

	public String getTrackId() {
		return id;
	}
}
