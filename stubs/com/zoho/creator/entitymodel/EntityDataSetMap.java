package com.zoho.creator.entitymodel;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the entity model's EntityDataSetMap: one EntityDataSet per anchor value (for
 * example per CONNECTION_ID), in the order the anchors first come in the queries' results.
 */
public class EntityDataSetMap extends LinkedHashMap<Long, EntityDataSet> {

	private static final long serialVersionUID = 1L;

	/**
	 * Each query names where its own anchor value is read, so the map's anchor is not needed
	 * again.
	 */
	public EntityDataSetMap(String anchorTable, String anchorColumn) {
	}

	/**
	 * A row of a query's anchor table goes to the group of its anchor value; a row of another
	 * table goes to the groups of the anchor rows it is related to through the foreign keys.
	 */
	public void fill(List<SelectQueryWithAnchorColumn> queries) throws EntityConstructionException {
		for (SelectQueryWithAnchorColumn query : queries) {
			DataObject dataObject = EntityDataSet.read(query.query);
			List<String> tables = dataObject.getTableNames();
			if (tables.remove(query.anchorTable)) {
				tables.add(0, query.anchorTable);
			}
			for (String table : tables) {
				for (Row row : EntityDataSet.rows(dataObject, table)) {
					List<Row> anchors = Collections.singletonList(row);
					if (!table.equals(query.anchorTable)) {
						anchors = new ArrayList<Row>();
						try {
							dataObject.getRows(query.anchorTable, row).forEachRemaining(anchors::add);
						} catch (DataAccessException e) {
							throw new EntityConstructionException(e);
						}
					}
					for (Row anchor : anchors) {
						Long key = anchor.getLong(query.anchorColumn);
						if (key != null) {
							computeIfAbsent(key, k -> new EntityDataSet()).add(table, row);
						}
					}
				}
			}
		}
	}
}
