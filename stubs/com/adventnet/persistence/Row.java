package com.adventnet.persistence;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the persistence layer's Row: the column values of one row of a table. A new Row of a
 * table with a generated id takes its id when it is created, so other rows can copy it before the
 * row is written.
 */
public class Row {

	final String table;
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	final Set<String> changed = new LinkedHashSet<String>();

	public Row(String tableName) {
		this(tableName, null);
		H2Persistence.getInstance().assignId(this);
	}

	Row(String tableName, Map<String, Object> read) {
		this.table = tableName;
		if (read != null) {
			values.putAll(read);
		}
	}

	public void set(String column, Object value) {
		values.put(column, value);
		changed.add(column);
	}

	public Object get(String column) {
		return values.get(column);
	}

	public String getString(String column) {
		Object value = values.get(column);
		return value == null ? null : value.toString();
	}

	public Long getLong(String column) {
		Object value = values.get(column);
		return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
	}

	/**
	 * Returns 0 for a null value.
	 */
	public int getInt(String column) {
		Object value = values.get(column);
		return value == null ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
	}

	/**
	 * Returns false for a null value.
	 */
	public boolean getBoolean(String column) {
		Object value = values.get(column);
		return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
	}

	@Override
	public String toString() {
		return table + values;
	}
}
