package com.adventnet.persistence;

import com.adventnet.ds.query.SelectQuery;

/**
 * Stand-in for the persistence layer's DataAccess: static reads through the one H2Persistence.
 */
public class DataAccess {

	public static DataObject get(SelectQuery query) throws DataAccessException {
		return H2Persistence.getInstance().get(query);
	}

	/**
	 * Returns an empty data object to add rows to.
	 */
	public static DataObject constructDataObject() throws DataAccessException {
		return new DataObject();
	}
}
