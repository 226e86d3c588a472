package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the query layer's UpdateQueryImpl: UPDATE of one table's columns where the criteria
 * hold.
 */
public class UpdateQueryImpl implements UpdateQuery {

	final String table;
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	Criteria criteria;

	public UpdateQueryImpl(String tableName) {
		this.table = tableName;
	}

	@Override
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public void setUpdateColumn(String column, Object value) {
		values.put(column, value);
	}
}
