package com.zoho.creator.ipaas.action;

import static com.zoho.creator.ipaas.action.ConnectionCalls.authorizeAtService;
import static com.zoho.creator.ipaas.action.ConnectionCalls.authorizeWithKey;
import static com.zoho.creator.ipaas.action.ConnectionCalls.call;
import static com.zoho.creator.ipaas.action.ConnectionCalls.createConnection;
import static com.zoho.creator.ipaas.action.ConnectionCalls.fetch;
import static com.zoho.creator.ipaas.action.ConnectionCalls.json;
import static com.zoho.creator.ipaas.action.ConnectionCalls.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.ipaas.WebAppRunner;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 11-16 (AuthorizationAction and the OAuth callback) through the webapp and the stand-in service. */
public class AuthorizationActionTest {

	/**
	 * User id whose stored auth details are read back through ZCConnection; only the last test
	 * switches the webapp's signed-in user, to 1002.
	 */
	private static final Long LOGIN_USER = 1001L;

	@Test
	public void createStoresAnApiKey() throws Exception {
		String link = createConnection("samplekeyservice", "");
		String authName = authorizeWithKey(link, "secret-1");
		JSONObject connection = fetch(link);
		assertTrue(connection.getBoolean("connected"));
		assertEquals(authName, connection.getJSONObject("authorized_account").getString("auth_name"));
		// The posted key is stored under the X-API-Key name in this user's auth details.
		assertEquals("secret-1", ZCConnection.getInstance(link).getAuthDetails(LOGIN_USER).getString("X-API-Key"));
	}

	@Test
	public void oauthRoundTripConnectsTheConnection() throws Exception {
		String link = createConnection("sampleservice", "add_item");
		JSONObject answer = json(call("POST", "authorizations", "connectionLinkName", link, "auth_name", unique("oauth")));
		assertEquals("redirect", answer.getString("status"));
		// The connection's add_item permission must surface as scope=sample.items in the authorize
		// URL.
		assertTrue(answer.getString("authorize_url").contains("scope=sample.items"));
		assertTrue(answer.has("auth_id"));
		HttpResponse<String> callback = authorizeAtService(answer.getString("authorize_url"));
		assertTrue(callback.body(), callback.body().contains("Authorization done"));
		assertTrue(fetch(link).getBoolean("connected"));
		assertTrue(ZCConnection.getInstance(link).getAuthDetails(LOGIN_USER).has("accessToken"));
	}

	@Test
	public void fetchAllListsReusableAuthorizationsAndEditReusesOne() throws Exception {
		String first = createConnection("samplekeyservice", "");
		String authName = authorizeWithKey(first, "secret-2");
		String second = createConnection("samplekeyservice", "");
		JSONObject list = json(call("GET", "authorizations", "connectionLinkName", second));
		String authId = null;
		// Picks the id of the reusable authorization named authName; if several match the last
		// wins, and if none match authId stays null.
		for (Object reusable : list.getJSONObject("authorizations").getJSONArray("authorization")) {
			authId = authName.equals(((JSONObject) reusable).getString("name")) ? ((JSONObject) reusable).getString("id") : authId;
		}
		// PATCH with entityReference attaches that existing authorization to the second connection
		// and answers 204.
		assertEquals(204, call("PATCH", "authorizations", "connectionLinkName", second, "entityReference", authId).statusCode());
		assertEquals(authId, fetch(second).getJSONObject("authorized_account").getString("auth_id"));
	}

	@Test
	public void deleteDropsAPendingAuthorization() throws Exception {
		String link = createConnection("sampleservice", "add_item");
		String authName = unique("pending");
		call("POST", "authorizations", "connectionLinkName", link, "auth_name", authName);
		// Before consent, GET shows the pending authorization under auth_info.
		assertEquals(authName, json(call("GET", "authorizations", "connectionLinkName", link)).getJSONObject("auth_info").getString("auth_name"));
		call("DELETE", "authorizations", "connectionLinkName", link);
		// other tests' authorizations of this user may still be listed as reusable; the pending one is gone
		assertFalse(call("GET", "authorizations", "connectionLinkName", link).body().contains(authName));
	}

