// Stand-in for the integration engine's ServiceVersionInfo: one version of a service as listings show it, and its API JSON form.
package com.zoho.creator.iengine.dto.service;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectorStage;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;

import org.json.JSONObject;

public class ServiceVersionInfo {

	private ZCIntegService.ProvisionType provisionType;
	private AuthType.AuthTypeVariant authentication;
	private Boolean enabled;
	private boolean isDefault;
	private String linkName;
	private Boolean scoped;
	private ConnectorStage stage;
	private ZCIntegServiceVersion.Status status;
	private String versionName;

	public ServiceVersionInfo() {
	}

	public ServiceVersionInfo(ZCIntegService.ProvisionType provisionType) {
		this.provisionType = provisionType;
	}

	/**
	 * Keys link_name, version_name, is_default, and those that are set of is_public, status
	 * (constant name), auth_type (value), stage (stage int), is_enabled and is_scoped.
	 */
	public JSONObject getCompleteJSONForApi() {
		return new JSONObject().put("link_name", linkName).put("version_name", versionName).put("is_default", isDefault)
				.put("is_public", provisionType != null ? provisionType == ZCIntegService.ProvisionType.PUBLIC : null)
				.put("status", status != null ? status.name() : null).put("auth_type", authentication != null ? authentication.getValue() : null)
				.put("stage", stage != null ? stage.getStageInt() : null).put("is_enabled", enabled).put("is_scoped", scoped);
	}

	public String getLinkName() {
		return linkName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setAuthentication(AuthType.AuthTypeVariant authentication) {
		this.authentication = authentication;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setScoped(boolean scoped) {
		this.scoped = scoped;
	}

	public void setStage(ConnectorStage stage) {
		this.stage = stage;
	}

	public void setStatus(ZCIntegServiceVersion.Status status) {
		this.status = status;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
