/*
 * Stores one connection, with its configuration, connected service, catered service and
 * environment link, in a single DataObject written by one add call. It then reads it back through
 * UserConnectionMetaImpl and ConnectorConfigMetaImpl. Foreign keys are copied from rows before
 * anything is written, so each new Row must already hold its generated key.
 */
package com.zoho.creator.metaobject.ipaas.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.H2Persistence;
import com.adventnet.persistence.Row;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMetaImpl;

import java.util.Iterator;

import org.junit.Test;

/**
 * Writes a connection with its service, configuration and environment through the persistence
 * stand-in, and reads it back through the meta classes.
 */
public class UserConnectionMetaImplTest {

	@Test
	public void readsBackAStoredConnection() throws Exception {
		H2Persistence persistence = H2Persistence.getInstance();
		DataObject dataObject = persistence.constructDataObject();
		// Children come before their parents here; the write must still store parents first.
		Row service = new Row("UDM_Connected_Service");
		Row config = new Row("UDM_Connector_Configuration");
		Row connection = new Row("UDM_Connection_Details");
		connection.set("CONNECTION_NAME", "Mail");
		// Putting the connection's own id in its link name gives each stored connection a distinct
		// link name.
		connection.set("LINK_NAME", "mail_" + connection.get("CONNECTION_ID"));
		connection.set("TYPE", 1);
		connection.set("STATUS", 1);
		connection.set("USER_ACCESS", true);
		// The configuration's id is read before that row has any value set, which again relies on
		// the Row holding its key from the start.
		connection.set("CONNECTOR_CONFIG_ID", config.get("CONNECTOR_CONFIG_ID"));
		dataObject.addRow(connection);
		Row environment = new Row("UDM_Environment");
		environment.set("LINK_NAME", "production");
		Row connectionEnvironment = new Row("UDM_Connection_Environment");
		connectionEnvironment.set("CONNECTION_ID", connection.get("CONNECTION_ID"));
		connectionEnvironment.set("ENVIRONMENT_ID", environment.get("ENVIRONMENT_ID"));
		dataObject.addRow(connectionEnvironment);
		dataObject.addRow(environment);
		config.set("CONNECTED_SERVICE_ID", service.get("CONNECTED_SERVICE_ID"));
		dataObject.addRow(config);
		Row catered = new Row("UDM_Catered_Connected_Service");
		catered.set("CONNECTED_SERVICE_ID", service.get("CONNECTED_SERVICE_ID"));
		catered.set("LINK_NAME", "mailservice");
		dataObject.addRow(catered);
		service.set("IS_PUBLIC", true);
		dataObject.addRow(service);
		persistence.add(dataObject);

		Long connectionId = (Long) connection.get("CONNECTION_ID");
		UserConnectionMeta meta = UserConnectionMetaImpl.getInstances().get(connectionId);
		assertEquals(connectionId, meta.getConnectionDetailsEntity().getConnectionId());
		assertEquals("Mail", meta.getConnectionDetailsEntity().getConnectionName());
		assertEquals(connection.get("LINK_NAME"), meta.getConnectionDetailsEntity().getLinkName());
		assertEquals(Integer.valueOf(1), meta.getConnectionDetailsEntity().getType());
		assertEquals(Boolean.TRUE, meta.getConnectionDetailsEntity().getUserAccess());
		// Visible is never set on the row, so TRUE here comes from a default applied by the store
		// or the meta.
		assertEquals(Boolean.TRUE, meta.getConnectionDetailsEntity().getVisible());
		assertEquals(config.get("CONNECTOR_CONFIG_ID"), meta.getConnectorConfigurationEntity().getConnectorConfigId());
		assertEquals(connectionEnvironment.get("CONNECTION_ENVIRONMENT_ID"),
				meta.getConnectionEnvironmentEntity((Long) environment.get("ENVIRONMENT_ID")).getConnectionEnvironmentId());
		// An environment the connection is not linked to gives null rather than throwing. So does
		// an auth lookup on the linked environment, since no auth row was stored.
		assertNull(meta.getConnectionEnvironmentEntity(-1L));
		assertNull(meta.getConnectionEnvironmentAuthId((Long) environment.get("ENVIRONMENT_ID"), 7L));

		// The configuration meta follows CONNECTED_SERVICE_ID to both the connected and the
		// catered service rows.
		ConnectorConfigMeta configMeta = ConnectorConfigMetaImpl.getInstances().get((Long) config.get("CONNECTOR_CONFIG_ID"));
		assertEquals(service.get("CONNECTED_SERVICE_ID"), configMeta.getConnectedServiceEntity().getConnectedServiceId());
		assertEquals("mailservice", configMeta.getCateredConnectedServiceEntity().getLinkName());
		// No user connected service or configuration rows were stored, so the first gives null and
		// the iterator is empty.
		assertNull(configMeta.getUserConnectedServiceEntity());
		assertFalse(configMeta.getConnectorConfigurations().hasNext());
	}
}
