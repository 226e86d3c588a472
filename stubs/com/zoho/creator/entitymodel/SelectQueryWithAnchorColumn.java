package com.zoho.creator.entitymodel;

import com.adventnet.ds.query.SelectQuery;

/**
 * Stand-in for the entity model's SelectQueryWithAnchorColumn: a query and the table and column of
 * its result that say which group each row belongs to.
 */
public class SelectQueryWithAnchorColumn {

	final SelectQuery query;
	final String anchorTable;
	final String anchorColumn;

	public SelectQueryWithAnchorColumn(SelectQuery query, String anchorTable, String anchorColumn) {
		this.query = query;
		this.anchorTable = anchorTable;
		this.anchorColumn = anchorColumn;
	}
}
