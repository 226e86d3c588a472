// Stand-in for the integration engine's ServiceActionInfo: one action of a connector, and its JSON forms.
package com.zoho.creator.iengine.dto;

import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dto.connector.ApiInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceActionInfo {

	private Long actionId;
	private ZCIntegServiceAction.ActionStatus actionStatus;
	private int actionType;
	private List<ApiInfo> apis;
	private JSONArray configParams;
	private boolean deprecated;
	private String description;
	private String displayName;
	private boolean dynamic;
	private String linkName;
	private Long resourceId;

	public Long getActionId() {
		return actionId;
	}

	/**
	 * "value" is the link name, the name a connection stores the action permission under.
	 */
	public JSONObject getCompleteJSON() {
		return new JSONObject().put("actionId", actionId).put("displayName", displayName).put("linkName", linkName).put("value", linkName)
				.put("description", description).put("type", actionType).put("isDeprecated", deprecated).put("isDynamic", dynamic);
	}

	public JSONObject getCompleteJSONForApi() {
		return new JSONObject().put("action_id", actionId).put("display_name", displayName).put("link_name", linkName).put("value", linkName)
				.put("description", description).put("type", actionType).put("is_deprecated", deprecated).put("is_dynamic", dynamic);
	}

	public String getLinkName() {
		return linkName;
	}

	public void setActionId(Long actionId) {
		this.actionId = actionId;
	}

	public void setActionStatus(ZCIntegServiceAction.ActionStatus actionStatus) {
		this.actionStatus = actionStatus;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public void setApis(List<ApiInfo> apis) {
		this.apis = apis;
	}

	public void setConfigParams(JSONArray configParams) {
		this.configParams = configParams;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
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

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

}
