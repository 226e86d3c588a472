package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's QueryConstructionException: a query that cannot be made into SQL.
 */
public class QueryConstructionException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueryConstructionException(String message) {
		super(message);
	}
}
