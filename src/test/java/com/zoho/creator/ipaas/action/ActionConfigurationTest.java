package com.zoho.creator.ipaas.action;

import static org.junit.Assert.assertEquals;

import com.zoho.creator.ipaas.WebAppRunner;

import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Metadata and API calls of a connected connection of the built-in OAuth2 service,
 * through the named ActionConfiguration actions.
 */
public class ActionConfigurationTest {

	/**
	 * Link name of the shared connection, set once in connect and read by every test.
	 */
	private static String connection;

	/** Creates a connection of sampleservice and authorizes it at the stand-in, all over HTTP. */
	@BeforeClass
	public static void connect() throws Exception {
		// add_item is the one action the tests below expect getActions to list.
		HttpResponse<String> created = WebAppRunner.send("POST", "/integration/connections",
				Map.of("link_name", "sampleservice", "connection_name", "Action config items", "permissions", "add_item"), null);
		connection = new JSONObject(created.body()).getJSONObject("connection").getString("link_name");
		HttpResponse<String> authorization = WebAppRunner.send("POST", "/integration/authorizations", Map.of("connectionLinkName", connection), null);
		HttpResponse<String> consent = WebAppRunner.get(new JSONObject(authorization.body()).getString("authorize_url"));
		assertEquals(302, consent.statusCode());
		assertEquals(200, WebAppRunner.get(consent.headers().firstValue("Location").get()).statusCode());
	}

	/**
	 * Takes extra parameters as alternating key, value pairs; for example get("getResource",
	 * "entityReference", "folders") sends connectionLinkName first, then entityReference=folders.
	 * An odd count throws ArrayIndexOutOfBoundsException.
	 */
	static JSONObject get(String action, String... kv) throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("connectionLinkName", connection);
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		HttpResponse<String> response = WebAppRunner.send("GET", "/integration/" + action, params, null);
		// Any status other than 200 fails the calling test before the body is parsed.
		assertEquals(200, response.statusCode());
		return new JSONObject(response.body());
	}

	@Test
	public void getActionsListsTheConnectorsActions() throws Exception {
		JSONArray actions = get("getActions").getJSONArray("action");
		assertEquals(1, actions.length());
		assertEquals("add_item", actions.getJSONObject(0).getString("link_name"));
	}

	@Test
	public void getActionConfigAnswersTheActionOrTheFieldsAsked() throws Exception {
		JSONObject action = get("getActionConfig", "entityReference", "add_item").getJSONObject("action");
		assertEquals("Add item", action.getString("display_name"));
		assertEquals("Adds an item to a folder", action.getString("description"));
		// With fields, the action carries only the named keys, hence exactly 3 of them.
		action = get("getActionConfig", "entityReference", "add_item", "fields", "api,action_config,payload_field").getJSONObject("action");
		assertEquals(3, action.length());
		assertEquals("add_item", action.getJSONArray("api").getJSONObject(0).getString("link_name"));
		assertEquals("folders", action.getJSONArray("action_config").getJSONObject(0).getString("resource"));
		assertEquals("name", action.getJSONArray("payload_field").getJSONObject(0).getString("link_name"));
	}

	@Test
	public void getResourcesListsTheResourcesOfTheConnectionNamedByEntityReference() throws Exception {
		// Here entityReference is the connection's link name, whereas getResource uses it for the
		// resource.
		JSONArray resources = get("getResources", "entityReference", connection).getJSONArray("resources");
		assertEquals("folders", resources.getJSONObject(0).getString("link_name"));
	}

	@Test
	public void getResourceAnswersTheFieldsAsked() throws Exception {
		JSONObject resource = get("getResource", "entityReference", "folders", "fields", "display_name,resource_config").getJSONObject("resource");
		assertEquals("Folders", resource.getString("display_name"));
		assertEquals("folder", resource.getJSONArray("resource_config").getJSONObject(0).getString("link_name"));
		// Without fields the resource object comes back empty, so callers must ask for what they
		// need.
		assertEquals(0, get("getResource", "entityReference", "folders").getJSONObject("resource").length());
	}

	@Test
	public void executeApiCallsTheServiceWithTheConnectionsToken() throws Exception {
		// the stand-in answers 401 unless the bearer token is one it issued
		JSONObject answer = get("executeApi", "apiId", "5401", "input", "{\"name\":\"pen\"}", "runtimeinputs", "{\"folder\":\"my folder/1\"}");
		assertEquals("success", answer.getString("status"));
		JSONObject echo = new JSONObject(answer.getString("data"));
		assertEquals("POST", echo.getString("method"));
		// The value "my folder/1" is encoded as one path segment, with the space as %20 and the
		// slash as %2F.
		assertEquals("/sampleservice/api/folders/my%20folder%2F1/items", echo.getString("path"));
		assertEquals("pen", echo.getJSONObject("body").getString("name"));
	}

	@Test
	public void executeApiAnswersAnErrorForAnUnknownApi() throws Exception {
		// An unknown apiId still answers HTTP 200, and get would fail otherwise; the error shows
		// only in the status field.
		assertEquals("error", get("executeApi", "apiId", "9999", "input", "{}").getString("status"));
	}
}
