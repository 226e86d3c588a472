/*
 * Exercises the scopes endpoint of a custom connector through the shared call and createConnector
 * helpers, checking each list, add, update and delete against what a later GET returns. Each test
 * creates its own connector under a distinct link name, so tests share no scopes. A new connector
 * starts with the single scope tasks.read, and every count and key set below builds on that. The
 * scopes helper turns the GET answer into a map from value to id, which later calls use to address
 * scopes by id.
 */
package com.zoho.creator.ipaas.connector;

import static com.zoho.creator.ipaas.connector.ConnectorActionTest.call;
import static com.zoho.creator.ipaas.connector.ConnectorActionTest.createConnector;
import static org.junit.Assert.assertEquals;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A custom connector's scopes through /integration/scopes. */
public class ScopeActionTest {

	/** The connector's scope ids by value. */
	static JSONObject scopes(String linkName) throws Exception {
		// The map is keyed by scope value, so two scopes with the same value would leave only the
		// last scope_id.
		JSONArray list = call("GET", "scopes", null, "connectorLinkName", linkName).getJSONArray("scope");
		JSONObject byValue = new JSONObject();
		for (int i = 0; i < list.length(); i++) {
			// For a fresh connector this gives {"tasks.read":"<its scope_id>"}, with the id kept
			// as a string.
			byValue.put(list.getJSONObject(i).getString("value"), list.getJSONObject(i).getString("scope_id"));
		}
		return byValue;
	}

	@Test
	public void getListsTheScopes() throws Exception {
		JSONArray list = call("GET", "scopes", null, "connectorLinkName", createConnector("sc_list")).getJSONArray("scope");
		assertEquals(1, list.length());
		assertEquals("Read", list.getJSONObject(0).getString("display_name"));
		assertEquals("tasks.read", list.getJSONObject(0).getString("value"));
		// connectorType built_in reads, through the same endpoint, the scopes of a connector the
		// test did not create.
		assertEquals("sample.items", call("GET", "scopes", null, "connectorType", "built_in", "connectorLinkName", "sampleservice")
				.getJSONArray("scope").getJSONObject(0).getString("value"));
	}

	@Test
	public void postAddsOneScopeOrAll() throws Exception {
		String linkName = createConnector("sc_add");
		// A single add answers an empty object, while the bulk add below answers result success.
		assertEquals(0, call("POST", "scopes", "{scope:{display_name:Write,value:'tasks.write'}}", "connectorLinkName", linkName).length());
		assertEquals("success", call("POST", "scopes", "{scope_all:[{display_name:A,value:a},{display_name:B,value:b}]}",
				"connectorLinkName", linkName).getString("result"));
		// The expected keys are the initial tasks.read, the single add and the two bulk values a
		// and b.
		assertEquals(Set.of("tasks.read", "tasks.write", "a", "b"), scopes(linkName).keySet());
	}

	@Test
	public void putUpdatesOneScopeByItsIdOrAll() throws Exception {
		String linkName = createConnector("sc_update");
		call("POST", "scopes", "{scope:{display_name:Write,value:'tasks.write'}}", "connectorLinkName", linkName);
		JSONObject ids = scopes(linkName);
		// An update by scopeId keeps the id and changes the value, so the old id of tasks.read is
		// looked up afterwards under tasks.read.all.
		call("PUT", "scopes", "{scope:{display_name:Read all,value:'tasks.read.all'}}", "connectorLinkName", linkName, "scopeId", ids.getString("tasks.read"));
		// The bulk update carries each scope_id inside its entry instead of as a scopeId
		// parameter.
		call("PUT", "scopes", "{scope_all:[{display_name:Write all,value:'tasks.write.all',scope_id:" + ids.getString("tasks.write") + "}]}",
				"connectorLinkName", linkName);
		JSONObject after = scopes(linkName);
		assertEquals(ids.getString("tasks.read"), after.getString("tasks.read.all"));
		assertEquals(ids.getString("tasks.write"), after.getString("tasks.write.all"));
		// Two entries show that both updates replaced scopes rather than adding new ones.
		assertEquals(2, after.length());
	}

	@Test
	public void failedAddsUpdatesAndDeletesAnswerAnError() throws Exception {
		String linkName = createConnector("sc_failed");
		// The add fails because the scope has no value.
		assertEquals("error", call("POST", "scopes", "{scope:{display_name:Write}}", "connectorLinkName", linkName).getString("result"));
		// The update fails because the scopeId names no scope.
		assertEquals("error", call("PUT", "scopes", "{scope:{display_name:Read,value:'tasks.read'}}", "connectorLinkName", linkName, "scopeId", "read").getString("result"));
		// The bulk entry has neither a value nor a scope_id.
		assertEquals("error", call("PUT", "scopes", "{scope_all:[{display_name:Read}]}", "connectorLinkName", linkName).getString("result"));
		// A delete on a connector that doesn't exist fails, both for one id and, on the next line,
		// for a comma-separated list.
		assertEquals("error", call("DELETE", "scopes", null, "connectorLinkName", "sc_nosuch", "entityReference", "1").getString("result"));
		assertEquals("error", call("DELETE", "scopes", null, "connectorLinkName", "sc_nosuch", "entityReference", "1,2").getString("result"));
	}

	@Test
	public void deleteRemovesOneScopeByIdOrAListOfIds() throws Exception {
		String linkName = createConnector("sc_delete");
		call("POST", "scopes", "{scope_all:[{display_name:A,value:a},{display_name:B,value:b},{display_name:C,value:c}]}", "connectorLinkName", linkName);
		JSONObject ids = scopes(linkName);
		call("DELETE", "scopes", null, "connectorLinkName", linkName, "entityReference", ids.getString("tasks.read"));
		call("DELETE", "scopes", null, "connectorLinkName", linkName, "entityReference", ids.getString("a") + "," + ids.getString("b"));
		// tasks.read was deleted alone and a and b together as "idA,idB", so only c remains, under
		// its unchanged id.
		assertEquals("{\"c\":\"" + ids.getString("c") + "\"}", scopes(linkName).toString());
	}
}
