package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in glue of the query layer, used only by the other stand-ins: turns the queries into SQL
 * with ? parameters for the embedded H2 database, and evaluates a Criteria on a Row in memory.
 * Identifiers are quoted in upper case, since H2 keeps unquoted names in upper case.
 */
public final class QuerySql {

	private QuerySql() {
	}

	/**
	 * The identifier quoted in upper case.
	 */
	public static String name(String identifier) {
		return '"' + identifier.toUpperCase() + '"';
	}

	static String name(String table, String column) {
		return (table == null ? "" : name(table) + ".") + name(column);
	}

	/**
	 * Builds the SELECT. Each result column is added to selected as {table, column}, in order; "*"
	 * is expanded from the connection's metadata, over every table of the query when the table is
	 * null.
	 */
	public static String select(SelectQuery selectQuery, Connection connection, List<String[]> selected, List<Object> params)
			throws SQLException, QueryConstructionException {
		SelectQueryImpl query = (SelectQueryImpl) selectQuery;
		List<String> tables = new ArrayList<String>();
		tables.add(query.base);
		StringBuilder from = new StringBuilder(name(query.base));
		for (Join join : query.joins) {
			String added = tables.contains(join.joined) ? join.base : join.joined;
			tables.add(added);
			from.append(join.type == 2 ? " INNER JOIN " : " LEFT JOIN ").append(name(added)).append(" ON ");
			for (int i = 0; i < join.baseColumns.length; i++) {
				from.append(i > 0 ? " AND " : "").append(name(join.base, join.baseColumns[i])).append(" = ")
						.append(name(join.joined, join.joinedColumns[i]));
			}
		}
		for (Column column : query.columns) {
			for (String table : column.table == null ? tables : Collections.singletonList(column.table)) {
				if (!"*".equals(column.name)) {
					addColumn(selected, table, column.name);
					continue;
				}
				try (ResultSet rs = connection.getMetaData().getColumns(null, null, table.toUpperCase(), null)) {
					while (rs.next()) {
						if (table.equalsIgnoreCase(rs.getString("TABLE_NAME"))) {
							addColumn(selected, table, rs.getString("COLUMN_NAME"));
						}
					}
				}
			}
		}
		if (selected.isEmpty()) {
			throw new QueryConstructionException("No column to select from " + tables);
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < selected.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(name(selected.get(i)[0], selected.get(i)[1]));
		}
		sql.append(" FROM ").append(from).append(where(query.criteria, params));
		for (int i = 0; i < query.sorts.size(); i++) {
			SortColumn sort = query.sorts.get(i);
			sql.append(i > 0 ? ", " : " ORDER BY ").append(name(sort.column.table, sort.column.name)).append(sort.ascending ? " ASC" : " DESC");
		}
		if (query.range != null) {
			sql.append(" LIMIT ? OFFSET ?");
			params.add(query.range.count);
			params.add(query.range.start);
		}
		return query.lock ? sql.append(" FOR UPDATE").toString() : sql.toString();
	}

	private static void addColumn(List<String[]> selected, String table, String column) {
		for (String[] present : selected) {
			if (present[0].equalsIgnoreCase(table) && present[1].equalsIgnoreCase(column)) {
				return;
			}
		}
		selected.add(new String[] { table, column });
	}

	public static String update(UpdateQuery updateQuery, List<Object> params) {
		UpdateQueryImpl query = (UpdateQueryImpl) updateQuery;
		StringBuilder sql = new StringBuilder("UPDATE ").append(name(query.table)).append(" SET ");
		for (Map.Entry<String, Object> value : query.values.entrySet()) {
			sql.append(params.isEmpty() ? "" : ", ").append(name(value.getKey())).append(" = ?");
			params.add(value.getValue());
		}
		return sql.append(where(query.criteria, params)).toString();
	}

	public static String delete(DeleteQuery deleteQuery, List<Object> params) {
		DeleteQueryImpl query = (DeleteQueryImpl) deleteQuery;
		return "DELETE FROM " + name(query.table) + where(query.criteria, params);
	}

	private static String where(Criteria criteria, List<Object> params) {
		if (criteria == null) {
			return "";
		}
		StringBuilder sql = new StringBuilder(" WHERE ");
		for (int i = 0; i < criteria.terms.size(); i++) {
			Object[] term = criteria.terms.get(i);
			Column column = (Column) term[0];
			int comparator = (Integer) term[2];
			sql.append(i > 0 ? " AND " : "").append(name(column.table, column.name));
			if (comparator == 8) {
				Object[] values = values(term[1]);
				sql.append(" IN (");
				for (int v = 0; v < values.length; v++) {
					sql.append(v > 0 ? ", ?" : "?");
					params.add(values[v]);
				}
				sql.append(values.length == 0 ? "NULL)" : ")");
			} else if (term[1] == null) {
				sql.append(comparator == 1 ? " IS NOT NULL" : " IS NULL");
			} else {
				sql.append(comparator == 1 ? " <> ?" : " = ?");
				params.add(term[1]);
			}
		}
		return sql.toString();
	}

	private static Object[] values(Object value) {
		if (value instanceof Object[]) {
			return (Object[]) value;
		}
		return value instanceof Collection ? ((Collection<?>) value).toArray() : new Object[] { value };
	}

	public static PreparedStatement prepare(Connection connection, String sql, List<Object> params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			statement.setObject(i + 1, params.get(i));
		}
		return statement;
	}

	/**
	 * True when every term of the criteria holds for the row's values. Numbers compare by value,
	 * so an Integer matches a Long.
	 */
	public static boolean matches(Criteria criteria, Row row) {
		for (Object[] term : criteria.terms) {
			Object value = row.get(((Column) term[0]).name);
			boolean found = false;
			for (Object wanted : (Integer) term[2] == 8 ? values(term[1]) : new Object[] { term[1] }) {
				found |= same(value, wanted);
			}
			if (found == ((Integer) term[2] == 1)) {
				return false;
			}
		}
		return true;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).longValue() == ((Number) b).longValue();
		}
		return a == null ? b == null : a.equals(b);
	}
}
