// Stand-in for the integration engine's connector (one version of a service): PRIVATE ones are the project's ZCUserConnector, PUBLIC ones the catalogue's CatalogueConnector.
package com.zoho.creator.iengine.dao.connector;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dao.service.permission.ActionBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.ipaas.dao.custom.connector.ZCUserConnector;

import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ZCConnector {

	private static final Logger LOGGER = Logger.getLogger(ZCConnector.class.getName());

	private final ZCIntegService.ProvisionType provisionType;
	protected Optional<ZCIntegServicePermission> servicePermissions = Optional.empty();

	public ZCConnector(Long id, ZCIntegService.ProvisionType provisionType) {
		this.provisionType = provisionType;
	}

	public ZCConnector(String linkName, ZCIntegService.ProvisionType provisionType) {
		this.provisionType = provisionType;
	}

	/**
	 * PRIVATE: the custom connector with this id. PUBLIC: the built-in connector with this version
	 * id.
	 */
	public static ZCConnector getInstance(ZCIntegService.ProvisionType provisionType, Long id) throws Exception {
		return provisionType == ZCIntegService.ProvisionType.PRIVATE ? new ZCUserConnector(id) : CatalogueConnector.find(id, null);
	}

	/**
	 * PRIVATE: the custom connector with this link name. PUBLIC: the built-in connector with this
	 * version link name.
	 */
	public static ZCConnector getInstance(ZCIntegService.ProvisionType provisionType, String linkName) throws Exception {
		return provisionType == ZCIntegService.ProvisionType.PRIVATE ? new ZCUserConnector(linkName) : CatalogueConnector.find(null, linkName);
	}

	public ZCIntegService.ProvisionType getProvisionType() {
		return provisionType;
	}

	public boolean isPublic() {
		return provisionType == ZCIntegService.ProvisionType.PUBLIC;
	}

	/**
	 * The permission instance built when the connector was loaded.
	 */
	public ZCIntegServicePermission getPermissions() {
		return servicePermissions.orElse(null);
	}

	/**
	 * No connector of this module is served through the checkout gateway.
	 */
	public boolean isCheckoutProxied() {
		return false;
	}

	/**
	 * No connector of this module is served through the flow product.
	 */
	public boolean isFlowProxied() {
		return false;
	}

	public boolean isDeprecated() {
		return getStatus() == ZCIntegServiceVersion.Status.HARD_DEPRECATION;
	}

	public JSONObject getBasicJSON() {
		return basicJSON(false);
	}

	/**
	 * As getBasicJSON, with ids as strings.
	 */
	public JSONObject getBasicJSONForApi() {
		return basicJSON(true);
	}

	private JSONObject basicJSON(boolean isApiResponse) {
		JSONObject json = new JSONObject();
		try {
			json.put("version_id", isApiResponse && getVersionId() != null ? getVersionId().toString() : getVersionId());
			json.put("service_id", isApiResponse && getServiceId() != null ? getServiceId().toString() : getServiceId());
			json.put("display_name", getDisplayName());
			json.put("link_name", getLinkName());
			json.put("service_link_name", getServiceLinkName());
			json.put("version_name", getVersionName());
			json.put("auth_type", getAuthentication() != null ? getAuthentication().getValue() : null);
			json.put("is_public", isPublic());
			json.put("is_scoped", getIsScoped());
			json.put("has_actions", getHasActions());
			json.put("is_deprecated", isDeprecated());
			json.put("category", getCategory() != null ? getCategory().getName() : null);
			json.put("logo_url", getLogoUrl());
		} catch (RuntimeException e) {
			LOGGER.log(Level.SEVERE, "Connector JSON is incomplete", e);
		}
		return json;
	}

	/**
	 * The basic JSON with the "authparam" form and the "permissions" a connection can be granted.
	 */
	public JSONObject getCompleteJSON() {
		return completeJSON(getBasicJSON(), false);
	}

	public JSONObject getCompleteJSONForApi() {
		return completeJSON(getBasicJSONForApi(), true);
	}

	private JSONObject completeJSON(JSONObject json, boolean isApiResponse) {
		try {
			json.put("authparam", getDisplayParamsJson(isApiResponse));
			ZCIntegServicePermission permission = getPermissionInstance();
			if (permission instanceof ScopeBasedPermission) {
				json.put("permissions", ((ScopeBasedPermission) permission).getServiceScopesArray(isApiResponse));
			} else if (permission instanceof ActionBasedPermission) {
				json.put("permissions", ((ActionBasedPermission) permission).getActionsArray());
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Connector JSON is incomplete", e);
		}
		return json;
	}

	public abstract ZCConnectorApi getAPIInstance(Long apiId);

	public abstract ZCIntegServiceAction getActionInstance(Long actionId);

	public abstract ZCIntegServiceAction getActionInstance(String actionLinkName);

	public abstract ActionBasedPermission getActionPermissions();

	public abstract String getApiLinkName();

	/**
	 * {"requestParams": {..}, "authenticationMeta": {"clientId", "clientSecret"}, "accessMeta":
	 * {"authorizeUrl", "accessTokenUrl", "refreshTokenUrl", "revokeTokenUrl", "callbackUrl",
	 * "bearer_name", "scope_delimiter", "expiry_time", "grant_type", ..}}; empty without OAuth.
	 */
	public abstract JSONObject getAuthMeta() throws Exception;

	public abstract JSONArray getAuthParams() throws Exception;

	public abstract AuthType.AuthTypeVariant getAuthentication();

	public abstract ZCIntegService.ServiceCategory getCategory();

	public abstract List<ServiceAuthParam> getCompleteAuthParams() throws Exception;

	public abstract List<ServiceAuthParam> getCompleteAuthParams(boolean isStateParamNeeded) throws Exception;

	public abstract List<ServiceAuthParam> getConfigParams() throws Exception;

	public abstract Long getDefaultVersionId() throws Exception;

	public abstract String getDisplayName();

	public abstract List<ServiceAuthParam> getDisplayParams() throws Exception;

	public abstract JSONArray getDisplayParamsJson(boolean isApiResponse) throws Exception;

	public abstract JSONArray getDisplayParamsJson(boolean isApiResponse, boolean isStateParamNeeded) throws Exception;

	public abstract ZCConnectorApi getDynamicResourceApi();

	public abstract boolean getHasActions();

	public abstract boolean getIsDataSource();

	public abstract boolean getIsScoped();

	public abstract String getLinkName();

	public abstract String getLogoUrl();

	public abstract JSONObject getOAuthConfig() throws Exception;

	public abstract ZCIntegServicePermission getPermissionInstance() throws Exception;

	public abstract ZCConnectorResource getResourceInstance(String resourceLinkName);

	public abstract ScopeBasedPermission getScopePermissions();

	/**
	 * [{"display_name", "scope_id" (a string), "value"}].
	 */
	public abstract JSONArray getScopes();

	public abstract Long getServiceId();

	public abstract String getServiceLinkName();

	public abstract JSONArray getStaticResourcesJson();

	public abstract ZCIntegServiceVersion.Status getStatus();

	public abstract ZCIntegServiceVersion.VersionType getType();

	public abstract Long getVersionId();

	public abstract String getVersionName();

	public abstract boolean isDefault();

	public abstract boolean isEnabled();

	public abstract boolean isHiddenService();

	public abstract boolean isInternalService();

	public abstract boolean isProxied();

	public enum ConnectorType {

		CUSTOM("custom");

		private final String displayName;

		ConnectorType(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

	}

}
