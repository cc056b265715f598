package com.brirebex.musicclient.orm.playlist;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A song in a user's song list; key is the key of its OrmSongMenu. _id is generated on create,
 * time is when the song was added, in milliseconds. server_id carries the sync state of the song
 * (0 not uploaded yet; the sync code writes -2 once the server has it), is_delete 1 for a song
 * removed here whose removal has not reached the server yet.
 */
@DatabaseTable(tableName = OrmSongMenuSongs.TABLENAME)
public class OrmSongMenuSongs {
	public static final String TABLENAME = "songmenusongs";

	public static final String ID = "_id";
	public static final String KEY = "key";
	public static final String MD5 = "md5";
	public static final String TITLE = "title";
	public static final String SINGER = "singer";
	public static final String ALBUM = "album";
	public static final String MUSIC_PATH = "music_path";
	public static final String TIME = "time";
	public static final String SERVER_ID = "server_id";
	public static final String IS_DELETE = "is_delete";

	@DatabaseField(columnName = ID, generatedId = true)
	private int _id;

	@DatabaseField(columnName = KEY)
	private String key;

	@DatabaseField(columnName = MD5)
	private String md5;

	@DatabaseField(columnName = TITLE)
	private String title;

	@DatabaseField(columnName = SINGER)
	private String singer;

	@DatabaseField(columnName = ALBUM)
	private String album;

	@DatabaseField(columnName = MUSIC_PATH)
	private String music_path;

	@DatabaseField(columnName = TIME)
	private long time;

	@DatabaseField(columnName = SERVER_ID)
	private int serverId;

	@DatabaseField(columnName = IS_DELETE)
	private int isDelete;

	public int get_id() {
		return _id;
	}

	public String getAlbum() {
		return album;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public String getKey() {
		return key;
	}

	public String getMd5() {
		return md5;
	}

	public String getMusic_path() {
		return music_path;
	}

	public int getServerId() {
		return serverId;
	}

	public String getSinger() {
		return singer;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMusic_path(String music_path) {
		this.music_path = music_path;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
