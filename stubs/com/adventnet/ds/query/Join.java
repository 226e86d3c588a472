package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's Join: joins a table on equal columns. Join type 1 is LEFT, 2 is
 * INNER.
 */
public class Join {

	final String base;
	final String joined;
	final String[] baseColumns;
	final String[] joinedColumns;
	final int type;

	public Join(Table base, Table joined, String[] baseColumns, String[] joinedColumns, int joinType) {
		this(base.name, joined.name, baseColumns, joinedColumns, joinType);
	}

	public Join(String base, String joined, String[] baseColumns, String[] joinedColumns, int joinType) {
		this.base = base;
		this.joined = joined;
		this.baseColumns = baseColumns;
		this.joinedColumns = joinedColumns;
		this.type = joinType;
	}
}
