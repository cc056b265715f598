package com.brirebex.musicclient.orm.history;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One recognition history row in the "history" table. It has the columns of OrmUnidentify (_id,
 * data, date, duration, mark, success, type) plus the ones below; server_id, is_delete and uid
 * came with database version 4 and is_new_claim with version 5 (see HistoryHelper.onUpgrade).
 * Types 0, 1 and 4 are manual entries, 2 and 3 auto entries.
 */
@DatabaseTable(tableName = OrmHistory.TABLENAME)
public class OrmHistory extends OrmUnidentify {
	public static final String TABLENAME = "history";

	public static final String MD5 = "md5";
	public static final String DESC = "desc";
	public static final String SERVER_ID = "server_id";
	public static final String IS_DELETE = "is_delete";
	public static final String UID = "uid";
	public static final String IS_NEW_CLAIM = "is_new_claim";

	@DatabaseField(columnName = MD5)
	private String md5;

	@DatabaseField(columnName = DESC)
	private String desc;

	/**
	 * 0 while the row has no server ID yet.
	 */
	@DatabaseField(columnName = SERVER_ID)
	private int serverId;

	/**
	 * 1 marks a row deleted locally whose deletion still has to reach the server.
	 */
	@DatabaseField(columnName = IS_DELETE)
	private int isDelete;

	@DatabaseField(columnName = UID)
	private String uid;

	/**
	 * 1 while the entry carries the new-claim flag.
	 */
	@DatabaseField(columnName = IS_NEW_CLAIM)
	private int isNewClaim;

	public String getDesc() {
		return desc;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public String getMd5() {
		return md5;
	}

	public int getServerId() {
		return serverId;
	}

	public String getUid() {
		return uid;
	}

	public int isNewClaim() {
		return isNewClaim;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setNewClaim(int isNewClaim) {
		this.isNewClaim = isNewClaim;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
