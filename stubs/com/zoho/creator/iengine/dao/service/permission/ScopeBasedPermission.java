// Stand-in for the integration engine's scope-based permission: a connector's scopes, read from its getScopes() (display_name, scope_id, value).
package com.zoho.creator.iengine.dao.service.permission;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScopeBasedPermission extends ZCIntegServicePermission {

	private static final Logger LOGGER = Logger.getLogger(ScopeBasedPermission.class.getName());

	private final ZCConnector connector;

	public ScopeBasedPermission(ZCConnector connector) {
		this.connector = connector;
	}

	@Override
	public ZCIntegServicePermission.PermissionType getPermissionType() {
		return PermissionType.SCOPES;
	}

	@Override
	public List<ServiceScopeInfo> getScopes() {
		try {
			return getServiceScopes();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Scopes of the connector could not be read", e);
			return new ArrayList<>();
		}
	}

	/**
	 * Null when no scope has this id.
	 */
	public ServiceScopeInfo getServiceScopeInfo(Long scopeId) throws Exception {
		for (ServiceScopeInfo scope : getServiceScopes()) {
			if (scopeId != null && scopeId.equals(scope.getScopeId())) {
				return scope;
			}
		}
		return null;
	}

	/**
	 * Null when no scope has this value.
	 */
	public ServiceScopeInfo getServiceScopeInfo(String scope) throws Exception {
		for (ServiceScopeInfo scopeInfo : getServiceScopes()) {
			if (scope != null && scope.equals(scopeInfo.getValue())) {
				return scopeInfo;
			}
		}
		return null;
	}

	public List<ServiceScopeInfo> getServiceScopes() throws Exception {
		List<ServiceScopeInfo> scopes = new ArrayList<>();
		JSONArray scopeArray = connector.getScopes();
		for (int i = 0; i < scopeArray.length(); i++) {
			JSONObject scope = scopeArray.getJSONObject(i);
			ServiceScopeInfo scopeInfo = new ServiceScopeInfo();
			scopeInfo.setScopeId(Long.valueOf(scope.getString("scope_id")));
			scopeInfo.setDisplayName(scope.getString("display_name"));
			scopeInfo.setValue(scope.getString("value"));
			scopes.add(scopeInfo);
		}
		return scopes;
	}

	/**
	 * The scopes in API form; for an API response they are grouped as [{"scopes": [...]}].
	 */
	public JSONArray getServiceScopesArray(boolean isApiResponse) throws Exception {
		JSONArray scopes = new JSONArray();
		for (ServiceScopeInfo scope : getServiceScopes()) {
			scopes.put(scope.getCompleteJSONForApi());
		}
		return isApiResponse ? new JSONArray().put(new JSONObject().put("scopes", scopes)) : scopes;
	}

}
