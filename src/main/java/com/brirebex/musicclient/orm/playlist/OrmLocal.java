package com.brirebex.musicclient.orm.playlist;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A song of the local music library, table "localdir". id is generated on create; _id and
 * albumid are the song's and its album's ids in the device's media store, used to find the album
 * art (0 for a song that came from a download). first and singerfirst hold the initials of title
 * and singer, and the library is sorted by first.
 */
@DatabaseTable(tableName = OrmLocal.TABLENAME)
public class OrmLocal {
	public static final String TABLENAME = "localdir";

	public static final String ID = "id";
	public static final String MEDIA_ID = "_id";
	public static final String MD5 = "md5";
	public static final String TITLE = "title";
	public static final String SINGER = "singer";
	public static final String ALBUM = "album";
	public static final String SINGERFIRST = "singerfirst";
	public static final String FIRST = "first";
	public static final String MUSIC_PATH = "music_path";
	public static final String ALBUMID = "albumid";

	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = MEDIA_ID)
	private long _id;

	@DatabaseField(columnName = MD5)
	private String md5;

	@DatabaseField(columnName = TITLE)
	private String title;

	@DatabaseField(columnName = SINGER)
	private String singer;

	@DatabaseField(columnName = ALBUM)
	private String album;

	@DatabaseField(columnName = SINGERFIRST)
	private String singerfirst;

	@DatabaseField(columnName = FIRST)
	private String first;

	@DatabaseField(columnName = MUSIC_PATH)
	private String music_path;

	@DatabaseField(columnName = ALBUMID)
	private long albumid;

	public long get_id() {
		return _id;
	}

	public String getAlbum() {
		return album;
	}

	public long getAlbumid() {
		return albumid;
	}

	public String getFirst() {
		return first;
	}

	public int getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public String getMusic_path() {
		return music_path;
	}

	public String getSinger() {
		return singer;
	}

	public String getSingerfirst() {
		return singerfirst;
	}

	public String getTitle() {
		return title;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbumid(long albumid) {
		this.albumid = albumid;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMusic_path(String music_path) {
		this.music_path = music_path;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public void setSingerfirst(String singerfirst) {
		this.singerfirst = singerfirst;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
