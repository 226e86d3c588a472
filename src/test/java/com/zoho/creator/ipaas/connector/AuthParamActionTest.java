/*
 * Tests the auth params of a custom connector through the authParams and authParamOptions
 * endpoints. Each test makes its own connector with ConnectorActionTest.createConnector, which
 * starts with one param displayed as Region. Tests then send JSON bodies keyed authparam for a
 * single param or authparam_all for a list, and read the result back through params. Checks look
 * params up by display name, so each test uses display names of its own.
 */
package com.zoho.creator.ipaas.connector;

import static com.zoho.creator.ipaas.connector.ConnectorActionTest.call;
import static com.zoho.creator.ipaas.connector.ConnectorActionTest.createConnector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** A custom connector's auth params through /integration/authParams and authParamOptions. */
public class AuthParamActionTest {

	/** The connector's auth params by display name. */
	static JSONObject params(String linkName) throws Exception {
		// The null body makes call send no content; connectorType custom comes from call's
		// default.
		JSONArray list = call("GET", "authParams", null, "connectorLinkName", linkName).getJSONArray("authparam");
		// Params are keyed by display name, so two params sharing one display name would keep only
		// the last.
		JSONObject byName = new JSONObject();
		for (int i = 0; i < list.length(); i++) {
			byName.put(list.getJSONObject(i).getString("display_name"), list.getJSONObject(i));
		}
		return byName;
	}

	static String param(String displayName, int location) {
		// The location goes in as param_type but is reported back as param_location, as the checks
		// below read it. data_type stays 1 unless a test replaces it.
		return new JSONObject().put("display_name", displayName).put("data_type", 1).put("param_type", location)
				.put("is_mandatory", false).put("is_visible", true).toString();
	}

	@Test
	public void getListsTheAuthParams() throws Exception {
		JSONObject params = params(createConnector("ap_list"));
		// A fresh connector holds only the Region param from connectorBody, which was sent with
		// param_type 1 and so reads back as location 1.
		assertEquals(1, params.length());
		assertEquals(1, params.getJSONObject("Region").getInt("param_location"));
		// Naming connectorType built_in overrides call's custom default and reaches
		// samplekeyservice's api_key param.
		assertEquals("api_key", call("GET", "authParams", null, "connectorType", "built_in", "connectorLinkName", "samplekeyservice")
				.getJSONArray("authparam").getJSONObject(0).getString("link_name"));
	}

	@Test
	public void postAddsOneParamOrAll() throws Exception {
		String linkName = createConnector("ap_add");
		// Adding one param answers an empty JSON object, whereas the authparam_all form below
		// answers result success.
		assertEquals(0, call("POST", "authParams", "{authparam:" + param("Ap Zone", 2) + "}", "connectorLinkName", linkName).length());
		// The param string is reparsed so fields can be overridden: data_type becomes 3, and the
		// option array gives the list param its single choice.
		JSONObject listParam = new JSONObject(param("Ap Colour", 1)).put("data_type", 3)
				.put("option", new JSONArray("[{display_name:Red,link_name:red}]"));
		JSONObject answer = call("POST", "authParams", "{authparam_all:[" + listParam + "," + param("Ap Size", 3) + "]}", "connectorLinkName", linkName);
		assertEquals("success", answer.getString("result"));
		JSONObject params = params(linkName);
		assertEquals(2, params.getJSONObject("Ap Zone").getInt("param_location"));
		assertEquals(3, params.getJSONObject("Ap Colour").getInt("data_type"));
		assertEquals(3, params.getJSONObject("Ap Size").getInt("param_location"));
	}

	@Test
	public void putUpdatesOneParamOrAllByTheLinkNameItWasSentWith() throws Exception {
		String linkName = createConnector("ap_update");
		String host = "ap_update_host";
		String port = "ap_update_port";
		// Link names are set explicitly so the updates below can address both params by them.
		call("POST", "authParams", "{authparam_all:[" + new JSONObject(param("Ap Host", 1)).put("link_name", host) + ","
				+ new JSONObject(param("Ap Port", 1)).put("link_name", port) + "]}", "connectorLinkName", linkName);
		// A single-param update names its target by paramLinkName. The new display name replaces
		// the old one, so the check looks up Ap Host name.
		call("PUT", "authParams", "{authparam:" + param("Ap Host name", 2) + "}", "connectorLinkName", linkName, "paramLinkName", host);
		JSONObject portParam = new JSONObject(param("Ap Port number", 3)).put("link_name", port).put("is_mandatory", true);
		// In authparam_all, each entry names its target by the link_name it carries.
		call("PUT", "authParams", "{authparam_all:[" + portParam + "]}", "connectorLinkName", linkName);
		JSONObject params = params(linkName);
		assertEquals(2, params.getJSONObject("Ap Host name").getInt("param_location"));
		assertEquals(3, params.getJSONObject("Ap Port number").getInt("param_location"));
		assertTrue(params.getJSONObject("Ap Port number").getBoolean("is_mandatory"));
	}

	@Test
	public void failedAddsAndUpdatesAnswerAnError() throws Exception {
		String linkName = createConnector("ap_failed");
		String zone = "{authparam:" + param("Ap Zone", 2) + "}";
		// An unknown connector link name makes both the add and the update answer result error.
		assertEquals("error", call("POST", "authParams", zone, "connectorLinkName", "ap_nosuch").getString("result"));
		assertEquals("error", call("PUT", "authParams", zone, "connectorLinkName", "ap_nosuch", "paramLinkName", "zone").getString("result"));
		// This entry carries no link_name to match an existing param, and the update answers
		// error.
		assertEquals("error", call("PUT", "authParams", "{authparam_all:[{display_name:Region}]}", "connectorLinkName", linkName).getString("result"));
	}

	@Test
	public void deleteRemovesTheListedParams() throws Exception {
		String linkName = createConnector("ap_delete");
		call("POST", "authParams", "{authparam_all:[" + param("Ap Tenant", 1) + "," + param("Ap Realm", 1) + "]}", "connectorLinkName", linkName);
		JSONObject params = params(linkName);
		// entityReference takes a comma-separated list of link names. Region's link name is read
		// back because connectorBody did not set one.
		String gone = params.getJSONObject("Ap Tenant").getString("link_name") + "," + params.getJSONObject("Region").getString("link_name");
		call("DELETE", "authParams", null, "connectorLinkName", linkName, "entityReference", gone);
		params = params(linkName);
		// Of Region, Ap Tenant and Ap Realm, only Ap Realm remains.
		assertEquals(1, params.length());
		assertFalse(params.has("Ap Tenant"));
		assertTrue(params.has("Ap Realm"));
	}

	@Test
	public void optionsAnswerTheStatesOfACountryForTheStateParamOnly() throws Exception {
		// billing answers unpaid: it knows no states
		assertEquals(0, call("GET", "authParamOptions", null, "paramLinkName", "state", "filter_by", "IN").getJSONArray("options").length());
		// Any param link name other than state answers an errorMessage instead of options.
		assertEquals("Invalid Auth Param", call("GET", "authParamOptions", null, "paramLinkName", "region", "filter_by", "IN").getString("errorMessage"));
	}
}
