/*
 * Checks the ConnectionUtil lookups used by scripts and the API, the naming of authorizations,
 * token revocation through the StandInServer, encryption of stored auth values, and the creation
 * of system connections. Connections come from ConnectionOperationUtilTest's helpers and custom
 * connectors from DREUtilTest, and the StandInServer starts once per class because authorization
 * and revocation call its endpoints. Some tests write rows or columns directly through the
 * persistence layer, to reach states such as an expired token or a configuration whose connected
 * service holds only a version id. find is shared with ConnectionOperationUtilTest for picking one
 * entry out of a JSON list.
 */
package com.zoho.creator.ipaas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connection.ZCConnections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.standin.StandInServer;
import com.zoho.creator.ipaas.dao.connection.ZCUserConnections;
import com.zoho.creator.ipaas.processor.connection.ZCConnectionAuthProcessor;
import com.zoho.creator.ipaas.processor.connection.ZCUserConnectionProcessorTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 54, 55, 57, 58: ConnectionUtil lookups for scripts, token revocation at the stand-in, secrets at rest. */
public class ConnectionUtilTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	@Test
	public void listsConnectionsForScripts() throws Exception {
		ZCConnection sample = ConnectionOperationUtilTest.createConnection("sampleservice", "CU sample", "add_item");
		String sampleLink = sample.getConnectionLinkName();
		// A custom connector with API key auth is created, with one connection on it, so that the
		// listing holds both a built-in and a custom service.
		DREUtilTest.createConnector("cu_custom", DREUtilTest.apiKeyAuthData());
		DREUtilTest.createConnection("cu_customconn", "cu_custom", null);

		// With no filter, user connections are listed under USER, each naming the link name of its
		// service.
		JSONObject names = ConnectionUtil.getConnectionsForDeluge(null, null);
		assertEquals("cu_custom", find(names.getJSONArray("USER"), "link_name", "cu_customconn").getString("service"));
		assertEquals("sampleservice", find(names.getJSONArray("USER"), "link_name", sampleLink).getString("service"));
		// With a service filter, connections of other services are grouped under OTHER, as the
		// custom connection shows.
		JSONObject grouped = ConnectionUtil.getConnectionsForDeluge(null, "sampleservice");
		assertTrue(grouped.toString(), grouped.toString().contains(sampleLink));
		assertTrue(grouped.getJSONArray("OTHER").toString().contains("cu_customconn"));

		// The permission string lists the actions in braces, each quoted, for example
		// {"add_item"}.
		assertEquals("{\"add_item\"}", ConnectionUtil.getConnectionPermission(sampleLink));
		assertEquals("folders", ConnectionUtil.getResources(sampleLink).getJSONObject(0).getString("link_name"));
		assertTrue(ConnectionOperationUtil.getConnectionsForApi().toString().contains(sampleLink));
		// The count includes connections made by other tests, hence at least 2 rather than an
		// exact number.
		assertTrue(ConnectionUtil.getCurrentCount() >= 2);
		assertTrue(ConnectionUtil.isConnectionAvailable(sample.getConnectionId()));
		assertFalse(ConnectionUtil.isConnectionAvailable("cu_nosuch"));
	}

	@Test
	public void listsPublicConnectionWhoseServiceNamesOnlyItsVersion() throws Exception {
		ZCConnection connection = ConnectionOperationUtilTest.createConnection("sampleservice", "CU versioned", "add_item");
		// a configuration whose connected service holds the version id and has no catered row
		Persistence persistence = Util.getUserMetaInstance().getPersistence();
		// The connected service carries a version id of 5101 and permission type 2.
		Long serviceId = ZCUserConnectionProcessorTest.insert(persistence, new Row("UDM_Connected_Service"), "IS_PUBLIC", true, "VERSION_ID", 5101L,
				"PERMISSION_TYPE", 2, "ZC_ACCOUNT_ID", 1L).getLong("CONNECTED_SERVICE_ID");
		Long configId = ZCUserConnectionProcessorTest.insert(persistence, new Row("UDM_Connector_Configuration"), "CONNECTED_SERVICE_ID", serviceId)
				.getLong("CONNECTOR_CONFIG_ID");
		// The connection's details row is pointed at the new configuration, so its connector is
		// found only through that service.
		UpdateQuery repoint = new UpdateQueryImpl("UDM_Connection_Details");
		repoint.setCriteria(ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"), connection.getConnectionId(), 0));
		repoint.setUpdateColumn("CONNECTOR_CONFIG_ID", configId);
		persistence.update(repoint);

		// The filtered listing still has an OTHER group, and fetchByUser still finds the
		// connection.
		assertTrue(ConnectionUtil.getConnectionsForDeluge(null, "sampleservice").has("OTHER"));
		assertTrue(((ZCUserConnections) ZCConnections.getInstance()).fetchByUser(1001L).stream()
				.anyMatch(info -> connection.getConnectionLinkName().equals(info.getLinkName())));
		// later sampleservice connections would take this service by its version id
		ConnectionOperationUtil.deleteConnection(connection.getConnectionLinkName());
	}

	/** The entry of a JSON list whose key has the value, else null. */
	static JSONObject find(JSONArray list, String key, String value) {
		// Each entry is cast to JSONObject, and optString gives an empty string for a missing key.
		// The first match is returned.
		for (Object entry : list) {
			if (value.equals(((JSONObject) entry).optString(key))) {
				return (JSONObject) entry;
			}
		}
		// Callers go straight on to getString, so a missing entry shows up there as a
		// NullPointerException.
		return null;
	}

	@Test
	public void namesAuthorizationsAndReadsTheirSettings() throws Exception {
		ZCConnection connection = ConnectionOperationUtilTest.createConnection("sampleservice", "CU names", "add_item");
		Long authId = ConnectionOperationUtilTest.authorizeAtSampleService(connection);
		// The authorization id resolves to its connection's display name.
		assertEquals("CU names", ConnectionUtil.getConnectionNameForAuthId(authId));
		// authorizeAtSampleService named the authorization after the link name, so that name is
		// taken for user 1001. It is allowed when this authorization's own id is passed on the
		// next line, and free again once the authorization is renamed.
		assertFalse(ConnectionUtil.isAuthNameAllowed(1001L, connection.getConnectionLinkName()));
		assertTrue(ConnectionUtil.isAuthNameAllowed(1001L, connection.getConnectionLinkName(), authId));
		assertTrue(ConnectionUtil.updateAuthNameForAuthId(authId, "cu renamed account"));
		assertTrue(ConnectionUtil.isAuthNameAllowed(1001L, connection.getConnectionLinkName()));
		// This OAuth2 authorization holds no config params.
		assertEquals(0, ConnectionUtil.getConfigParam(authId).length());
	}

	@Test
	public void revokesTokensAtTheServers() throws Exception {
		// Both IAM revocations answer true for a non-empty token and false for an empty one.
		assertTrue(ConnectionUtil.revokeIAMRefreshToken("refresh-1"));
		assertFalse(ConnectionUtil.revokeIAMRefreshToken(""));
		assertTrue(ConnectionUtil.revokeIAMToken("ticket-1"));
		assertFalse(ConnectionUtil.revokeIAMToken(""));

		ZCConnection connection = ConnectionOperationUtilTest.createConnection("sampleservice", "CU revoke", "add_item");
		Long authId = ConnectionOperationUtilTest.authorizeAtSampleService(connection);
		String refreshToken = ZCConnection.getInstance(connection.getConnectionId()).getAuthDetails().getString("refreshToken");
		// The first revocation succeeds and a second one of the same token answers false.
		assertTrue(ConnectionUtil.revokeOAuthToken(refreshToken, connection.getConnector().getVersionId()));
		assertFalse(ConnectionUtil.revokeOAuthToken(refreshToken, connection.getConnector().getVersionId()));

		// Making the token look expired sends the refresh to the token endpoint with the revoked
		// refresh token, which fails with an IllegalStateException whose message holds
		// invalid_grant.
		UpdateQuery expire = new UpdateQueryImpl("UDM_Creator_Connection_Authorization");
		expire.setCriteria(ZCCriteria.get(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"), authId, 0));
		expire.setUpdateColumn("ISSUED_AT", 0L);
		Util.getUserMetaInstance().getPersistenceLite().update(expire);
		try {
			ZCConnectionAuthProcessor.getInstance().refreshAuthInfo(authId, connection.getConnector());
			fail("revoked refresh token renewed the access token");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("invalid_grant"));
		}
	}

	@Test
	public void keepsSecretsEncryptedAtRest() throws Exception {
		JSONObject authInfo = new JSONObject().put("accessToken", "plain-token").put("empty", "");
		// encryptAuthInfo changes the object in place: the non-empty value is replaced, the empty
		// one is left as it is, and decryptAuthInfo restores the original.
		ConnectionUtil.encryptAuthInfo(authInfo);
		assertNotEquals("plain-token", authInfo.getString("accessToken"));
		assertEquals("", authInfo.getString("empty"));
		ConnectionUtil.decryptAuthInfo(authInfo);
		assertEquals("plain-token", authInfo.getString("accessToken"));

		String stored = ConnectorUtil.encrypt("client-secret");
		assertNotEquals("client-secret", stored);
		assertEquals("client-secret", ConnectorUtil.decrypt(stored));
		// In this example the first four characters and the hyphen are kept and every other
		// character is starred, so the length stays 13.
		assertEquals("clie**-******", ConnectorUtil.maskClientSecret("client-secret"));
	}

	@Test
	public void refusesSystemConnectionForAServiceOfNoSystem() throws Exception {
		ConnectionInfo info = new ConnectionInfo();
		// The info names only the samplekeyservice service and has no connector.
		info.setIntegService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, "samplekeyservice"));
		try {
			// createIfNotExist throws with the message checked below, and the check afterwards
			// shows that no system connection exists for the service.
			ConnectionUtil.createIfNotExist(info);
			fail("system connection created for an ordinary service");
		} catch (Exception expected) {
			assertEquals("api functions can be created only by application owner", expected.getMessage());
		}
		assertFalse(ConnectionUtil.checkIfSystemConnectionExistForService(info.getIntegService()));
	}

	@Test
	public void createsSystemConnectionForAConnectorWithoutService() throws Exception {
		// A private connector with no service behind it; createIfNotExist answers an id that
		// resolves to the given link name cu_system.
		DREUtilTest.createConnector("cu_sysconnector", DREUtilTest.apiKeyAuthData());
		ConnectionInfo info = new ConnectionInfo();
		info.setConnector(ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, "cu_sysconnector"));
		info.setLinkName("cu_system");
		info.setDisplayName("CU system");
		assertEquals("cu_system", ZCConnection.getInstance(ConnectionUtil.createIfNotExist(info)).getConnectionLinkName());
	}
}
