package com.zoho.creator.iengine.dto.connector;

import java.util.*;
import java.io.*;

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

	public void setAccessTokenUrl(String arg0) {
		this.accessTokenUrl = arg0;
	}

	public void setAuthorizeUrl(String arg0) {
		this.authorizeUrl = arg0;
	}

	public void setClientId(String arg0) {
		this.clientId = arg0;
	}

	public void setClientSecret(String arg0) {
		this.clientSecret = arg0;
	}

	public void setConnectorDynamicOAuthConfigInfoList(List<ConnectorDynamicOAuthConfigInfo> arg0) {
		this.connectorDynamicOAuthConfigInfoList = arg0;
	}

	public void setRefreshTokenUrl(String arg0) {
		this.refreshTokenUrl = arg0;
	}

	public void setRevokeTokenUrl(String arg0) {
		this.revokeTokenUrl = arg0;
	}

	public ConnectorOAuthConfigInfo() {
	}

}
