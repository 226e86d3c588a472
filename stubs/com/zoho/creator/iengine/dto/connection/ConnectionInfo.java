package com.zoho.creator.iengine.dto.connection;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class ConnectionInfo {

	private String authorizeUrl;
	private JSONObject configParams;
	private boolean connected;
	private List<ServiceActionInfo> connectedActions;
	private List<ServiceScopeInfo> connectedScopes;
	private String[] connectedScopesArr;
	private ConnectionAuthInfo connectionAuthInfo;
	private Long connectionEnvironmentId;
	private Long connectionId;
	private String connectionRefId;
	private ZCConnection.ConnectionStatus connectionStatus;
	private ZCConnection.ConnectionType connectionType;
	private ZCConnector connector;
	private Long connectorConfigId;
	private Long createdBy;
	private String displayName;
	private Long environmentId;
	private List<Long> environmentIds;
	private ZCConnection.ZCEnvironmentType environmentType;
	private ZCIntegService integService;
	private String linkName;
	private Long modifiedBy;
	private Long owner;
	private HashSet<String> permissionSet;
	private String requestMethod;
	private String serviceUrl;
	private String sharedBy;
	private boolean userBased;
	private Long userId;
	private String zuid;

	public ConnectionInfo() {
	}

	public ConnectionInfo(ZCConnection.ConnectionType arg0) {
	}

	public Long getAuthId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getAuthorizeUrl() {
		return authorizeUrl;
	}

	public JSONObject getConfigParams() {
		return configParams;
	}

	public List<ServiceActionInfo> getConnectedActions() {
		return connectedActions;
	}

	public List<ServiceScopeInfo> getConnectedScopes() {
		return connectedScopes;
	}

	public String[] getConnectedScopesArr() {
		return connectedScopesArr;
	}

	public ConnectionAuthInfo getConnectionAuthInfo() {
		return connectionAuthInfo;
	}

	public Long getConnectionEnvironmentId() {
		return connectionEnvironmentId;
	}

	public Long getConnectionId() {
		return connectionId;
	}

	public ZCConnection.ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public ZCConnection.ConnectionType getConnectionType() {
		return connectionType;
	}

	public ZCConnector getConnector() {
		return connector;
	}

	public Long getConnectorConfigId() {
		return connectorConfigId;
	}

	public Long getCreatedBy() {
		return createdBy;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Long getEnvironmentId() {
		return environmentId;
	}

	public List<Long> getEnvironmentIds() {
		return environmentIds;
	}

	public ZCConnection.ZCEnvironmentType getEnvironmentType() {
		return environmentType;
	}

	public ZCIntegService getIntegService() {
		return integService;
	}

	public String getLinkName() {
		return linkName;
	}

	public Long getModifiedBy() {
		return modifiedBy;
	}

	public Long getOwner() {
		return owner;
	}

	public HashSet<String> getPermissionSet() {
		return permissionSet;
	}

	public String getSharedBy() {
		return sharedBy;
	}

	public Long getUserId() {
		return userId;
	}

	public boolean isUserBased() {
		return userBased;
	}

	public void setAuthorizeUrl(String arg0) {
		this.authorizeUrl = arg0;
	}

	public void setConfigParams(JSONObject arg0) {
		this.configParams = arg0;
	}

	public void setConnected(boolean arg0) {
		this.connected = arg0;
	}

	public void setConnectedActions(List<ServiceActionInfo> arg0) {
		this.connectedActions = arg0;
	}

	public void setConnectedScopes(List<ServiceScopeInfo> arg0) {
		this.connectedScopes = arg0;
	}

	public void setConnectedScopesArr(String[] arg0) {
		this.connectedScopesArr = arg0;
	}

	public void setConnectionAuthInfo(ConnectionAuthInfo arg0) {
		this.connectionAuthInfo = arg0;
	}

	public void setConnectionEnvironmentId(Long arg0) {
		this.connectionEnvironmentId = arg0;
	}

	public void setConnectionId(Long arg0) {
		this.connectionId = arg0;
	}

	public void setConnectionRefId(String arg0) {
		this.connectionRefId = arg0;
	}

	public void setConnectionStatus(ZCConnection.ConnectionStatus arg0) {
		this.connectionStatus = arg0;
	}

	public void setConnectionType(ZCConnection.ConnectionType arg0) {
		this.connectionType = arg0;
	}

	public void setConnector(ZCConnector arg0) {
		this.connector = arg0;
	}

	public void setConnectorConfigId(Long arg0) {
		this.connectorConfigId = arg0;
	}

	public void setCreatedBy(Long arg0) {
		this.createdBy = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setEnvironmentId(Long arg0) {
		this.environmentId = arg0;
	}

	public void setEnvironmentIds(List<Long> arg0) {
		this.environmentIds = arg0;
	}

	public void setEnvironmentType(ZCConnection.ZCEnvironmentType arg0) {
		this.environmentType = arg0;
	}

	public void setIntegService(ZCIntegService arg0) {
		this.integService = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setModifiedBy(Long arg0) {
		this.modifiedBy = arg0;
	}

	public void setOwner(Long arg0) {
		this.owner = arg0;
	}

	public void setPermissionSet(HashSet<String> arg0) {
		this.permissionSet = arg0;
	}

	public void setRequestMethod(String arg0) {
		this.requestMethod = arg0;
	}

	public void setServiceUrl(String arg0) {
		this.serviceUrl = arg0;
	}

	public void setSharedBy(String arg0) {
		this.sharedBy = arg0;
	}

	public void setUserBased(boolean arg0) {
		this.userBased = arg0;
	}

	public void setUserId(Long arg0) {
		this.userId = arg0;
	}

	public void setZuid(String arg0) {
		this.zuid = arg0;
	}

}
