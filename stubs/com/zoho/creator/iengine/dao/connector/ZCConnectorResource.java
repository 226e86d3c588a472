// Stand-in for the integration engine's connector resource: one resource (a kind of record an action works on) of a built-in connector.
package com.zoho.creator.iengine.dao.connector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZCConnectorResource {

	private final JSONObject resource;

	public ZCConnectorResource(JSONObject resource) {
		this.resource = resource;
	}

	public String getDisplayName() {
		return resource.getString("display_name");
	}

	public String getLinkName() {
		return resource.getString("link_name");
	}

	public JSONArray getResourceConfigParams() {
		return resource.optJSONArray("config_param", new JSONArray());
	}

	public JSONObject getBasicJSON() {
		return new JSONObject().put("resource_id", String.valueOf(resource.getLong("resource_id")))
				.put("link_name", getLinkName()).put("display_name", getDisplayName());
	}

}
