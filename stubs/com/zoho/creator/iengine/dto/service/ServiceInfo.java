// Stand-in for the integration engine's ServiceInfo: one built-in or custom service with its versions, and its JSON forms.
package com.zoho.creator.iengine.dto.service;

import com.zoho.creator.iengine.dao.service.ZCIntegService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceInfo {

	private final ZCIntegService.ProvisionType provisionType;
	private ZCIntegService.ServiceCategory category;
	private boolean deprecated;
	private Long currentVersionId;
	private String displayName;
	private String logoUrl;
	private Long serviceId;
	private String serviceLinkName;
	private Map<String, String> versionIdMap;
	private List<ServiceVersionInfo> versionsList;

	public ServiceInfo(ZCIntegService.ProvisionType provisionType) {
		this.provisionType = provisionType;
	}

	public ZCIntegService.ServiceCategory getCategory() {
		return category;
	}

	/**
	 * Flat camelCase keys: serviceId, displayName, linkName (the service's), logoUrl,
	 * currentVersionId, isPublic, isDeprecated and category (its name) when set.
	 */
	public JSONObject getCompleteJSON() {
		return new JSONObject().put("serviceId", serviceId).put("displayName", displayName).put("linkName", serviceLinkName)
				.put("logoUrl", logoUrl).put("currentVersionId", currentVersionId).put("isPublic", isPublic()).put("isDeprecated", deprecated)
				.put("category", category != null ? category.getName() : null);
	}

	/**
	 * The keys of getCompleteJSON in snake_case, plus "versions": the API JSON of each version.
	 */
	public JSONObject getCompleteJSONForApi() {
		JSONArray versions = new JSONArray();
		if (versionsList != null) {
			versionsList.forEach(version -> versions.put(version.getCompleteJSONForApi()));
		}
		return new JSONObject().put("service_id", serviceId).put("display_name", displayName).put("link_name", serviceLinkName)
				.put("logo_url", logoUrl).put("current_version_id", currentVersionId).put("is_public", isPublic())
				.put("is_deprecated", deprecated).put("category", category != null ? category.getName() : null).put("versions", versions);
	}

	public Long getCurrentVersionId() {
		return currentVersionId;
	}

	/**
	 * Link name to version name of every version, in list order.
	 */
	public Map<String, String> getVersionLinkNameMap() {
		Map<String, String> versionLinkNames = new LinkedHashMap<>();
		if (versionsList != null) {
			versionsList.forEach(version -> versionLinkNames.put(version.getLinkName(), version.getVersionName()));
		}
		return versionLinkNames;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public boolean isPublic() {
		return provisionType == ZCIntegService.ProvisionType.PUBLIC;
	}

	public void setCategory(ZCIntegService.ServiceCategory category) {
		this.category = category;
	}

	public void setCurrentVersionId(Long currentVersionId) {
		this.currentVersionId = currentVersionId;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceLinkName(String serviceLinkName) {
		this.serviceLinkName = serviceLinkName;
	}

	public void setVersionIdMap(Map<String, String> versionIdMap) {
		this.versionIdMap = versionIdMap;
	}

	public void setVersionsList(List<ServiceVersionInfo> versionsList) {
		this.versionsList = versionsList;
	}

}
