/*
 * Contract for running a select query and getting the result either as a DataObject or as a
 * DataSet.
 */
package com.zoho.creator.ipaas.processor.connection.bean;

import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;

public interface ConnectionDataAccessBean {

	public DataObject getDataObject(SelectQuery selectQuery) throws DataAccessException;
	public DataSet getDataSet(SelectQuery selectQuery) throws Exception;
}
