package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A help text from the server; id is the server's id and the primary key, content is the decoded
 * HTML text.
 */
@DatabaseTable(tableName = OrmTextHelp.TABLENAME)
public class OrmTextHelp {
	public static final String TABLENAME = "texthelp";

	public static final String ID = "id";
	public static final String CONTENT = "content";
	public static final String TIME = "time";

	@DatabaseField(columnName = ID, id = true)
	private String id;

	@DatabaseField(columnName = CONTENT)
	private String content;

	@DatabaseField(columnName = TIME)
	private String time;

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
