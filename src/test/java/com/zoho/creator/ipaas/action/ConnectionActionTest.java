/*
 * Exercises the connection endpoints under /integration through the running webapp as the
 * signed-in user, checking the HTML or JSON each one answers. Every test creates its own
 * connection with createConnection, reads it back by its server-assigned link name with fetch, and
 * then asserts on it. The generated display names keep tests apart in the shared database, so no
 * test depends on another's order. The tests expect two built-in connectors: sampleservice, which
 * offers an add_item permission, and samplekeyservice, which asks for an api_key auth param.
 */
package com.zoho.creator.ipaas.action;

import static com.zoho.creator.ipaas.action.ConnectionCalls.authorizeWithKey;
import static com.zoho.creator.ipaas.action.ConnectionCalls.call;
import static com.zoho.creator.ipaas.action.ConnectionCalls.createConnection;
import static com.zoho.creator.ipaas.action.ConnectionCalls.fetch;
import static com.zoho.creator.ipaas.action.ConnectionCalls.json;
import static com.zoho.creator.ipaas.action.ConnectionCalls.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs 1-10 (ConnectionAction) through the webapp, as the signed-in user. */
public class ConnectionActionTest {

	@Test
	public void showAllConnectionsRendersTheList() throws Exception {
		// The link name returned here is the one the server assigned, and the rendered page must
		// contain exactly that text.
		String link = createConnection("samplekeyservice", "");
		// The context parameter is required; the next test shows that without it the action
		// renders the error view instead of the list.
		HttpResponse<String> page = call("GET", "showAllConnections", "context", "1");
		// Passing the body as the message prints the whole page when the existingConnections
		// marker or the link is missing.
		assertTrue(page.body(), page.body().contains("id=\"existingConnections\"") && page.body().contains(link));
	}

	@Test
	public void showAllConnectionsWithoutContextRendersTheErrorView() throws Exception {
		// The error view is recognised only by its message text, since it carries no list marker.
		assertTrue(call("GET", "showAllConnections").body().contains("could not be listed"));
	}

	@Test
	public void fetchAllListsByContextAndByConnector() throws Exception {
		String link = createConnection("sampleservice", "add_item");
		// Only the serialized text is searched here, so this holds whatever shape the
		// context-filtered answer takes.
		assertTrue(json(call("GET", "connections", "filter_context", "1")).toString().contains(link));
		// With a connector filter and grouping but no context, connections is expected as a flat
		// array. Adding filter_context below turns it into an object keyed by type, with this
		// user's connections under USER.
		JSONArray flat = json(call("GET", "connections", "filter_connector", "sampleservice", "filter_type_grouping", "true"))
				.getJSONArray("connections");
		assertTrue(flat.toString().contains(link));
		JSONObject grouped = json(call("GET", "connections", "filter_connector", "sampleservice", "filter_type_grouping", "true",
				"filter_context", "1")).getJSONObject("connections");
		assertTrue(grouped.getJSONArray("USER").toString().contains(link));
	}

	@Test
	public void getConnectionsGroupsAConnectorsConnectionsByType() throws Exception {
		String link = createConnection("samplekeyservice", "");
		JSONObject answer = json(call("GET", "getConnections", "filter_connector", "samplekeyservice"));
		assertTrue(answer.getJSONObject("connections").getJSONArray("USER").toString().contains(link));
	}

	@Test
	public void fetchAnswersOneConnectionWithTheAskedFields() throws Exception {
		String link = createConnection("sampleservice", "add_item");
		// The full fetch includes the connector's permissions, and the first of these is the
		// add_item permission requested at creation.
		assertEquals("add_item", fetch(link).getJSONObject("connector").getJSONArray("permissions").getJSONObject(0).getString("link_name"));
		// Asking for fields=authorized_account trims the answer: link_name stays, but the
		// connector loses its permissions.
		JSONObject trimmed = json(call("GET", "connections", "entityReference", link, "fields", "authorized_account"));
		assertEquals(link, trimmed.getString("link_name"));
		assertFalse(trimmed.getJSONObject("connector").has("permissions"));
		// A HEAD on the same reference answers only a status, which is 200 for an existing
		// connection.
		assertEquals(200, call("HEAD", "connections", "entityReference", link).statusCode());
	}

