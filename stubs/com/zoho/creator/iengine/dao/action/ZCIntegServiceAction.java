// Stand-in for the integration engine's service action: one action of a built-in connector (catalogue.json), with the APIs it calls.
package com.zoho.creator.iengine.dao.action;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZCIntegServiceAction {

	private final JSONObject action;
	private final ZCConnector connector;

	public ZCIntegServiceAction(JSONObject action, ZCConnector connector) {
		this.action = action;
		this.connector = connector;
	}

	/** Null for an action the connector does not have. */
	public Long getActionId() {
		return action.has("action_id") ? action.getLong("action_id") : null;
	}

	public String getLinkName() {
		return action.getString("link_name");
	}

	public String getDisplayName() {
		return action.getString("display_name");
	}

	/**
	 * The settings chosen when the action is configured, e.g. the resource it works on.
	 */
	public JSONArray getActionConfigFields() {
		return action.optJSONArray("config_param", new JSONArray());
	}

	/**
	 * The fields of the action's payload.
	 */
	public JSONArray getActionFieldJson() {
		return action.optJSONArray("field", new JSONArray());
	}

	public List<ApiInfo> getApi() {
		List<ApiInfo> apis = new ArrayList<>();
		for (ZCConnectorApi api : apis()) {
			ApiInfo apiInfo = new ApiInfo();
			apiInfo.setApiId(api.getApiId());
			apiInfo.setLinkName(api.getLinkName());
			apiInfo.setDisplayName(api.getDisplayName());
			apiInfo.setApiUrl(api.getUrl());
			apiInfo.setType(api.getMethod());
			apiInfo.setActionLinkName(getLinkName());
			apiInfo.setPublic(true);
			apis.add(apiInfo);
		}
		return apis;
	}

	public JSONArray getApiJson() {
		JSONArray apiJson = new JSONArray();
		for (ZCConnectorApi api : apis()) {
			apiJson.put(api.getBasicJSON());
		}
		return apiJson;
	}

	private List<ZCConnectorApi> apis() {
		List<ZCConnectorApi> apis = new ArrayList<>();
		JSONArray apiIds = action.optJSONArray("api", new JSONArray());
		for (int i = 0; i < apiIds.length(); i++) {
			apis.add(connector.getAPIInstance(apiIds.getLong(i)));
		}
		return apis;
	}

	public JSONObject getBasicJSON() {
		return new JSONObject().put("action_id", String.valueOf(getActionId())).put("link_name", getLinkName())
				.put("display_name", getDisplayName()).put("description", action.optString("description", null));
	}

	/** Null for an action the connector does not have. */
	public ServiceActionInfo getServiceActionInfo() {
		if (getActionId() == null) {
			return null;
		}
		ActionStatus status = ActionStatus.valueOf(action.optString("status", ActionStatus.ACTIVE.name()));
		ServiceActionInfo actionInfo = new ServiceActionInfo();
		actionInfo.setActionId(getActionId());
		actionInfo.setLinkName(getLinkName());
		actionInfo.setDisplayName(getDisplayName());
		actionInfo.setDescription(action.optString("description", null));
		actionInfo.setActionStatus(status);
		actionInfo.setDeprecated(status == ActionStatus.DEPRECATED);
		actionInfo.setApis(getApi());
		actionInfo.setConfigParams(getActionConfigFields());
		return actionInfo;
	}

	public enum ActionStatus {

		ACTIVE(1), DEPRECATED(2);

		private final int value;

		ActionStatus(int value) {
			this.value = value;
		}

		public static ZCIntegServiceAction.ActionStatus fromValue(int value) {
			for (ActionStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}

	}

}
