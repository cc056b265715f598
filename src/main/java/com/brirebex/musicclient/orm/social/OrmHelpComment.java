/*
 * Maps one answer in a help thread to a row of the ORMLite table named by TABLENAME; the string
 * constants give each annotated field its column name and let queries refer to the same columns.
 * Apart from the annotations the class is a plain holder, filled through its setters or by ORMLite
 * through the implicit no-argument constructor.
 */
package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An answer to a help request (aid), keyed by the server's answer id. The user_* fields describe
 * the author, the puser_* fields the user answered to (pid/puid). Field names follow the keys of
 * the server's answer objects, and the column names the field names.
 */
@DatabaseTable(tableName = OrmHelpComment.TABLENAME)
public class OrmHelpComment {
	public static final String TABLENAME = "helpcomment";

	public static final String ID = "id";
	public static final String AID = "aid";
	public static final String PID = "pid";
	public static final String PUID = "puid";
	public static final String UID = "uid";
	public static final String LOVE = "love";
	public static final String TEXT = "text";
	public static final String TIME = "time";
	public static final String USER_UID = "user_uid";
	public static final String USER_NICKNAME = "user_nickname";
	public static final String USER_PHOTOURL = "user_photourl";
	public static final String PUSER_UID = "puser_uid";
	public static final String PUSER_NICKNAME = "puser_nickname";
	public static final String PUSER_PHOTOURL = "puser_photourl";

	/**
	 * As the id = true field the answer id is the primary key that queryForId, update and
	 * deleteById use; it is not generated, so it must be set before the row is created, and a
	 * second create with the same id is rejected by the key.
	 */
	@DatabaseField(columnName = ID, id = true)
	private String id;

	/**
	 * aid is stored without any declared link to another table, so listing the answers to one
	 * request is a query on the AID column.
	 */
	@DatabaseField(columnName = AID)
	private String aid;

	@DatabaseField(columnName = PID)
	private String pid;

	@DatabaseField(columnName = PUID)
	private String puid;

	@DatabaseField(columnName = UID)
	private String uid;

	/**
	 * love is kept as text, not a number, so any counting or comparison on it has to parse the
	 * string first.
	 */
	@DatabaseField(columnName = LOVE)
	private String love;

	@DatabaseField(columnName = TEXT)
	private String text;

	/**
	 * As sent by the server, not scaled.
	 */
	@DatabaseField(columnName = TIME)
	private long time;

	/**
	 * The author appears in both uid and user_uid, and the user answered to in both puid and
	 * puser_uid; the class stores each column as given and does nothing to keep the pairs equal.
	 */
	@DatabaseField(columnName = USER_UID)
	private String user_uid;

	@DatabaseField(columnName = USER_NICKNAME)
	private String user_nickname;

	@DatabaseField(columnName = USER_PHOTOURL)
	private String user_photourl;

	/**
	 * The puser_* columns, like the user_* ones, are copies held in this row; nothing here
	 * refreshes them when the profile they came from changes.
	 */
	@DatabaseField(columnName = PUSER_UID)
	private String puser_uid;

	@DatabaseField(columnName = PUSER_NICKNAME)
	private String puser_nickname;

	@DatabaseField(columnName = PUSER_PHOTOURL)
	private String puser_photourl;

	public String getAid() {
		return aid;
	}

	public String getId() {
		return id;
	}

	public String getLove() {
		return love;
	}

	public String getPid() {
		return pid;
	}

	public String getPuid() {
		return puid;
	}

	public String getPuser_nickname() {
		return puser_nickname;
	}

	public String getPuser_photourl() {
		return puser_photourl;
	}

	public String getPuser_uid() {
		return puser_uid;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}

	public String getUser_nickname() {
		return user_nickname;
	}

	public String getUser_photourl() {
		return user_photourl;
	}

	public String getUser_uid() {
		return user_uid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public void setPuser_nickname(String puser_nickname) {
		this.puser_nickname = puser_nickname;
	}

	public void setPuser_photourl(String puser_photourl) {
		this.puser_photourl = puser_photourl;
	}

	public void setPuser_uid(String puser_uid) {
		this.puser_uid = puser_uid;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
	}

	public void setUser_photourl(String user_photourl) {
		this.user_photourl = user_photourl;
	}

	public void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
}
