// Stand-in for the integration engine's ConnectionBasicInfo: one connection as listings show it, and its API JSON forms.
package com.zoho.creator.iengine.dto.connection;

import com.zoho.creator.iengine.dao.connection.ZCConnection;

import org.json.JSONObject;

public class ConnectionBasicInfo {

	private String authName;
	private boolean connected;
	private Long connectionId;
	private ZCConnection.ConnectionStatus connectionStatus;
	private ZCConnection.ConnectionType connectionType;
	private String displayName;
	private ZCConnection.ZCEnvironmentType environmentType;
	private String linkName;
	private boolean primaryAccountLinked;
	private boolean isPublic;
	private Long serviceVersionId;
	private boolean userAccess;

	/**
	 * Keys as in the answer to creating a connection: connection_id (text), display_name,
	 * link_name, connection_type (type value), connected, is_user_based.
	 */
	public JSONObject getBasicJSONForApi() {
		return new JSONObject().put("connection_id", connectionId != null ? connectionId.toString() : null).put("display_name", displayName)
				.put("link_name", linkName).put("connection_type", connectionType != null ? connectionType.getValue() : null)
				.put("connected", connected).put("is_user_based", userAccess);
	}

	/**
	 * The basic keys plus is_enabled, is_public, service_version_id, environment_type,
	 * primary_account_linked and, when known, authorized_account (the authorization's name).
	 */
	public JSONObject getCompleteJSONForApi() {
		return getBasicJSONForApi().put("is_enabled", isEnabled()).put("is_public", isPublic).put("service_version_id", serviceVersionId)
				.put("environment_type", environmentType != null ? environmentType.getValue() : null)
				.put("primary_account_linked", primaryAccountLinked).put("authorized_account", authName);
	}

	public Long getConnectionId() {
		return connectionId;
	}

	public ZCConnection.ConnectionType getConnectionType() {
		return connectionType;
	}

	public ZCConnection.ZCEnvironmentType getEnvironmentType() {
		return environmentType;
	}

	public String getLinkName() {
		return linkName;
	}

	public boolean isEnabled() {
		return connectionStatus == ZCConnection.ConnectionStatus.ENABLED;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setConnectionId(Long connectionId) {
		this.connectionId = connectionId;
	}

	public void setConnectionStatus(ZCConnection.ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public void setConnectionType(ZCConnection.ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEnvironmentType(ZCConnection.ZCEnvironmentType environmentType) {
		this.environmentType = environmentType;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setPrimaryAccountLinked(boolean primaryAccountLinked) {
		this.primaryAccountLinked = primaryAccountLinked;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public void setServiceVersionId(Long serviceVersionId) {
		this.serviceVersionId = serviceVersionId;
	}

	public void setUserAccess(boolean userAccess) {
		this.userAccess = userAccess;
	}

}
