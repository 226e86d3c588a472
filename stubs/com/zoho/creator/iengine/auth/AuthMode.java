// Stand-in for the integration engine's authorization mode: hands back the key stored in a
// connection's auth info and tells from issued-at plus lifetime (ms) whether it has expired.
package com.zoho.creator.iengine.auth;

import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;

import org.json.JSONObject;

public class AuthMode {

	protected final ConnectionInfo connectionInfo;

	AuthMode(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	/**
	 * A stored "ticket" or "accessToken"; otherwise the stored value when there is one (API key,
	 * bearer token), else the stored values as JSON text (basic and custom auth). Null when nothing
	 * is stored.
	 */
	public String getAuthKey() {
		JSONObject stored = storedInfo();
		for (String key : new String[] {"ticket", "accessToken"}) {
			if (stored.has(key)) {
				return stored.optString(key);
			}
		}
		if (stored.isEmpty()) {
			return null;
		}
		return stored.length() == 1 ? stored.optString(stored.keys().next()) : stored.toString();
	}

	/** Expired once issued-at (0 when unknown) plus the expiry time has passed; never without an expiry time. */
	public boolean isExpired() {
		ConnectionAuthInfo authInfo = connectionInfo.getConnectionAuthInfo();
		if (authInfo == null || authInfo.getExpiryTime() == null) {
			return false;
		}
		long issuedAt = authInfo.getIssuedAt() != null ? authInfo.getIssuedAt() : 0L;
		return System.currentTimeMillis() >= issuedAt + authInfo.getExpiryTime();
	}

	/** Keys kept only here (basic, API key, custom) have nothing to revoke at a provider. */
	public void revokeAuthKey() {
	}

	protected JSONObject storedInfo() {
		ConnectionAuthInfo authInfo = connectionInfo.getConnectionAuthInfo();
		return authInfo != null && authInfo.getAuthInfo() != null ? authInfo.getAuthInfo() : new JSONObject();
	}

}
