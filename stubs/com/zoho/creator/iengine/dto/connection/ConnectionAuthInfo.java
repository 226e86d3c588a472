// Stand-in for the integration engine's ConnectionAuthInfo: one authorization of a connection (auth info, key, times, users).
package com.zoho.creator.iengine.dto.connection;

import org.json.JSONObject;

public class ConnectionAuthInfo {

	private Long authId;
	private JSONObject authInfo;
	private String authKey;
	private String authName;
	private Long connectorConfigId;
	private Long createdBy;
	private Long createdTime;
	private Long expiryTime;
	private boolean isReuse;
	private Long issuedAt;
	private Long modifiedBy;
	private Long modifiedTime;
	private String proxiedAuthId;
	private Long userId;

	public Long getAuthId() {
		return authId;
	}

	public JSONObject getAuthInfo() {
		return authInfo;
	}

	/**
	 * The key an auth mode revealed for this authorization; null until one is set.
	 */
	public String getAuthKey() {
		return authKey;
	}

	public String getAuthName() {
		return authName;
	}

	public Long getConnectorConfigId() {
		return connectorConfigId;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public Long getExpiryTime() {
		return expiryTime;
	}

	public boolean getIsReuse() {
		return isReuse;
	}

	public Long getIssuedAt() {
		return issuedAt;
	}

	public Long getModifiedTime() {
		return modifiedTime;
	}

	public String getProxiedAuthId() {
		return proxiedAuthId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setAuthId(Long authId) {
		this.authId = authId;
	}

	public void setAuthInfo(JSONObject authInfo) {
		this.authInfo = authInfo;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public void setConnectorConfigId(Long connectorConfigId) {
		this.connectorConfigId = connectorConfigId;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreatedTime(Long createdTime) {
		this.createdTime = createdTime;
	}

	public void setExpiryTime(Long expiryTime) {
		this.expiryTime = expiryTime;
	}

	public void setIsReuse(boolean isReuse) {
		this.isReuse = isReuse;
	}

	public void setIssuedAt(Long issuedAt) {
		this.issuedAt = issuedAt;
	}

	public void setModifiedBy(Long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setModifiedTime(Long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setProxiedAuthId(String proxiedAuthId) {
		this.proxiedAuthId = proxiedAuthId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
