// Stand-in for the integration engine's ServiceScopeInfo: one scope of a connector (id, display name, value) and its JSON forms.
package com.zoho.creator.iengine.dto.service;

import org.json.JSONObject;

public class ServiceScopeInfo {

	private String displayName;
	private Long scopeId;
	private String value;

	public ServiceScopeInfo() {
	}

	public ServiceScopeInfo(Long scopeId, String displayName, String value) {
		this.scopeId = scopeId;
		this.displayName = displayName;
		this.value = value;
	}

	/**
	 * camelCase keys scopeId, displayName, value; "value" is what a connection stores.
	 */
	public JSONObject getBasicJSON() {
		return new JSONObject().put("scopeId", scopeId).put("displayName", displayName).put("value", value);
	}

	public JSONObject getCompleteJSON() {
		return getBasicJSON();
	}

	/**
	 * The keys a scope is given in: scope_id, display_name, value.
	 */
	public JSONObject getCompleteJSONForApi() {
		return new JSONObject().put("scope_id", scopeId).put("display_name", displayName).put("value", value);
	}

	public String getDisplayName() {
		return displayName;
	}

	public Long getScopeId() {
		return scopeId;
	}

	public String getValue() {
		return value;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setScopeId(Long scopeId) {
		this.scopeId = scopeId;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
