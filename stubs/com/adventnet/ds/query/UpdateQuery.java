package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's UpdateQuery.
 */
public interface UpdateQuery {

	void setCriteria(Criteria criteria);

	void setUpdateColumn(String column, Object value);
}
