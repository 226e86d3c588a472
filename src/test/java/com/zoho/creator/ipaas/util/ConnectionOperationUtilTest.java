/*
 * Tests the connection lifecycle and the authorization flows of ConnectionOperationUtil on
 * built-in services answered by the StandInServer, and provides helpers that other test classes
 * build on. createConnection makes a user connection on a public connector.
 * authorizeAtSampleService runs the OAuth2 code flow end to end: createAuthorization answers a
 * redirect with an authorize URL and an authorization id, a plain HTTP GET of that URL yields a
 * Location header carrying the code, and authorizeConnection completes the flow with the callback
 * info. For the API key connector, authorizeWithKey stores the key in one createAuthorization call
 * that answers success at once.
 */
package com.zoho.creator.ipaas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.standin.StandInServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 52-53: connection lifecycle and the OAuth2 authorization flow of ConnectionOperationUtil, on the built-in services. */
public class ConnectionOperationUtilTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	/**
	 * Permissions are set as connected scopes only when some are passed. For sampleservice they
	 * are action link names such as add_item, and unknown names are refused
	 * (refusesUnknownPermissions).
	 */
	public static ZCConnection createConnection(String service, String name, String... permissions) throws Exception {
		ConnectionInfo info = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		info.setDisplayName(name);
		info.setConnector(ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, service));
		if (permissions.length > 0) {
			info.setConnectedScopesArr(permissions);
		}
		return ConnectionOperationUtil.createConnection(info, null, false);
	}

	/** Starts the OAuth2 flow, lets the stand-in's authorize endpoint issue a code and completes it: the authorization id. */
	public static Long authorizeAtSampleService(ZCConnection connection) throws Exception {
		ConnectionInfo info = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		// The authorization is bound to the production environment. The auth info is empty because
		// the tokens come from the code exchange, and the authorization is named after the
		// connection's link name.
		info.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		info.setConnectionAuthInfo(new ConnectionAuthInfo());
		info.getConnectionAuthInfo().setAuthInfo(new JSONObject());
		info.getConnectionAuthInfo().setAuthName(connection.getConnectionLinkName());
		// For an OAuth2 connector the answer has status redirect, and zc_auth_id arrives as a
		// string, hence Long.valueOf.
		JSONObject redirect = ConnectionOperationUtil.createAuthorization(connection, info, "1", false, false);
		assertEquals("redirect", redirect.getString("status"));
		Long authId = Long.valueOf(redirect.getString("zc_auth_id"));

		// The default java.net.http client doesn't follow redirects, so the authorize endpoint's
		// redirect is read from its Location header instead of being followed.
		HttpResponse<String> issued = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(redirect.getString("authorize_url"))).build(),
				HttpResponse.BodyHandlers.ofString());
		String location = issued.headers().firstValue("Location").orElseThrow();
		// For example, a Location of ".../cb?state=s&code=abc&x=1" gives "abc". If there is no
		// code parameter, replaceAll leaves the whole location unchanged.
		String code = location.replaceAll(".*[?&]code=([^&]*).*", "$1");

		assertTrue(ConnectionOperationUtil.authorizeConnection(callback(connection, authId, code)));
		return authId;
	}

	/**
	 * Builds the info the redirect callback would carry: the connection, acting user 1001, the
	 * authorization id from the first step, and the code as the only auth info.
	 */
	private static ConnectionInfo callback(ZCConnection connection, Long authId, String code) throws Exception {
		ConnectionInfo info = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		info.setConnectionId(connection.getConnectionId());
		info.setConnector(connection.getConnector());
		info.setModifiedBy(1001L);
		info.setUserId(1001L);
		ConnectionAuthInfo authInfo = new ConnectionAuthInfo();
		authInfo.setAuthId(authId);
		authInfo.setCreatedBy(1001L);
		authInfo.setAuthInfo(new JSONObject().put("code", code));
		info.setConnectionAuthInfo(authInfo);
		return info;
	}

	@Test
	public void createsUpdatesTestsAndDeletesConnection() throws Exception {
		ZCConnection connection = createConnection("samplekeyservice", "COU key");
		assertEquals("samplekeyservice", connection.getConnector().getLinkName());
		String linkName = connection.getConnectionLinkName();
		// The new connection is found by link name, even though it has no authorization yet.
		assertTrue(ConnectionUtil.isConnectionAvailable(linkName));

		ConnectionInfo rename = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		rename.setConnectionId(connection.getConnectionId());
		rename.setConnector(connection.getConnector());
		rename.setDisplayName("COU key renamed");
		ConnectionOperationUtil.updateConnection(rename);
		assertEquals("COU key renamed", ZCConnection.getInstance(linkName).getDisplayName());

		// The key authorization succeeds at once, and checkIfConnected confirms it under the
		// connection's link name.
		Long authId = authorizeWithKey(connection, "cou key account");
		assertTrue(ConnectionOperationUtil.checkIfConnected(linkName, authId));
		// ZCUserConnectionProcessor.testConnection answers false as written
		assertFalse(ConnectionOperationUtil.testAuthorization(linkName, authId.toString(), null));

		ConnectionOperationUtil.deleteConnection(linkName);
		assertFalse(ConnectionUtil.isConnectionAvailable(linkName));
		// A second delete throws RESOURCE_NOT_EXISTS instead of succeeding silently.
		try {
			ConnectionOperationUtil.deleteConnection(linkName);
			fail("unknown connection deleted");
		} catch (ResourceException expected) {
			assertEquals(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS, expected.getErrorKey());
		}
	}

	/**
	 * api_key is the link name of the connector's auth param, as
	 * offersAndReusesAnAuthorizationOfTheSameConnector asserts. The id is read back from the
	 * primary connected authorization, because only the status of the createAuthorization answer
	 * is used.
	 */
	private static Long authorizeWithKey(ZCConnection connection, String authName) throws Exception {
		ConnectionInfo values = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		values.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		values.setConnectionAuthInfo(new ConnectionAuthInfo());
		values.getConnectionAuthInfo().setAuthInfo(new JSONObject().put("api_key", "sample-api-key-123"));
		values.getConnectionAuthInfo().setAuthName(authName);
		assertEquals("success", ConnectionOperationUtil.createAuthorization(connection, values, "1", false, false).getString("status"));
		return ZCConnection.getInstance(connection.getConnectionId()).getPrimaryConnectedAuthorization().getAuthId();
	}

	@Test
	public void offersAndReusesAnAuthorizationOfTheSameConnector() throws Exception {
		ZCConnection first = createConnection("samplekeyservice", "COU reuse one");
		Long authId = authorizeWithKey(first, "cou reused account");
		ZCConnection second = createConnection("samplekeyservice", "COU reuse two");
		assertEquals("api_key", ConnectionOperationUtil.getAuthParams(second.getConnector(), true, true)
				.getJSONArray("authparam").getJSONObject(0).getString("link_name"));

		// fetchAuthorizations lists the authorizations user 1001 can offer to second, including
		// the one made for first; find matches on the id as a string.
		JSONObject offered = ConnectionOperationUtil.fetchAuthorizations(second, 1001L, false);
		JSONArray named = offered.getJSONObject("authorizations").getJSONArray("authorization");
		assertEquals("cou reused account", ConnectionUtilTest.find(named, "id", authId.toString()).getString("name"));
		// The reuse binds first's authorization to second, and first stays connected, so one
		// authorization serves both connections.
		ConnectionOperationUtil.reuseAuthorization(second, authId, null, EnvironmentUtil.getProductionEnvironmentId());
		assertTrue(ZCConnection.getInstance(second.getConnectionId()).isConnected());
		assertTrue(ZCConnection.getInstance(first.getConnectionId()).isConnected());
	}

	@Test
	public void authorizesOAuth2ConnectionThroughTheTokenEndpoint() throws Exception {
		ZCConnection connection = createConnection("sampleservice", "COU oauth", "add_item");
		String url = ConnectionOperationUtil.getAuthUrl(connection.getConnectionId());
		// The authorize URL carries the service path, response_type=code and the client id
		// ipaas-client; the message shows the URL on failure.
		assertTrue(url, url.contains("/sampleservice/oauth/authorize?response_type=code&client_id=ipaas-client"));

		Long authId = authorizeAtSampleService(connection);
		ZCConnection authorized = ZCConnection.getInstance(connection.getConnectionLinkName());
		assertTrue(authorized.isConnected());
		assertTrue(ConnectionOperationUtil.checkIfConnected(connection.getConnectionLinkName(), authId));

		try {
			// A code the token endpoint never issued makes authorizeConnection throw an
			// AuthorizationException with the error code checked below.
			ConnectionOperationUtil.authorizeConnection(callback(connection, authId, "no-such-code"));
			fail("unknown code accepted");
		} catch (AuthorizationException expected) {
			assertEquals("2099", expected.getErrorCode());
		}
	}

	@Test
	public void refusesUnknownPermissions() throws Exception {
		try {
			// An action the connector doesn't have is refused with INVALID_PERMISSIONS when the
			// connection is created.
			createConnection("sampleservice", "COU bad action", "no_such_action");
			fail("unknown action accepted");
		} catch (ResourceException expected) {
			assertEquals(ResourceException.ResourceErrorKey.INVALID_PERMISSIONS, expected.getErrorKey());
		}
	}
}
