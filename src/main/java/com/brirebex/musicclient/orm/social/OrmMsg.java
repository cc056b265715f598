package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A private message. mid is the server's message id and the primary key; a message still being
 * sent carries "-1" and one whose sending failed "-2". obj_uid is the other party of the
 * conversation, whichever side sent the message.
 */
@DatabaseTable(tableName = OrmMsg.TABLENAME)
public class OrmMsg implements Comparable<OrmMsg> {
	public static final String TABLENAME = "msg";

	public static final String MID = "mid";
	public static final String OBJ_UID = "obj_uid";
	public static final String USER_NAME = "user_name";
	public static final String USER_ICON = "user_icon";
	public static final String CONTENT = "content";
	public static final String POST_TIME = "post_time";
	public static final String READ = "read";
	public static final String SEND_BY_ME = "send_by_me";
	public static final String DEL = "del";

	@DatabaseField(columnName = MID, id = true)
	private String msgID;

	@DatabaseField(columnName = OBJ_UID)
	private String objUserID;

	@DatabaseField(columnName = USER_NAME)
	private String userName;

	@DatabaseField(columnName = USER_ICON)
	private String userIcon;

	@DatabaseField(columnName = CONTENT)
	private String content;

	/**
	 * Epoch milliseconds.
	 */
	@DatabaseField(columnName = POST_TIME)
	private long postTime;

	@DatabaseField(columnName = READ)
	private boolean read;

	@DatabaseField(columnName = SEND_BY_ME)
	private boolean sendByMe;

	@DatabaseField(columnName = DEL)
	private int del;

	/**
	 * Newest first, like the conversation list: the message with the later post time sorts
	 * before the other.
	 */
	@Override
	public int compareTo(OrmMsg another) {
		return Long.compare(another.getPostTime(), getPostTime());
	}

	public String getContent() {
		return content;
	}

	public int getDel() {
		return del;
	}

	public String getMsgID() {
		return msgID;
	}

	public String getObjUserID() {
		return objUserID;
	}

	public long getPostTime() {
		return postTime;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isSendByMe() {
		return sendByMe;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public void setObjUserID(String objUserID) {
		this.objUserID = objUserID;
	}

	public void setPostTime(long postTime) {
		this.postTime = postTime;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setSendByMe(boolean sendByMe) {
		this.sendByMe = sendByMe;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
