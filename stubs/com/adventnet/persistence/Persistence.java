package com.adventnet.persistence;

import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;

/**
 * Stand-in for the persistence layer's Persistence: reads and writes rows.
 */
public interface Persistence {

	DataObject constructDataObject() throws DataAccessException;

	DataObject get(SelectQuery query) throws DataAccessException;

	/**
	 * Writes the added, changed and deleted rows of the data object.
	 */
	void add(DataObject dataObject) throws DataAccessException;

	/**
	 * Writes the added, changed and deleted rows of the data object.
	 */
	void update(DataObject dataObject) throws DataAccessException;

	/**
	 * Returns the number of rows changed.
	 */
	int update(UpdateQuery query) throws DataAccessException;

	void delete(DeleteQuery query) throws DataAccessException;

	/**
	 * Deletes the row with the same primary key.
	 */
	void delete(Row row) throws DataAccessException;
}
