package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a claim ranking: a user and the number of songs they claimed (score). The rankings
 * are stored in their own tables by the subclasses OrmClaimAll and OrmClaimDay; id is generated on
 * create, so rows keep the order of the ranking.
 */
public class OrmClaim {
	public static final String ID = "id";
	public static final String SCORE = "score";
	public static final String IDESC = "idesc";
	public static final String NICKNAME = "nickname";
	public static final String PHOTOURL = "photourl";
	public static final String UID = "uid";

	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = SCORE)
	private int score;

	@DatabaseField(columnName = IDESC)
	private String idesc;

	@DatabaseField(columnName = NICKNAME)
	private String nickname;

	@DatabaseField(columnName = PHOTOURL)
	private String photoUrl;

	@DatabaseField(columnName = UID)
	private String uid;

	/**
	 * Reads a ranking reply, data.result[] with the score on each item and the user in its meta
	 * object (the same shape the humming ranking has), into rows of the given class. A missing
	 * "data" or "result" gives an empty list; items without "meta" are skipped, and missing fields
	 * fall back to 0 or "".
	 */
	public static <T extends OrmClaim> List<T> parseJsonClaimList(JSONObject json, Class<T> cls) {
		List<T> claims = new ArrayList<T>();
		JSONObject data = json == null ? null : json.optJSONObject("data");
		JSONArray result = data == null ? null : data.optJSONArray("result");
		if (result == null) {
			return claims;
		}
		for (int i = 0; i < result.length(); i++) {
			JSONObject item = result.optJSONObject(i);
			JSONObject meta = item == null ? null : item.optJSONObject("meta");
			if (meta == null) {
				continue;
			}
			try {
				T claim = cls.newInstance();
				claim.setScore(item.optInt("score", 0));
				claim.setIdesc(meta.optString("idesc", ""));
				claim.setNickname(meta.optString("nickname", ""));
				claim.setPhotoUrl(meta.optString("photourl", ""));
				claim.setUid(meta.optString("uid", ""));
				claims.add(claim);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return claims;
	}

	public String getIdesc() {
		return idesc;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getScore() {
		return score;
	}

	public String getUid() {
		return uid;
	}

	public void setIdesc(String idesc) {
		this.idesc = idesc;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
