package com.brirebex.musicclient.orm.playlist;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user's song list. _id is generated on create. Its songs (OrmSongMenuSongs) point to it by
 * key, which is made once from the creation time ("singername" + duration) and never changes.
 * time is the creation time in milliseconds as a string, server_id the list id on the server
 * (0 while not uploaded), uid the owner, is_delete 1 for a list deleted here whose deletion has
 * not reached the server yet.
 */
@DatabaseTable(tableName = OrmSongMenu.TABLENAME)
public class OrmSongMenu {
	public static final String TABLENAME = "songmenu";

	public static final String ID = "_id";
	public static final String KEY = "key";
	public static final String NAME = "name";
	public static final String NUM = "num";
	public static final String DURATION = "duration";
	public static final String TIME = "time";
	public static final String SERVER_ID = "server_id";
	public static final String UID = "uid";
	public static final String IS_DELETE = "is_delete";

	@DatabaseField(columnName = ID, generatedId = true)
	private int _id;

	@DatabaseField(columnName = KEY)
	private String key;

	@DatabaseField(columnName = NAME)
	private String name;

	/**
	 * Number of songs in the list.
	 */
	@DatabaseField(columnName = NUM)
	private int num;

	@DatabaseField(columnName = DURATION)
	private long duration;

	@DatabaseField(columnName = TIME)
	private String time;

	@DatabaseField(columnName = SERVER_ID)
	private int serverId;

	@DatabaseField(columnName = UID)
	private String uid;

	@DatabaseField(columnName = IS_DELETE)
	private int isDelete;

	public int get_id() {
		return _id;
	}

	public long getDuration() {
		return duration;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public int getServerId() {
		return serverId;
	}

	public String getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
