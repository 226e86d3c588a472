package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QuerySql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the persistence layer's DataObject: rows grouped per table, with the rows added,
 * marked as updated and deleted since it was read or last written. Related rows are found through
 * the foreign keys declared in the schema.
 */
public class DataObject {

	final Map<String, List<Row>> rows = new LinkedHashMap<String, List<Row>>();
	final List<Row> added = new ArrayList<Row>();
	final List<Row> updated = new ArrayList<Row>();
	final List<Row> deleted = new ArrayList<Row>();

	private List<Row> list(String table) {
		List<Row> tableRows = rows.get(table);
		return tableRows == null ? Collections.<Row>emptyList() : tableRows;
	}

	/**
	 * Keeps a row read from the database; used by H2Persistence.
	 */
	void read(Row row) {
		rows.computeIfAbsent(row.table, t -> new ArrayList<Row>()).add(row);
	}

	public Iterator<Row> getRows(String table) throws DataAccessException {
		return new ArrayList<Row>(list(table)).iterator();
	}

	/**
	 * Returns the rows of the table related to the given row: its children, its parent, or rows
	 * sharing a parent with it.
	 */
	public Iterator<Row> getRows(String table, Row related) throws DataAccessException {
		List<Row> found = new ArrayList<Row>();
		String[][] link = related == null ? null : H2Persistence.getInstance().link(table, related.table);
		if (link == null) {
			return found.iterator();
		}
		Criteria criteria = null;
		for (int i = 0; i < link[0].length; i++) {
			Object value = related.get(link[1][i]);
			if (value == null) {
				return found.iterator();
			}
			Criteria term = new Criteria(new Column(table, link[0][i]), value, 0);
			criteria = criteria == null ? term : criteria.and(term);
		}
		for (Row row : list(table)) {
			if (QuerySql.matches(criteria, row)) {
				found.add(row);
			}
		}
		return found.iterator();
	}

	/**
	 * Returns the first row of the table, or null.
	 */
	public Row getRow(String table) throws DataAccessException {
		return list(table).isEmpty() ? null : list(table).get(0);
	}

	public Row getRow(String table, Row related) throws DataAccessException {
		Iterator<Row> found = getRows(table, related);
		return found.hasNext() ? found.next() : null;
	}

	/**
	 * Returns the first row of the table for which the criteria hold, or null.
	 */
	public Row getRow(String table, Criteria criteria) throws DataAccessException {
		for (Row row : list(table)) {
			if (QuerySql.matches(criteria, row)) {
				return row;
			}
		}
		return null;
	}

	public Row getFirstRow(String table) throws DataAccessException {
		return getRow(table);
	}

	public boolean containsTable(String table) throws DataAccessException {
		return !list(table).isEmpty();
	}

	public int size(String table) throws DataAccessException {
		return list(table).size();
	}

	public void addRow(Row row) throws DataAccessException {
		read(row);
		added.add(row);
	}

	public void updateRow(Row row) throws DataAccessException {
		if (!list(row.table).contains(row)) {
			read(row);
		}
		if (!added.contains(row) && !updated.contains(row)) {
			updated.add(row);
		}
	}

	/**
	 * Removes the rows of the table for which the criteria hold; the next write deletes them.
	 */
	public void deleteRows(String table, Criteria criteria) throws DataAccessException {
		for (Iterator<Row> i = list(table).iterator(); i.hasNext();) {
			Row row = i.next();
			if (QuerySql.matches(criteria, row)) {
				i.remove();
				updated.remove(row);
				if (!added.remove(row)) {
					deleted.add(row);
				}
			}
		}
	}

	/**
	 * Stand-in glue for the entity-model stand-in: the tables that hold rows, in the order they
	 * were first read or added.
	 */
	public List<String> getTableNames() {
		return new ArrayList<String>(rows.keySet());
	}

	@Override
	public String toString() {
		return "DataObject" + rows + (added.isEmpty() && updated.isEmpty() && deleted.isEmpty() ? ""
				: " added " + added + " updated " + updated + " deleted " + deleted);
	}
}
