/*
 * Calls DREUtil as a servlet handler would: input goes in as parameters or attributes of a proxy
 * request, and results come back as JSON. A failure is an object with status, code and an inner
 * error code, not an exception. ConnectorUtilTest reuses the static helpers. All tests share one
 * store started before the class, so each uses its own link names, since a reused name fails.
 * Permission is turned off by a system property that must be cleared again.
 */
package com.zoho.creator.ipaas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.standin.StandInServer;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 42-51: DREUtil called as another part of the product calls it, over the persistence stand-in. */
public class DREUtilTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	/** A plain servlet request (the container's interface) answering the given parameters and attributes. */
	static HttpServletRequest request(Map<String, String> params, Map<String, Object> attributes) {
		// getParameter and getAttribute look up their first argument in the maps, and a missing
		// key gives null. Every other method also returns null. For a method with a primitive
		// result, such as getContentLength, that makes the proxy throw NullPointerException.
		return (HttpServletRequest) Proxy.newProxyInstance(DREUtilTest.class.getClassLoader(), new Class<?>[] {HttpServletRequest.class},
				(proxy, method, args) -> "getParameter".equals(method.getName()) ? params.get(args[0])
						: "getAttribute".equals(method.getName()) ? attributes.get(args[0]) : null);
	}

	/**
	 * Builds a new object on each call, so tests may change it: one switches sendAs, another
	 * appends a second user param.
	 */
	static JSONObject apiKeyAuthData() {
		return new JSONObject().put("type", "apikey").put("sendAs", "header")
				.put("userParams", new JSONArray().put(new JSONObject().put("displayName", "Key").put("name", "X-API-Key")));
	}

	/**
	 * The link and display names go in as parameters, and the authentication data as an attribute
	 * holding JSON text. For the name "x", the display name is "Connector x".
	 */
	static JSONObject createConnector(String name, JSONObject authData) throws Exception {
		return DREUtil.createConnector(request(Map.of("displayName", "Connector " + name, "name", name),
				Map.of("authenticationData", authData.toString())));
	}

	/**
	 * Uses a HashMap because Map.of gives a fixed map and scopes are added only when given. The
	 * connector is named as JSON text such as {"name":"dre_keyconn"}.
	 */
	static JSONObject createConnection(String name, String connector, JSONArray scopes) throws Exception {
		Map<String, String> params = new HashMap<>(Map.of("name", name, "displayName", "Connection " + name,
				"connector", new JSONObject().put("name", connector).toString()));
		if (scopes != null) {
			params.put("scopes", scopes.toString());
		}
		return DREUtil.createConnection(request(params, Map.of()));
	}

	/**
	 * Pins both the outer code and the inner error code, so a different failure with the same
	 * status does not pass.
	 */
	private static void assertFailure(JSONObject failure, int code, int innerCode) {
		assertEquals("failure", failure.getString("status"));
		assertEquals(code, failure.getInt("code"));
		assertEquals(innerCode, failure.getJSONObject("error").getInt("code"));
	}

	@Test
	public void createsReadsUpdatesAndDeletesConnector() throws Exception {
		JSONObject connector = createConnector("dre_apikey", apiKeyAuthData());
		assertEquals("header", connector.getJSONObject("authenticationData").getString("sendAs"));
		Long id = DREUtil.getConnectorId("dre_apikey");
		assertEquals(id.toString(), connector.getString("id"));
		assertEquals("Connector dre_apikey", DREUtil.getConnector("dre_apikey").getString("displayName"));
		assertTrue(DREUtil.getAllConnectors().toString().contains("\"dre_apikey\""));

		JSONObject authData = apiKeyAuthData().put("sendAs", "querystring");
		// Unlike create, the update takes the display and link names as attributes, not
		// parameters.
		JSONObject updated = DREUtil.updateConnector(request(Map.of(), Map.of("authenticationData", authData.toString(),
				"displayName", "Renamed", "name", "dre_apikey")), id);
		assertEquals("Renamed", updated.getString("displayName"));
		assertEquals("querystring", DREUtil.getConnector(id).getJSONObject("authenticationData").getString("sendAs"));

		// a complete update that leaves the auth type unset keeps the authentication as stored
		ConnectorInfo rename = new ConnectorInfo();
		rename.setDisplayName("Renamed again");
		ConnectorProcessor.getInstance(ZCIntegService.ProvisionType.PRIVATE).updateCompleteConnector(rename, "dre_apikey", id);
		assertEquals("Renamed again", DREUtil.getConnector(id).getString("displayName"));
		assertEquals("querystring", DREUtil.getConnector(id).getJSONObject("authenticationData").getString("sendAs"));

		// Delete answers with the removed connector. Reading it by link name then fails with the
		// same codes as a name that never existed.
		assertEquals("dre_apikey", DREUtil.deleteCustomConnector(id).getString("name"));
		assertFailure(DREUtil.getConnector("dre_apikey"), 1725, 2029);
	}

	@Test
	public void basicAuthConnectorKeepsWhereItSendsTheCredentials() throws Exception {
		JSONObject authData = new JSONObject().put("type", "basic").put("sendAs", "querystring");
		assertEquals("querystring", createConnector("dre_basic", authData).getJSONObject("authenticationData").getString("sendAs"));
		// put changes authData in place and returns it, so the JSON text sent carries formdata.
		JSONObject updated = DREUtil.updateConnector(request(Map.of(), Map.of("authenticationData", authData.put("sendAs", "formdata").toString(),
				"displayName", "Basic", "name", "dre_basic")), DREUtil.getConnectorId("dre_basic"));
		assertEquals("formdata", updated.getJSONObject("authenticationData").getString("sendAs"));
	}

	@Test
	public void createsAuthorizesRevokesAndDeletesConnection() throws Exception {
		createConnector("dre_keyconn", apiKeyAuthData());
		JSONObject connection = createConnection("dre_conn", "dre_keyconn", null);
		assertEquals("dre_keyconn", connection.getJSONObject("connector").getString("name"));
		assertFalse(connection.getBoolean("isConnected"));
		Long id = Long.valueOf(connection.getString("id"));

		JSONObject form = DREUtil.getAuthParams(id);
		// The form's auth type is "api-key", not the connector's "apikey", and the user param
		// "Key" is its second entry. An API key connection has no authorize URL.
		assertEquals("api-key", form.getString("authType"));
		assertEquals("Key", form.getJSONArray("authDetails").getJSONObject(1).getString("displayName"));
		assertNull(DREUtil.getAuthUrl(id));

		// values are submitted under the link names the form gives
		String field = form.getJSONArray("authDetails").getJSONObject(1).getString("name");
		// dynamicValues is a request attribute holding JSON text, and uds_auth_name is sent beside
		// the key field.
		Map<String, Object> values = Map.of("dynamicValues", new JSONObject().put(field, "k-1").put("uds_auth_name", "mine").toString());
		assertTrue(DREUtil.authorizeConnection(request(Map.of(), values), id).getBoolean("isConnected"));
		assertTrue(DREUtil.getConnectionResponse("dre_conn").getBoolean("isConnected"));
		assertTrue(DREUtil.getAllConnections().toString().contains("\"dre_conn\""));

		JSONObject edited = DREUtil.editConnection(request(Map.of("name", "dre_conn", "displayName", "Edited"), Map.of()), id);
		assertEquals("Edited", edited.getString("displayName"));

		// A successful revoke returns null. A second revoke of the now unconnected connection
		// fails.
		assertNull(DREUtil.revokeConnection(id));
		assertFalse(DREUtil.getConnectionResponse(id).getBoolean("isConnected"));
		assertFailure(DREUtil.revokeConnection(id), 1793, 2064);

		// A connector still used by a connection cannot be deleted. Once the connection itself is
		// deleted, reading it by id fails with the same codes as an unknown id.
		assertFailure(DREUtil.deleteCustomConnector(DREUtil.getConnectorId("dre_keyconn")), 1727, 2036);
		DREUtil.deleteConnection(id);
		assertFailure(DREUtil.getConnectionResponse(id), 1809, 2034);
	}

	@Test
	public void oauth2ConnectorGivesTheAuthorizeUrlOfItsConnection() throws Exception {
		// The authorize and token URLs point at localhost on the port from
		// ipaas.server.standin.port, or 18090 when it is unset.
		String base = "http://localhost:" + System.getProperty("ipaas.server.standin.port", "18090") + "/sampleservice/oauth/";
		JSONObject authData = new JSONObject().put("type", "oauth2").put("sendAs", "header")
				.put("consumer_key", "ipaas-client").put("consumer_secret", "ipaas-client-secret")
				.put("authorize_url", base + "authorize").put("access_token_url", base + "token").put("refresh_token_url", base + "token")
				.put("scope_demiliter", ",").put("grant_type", "authorization_code")
				.put("scopes", new JSONArray().put(new JSONObject().put("displayName", "Items").put("name", "sample.items")));
		JSONObject connector = createConnector("dre_oauth", authData);
		assertEquals("ipaas-client", connector.getJSONObject("authenticationData").getString("consumer_key"));

		JSONObject connection = createConnection("dre_oauthconn", "dre_oauth", new JSONArray().put("sample.items"));
		assertEquals("[\"sample.items\"]", connection.getJSONArray("scopes").toString());
		Long id = Long.valueOf(connection.getString("id"));
		assertEquals("oauth2", DREUtil.getAuthParams(id).getString("authType"));
		String url = DREUtil.getAuthUrl(id);
		// The authorize URL is authorize_url plus a query that carries consumer_key as client_id.
		assertTrue(url, url.startsWith(base + "authorize?"));
		assertTrue(url, url.contains("client_id=ipaas-client"));
	}

	@Test
	public void refusesTakenLinkNamesUnknownIdsAndUsersWithoutPermission() throws Exception {
		createConnector("dre_taken", apiKeyAuthData());
		// Reusing a link name fails. So does adding a second user param with the display name
		// "key" beside "Key", which has the same outer code but its own inner code.
		assertFailure(createConnector("dre_taken", apiKeyAuthData()), 1781, 2027);
		JSONObject duplicateParams = apiKeyAuthData();
		duplicateParams.getJSONArray("userParams").put(new JSONObject().put("displayName", "key").put("name", "other"));
		assertFailure(createConnector("dre_dup", duplicateParams), 1781, 2147);
		createConnection("dre_takenconn", "dre_taken", null);
		assertFailure(createConnection("dre_takenconn", "dre_taken", null), 1721, 2035);
		assertFailure(DREUtil.getConnectionResponse(-5L), 1809, 2034);
		assertFailure(DREUtil.getConnectionResponse("dre_nosuch"), 1809, 2034);
		assertFailure(DREUtil.getConnector("dre_nosuch"), 1725, 2029);

		Long connectionId = DREUtil.getConnectionResponse("dre_takenconn").getLong("id");
		// With the property set to false, create and the reads return null rather than a failure
		// object. Revoke fails with its own inner code. Delete leaves the connection in place, as
		// the read after the finally block shows.
		System.setProperty("ipaas.server.login.user.admin", "false");
		try {
			assertNull(createConnector("dre_refused", apiKeyAuthData()));
			assertNull(DREUtil.getAllConnections());
			assertNull(DREUtil.getConnectionResponse("dre_takenconn"));
			assertFailure(DREUtil.revokeConnection(connectionId), 1793, 2083);
			DREUtil.deleteConnection(connectionId);
		} finally {
			// Cleared in finally, so a failed assertion cannot leave later tests without
			// permission.
			System.clearProperty("ipaas.server.login.user.admin");
		}
		assertEquals("dre_takenconn", DREUtil.getConnectionResponse(connectionId).getString("name"));
	}
}
