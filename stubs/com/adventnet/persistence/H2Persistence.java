package com.adventnet.persistence;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.QuerySql;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the persistence layer's engine: the one Persistence and ReadOnlyPersistence, over
 * the embedded H2 database that RelationalAPI opens. The keys, generated ids and foreign keys of
 * each table are read from the database's metadata.
 */
public class H2Persistence implements Persistence, ReadOnlyPersistence {

	private static final H2Persistence INSTANCE = new H2Persistence();

	/** Upper-case table name to its keys. */
	private final Map<String, Keys> tables = new HashMap<String, Keys>();

	/**
	 * A table's primary key, generated id column with the default that generates it, and foreign
	 * keys by name.
	 */
	private static final class Keys {
		final List<String> primaryKey = new ArrayList<String>();
		String idColumn;
		String idDefault;
		final Map<String, ForeignKey> foreignKeys = new LinkedHashMap<String, ForeignKey>();
	}

	private static final class ForeignKey {
		String referencedTable;
		final List<String> columns = new ArrayList<String>();
		final List<String> referencedColumns = new ArrayList<String>();
	}

	private H2Persistence() {
	}

	/**
	 * Returns the one instance, for getPersistence, getPersistenceLite and getReadPersistence.
	 */
	public static H2Persistence getInstance() {
		return INSTANCE;
	}

	private static Connection connect() throws SQLException {
		return RelationalAPI.getInstance().getConnection();
	}

	private synchronized Keys keys(String table) throws SQLException {
		String name = table.toUpperCase();
		Keys keys = tables.get(name);
		if (keys != null) {
			return keys;
		}
		keys = new Keys();
		try (Connection con = connect()) {
			DatabaseMetaData md = con.getMetaData();
			try (ResultSet rs = md.getColumns(null, null, name, null)) {
				while (rs.next()) {
					String def = rs.getString("COLUMN_DEF");
					if (name.equals(rs.getString("TABLE_NAME")) && def != null && def.toUpperCase().contains("NEXT VALUE FOR")) {
						keys.idColumn = rs.getString("COLUMN_NAME");
						keys.idDefault = def;
					}
				}
			}
			try (ResultSet rs = md.getPrimaryKeys(null, null, name)) {
				while (rs.next()) {
					keys.primaryKey.add(rs.getString("COLUMN_NAME"));
				}
			}
			try (ResultSet rs = md.getImportedKeys(null, null, name)) {
				while (rs.next()) {
					ForeignKey fk = keys.foreignKeys.computeIfAbsent(rs.getString("FK_NAME"), n -> new ForeignKey());
					fk.referencedTable = rs.getString("PKTABLE_NAME");
					fk.columns.add(rs.getString("FKCOLUMN_NAME"));
					fk.referencedColumns.add(rs.getString("PKCOLUMN_NAME"));
				}
			}
		}
		tables.put(name, keys);
		return keys;
	}

	private List<String> primaryKey(String table) throws SQLException {
		return keys(table).primaryKey;
	}

	private Iterable<ForeignKey> foreignKeys(String table) throws SQLException {
		return keys(table).foreignKeys.values();
	}

