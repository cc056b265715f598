/*
 * OrmLite entity for the ormagr table, holding a number and a name per row and keyed by an integer
 * id that the database generates.
 */
package com.brirebex.musicclient.orm.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ormagr")
public class OrmAgr {

	public static final String AGR_NUM = "agr_num";
	public static final String AGR_NAME = "agr_name";
	public static final String ID = "id";
	
	/**
	 * Private copy of the table name given in the annotation.
	 */
	private static final String TABLENAME = "ormagr";
	
	@DatabaseField(columnName = AGR_NUM)
	private int agr_num;
	@DatabaseField(columnName = AGR_NAME)
	private String agr_name;
	/**
	 * generatedId means the database assigns the id on insert, so a new object holds 0 until it is
	 * saved.
	 */
	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	public String getAgr_name() {
		return agr_name;
	}

	public int getAgr_num() {
		return agr_num;
	}

	public int getId() {
		return id;
	}

	public void setAgr_name(String agr_name) {
		this.agr_name = agr_name;
	}

	public void setAgr_num(int agr_num) {
		this.agr_num = agr_num;
	}

	public void setId(int id) {
		this.id = id;
	}
}
