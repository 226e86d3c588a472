package com.zoho.creator.iengine.dto.connector;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import java.util.*;
import java.io.*;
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

	public FileInputStream getLogoFileStream() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceScopeInfo> getScopes() {
		return scopes;
	}

	public boolean isLogoRemoved() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setAccessMeta(JSONObject arg0) {
		this.accessMeta = arg0;
	}

	public void setApiLinkName(String arg0) {
		this.apiLinkName = arg0;
	}

	public void setAuthMeta(JSONObject arg0) {
		this.authMeta = arg0;
	}

	public void setAuthParams(List<ServiceAuthParam> arg0) {
		this.authParams = arg0;
	}

	public void setAuthType(AuthType.AuthTypeVariant arg0) {
		this.authType = arg0;
	}

	public void setCategory(ZCIntegService.ServiceCategory arg0) {
		this.category = arg0;
	}

	public void setConnectorDocumentInfoList(List<ConnectorDocumentInfo> arg0) {
		this.connectorDocumentInfoList = arg0;
	}

	public void setConnectorId(Long arg0) {
		this.connectorId = arg0;
	}

	public void setConnectorOAuthConfigInfo(ConnectorOAuthConfigInfo arg0) {
		this.connectorOAuthConfigInfo = arg0;
	}

	public void setContexts(List<IntegrationContext.ContextVariant> arg0) {
		this.contexts = arg0;
	}

	public void setDeploymentType(ZCIntegServiceVersion.DeploymentType arg0) {
		this.deploymentType = arg0;
	}

	public void setDescription(String arg0) {
		this.description = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setExecutionMode(ZCIntegServiceVersion.ExecutionMode arg0) {
		this.executionMode = arg0;
	}

	public void setHasActions(boolean arg0) {
		this.hasActions = arg0;
	}

	public void setInternal(boolean arg0) {
		this.internal = arg0;
	}

	public void setIsDefault(boolean arg0) {
		this.isDefault = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setLogo(String arg0) {
		this.logo = arg0;
	}

	public void setProxied(boolean arg0) {
		this.proxied = arg0;
	}

	public void setRequestParams(JSONObject arg0) {
		this.requestParams = arg0;
	}

	public void setScoped(boolean arg0) {
		this.scoped = arg0;
	}

	public void setScopes(List<ServiceScopeInfo> arg0) {
		this.scopes = arg0;
	}

	public void setStatus(ZCIntegServiceVersion.Status arg0) {
		this.status = arg0;
	}

	public void setTestApi(String arg0) {
		this.testApi = arg0;
	}

	public void setType(ZCIntegServiceVersion.VersionType arg0) {
		this.type = arg0;
	}

	public void setVersionName(String arg0) {
		this.versionName = arg0;
	}

	public ConnectorInfo() {
	}

}
