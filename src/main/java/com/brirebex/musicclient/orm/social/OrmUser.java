package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user in the follow, fan and search lists, keyed by the uid the server gives.
 * relationship: 0 none, 1 both follow each other, 2 I follow them, 3 they follow me; following
 * turns 0 into 2 and 3 into 1, unfollowing the other way round.
 */
@DatabaseTable(tableName = OrmUser.TABLENAME)
public class OrmUser {
	public static final String TABLENAME = "user";

	public static final String UID = "uid";
	public static final String NICKNAME = "nickname";
	public static final String ICON_URL = "icon_url";
	public static final String SEX = "sex";
	public static final String SCORE = "score";
	public static final String TAG = "tag";
	public static final String RELATIONSHIP = "relationship";

	@DatabaseField(columnName = UID, id = true)
	private String userID;

	@DatabaseField(columnName = NICKNAME)
	private String userName;

	@DatabaseField(columnName = ICON_URL)
	private String iconUrl;

	@DatabaseField(columnName = SEX)
	private int gender;

	@DatabaseField(columnName = SCORE)
	private int score;

	@DatabaseField(columnName = TAG)
	private String tag;

	@DatabaseField(columnName = RELATIONSHIP)
	private int relationship;

	public int getGender() {
		return gender;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getRelationship() {
		return relationship;
	}

	public int getScore() {
		return score;
	}

	public String getTag() {
		return tag;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * True for the two states in which the current user follows this one (1 and 2).
	 */
	public boolean isFollowedByMe() {
		return relationship == 1 || relationship == 2;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
