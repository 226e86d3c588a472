package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's DeleteQuery.
 */
public interface DeleteQuery {

	void setCriteria(Criteria criteria);
}
