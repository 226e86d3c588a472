/*
 * Collects static helpers for integration connections: looking up system connections and
 * organization ids, creating a system connection on demand, encrypting or decrypting stored auth
 * values, revoking tokens over HTTP, building payment-gateway authorization parameters, and
 * reading or updating authorization rows in the connection tables. The central path is
 * createIfNotExist, which resolves a connector and an existing system connection, creates the
 * connection through ZCUserConnectionProcessor when none exists, and then tries to populate its
 * auth data. The other methods do not depend on one another's state; they read the current client
 * context from IEClientFactory and the current environment from EnvironmentUtil on each call.
 * Database access goes through SelectQuery and UpdateQuery objects run against the user meta
 * persistence or DataAccessUtil.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.iam.IAMProxy;
import com.adventnet.iam.ServiceOrg;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.zoho.accounts.AccountsConstants;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.appcreator.Connection_Details;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment_Authorization;
import com.zoho.creator.iengine.auth.AuthFactory;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.client.PaymentMetaInfo;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connection.ZCConnections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.permission.ActionBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionBasicInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.exception.IntegrationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.creator.iengine.util.IntegrationUtil;
import com.zoho.creator.iengine.util.OauthStateEncryptUtil;
import com.zoho.creator.ipaas.dao.connection.ZCUserConnections;
import com.zoho.creator.ipaas.processor.connection.ZCUserConnectionProcessor;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMeta;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds no per-instance state; the logger and the two
 * constants are its only fields.
 */
public class ConnectionUtil {

	private static final Logger LOGGER = Logger.getLogger(ConnectionUtil.class.getName());

	/**
	 * The pattern is anchored with ^ and $, so a display name matches only when every one of its
	 * characters falls inside the single bracketed class.
	 */
	public static final String CONNECTION_DISPLAY_NAME_REGEX = "^[\\p{L}\\p{M}\\p{N}\\-\\_\\r\\t\\f\\ \\*\\@\\/\\\\!\\:\\|\\~|&amp;\\.\\+]+$";
	
	/**
	 * Holds the service link names of four system services in this fixed order; the list is
	 * wrapped as unmodifiable, so any add or remove attempt throws UnsupportedOperationException.
	 */
	public static List<String> systemConnectionServiceVersions =Collections.unmodifiableList(Arrays.asList(
			new String[]{Connections.SystemService.ZOHOCRM.getServiceLinkName(),Connections.SystemService.ZOHORECRUIT.getServiceLinkName()
					,Connections.SystemService.ZOHOPROJECTS.getServiceLinkName(),Connections.SystemService.ZOHOSHEET.getServiceLinkName()}));
	
