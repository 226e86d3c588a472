package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's Table: a table name.
 */
public class Table {

	final String name;

	public Table(String tableName) {
		this.name = tableName;
	}

	public static Table getTable(String tableName) {
		return new Table(tableName);
	}
}
