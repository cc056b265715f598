/*
 * Maps one comment to a row of the ORMLite table named by TABLENAME, each annotated field taking
 * its column name from one of the string constants so that queries elsewhere can name the same
 * columns through them. The class holds no logic: ORMLite fills it by reflection through the
 * implicit no-argument constructor, and callers read and write it through plain accessors.
 */
package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A comment on a topic or song, keyed by the server's cid. puid and pnickname name the user the
 * comment replies to, if any.
 */
@DatabaseTable(tableName = OrmComment.TABLENAME)
public class OrmComment {
	public static final String TABLENAME = "comment";

	public static final String CID = "cid";
	public static final String TYPE = "type";
	public static final String ORDINARY = "ordinary";
	public static final String UID = "uid";
	public static final String NICKNAME = "nickname";
	public static final String ICON_URL = "icon_url";
	public static final String CONTENT = "content";
	public static final String SCORE = "score";
	public static final String POST_TIME = "post_time";
	public static final String TOPIC_ID = "topic_id";
	public static final String PUID = "puid";
	public static final String PNICKNAME = "pnickname";

	/**
	 * With id = true the cid is the row key that ORMLite's queryForId, update and deleteById look
	 * up; it is never generated, so it has to be set before the row is created, and creating a
	 * second row with a cid already stored is rejected by the table's primary key.
	 */
	@DatabaseField(columnName = CID, id = true)
	private String commentID;

	@DatabaseField(columnName = TYPE)
	private String type;

	@DatabaseField(columnName = ORDINARY)
	private boolean ordinary;

	@DatabaseField(columnName = UID)
	private String userID;

	@DatabaseField(columnName = NICKNAME)
	private String userName;

	@DatabaseField(columnName = ICON_URL)
	private String iconUrl;

	@DatabaseField(columnName = CONTENT)
	private String content;

	/**
	 * Primitive fields such as score, ordinary and postTime read 0 or false when never set, never
	 * null, so a stored 0 cannot be told apart from a value that was not filled in.
	 */
	@DatabaseField(columnName = SCORE)
	private int score;

	/**
	 * Epoch milliseconds.
	 */
	@DatabaseField(columnName = POST_TIME)
	private long postTime;

	/**
	 * topicID is a plain string column, not a declared foreign key, so finding a topic's comments
	 * means querying on TOPIC_ID.
	 */
	@DatabaseField(columnName = TOPIC_ID)
	private String topicID;

	@DatabaseField(columnName = PUID)
	private String puid;

	@DatabaseField(columnName = PNICKNAME)
	private String pnickname;

	public String getCommentID() {
		return commentID;
	}

	public String getContent() {
		return content;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPnickname() {
		return pnickname;
	}

	public long getPostTime() {
		return postTime;
	}

	public String getPuid() {
		return puid;
	}

	public int getScore() {
		return score;
	}

	public String getTopicID() {
		return topicID;
	}

	public String getType() {
		return type;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isOrdinary() {
		return ordinary;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setOrdinary(boolean ordinary) {
		this.ordinary = ordinary;
	}

	public void setPnickname(String pnickname) {
		this.pnickname = pnickname;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTopicID(String topicID) {
		this.topicID = topicID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
