package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the query layer's SelectQueryImpl: holds the parts that QuerySql turns into SQL.
 */
public class SelectQueryImpl implements SelectQuery {

	final String base;
	final List<Column> columns = new ArrayList<Column>();
	final List<Join> joins = new ArrayList<Join>();
	final List<SortColumn> sorts = new ArrayList<SortColumn>();
	Criteria criteria;
	Range range;
	boolean lock;

	public SelectQueryImpl(Table base) {
		this.base = base.name;
	}

	@Override
	public void addSelectColumn(Column column) {
		columns.add(column);
	}

	@Override
	public void addJoin(Join join) {
		joins.add(join);
	}

	@Override
	public void addSortColumn(SortColumn sortColumn) {
		sorts.add(sortColumn);
	}

	@Override
	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	@Override
	public void setLock(boolean lock) {
		this.lock = lock;
	}

	@Override
	public void setRange(Range range) {
		this.range = range;
	}
}
