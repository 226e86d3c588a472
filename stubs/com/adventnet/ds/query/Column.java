package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's Column: a table (null for every table of the query) and a column
 * name, where "*" stands for all columns.
 */
public class Column {

	final String table;
	final String name;

	public Column(String tableName, String columnName) {
		this.table = tableName;
		this.name = columnName;
	}

	public static Column getColumn(String tableName, String columnName) {
		return new Column(tableName, columnName);
	}
}