	@Test
	public void createMakesAConnectionOnABuiltInConnector() throws Exception {
		// Using a display name no other test uses lets the final fetch compare it exactly.
		String name = unique("Create");
		JSONObject answer = json(call("POST", "connections", "link_name", "sampleservice", "connection_name", name, "permissions", "add_item"));
		assertEquals("success", answer.getString("result"));
		JSONObject connection = answer.getJSONObject("connection");
		assertEquals(name, connection.getString("display_name"));
		assertEquals("sampleservice", connection.getJSONObject("connector").getString("link_name"));
		// A newly made connection has no authorization yet, so connected is false.
		assertFalse(connection.getBoolean("connected"));
		assertEquals(name, fetch(connection.getString("link_name")).getString("display_name"));
	}

	@Test
	public void createRefusesAnEmptyOrUnknownConnector() throws Exception {
		// Both an empty and an unknown connector link name are expected to answer an object keyed
		// ADD_CONNECTION_ERROR rather than a result.
		assertTrue(json(call("POST", "connections", "link_name", "", "connection_name", unique("Empty"))).has("ADD_CONNECTION_ERROR"));
		assertTrue(json(call("POST", "connections", "link_name", "nosuchservice", "connection_name", unique("Unknown"))).has("ADD_CONNECTION_ERROR"));
	}

	@Test
	public void editRenamesAndRelinksAConnection() throws Exception {
		String link = createConnection("sampleservice", "add_item");
		// The PATCH needs the numeric connection_id as well as the current link name in
		// entityReference.
		String id = fetch(link).getString("connection_id");
		// After the relink the connection answers only to the new link name, so the rename is read
		// back through newLink.
		String newLink = link + "_new";
		JSONObject answer = json(call("PATCH", "connections", "entityReference", link, "connection_id", id,
				"connection_name", "Renamed", "link_name", newLink, "permissions", "add_item"));
		assertEquals("success", answer.getString("status"));
		assertEquals("Renamed", fetch(newLink).getString("display_name"));
		// An id that no connection holds, sent without entityReference, answers status error.
		assertEquals("error", json(call("PATCH", "connections", "connection_id", "999999", "connection_name", "Renamed")).getString("status"));
	}

	@Test
	public void deleteRemovesTheConnectionAndItsAuthorization() throws Exception {
		String link = createConnection("samplekeyservice", "");
		// Authorizing first means the delete must also cover a stored authorization.
		authorizeWithKey(link, "k1");
		// A successful delete answers an empty JSON object.
		assertEquals("{}", call("DELETE", "connections", "entityReference", link).body());
		// The link is searched with its quotes so that a longer link name starting with the same
		// text cannot match.
		assertFalse(call("GET", "connections").body().contains("\"" + link + "\""));
	}

	@Test
	public void enableOrDisableConnectionTogglesItsStatus() throws Exception {
		String link = createConnection("samplekeyservice", "");
		String id = fetch(link).getString("connection_id");
		// isEnable travels as the text false or true. A status of true means the toggle was
		// accepted, and fetch then shows DISABLED or ENABLED.
		assertTrue(json(call("POST", "enableOrDisableConnection", "connectionId", id, "isEnable", "false")).getBoolean("status"));
		assertEquals("DISABLED", fetch(link).getString("status"));
		assertTrue(json(call("POST", "enableOrDisableConnection", "connectionId", id, "isEnable", "true")).getBoolean("status"));
		assertEquals("ENABLED", fetch(link).getString("status"));
	}

	@Test
	public void getAuthParamsAnswersTheAuthorizationForm() throws Exception {
		String link = createConnection("samplekeyservice", "");
		// connectorInfoRequired=true adds the connector object beside the authparam list.
		JSONObject answer = json(call("GET", "getAuthParams", "connectionLinkName", link, "connectorInfoRequired", "true"));
		assertEquals("api_key", answer.getJSONArray("authparam").getJSONObject(0).getString("link_name"));
		assertEquals("samplekeyservice", answer.getJSONObject("connector").getString("link_name"));
		// samplekeyservice needs no primary action before its form, so the flag is false.
		assertFalse(answer.getBoolean("primary_action_needed"));
	}

	@Test
	public void getAuthorizeUrlAnswersTheServicesAuthorizePage() throws Exception {
		// This call takes a numeric connector id and a connection name rather than a link name.
		// The URL it answers must point at sampleservice's authorize path, and windowOpen must be
		// true.
		JSONObject answer = json(call("GET", "getAuthorizeUrl", "connectorId", "5101", "connectionName", unique("Legacy")));
		assertTrue(answer.toString(), answer.getString("authorizeUrl").contains("/sampleservice/oauth/authorize?response_type=code"));
		assertTrue(answer.getBoolean("windowOpen"));
	}
}
