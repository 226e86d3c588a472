package com.zoho.creator.iengine.dao.connector;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dao.service.permission.ActionBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import java.util.*;
import java.io.*;
import org.json.JSONObject;
import org.json.JSONArray;

public class ZCConnector {

	public ZCConnector(Long arg0, ZCIntegService.ProvisionType arg1) {
	}

	public ZCConnector(String arg0, ZCIntegService.ProvisionType arg1) {
	}

	protected Optional<ZCIntegServicePermission> servicePermissions;
	public static ZCConnector getInstance(ZCIntegService.ProvisionType arg0, Long arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ZCConnector getInstance(ZCIntegService.ProvisionType arg0, String arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnectorApi getAPIInstance(Long arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegServiceAction getActionInstance(Long arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegServiceAction getActionInstance(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ActionBasedPermission getActionPermissions() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getApiLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getAuthMeta() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getAuthParams() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public AuthType.AuthTypeVariant getAuthentication() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getBasicJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getBasicJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegService.ServiceCategory getCategory() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceAuthParam> getCompleteAuthParams() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceAuthParam> getCompleteAuthParams(boolean isStateParamNeeded) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getCompleteJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceAuthParam> getConfigParams() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getDefaultVersionId() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDisplayName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceAuthParam> getDisplayParams() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getDisplayParamsJson(boolean isApiResponse) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getDisplayParamsJson(boolean isApiResponse, boolean isStateParamNeeded) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnectorApi getDynamicResourceApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean getHasActions() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean getIsDataSource() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean getIsScoped() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getLogoUrl() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getOAuthConfig() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegServicePermission getPermissionInstance() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegServicePermission getPermissions() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegService.ProvisionType getProvisionType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnectorResource getResourceInstance(String resourceLinkName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ScopeBasedPermission getScopePermissions() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getScopes() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getServiceId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getServiceLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getStaticResourcesJson() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegServiceVersion.Status getStatus() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCIntegServiceVersion.VersionType getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getVersionId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getVersionName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isCheckoutProxied() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isDefault() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isDeprecated() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isEnabled() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isFlowProxied() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isHiddenService() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isInternalService() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isProxied() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isPublic() {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum ConnectorType {

		CUSTOM;

		public String getDisplayName() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
