package com.zoho.creator.iengine.dto.connection;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import java.util.*;
import java.io.*;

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

	public Object getBasicJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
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
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAuthName(String arg0) {
		this.authName = arg0;
	}

	public void setConnected(boolean arg0) {
		this.connected = arg0;
	}

	public void setConnectionId(Long arg0) {
		this.connectionId = arg0;
	}

	public void setConnectionStatus(ZCConnection.ConnectionStatus arg0) {
		this.connectionStatus = arg0;
	}

	public void setConnectionType(ZCConnection.ConnectionType arg0) {
		this.connectionType = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setEnvironmentType(ZCConnection.ZCEnvironmentType arg0) {
		this.environmentType = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setPrimaryAccountLinked(boolean arg0) {
		this.primaryAccountLinked = arg0;
	}

	public void setPublic(boolean arg0) {
		this.isPublic = arg0;
	}

	public void setServiceVersionId(Long arg0) {
		this.serviceVersionId = arg0;
	}

	public void setUserAccess(boolean arg0) {
		this.userAccess = arg0;
	}

	public ConnectionBasicInfo() {
	}

}
