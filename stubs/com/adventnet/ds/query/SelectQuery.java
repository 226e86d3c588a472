package com.adventnet.ds.query;

/**
 * Stand-in for the query layer's SelectQuery.
 */
public interface SelectQuery {

	void addSelectColumn(Column column);

	void addJoin(Join join);

	void addSortColumn(SortColumn sortColumn);

	void setCriteria(Criteria criteria);

	/**
	 * With true the query reads SELECT ... FOR UPDATE.
	 */
	void setLock(boolean lock);

	void setRange(Range range);
}
