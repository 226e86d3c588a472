package com.zoho.creator.entitymodel;

import com.adventnet.ds.query.Join;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the entity model's shared entity base: one row of the table UDM_<class name>, and
 * the data set it was filled into, where its related entities are found.
 */
public abstract class EntityBean {

	Row row;

	EntityDataSet dataSet;

	/**
	 * Takes the row's column values.
	 */
	public void update(Row row) throws DataAccessException {
		this.row = row;
	}

	/**
	 * Returns the entities of the child table, in the same data set, whose link columns equal this
	 * entity's columns of the same names.
	 */
	public <T> Iterator<T> getChildEntities(String childTable, String[] linkColumns) {
		return children(childTable, linkColumns, null);
	}

	public <T> Iterator<T> getChildEntities(String childTable, String linkColumn, BeanPredicate filter) {
		return children(childTable, new String[] { linkColumn }, filter);
	}

	@SuppressWarnings("unchecked")
	private <T> Iterator<T> children(String childTable, String[] linkColumns, BeanPredicate filter) {
		List<T> children = new ArrayList<T>();
		for (EntityBean child : dataSet == null ? new ArrayList<EntityBean>() : dataSet.list(childTable)) {
			boolean linked = filter == null || filter.test(child);
			for (String column : linkColumns) {
				linked &= row.get(column) != null && BeanPredicate.holds(child.row, column, row.get(column), 0);
			}
			if (linked) {
				children.add((T) child);
			}
		}
		return children.iterator();
	}

	/**
	 * Returns the parent entity of the given table whose same-named column equals this entity's,
	 * or null.
	 */
	protected <T> T getBean(String parentTable, String column) {
		Iterator<T> parents = getChildEntities(parentTable, new String[] { column });
		return parents.hasNext() ? parents.next() : null;
	}

	protected Long getLong(String column) {
		return row.getLong(column);
	}

	protected String getString(String column) {
		return row.getString(column);
	}

	protected Integer getInteger(String column) {
		Object value = row.get(column);
		return value == null ? null : ((Number) value).intValue();
	}

	protected Boolean getBoolean(String column) {
		return (Boolean) row.get(column);
	}

	/**
	 * A join from the table already in the query to the other, on one column of the same name in
	 * both.
	 */
	protected static Join join(String fromTable, String toTable, String column, int joinType) {
		return new Join(fromTable, toTable, new String[] { column }, new String[] { column }, joinType);
	}
}
