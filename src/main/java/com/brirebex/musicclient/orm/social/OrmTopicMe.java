/*
 * Keeps the OrmTopic columns in a separate topicMe table.
 */
package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "topicMe")
public class OrmTopicMe extends OrmTopic {
	public static final String TABLE_NAME = "topicMe";
}