	@Test
	public void existenceChecksAnswerByStatus() throws Exception {
		String link = createConnection("samplekeyservice", "");
		// Existence checks answer by status alone: 204 before any authorization and 200 after,
		// with the connection's own link name as entityReference.
		assertEquals(204, call("GET", "authorizations", "connectionLinkName", link, "entityReference", link).statusCode());
		String authName = authorizeWithKey(link, "secret-3");
		assertEquals(200, call("GET", "authorizations", "connectionLinkName", link, "entityReference", link).statusCode());
		// HEAD with auth_name answers 200 for a name already taken and 204 for a free one.
		assertEquals(200, call("HEAD", "authorizations", "connectionLinkName", link, "auth_name", authName).statusCode());
		assertEquals(204, call("HEAD", "authorizations", "connectionLinkName", link, "auth_name", unique("free")).statusCode());
	}

	@Test
	public void createRefusesADuplicateAuthorizationName() throws Exception {
		String authName = authorizeWithKey(createConnection("samplekeyservice", ""), "secret-4");
		String link = createConnection("samplekeyservice", "");
		// Reusing a name already taken on another connection must answer auth_error and leave this
		// connection disconnected.
		JSONObject answer = json(call("POST", "authorizations", "connectionLinkName", link, "auth_name", authName,
				"auth_param", "{\"api_key\":\"secret-5\"}"));
		assertEquals("auth_error", answer.getString("status"));
		assertTrue(answer.getString("message").contains("already exists"));
		assertFalse(fetch(link).getBoolean("connected"));
	}

	@Test
	public void callbackWithARefusedCodeRendersTheFailureView() throws Exception {
		String link = createConnection("sampleservice", "add_item");
		String url = json(call("POST", "authorizations", "connectionLinkName", link, "auth_name", unique("refused"))).getString("authorize_url");
		// Takes everything after state= as the state value, so a URL ending in "&state=abc" gives
		// "abc".
		String state = url.substring(url.indexOf("state=") + "state=".length());
		HttpResponse<String> page = WebAppRunner.get(WebAppRunner.start() + "/integration/oauth/callback?code=not-issued&state=" + state);
		assertTrue(page.body(), page.body().contains("Authorization failed") && page.body().contains("invalid_grant"));
		assertFalse(fetch(link).getBoolean("connected"));
	}

	@Test
	public void callbackWithoutStateOrWithTheServicesErrorRendersTheError() throws Exception {
		// Without a state the callback answers with Invalid request.
		assertTrue(WebAppRunner.get(WebAppRunner.start() + "/integration/oauth/callback?code=x").body().contains("Invalid request"));
		String link = createConnection("sampleservice", "add_item");
		String url = json(call("POST", "authorizations", "connectionLinkName", link, "auth_name", unique("denied"))).getString("authorize_url");
		// Appends state= and everything after it from the authorize URL behind
		// error=access_denied.
		String page = WebAppRunner.get(WebAppRunner.start() + "/integration/oauth/callback?error=access_denied&"
				+ url.substring(url.indexOf("state="))).body();
		assertTrue(page, page.contains("access_denied") && page.contains("Sample Service"));
	}

	@Test
	public void createAnswersTheTimerWhileAnotherUserIsAuthorizing() throws Exception {
		String link = createConnection("sampleservice", "add_item");
		// User 1001 starts an OAuth authorization and leaves it pending.
		call("POST", "authorizations", "connectionLinkName", link, "auth_name", unique("first"));
		// setProperty returns the previous value, which finally restores so other tests keep their
		// signed-in user.
		String signedIn = System.setProperty("ipaas.server.login.user.id", "1002");
		try {
			JSONObject answer = json(call("POST", "authorizations", "connectionLinkName", link, "auth_name", unique("second")));
			// The second user is told through is_timer_on that another authorization is in
			// progress, along with the connector's display name.
			assertTrue(answer.toString(), answer.getJSONObject("auth_info").getBoolean("is_timer_on"));
			assertEquals("Sample Service", answer.getJSONObject("connector").getString("display_name"));
		} finally {
			if (signedIn == null) {
				System.clearProperty("ipaas.server.login.user.id");
			} else {
				System.setProperty("ipaas.server.login.user.id", signedIn);
			}
		}
	}
}