	/**
	 * Resolves an organization id in two stages: first the organization-id config param stored on
	 * the CRM system connection, then the accounts service-org lookup for the client admin; the
	 * result is an empty string when neither stage yields a usable value.
	 */
	public static String getOrgIDforCRM() throws Exception {
		String soid = "";
		JSONObject configParams=null;
		ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCRM);
		if(systemConnection!=null) {
			configParams=systemConnection.getConfigParams();
		}
		// A stored config param short-circuits the lookup and is returned as is, without the
		// "-1"/"null" normalization applied further down.
		if(configParams!=null && configParams.has(ConnectionConstants.ConfigParam.ORGANIZATION_ID.getKey())) {
			return configParams.getString(ConnectionConstants.ConfigParam.ORGANIZATION_ID.getKey());
		}
		// Without a stored value, the CRM service orgs owned by the admin user are fetched; an
		// empty list leaves soid as the empty string.
		Long adminZuid = IEClientFactory.getInstance().getClientUserInfo().getAdminZuid();
		List<ServiceOrg> serviceOrgs = IAMProxy.getInstance().getServiceOrgAPI().getAllServiceOrgs(AccountsConstants.ServiceOrgType.CRM.getType(), adminZuid);
		for (ServiceOrg srvOrg : serviceOrgs) {
			// Only the first org whose environment equals the production environment is taken;
			// orgs in other environments are ignored even when no production org exists.
			if (srvOrg.getEnvironment() == AccountsConstants.Environment.PRODUCTION.getasInt()) {
				soid = srvOrg.getZsoid();
				break;
			}
		}
		LOGGER.log(Level.SEVERE,"::::POPULATING SOID::::{0}", soid);
		// The sentinel strings "-1" and "null" are folded into the empty string, so callers only
		// have to test for emptiness.
		if ("-1".equals(soid)|| "null".equals(soid)) {
			soid = "";
		}
		return soid;
	}
	
	/**
	 * Throws an IntegrationException carrying a localized message when the client has reached its
	 * connection limit; it returns normally otherwise.
	 */
	public static void validateConnectionLimit(int connectionType, boolean isAdd) throws Exception {
		// System connections are exempt, so the limit check runs only for other connection types.
		if (connectionType != ZCConnection.ConnectionType.SYSTEM.getValue()) {
			if (IEClientFactory.getInstance().getClientInfo().isConnectionLimitReached()) {
				IntegrationException integException = new IntegrationException();
				// The isAdd flag picks both the message key and the resource bundle it is read
				// from, so the two must stay paired: BuilderMessages for the add path,
				// MessageResources otherwise.
				String errorKey = isAdd ? "zc.builder.connection.maxlimit" : "zc.c5.setup.connections.maxlimit";
				String resource = isAdd ? "BuilderMessages" : "MessageResources";
				String message = IEClientFactory.getInstance().getClientInfo().getMessage(resource,errorKey);
				integException.setMessage(message);
				throw integException;
			}
		}
	}
	
	/**
	 * Returns the connector's static resources followed by any dynamic ones; the dynamic entries
	 * are appended with put onto the array obtained from getStaticResourcesJson.
	 */
	public static JSONArray getResources(String connectionLinkName) throws Exception{
		ZCConnection connection = ZCConnection.getInstance(connectionLinkName);
		ZCConnector connector = connection.getConnector();
		JSONArray resourcesArray = connector.getStaticResourcesJson();
		ZCConnectorApi dynamicResourceApi = connector.getDynamicResourceApi();
		// The dynamic module call is made only when the connector defines a dynamic resource API,
		// and a null response adds nothing.
		if(dynamicResourceApi != null) {
			JSONArray dynamicResourceArray = IntegrationUtil.getDynamicModuleResponse(connection);
			if(dynamicResourceArray != null) {
				for(int index=0;index<dynamicResourceArray.length();index++) {
					resourcesArray.put(dynamicResourceArray.get(index));
				}
			}
		}
		return resourcesArray;
	}


	/**
	 * Any exception thrown during the lookup is treated the same as a missing connection, so this
	 * method never throws.
	 */
	public static boolean isConnectionAvailable(String linkName) {
		boolean isAvailable;
		try {
			isAvailable = ZCConnection.getInstance(linkName) != null;
		} catch (Exception e) {
			isAvailable = false;
		}
		return isAvailable;
	}

	/**
	 * A null or zero id returns false without touching the connection store; the && chain stops
	 * before getInstance is called.
	 */
	public static boolean isConnectionAvailable(Long connectionId) {
		boolean isAvailable;
		try {
			isAvailable = connectionId != null && connectionId != 0 && ZCConnection.getInstance(connectionId) != null;
		} catch (Exception e) {
			isAvailable = false;
		}
		return isAvailable;
	}

	/**
	 * Builds display rows for each config field by reading two values out of configParams under
	 * keys of the form resource link name, a dot, then field link name; for resource "deals" and
	 * api field "id" the key is "deals.id".
	 */
	public static JSONObject getConfigJSON(JSONObject configParams, JSONArray configFields) {
		JSONObject configValues = new JSONObject();
		JSONArray configJson = new JSONArray();
		for (Object configField : configFields) {
			JSONObject jsonField = (JSONObject) configField;
			String resourceLinkName = jsonField.getJSONObject("resource").getString("link_name");
			JSONObject displayField = jsonField.getJSONObject("display_field");
			JSONObject apiField = jsonField.getJSONObject("api_field");
			JSONObject updatedConfigParams = new JSONObject();
			// getString throws JSONException when the composed key is absent, so every configured
			// field must have both its api and display values present in configParams.
			updatedConfigParams.put("config_field_identifier_value", configParams.getString(resourceLinkName + "." + apiField.getString("link_name")));
			updatedConfigParams.put("config_field_display_value", configParams.getString(resourceLinkName + "." + displayField.getString("link_name")));
			updatedConfigParams.put("config_field_display_name", displayField.getString("display_name"));
			updatedConfigParams.put("config_field_link_name",displayField.getString("link_name"));
			configJson.put(updatedConfigParams);
		}
		// The flattened rows and the untouched input are returned side by side, under
		// config_params and actual_config_params.
		configValues.put("config_params", configJson);
		configValues.put("actual_config_params", configParams);
		return configValues;
	}

	/**
	 * Encrypts every value of authInfo in place, but only when the client has a logical EAR; null
	 * or empty input and clients without one are left untouched.
	 */
	public static void encryptAuthInfo(JSONObject authInfo) {
		if (authInfo != null && authInfo.length() > 0 ) {
			IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
			if (clientInfo.hasLogicalEAR()) {
				Iterator<String> authKeysItr = authInfo.keys();
				while (authKeysItr.hasNext()) {
					String key = authKeysItr.next();
					// optString turns non-string values into their string form, so after the put
					// each value is stored as a String; empty values skip encryption and are
					// written back as empty strings.
					String value = authInfo.optString(key);
					try {
						if(StringUtils.isNotEmpty(value)) {
							value = clientInfo.encrypt(value);
						}
					} catch (Exception ex) {
						LOGGER.log(Level.SEVERE, "ConnectionUtil :: EXCEPTION DURING CONNECTION ENCRYPTION :: {0} :: {1}", new Object[]{ex.getMessage(),ex});
					}
					authInfo.put(key, value);
				}
			}
		}
	}
	/**
	 * Decrypts authInfo values in place under the same logical-EAR condition as encryptAuthInfo.
	 */
	public static void decryptAuthInfo(JSONObject authInfo) {
		if (authInfo != null && authInfo.length() > 0) {
			IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
			if (clientInfo.hasLogicalEAR()) {
				JSONObject tempAuthInfo = authInfo;
				// When the values sit under a nested encryptedAuthInfo object, that object is
				// removed and its keys are decrypted into the outer authInfo, flattening the
				// structure by one level.
				if( tempAuthInfo.has("encryptedAuthInfo")) {
				    tempAuthInfo = (JSONObject) tempAuthInfo.remove("encryptedAuthInfo");
				}
				Iterator<String> authKeysItr = tempAuthInfo.keys();
				while (authKeysItr.hasNext()) {
					String key = authKeysItr.next();
					String value = tempAuthInfo.optString(key);
					try {
						// Every value goes through decrypt, including empty ones; when decrypt
						// throws, value still holds the original text, and that text is what gets
						// written back.
						value = clientInfo.decrypt(value);
					} catch (Exception ex) {
						LOGGER.log(Level.SEVERE, "ConnectionUtil :: EXCEPTION DURING CONNECTION DECRYPTION :: {0} :: {1}", new Object[]{ex.getMessage(),ex}); 
					}
					authInfo.put(key, value);
				}
			}
		}
	}
		
	/**
	 * Returns the id of a system connection for the given service, creating the connection if none
	 * exists and then trying to fill in its auth data; any exception is logged and rethrown as a
	 * generic Exception with a fixed message, so callers lose the original cause.
	 */
	public static Long createIfNotExist(ConnectionInfo connectionInfo, boolean isSharedUserConnection) throws Exception {
		try {
			JSONObject authInfo = null;
			ZCIntegService zcIntegService = connectionInfo.getIntegService();
			Long connectionId = null;
			Connections.SystemService systemService = null;		
			ZCConnection systemConnection = null;
			ZCConnector connector = connectionInfo.getConnector();
			// With an integ service present, the existing connection id, the SystemService enum
			// and the public connector for the service's default version all come from the
			// service, replacing the connector carried by connectionInfo.
			if (zcIntegService != null) {
				connectionId = new ZCUserConnections().fetchSystemConnectionByService(zcIntegService);
				systemService = Connections.SystemService.fromServiceLinkName(zcIntegService.getServiceLinkName());
				connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, zcIntegService.getDefaultVersionId());
			}
			// For this one system service the existing connection is found by the caller's link
			// name; for every other service it is found by the id looked up from the service.
			if(systemService != null && Connections.SystemService.ZOHOPLATFORMGADGETS.getServiceLinkName().equals(systemService.getServiceLinkName())) {
				systemConnection = isConnectionAvailable(connectionInfo.getLinkName()) ? ZCConnection.getInstance(connectionInfo.getLinkName()) : null;
			}else {
				systemConnection = connectionId != null ? ZCConnection.getInstance(connectionId) : null;
				// When a connection already exists its own connector replaces the default-version
				// connector, so later checks such as the auth type use the connector actually
				// bound to that connection.
				connector = systemConnection != null ? systemConnection.getConnector() : connector;
			}
			connectionInfo.setConnector(connector);
			// A ConnectionAuthInfo is always attached before the later steps run, because they
			// read from and write to it without null checks.
			ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo() != null ? connectionInfo.getConnectionAuthInfo() : new ConnectionAuthInfo();
			connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
			Long currentEnvironmentId = EnvironmentUtil.getCurrentEnvironmentId(null);
			// Creation path: missing link name, display name, creator, owner, modifier and
			// environment are defaulted from the service and the login user, while the type is
			// always forced to SYSTEM.
			if (systemConnection == null) {
				if(connectionInfo.getLinkName() ==null) {
					connectionInfo.setLinkName(systemService.getConnectionLinkName());	
				}
				if(connectionInfo.getDisplayName() ==null) {
					connectionInfo.setDisplayName(zcIntegService.getDisplayName());	
				}
				
				Long createdBy = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
				if(connectionInfo.getCreatedBy()==null) {
					connectionInfo.setCreatedBy(createdBy);
				}
				if(connectionInfo.getOwner()==null) {
					connectionInfo.setOwner(createdBy);
				}
				if(connectionInfo.getModifiedBy()==null) {
					connectionInfo.setModifiedBy(createdBy);
				}
				
				// The type is set unconditionally, so a caller cannot create a non-system
				// connection through this method.
				connectionInfo.setConnectionType(ZCConnection.ConnectionType.SYSTEM);
				if(connectionInfo.getEnvironmentId()==null) {
					connectionInfo.setEnvironmentId(currentEnvironmentId);
				}
				
				if(connectionAuthInfo.getCreatedBy() ==null) {
					connectionAuthInfo.setCreatedBy(createdBy);					
				}
				// Action-based permissions take precedence; scopes are copied only when the
				// connector has no actions, and a connector with neither gets no permission list.
				if(connector.getHasActions()) {
					ActionBasedPermission actionPermission = (ActionBasedPermission) connector.getPermissions();
					connectionInfo.setConnectedActions(actionPermission.getActions());
				}else if(connector.getIsScoped()) {
					ScopeBasedPermission scopePermission = (ScopeBasedPermission) connector.getPermissions();
					connectionInfo.setConnectedScopes(scopePermission.getScopes());
				}
				// The returned id fills in connectionInfo only when the caller did not already
				// supply one, so an existing id on connectionInfo is kept.
				connectionId = ZCUserConnectionProcessor.getInstance().createConnection(connectionInfo);
				if(connectionInfo.getConnectionId()==null) {
					connectionInfo.setConnectionId(connectionId);
				}
				// A null id from the processor ends the method with null instead of an exception;
				// createIfNotExist(SystemService) passes that null straight to
				// ZCConnection.getInstance.
				if (connectionId == null) {
					LOGGER.log(Level.SEVERE, "ConnectionUtil :: connection creation failed ");
					return null;
				}
				systemConnection  = ZCConnection.getInstance(connectionId);
			}

			if (systemConnection != null) {
				authInfo = systemConnection.getAuthDetails();
			}
				
			// Existing auth details mean the connection is already authorized, so its id is
			// returned without touching auth.
			if (authInfo != null && authInfo.length() > 0) {
				return systemConnection.getConnectionId();
			}else if (systemConnection != null && !systemConnection.isVisible() && AuthType.External.OAUTH_2.getValue()!=(connector.getAuthentication().getValue()) && (isSharedUserConnection || IEClientFactory.getInstance().getClientServiceInfo().permitAuthKey(connectionInfo.getSharedBy()))) {
				LOGGER.log(Level.SEVERE, "ConnectionUtil :: populating auth info ");
				try {
					// Errors from getAuthKey are only logged, so the method still goes on to
					// populateAuthInfo even when generating the key failed.
					AuthFactory.getInstance(connectionInfo).getAuthKey();
				} catch (Exception ex) {
					LOGGER.log(Level.SEVERE, "ConnectionUtil :: Error while populating auth info :: ", ex);
				}
				Long createdBy = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
				if(connectionInfo.getConnectionId()==null) {
					connectionInfo.setConnectionId(systemConnection.getConnectionId());
				}
				if(connectionInfo.getEnvironmentId()==null) {
					connectionInfo.setEnvironmentId(currentEnvironmentId);
				}
				if(connectionInfo.getConnectionEnvironmentId()==null) {
					connectionInfo.setConnectionEnvironmentId(systemConnection.getConnectionEnvironmentId(currentEnvironmentId));				
				}
				
				if(connectionAuthInfo.getConnectorConfigId()==null) {
					connectionAuthInfo.setConnectorConfigId(systemConnection.getConnectorConfigId());				
				}
				// The creator and auth id are filled only once a connection environment id is
				// known, because the auth id is looked up per environment and user.
				if(connectionInfo.getConnectionEnvironmentId()!=null) {
					if(connectionAuthInfo.getCreatedBy() ==null) {
						connectionAuthInfo.setCreatedBy(createdBy);					
					}
					if(connectionAuthInfo.getAuthId()==null) {							 
						Long authId = systemConnection.getConnectionEnvironmentAuthId(currentEnvironmentId,createdBy);
						connectionAuthInfo.setAuthId(authId);						
					}
				}
				// When the processor reports that the auth info was not stored, the key generated
				// above is revoked so that it is not left behind.
				boolean authPopulated= ZCUserConnectionProcessor.getInstance().populateAuthInfo(connectionInfo);
				if(!authPopulated){
					AuthFactory.getInstance(connectionInfo).revokeAuthKey();
				}
				
			}
			return systemConnection.getConnectionId();
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Error",ex);
			throw new Exception("api functions can be created only by application owner");
		}
	}
	
	/**
	 * Delegates with isSharedUserConnection false, so auth is populated only when the client
	 * service permits it for sharedBy.
	 */
	public static Long createIfNotExist(ConnectionInfo connectionInfo) throws Exception {
        return createIfNotExist(connectionInfo,false);
	}

	/**
	 * True exactly when a system connection id is found for the service; a null service always
	 * yields false.
	 */
	public static boolean checkIfSystemConnectionExistForService(ZCIntegService zcIntegService) throws Exception {
		Long connectionId = null;
		if (zcIntegService != null) {
			connectionId = new ZCUserConnections().fetchSystemConnectionByService(zcIntegService);
		}
		if(connectionId != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Revokes a refresh token at the IAM server's revoke endpoint and returns true only for HTTP
	 * 200 with a JSON body whose status equals "success", ignoring case.
	 */
	public static boolean revokeIAMRefreshToken(String refreshToken) {
		String url = IAMProxy.getIAMServerURL() + "/oauth/v2/token/revoke";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("token", refreshToken);
		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST, paramMap);
		HttpClientResponse response = null;
		String responseString = "";
		try {
			response = requestObj.execute();
			// A non-200 status, an empty body and a body without a success status each log a
			// different message and fall through to false.
			if (200 == response.getStatusCode()) {
				responseString = response.getResponse();
				if (StringUtils.isNotEmpty(responseString)) {
					JSONObject responseObj = new JSONObject(responseString);
					if (responseObj.has("status") && responseObj.optString("status").equalsIgnoreCase("success")) {
						return true;
					}
					LOGGER.log(Level.SEVERE, "#ConnectionUtil :: Error response for revoking refreshToken :: {0}", responseString);
				} else {
					LOGGER.log(Level.SEVERE, "#ConnectionUtil :: Empty response in revoking refreshToken");
				}
			} else {
				LOGGER.log(Level.SEVERE, "#ConnectionUtil :: StatusCodeError in revoking refreshToken :: {0}", response.getStatusCode());
			}
		} catch (HttpClientException e) {
			LOGGER.log(Level.SEVERE, "#ConnectionUtil :: HttpClientError while revoking refreshToken :: responseString :: {0} exception :: {1}", new Object[] { responseString, e });
		} catch (JSONException e) {
			LOGGER.log(Level.SEVERE, "#ConnectionUtil :: JSONError while revoking refreshToken :: responseString :: {0} exception :: {1}", new Object[] { responseString, e });
		} finally {
			// The response is closed in finally on every path, including the early return true
			// inside the try.
			HttpClientFactory.closeResource(new Closeable[] { response });
		}
		return false;
	}
	
	/**
	 * Same flow as revokeIAMRefreshToken, but it posts the token as AUTHTOKEN to the delete
	 * endpoint and treats a RESULT field equal to "TRUE", ignoring case, as success.
	 */
	public static boolean revokeIAMToken(String token) {
		String url = IAMProxy.getIAMServerURL() + "/apiauthtoken/delete";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("AUTHTOKEN", token);
		HttpClientFactory requestObj = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST, paramMap);
		HttpClientResponse response = null;
		String responseString = "";
		try {
			response = requestObj.execute();
			if (200 == response.getStatusCode()) {
				responseString = response.getResponse();
				if (StringUtils.isNotEmpty(responseString)) {
					JSONObject responseObj = new JSONObject(responseString);
					if (responseObj.has("RESULT") && responseObj.optString("RESULT").equalsIgnoreCase("TRUE")) {
						return true;
					}
					LOGGER.log(Level.SEVERE, "#ConnectionUtil :: Error response for revoking token :: {0}", responseString);
				} else {
					LOGGER.log(Level.SEVERE, "#ConnectionUtil :: Empty response in revoking token");
				}
			} else {
				LOGGER.log(Level.SEVERE, "#ConnectionUtil :: StatusCodeError in revoking token :: {0}", response.getStatusCode());
			}
		} catch (HttpClientException e) {
			LOGGER.log(Level.SEVERE, "#ConnectionUtil :: HttpClientError while revoking token :: responseString :: {0} exception :: {1}", new Object[] { responseString, e });
		} catch (JSONException e) {
			LOGGER.log(Level.SEVERE, "#ConnectionUtil :: JSONError while revoking token :: responseString :: {0} exception :: {1}", new Object[] { responseString, e });
		} finally {
			HttpClientFactory.closeResource(new Closeable[] { response });
		}
		return false;
	}

	/**
	 * Revokes a token at the revoke URL taken from the public connector's authMeta.accessMeta for
	 * versionId; success is decided by the HTTP status alone, and the response body is read but
	 * never parsed.
	 */
	public static boolean revokeOAuthToken(String refreshToken, Long versionId) {
		HttpClientResponse response = null;
		String responseString = "";
		try {
			// Any exception, including a missing accessMeta object or a failed request, is logged
			// and returns false from inside the catch, so the status check below only runs after a
			// completed request.
			JSONObject authMeta = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionId).getAuthMeta();
			JSONObject accessMeta = authMeta.optJSONObject("accessMeta");
			String revokeTokenUrl = accessMeta.optString("revokeTokenUrl");
			Map<String, String> requestParameters = new HashMap<String, String>();
			requestParameters.put("token", refreshToken);
			HttpClientFactory requestObj = HttpClientFactory.getInstance(revokeTokenUrl, HttpClientFactory.HttpMethod.POST, requestParameters);
			response = requestObj.execute();
			responseString = response.getResponse();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "#ConnectionUtil :: Error while revoking OAuthToken :: responseString :: {0} exception :: {1}", new Object[] { responseString, e });
			return false;
		} finally {
			HttpClientFactory.closeResource(new Closeable[] { response });
		}
		// The status code is read after the finally has already passed the response to
		// closeResource.
		return 200 == response.getStatusCode();
	}
	

	
	/**
	 * Returns the link name of the first enabled connection in the payment-workflow context, in
	 * the order the fetch returns them, or null if none is enabled.
	 */
	public static String getActivePaymentGateway() throws Exception {
		List<ConnectionBasicInfo> connectionList = ZCConnections.getInstance().fetchByContext(IntegrationContext.TaskService.PAYMENT_WORKFLOW);
		for (ConnectionBasicInfo connectionBasicInfo : connectionList) {
			if(connectionBasicInfo.isEnabled()) {
				return connectionBasicInfo.getLinkName();
			}
		}
		return null;
	}
	
	/**
	 * Same selection as getActivePaymentGateway, but returns the whole ConnectionBasicInfo.
	 */
	public static ConnectionBasicInfo getActivePaymentGatewayInfo() throws Exception {
		List<ConnectionBasicInfo> connectionList = ZCConnections.getInstance().fetchByContext(IntegrationContext.TaskService.PAYMENT_WORKFLOW);
		for (ConnectionBasicInfo connectionBasicInfo : connectionList) {
			if(connectionBasicInfo.isEnabled()) {
				return connectionBasicInfo;
			}
		}
		return null;
	}
	
	/**
	 * Formats a connection's connected permissions as a brace-wrapped, comma-separated list of
	 * quoted values; values "a" and "b" give {"a","b"}, and the values are inserted without
	 * escaping.
	 */
	public static String getConnectionPermission(String connectionLinkName) throws Exception {
		ZCConnection connection = ZCConnection.getInstance(connectionLinkName);
		JSONArray connectedPermissions = connection.getConnectedPermissions(true);
		// No connected permissions, or a connector whose permission type is NONE, yields null
		// rather than "{}".
		if(connectedPermissions==null || connectedPermissions.length()==0) {
			return null;
		}
		List<String> permissionList = new ArrayList<String>();
		ZCIntegServicePermission permission = connection.getConnector().getPermissionInstance();
		// Actions and scopes are read the same way, from each entry's value field; a permission
		// type that is not listed leaves the list empty.
		switch(permission.getPermissionType()) {
		    case ACTIONS:
		    	connectedPermissions.forEach(actionInfo -> {permissionList.add(((JSONObject)actionInfo).optString("value"));});
		    	break;
		    case SCOPES:
		    	connectedPermissions.forEach(scopeInfo -> {permissionList.add(((JSONObject)scopeInfo).optString("value"));});
		    	break;
		    case NONE:
		    	return null;
		    default:
		    	break;
		}
		StringBuffer scopesString = new StringBuffer();
		scopesString.append("{");
		for (String permissionValue:permissionList ) {
			scopesString.append("\"");
			scopesString.append(permissionValue);
			scopesString.append("\"");
			scopesString.append(",");
		}
		// Removes the trailing comma left by the loop: after the last value the buffer ends in a
		// comma, and this deletes from its last index to the end.
		scopesString.delete(scopesString.lastIndexOf(","), scopesString.length()).toString();
		scopesString.append("}");
		return scopesString.toString();	
	}
	/**
	 * Returns false only when the connection's environment type is ALL and the context is an
	 * integration field, an integration form or a datasource; every other case, null arguments
	 * included, returns true.
	 */
	public static boolean isEnvBasedConnectionAllowed(ConnectionBasicInfo connectionBasicInfo, IntegrationContext.ContextVariant context) {
		if (connectionBasicInfo != null 
				&& connectionBasicInfo.getEnvironmentType() != null
				&& context != null
				&& connectionBasicInfo.getEnvironmentType().getValue() == ZCConnection.ZCEnvironmentType.ALL.getValue()) {
		
			int contextId = context.getContextId();
			// Contexts are compared by their numeric context ids, not by identity.
			if (contextId == IntegrationContext.AppService.INTEGRATION_FIELD.getContextId() || contextId == IntegrationContext.AppService.INTEGRATION_FORM.getContextId() || contextId == IntegrationContext.AppService.DATASOURCE.getContextId()) {
				return false;
				
			}
		}
		return true;
		
	}
	
	/**
	 * Builds the authparam list a payment connector shows to the user, leaving out fields that the
	 * checkout system connection's existing auth already covers; the payment encryption map is
	 * always included.
	 */
	public static JSONObject getPaymentConnectorAuthParams(ZCConnector connector) throws Exception {
		JSONArray authparams = new JSONArray();
		JSONObject paymentInfo = new JSONObject();
		PaymentMetaInfo paymentMetaInfo = Util.getPaymentMetaInstance();
		JSONObject authInfo = null;
		ZCConnection checkoutConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCHECKOUT);
		if(checkoutConnection != null) {
			authInfo  = checkoutConnection.getAuthDetails();
		}
		// isOAuth is only true when checkout auth is present, so without checkout auth every
		// display param is emitted.
		boolean isAuthAvailable = authInfo != null && authInfo.length() > 0;
		boolean isOAuth = isAuthAvailable && AuthType.External.OAUTH_2.getValue()==(connector.getAuthentication().getValue());
		List<ServiceAuthParam> displayParams= connector.getDisplayParams();
		boolean isPaypal="PayPal".equals(connector.getDisplayName());
		for (ServiceAuthParam displayParam : displayParams) {
			boolean isConfigParam = displayParam.isPrimary();
			boolean isCountryField = "Country".equals(displayParam.getDisplayName());
			boolean isCurrencyField = "Currency".equals(displayParam.getDisplayName());
			// With checkout auth and an OAuth 2 connector every param is skipped and authparam is
			// an empty array; with checkout auth and any other connector only Country, Currency
			// and primary params are dropped.
			if (isOAuth || (isAuthAvailable && (isCountryField || isCurrencyField || isConfigParam))) {
                continue;
			}
			JSONObject authparam= new JSONObject();
			authparam.put("display_name", displayParam.getDisplayName());
			authparam.put("link_name", displayParam.getLinkName());
			authparam.put("api_link_name", displayParam.getApiLinkName());
			authparam.put("value", displayParam.getValue());
			authparam.put("param_type", displayParam.getParamType());
			authparam.put("is_mandatory", displayParam.isMandatory());
			authparam.put("is_visible", displayParam.isVisible());
			authparam.put("is_primary", displayParam.isPrimary());
			authparam.put("data_type",displayParam.getDataType()!=null?displayParam.getDataType().getValue():null);	
			authparam.put("help_text", displayParam.getHelpText());	
			// A Country field gets the payment meta country list as its option only when the
			// connector's display name is exactly "PayPal"; every other field keeps its own
			// picklist.
			if(isCountryField && isPaypal) {
					authparam.put("option", Util.getPaymentMetaInstance().getCountries());
			} else {
				authparam.put("option", displayParam.getPicklist());
			}
			authparams.put(authparam);
		}
		paymentInfo.put("authparam", authparams);
		paymentInfo.put("encryption_map", paymentMetaInfo.getEncryptionMap());
		return paymentInfo;
	}
	
	
	/**
	 * Delegates with both the state-param and encryption flags false, so the encryption map is
	 * included.
	 */
	public static JSONObject getPaymentAuthParamsForApi(ZCConnector connector,boolean isApiResponse) throws Exception {
		return getPaymentAuthParamsForApi(connector, isApiResponse, false, false);
	}
	
	/**
	 * Filters the connector's display params with the same checkout-auth rules as
	 * getPaymentConnectorAuthParams, also dropping a State field, and returns the kept entries
	 * under authorizationBlock.
	 */
	public static JSONObject getPaymentAuthParamsForApi(ZCConnector connector,boolean isApiResponse, boolean isStateParamNeeded, boolean isEncryptionNeeded) throws Exception {
		JSONObject paymentInfo = new JSONObject();
		PaymentMetaInfo paymentMetaInfo = Util.getPaymentMetaInstance();
		JSONObject authInfo = null;
		ZCConnection checkoutConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCHECKOUT);
		if(checkoutConnection != null) {
			authInfo  = checkoutConnection.getAuthDetails();
		}
		boolean isAuthAvailable = authInfo != null && authInfo.length() > 0;
		boolean isOAuth = isAuthAvailable && AuthType.External.OAUTH_2.getValue()==(connector.getAuthentication().getValue());		
		JSONArray displayParams= connector.getDisplayParamsJson(isApiResponse, isStateParamNeeded);
		JSONArray modifiedDisplayParamsArray = new JSONArray();
		boolean isPaypal="PayPal".equals(connector.getDisplayName());
		// isApiResponse switches the JSON keys between snake_case and camelCase, and the keys must
		// match the shape getDisplayParamsJson produced for the same flag.
		String displayNameKey = isApiResponse ? "display_name" : "displayName";
		String isPrimaryKey = isApiResponse ? "is_primary" : "isPrimary";
		// the index only advances for kept entries; removed entries shift the rest down
		for (int i =0 ; i < displayParams.length() ; ) {
			JSONObject displayParamObj = displayParams.getJSONObject(i);
			boolean isConfigParam = displayParamObj.getBoolean(isPrimaryKey);
			boolean isCountryField = "Country".equals(displayParamObj.get(displayNameKey));
			boolean isCurrencyField = "Currency".equals(displayParamObj.get(displayNameKey));
			boolean isStateField = "State".equals(displayParamObj.get(displayNameKey));
			// Skipped entries are also removed from displayParams itself, so the array returned by
			// getDisplayParamsJson ends up holding only the kept entries.
			if (isOAuth || (isAuthAvailable && (isCountryField || isCurrencyField || isConfigParam || isStateField))) {
				displayParams.remove(i);
				continue;
			}
			if(isCountryField && isPaypal) {
				displayParamObj.put("picklist",Util.getPaymentMetaInstance().getCountries());			
			}
			modifiedDisplayParamsArray.put(displayParamObj);
			i++;
		}
		paymentInfo.put("authorizationBlock", modifiedDisplayParamsArray);
		// The encryption map is added only when isEncryptionNeeded is false.
		if(!isEncryptionNeeded) {
			paymentInfo.put("paymentEncryptionMap", paymentMetaInfo.getEncryptionMap());			
		}
		return paymentInfo;
	}
	
	/**
	 * Shorthand for the non-API key shape, without state params, with the encryption map.
	 */
	public static JSONObject getPaymentAuthParams(ZCConnector connector) throws Exception {
		return getPaymentAuthParamsForApi(connector, false);
	}

	/**
	 * Returns true when no authorization row matches the criteria built from authName, userId and
	 * authId with the comparators passed to ZCCriteria.
	 */
	public static boolean isAuthNameAllowed(Long userId, String authName, Long authId) throws Exception {
		SelectQuery connectionAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Authorization"));
		connectionAuthQry.addSelectColumn(new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"));
		Criteria connectionAuthCri = ZCCriteria.get(new Column("UDM_Connection_Authorization", "AUTH_NAME"), authName, 0);
		connectionAuthCri = connectionAuthCri.and(ZCCriteria.get(new Column("UDM_Connection_Authorization", "USER_ID"), userId, 0));
		connectionAuthCri = connectionAuthCri.and(ZCCriteria.get(new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"), authId, 1));
		connectionAuthQry.setCriteria(connectionAuthCri);
		DataObject authDO = DataAccessUtil.getDataObject(connectionAuthQry);
		// An absent table in the result object means no row matched, which is the case that allows
		// the name.
		if (!authDO.containsTable("UDM_Connection_Authorization")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as the three-argument overload, minus the condition on the authorization id.
	 */
	public static boolean isAuthNameAllowed(Long userId, String authName) throws Exception {
		SelectQuery connectionAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Authorization"));
		connectionAuthQry.addSelectColumn(new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"));
		Criteria connectionAuthCri = ZCCriteria.get(new Column("UDM_Connection_Authorization", "AUTH_NAME"), authName, 0);
		connectionAuthCri = connectionAuthCri.and(ZCCriteria.get(new Column("UDM_Connection_Authorization", "USER_ID"), userId, 0));
		connectionAuthQry.setCriteria(connectionAuthCri);
		DataObject authDO = DataAccessUtil.getDataObject(connectionAuthQry);
		if (!authDO.containsTable("UDM_Connection_Authorization")) {
			return true;
		}
		return false;
	}

	/**
	 * Ensures the SystemService.ZOHOMDM connection exists with zaaid as its organization id; it
	 * returns true at once when that connection already has auth details, and false when creation
	 * yields no id or any exception occurs.
	 */
	public static boolean populateZaaidForMDM(String sharedByStr, Long zaaid, JSONObject configParams) throws Exception {
		try{
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOMDM);
			// Stored auth details mean nothing more needs doing, so no config params are touched.
			if (systemConnection != null) {
				JSONObject authInfo = systemConnection.getAuthDetails();
				if (authInfo!=null && authInfo.length() > 0) {
					return true;
				}
			}
			Long createdBy=IEClientFactory.getInstance().getClientInfo().getLoginUserId();
			if(configParams==null) {
				configParams=new JSONObject();
			}
			// A null zaaid leaves any organization id already in configParams as it is; a null
			// configParams is replaced by an empty object.
			if (zaaid != null) {
				configParams.put(ConnectionConstants.ConfigParam.ORGANIZATION_ID.getKey(), zaaid);
			}
			ConnectionInfo connectionInfo=new ConnectionInfo();
			connectionInfo.setIntegService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, Connections.SystemService.ZOHOMDM.getServiceLinkName()));
			connectionInfo.setDisplayName("ZohoMDM");
			connectionInfo.setLinkName(Connections.SystemService.ZOHOMDM.getConnectionLinkName());
			connectionInfo.setConfigParams(configParams);
			connectionInfo.setCreatedBy(createdBy);
			connectionInfo.setModifiedBy(createdBy);
			connectionInfo.setSharedBy(sharedByStr);
			// createIfNotExist does the creation and auth population; this method reduces its
			// result to a boolean.
			Long connectionId = createIfNotExist(connectionInfo);
			return connectionId !=null;
			 
		}catch(Exception ex) {
			LOGGER.log(Level.SEVERE,"POPULATE  EXCEPTION FOR ZOHOMDM ",ex);
		}
		return false;
		
	}
	/**
	 * Stores auth info for the existing SystemService.ZOHOMDM connection in the current
	 * environment, with the login user as owner and creator, and returns the processor's result;
	 * exceptions are logged and give false.
	 */
	public static boolean populateOrgAuthtokenForMDM(String sharedByStr, Long zaaid) throws Exception {
		try {
			JSONObject configParams = new JSONObject();
			configParams.put(ConnectionConstants.ConfigParam.ORGANIZATION_ID.getKey(), zaaid);
			// The system connection is used without a null check, so if it does not exist the
			// resulting exception is caught and the method returns false.
			ZCConnection systemConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOMDM);
			Long currentEnvironmentId = EnvironmentUtil.getCurrentEnvironmentId(null);
			Long createdBy = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
			Long authId = systemConnection.getConnectionEnvironmentAuthId(currentEnvironmentId,createdBy);
			ConnectionInfo connectionInfo = new ConnectionInfo();
			connectionInfo.setIntegService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, Connections.SystemService.ZOHOMDM.getServiceLinkName()));
			connectionInfo.setConfigParams(configParams);
			connectionInfo.setConnectionId(systemConnection.getConnectionId());
			connectionInfo.setSharedBy(sharedByStr);
			connectionInfo.setEnvironmentId(currentEnvironmentId);
			connectionInfo.setOwner(createdBy);
			ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
			connectionAuthInfo.setCreatedBy(createdBy);
			connectionAuthInfo.setConnectorConfigId(systemConnection.getConnectorConfigId());
			connectionAuthInfo.setAuthId(authId);
			connectionInfo.setConnectionAuthInfo(connectionAuthInfo);	
			return ZCUserConnectionProcessor.getInstance().populateAuthInfo(connectionInfo);
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "POPULATE  EXCEPTION FOR ZOHOMDM ", ex);
		}
		return false;
	}
	
	/**
	 * Sets every other payment gateway connection's status to disabled, keeping only the
	 * connection with the given id; errors are logged and never thrown.
	 */
	public static void disableOtherPaymentGateways(Long connectionId) {
		try {
			// Platform clients take payment-category connections from the bookings context, and
			// all other clients take the payment-workflow context connections.
			List<ConnectionBasicInfo> connectedGateways =IEClientFactory.getInstance().getClientServiceInfo().isPlatform()?ZCConnections.getInstance().fetchByCategoryPerContext(IntegrationContext.TaskService.BOOKINGS, ZCIntegService.ServiceCategory.PAYMENT): ZCConnections.getInstance().fetchByContext(IntegrationContext.TaskService.PAYMENT_WORKFLOW); 
			List<Long> otherPmtGateways = new ArrayList<Long>();
			for (ConnectionBasicInfo connectionBasicInfo : connectedGateways) {
				// Ids are compared with equals, so a null argument matches no entry.
				if (!connectionBasicInfo.getConnectionId().equals(connectionId)) {
					otherPmtGateways.add(connectionBasicInfo.getConnectionId());
				}
			}
			if (!otherPmtGateways.isEmpty()) {
				Persistence pers = Util.getUserMetaInstance().getPersistence();
				SelectQuery query = new SelectQueryImpl(new Table("UDM_Connection_Details"));
				query.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
				// The criteria selects every collected id in one query, so all rows are loaded and
				// changed in a single DataObject.
				query.setCriteria(ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"),
						otherPmtGateways.toArray(), 8));
				DataObject dob = pers.get(query);
				Iterator<Row> connectionRows = dob.getRows("UDM_Connection_Details");
				while (connectionRows.hasNext()) {
					Row connRow = connectionRows.next();
					connRow.set("STATUS", ZCConnection.ConnectionStatus.DISABLED.getValue());
					dob.updateRow(connRow);
				}
				// One update call persists all changed rows together after the loop.
				pers.update(dob);
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "ERROR IN DISBABLING PAYMENT GATEWAY" + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Finds the connection name for an authorization id by joining environment authorization to
	 * connection environment to connection details; null or zero ids and unmatched ids return
	 * null.
	 */
	public static String getConnectionNameForAuthId(Long authId) throws Exception {
		if(authId != null && authId != 0) {
			SelectQuery selQuery = new SelectQueryImpl(Table.getTable("UDM_Connection_Environment_Authorization"));
	        selQuery.addSelectColumn(Column.getColumn("UDM_Connection_Environment_Authorization","CONNECTION_ENVIRONMENT_ID"));
			selQuery.addSelectColumn(Column.getColumn("UDM_Connection_Environment","CONNECTION_ENVIRONMENT_ID"));
			selQuery.addSelectColumn(Column.getColumn("UDM_Connection_Details","CONNECTION_ID"));
	        selQuery.addSelectColumn(Column.getColumn("UDM_Connection_Details","CONNECTION_NAME"));
	        // The two reversed joins link the authorization table to its environment row and that
	        // row to the connection details, which is where CONNECTION_NAME lives.
	        selQuery.addJoin(Connection_Environment_Authorization.getReversedConnectionEnvironmentIdJoin(1));
	        selQuery.addJoin(Connection_Environment.getReversedConnectionIdJoin(1));
	        selQuery.setCriteria(ZCCriteria.get(
	        		Column.getColumn("UDM_Connection_Environment_Authorization","AUTHORIZATION_ID"), authId, 0));
	        DataObject dObj = DataAccessUtil.getDataObject(selQuery);
	        if(dObj.containsTable("UDM_Connection_Details")) {
	        	return (String)dObj.getFirstRow("UDM_Connection_Details").get("CONNECTION_NAME");
	        }
		}
		return null;
	}
	
	/**
	 * Renames the authorization row with the given id; it returns true when at least one row was
	 * updated, and false for null or zero ids without running a query.
	 */
	public static boolean updateAuthNameForAuthId(Long authId,String authName) throws DataAccessException {
		if(authId != null && authId != 0) {
			UpdateQuery updateQuery = new UpdateQueryImpl("UDM_Connection_Authorization");
			updateQuery.setCriteria(ZCCriteria.get(Column.getColumn("UDM_Connection_Authorization","AUTHORIZATION_ID"), authId, 0));
			updateQuery.setUpdateColumn("AUTH_NAME",authName);
			int updateCount = Util.getUserMetaInstance().getPersistence().update(updateQuery);
			return updateCount != 0;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the configuration params of the connection environment that owns the given
	 * authorization id, parsed from its stored JSON string; no matching row or a null column gives
	 * an empty JSONObject.
	 */
	public static JSONObject getConfigParam(Long authorizationId) throws Exception {
		JSONObject configParam = new JSONObject();
		SelectQuery connectionEnvironmentQry = new SelectQueryImpl(Table.getTable("UDM_Connection_Environment"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment", "CONNECTION_ENVIRONMENT_ID"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment", "CONFIGURATION_PARAMS"));
		Join connectionEnvironmentAuthJoin = new Join(new Table("UDM_Connection_Environment"),
				new Table("UDM_Connection_Environment_Authorization"),
				new String[]{ "CONNECTION_ENVIRONMENT_ID" }, new String[]{ "CONNECTION_ENVIRONMENT_ID" }, 1);
		connectionEnvironmentQry.addJoin(connectionEnvironmentAuthJoin);
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
		Column.getColumn("UDM_Connection_Environment_Authorization", "AUTHORIZATION_ID"), authorizationId, 0);
		connectionEnvironmentQry.setCriteria(connectionEnvironmentAuthCri);
		// getRow on the result yields the environment row matched through the join, or null when
		// nothing matched.
		Row connectionEnvironmentRow = DataAccessUtil.getDataObject(connectionEnvironmentQry).getRow("UDM_Connection_Environment");
		if(connectionEnvironmentRow != null) {
		if(connectionEnvironmentRow.get("CONFIGURATION_PARAMS") != null) {
			configParam = new JSONObject((String) connectionEnvironmentRow.get("CONFIGURATION_PARAMS"));
			}
		}
		return configParam;
	}

	/**
	 * True only when the checkout system connection exists and has at least one config param.
	 */
	public static boolean hasCheckoutOrg() throws Exception {
		ZCConnection checkoutConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCHECKOUT);
		if(checkoutConnection != null && checkoutConnection.getConfigParams()!= null &&  checkoutConnection.getConfigParams().length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Creates or reuses the system connection for the given service with all other fields
	 * defaulted, then reloads it by the returned id.
	 */
	public static ZCConnection createIfNotExist(Connections.SystemService systemService) throws Exception {
        ConnectionInfo connectionInfo=new ConnectionInfo();
        connectionInfo.setIntegService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, systemService.getServiceLinkName()));
        Long connectionId =ConnectionUtil.createIfNotExist(connectionInfo);
        return ZCConnection.getInstance(connectionId);
	}

	/**
	 * True only when the cloud system connection exists and has at least one config param.
	 */
	public static boolean hasZohoCloudOrg() throws Exception {
		ZCConnection cloudConnection = ZCConnection.getInstance(Connections.SystemService.ZOHOCLOUD);
		if(cloudConnection != null && cloudConnection.getConfigParams()!= null &&  cloudConnection.getConfigParams().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts the connections that are of the USER type and in the ENABLED status; system
	 * connections and disabled ones are not counted.
	 */
	public static long getCurrentCount() throws Exception {
		long totalCount = 0;
		Iterator<UserConnectionMeta> userConnectionsItr = Util.getUserMetaInstance().getAllConnections();
		while (userConnectionsItr.hasNext()) {
			UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
			Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
			// Type and status are unboxed with intValue, so an entity whose type or status is null
			// makes this throw.
			if (ZCConnection.ConnectionType.USER.getValue() == connectionDetailsEntity.getType().intValue() && connectionDetailsEntity.getStatus().intValue() == ZCConnection.ConnectionStatus.ENABLED.getValue().intValue()) {
				 totalCount ++;
			}
		}
		return totalCount;
	}

	/**
	 * Without a connector link name it returns plain connection names; with one, it returns
	 * connections for that connector's service grouped by type, plus every other connection under
	 * the OTHER key, scoped to appId when one is given.
	 */
	public static JSONObject getConnectionsForDeluge(Long appId, String connectorLinkName) throws Exception{
		ZCConnector connector = null;
		if (connectorLinkName != null) {
			try {
				// A connector that cannot be loaded is logged at INFO and left null, so the result
				// then holds only the OTHER entry.
				connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorLinkName);
			} catch(Exception exp) {
				LOGGER.log(Level.INFO, "Connector with Linkname {0} doesn't exist", new Object[] {connectorLinkName});
			}
			Long serviceId = connector != null ? connector.getServiceId() : null;
			JSONObject connectionsJson = new JSONObject();
			JSONArray otherConnections = appId != null ? ZCConnections.getInstance(appId).fetchOtherConnections() : ZCConnections.getInstance().fetchOtherConnections();
			if(serviceId != null) {
				// The app-scoped grouped fetch is used only for C6 accounts that pass an appId;
				// all other callers get the unscoped grouped fetch even when an appId is given.
				if(IEClientFactory.getInstance().getClientAccountsInfo().isC6Account() && appId != null) {
					connectionsJson = ZCConnections.getInstance(appId).fetchByServiceGroupByType(serviceId, null);
				} else {
					connectionsJson = ZCConnections.getInstance().fetchByServiceGroupByType(serviceId, null);
				}
			}
			// OTHER is put after the grouped fetch, so it overwrites any OTHER key that fetch
			// already contained.
			connectionsJson.put("OTHER", otherConnections);
			return connectionsJson;
		}
		// Reached only when connectorLinkName is null.
		return appId != null ? ZCConnections.getInstance(appId).fetchConnectionNames() : ZCConnections.getInstance().fetchConnectionNames();
	}

	/**
	 * Completes an OAuth authorization from a callback request and returns "success" or "failure";
	 * on failure the error details are set as request attributes for the view to read.
	 */
	public static String handleOauthCallback(HttpServletRequest request) {
		if (StringUtils.isNotBlank(request.getParameter("state"))) {
			try {
				OauthStateEncryptUtil encryptUtil = new OauthStateEncryptUtil(request.getParameter("state"));
				encryptUtil.decryptStateInfo();
				Long connectionId = encryptUtil.getConnectionId();
				// The connection id, login user, sharedBy and auth id all come from the decrypted
				// state parameter, not from other request fields.
				ConnectionInfo connectionInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
				ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
				connectionInfo.setModifiedBy(encryptUtil.getLoginUserId());
				connectionInfo.setSharedBy(encryptUtil.getSharedBy());
				connectionInfo.setConnectionId(connectionId);
				connectionAuthInfo.setAuthId(encryptUtil.getAuthId());
				connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
				// The client info performs the actual authorization; any exception it throws
				// decides the outcome below.
				IEClientFactory.getInstance().getClientInfo().authorizaOauthConnection(connectionInfo, request, encryptUtil);
			} catch (AuthorizationException authExp) {
				request.setAttribute("error", authExp.getMessage());
				request.setAttribute("error_code", authExp.getErrorCode());
				request.setAttribute("connectorDisplayName", authExp.getConnectedServiceName());
				request.setAttribute("error_description", authExp.getDescription());
				return "failure";
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception :: ", e);
				request.setAttribute("error", Util.getMessage(Util.getLocale(request), "zc.connectors.authorize.errorlabel.invalidrequest", true));
				request.setAttribute("error_description", Util.getMessage(Util.getLocale(request), "zc.connectors.authorize.error.general", true));
				return "failure";
			}
		} else {
			request.setAttribute("error", Util.getMessage(Util.getLocale(request), "zc.connectors.authorize.errorlabel.invalidrequest", true));
			request.setAttribute("error_description", Util.getMessage(Util.getLocale(request), "zc.connectors.authorize.error.general", true));
			return "failure";
		}
	
		return "success";
	}
}
