/*
 * Tests reading and updating a custom connector's OAuth configuration through the authentication
 * endpoint. Each test starts from the values connectorBody stores: client id cid, secret secret, a
 * localhost authorize URL and a 3600-second expiry. The oauth helper reads the stored
 * configuration back so the tests can compare it before and after a POST.
 */
package com.zoho.creator.ipaas.connector;

import static com.zoho.creator.ipaas.connector.ConnectorActionTest.call;
import static com.zoho.creator.ipaas.connector.ConnectorActionTest.createConnector;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** A custom connector's OAuth configuration through /integration/authentication. */
public class AuthenticationActionTest {

	static JSONObject oauth(String linkName) throws Exception {
		return call("GET", "authentication", null, "connectorLinkName", linkName).getJSONObject("authentication");
	}

	@Test
	public void getAnswersTheStoredOAuthConfiguration() throws Exception {
		JSONObject oauth = oauth(createConnector("au_get"));
		assertEquals("cid", oauth.getString("client_id"));
		assertEquals("secret", oauth.getString("client_secret"));
		assertEquals("http://localhost/authorize", oauth.getString("authorize_url"));
		// grant_type was never sent, so authorization_code is a value the server fills in itself.
		assertEquals("authorization_code", oauth.getString("grant_type"));
		assertEquals(3600, oauth.getInt("expiry_time"));
	}

	@Test
	public void postUpsertsTheOAuthConfiguration() throws Exception {
		String linkName = createConnector("au_post");
		JSONObject answer = call("POST", "authentication", "{authentication:{oauth_configuration:{client_id:cid2,"
				+ "authorize_url:'http://localhost/authorize2',expiry_time:7200,bearer_name:Token}}}", "connectorLinkName", linkName);
		// A POST merges the fields it sends: client_secret keeps its old value while client_id,
		// URL and expiry change. The answer is an empty object.
		assertEquals(0, answer.length());
		JSONObject oauth = oauth(linkName);
		assertEquals("cid2", oauth.getString("client_id"));
		assertEquals("secret", oauth.getString("client_secret"));
		assertEquals("http://localhost/authorize2", oauth.getString("authorize_url"));
		assertEquals(7200, oauth.getInt("expiry_time"));
		assertEquals("Token", oauth.getString("bearer_name"));
	}

	@Test
	public void anExpiryOutsideItsBoundsLeavesTheConfigurationAsItWas() throws Exception {
		String linkName = createConnector("au_expiry");
		// An expiry of 899 seconds is out of bounds, so the whole update is dropped, the client id
		// included.
		call("POST", "authentication", "{authentication:{oauth_configuration:{client_id:other,expiry_time:899}}}", "connectorLinkName", linkName);
		assertEquals("cid", oauth(linkName).getString("client_id"));
		assertEquals(3600, oauth(linkName).getInt("expiry_time"));
	}
}
