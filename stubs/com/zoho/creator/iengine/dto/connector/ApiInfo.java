// Stand-in for the integration engine's ApiInfo: one API of a connector or action as an author defines it.
package com.zoho.creator.iengine.dto.connector;

import com.zoho.creator.iengine.httpclient.HttpClientFactory;

import java.util.List;

import org.json.JSONArray;

public class ApiInfo {

	private String actionLinkName;
	private Long apiId;
	private String apiUrl;
	private HttpClientFactory.BodyType bodyType;
	private HttpClientFactory.ContentType contentType;
	private String displayName;
	private String linkName;
	private JSONArray postProcessScripts;
	private String preProcessScript;
	private boolean proxied;
	private boolean isPublic;
	private HttpClientFactory.HttpMethod type;
	private boolean primary;
	private int sequenceNumber;
	private List<ResourceFieldInfo> fields;

	public ApiInfo() {
	}

	/**
	 * An API as an action lists it: its link name, whether it is the action's primary API, its
	 * place in the action and its fields.
	 */
	public ApiInfo(String linkName, boolean primary, int sequenceNumber, List<ResourceFieldInfo> fields) {
		this.linkName = linkName;
		this.primary = primary;
		this.sequenceNumber = sequenceNumber;
		this.fields = fields;
	}

	public Long getApiId() {
		return apiId;
	}

	public void setActionLinkName(String actionLinkName) {
		this.actionLinkName = actionLinkName;
	}

	public void setApiId(Long apiId) {
		this.apiId = apiId;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setBodyType(HttpClientFactory.BodyType bodyType) {
		this.bodyType = bodyType;
	}

	public void setContentType(HttpClientFactory.ContentType contentType) {
		this.contentType = contentType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setPostProcessScripts(JSONArray postProcessScripts) {
		this.postProcessScripts = postProcessScripts;
	}

	public void setPreProcessScript(String preProcessScript) {
		this.preProcessScript = preProcessScript;
	}

	public void setProxied(boolean proxied) {
		this.proxied = proxied;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public void setType(HttpClientFactory.HttpMethod type) {
		this.type = type;
	}

}
