package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's SortColumn: one ORDER BY column.
 */
public class SortColumn {

	final Column column;
	final boolean ascending;

	public SortColumn(String tableName, String columnName, boolean ascending) {
		this.column = new Column(tableName, columnName);
		this.ascending = ascending;
	}
}
