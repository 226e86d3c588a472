package com.zoho.creator.entitymodel;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the entity model's EntityDataSet: the entities made from the rows of one or more
 * queries, one per row of every table in the results. A table UDM_X gives entities of the class
 * appcreator.X.
 */
public class EntityDataSet {

	private final Map<String, List<EntityBean>> entities = new LinkedHashMap<String, List<EntityBean>>();

	public void fill(SelectQuery query) throws EntityConstructionException {
		fill(Collections.singletonList(query));
	}

	public void fill(List<SelectQuery> queries) throws EntityConstructionException {
		for (SelectQuery query : queries) {
			DataObject dataObject = read(query);
			for (String table : dataObject.getTableNames()) {
				for (Row row : rows(dataObject, table)) {
					add(table, row);
				}
			}
		}
	}

	static DataObject read(SelectQuery query) throws EntityConstructionException {
		try {
			return DataAccess.get(query);
		} catch (DataAccessException e) {
			throw new EntityConstructionException(e);
		}
	}

	static List<Row> rows(DataObject dataObject, String table) throws EntityConstructionException {
		List<Row> rows = new ArrayList<Row>();
		try {
			dataObject.getRows(table).forEachRemaining(rows::add);
		} catch (DataAccessException e) {
			throw new EntityConstructionException(e);
		}
		return rows;
	}

	void add(String table, Row row) throws EntityConstructionException {
		try {
			EntityBean entity = (EntityBean) Class.forName("com.zoho.creator.entitymodel.appcreator." + table.substring(4))
					.getDeclaredConstructor().newInstance();
			entity.update(row);
			entity.dataSet = this;
			entities.computeIfAbsent(table, t -> new ArrayList<EntityBean>()).add(entity);
		} catch (ReflectiveOperationException | DataAccessException e) {
			throw new EntityConstructionException(e);
		}
	}

	List<EntityBean> list(String table) {
		List<EntityBean> list = entities.get(table);
		return list == null ? new ArrayList<EntityBean>() : new ArrayList<EntityBean>(list);
	}

	@SuppressWarnings("unchecked")
	public <T> Iterator<T> getEntities(String tableName) {
		return (Iterator<T>) list(tableName).iterator();
	}

	@SuppressWarnings("unchecked")
	public <T> Iterator<T> getEntities(BeanPredicate predicate) {
		List<T> found = new ArrayList<T>();
		for (EntityBean entity : list(predicate.table)) {
			if (predicate.test(entity)) {
				found.add((T) entity);
			}
		}
		return found.iterator();
	}

	/**
	 * Returns the entity whose primary key holds the key's values, or null.
	 */
	public Object getEntity(String tableName, EntityKey key) {
		List<String> primaryKey = new ArrayList<String>();
		try (Connection con = RelationalAPI.getInstance().getConnection();
				ResultSet rs = con.getMetaData().getPrimaryKeys(null, null, tableName.toUpperCase())) {
			while (rs.next()) {
				primaryKey.add(rs.getString("COLUMN_NAME"));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		for (EntityBean entity : list(tableName)) {
			boolean match = primaryKey.size() == key.values.length;
			for (int i = 0; match && i < key.values.length; i++) {
				match = BeanPredicate.holds(entity.row, primaryKey.get(i), key.values[i], 0);
			}
			if (match) {
				return entity;
			}
		}
		return null;
	}

	public Object getEntity(BeanPredicate predicate) {
		Iterator<Object> found = getEntities(predicate);
		return found.hasNext() ? found.next() : null;
	}
}
