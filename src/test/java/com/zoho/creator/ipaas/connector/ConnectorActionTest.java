/*
 * Tests custom and built-in connectors through the connectors endpoint, and holds the helpers the
 * other connector tests import. call sends a request and parses its JSON answer, connectorBody
 * builds a complete OAuth connector, createConnector posts it, and fetch and exists read a
 * connector back. Every request defaults connectorType to custom, so a test reaches built-in
 * connectors, or sends no type at all, by naming or nulling that parameter in kv. The database is
 * shared, so each test uses its own link names; reusing a name gets the counter suffix that
 * aTakenLinkNameGetsACounter checks.
 */
package com.zoho.creator.ipaas.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zoho.creator.ipaas.WebAppRunner;

import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Custom and built-in connectors through /integration/connectors and the refusals of
 * ConnectorExecutor.
 */
public class ConnectorActionTest {

	/** Sends a request to /integration/{action} with connectorType custom unless kv names one; null for an empty body. */
	static JSONObject call(String method, String action, String body, String... kv) throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		// The default is put first, so a connectorType pair in kv replaces its value while keeping
		// its position.
		params.put("connectorType", "custom");
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// remove(null) drops only the first entry whose value is null. A pair such as
		// connectorType null therefore leaves that parameter out of the request.
		params.values().remove(null);
		HttpResponse<String> response = WebAppRunner.send(method, "/integration/" + action, params, body);
		// Every request through call must answer 200, even refusals that report error in the body;
		// tests expecting another status use WebAppRunner directly.
		assertEquals(200, response.statusCode());
		// An empty body becomes null, which the non-administrator test relies on.
		return response.body().isEmpty() ? null : new JSONObject(response.body());
	}

	/**
	 * expirySeconds lets tests send expiries outside the accepted bounds, such as 60 or 86401,
	 * while 3600 is accepted. The Region param carries no link_name, so the server derives one.
	 */
	static String connectorBody(String linkName, int expirySeconds) {
		return new JSONObject().put("connector", new JSONObject().put("display_name", "Tasks " + linkName)
				.put("link_name", linkName).put("auth_type", 2).put("description", "Task lists")
				.put("authparam", new JSONArray().put(new JSONObject("{display_name:Region,data_type:1,param_type:1,is_mandatory:true,is_visible:true}")))
				.put("scope", new JSONArray().put(new JSONObject("{display_name:Read,value:'tasks.read'}")))
				.put("document", new JSONArray().put(new JSONObject("{display_name:Guide,type:1,url:'http://localhost/guide'}")))
				.put("oauth_configuration", new JSONObject().put("client_id", "cid").put("client_secret", "secret")
						.put("authorize_url", "http://localhost/authorize").put("access_token_url", "http://localhost/token")
						.put("expiry_time", expirySeconds))).toString();
	}

	/** Creates a custom OAuth2 connector and answers its link name. */
	static String createConnector(String linkName) throws Exception {
		// The body is posted under call's default connectorType custom.
		JSONObject created = call("POST", "connectors", connectorBody(linkName, 3600));
		assertEquals("success", created.getString("result"));
		// Returns the link name the server stored, which carries a counter when the requested one
		// was taken, for example cc_taken1.
		return created.getString("link_name");
	}

	static JSONObject fetch(String linkName, String fields) throws Exception {
		// linkName goes out as both connectorLinkName and entityReference. A null fields value is
		// dropped by call, so the full connector comes back.
		return call("GET", "connectors", null, "filter_type", "custom", "connectorLinkName", linkName, "entityReference", linkName, "fields", fields);
	}

	/** A link name no connector holds fetches as an empty connector. */
	static boolean exists(String linkName) throws Exception {
		// A link name no connector holds fetches as a connector without link_name, so has tells
		// whether it exists.
		return fetch(linkName, null).getJSONObject("connector").has("link_name");
	}

	@Test
	public void createStoresTheConnectorWithItsParamsScopesAndOAuthSettings() throws Exception {
		JSONObject created = call("POST", "connectors", connectorBody("cc_create", 3600));
		assertEquals("success", created.getString("result"));
		assertEquals("cc_create", created.getString("link_name"));
		assertEquals(2, created.getInt("auth_type"));
		JSONObject connector = fetch("cc_create", null).getJSONObject("connector");
		assertEquals("Task lists", connector.getString("description"));
		assertEquals("Region", connector.getJSONArray("authparam").getJSONObject(0).getString("display_name"));
		// Scopes come back grouped under permissions, and the first group holds tasks.read.
		assertEquals("tasks.read", connector.getJSONArray("permissions").getJSONObject(0).getJSONArray("scopes").getJSONObject(0).getString("value"));
		JSONObject oauth = call("GET", "authentication", null, "connectorLinkName", "cc_create").getJSONObject("authentication");
		assertEquals("cid", oauth.getString("client_id"));
		assertEquals(3600, oauth.getInt("expiry_time"));
	}

	@Test
	public void listAnswersTheCustomConnectors() throws Exception {
		createConnector("cc_list");
		JSONArray connectors = call("GET", "connectors", null, "filter_type", "custom").getJSONArray("connectors");
		assertTrue(connectors.toString().contains("\"link_name\":\"cc_list\""));
		// filter_type custom leaves out built-in connectors such as sampleservice.
		assertFalse(connectors.toString().contains("sampleservice"));
	}

	@Test
	public void fetchKeepsOnlyTheFieldsAsked() throws Exception {
		createConnector("cc_fields");
		JSONObject connector = fetch("cc_fields", "permissions").getJSONObject("connector");
		assertEquals("cc_fields", connector.getString("link_name"));
		assertTrue(connector.has("permissions"));
		assertFalse(connector.has("authparam"));
	}

	@Test
	public void putUpdatesNameAndDescription() throws Exception {
		createConnector("cc_update");
		JSONObject result = call("PUT", "connectors", "{connector:{display_name:'Jobs board',description:'Renamed'}}", "connectorLinkName", "cc_update");
		assertEquals("success", result.getString("result"));
		JSONObject connector = fetch("cc_update", null).getJSONObject("connector");
		assertEquals("Jobs board", connector.getString("display_name"));
		assertEquals("Renamed", connector.getString("description"));
	}

	@Test
	public void deleteRemovesTheConnector() throws Exception {
		createConnector("cc_delete");
		assertEquals("success", call("DELETE", "connectors", null, "connectorLinkName", "cc_delete").getString("result"));
		assertFalse(exists("cc_delete"));
	}

	@Test
	public void builtInConnectorsAreListedAndFetched() throws Exception {
		JSONArray connectors = call("GET", "connectors", null, "connectorType", "built_in").getJSONArray("connectors");
		assertTrue(connectors.toString().contains("\"link_name\":\"sampleservice\""));
		JSONObject connector = call("GET", "connectors", null, "connectorType", "built_in", "connectorLinkName", "sampleservice",
				"entityReference", "sampleservice").getJSONObject("connector");
		assertEquals("Sample Service", connector.getString("display_name"));
		// has_actions is checked only for the built-in sampleservice.
		assertTrue(connector.getBoolean("has_actions"));
	}

	@Test
	public void nonAsciiNamesAreSentAsUtf8AndSaySo() throws Exception {
		// The display name holds non-ASCII characters, so the test shows whether they survive both
		// the create and the grouped listing.
		JSONObject connector = new JSONObject(connectorBody("cc_utf8", 3600)).getJSONObject("connector").put("display_name", "Tâches ✓");
		HttpResponse<String> created = WebAppRunner.send("POST", "/integration/connectors", Map.of("connectorType", "built_in"),
				new JSONObject().put("connector", connector).toString());
		// The create answer is typed text/json and the grouped listing application/json, both
		// declaring utf-8, and the name comes back unchanged.
		assertEquals("text/json;charset=utf-8", created.headers().firstValue("Content-Type").get());
		assertEquals("Tâches ✓", new JSONObject(created.body()).getString("display_name"));
		HttpResponse<String> grouped = WebAppRunner.send("GET", "/integration/connectors",
				Map.of("connectorType", "built_in", "filter_context", "1", "filter_category_grouping", "true"), null);
		assertEquals("application/json;charset=utf-8", grouped.headers().firstValue("Content-Type").get());
		assertTrue(grouped.body().contains("\"display_name\":\"Tâches ✓\""));
	}

	@Test
	public void withoutConnectorTypeTheProvisionTypeIsMissing() throws Exception {
		// A null value drops connectorType altogether, and the answer reports the provision type
		// as missing.
		JSONObject answer = call("GET", "connectors", null, "connectorType", null);
		assertEquals("error", answer.getString("status"));
		assertEquals("ProvisionType Header Missing", answer.getString("message"));
	}

	@Test
	public void aUserWhoIsNotAnAdministratorWritesNothing() throws Exception {
		// Setting this property makes the signed-in user a non-administrator for the POST below.
		// Clearing it in finally lets later tests write as an administrator again.
		System.setProperty("ipaas.server.login.user.admin", "false");
		try {
			// A refused write answers an empty body, which call turns into null.
			assertNull(call("POST", "connectors", connectorBody("cc_nonadmin", 3600)));
		} finally {
			System.clearProperty("ipaas.server.login.user.admin");
		}
		assertFalse(exists("cc_nonadmin"));
	}

	@Test
	public void aTakenLinkNameGetsACounter() throws Exception {
		assertEquals("cc_taken", createConnector("cc_taken"));
		// Asking for cc_taken a second time gets the counter suffix 1.
		assertEquals("cc_taken1", createConnector("cc_taken"));
	}

	@Test
	public void anExpiryOutsideItsBoundsIsRefused() throws Exception {
		// 60 and 86401 seconds both fall outside the accepted expiry range, while the 3600 used
		// elsewhere is accepted.
		assertEquals("error", call("POST", "connectors", connectorBody("cc_short", 60)).getString("result"));
		assertEquals("error", call("POST", "connectors", connectorBody("cc_long", 86401)).getString("result"));
		// A refused create leaves no connector behind under the requested link name.
		assertFalse(exists("cc_short"));
	}
}
