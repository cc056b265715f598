/*
 * Same OrmClaim columns, kept in a separate claim_day table.
 */
package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "claim_day")
public class OrmClaimDay extends OrmClaim {
	public static final String TABLENAME = "claim_day";
}
