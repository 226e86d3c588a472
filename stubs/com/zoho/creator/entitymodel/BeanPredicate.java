package com.zoho.creator.entitymodel;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QuerySql;
import com.adventnet.persistence.Row;

/**
 * Stand-in for the entity model's BeanPredicate: a test of one column of a table's entities.
 * Comparator 0 is equal.
 */
public class BeanPredicate {

	final String table;
	private final String column;
	private final Object value;
	private final int comparator;

	public BeanPredicate(String tableName, String columnName, Object value, int comparator) {
		this.table = tableName;
		this.column = columnName;
		this.value = value;
		this.comparator = comparator;
	}

	boolean test(EntityBean entity) {
		return holds(entity.row, column, value, comparator);
	}

	static boolean holds(Row row, String column, Object value, int comparator) {
		return QuerySql.matches(new Criteria(new Column(null, column), value, comparator), row);
	}
}
