package com.brirebex.musicclient.orm.texthistory;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A keyword of the text search history. _id is the time of the search in milliseconds, given by
 * the caller, so the newest keyword has the largest id; desc holds the keyword.
 */
@DatabaseTable(tableName = "text_history")
public class OrmTextHistory {

	@DatabaseField(columnName = "_id", id = true)
	private long _id;

	@DatabaseField(columnName = "desc")
	private String desc;

	public void setId(long id) {
		_id = id;
	}

	public String getContent() {
		return desc;
	}

	public void setContent(String content) {
		desc = content;
	}
}
