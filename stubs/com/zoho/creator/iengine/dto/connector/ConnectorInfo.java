// Stand-in for the integration engine's ConnectorInfo: a custom connector as an author creates or updates it.
package com.zoho.creator.iengine.dto.connector;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;

import java.io.FileInputStream;
import java.util.List;

import org.json.JSONObject;

public class ConnectorInfo {

	private JSONObject accessMeta;
	private String apiLinkName;
	private JSONObject authMeta;
	private List<ServiceAuthParam> authParams;
	private AuthType.AuthTypeVariant authType;
	private ZCIntegService.ServiceCategory category;
	private List<ConnectorDocumentInfo> connectorDocumentInfoList;
	private Long connectorId;
	private ConnectorOAuthConfigInfo connectorOAuthConfigInfo;
	private List<IntegrationContext.ContextVariant> contexts;
	private ZCIntegServiceVersion.DeploymentType deploymentType;
	private String description;
	private String displayName;
	private ZCIntegServiceVersion.ExecutionMode executionMode;
	private boolean hasActions;
	private boolean internal;
	private boolean isDefault;
	private String linkName;
	private String logo;
	private FileInputStream logoFileStream;
	private boolean proxied;
	private JSONObject requestParams;
	private boolean scoped;
	private List<ServiceScopeInfo> scopes;
	private ZCIntegServiceVersion.Status status;
	private String testApi;
	private ZCIntegServiceVersion.VersionType type;
	private String versionName;

	public List<ServiceAuthParam> getAuthParams() {
		return authParams;
	}

	public AuthType.AuthTypeVariant getAuthType() {
		return authType;
	}

	public List<ConnectorDocumentInfo> getConnectorDocumentInfoList() {
		return connectorDocumentInfoList;
	}

	public Long getConnectorId() {
		return connectorId;
	}

	public ConnectorOAuthConfigInfo getConnectorOAuthConfigInfo() {
		return connectorOAuthConfigInfo;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getLinkName() {
		return linkName;
	}

	/**
	 * A new logo file to store; null when the update brings none.
	 */
	public FileInputStream getLogoFileStream() {
		return logoFileStream;
	}

	public List<ServiceScopeInfo> getScopes() {
		return scopes;
	}

	/**
	 * An empty logo reference asks for the stored logo to be removed.
	 */
	public boolean isLogoRemoved() {
		return "".equals(logo);
	}

	public void setAccessMeta(JSONObject accessMeta) {
		this.accessMeta = accessMeta;
	}

	public void setApiLinkName(String apiLinkName) {
		this.apiLinkName = apiLinkName;
	}

	public void setAuthMeta(JSONObject authMeta) {
		this.authMeta = authMeta;
	}

	public void setAuthParams(List<ServiceAuthParam> authParams) {
		this.authParams = authParams;
	}

	public void setAuthType(AuthType.AuthTypeVariant authType) {
		this.authType = authType;
	}

	public void setCategory(ZCIntegService.ServiceCategory category) {
		this.category = category;
	}

	public void setConnectorDocumentInfoList(List<ConnectorDocumentInfo> connectorDocumentInfoList) {
		this.connectorDocumentInfoList = connectorDocumentInfoList;
	}

	public void setConnectorId(Long connectorId) {
		this.connectorId = connectorId;
	}

	public void setConnectorOAuthConfigInfo(ConnectorOAuthConfigInfo connectorOAuthConfigInfo) {
		this.connectorOAuthConfigInfo = connectorOAuthConfigInfo;
	}

	public void setContexts(List<IntegrationContext.ContextVariant> contexts) {
		this.contexts = contexts;
	}

	public void setDeploymentType(ZCIntegServiceVersion.DeploymentType deploymentType) {
		this.deploymentType = deploymentType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setExecutionMode(ZCIntegServiceVersion.ExecutionMode executionMode) {
		this.executionMode = executionMode;
	}

	public void setHasActions(boolean hasActions) {
		this.hasActions = hasActions;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setProxied(boolean proxied) {
		this.proxied = proxied;
	}

	public void setRequestParams(JSONObject requestParams) {
		this.requestParams = requestParams;
	}

	public void setScoped(boolean scoped) {
		this.scoped = scoped;
	}

	public void setScopes(List<ServiceScopeInfo> scopes) {
		this.scopes = scopes;
	}

	public void setStatus(ZCIntegServiceVersion.Status status) {
		this.status = status;
	}

	public void setTestApi(String testApi) {
		this.testApi = testApi;
	}

	public void setType(ZCIntegServiceVersion.VersionType type) {
		this.type = type;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
