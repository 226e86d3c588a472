// Stand-in for the integration engine's connector API: one API of a built-in connector (method, URL with {runtime input} parts, scopes).
package com.zoho.creator.iengine.dao.connector;

import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZCConnectorApi {

	private final JSONObject api;
	private final ZCConnector connector;

	public ZCConnectorApi(JSONObject api, ZCConnector connector) {
		this.api = api;
		this.connector = connector;
	}

	public Long getApiId() {
		return api.getLong("api_id");
	}

	public String getLinkName() {
		return api.getString("link_name");
	}

	public String getDisplayName() {
		return api.getString("display_name");
	}

	public String getUrl() {
		return api.getString("url");
	}

	public HttpClientFactory.HttpMethod getMethod() {
		return HttpClientFactory.HttpMethod.valueOf(api.getString("method"));
	}

	/**
	 * The connector's scopes (display_name, scope_id, value) this API needs.
	 */
	public JSONArray getApiScopesJson() {
		List<Object> needed = api.optJSONArray("scope", new JSONArray()).toList();
		JSONArray scopes = new JSONArray();
		JSONArray connectorScopes = connector.getScopes();
		for (int i = 0; i < connectorScopes.length(); i++) {
			if (needed.contains(connectorScopes.getJSONObject(i).getString("value"))) {
				scopes.put(connectorScopes.getJSONObject(i));
			}
		}
		return scopes;
	}

	public List<ServiceScopeInfo> getApiScopes() {
		List<ServiceScopeInfo> scopes = new ArrayList<>();
		JSONArray scopeArray = getApiScopesJson();
		for (int i = 0; i < scopeArray.length(); i++) {
			ServiceScopeInfo scope = new ServiceScopeInfo();
			scope.setScopeId(Long.valueOf(scopeArray.getJSONObject(i).getString("scope_id")));
			scope.setDisplayName(scopeArray.getJSONObject(i).getString("display_name"));
			scope.setValue(scopeArray.getJSONObject(i).getString("value"));
			scopes.add(scope);
		}
		return scopes;
	}

	public JSONObject getBasicJSON() {
		return new JSONObject().put("api_id", String.valueOf(getApiId())).put("link_name", getLinkName())
				.put("display_name", getDisplayName()).put("method", getMethod().name()).put("url", getUrl());
	}

	/**
	 * Where an API parameter goes.
	 */
	public enum ParamType {

		QUERY(1), HEADER(2), BODY(3), PATH(4);

		private final int value;

		ParamType(int value) {
			this.value = value;
		}

		public static ZCConnectorApi.ParamType fromValue(Integer value) {
			for (ParamType type : values()) {
				if (value != null && type.value == value.intValue()) {
					return type;
				}
			}
			return null;
		}

	}

}
