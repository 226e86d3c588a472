/*
 * Sends the connection requests that the action tests share through WebAppRunner, turning
 * name/value varargs into request parameters and response bodies into JSONObjects. Higher helpers
 * chain these calls: createConnection posts a connection and returns the link name the server gave
 * it, fetch reads a connection back, and authorizeWithKey posts an authorization and asserts it
 * was created.
 */
package com.zoho.creator.ipaas.action;

import static org.junit.Assert.assertEquals;

import com.zoho.creator.ipaas.WebAppRunner;

import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** Calls of the connection jobs through the running webapp, shared by the action tests. */
final class ConnectionCalls {

	/**
	 * One counter is shared by every test in the JVM. incrementAndGet keeps suffixes distinct even
	 * across threads, for example Conn 1 and then key 2.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger();

	private ConnectionCalls() {
	}

	/** A name no other test uses (all tests share one database). */
	static String unique(String prefix) {
		return prefix + " " + NEXT.incrementAndGet();
	}

	/** Sends a request to /integration/&lt;action&gt; with the given name/value pairs as parameters. */
	static HttpResponse<String> call(String method, String action, String... nameValues) throws Exception {
		// A LinkedHashMap keeps parameters in the order given. A repeated name keeps its first
		// position but takes the last value.
		Map<String, String> params = new LinkedHashMap<>();
		// nameValues must hold an even count; with an odd count the last name has no partner and
		// the index throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
		}
		// The fourth argument is the request body, left null here so everything travels as
		// parameters.
		return WebAppRunner.send(method, "/integration/" + action, params, null);
	}

	static JSONObject json(HttpResponse<String> response) {
		// Throws a JSONException when the body is not a JSON object, for example an HTML error
		// page.
		return new JSONObject(response.body());
	}

	/** Creates a connection on a built-in connector and answers its link name. */
	static String createConnection(String connector, String permissions) throws Exception {
		JSONObject answer = json(call("POST", "connections", "link_name", connector, "connection_name", unique("Conn"),
				"permissions", permissions));
		// The answer's link name is returned because the server chooses it; it is not the display
		// name that was sent.
		return answer.getJSONObject("connection").getString("link_name");
	}

	/** Stores an API key on a connection of samplekeyservice under a new authorization name. */
	static String authorizeWithKey(String connectionLinkName, String key) throws Exception {
		String authName = unique("key");
		HttpResponse<String> answer = call("POST", "authorizations", "connectionLinkName", connectionLinkName,
				"auth_name", authName, "auth_param", new JSONObject().put("api_key", key).toString());
		// 201 means the authorization was created; on failure the body becomes the assertion
		// message.
		assertEquals(answer.body(), 201, answer.statusCode());
		return authName;
	}

	/** Follows an authorize URL through the stand-in's authorize page back to the webapp's callback. */
	static HttpResponse<String> authorizeAtService(String authorizeUrl) throws Exception {
		HttpResponse<String> page = WebAppRunner.get(authorizeUrl);
		// The authorize page must redirect. Its Location header is then followed to the webapp's
		// callback, and Optional.get throws if the header is absent.
		assertEquals(302, page.statusCode());
		return WebAppRunner.get(page.headers().firstValue("Location").get());
	}

	static JSONObject fetch(String connectionLinkName) throws Exception {
		// With entityReference set, the connections GET answers the single connection rather than
		// a list.
		return json(call("GET", "connections", "entityReference", connectionLinkName));
	}
}
