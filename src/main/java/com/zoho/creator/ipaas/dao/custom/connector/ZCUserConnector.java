/*
 * Adapts one user-defined connector record to the ZCConnector contract so that it can be handled
 * like other integration services. Each constructor passes the key to the superclass, loads the
 * matching UserConnectorMeta, and then builds a scope-based permission object from this instance
 * and that meta. Most getters read the connector entity or its child rows (scopes, auth params,
 * param options, OAuth configuration and its dynamic rows) and reshape them into JSON or
 * ServiceAuthParam lists. The two complete-JSON methods extend the superclass output with audit
 * fields, stage, approval readiness and the enabled flag. Many members return fixed values instead
 * of reading the record.
 */
package com.zoho.creator.ipaas.dao.custom.connector;

import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Auth_Param;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Dynamic_OAuth_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Logo;
import com.zoho.creator.entitymodel.appcreator.User_Connector_OAuth_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Param_Option;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Scope;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectorStage;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.constants.OAuthConfigConstants;
import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import com.zoho.creator.iengine.dao.connector.ZCConnectorResource;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dao.service.permission.ActionBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.connector.ApiParamInfo;
import com.zoho.creator.iengine.dto.connector.ResourceInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.dao.custom.connector.permission.ZCUserConnectorScopePermission;
import com.zoho.creator.ipaas.util.ConnectorUtil;
import com.zoho.creator.ipaas.util.Util;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCUserConnector extends ZCConnector { 
	
	
	private static Logger logger = Logger.getLogger(ZCUserConnector.class.getName());
	
	/**
	 * Backing metadata for the connector, assigned once in each constructor. Most readers
	 * dereference it without a check, so a null lookup result surfaces as a NullPointerException
	 * there. getScopes tests for null, and getIsScoped and getLogoUrl catch the exception.
	 */
	private UserConnectorMeta userConnector;
	
	/**
	 * Maps the integer status stored on the connector entity to a constant: 0 is DISABLED, 1 is
	 * ENABLED, 2 is SYSTEM_DISABLED.
	 */
	public static enum ConnectorStatus {
		
		DISABLED(0),
		ENABLED(1),
		SYSTEM_DISABLED(2);
		private Integer value;
		
		public Integer getValue() {
			return value;
		}
		private ConnectorStatus(Integer value) {
			this.value = value;
		}
		
		/**
		 * Scans the constants and compares unboxed ints, so equal values held in distinct Integer
		 * objects still match. A null input returns null, and an unmatched value such as 5 throws
		 * IllegalArgumentException.
		 */
		public static ConnectorStatus fromValue(Integer value) {
			if(value == null) {
				return null;
			}
	        for (ConnectorStatus connStatus : values()) {
	            if (connStatus.getValue().intValue() == value.intValue()) {
	                return connStatus;
	            }
	        }
	        throw new IllegalArgumentException("Invalid ConnectionStatus: " + value);
		}
		
	}
	
	/**
	 * The superclass is built first with the PRIVATE provision type. The meta must be loaded
	 * before getPermissionInstance runs, because that method hands this.userConnector to the
	 * permission object.
	 */
	public ZCUserConnector(Long userConnectorId) throws Exception {
		super(userConnectorId,ZCIntegService.ProvisionType.PRIVATE);
		logger.log(Level.INFO, "#ZCUserConnector :: userConnectorId :: {0}",userConnectorId);
		this.userConnector = Util.getUserMetaInstance().getUserConnector(userConnectorId);
		this.servicePermissions = Optional.ofNullable(getPermissionInstance());
	}
	
	/**
	 * Same sequence as the id constructor, keyed by link name: superclass first, then the meta,
	 * then the permission object that depends on it.
	 */
	public ZCUserConnector(String userConnectorLinkName) throws Exception {
		super(userConnectorLinkName,ZCIntegService.ProvisionType.PRIVATE);
		logger.log(Level.INFO, "#ZCUserConnector :: userConnectorLinkName :: {0}",userConnectorLinkName);
		this.userConnector = Util.getUserMetaInstance().getUserConnector(userConnectorLinkName);
		this.servicePermissions = Optional.ofNullable(getPermissionInstance());
	}
	
	
	/**
	 * This and the other API, action, resource, export and global-param accessors in this class
	 * return null, so callers must handle a null result.
	 */
	@Override
	public ZCConnectorApi getAPIInstance(Long apiId) {
		return null;
	}

	public ZCConnectorApi getAPIInstance(String apiLinkName) {
		return null;
	}

	@Override
	public ZCIntegServiceAction getActionInstance(Long actionId) {
		return null;
	}

	@Override
	public ZCIntegServiceAction getActionInstance(String actionLinkName) {
		return null;
	}

	@Override
	public ActionBasedPermission getActionPermissions() {
		return null;
	}

	public JSONArray getGlobalParamForExport() {
		return null;
	}

	public JSONArray getApisForExport() {
		return null;
	}

	public JSONArray getApisJson() {
		return null;
	}

	public JSONObject getAuthDetailsForExport() {
		return null;
	}

	public JSONArray getAuthParamsForExport() {
		return null;
	}

	public JSONArray getContextsForExport() {
		return null;
	}

	public ZCConnectorResource getResourceForApiLinkName(String apiLinkName, boolean isDynamic) {
		return null;
	}

	public ZCConnectorResource getResourceInstance(Long resourceId) {
		return null;
	}

	@Override
	public ZCConnectorResource getResourceInstance(String resourceLinkName) {
		return null;
	}

	public List<ResourceInfo> getResources() {
		return null;
	}

	public JSONArray getResourcesForExport() {
		return null;
	}

	public JSONArray getResourcesJson() {
		return null;
	}

	@Override
	public ScopeBasedPermission getScopePermissions() {
		return null;
	}

	/**
	 * Builds one object per scope entity with display_name, scope_id and value. A null meta yields
	 * an empty array. If an exception occurs during iteration, it is logged and the scopes added
	 * so far are returned.
	 */
	@Override
	public JSONArray getScopes() {
		JSONArray scopes = new JSONArray();
		if(this.userConnector != null){
			try {
				Iterator<User_Connector_Scope> scopeItr = this.userConnector.getScopeEntities();
				while(scopeItr.hasNext()){
					JSONObject scope = new JSONObject();
					User_Connector_Scope scopeEntity = scopeItr.next();
					scope.put("display_name", scopeEntity.getDisplayName());
					// The scope id is stored as a string. A null id throws here, and the catch
					// below swallows that exception.
					scope.put("scope_id", scopeEntity.getScopeId().toString());
					scope.put("value", scopeEntity.getValue());
					scopes.put(scope);
				}
			} catch (Exception exception) {
				logger.log(Level.SEVERE, "Exception occured", exception);
			}
		}
		return scopes;
	}

	public ZCConnectorApi getTestApi() {
		return null;
	}

	public List<ApiParamInfo> getGlobalParams() {
		return null;
	}

	public JSONArray getGlobalParamsJson() {
		return null;
	}

	@Override
	public String getApiLinkName() {
		return null;
	}

	@Override
	public JSONObject getAuthMeta() throws Exception {
		JSONObject authMeta = new JSONObject();
		JSONObject authenticationMeta = new JSONObject();
		JSONObject accessMeta = new JSONObject();
		JSONObject requestParams = new JSONObject();
		
		User_Connector_OAuth_Configuration oAuthConfig = userConnector.getOAuthConfigurationEntity();
		if(oAuthConfig != null) {
			Iterator<User_Connector_Dynamic_OAuth_Configuration> dynamicOAuthConfigItr = oAuthConfig.getChildEntities("UDM_User_Connector_Dynamic_OAuth_Configuration",new String[] {"CONNECTOR_ID"});
			if(dynamicOAuthConfigItr != null && dynamicOAuthConfigItr.hasNext()) {
				while(dynamicOAuthConfigItr.hasNext()) {
					User_Connector_Dynamic_OAuth_Configuration dynamicOAuthConfig = dynamicOAuthConfigItr.next();
					// Dynamic rows are routed by their stored type. ACCESS_META rows go into
					// accessMeta and REQUEST_PARAMS rows go into requestParams. Rows of any other
					// type are ignored.
					switch(ZCIntegServiceVersion.OAuthConfigType.fromValue(dynamicOAuthConfig.getType())) {
					case ACCESS_META : {
						String configApiLinkName = dynamicOAuthConfig.getApiLinkName();
						// A row whose api link name equals the CALLBACK_URL constant's value is
						// stored under the key "callbackUrl". Every other ACCESS_META row keeps
						// its own api link name as the key.
						configApiLinkName = (OAuthConfigConstants.Advanced.CALLBACK_URL.getValue().equals(dynamicOAuthConfig.getApiLinkName()) ? "callbackUrl" : configApiLinkName);
						accessMeta.put(configApiLinkName,dynamicOAuthConfig.getValue());
						break;
						}
					case REQUEST_PARAMS : {
						requestParams.put(dynamicOAuthConfig.getApiLinkName(),dynamicOAuthConfig.getValue());
						break;
						}
					default : 
						break;
					}
				}
			}
			// The client credentials come from ConnectorUtil by connector id, not from the OAuth
			// configuration entity.
			authenticationMeta.put("clientId", ConnectorUtil.getConnectorClientId(userConnector.getUserConnectorEntity().getConnectorId()));
			authenticationMeta.put("clientSecret",ConnectorUtil.getConnectorClientSecret(userConnector.getUserConnectorEntity().getConnectorId()));
			// These URL keys are written after the dynamic loop. A dynamic ACCESS_META row named,
			// for example, "authorizeUrl" is therefore replaced by the configuration's own URL.
			accessMeta.put("authorizeUrl",oAuthConfig.getAuthorizeUrl());
			accessMeta.put("accessTokenUrl",oAuthConfig.getAccessTokenUrl());
			accessMeta.put("refreshTokenUrl",oAuthConfig.getRefreshTokenUrl());
			accessMeta.put("revokeTokenUrl",oAuthConfig.getRevokeTokenUrl());
			
			authMeta.put("requestParams", requestParams);
			authMeta.put("authenticationMeta", authenticationMeta);
			authMeta.put("accessMeta", accessMeta);
		}
		
		return authMeta;
	}

	public ServiceAuthParam getAuthParam(Long authParamId) throws Exception {
		return null;
	}

	@Override
	public AuthType.AuthTypeVariant getAuthentication() {
		// Converts the stored authentication type number into an AuthType variant.
		return AuthType.fromValue(userConnector.getUserConnectorEntity().getAuthenticationType());
	}

	public List<ZCIntegService.ServiceCategory> getCategories() throws Exception {
		return null;
	}

	@Override
	public List<ServiceAuthParam> getCompleteAuthParams() throws Exception {
		List<ServiceAuthParam> paramList = new ArrayList<ServiceAuthParam>();
		Iterator<User_Connector_Auth_Param> authParamItr = userConnector.getAuthParamEntities();
		while(authParamItr.hasNext()) {
			User_Connector_Auth_Param authParamEntity = authParamItr.next();
			ServiceAuthParam authParam = new ServiceAuthParam(authParamEntity.getDisplayName(), authParamEntity.getLinkName(), null, authParamEntity.getParamLocation(), authParamEntity.getIsMandatory().booleanValue(), (authParamEntity.getDataType() != null ? ServiceAuthParam.ParamDataType.fromValue(authParamEntity.getDataType().intValue()) : null), authParamEntity.getIsVisible().booleanValue(), getParamOptions(authParamEntity.getAuthParamId()));
			authParam.setApiLinkName(authParamEntity.getApiLinkName());
			authParam.setHelpText(authParamEntity.getHelpText());
			authParam.setIsPrimary(authParamEntity.getIsPrimary());
			paramList.add(authParam);
		}
		return paramList;
	}

	@Override
	public List<ServiceAuthParam> getConfigParams() throws Exception {
		List<ServiceAuthParam> paramList = new ArrayList<ServiceAuthParam>();
		// Restricts the list to params whose primary flag is true. The mapping is otherwise the
		// same as in getCompleteAuthParams.
		BeanPredicate predicate = User_Connector_Auth_Param.isPrimaryEqual(true);
		Iterator<User_Connector_Auth_Param> authParamItr = userConnector.getAuthParamEntities(predicate);
		while(authParamItr.hasNext()) {
			User_Connector_Auth_Param authParamEntity = authParamItr.next();
			ServiceAuthParam authParam = new ServiceAuthParam(authParamEntity.getDisplayName(), authParamEntity.getLinkName(), null, authParamEntity.getParamLocation(), authParamEntity.getIsMandatory().booleanValue(), (authParamEntity.getDataType() != null ? ServiceAuthParam.ParamDataType.fromValue(authParamEntity.getDataType().intValue()) : null), authParamEntity.getIsVisible().booleanValue(), getParamOptions(authParamEntity.getAuthParamId()));
			authParam.setHelpText(authParamEntity.getHelpText());
			authParam.setIsPrimary(authParamEntity.getIsPrimary());
			authParam.setApiLinkName(authParamEntity.getApiLinkName());
			paramList.add(authParam);
		}
		return paramList;
	}

	public List<IntegrationContext.ContextVariant> getContexts() throws Exception {
		return null;
	}

	/**
	 * The deployment type is fixed and does not depend on the stored record; getExecutionMode
	 * below works the same way.
	 */
	public ZCIntegServiceVersion.DeploymentType getDeploymentType() {
		return ZCIntegServiceVersion.DeploymentType.CODE_BASED;
	}

	@Override
	public List<ServiceAuthParam> getDisplayParams() throws Exception {
		List<ServiceAuthParam> paramList = new ArrayList<ServiceAuthParam>();
		// Restricts the list to params whose visible flag is true.
		BeanPredicate predicate = User_Connector_Auth_Param.isVisibleEqual(true);
		Iterator<User_Connector_Auth_Param> authParamItr = userConnector.getAuthParamEntities(predicate);
		while(authParamItr.hasNext()) {
			User_Connector_Auth_Param authParamEntity = authParamItr.next();
			ServiceAuthParam authParam = new ServiceAuthParam(authParamEntity.getDisplayName(), authParamEntity.getLinkName(), null, authParamEntity.getParamLocation(), authParamEntity.getIsMandatory().booleanValue(), (authParamEntity.getDataType() != null ? ServiceAuthParam.ParamDataType.fromValue(authParamEntity.getDataType().intValue()) : null), authParamEntity.getIsVisible().booleanValue(), getParamOptions(authParamEntity.getAuthParamId()));
			authParam.setHelpText(authParamEntity.getHelpText());
			authParam.setIsPrimary(authParamEntity.getIsPrimary());
			authParam.setApiLinkName(authParamEntity.getApiLinkName());
			paramList.add(authParam);
		}
		return paramList;
	}

	@Override
	public JSONArray getDisplayParamsJson(boolean isApiResponse) throws Exception {
		JSONArray displayParamJson = new JSONArray();
		BeanPredicate predicate = User_Connector_Auth_Param.isVisibleEqual(true);
		Iterator<User_Connector_Auth_Param> authParamItr = userConnector.getAuthParamEntities(predicate);
		while(authParamItr.hasNext()) {
			User_Connector_Auth_Param authParamEntity = authParamItr.next();
			ServiceAuthParam authParam = new ServiceAuthParam(authParamEntity.getDisplayName(), authParamEntity.getLinkName(), null, authParamEntity.getParamLocation(), authParamEntity.getIsMandatory().booleanValue(), (authParamEntity.getDataType() != null ? ServiceAuthParam.ParamDataType.fromValue(authParamEntity.getDataType().intValue()) : null), authParamEntity.getIsVisible().booleanValue(), getParamOptions(authParamEntity.getAuthParamId()));
			authParam.setHelpText(authParamEntity.getHelpText());
			authParam.setIsPrimary(authParamEntity.getIsPrimary());
			authParam.setApiLinkName(authParamEntity.getApiLinkName());
			if(isApiResponse) {
				displayParamJson.put(authParam.getCompleteJSONForApi());
			}else {
				displayParamJson.put(authParam.getCompleteJSON());
			}
			
		}
		return displayParamJson;
	}

	public ZCIntegServiceVersion.ExecutionMode getExecutionMode() {
		return ZCIntegServiceVersion.ExecutionMode.TASKSERVICE;
	}

	@Override
	public boolean getHasActions() {
		return false;
	}

	@Override
	public boolean getIsDataSource() {
		return false;
	}

	/**
	 * True as soon as one scope entity exists. Any exception, including one from a null meta, is
	 * logged and reported as false.
	 */
	@Override
	public boolean getIsScoped() {
		try {
			return this.userConnector.getScopeEntities().hasNext();
		} catch (Exception e) {
			logger.log(Level.SEVERE,"#ZCUserConnector :: Error while fetching getIsScoped :: {0}",e);
			return false;
		}
	}

	@Override
	public String getLinkName() {
		return userConnector.getUserConnectorEntity().getLinkName();
	}

	/**
	 * Each option becomes a single-key object mapping its value to its display name. For example,
	 * value "us" with display name "United States" gives [{"us":"United States"}].
	 */
	public JSONArray getParamOptions(Long paramId) throws Exception {
		JSONArray paramArray = new JSONArray();
		Iterator<User_Connector_Param_Option> paramOptionsItr = userConnector.getAuthParamOptionEntities(paramId);
		while(paramOptionsItr.hasNext()) {
			User_Connector_Param_Option paramOption = paramOptionsItr.next();
			try {
				paramArray.put(new JSONObject().put(paramOption.getValue(), paramOption.getDisplayName()));
			} catch (JSONException e) {
				logger.log(Level.SEVERE, e.getMessage());
			}
		}
		// Returns null rather than an empty array, so a ServiceAuthParam built for a param with no
		// options receives null.
		return paramArray.length() > 0 ? paramArray : null;
	}
	
	@Override
	public ZCIntegServicePermission getPermissionInstance() throws Exception {
		return new ZCUserConnectorScopePermission(this, this.userConnector);
	}

	public JSONObject getProxyService(boolean isApiResponse) throws Exception {
		return null;
	}

	public String getProxyServiceLinkName() {
		return null;
	}

	/**
	 * Returns all auth params, not only visible or primary ones, in the non-API JSON form, using
	 * the shared ServiceAuthParam mapping.
	 */
	public JSONArray getServiceAuthParamsAsJson() throws Exception {
		JSONArray authParamJson = new JSONArray();
		Iterator<User_Connector_Auth_Param> authParamItr = userConnector.getAuthParamEntities();
		while(authParamItr.hasNext()) {
			User_Connector_Auth_Param authParamEntity = authParamItr.next();
			ServiceAuthParam authParam = new ServiceAuthParam(authParamEntity.getDisplayName(), authParamEntity.getLinkName(), null, authParamEntity.getParamLocation(), authParamEntity.getIsMandatory().booleanValue(), (authParamEntity.getDataType() != null ? ServiceAuthParam.ParamDataType.fromValue(authParamEntity.getDataType().intValue()) : null), authParamEntity.getIsVisible().booleanValue(), getParamOptions(authParamEntity.getAuthParamId()));
			authParam.setHelpText(authParamEntity.getHelpText());
			authParam.setIsPrimary(authParamEntity.getIsPrimary());
			authParam.setApiLinkName(authParamEntity.getApiLinkName());
			authParamJson.put(authParam.getCompleteJSON());
		}
		return authParamJson;
	}

	@Override
	public ZCIntegServiceVersion.Status getStatus() {
		return null;
	}

	/**
	 * Converts the stored stage number into a ConnectorStage.
	 */
	public ConnectorStage getStage() {
		return ConnectorStage.fromValue(userConnector.getUserConnectorEntity().getStage());
	}
	
	@Override
	public boolean isEnabled() {
		return userConnector.getUserConnectorEntity().getStatus().intValue() == ConnectorStatus.ENABLED.getValue().intValue();
	}

	@Override
	public ZCIntegServiceVersion.VersionType getType() {
		return null;
	}

	@Override
	public Long getVersionId() {
		// The version id and the service id (see getServiceId) are both the connector id, because
		// this connector has no separate version record.
		return userConnector.getUserConnectorEntity().getConnectorId();
	}

	@Override
	public String getVersionName() {
		return userConnector.getUserConnectorEntity().getDisplayName();
	}

	@Override
	public boolean isDefault() {
		return false;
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

	public List<Long> getAllVersionIds() throws Exception {
		return null;
	}

	public JSONObject getAllowedVersionsJson() throws Exception {
		return null;
	}

	@Override
	public ZCIntegService.ServiceCategory getCategory() {
		return null;
	}

	public String getCategoryName() {
		return null;
	}

	@Override
	public Long getDefaultVersionId() throws Exception {
		return null;
	}

	public String getDescription() {
		return userConnector.getUserConnectorEntity().getDescription();
	}

	@Override
	public String getDisplayName() {
		return userConnector.getUserConnectorEntity().getDisplayName();
	}

	/**
	 * When a logo entity exists, the URL is built from its file reference. Without one, the
	 * default custom-connector logo URL is returned. Any exception is logged and the method
	 * returns null.
	 */
	@Override
	public String getLogoUrl() {
		try {
			User_Connector_Logo logoEntity = this.userConnector.getLogoEntity();
			return logoEntity != null ? ConnectorUtil.getStratusLogoUrl(logoEntity.getLogoFileReference()) : ConnectorUtil.CUSTOM_CONNECTOR_DEFAULT_LOGO_URL;
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		return null;
	}

	@Override
	public Long getServiceId() {
		return userConnector.getUserConnectorEntity().getConnectorId();
	}

	@Override
	public String getServiceLinkName() {
		return userConnector.getUserConnectorEntity().getLinkName();
	}

	public ZCConnectorResource getDynamicResource() {
		return null;
	}

	@Override
	public ZCConnectorApi getDynamicResourceApi() {
		return null;
	}

	@Override
	public JSONArray getStaticResourcesJson() {
		return null;
	}

	@Override
	public JSONArray getAuthParams() throws Exception {
		JSONArray authParamJson = new JSONArray();
		Iterator<User_Connector_Auth_Param> authParamItr = userConnector.getAuthParamEntities();
		while(authParamItr.hasNext()) {
			JSONObject authParam = new JSONObject();
			User_Connector_Auth_Param authParamEntity = authParamItr.next();
			authParam.put("display_name", authParamEntity.getDisplayName());
			authParam.put("link_name", authParamEntity.getLinkName());
			authParam.put("api_link_name", authParamEntity.getApiLinkName());
			authParam.put("param_location", authParamEntity.getParamLocation());
			authParam.put("is_mandatory", authParamEntity.getIsMandatory());
			authParam.put("is_primary", authParamEntity.getIsPrimary());
			authParam.put("is_visible", authParamEntity.getIsVisible());
			authParam.put("data_type", authParamEntity.getDataType());
			authParamJson.put(authParam);
		}
		return authParamJson;
	}

	/**
	 * The audit getters return raw stored values. The complete-JSON methods format the times and
	 * resolve user ids to names.
	 */
	public Long getCreatedDateTime() throws Exception {
		return userConnector.getUserConnectorEntity().getCreatedDatetime();
	}

	public Long getCreatedUser() throws Exception {
		return userConnector.getUserConnectorEntity().getCreatedBy();
	}

	public Long getModfiedUser() throws Exception {
		return userConnector.getUserConnectorEntity().getModifiedBy();
	}

	public Long getModifiedDateTime() throws Exception {
		return userConnector.getUserConnectorEntity().getModifiedDatetime();
	}
	
	@Override
	public JSONObject getOAuthConfig() throws Exception{
		JSONObject oauthConfigJson = new JSONObject();
		User_Connector_OAuth_Configuration oAuthConfig = userConnector.getOAuthConfigurationEntity();
		if(oAuthConfig != null) { 
			oauthConfigJson.put(OAuthConfigConstants.Basic.CLIENT_ID.getValue(),ConnectorUtil.getConnectorClientId(userConnector.getUserConnectorEntity().getConnectorId()));
			oauthConfigJson.put(OAuthConfigConstants.Basic.CLIENT_SECRET.getValue(),ConnectorUtil.getConnectorClientSecret(userConnector.getUserConnectorEntity().getConnectorId()));
			oauthConfigJson.put(OAuthConfigConstants.Basic.AUTHORIZE_URL.getValue(),oAuthConfig.getAuthorizeUrl());
			oauthConfigJson.put(OAuthConfigConstants.Basic.ACCESS_TOKEN_URL.getValue(),oAuthConfig.getAccessTokenUrl());
			oauthConfigJson.put(OAuthConfigConstants.Basic.REFRESH_TOKEN_URL.getValue(),oAuthConfig.getRefreshTokenUrl());
			oauthConfigJson.put(OAuthConfigConstants.Basic.REVOKE_TOKEN_URL.getValue(),oAuthConfig.getRevokeTokenUrl());
			
			Iterator<User_Connector_Dynamic_OAuth_Configuration> dynamicOAuthConfigItr = oAuthConfig.getChildEntities("UDM_User_Connector_Dynamic_OAuth_Configuration",new String[] {"CONNECTOR_ID"});
			if(dynamicOAuthConfigItr != null && dynamicOAuthConfigItr.hasNext()) {
				JSONArray dynamicConfig = new JSONArray();
				while(dynamicOAuthConfigItr.hasNext()) {
					User_Connector_Dynamic_OAuth_Configuration dynamicOAuthConfig = dynamicOAuthConfigItr.next();
					// The row's api link name is resolved to a known OAuth config constant. Rows
					// that do not resolve, or that resolve to a non-advanced constant, go into the
					// dynamic array unchanged.
					OAuthConfigConstants.OAuthConfig configType = OAuthConfigConstants.fromValue(dynamicOAuthConfig.getApiLinkName());
					if(configType != null && configType.isAdvanced()){
						switch((OAuthConfigConstants.Advanced) configType) {
						
						// These four advanced settings become top-level keys, named by the
						// constant's value and holding the row's raw string.
						case BEARER_NAME :
						case SCOPE_DELIMITER :
						case STATE :
						case GRANT_TYPE :
							oauthConfigJson.put(configType.getValue(),dynamicOAuthConfig.getValue());
							break;
						case EXPIRY_TIME :
							// The stored value is parsed as an int and divided by 1000 with
							// integer division. For example, "3600000" becomes 3600 and "1500"
							// becomes 1. A non-numeric value throws NumberFormatException out of
							// this method.
							oauthConfigJson.put(configType.getValue(),Integer.parseInt(dynamicOAuthConfig.getValue())/1000);
							break;
						// Callback URL rows are left out of this output. getAuthMeta exposes them
						// as callbackUrl.
						case CALLBACK_URL :
							break;
						default :
							JSONObject dynamicOauthConfig = new JSONObject();
							dynamicOauthConfig.put("display_name", dynamicOAuthConfig.getDisplayName());
							dynamicOauthConfig.put("type", dynamicOAuthConfig.getType());
							dynamicOauthConfig.put("value", dynamicOAuthConfig.getValue());
							dynamicOauthConfig.put("api_link_name", dynamicOAuthConfig.getApiLinkName());
							dynamicConfig.put(dynamicOauthConfig);
							break;
						
						}
					}else {
						JSONObject dynamicOauthConfig = new JSONObject();
						dynamicOauthConfig.put("display_name", dynamicOAuthConfig.getDisplayName());
						dynamicOauthConfig.put("type", dynamicOAuthConfig.getType());
						dynamicOauthConfig.put("value", dynamicOAuthConfig.getValue());
						dynamicOauthConfig.put("api_link_name", dynamicOAuthConfig.getApiLinkName());
						dynamicConfig.put(dynamicOauthConfig);
					}
				}
				// Added whenever at least one dynamic row exists, so the array can be empty if
				// every row was promoted or dropped.
				oauthConfigJson.put("dynamic_oauth_configuration",dynamicConfig);
			}
		}
		return oauthConfigJson;
	}

	/**
	 * Returns the value of the first dynamic row whose api link name resolves to an advanced
	 * constant whose value equals advConfigType. Non-advanced rows never match. Returns null when
	 * there is no configuration, no rows or no match.
	 */
	public String getDynamicOAuthConfig(String advConfigType) throws Exception{
		User_Connector_OAuth_Configuration oAuthConfig = userConnector.getOAuthConfigurationEntity();
		if(oAuthConfig != null) { 
			Iterator<User_Connector_Dynamic_OAuth_Configuration> dynamicOAuthConfigItr = oAuthConfig.getChildEntities("UDM_User_Connector_Dynamic_OAuth_Configuration",new String[] {"CONNECTOR_ID"});
			if(dynamicOAuthConfigItr != null && dynamicOAuthConfigItr.hasNext()) {
				while(dynamicOAuthConfigItr.hasNext()) {
					User_Connector_Dynamic_OAuth_Configuration dynamicOAuthConfig = dynamicOAuthConfigItr.next();
					OAuthConfigConstants.OAuthConfig configType = OAuthConfigConstants.fromValue(dynamicOAuthConfig.getApiLinkName());
					if(configType != null && configType.isAdvanced() && configType.getValue().equals(advConfigType)){
						return dynamicOAuthConfig.getValue();
					}
				}
			}
		}
		return null;
	}

	public JSONArray getResourceInfo() throws Exception {
		return null;
	}
	
	/**
	 * Null when the stored status is null. A status outside 0 to 2 throws
	 * IllegalArgumentException.
	 */
	public ConnectorStatus getConnectorStatus() {
		return ConnectorStatus.fromValue(userConnector.getUserConnectorEntity().getStatus());
	}
	
	/**
	 * Only a DRAFT connector can be ready; every other stage gives false. The authentication
	 * variant must be an AuthType.External, otherwise the cast throws ClassCastException.
	 * Readiness then depends on the auth type.
	 */
	public boolean isConnectorReadyForApproval() {
		if(this.getStage() == ConnectorStage.DRAFT) {
			AuthType.External authTypeVariant = (AuthType.External)this.getAuthentication();
			Iterator<User_Connector_Auth_Param> authParamsIter = userConnector.getAuthParamEntities();
			switch(authTypeVariant) {
			case BASIC_AUTH : {
					boolean hasPassword = false;
					boolean hasUserName = false;
					while(authParamsIter.hasNext()) {
						User_Connector_Auth_Param authParamEntity = authParamsIter.next();
						// The switch is on the param's api link name, so a null name throws. If
						// two params share a name, the later one decides the flag.
						switch(authParamEntity.getApiLinkName()) {
						case "username" : {
								// The username counts only if its display name is non-blank. For
								// example, a username row with display name "User" and a password
								// row with display name "" give false.
								hasUserName = StringUtils.isNotBlank(authParamEntity.getDisplayName());
								break;
								}
						case "password" : {
								hasPassword = StringUtils.isNotBlank(authParamEntity.getDisplayName());
								break;
								}
						default :
							break;
						}
					}
					return hasUserName && hasPassword;
				}
			case OAUTH_1 : 
			case OAUTH_2 : {
					// OAuth connectors are ready once an OAuth configuration entity exists; its
					// contents are not checked.
					return userConnector.getOAuthConfigurationEntity() != null;
				}
			case API_KEY : {
					// An API key connector is ready when it has at least one auth param, of any
					// kind.
					return authParamsIter.hasNext();
				}
			default : 
				break;
			}
		}
		return false;
	}
	
	@Override
	public JSONObject getCompleteJSON() {
		JSONObject infoJson = super.getCompleteJSON();
		try {
			if(infoJson.length() > 0) {
				IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
				infoJson.put("authparam", this.getAuthParams());
				infoJson.put("oauth_configuration", this.getOAuthConfig());
				// Null timestamps and user ids stay null, so their keys are left out. Otherwise
				// the client info formats the time or resolves the user's full name.
				infoJson.put("created_time", this.getCreatedDateTime()!= null?clientInfo.getDateTime(this.getCreatedDateTime()):null);
				infoJson.put("modified_time", this.getModifiedDateTime() != null?clientInfo.getDateTime(this.getModifiedDateTime()):null);
				infoJson.put("created_by", this.getCreatedUser()!= null?clientInfo.getFullNameFromUserId(this.getCreatedUser()):null);
				infoJson.put("modified_by", this.getModfiedUser()!=null?clientInfo.getFullNameFromUserId(this.getModfiedUser()):null);
				infoJson.put("stage", this.getStage().getStageInt());
				infoJson.put("mark_for_approval",isConnectorReadyForApproval());
				infoJson.put("is_enabled", (this.getConnectorStatus() == ConnectorStatus.ENABLED) );
			}
		}catch(Exception e) {
			logger.log(Level.SEVERE,"#ZCUserConnector :: Error while fetching completeJson :: {0}",e);
		}
		return infoJson;
	}
	
	@Override
	public JSONObject getCompleteJSONForApi() {
		JSONObject infoJson = super.getCompleteJSONForApi();
		try {
			if(infoJson.length() > 0) {
				IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
				infoJson.put("description", getDescription());
				infoJson.put("stage", getStage().getStageInt());
				infoJson.put("mark_for_approval",isConnectorReadyForApproval());
				infoJson.put("is_enabled", getConnectorStatus() == ConnectorStatus.ENABLED);
				infoJson.put("created_time", this.getCreatedDateTime()!= null?clientInfo.getDateTime(this.getCreatedDateTime()):null);
				infoJson.put("modified_time", this.getModifiedDateTime() != null?clientInfo.getDateTime(this.getModifiedDateTime()):null);
				infoJson.put("created_by", this.getCreatedUser()!= null?clientInfo.getFullNameFromUserId(this.getCreatedUser()):null);
				infoJson.put("modified_by", this.getModfiedUser()!=null?clientInfo.getFullNameFromUserId(this.getModfiedUser()):null);
			}
		}catch(Exception ex) {
			logger.log(Level.SEVERE,"#ZCUserConnector :: Error while processing completeJson in API format :: ",ex);
		}
		return infoJson;
	}

	/**
	 * This and the other isStateParamNeeded overloads below ignore the flag and delegate to the
	 * version without it.
	 */
	public JSONArray getAuthParams(boolean isStateParamNeeded) throws Exception {
		return this.getAuthParams();
	}

	@Override
	public List<ServiceAuthParam> getCompleteAuthParams(boolean isStateParamNeeded) throws Exception {
		return this.getCompleteAuthParams();
	}

	public List<ServiceAuthParam> getConfigParams(boolean isStateParamNeeded) throws Exception {
		return this.getConfigParams();
	}

	public List<ServiceAuthParam> getDisplayParams(boolean isStateParamNeeded) throws Exception {
		return this.getDisplayParams();
	}

	@Override
	public JSONArray getDisplayParamsJson(boolean isApiResponse, boolean isStateParamNeeded) throws Exception {
		return this.getDisplayParamsJson(isApiResponse);
	}

	public JSONArray getServiceAuthParamsAsJson(boolean isStateParamNeeded) throws Exception {
		return this.getServiceAuthParamsAsJson();
	}

	/**
	 * Global param references are not available for this connector and always come back null.
	 */
	public JSONObject getGlobalParamReference(Long paramId) {
		return null;
	}
	
}
