/*
 * One ORMLite table row for a tagged file. It records the file name, title, two MD5 strings and a
 * send status. The column name constants give queries the same names that the field annotations
 * map to.
 */
package com.brirebex.musicclient.orm.action;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OrmTag.TABLENAME)
public class OrmTag{
    public static final String TABLENAME = "ormtag";

    public static final String ID = "id";
    public static final String SEND = "send";
    public static final String FILENAME = "filename";
    public static final String TITLE = "title";
    public static final String LOCALMD5 = "localMd5";
    public static final String MD5SUM = "md5sum";

    /**
     * Intended values for the send column. A fresh object holds 0, which is neither of them.
     */
    public static final int SEND_SUCCESS = 1;
    public static final int SEND_FAILED = 2;

    /**
     * The database generates this value on insert, so setId is not needed to create new rows.
     */
    @DatabaseField(generatedId = true, columnName = ID)
    private int id;

    @DatabaseField(columnName = SEND)
    private int send;

    @DatabaseField(columnName = FILENAME)
    private String fileName;

    @DatabaseField(columnName = TITLE)
    private String title;

    /**
     * Mapped to column localMd5, which differs in case from the md5sum column below. Queries
     * should use the constants.
     */
    @DatabaseField(columnName = LOCALMD5)
    private String localMd5;

    @DatabaseField(columnName = MD5SUM)
    private String md5Sum;

	public String getFileName() {
		return fileName;
	}

	public int getId() {
		return id;
	}

	public String getLocalMd5() {
		return this.localMd5;
	}

	public String getMd5Sum() {
		return md5Sum;
	}

	public int getSend() {
		return send;
	}

	public String getTitle() {
		return title;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocalMd5(String localMd5) {
		this.localMd5 = localMd5;
	}

	public void setMd5Sum(String md5Sum) {
		this.md5Sum = md5Sum;
	}

	public void setSend(int send) {
		this.send = send;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
