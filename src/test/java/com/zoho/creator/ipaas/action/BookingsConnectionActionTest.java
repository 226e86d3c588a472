package com.zoho.creator.ipaas.action;

import static com.zoho.creator.ipaas.action.ConnectionCalls.authorizeAtService;
import static com.zoho.creator.ipaas.action.ConnectionCalls.call;
import static com.zoho.creator.ipaas.action.ConnectionCalls.fetch;
import static com.zoho.creator.ipaas.action.ConnectionCalls.json;
import static com.zoho.creator.ipaas.action.ConnectionCalls.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 17-20 (BookingsConnectionAction) through the webapp and the stand-in service. */
public class BookingsConnectionActionTest {

	/** Creates a connection by connector version id (6101 samplekeyservice, 5101 sampleservice). */
	private static JSONObject create(String versionId, String... more) throws Exception {
		// Lays out connectorId and a unique connectionName first, then the caller's extra pairs;
		// for example create("5101", "permissions", "add_item") yields 6 entries.
		String[] params = new String[4 + more.length];
		params[0] = "connectorId";
		params[1] = versionId;
		params[2] = "connectionName";
		params[3] = unique("Bookings");
		System.arraycopy(more, 0, params, 4, more.length);
		return json(call("POST", "bookingsConnections", params));
	}

	@Test
	public void createMakesAConnection() throws Exception {
		// A second connectionName follows the generated one; the answer shows this later value,
		// with its non-ASCII characters intact.
		JSONObject answer = create("5101", "connectionName", "Réservations ✓", "permissions", "add_item", "is_user_based", "true");
		assertEquals("Réservations ✓", answer.getString("displayName"));
		assertFalse(answer.getBoolean("isConnected"));
		assertEquals(1, answer.getInt("connectionType"));
		assertTrue(fetch(answer.getString("linkName")).getBoolean("is_user_based"));
	}

	@Test
	public void createRefusesAMissingOrUnknownConnector() throws Exception {
		// With no connectorId the answer carries error true; an unknown id answers an
		// ADD_CONNECTION_ERROR key instead.
		assertTrue(json(call("POST", "bookingsConnections", "connectionName", unique("None"))).getBoolean("error"));
		assertTrue(create("999999").has("ADD_CONNECTION_ERROR"));
	}

	@Test
	public void getAuthParamsAnswersTheFormUnderAuthParams() throws Exception {
		String link = create("6101").getString("linkName");
		JSONObject answer = json(call("GET", "bookingsGetAuthParams", "connectionLinkName", link));
		assertEquals("api_key", answer.getJSONArray("auth_params").getJSONObject(0).getString("link_name"));
		// The form sits under auth_params only, with no authparam key alongside it.
		assertFalse(answer.has("authparam"));
	}

	@Test
	public void createAuthorizationStoresAKeyOrStartsOAuth() throws Exception {
		String keyLink = create("6101").getString("linkName");
		HttpResponse<String> stored = call("POST", "bookingsCreateAuthorization", "connectionLinkName", keyLink,
				"zc_auth_name", unique("bookings key"), "api_key", "secret-b");
		// A key connector is authorized in one step and answers 201; the OAuth case below answers
		// zc_auth_id and an authorize_url instead.
		assertEquals(201, stored.statusCode());
		assertTrue(fetch(keyLink).getBoolean("connected"));

		String oauthLink = create("5101", "permissions", "add_item").getString("linkName");
		JSONObject answer = json(call("POST", "bookingsCreateAuthorization", "connectionLinkName", oauthLink,
				"zc_auth_name", unique("bookings oauth")));
		assertTrue(answer.has("zc_auth_id"));
		assertTrue(authorizeAtService(answer.getString("authorize_url")).body().contains("Authorization done"));
		assertTrue(fetch(oauthLink).getBoolean("connected"));
	}

	@Test
	public void deleteRemovesTheConnection() throws Exception {
		String link = create("6101").getString("linkName");
		// Delete takes the link name as entityReference and answers an empty JSON object.
		assertEquals("{}", call("DELETE", "bookingsConnections", "entityReference", link).body());
		// The quoted link name must no longer appear anywhere in the connections list.
		assertFalse(call("GET", "connections").body().contains("\"" + link + "\""));
	}
}
