package com.brirebex.musicclient.orm.history;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recording that could not be identified yet; data holds its raw audio bytes so that it can be
 * sent again later. _id is supplied by the caller (the capture time in milliseconds), not
 * generated. OrmHistory keeps the same columns in its own table and adds its own.
 */
@DatabaseTable(tableName = OrmUnidentify.TABLENAME)
public class OrmUnidentify {
	public static final String TABLENAME = "unidentify";

	public static final String ID = "_id";
	public static final String DATA = "data";
	public static final String DATE = "date";
	public static final String DURATION = "duration";
	public static final String MARK = "mark";
	public static final String SUCCESS = "success";
	public static final String TYPE = "type";

	@DatabaseField(columnName = ID, id = true)
	private long _id;

	/**
	 * ORMLite stores byte[] only with an explicit BYTE_ARRAY type.
	 */
	@DatabaseField(columnName = DATA, dataType = DataType.BYTE_ARRAY)
	private byte[] data;

	/**
	 * Day key as a yyyyMMdd number, e.g. 20140513.
	 */
	@DatabaseField(columnName = DATE)
	private int date;

	@DatabaseField(columnName = DURATION)
	private int duration;

	@DatabaseField(columnName = MARK)
	private int mark;

	@DatabaseField(columnName = SUCCESS)
	private int success;

	@DatabaseField(columnName = TYPE)
	private int type;

	public long get_id() {
		return _id;
	}

	public byte[] getData() {
		return data;
	}

	public int getDate() {
		return date;
	}

	public int getDuration() {
		return duration;
	}

	public int getMark() {
		return mark;
	}

	public int getSuccess() {
		return success;
	}

	public int getType() {
		return type;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public void setType(int type) {
		this.type = type;
	}
}
