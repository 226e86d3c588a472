// Stand-in for the integration engine's connection helpers: the Basic authorization header value.
package com.zoho.creator.iengine.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ConnectionUtil {

	/** "Basic " followed by Base64 of "user:password" (RFC 7617). */
	public static String getBasicAuthHeaderValue(String user, String password) {
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

}
