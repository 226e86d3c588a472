// Stand-in for the integration engine's ConnectorOAuthConfigInfo: a custom connector's OAuth settings (client, URLs, extra settings).
package com.zoho.creator.iengine.dto.connector;

import java.util.List;

public class ConnectorOAuthConfigInfo {

	private String accessTokenUrl;
	private String authorizeUrl;
	private String clientId;
	private String clientSecret;
	private List<ConnectorDynamicOAuthConfigInfo> connectorDynamicOAuthConfigInfoList;
	private String refreshTokenUrl;
	private String revokeTokenUrl;

	public String getAccessTokenUrl() {
		return accessTokenUrl;
	}

	public String getAuthorizeUrl() {
		return authorizeUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public List<ConnectorDynamicOAuthConfigInfo> getConnectorDynamicOAuthConfigInfoList() {
		return connectorDynamicOAuthConfigInfoList;
	}

	public String getRefreshTokenUrl() {
		return refreshTokenUrl;
	}

	public String getRevokeTokenUrl() {
		return revokeTokenUrl;
	}

	public void setAccessTokenUrl(String accessTokenUrl) {
		this.accessTokenUrl = accessTokenUrl;
	}

	public void setAuthorizeUrl(String authorizeUrl) {
		this.authorizeUrl = authorizeUrl;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public void setConnectorDynamicOAuthConfigInfoList(List<ConnectorDynamicOAuthConfigInfo> connectorDynamicOAuthConfigInfoList) {
		this.connectorDynamicOAuthConfigInfoList = connectorDynamicOAuthConfigInfoList;
	}

	public void setRefreshTokenUrl(String refreshTokenUrl) {
		this.refreshTokenUrl = refreshTokenUrl;
	}

	public void setRevokeTokenUrl(String revokeTokenUrl) {
		this.revokeTokenUrl = revokeTokenUrl;
	}

}
