/*
 * Drives the user connection processor, the token refresh of the auth processor and the permission
 * migration directly. The StandInServer answers their HTTP calls. Each test creates a connection
 * on a built-in public connector and reads it back through ZCConnection.getInstance, so the
 * assertions check what was stored, not the ConnectionInfo that was passed in. Connections are
 * owned by user 1001, and the key tests set the production environment id on every call that
 * creates, reuses or unlinks an authorization. The insert helper writes raw rows so that a test
 * can set up a stored configuration directly, and ConnectionUtilTest reuses it.
 */
package com.zoho.creator.ipaas.processor.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.standin.StandInServer;
import com.zoho.creator.ipaas.util.ConnectionOperationUtilTest;
import com.zoho.creator.ipaas.util.ConnectionPermissionMigrationUtil;
import com.zoho.creator.ipaas.util.EnvironmentUtil;
import com.zoho.creator.ipaas.util.Util;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** The connection processor, the token refresh and the permission migration, called directly. */
public class ZCUserConnectionProcessorTest {

	/**
	 * Started once before any test, because both the OAuth2 flow and the token refresh reach its
	 * endpoints.
	 */
	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	/**
	 * Builds a user-type ConnectionInfo owned by 1001. connector may be null, and
	 * refusesUserConnectionWithoutConnector relies on that.
	 */
	private static ConnectionInfo info(ZCConnector connector, String name) {
		ConnectionInfo info = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		info.setConnector(connector);
		info.setDisplayName(name);
		info.setOwner(1001L);
		return info;
	}

	@Test
	public void storesBuiltInOAuth2ConnectionReadBackByLinkName() throws Exception {
		ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, "sampleservice");
		ConnectionInfo info = info(connector, "Processor sample");
		// The connected action comes from the connector's own add_item action, so the stored
		// action resolves back to that link name.
		info.setConnectedActions(List.of(connector.getActionInstance("add_item").getServiceActionInfo()));
		// createConnection also fills in info's link name, which the next line uses to read the
		// connection back.
		Long id = ZCUserConnectionProcessor.getInstance().createConnection(info);

		ZCConnection connection = ZCConnection.getInstance(info.getLinkName());
		assertEquals(id, connection.getConnectionId());
		assertEquals("Processor sample", connection.getDisplayName());
		assertEquals("sampleservice", connection.getConnector().getLinkName());
		assertEquals("add_item", connection.getConnectedActions().get(0).getLinkName());
		// Nothing has been authorized yet, so a new built-in OAuth2 connection is not connected.
		assertFalse(connection.isConnected());

		info.setConnectionStatus(ZCConnection.ConnectionStatus.DISABLED);
		info.setModifiedBy(1001L);
		// toggleConnectionStatus applies the status set on info, here DISABLED, and answers true;
		// the next line confirms it was stored.
		assertTrue(ZCUserConnectionProcessor.getInstance().toggleConnectionStatus(info));
		assertEquals(ZCConnection.ConnectionStatus.DISABLED, ZCConnection.getInstance(id).getStatus());

		// This is a fresh info holding only the id and the new name, and it is given the same
		// connected actions as before.
		ConnectionInfo rename = info(connector, "Processor renamed");
		rename.setConnectionId(id);
		rename.setConnectedActions(info.getConnectedActions());
		ZCUserConnectionProcessor.getInstance().updateConnectionInfo(rename);
		assertEquals("Processor renamed", ZCConnection.getInstance(id).getDisplayName());

