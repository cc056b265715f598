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
