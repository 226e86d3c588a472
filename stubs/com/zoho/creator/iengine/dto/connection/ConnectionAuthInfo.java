package com.zoho.creator.iengine.dto.connection;

import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class ConnectionAuthInfo {

	private Long authId;
	private JSONObject authInfo;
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

	public Object getAuthKey() {
		throw new UnsupportedOperationException("not written yet");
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

	public void setAuthId(Long arg0) {
		this.authId = arg0;
	}

	public void setAuthInfo(JSONObject arg0) {
		this.authInfo = arg0;
	}

	public void setAuthName(String arg0) {
		this.authName = arg0;
	}

	public void setConnectorConfigId(Long arg0) {
		this.connectorConfigId = arg0;
	}

	public void setCreatedBy(Long arg0) {
		this.createdBy = arg0;
	}

	public void setCreatedTime(Long arg0) {
		this.createdTime = arg0;
	}

	public void setExpiryTime(Long arg0) {
		this.expiryTime = arg0;
	}

	public void setIsReuse(boolean arg0) {
		this.isReuse = arg0;
	}

	public void setIssuedAt(Long arg0) {
		this.issuedAt = arg0;
	}

	public void setModifiedBy(Long arg0) {
		this.modifiedBy = arg0;
	}

	public void setModifiedTime(Long arg0) {
		this.modifiedTime = arg0;
	}

	public void setProxiedAuthId(String arg0) {
		this.proxiedAuthId = arg0;
	}

	public void setUserId(Long arg0) {
		this.userId = arg0;
	}

	public ConnectionAuthInfo() {
	}

}