		// deleteConnection answers a JSON object whose status is success; after it the id no
		// longer resolves to a connection.
		assertEquals("success", ZCUserConnectionProcessor.getInstance().deleteConnection(info).getString("status"));
		assertFalse(com.zoho.creator.ipaas.util.ConnectionUtil.isConnectionAvailable(id));
	}

	@Test
	public void storesAndUnlinksApiKeyAuthorization() throws Exception {
		ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, "samplekeyservice");
		ConnectionInfo info = info(connector, "Processor key");
		info.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		ConnectionAuthInfo authInfo = new ConnectionAuthInfo();
		authInfo.setAuthInfo(new JSONObject().put("X-API-Key", "sample-api-key-123"));
		authInfo.setAuthName("processor key account");
		info.setConnectionAuthInfo(authInfo);
		Long id = ZCUserConnectionProcessor.getInstance().createConnection(info);

		ZCConnection connection = ZCConnection.getInstance(id);
		assertTrue(connection.isConnected());
		assertEquals("sample-api-key-123", connection.getAuthDetails().getString("X-API-Key"));
		// getRequestAuthInfo builds the authorization for a GET to localhost, and the stored key
		// comes out as a request header.
		assertEquals("sample-api-key-123", connection.getRequestAuthInfo(new AuthInfo("http://localhost/", "GET"), null).getHeaderMap().get("X-API-Key"));

		// another user reauthorizes the shared connection reusing the authorization it holds
		ConnectionInfo reuse = new ConnectionInfo();
		reuse.setConnectionId(id);
		reuse.setConnector(connector);
		reuse.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		reuse.setConnectionAuthInfo(new ConnectionAuthInfo());
		// The reuse points at the existing authorization id with isReuse set and a different
		// creator, 1002, and gives no key, so the check below shows the stored key kept.
		reuse.getConnectionAuthInfo().setAuthId(connection.getPrimaryConnectedAuthorization().getAuthId());
		reuse.getConnectionAuthInfo().setCreatedBy(1002L);
		reuse.getConnectionAuthInfo().setIsReuse(true);
		ZCUserConnectionProcessor.getInstance().upsertAuthorization(reuse);
		assertEquals("sample-api-key-123", ZCConnection.getInstance(id).getAuthDetails().getString("X-API-Key"));

		ConnectionInfo unlink = new ConnectionInfo();
		unlink.setConnectionId(id);
		unlink.setConnector(connector);
		unlink.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		// The unlink passes only the id, the connector and the environment; the authorization of
		// that environment is detached and the connection reports not connected.
		ZCUserConnectionProcessor.getInstance().unlinkAuthorization(unlink);
		assertFalse(ZCConnection.getInstance(id).isConnected());
		// the environment is left without an authorization: the request goes without the key
		assertTrue(ZCConnection.getInstance(id).getRequestAuthInfo(new AuthInfo("http://localhost/", "GET"), null).getHeaderMap().isEmpty());
	}

	@Test
	public void editReauthorizesAndReEnables() throws Exception {
		ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, "samplekeyservice");
		ConnectionInfo info = info(connector, "Processor edit");
		info.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		info.setConnectionAuthInfo(new ConnectionAuthInfo());
		// old-key is stored first, so that the edit below can be seen to replace it.
		info.getConnectionAuthInfo().setAuthInfo(new JSONObject().put("X-API-Key", "old-key"));
		info.getConnectionAuthInfo().setAuthName("processor edit account");
		Long id = ZCUserConnectionProcessor.getInstance().createConnection(info);
		// The connection is disabled here so that the edit can be checked to enable it again.
		info.setConnectionStatus(ZCConnection.ConnectionStatus.DISABLED);
		ZCUserConnectionProcessor.getInstance().toggleConnectionStatus(info);

		ConnectionInfo edit = info(connector, "Processor edited");
		edit.setConnectionId(id);
		edit.setCreatedBy(1001L);
		edit.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		edit.setConnectionAuthInfo(new ConnectionAuthInfo());
		edit.getConnectionAuthInfo().setAuthInfo(new JSONObject().put("X-API-Key", "new-key"));
		// One edit carries a new name and a new key; editConnection answers the same id because it
		// updates the connection in place.
		assertEquals(id, ZCUserConnectionProcessor.getInstance().editConnection(edit));
		ZCConnection edited = ZCConnection.getInstance(id);
		assertEquals(ZCConnection.ConnectionStatus.ENABLED, edited.getStatus());
		assertEquals("Processor edited", edited.getDisplayName());
		assertEquals("new-key", edited.getAuthDetails().getString("X-API-Key"));

		// a rename alone keeps the stored key
		ConnectionInfo rename = info(connector, "Processor renamed again");
		rename.setConnectionId(id);
		rename.setCreatedBy(1001L);
		rename.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		// rename has no ConnectionAuthInfo, and the stored new-key survives the edit.
		assertEquals(id, ZCUserConnectionProcessor.getInstance().editConnection(rename));
		assertEquals("Processor renamed again", ZCConnection.getInstance(id).getDisplayName());
		assertEquals("new-key", ZCConnection.getInstance(id).getAuthDetails().getString("X-API-Key"));

		// nothing stored to fall back on and permitAuthKey false: no key is fetched
		ConnectionInfo empty = new ConnectionInfo();
		empty.setConnectionId(id);
		empty.setConnector(connector);
		// The info carries only an id and a connector, and populateAuthInfo answers false.
		assertFalse(ZCUserConnectionProcessor.getInstance().populateAuthInfo(empty));
	}

	@Test
	public void refusesUserConnectionWithoutConnector() throws Exception {
		// With a null connector, createConnection answers null instead of throwing.
		assertNull(ZCUserConnectionProcessor.getInstance().createConnection(info(null, "Processor none")));
	}

	@Test
	public void renewsExpiredOAuth2TokenAtTheTokenEndpoint() throws Exception {
		// The helpers run the full authorize-code flow at the sample service and give back the
		// authorization id used by the refresh calls.
		ZCConnection connection = ConnectionOperationUtilTest.createConnection("sampleservice", "Processor refresh", "add_item");
		Long authId = ConnectionOperationUtilTest.authorizeAtSampleService(connection);
		ZCConnector connector = connection.getConnector();
		// A refresh while the token is still current answers the stored access token unchanged.
		String first = ZCConnectionAuthProcessor.getInstance().refreshAuthInfo(authId, connector);
		assertEquals(first, ZCConnection.getInstance(connection.getConnectionId()).getAuthDetails().getString("accessToken"));

		// Setting ISSUED_AT to 0 makes the stored token count as expired, so the next refresh must
		// fetch a new one from the token endpoint.
		UpdateQuery expire = new UpdateQueryImpl("UDM_Creator_Connection_Authorization");
		expire.setCriteria(ZCCriteria.get(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"), authId, 0));
		expire.setUpdateColumn("ISSUED_AT", 0L);
		Util.getUserMetaInstance().getPersistenceLite().update(expire);

		String renewed = ZCConnectionAuthProcessor.getInstance().refreshAuthInfo(authId, connector);
		assertNotEquals(first, renewed);
		// A second refresh right away answers the renewed token again, which shows the new issue
		// time was stored with it.
		assertEquals(renewed, ZCConnectionAuthProcessor.getInstance().refreshAuthInfo(authId, connector));
		assertEquals(renewed, ZCConnection.getInstance(connection.getConnectionId()).getAuthDetails().getString("accessToken"));
	}

	@Test
	public void migratesScopePermissionsOfBetaConnectorToActions() throws Exception {
		// a configuration stored while the beta service still granted scopes
		Persistence persistence = Util.getUserMetaInstance().getPersistence();
		// The rows form a chain: a public connected service with permission type 1 and account 1,
		// a catered row linking it to sampleservice, a configuration, and one permission holding
		// the scope value sample.items.
		Long serviceId = insert(persistence, new Row("UDM_Connected_Service"), "IS_PUBLIC", true, "PERMISSION_TYPE", 1, "ZC_ACCOUNT_ID", 1L)
				.getLong("CONNECTED_SERVICE_ID");
		insert(persistence, new Row("UDM_Catered_Connected_Service"), "CONNECTED_SERVICE_ID", serviceId, "LINK_NAME", "sampleservice");
		Long configId = insert(persistence, new Row("UDM_Connector_Configuration"), "CONNECTED_SERVICE_ID", serviceId).getLong("CONNECTOR_CONFIG_ID");
		insert(persistence, new Row("UDM_Connector_Config_Permission"), "CONNECTOR_CONFIG_ID", configId, "PERMISSION_VALUE", "sample.items");

		List<String> connectors = new ArrayList<>(List.of("sampleservice", "samplekeyservice"));
		// The list is changed in place: afterwards only sampleservice remains in it.
		ConnectionPermissionMigrationUtil.migrateConnectorPermissions(connectors);
		assertEquals(List.of("sampleservice"), connectors);
		ConnectorConfigMeta config = Util.getUserMetaInstance().getConnector(configId);
		// After migration the permission type is 2, and the scope value sample.items has been
		// replaced by the action link name add_item.
		assertEquals(Integer.valueOf(2), config.getConnectedServiceEntity().getPermissionType());
		assertEquals("add_item", config.getConnectorConfigurations().next().getPermissionValue());
	}

	/**
	 * values are alternating column name and value pairs, so an odd count throws on values[i + 1].
	 * Callers read the generated id column, such as CONNECTED_SERVICE_ID, from the returned row
	 * after the update.
	 */
	public static Row insert(Persistence persistence, Row row, Object... values) throws Exception {
		for (int i = 0; i < values.length; i += 2) {
			row.set((String) values[i], values[i + 1]);
		}
		// The row is wrapped in a new DataObject holding only this row, and persistence.update
		// writes it.
		DataObject dataObject = DataAccess.constructDataObject();
		dataObject.addRow(row);
		persistence.update(dataObject);
		return row;
	}
}
