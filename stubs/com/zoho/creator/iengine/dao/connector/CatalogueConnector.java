// Stand-in for the integration engine's built-in connector: one version of a catalogue service (catalogue.json).
package com.zoho.creator.iengine.dao.connector;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.OAuthConfigConstants;
import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dao.service.permission.ActionBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.exception.ResourceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatalogueConnector extends ZCConnector {

	private final ZCIntegService service;
	private final JSONObject version;

	private CatalogueConnector(ZCIntegService service, JSONObject version) {
		super(version.getLong("version_id"), ZCIntegService.ProvisionType.PUBLIC);
		this.service = service;
		this.version = version;
		this.servicePermissions = Optional.ofNullable(getPermissionInstance());
	}

	/**
	 * The version with this id, or else with this link name.
	 */
	static CatalogueConnector find(Long versionId, String linkName) throws ResourceException {
		for (ZCIntegService service : ZCIntegService.getCatalogue()) {
			for (int i = 0; i < service.getVersions().length(); i++) {
				JSONObject version = service.getVersions().getJSONObject(i);
				if (versionId != null ? versionId == version.getLong("version_id") : version.getString("link_name").equals(linkName)) {
					return new CatalogueConnector(service, version);
				}
			}
		}
		throw new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS);
	}

	private JSONArray list(String key) {
		return version.optJSONArray(key, new JSONArray());
	}

	@Override
	public ZCConnectorApi getAPIInstance(Long apiId) {
		for (int i = 0; i < list("api").length(); i++) {
			if (Long.valueOf(list("api").getJSONObject(i).getLong("api_id")).equals(apiId)) {
				return new ZCConnectorApi(list("api").getJSONObject(i), this);
			}
		}
		return null;
	}

	private List<ZCIntegServiceAction> actions() {
		List<ZCIntegServiceAction> actions = new ArrayList<>();
		for (int i = 0; i < list("action").length(); i++) {
			actions.add(new ZCIntegServiceAction(list("action").getJSONObject(i), this));
		}
		return actions;
	}

	@Override
	public ZCIntegServiceAction getActionInstance(Long actionId) {
		return actions().stream().filter(action -> action.getActionId().equals(actionId)).findFirst().orElse(null);
	}

	@Override
	public ZCIntegServiceAction getActionInstance(String actionLinkName) {
		// an unknown name gives an action without info, which callers refuse as an invalid permission
		return actions().stream().filter(action -> action.getLinkName().equals(actionLinkName)).findFirst()
				.orElse(new ZCIntegServiceAction(new JSONObject(), this));
	}

	@Override
	public ActionBasedPermission getActionPermissions() {
		return new ActionBasedPermission(actions());
	}

	@Override
	public ZCConnectorResource getResourceInstance(String resourceLinkName) {
		for (int i = 0; i < list("resource").length(); i++) {
			if (list("resource").getJSONObject(i).getString("link_name").equals(resourceLinkName)) {
				return new ZCConnectorResource(list("resource").getJSONObject(i));
			}
		}
		return null;
	}

	@Override
	public JSONArray getStaticResourcesJson() {
		JSONArray resources = new JSONArray();
		for (int i = 0; i < list("resource").length(); i++) {
			if (!list("resource").getJSONObject(i).optBoolean("is_dynamic")) {
				resources.put(new ZCConnectorResource(list("resource").getJSONObject(i)).getBasicJSON());
			}
		}
		return resources;
	}

	/**
	 * The API that lists the records of a dynamic resource; null when no resource is dynamic.
	 */
	@Override
	public ZCConnectorApi getDynamicResourceApi() {
		for (int i = 0; i < list("resource").length(); i++) {
			if (list("resource").getJSONObject(i).optBoolean("is_dynamic")) {
				return getAPIInstance(list("resource").getJSONObject(i).getLong("api_id"));
			}
		}
		return null;
	}

	@Override
	public JSONArray getScopes() {
		JSONArray scopes = new JSONArray();
		for (int i = 0; i < list("scope").length(); i++) {
			JSONObject scope = list("scope").getJSONObject(i);
			scopes.put(new JSONObject().put("display_name", scope.getString("display_name"))
					.put("scope_id", String.valueOf(scope.getLong("scope_id"))).put("value", scope.getString("value")));
		}
		return scopes;
	}

	@Override
	public ScopeBasedPermission getScopePermissions() {
		return getIsScoped() ? new ScopeBasedPermission(this) : null;
	}

	@Override
	public ZCIntegServicePermission getPermissionInstance() {
		// a written connector is granted its scopes, if it has any
		switch (ZCIntegServicePermission.PermissionType.valueOf(version.optString("permission_type", getIsScoped() ? "SCOPES" : "NONE"))) {
			case SCOPES:
				return new ScopeBasedPermission(this);
			case ACTIONS:
				return getActionPermissions();
			default:
				return null;
		}
	}

	@Override
	public String getApiLinkName() {
		return version.optString("api_link_name", null);
	}

	@Override
	public JSONObject getAuthMeta() {
		return new JSONObject(version.optJSONObject("auth_meta", new JSONObject()).toString());
	}

	/**
	 * The OAuth settings under the keys of a custom connector's OAuth configuration (expiry in
	 * seconds); empty without OAuth.
	 */
	@Override
	public JSONObject getOAuthConfig() {
		JSONObject config = new JSONObject();
		JSONObject authMeta = getAuthMeta();
		JSONObject client = authMeta.optJSONObject("authenticationMeta");
		JSONObject access = authMeta.optJSONObject("accessMeta");
		if (client != null && access != null) {
			config.put(OAuthConfigConstants.Basic.CLIENT_ID.getValue(), client.opt("clientId"));
			config.put(OAuthConfigConstants.Basic.CLIENT_SECRET.getValue(), client.opt("clientSecret"));
			config.put(OAuthConfigConstants.Basic.AUTHORIZE_URL.getValue(), access.opt("authorizeUrl"));
			config.put(OAuthConfigConstants.Basic.ACCESS_TOKEN_URL.getValue(), access.opt("accessTokenUrl"));
			config.put(OAuthConfigConstants.Basic.REFRESH_TOKEN_URL.getValue(), access.opt("refreshTokenUrl"));
			config.put(OAuthConfigConstants.Basic.REVOKE_TOKEN_URL.getValue(), access.opt("revokeTokenUrl"));
			for (OAuthConfigConstants.Advanced advanced : new OAuthConfigConstants.Advanced[] {OAuthConfigConstants.Advanced.BEARER_NAME,
					OAuthConfigConstants.Advanced.SCOPE_DELIMITER, OAuthConfigConstants.Advanced.GRANT_TYPE}) {
				config.put(advanced.getValue(), access.opt(advanced.getValue()));
			}
			String expiry = access.optString(OAuthConfigConstants.Advanced.EXPIRY_TIME.getValue(), null);
			config.put(OAuthConfigConstants.Advanced.EXPIRY_TIME.getValue(), expiry != null ? Long.valueOf(Long.parseLong(expiry) / 1000) : null);
		}
		return config;
	}

	@Override
	public AuthType.AuthTypeVariant getAuthentication() {
		return AuthType.External.valueOf(version.getString("auth_type"));
	}

	/**
	 * The auth params with flag set (all when flag is null).
	 */
	private List<ServiceAuthParam> authParams(String flag) {
		List<ServiceAuthParam> params = new ArrayList<>();
		for (int i = 0; i < list("authparam").length(); i++) {
			JSONObject param = list("authparam").getJSONObject(i);
			if (flag == null || param.optBoolean(flag)) {
				ServiceAuthParam authParam = new ServiceAuthParam();
				authParam.setParamId(param.getLong("param_id"));
				authParam.setDisplayName(param.getString("display_name"));
				authParam.setLinkName(param.getString("link_name"));
				authParam.setApiLinkName(param.optString("api_link_name", param.getString("link_name")));
				authParam.setParamType(ServiceAuthParam.ParamLocation.valueOf(param.getString("param_location")).getIntValue());
				authParam.setDataType(ServiceAuthParam.ParamDataType.valueOf(param.getString("data_type")));
				authParam.setMandatory(param.optBoolean("is_mandatory"));
				authParam.setVisible(param.optBoolean("is_visible"));
				authParam.setIsPrimary(param.optBoolean("is_primary"));
				authParam.setHelpText(param.optString("help_text", null));
				authParam.setValue(param.optString("value", null));
				params.add(authParam);
			}
		}
		return params;
	}

	@Override
	public List<ServiceAuthParam> getCompleteAuthParams() {
		return authParams(null);
	}

	@Override
	public List<ServiceAuthParam> getCompleteAuthParams(boolean isStateParamNeeded) {
		return authParams(null);
	}

	/**
	 * The params flagged primary: configuration of the connection rather than of one account.
	 */
	@Override
	public List<ServiceAuthParam> getConfigParams() {
		return authParams("is_primary");
	}

	@Override
	public List<ServiceAuthParam> getDisplayParams() {
		return authParams("is_visible");
	}

	@Override
	public JSONArray getDisplayParamsJson(boolean isApiResponse) {
		JSONArray params = new JSONArray();
		for (ServiceAuthParam param : getDisplayParams()) {
			params.put(isApiResponse ? param.getCompleteJSONForApi() : param.getCompleteJSON());
		}
		return params;
	}

	@Override
	public JSONArray getDisplayParamsJson(boolean isApiResponse, boolean isStateParamNeeded) {
		return getDisplayParamsJson(isApiResponse);
	}

	@Override
	public JSONArray getAuthParams() {
		JSONArray params = new JSONArray();
		for (ServiceAuthParam param : getCompleteAuthParams()) {
			params.put(new JSONObject().put("display_name", param.getDisplayName()).put("link_name", param.getLinkName())
					.put("api_link_name", param.getApiLinkName()).put("param_location", param.getParamType())
					.put("is_mandatory", param.isMandatory()).put("is_primary", param.isPrimary())
					.put("is_visible", param.isVisible()).put("data_type", param.getDataType().getValue()));
		}
		return params;
	}

	@Override
	public boolean getHasActions() {
		return list("action").length() > 0;
	}

	@Override
	public boolean getIsDataSource() {
		return version.optBoolean("is_datasource");
	}

	@Override
	public boolean getIsScoped() {
		return list("scope").length() > 0;
	}

	@Override
	public String getLinkName() {
		return version.getString("link_name");
	}

	@Override
	public ZCIntegServiceVersion.Status getStatus() {
		return ZCIntegServiceVersion.Status.valueOf(version.getString("status"));
	}

	@Override
	public boolean isEnabled() {
		return !isDeprecated();
	}

	@Override
	public ZCIntegServiceVersion.VersionType getType() {
		return ZCIntegServiceVersion.VersionType.valueOf(version.getString("type"));
	}

	@Override
	public Long getVersionId() {
		return version.getLong("version_id");
	}

	@Override
	public String getVersionName() {
		return version.getString("version_name");
	}

	@Override
	public boolean isDefault() {
		return getVersionId().equals(service.getDefaultVersionId());
	}

	@Override
	public boolean isHiddenService() {
		return false;
	}

	@Override
	public boolean isInternalService() {
		return false;
	}

	@Override
	public boolean isProxied() {
		return false;
	}

	@Override
	public ZCIntegService.ServiceCategory getCategory() {
		return service.getCategory();
	}

	@Override
	public Long getDefaultVersionId() {
		return service.getDefaultVersionId();
	}

	@Override
	public String getDisplayName() {
		return service.getDisplayName();
	}

	@Override
	public String getLogoUrl() {
		return service.getLogoUrl();
	}

	@Override
	public Long getServiceId() {
		return service.getServiceId();
	}

	@Override
	public String getServiceLinkName() {
		return service.getServiceLinkName();
	}

}
