package com.adventnet.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;

import org.junit.Test;

/**
 * The rules the project's code relies on: ids known before the write, related rows found through
 * the foreign keys, criteria checked in memory, and a write of only the changed columns.
 */
public class DataObjectTest {

	@Test
	public void keepsIdsAndFindsRelatedRows() throws Exception {
		DataObject dataObject = DataAccess.constructDataObject();
		Row service = new Row("UDM_Connected_Service");
		Long serviceId = (Long) service.get("CONNECTED_SERVICE_ID");
		assertNotNull(serviceId);
		service.set("IS_PUBLIC", true);
		service.set("PERMISSION_TYPE", 1);
		Row config = new Row("UDM_Connector_Configuration");
		config.set("CONNECTED_SERVICE_ID", serviceId);
		Row catered = new Row("UDM_Catered_Connected_Service");
		catered.set("CONNECTED_SERVICE_ID", serviceId);
		catered.set("LINK_NAME", "calendar");
		dataObject.addRow(config);
		dataObject.addRow(catered);
		dataObject.addRow(service);
		H2Persistence.getInstance().update(dataObject);
		assertEquals(serviceId, service.get("CONNECTED_SERVICE_ID"));

		SelectQuery query = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
		query.addSelectColumn(new Column("UDM_Connector_Configuration", "*"));
		query.addSelectColumn(new Column("UDM_Connected_Service", "CONNECTED_SERVICE_ID"));
		query.addSelectColumn(new Column("UDM_Catered_Connected_Service", "*"));
		String[] id = { "CONNECTED_SERVICE_ID" };
		query.addJoin(new Join("UDM_Connector_Configuration", "UDM_Connected_Service", id, id, 2));
		query.addJoin(new Join("UDM_Connected_Service", "UDM_Catered_Connected_Service", id, id, 1));
		query.setCriteria(ZCCriteria.get(new Column("UDM_Connected_Service", "CONNECTED_SERVICE_ID"), serviceId, 0));
		DataObject read = DataAccess.get(query);
		Row configRead = read.getRow("UDM_Connector_Configuration");
		Row serviceRead = read.getRow("UDM_Connected_Service", configRead);
		assertEquals(serviceId, serviceRead.getLong("CONNECTED_SERVICE_ID"));
		assertEquals(config.get("CONNECTOR_CONFIG_ID"), read.getRow("UDM_Connector_Configuration", serviceRead).get("CONNECTOR_CONFIG_ID"));
		assertEquals("calendar", read.getRow("UDM_Catered_Connected_Service", configRead).getString("LINK_NAME"));
		Column linkName = new Column("UDM_Catered_Connected_Service", "LINK_NAME");
		assertNotNull(read.getRow("UDM_Catered_Connected_Service", ZCCriteria.get(linkName, new String[] { "mail", "calendar" }, 8)));
		assertNull(read.getRow("UDM_Catered_Connected_Service", ZCCriteria.get(linkName, "calendar", 1)));

		// Only PERMISSION_TYPE of the service was read; the write must leave IS_PUBLIC alone.
		serviceRead.set("PERMISSION_TYPE", 3);
		read.updateRow(serviceRead);
		read.deleteRows("UDM_Catered_Connected_Service", ZCCriteria.get(new Column("UDM_Catered_Connected_Service", "CONNECTED_SERVICE_ID"), serviceId, 0));
		assertFalse(read.containsTable("UDM_Catered_Connected_Service"));
		H2Persistence.getInstance().update(read);
		DataObject again = DataAccess.get(query);
		assertFalse(again.containsTable("UDM_Catered_Connected_Service"));
		query = new SelectQueryImpl(new Table("UDM_Connected_Service"));
		query.addSelectColumn(new Column(null, "*"));
		query.setCriteria(ZCCriteria.get(new Column("UDM_Connected_Service", "CONNECTED_SERVICE_ID"), serviceId, 0));
		Row stored = DataAccess.get(query).getRow("UDM_Connected_Service");
		assertEquals(3, stored.getInt("PERMISSION_TYPE"));
		assertTrue(stored.getBoolean("IS_PUBLIC"));
	}
}
