package com.adventnet.persistence;

import com.adventnet.ds.query.SelectQuery;

/**
 * Stand-in for the persistence layer's ReadOnlyPersistence: reads rows only.
 */
public interface ReadOnlyPersistence {

	DataObject get(SelectQuery query) throws DataAccessException;
}
