package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's DeleteQueryImpl: DELETE from one table where the criteria hold.
 */
public class DeleteQueryImpl implements DeleteQuery {

	final String table;
	Criteria criteria;

	public DeleteQueryImpl(String tableName) {
		this.table = tableName;
	}

	@Override
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}
}
