// Stand-in for the integration engine's auth factory: picks the authorization mode of a connection
// from its connector's auth type.
package com.zoho.creator.iengine.auth;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;

public class AuthFactory {

	/** An OAuthMode for OAuth 1 and OAuth 2 connectors, a plain AuthMode for every other. */
	public static AuthMode getInstance(ConnectionInfo connectionInfo) {
		ZCConnector connector = connectionInfo.getConnector();
		AuthType.AuthTypeVariant type = connector != null ? connector.getAuthentication() : null;
		if (type == AuthType.External.OAUTH_1 || type == AuthType.External.OAUTH_2) {
			return new OAuthMode(connectionInfo);
		}
		return new AuthMode(connectionInfo);
	}

}
