// Stand-in for the integration engine's integration service: a built-in (PUBLIC) service of the catalogue file catalogue.json, which this class reads once and keeps in memory with the writes of built-in connectors.
package com.zoho.creator.iengine.dao.service;

import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.constants.OAuthConfigConstants;
import com.zoho.creator.iengine.dto.connector.ConnectorDynamicOAuthConfigInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorOAuthConfigInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.dto.service.ServiceVersionInfo;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.factory.IEClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZCIntegService {

	private static final String CATALOGUE = "/com/zoho/creator/iengine/catalogue.json";
	private static final Pattern SETTING = Pattern.compile("\\$\\{(service|server)\\.([^}]+)\\}");
	private static JSONObject catalogue;

	private final JSONObject service;

	private ZCIntegService(JSONObject service) {
		this.service = service;
	}

	/**
	 * Every built-in service. The settings named in the catalogue are filled in on each call, so a
	 * changed setting is seen at once.
	 */
	public static List<ZCIntegService> getCatalogue() {
		IEClientProperties settings = IEClientFactory.getInstance().getClientProperties();
		Matcher matcher = SETTING.matcher(readCatalogue());
		StringBuilder text = new StringBuilder();
		while (matcher.find()) {
			String value = "service".equals(matcher.group(1)) ? settings.getServiceUrl(matcher.group(2)) : settings.getServerProperty(matcher.group(2));
			String quoted = JSONObject.quote(value != null ? value : "");
			matcher.appendReplacement(text, Matcher.quoteReplacement(quoted.substring(1, quoted.length() - 1)));
		}
		matcher.appendTail(text);
		JSONArray services = new JSONObject(text.toString()).getJSONArray("services");
		List<ZCIntegService> catalogue = new ArrayList<>();
		for (int i = 0; i < services.length(); i++) {
			catalogue.add(new ZCIntegService(services.getJSONObject(i)));
		}
		return catalogue;
	}

	private static synchronized String readCatalogue() {
		return catalogue().toString();
	}

	/**
	 * The catalogue as written, settings unresolved; callers hold the class lock.
	 */
	private static JSONObject catalogue() {
		if (catalogue == null) {
			try (InputStream in = ZCIntegService.class.getResourceAsStream(CATALOGUE)) {
				if (in == null) {
					throw new IllegalStateException(CATALOGUE + " is not on the classpath");
				}
				catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return catalogue;
	}

	private static long nextId() {
		long id = catalogue().getLong("next_id");
		catalogue().put("next_id", id + 1);
		return id;
	}

	/**
	 * Writes a new built-in connector: one service with one version, allowed in the SETUP context
	 * as the catalogue's own services. Answers its version id.
	 */
	public static synchronized Long addConnector(ConnectorInfo connectorInfo) throws ResourceException {
		JSONObject version = new JSONObject().put("version_id", nextId()).put("version_name", "v1")
				.put("status", ZCIntegServiceVersion.Status.ACTIVE.name()).put("type", ZCIntegServiceVersion.VersionType.STANDARD.name())
				.put("auth_type", ((Enum<?>) connectorInfo.getAuthType()).name()).put("authparam", new JSONArray()).put("scope", new JSONArray());
		catalogue().getJSONArray("services").put(new JSONObject().put("service_id", nextId()).put("category", ServiceCategory.OTHERS.name())
				.put("context", new JSONArray().put(IntegrationContext.TaskService.SETUP.name()))
				.put("default_version", version.getLong("version_id")).put("versions", new JSONArray().put(version)));
		updateConnector(version.getLong("version_id"), connectorInfo);
		return version.getLong("version_id");
	}

	/**
	 * Sets the link name, display name and OAuth settings given. A new auth type drops the auth
	 * params, scopes and OAuth settings.
	 */
	public static synchronized void updateConnector(Long versionId, ConnectorInfo connectorInfo) throws ResourceException {
		JSONObject service = serviceOf(versionId);
		JSONObject version = versionOf(service, versionId);
		if (connectorInfo.getLinkName() != null) {
			service.put("link_name", connectorInfo.getLinkName());
			version.put("link_name", connectorInfo.getLinkName());
		}
		if (connectorInfo.getDisplayName() != null && !connectorInfo.getDisplayName().isBlank()) {
			service.put("display_name", connectorInfo.getDisplayName());
		}
		if (connectorInfo.getAuthType() != null && !((Enum<?>) connectorInfo.getAuthType()).name().equals(version.getString("auth_type"))) {
			version.put("auth_type", ((Enum<?>) connectorInfo.getAuthType()).name()).put("authparam", new JSONArray())
					.put("scope", new JSONArray()).remove("auth_meta");
		}
		ConnectorOAuthConfigInfo oauth = connectorInfo.getConnectorOAuthConfigInfo();
		if (oauth != null) {
			JSONObject accessMeta = new JSONObject().put("authorizeUrl", oauth.getAuthorizeUrl()).put("accessTokenUrl", oauth.getAccessTokenUrl())
					.put("refreshTokenUrl", oauth.getRefreshTokenUrl()).put("revokeTokenUrl", oauth.getRevokeTokenUrl());
			JSONObject requestParams = new JSONObject();
			for (ConnectorDynamicOAuthConfigInfo config : oauth.getConnectorDynamicOAuthConfigInfoList()) {
				if (config.getType() == ZCIntegServiceVersion.OAuthConfigType.REQUEST_PARAMS.getValue()) {
					requestParams.put(config.getApiLinkName(), config.getValue());
				} else {
					accessMeta.put(OAuthConfigConstants.Advanced.CALLBACK_URL.getValue().equals(config.getApiLinkName()) ? "callbackUrl" : config.getApiLinkName(), config.getValue());
				}
			}
			version.put("auth_meta", new JSONObject().put("requestParams", requestParams).put("accessMeta", accessMeta)
					.put("authenticationMeta", new JSONObject().put("clientId", oauth.getClientId()).put("clientSecret", oauth.getClientSecret())));
		}
	}

	/**
	 * Drops the service of the version (a written service has one version).
	 */
	public static synchronized void deleteConnector(Long versionId) throws ResourceException {
		remove(catalogue().getJSONArray("services"), "service_id", new String[] {String.valueOf(serviceOf(versionId).getLong("service_id"))});
	}

	/**
	 * Answers the new param id.
	 */
	public static synchronized Long addAuthParam(Long versionId, ServiceAuthParam authParam) throws ResourceException {
		Long paramId = nextId();
		version(versionId).getJSONArray("authparam").put(authParamJson(paramId, authParam));
		return paramId;
	}

	/**
	 * Replaces the param with the same link name, keeping its id; none such: nothing changes.
	 */
	public static synchronized void updateAuthParam(Long versionId, ServiceAuthParam authParam) throws ResourceException {
		JSONArray params = version(versionId).getJSONArray("authparam");
		for (int i = 0; i < params.length(); i++) {
			if (params.getJSONObject(i).getString("link_name").equals(authParam.getLinkName())) {
				params.put(i, authParamJson(params.getJSONObject(i).getLong("param_id"), authParam));
			}
		}
	}

	private static JSONObject authParamJson(Long paramId, ServiceAuthParam authParam) {
		return new JSONObject().put("param_id", paramId).put("link_name", authParam.getLinkName()).put("display_name", authParam.getDisplayName())
				.put("api_link_name", authParam.getApiLinkName()).put("help_text", authParam.getHelpText()).put("value", authParam.getValue())
				.put("param_location", ServiceAuthParam.ParamLocation.fromIntValue(authParam.getParamType()).name())
				.put("data_type", (authParam.getDataType() != null ? authParam.getDataType() : ServiceAuthParam.ParamDataType.STRING).name())
				.put("is_mandatory", authParam.isMandatory()).put("is_visible", authParam.isVisible()).put("is_primary", authParam.isPrimary());
	}

	public static synchronized void deleteAuthParams(Long versionId, String[] linkNames) throws ResourceException {
		remove(version(versionId).getJSONArray("authparam"), "link_name", linkNames);
	}

	/**
	 * Answers the new scope id.
	 */
	public static synchronized Long addScope(Long versionId, ServiceScopeInfo scopeInfo) throws ResourceException {
		Long scopeId = nextId();
		version(versionId).getJSONArray("scope").put(new JSONObject().put("scope_id", scopeId)
				.put("display_name", scopeInfo.getDisplayName()).put("value", scopeInfo.getValue()));
		return scopeId;
	}

	/**
	 * Sets the name and value of the scope with the same id; none such: nothing changes.
	 */
	public static synchronized void updateScope(Long versionId, ServiceScopeInfo scopeInfo) throws ResourceException {
		for (Object scope : version(versionId).getJSONArray("scope")) {
			if (Long.valueOf(((JSONObject) scope).getLong("scope_id")).equals(scopeInfo.getScopeId())) {
				((JSONObject) scope).put("display_name", scopeInfo.getDisplayName()).put("value", scopeInfo.getValue());
			}
		}
	}

	public static synchronized void deleteScopes(Long versionId, String[] scopeIds) throws ResourceException {
		remove(version(versionId).getJSONArray("scope"), "scope_id", scopeIds);
	}

	private static void remove(JSONArray list, String key, String[] values) {
		List<String> removed = Arrays.asList(values);
		for (int i = list.length() - 1; i >= 0; i--) {
			if (removed.contains(String.valueOf(list.getJSONObject(i).get(key)))) {
				list.remove(i);
			}
		}
	}

	private static JSONObject serviceOf(Long versionId) throws ResourceException {
		for (Object service : catalogue().getJSONArray("services")) {
			if (versionOf((JSONObject) service, versionId) != null) {
				return (JSONObject) service;
			}
		}
		throw new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS);
	}

	private static JSONObject versionOf(JSONObject service, Long versionId) {
		for (Object version : service.getJSONArray("versions")) {
			if (((JSONObject) version).getLong("version_id") == versionId) {
				return (JSONObject) version;
			}
		}
		return null;
	}

	private static JSONObject version(Long versionId) throws ResourceException {
		return versionOf(serviceOf(versionId), versionId);
	}

	public static ZCIntegService getInstance(ZCIntegService.ProvisionType provisionType, Long serviceId) throws ResourceException {
		return find(provisionType, service -> service.getServiceId().equals(serviceId));
	}

	public static ZCIntegService getInstance(ZCIntegService.ProvisionType provisionType, String serviceLinkName) throws ResourceException {
		return find(provisionType, service -> service.getServiceLinkName().equals(serviceLinkName));
	}

	/**
	 * Only built-in services are known here; a custom connector is a ZCUserConnector.
	 */
	private static ZCIntegService find(ZCIntegService.ProvisionType provisionType, Predicate<ZCIntegService> match) throws ResourceException {
		if (provisionType == ProvisionType.PUBLIC) {
			for (ZCIntegService service : getCatalogue()) {
				if (match.test(service)) {
					return service;
				}
			}
		}
		throw new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS);
	}

	public Long getServiceId() {
		return service.getLong("service_id");
	}

	public String getServiceLinkName() {
		return service.getString("link_name");
	}

	public String getDisplayName() {
		return service.getString("display_name");
	}

	public String getLogoUrl() {
		return service.optString("logo", null);
	}

	public Long getDefaultVersionId() {
		return service.getLong("default_version");
	}

	public ServiceCategory getCategory() {
		return service.has("category") ? ServiceCategory.valueOf(service.getString("category")) : null;
	}

	/**
	 * The version definitions (one built-in connector each) as the catalogue holds them.
	 */
	public JSONArray getVersions() {
		return service.getJSONArray("versions");
	}

	public List<Long> getAllVersionIds() {
		List<Long> versionIds = new ArrayList<>();
		for (int i = 0; i < getVersions().length(); i++) {
			versionIds.add(getVersions().getJSONObject(i).getLong("version_id"));
		}
		return versionIds;
	}

	/**
	 * Version link name to version name, for every version that is not hard deprecated.
	 */
	public JSONObject getAllowedVersionsJson() {
		JSONObject versions = new JSONObject();
		for (int i = 0; i < getVersions().length(); i++) {
			JSONObject version = getVersions().getJSONObject(i);
			if (!isDeprecated(version)) {
				versions.put(version.getString("link_name"), version.getString("version_name"));
			}
		}
		return versions;
	}

	public boolean isDeprecated() {
		for (int i = 0; i < getVersions().length(); i++) {
			if (getVersions().getJSONObject(i).getLong("version_id") == getDefaultVersionId()) {
				return isDeprecated(getVersions().getJSONObject(i));
			}
		}
		return false;
	}

	private static boolean isDeprecated(JSONObject version) {
		return ZCIntegServiceVersion.Status.valueOf(version.getString("status")) == ZCIntegServiceVersion.Status.HARD_DEPRECATION;
	}

	/**
	 * A null context allows every service. Contexts are listed in the catalogue by constant name.
	 */
	public boolean isAllowedIn(IntegrationContext.ContextVariant context) {
		return context == null || service.optJSONArray("context").toList().contains(((Enum<?>) context).name());
	}

	public ServiceInfo getServiceInfo() {
		ServiceInfo serviceInfo = new ServiceInfo(ProvisionType.PUBLIC);
		serviceInfo.setServiceId(getServiceId());
		serviceInfo.setServiceLinkName(getServiceLinkName());
		serviceInfo.setDisplayName(getDisplayName());
		serviceInfo.setLogoUrl(getLogoUrl());
		serviceInfo.setCategory(getCategory());
		serviceInfo.setDeprecated(isDeprecated());
		serviceInfo.setCurrentVersionId(getDefaultVersionId());
		Map<String, String> versionIdMap = new HashMap<>();
		List<ServiceVersionInfo> versionList = new ArrayList<>();
		for (int i = 0; i < getVersions().length(); i++) {
			JSONObject version = getVersions().getJSONObject(i);
			versionIdMap.put(version.getLong("version_id") + "", version.getString("version_name"));
			ServiceVersionInfo versionInfo = new ServiceVersionInfo(ProvisionType.PUBLIC);
			versionInfo.setLinkName(version.getString("link_name"));
			versionInfo.setVersionName(version.getString("version_name"));
			versionInfo.setIsDefault(version.getLong("version_id") == getDefaultVersionId());
			versionInfo.setStatus(ZCIntegServiceVersion.Status.valueOf(version.getString("status")));
			versionInfo.setEnabled(!isDeprecated(version));
			versionInfo.setScoped(version.getJSONArray("scope").length() > 0);
			versionInfo.setAuthentication(AuthType.External.valueOf(version.getString("auth_type")));
			versionList.add(versionInfo);
		}
		serviceInfo.setVersionIdMap(versionIdMap);
		serviceInfo.setVersionsList(versionList);
		return serviceInfo;
	}

	public enum ProvisionType {

		PUBLIC, PRIVATE;

	}

	public enum ServiceCategory {

		OTHERS(1, "Others"), PAYMENT(2, "Payment");

		private final int categoryId;
		private final String name;

		ServiceCategory(int categoryId, String name) {
			this.categoryId = categoryId;
			this.name = name;
		}

		public static ZCIntegService.ServiceCategory fromId(Integer categoryId) {
			for (ServiceCategory category : values()) {
				if (categoryId != null && category.categoryId == categoryId.intValue()) {
					return category;
				}
			}
			return null;
		}

		public int getCategoryId() {
			return categoryId;
		}

		public String getName() {
			return name;
		}

	}

}
