// Stand-in for the integration engine's ResourceInfo: one resource of a connector as an author defines it.
package com.zoho.creator.iengine.dto.connector;

import org.json.JSONArray;

public class ResourceInfo {

	private String apiLinkName;
	private JSONArray configParams;
	private String description;
	private String displayName;
	private boolean dynamic;
	private String fieldApi;
	private String linkName;
	private String resourceApi;
	private Long resourceId;
	private int sequenceNumber;
	private JSONArray visibility;

	public boolean isDynamic() {
		return dynamic;
	}

	public void setApiLinkName(String apiLinkName) {
		this.apiLinkName = apiLinkName;
	}

	public void setConfigParams(JSONArray configParams) {
		this.configParams = configParams;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public void setFieldApi(String fieldApi) {
		this.fieldApi = fieldApi;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setResourceApi(String resourceApi) {
		this.resourceApi = resourceApi;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setVisibility(JSONArray visibility) {
		this.visibility = visibility;
	}

}
