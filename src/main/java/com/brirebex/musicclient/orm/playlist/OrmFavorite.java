package com.brirebex.musicclient.orm.playlist;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite song. type: 0 in step with the server, 1 added here and not yet synced, 2 removed
 * here and not yet synced; the favourite list shows types 0 and 1. id is generated on create.
 */
@DatabaseTable(tableName = OrmFavorite.TABLENAME)
public class OrmFavorite {
	public static final String TABLENAME = "favorite";

	public static final String ID = "id";
	public static final String MD5 = "md5";
	public static final String TITLE = "title";
	public static final String ARTIST = "artist";
	public static final String ALBUM = "album";
	public static final String TYPE = "type";

	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = MD5)
	private String md5;

	@DatabaseField(columnName = TITLE)
	private String title;

	@DatabaseField(columnName = ARTIST)
	private String artist;

	@DatabaseField(columnName = ALBUM)
	private String ablum;

	@DatabaseField(columnName = TYPE)
	private int type;

	public String getAblum() {
		return ablum;
	}

	public String getArtist() {
		return artist;
	}

	public int getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setAblum(String ablum) {
		this.ablum = ablum;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
