// Stand-in for the integration engine's integration service: a built-in (PUBLIC) service of the catalogue file catalogue.json, which this class reads.
package com.zoho.creator.iengine.dao.service;

import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.iengine.dto.service.ServiceVersionInfo;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.factory.IEClientFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
	private static String catalogueText;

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
		if (catalogueText == null) {
			try (InputStream in = ZCIntegService.class.getResourceAsStream(CATALOGUE)) {
				if (in == null) {
					throw new IllegalStateException(CATALOGUE + " is not on the classpath");
				}
				catalogueText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return catalogueText;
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