	/**
	 * Gives a new row of a table with a generated id the next value of that id.
	 */
	void assignId(Row row) {
		try {
			Keys keys = keys(row.table);
			if (keys.idColumn != null) {
				try (Connection con = connect(); ResultSet rs = con.createStatement().executeQuery("SELECT " + keys.idDefault)) {
					rs.next();
					row.set(keys.idColumn, rs.getLong(1));
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("No id for a new row of " + row.table, e);
		}
	}

	/**
	 * Returns {columns of table, matching columns of related} that link the two tables: a foreign
	 * key of either to the other, or of both to the same parent. Null when none does.
	 */
	String[][] link(String table, String related) throws DataAccessException {
		try {
			for (ForeignKey fk : foreignKeys(table)) {
				if (related.equalsIgnoreCase(fk.referencedTable)) {
					return new String[][] { array(fk.columns), array(fk.referencedColumns) };
				}
			}
			for (ForeignKey fk : foreignKeys(related)) {
				if (table.equalsIgnoreCase(fk.referencedTable)) {
					return new String[][] { array(fk.referencedColumns), array(fk.columns) };
				}
			}
			for (ForeignKey fk : foreignKeys(table)) {
				for (ForeignKey other : foreignKeys(related)) {
					if (fk.referencedTable.equals(other.referencedTable) && fk.referencedColumns.equals(other.referencedColumns)) {
						return new String[][] { array(fk.columns), array(other.columns) };
					}
				}
			}
			return null;
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	private static String[] array(List<String> columns) {
		return columns.toArray(new String[0]);
	}

	@Override
	public DataObject constructDataObject() throws DataAccessException {
		return new DataObject();
	}

	/**
	 * Reads the rows of every selected table. A table's row is left out when the columns read are
	 * all null (no match of a LEFT join), and a row read twice through a join is kept once.
	 */
	@Override
	public DataObject get(SelectQuery query) throws DataAccessException {
		DataObject dataObject = new DataObject();
		List<String[]> selected = new ArrayList<String[]>();
		List<Object> params = new ArrayList<Object>();
		Set<List<Object>> seen = new HashSet<List<Object>>();
		try (Connection con = connect()) {
			String sql = QuerySql.select(query, con, selected, params);
			try (PreparedStatement ps = QuerySql.prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, Map<String, Object>> tables = new LinkedHashMap<String, Map<String, Object>>();
					for (int i = 0; i < selected.size(); i++) {
						tables.computeIfAbsent(selected.get(i)[0], t -> new LinkedHashMap<String, Object>()).put(selected.get(i)[1], rs.getObject(i + 1));
					}
					for (Map.Entry<String, Map<String, Object>> table : tables.entrySet()) {
						List<String> primaryKey = primaryKey(table.getKey());
						boolean keyed = !primaryKey.isEmpty() && table.getValue().keySet().containsAll(primaryKey);
						List<Object> key = new ArrayList<Object>();
						for (String column : keyed ? primaryKey : table.getValue().keySet()) {
							key.add(table.getValue().get(column));
						}
						if (key.stream().anyMatch(Objects::nonNull) && seen.add(Arrays.asList(table.getKey(), key))) {
							dataObject.read(new Row(table.getKey(), table.getValue()));
						}
					}
				}
			}
		} catch (SQLException | QueryConstructionException e) {
			throw new DataAccessException(e);
		}
		return dataObject;
	}

	@Override
	public void add(DataObject dataObject) throws DataAccessException {
		write(dataObject);
	}

	@Override
	public void update(DataObject dataObject) throws DataAccessException {
		write(dataObject);
	}

	/**
	 * Writes in one transaction: deleted rows (children first), added rows (parents first), then the
	 * changed columns of updated rows. Afterwards the data object holds no pending change.
	 */
	private void write(DataObject dataObject) throws DataAccessException {
		try (Connection con = connect()) {
			con.setAutoCommit(false);
			try {
				for (Row row : byDepth(dataObject.deleted, true)) {
					List<Object> params = new ArrayList<Object>();
					execute(con, "DELETE FROM " + QuerySql.name(row.table) + " WHERE " + where(row, params), params);
				}
				for (Row row : byDepth(dataObject.added, false)) {
					List<Object> params = new ArrayList<Object>(row.values.values());
					execute(con, "INSERT INTO " + QuerySql.name(row.table) + " (" + String.join(", ", quoted(row.values.keySet())) + ") VALUES ("
							+ String.join(", ", Collections.nCopies(params.size(), "?")) + ")", params);
				}
				for (Row row : dataObject.updated) {
					if (!row.changed.isEmpty()) {
						List<Object> params = new ArrayList<Object>();
						for (String column : row.changed) {
							params.add(row.values.get(column));
						}
						String set = String.join(" = ?, ", quoted(row.changed));
						execute(con, "UPDATE " + QuerySql.name(row.table) + " SET " + set + " = ? WHERE " + where(row, params), params);
					}
				}
				con.commit();
			} catch (SQLException e) {
				con.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
		for (Row row : dataObject.added) {
			row.changed.clear();
		}
		for (Row row : dataObject.updated) {
			row.changed.clear();
		}
		dataObject.added.clear();
		dataObject.updated.clear();
		dataObject.deleted.clear();
	}

	private static List<String> quoted(Iterable<String> names) {
		List<String> quoted = new ArrayList<String>();
		for (String name : names) {
			quoted.add(QuerySql.name(name));
		}
		return quoted;
	}

	/**
	 * Orders rows by how deep their table sits under its parents: parents first, or children first.
	 */
	private List<Row> byDepth(List<Row> rows, boolean childrenFirst) throws SQLException {
		Map<String, Integer> depths = new HashMap<String, Integer>();
		for (Row row : rows) {
			depths.put(row.table, depth(row.table, 0));
		}
		List<Row> sorted = new ArrayList<Row>(rows);
		Comparator<Row> byDepth = Comparator.comparing(row -> depths.get(row.table));
		sorted.sort(childrenFirst ? byDepth.reversed() : byDepth);
		return sorted;
	}

	private int depth(String table, int level) throws SQLException {
		int depth = 0;
		for (ForeignKey fk : foreignKeys(table)) {
			if (!table.equalsIgnoreCase(fk.referencedTable) && level < 20) {
				depth = Math.max(depth, 1 + depth(fk.referencedTable, level + 1));
			}
		}
		return depth;
	}

	/**
	 * Key condition of a row: its primary key, or every value it holds when the key is not all
	 * there. Adds the values to params.
	 */
	private String where(Row row, List<Object> params) throws SQLException {
		List<String> columns = primaryKey(row.table);
		if (columns.isEmpty() || !row.values.keySet().containsAll(columns)) {
			columns = new ArrayList<String>(row.values.keySet());
		}
		List<String> terms = new ArrayList<String>();
		for (String column : columns) {
			Object value = row.values.get(column);
			terms.add(QuerySql.name(column) + (value == null ? " IS NULL" : " = ?"));
			if (value != null) {
				params.add(value);
			}
		}
		return String.join(" AND ", terms);
	}

	private static int execute(Connection con, String sql, List<Object> params) throws SQLException {
		try (PreparedStatement ps = QuerySql.prepare(con, sql, params)) {
			return ps.executeUpdate();
		}
	}

	@Override
	public int update(UpdateQuery query) throws DataAccessException {
		List<Object> params = new ArrayList<Object>();
		try (Connection con = connect()) {
			return execute(con, QuerySql.update(query, params), params);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void delete(DeleteQuery query) throws DataAccessException {
		List<Object> params = new ArrayList<Object>();
		try (Connection con = connect()) {
			execute(con, QuerySql.delete(query, params), params);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

	@Override
	public void delete(Row row) throws DataAccessException {
		try (Connection con = connect()) {
			List<Object> params = new ArrayList<Object>();
			execute(con, "DELETE FROM " + QuerySql.name(row.table) + " WHERE " + where(row, params), params);
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
}
