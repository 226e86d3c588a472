// Stand-in for the integration engine's ConnectionInfo: what a caller hands the engine to create, edit or authorize a connection.
package com.zoho.creator.iengine.dto.connection;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;

import java.util.HashSet;
import java.util.List;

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

	public ConnectionInfo(ZCConnection.ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * The id of the authorization this info carries, or null when it carries none.
	 */
	public Long getAuthId() {
		return connectionAuthInfo != null ? connectionAuthInfo.getAuthId() : null;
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

	/**
	 * The scope values as given, or else the values of the connected scopes (null when neither is
	 * set).
	 */
	public String[] getConnectedScopesArr() {
		if (connectedScopesArr == null && connectedScopes != null) {
			return connectedScopes.stream().map(ServiceScopeInfo::getValue).toArray(String[]::new);
		}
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

	public String getConnectionRefId() {
		return connectionRefId;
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

	public String getRequestMethod() {
		return requestMethod;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getSharedBy() {
		return sharedBy;
	}

	public Long getUserId() {
		return userId;
	}

	public String getZuid() {
		return zuid;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isUserBased() {
		return userBased;
	}

	public void setAuthorizeUrl(String authorizeUrl) {
		this.authorizeUrl = authorizeUrl;
	}

	public void setConfigParams(JSONObject configParams) {
		this.configParams = configParams;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setConnectedActions(List<ServiceActionInfo> connectedActions) {
		this.connectedActions = connectedActions;
	}

	public void setConnectedScopes(List<ServiceScopeInfo> connectedScopes) {
		this.connectedScopes = connectedScopes;
	}

	public void setConnectedScopesArr(String[] connectedScopesArr) {
		this.connectedScopesArr = connectedScopesArr;
	}

	public void setConnectionAuthInfo(ConnectionAuthInfo connectionAuthInfo) {
		this.connectionAuthInfo = connectionAuthInfo;
	}

	public void setConnectionEnvironmentId(Long connectionEnvironmentId) {
		this.connectionEnvironmentId = connectionEnvironmentId;
	}

	public void setConnectionId(Long connectionId) {
		this.connectionId = connectionId;
	}

	public void setConnectionRefId(String connectionRefId) {
		this.connectionRefId = connectionRefId;
	}

	public void setConnectionStatus(ZCConnection.ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public void setConnectionType(ZCConnection.ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public void setConnector(ZCConnector connector) {
		this.connector = connector;
	}

	public void setConnectorConfigId(Long connectorConfigId) {
		this.connectorConfigId = connectorConfigId;
	}

	public void setCreatedBy(Long createdBy) {
		this.createdBy = createdBy;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEnvironmentId(Long environmentId) {
		this.environmentId = environmentId;
	}

	public void setEnvironmentIds(List<Long> environmentIds) {
		this.environmentIds = environmentIds;
	}

	public void setEnvironmentType(ZCConnection.ZCEnvironmentType environmentType) {
		this.environmentType = environmentType;
	}

	public void setIntegService(ZCIntegService integService) {
		this.integService = integService;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setModifiedBy(Long modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public void setOwner(Long owner) {
		this.owner = owner;
	}

	public void setPermissionSet(HashSet<String> permissionSet) {
		this.permissionSet = permissionSet;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setSharedBy(String sharedBy) {
		this.sharedBy = sharedBy;
	}

	public void setUserBased(boolean userBased) {
		this.userBased = userBased;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setZuid(String zuid) {
		this.zuid = zuid;
	}

}
