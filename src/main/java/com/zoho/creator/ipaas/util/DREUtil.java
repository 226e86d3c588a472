/*
 * Serves request handlers that create, edit, authorize, list, fetch, revoke and delete custom
 * connectors and user connections, translating between servlet request data, org.json objects and
 * the integration engine's ConnectorInfo and ConnectionInfo transfer objects. A typical entry
 * point first asks the current IEClientInfo for the matching permission, then fills a transfer
 * object from the request, validates it, hands it to ConnectorProcessor or
 * ZCUserConnectionProcessor, and finally re-reads the stored record through the user meta cache to
 * build its JSON answer. Where a DREException is caught, it becomes a nested failure object
 * carrying an outer code, a message, an inner error with the exception's own code, and a failure
 * status, instead of being rethrown. The key constants are shared by the request parsers and the
 * response builders, so changing one changes both the accepted input and the produced output.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.appcreator.Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connection_Details;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment_Authorization;
import com.zoho.creator.entitymodel.appcreator.Connector_Config_Permission;
import com.zoho.creator.entitymodel.appcreator.Connector_Configuration;
import com.zoho.creator.entitymodel.appcreator.Creator_Connection_Authorization;
import com.zoho.creator.entitymodel.appcreator.User_Connector;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Auth_Param;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Dynamic_OAuth_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connector_OAuth_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Scope;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.OAuthConfigConstants;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorDynamicOAuthConfigInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorOAuthConfigInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.processor.connection.ZCUserConnectionProcessor;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMeta;
import com.zoho.creator.metaobject.ipaas.connection.authorization.ConnectionAuthMetaImpl;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMetaImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class holds no state of its own; each method asks IEClientFactory
 * for the client info at call time, so permission answers and the login user come from whatever
 * IEClientInfo the factory returns then.
 */
public class DREUtil 
{
	
	/**
	 * String keys used both to read request parameters and attributes and to write JSON. TYPE and
	 * AUTH_TYPE both hold "type": TYPE marks the kind on connector and connection objects, while
	 * AUTH_TYPE names the auth kind inside the authenticationData object, so the two never land in
	 * the same object.
	 */
	public static final String ID = "id";
	public static final String CONNECTOR_NAME = "connectorName";
	public static final String DISPLAY_NAME 	= "displayName";
	public static final String LINK_NAME 		= "name";
	public static final String AUTH_DATA 		= "authenticationData";
	public static final String AUTHPARAM		= "userParams";
	public static final String DESCRIPTION		= "description";
	public static final String TYPE				= "type";
	
	/**
	 * Written as the type value of each connector object built here; connection objects get a
	 * literal 0 instead.
	 */
	public static final int CONNECTOR_TYPE = 1;
	public static final int CONNECTION_TYPE = 1;
	public static final String LOGO = "logo";
	public static final String AUTH_TYPE = "type";
	public static final String AUTHTYPE = "authType";
	public static final String CREATED_BY = "createdBy";
	public static final String AUTHORIZE_URL = "authorize_url";
	public static final String ALGORITHM = "algorithm";
	/**
	 * Serves as the JSON key read from and written to authenticationData and as the keyName
	 * matched in addAdvancedOauthConfig, so client payloads must use this exact string.
	 */
	public static final String SCOPE_DELIMITER = "scope_demiliter";
	public static final String ACCESS_TOKEN_URL = "access_token_url";
	public static final String REFRESH_TOKEN_URL = "refresh_token_url";
	public static final String REQUEST_TOKEN_URL = "request_token_url";
	/**
	 * Client id and secret are read and written under these keys for both OAuth 1 and OAuth 2
	 * connectors.
	 */
	public static final String CLIENT_SECRET = "consumer_secret";
	public static final String CLIENT_ID = "consumer_key";
	public static final String SCOPE = "scopes";
	public static final String ADMIN_ZUID = "adminZuId";
	public static final String CATEGORY = "category";
	public static final String IS_ADMIN = "isAdmin";
	public static final String GRANT_TYPE = "grant_type";
	public static final String PARAM_LOCATION = "sendAs";
	/**
	 * Auth-type names accepted in authenticationData.type by the populate methods and returned by
	 * getAuthType.
	 */
	public static final String BASIC = "basic";
	public static final String OAUTH1 = "oauth1";
	public static final String OAUTH2 = "oauth2";
	public static final String APIKEY = "apikey";
	/**
	 * Param location names mapped to ServiceAuthParam.ParamLocation by the populate methods and
	 * mapped back by getParamLocation.
	 */
	public static final String QUERY_STRING = "querystring";
	public static final String HEADER = "header";
	public static final String FORM_DATA = "formdata";
	public static final String CONNECTOR = "connector";
	public static final String IS_CONNECTED = "isConnected";
	public static final String IS_EXTENSION = "isExtension";
	public static final String IS_HIDDEN = "isHidden";
	public static final String IS_INTERNAL = "isInternal";
	public static final String IS_EXTERNAL_CLIENT_ENABLED = "isExternalClientEnabled";
	public static final String USER_ACCESS = "userAccess";
	public static final String DYNAMIC_VALUES = "dynamicValues";
	public static final String DYNAMIC_DATAS = "dynamicDatas";
	public static final String DYNAMIC_DATA = "dynamicData";
	public static final String AUTH_DETAILS = "authDetails";
	/**
	 * Key carrying the authorization's name: getAuthParams lists it as the first form field and
	 * populateAuthorizeInfo strips it out of the submitted values.
	 */
	public static final String AUTH_NAME = "uds_auth_name";
	public static final String MESSAGE = "message";
	public static final String CONNECTIONS = "connections";
	public static final String CODE = "code";
	public static final String ERROR = "error";
	public static final String STATUS = "status";
	public static final String FAILURE = "failure";
	
	/**
	 * Returns null when the caller lacks create permission, so callers must tell null apart from a
	 * failure object. Scope and param validation runs before the link-name uniqueness check, so a
	 * payload with both a duplicate scope and a taken link name reports the scope error.
	 */
	public static JSONObject createConnector(HttpServletRequest request) throws Exception {
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasCreateConnectorPermission()) {
			return null;
		}
		// Reads the authenticationData request attribute; when it is absent, getAttribute returns
		// null and the toString call throws a NullPointerException before any validation.
		ConnectorInfo connectorInfo = DREUtil.populateConnectorDTO(request);
		try {
			DREUtil.validateScopes(connectorInfo);
			DREUtil.validateAuthParams(connectorInfo);
		}catch (DREException exception) {
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(DREUtil.MESSAGE, exception.getMessage());
			errorResponse.put(DREUtil.CODE,exception.code);
			JSONObject actualError = new JSONObject();
			actualError.put(DREUtil.CODE, 1781);
			actualError.put(DREUtil.MESSAGE, "Connector addition failed");
			actualError.put(DREUtil.ERROR, errorResponse);
			actualError.put(DREUtil.STATUS, DREUtil.FAILURE);
			return actualError;
		}

		// The uniqueness check is skipped when no name parameter was sent, so a null link name
		// goes straight to createConnector; a taken name gives inner code 2027 under outer 1781.
		if(connectorInfo.getLinkName() != null && ConnectorUtil.isConnectorAvailableForLinkName(connectorInfo.getLinkName())) {
			JSONObject errorJson = new JSONObject();
			errorJson.put(DREUtil.CODE, 2027);
			errorJson.put(DREUtil.MESSAGE, "Service LinkName "+connectorInfo.getLinkName()+" already exists");
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(DREUtil.CODE, 1781);
			errorResponse.put(DREUtil.MESSAGE, "Connector addition failed");
			errorResponse.put(DREUtil.ERROR, errorJson);
			errorResponse.put(DREUtil.STATUS, DREUtil.FAILURE);
			return errorResponse;
		}
		
		// The response is built from the id held by connectorInfo after createConnector returns,
		// and getConnectorResponse re-reads that id through the user meta cache, so the JSON shows
		// what was stored rather than echoing the request.
		ConnectorProcessor.getInstance(ZCIntegService.ProvisionType.PRIVATE).createConnector(connectorInfo);
		return getConnectorResponse(connectorInfo.getConnectorId());
	}
	
	/**
	 * Same null-on-no-permission contract as createConnector. No scope or param validation runs
	 * here; only the link name is checked against existing connections, answering inner code 2035
	 * under outer code 1721.
	 */
	public static JSONObject createConnection(HttpServletRequest request) throws Exception {
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasCreateConnectionPermission()) {
			return null;
		}
		
		ConnectionInfo connectionInfo = populateConnectionDTO(request, null);
		if(ConnectionUtil.isConnectionAvailable(connectionInfo.getLinkName())){
			JSONObject errorJson = new JSONObject();
			errorJson.put(DREUtil.CODE, 2035);
			errorJson.put(DREUtil.MESSAGE, "A connection with the name "+connectionInfo.getLinkName()+" already exists. Provide a different link name and try again.");
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(DREUtil.CODE, 1721);
			errorResponse.put(DREUtil.MESSAGE, "Connection Addition failed");
			errorResponse.put(DREUtil.ERROR, errorJson);
			errorResponse.put(DREUtil.STATUS, DREUtil.FAILURE);
			return errorResponse;
		}
		// The value createConnection returns is used as the new connection id;
		// getConnectionResponse then loads that record and answers the 1809 failure with inner
		// code 2034 if no row exists for it.
		return getConnectionResponse(ZCUserConnectionProcessor.getInstance().createConnection(connectionInfo));
	}

	public static JSONObject editConnection(HttpServletRequest request,Long connectionId) throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		// Permission is checked per connection id, and a denied edit yields null rather than a
		// failure object.
		if(!clientInfo.hasEditConnectionPermission(connectionId)) {
			return null;
		}

		// On this edit path the connector comes from the stored connection, and the userAccess and
		// connector parameters are not read; only name, display name and scopes come from the
		// request.
		ConnectionInfo connectionInfo = populateConnectionDTO(request, connectionId);
		ZCUserConnectionProcessor.getInstance().updateConnectionInfo(connectionInfo);
		return getConnectionResponse(connectionId);
	}
	
	public static JSONObject authorizeConnection(HttpServletRequest request, Long connectionId) throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasAuthorizeConnectionPermission(connectionId)) {
			return null;
		}
		
		// populateAuthorizeInfo maps the submitted values onto the connector's auth params and
		// upsertAuthorization stores them; the response is rebuilt afterwards, so its isConnected
		// flag is computed from whatever authorization is stored by then.
		ConnectionInfo connectionInfo = populateAuthorizeInfo(request, connectionId);
		ZCUserConnectionProcessor.getInstance().upsertAuthorization(connectionInfo);
		return getConnectionResponse(connectionId);
	}
	
	/**
	 * Validation failures here use outer code 1721, the same outer code that createConnection
	 * uses, rather than the 1781 of createConnector; a denied edit returns null.
	 */
	public static JSONObject updateConnector(HttpServletRequest request,Long connectorId) throws Exception{
		IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasEditConnectorPermission(connectorId)) {
			return null;
		}
		// The update DTO takes displayName and name from request attributes, whereas creation
		// takes them from request parameters.
		ConnectorInfo connectorInfo = DREUtil.populateConnectorUpdateDTO(request);
		try {
			DREUtil.validateScopes(connectorInfo);
			DREUtil.validateAuthParams(connectorInfo);
		}catch (DREException exception) {
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(DREUtil.MESSAGE, exception.getMessage());
			errorResponse.put(DREUtil.CODE,exception.code);
			JSONObject actualError = new JSONObject();
			actualError.put(DREUtil.CODE, 1721);
			actualError.put(DREUtil.MESSAGE, "Connector updation failed");
			actualError.put(DREUtil.ERROR, errorResponse);
			actualError.put(DREUtil.STATUS, DREUtil.FAILURE);
			return actualError;
		}
		// The path id is set on the DTO only here, since the populate method leaves it unset and
		// neither validation step reads it.
		connectorInfo.setConnectorId(connectorId);

		// Loads the stored row only for its current LINK_NAME, which updateCompleteConnector
		// receives alongside the possibly changed name held in connectorInfo.
		SelectQuery connectorQry= new SelectQueryImpl(new Table("UDM_User_Connector"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector","CONNECTOR_ID"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector","LINK_NAME"));
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector","CONNECTOR_ID"), connectorInfo.getConnectorId(), 0);
		connectorQry.setCriteria(connectorCri);
		DataObject connectorDObj=DataAccessUtil.getDataObject(connectorQry);
		Row connectorRow=connectorDObj.getFirstRow("UDM_User_Connector");

		// With no row for the id nothing is updated, and getConnectorResponse then fails in
		// validateConnector and returns the 1725 failure with inner code 2029 instead of throwing.
		if(connectorRow != null){
			ConnectorProcessor.getInstance(ZCIntegService.ProvisionType.PRIVATE).updateCompleteConnector(connectorInfo, connectorRow.getString("LINK_NAME"), connectorInfo.getConnectorId());
		}
		return getConnectorResponse(connectorInfo.getConnectorId());
	}

	/**
	 * Matches LINK_NAME against the given name and returns the first matching row's id;
	 * containsTable is false when nothing matched, which becomes DREException 2029.
	 */
	public static Long getConnectorId(String connectorLinkName) throws Exception{
		SelectQuery connectorQry= new SelectQueryImpl(new Table("UDM_User_Connector"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector","CONNECTOR_ID"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector","LINK_NAME"));
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector","LINK_NAME"), connectorLinkName, 0);
		connectorQry.setCriteria(connectorCri);
		DataObject connectorDObj=DataAccessUtil.getDataObject(connectorQry);
		if(connectorDObj.containsTable("UDM_User_Connector")) {
			return connectorDObj.getFirstRow("UDM_User_Connector").getLong("CONNECTOR_ID");
		}else {
			throw new DREException("Invalid connectorName", 2029);
		}
	}
	/**
	 * Builds a USER connection DTO for the production environment in which owner, modifier and
	 * user are all the login user, carrying one auth info whose values are keyed by each param's
	 * API link name.
	 */
	private static ConnectionInfo populateAuthorizeInfo(HttpServletRequest request, Long connectionId) throws Exception{
		
		IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
		Long loginUserId = clientInfo.getLoginUserId();
		ZCConnection connection = ZCConnection.getInstance(connectionId);
		ZCConnector connector = connection.getConnector();
		
		ConnectionInfo connectionInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		connectionInfo.setConnectionId(connectionId);
		connectionInfo.setModifiedBy(loginUserId);
		connectionInfo.setOwner(loginUserId);
		connectionInfo.setUserId(loginUserId);
		connectionInfo.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		connectionInfo.setSharedBy(clientInfo.getScopeInfo());
		connectionInfo.setConnector(connector);
		connectionInfo.setUserBased(connection.isLiveUserAccess());
		
		// Submitted values arrive as a JSON string in the dynamicValues request attribute, keyed
		// by each param's link name; with no attribute every param maps to null.
		JSONObject authInfo = request.getAttribute(DYNAMIC_VALUES) != null ? new JSONObject(request.getAttribute(DYNAMIC_VALUES).toString()) : null;
		JSONObject updatedAuthInfo = new JSONObject();
		List<ServiceAuthParam> authParams = connector.getCompleteAuthParams();
		for(ServiceAuthParam authParam: authParams) {
			// org.json removes a key whose value is put as null, so params with no submitted value
			// are left out of updatedAuthInfo rather than stored as null. Example: a param with
			// link name token and API link name access_token, with input {"token":"x"}, yields
			// {"access_token":"x"}.
			updatedAuthInfo.put(authParam.getApiLinkName(), authInfo != null ? authInfo.optString(authParam.getLinkName(), null) : null);
		}
		
		ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
		// The auth name is removed only after the param loop, so it does not change the param
		// mapping; when it is absent, authName stays null.
		Object authName = authInfo != null ? authInfo.remove(AUTH_NAME) : null;
		connectionAuthInfo.setAuthName(authName != null ? authName.toString() : null);
		connectionAuthInfo.setAuthInfo(updatedAuthInfo);
		connectionAuthInfo.setCreatedBy(loginUserId);
		connectionAuthInfo.setModifiedBy(loginUserId);
		// The connector configuration id is taken from the existing connection, not from the
		// request.
		connectionAuthInfo.setConnectorConfigId(connection.getConnectorConfigId());
		
		connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
		return connectionInfo;		
	}
	
	/**
	 * connectionId selects the mode: non-null means edit, where the connector comes from the
	 * stored connection; null means create, where userAccess and the connector parameter are read
	 * from the request.
	 */
	private static ConnectionInfo populateConnectionDTO(HttpServletRequest request,Long connectionId) throws Exception{
		ConnectionInfo connectionInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
		connectionInfo.setLinkName(request.getParameter(LINK_NAME));
		connectionInfo.setDisplayName(request.getParameter(DISPLAY_NAME));
		ZCConnector connector = null;
		if(connectionId != null) {
			connector = ZCConnection.getInstance(connectionId).getConnector();
			connectionInfo.setConnectionId(connectionId);
		}else {
			// An absent userAccess parameter means false, and Boolean.parseBoolean also gives
			// false for any text other than "true" in any letter case.
			connectionInfo.setUserBased(request.getParameter(USER_ACCESS) != null ? Boolean
					.parseBoolean(request.getParameter(USER_ACCESS)) : false);
			// The connector parameter is a JSON object whose name field holds the connector link
			// name, looked up among PRIVATE provisioned connectors.
			connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, new JSONObject(request.getParameter(CONNECTOR)).optString(LINK_NAME));
		}
		connectionInfo.setConnector(connector);
        // scopes is a JSON array of scope values, each resolved through the connector's
        // ScopeBasedPermission, so the connector's permissions must be of that type. Connected
        // scopes are set only when the parameter is present: an omitted parameter leaves them
        // unset on the DTO, while an empty array sets an empty list.
        JSONArray scopes = request.getParameter(SCOPE) !=null ?  new JSONArray(request.getParameter(SCOPE)) : null;
        List<ServiceScopeInfo> serviceScopeInfoList = new ArrayList<ServiceScopeInfo>();
        if(scopes!=null) {
        	ScopeBasedPermission scopePermission = (ScopeBasedPermission)connector.getPermissions();
	        for(Object scope : scopes) {
	      	  serviceScopeInfoList.add(scopePermission.getServiceScopeInfo((String)scope));
	        }
          connectionInfo.setConnectedScopes(serviceScopeInfoList);
        }
		return connectionInfo;		
	}
	
	/**
	 * Parses the authenticationData attribute into a ConnectorInfo. The sendAs and type keys are
	 * required, since getString throws a JSONException when either is missing, while scopes,
	 * userParams and dynamicData are optional arrays.
	 */
	private static ConnectorInfo populateConnectorDTO(HttpServletRequest request) {
		JSONObject authData = new JSONObject(request.getAttribute(DREUtil.AUTH_DATA).toString());
		JSONArray scopes = authData.has("scopes") ? authData.getJSONArray("scopes") : null;
		JSONArray authParams = authData.has(DREUtil.AUTHPARAM) ? authData.getJSONArray(DREUtil.AUTHPARAM) : null;
		JSONArray dynamicData = authData.has(DYNAMIC_DATA) ? authData.getJSONArray(DYNAMIC_DATA) : null;
		// Stays at header when sendAs names none of the three known locations.
		int paramLocation = ServiceAuthParam.ParamLocation.HEADER.getIntValue();
		
		ConnectorInfo connectorInfo = new ConnectorInfo();
		connectorInfo.setDisplayName(request.getParameter(DREUtil.DISPLAY_NAME));
		connectorInfo.setLinkName(request.getParameter(DREUtil.LINK_NAME));
		switch(authData.getString(PARAM_LOCATION)) {
			case DREUtil.QUERY_STRING:
				paramLocation = ServiceAuthParam.ParamLocation.QUERY_STRING.getIntValue();
				break;
			case DREUtil.HEADER:
				paramLocation = ServiceAuthParam.ParamLocation.HEADER.getIntValue();
				break;
			case DREUtil.FORM_DATA:
				paramLocation = ServiceAuthParam.ParamLocation.FORM_DATA.getIntValue();
				break;
		}
		
		// An unknown type sets no auth type and no OAuth config. For basic, the fixed username and
		// password params are set before the generic lists below are applied.
		switch(authData.getString(AUTH_TYPE)) {
			case DREUtil.BASIC:
				addBasicAuthParams(connectorInfo, paramLocation);
				connectorInfo.setAuthType(AuthType.External.BASIC_AUTH);
				break;
			case DREUtil.OAUTH2:
				connectorInfo.setAuthType(AuthType.External.OAUTH_2);
				populateOAuthConfig(connectorInfo, authData, AuthType.External.OAUTH_2);
				break;
			case DREUtil.OAUTH1:
				connectorInfo.setAuthType(AuthType.External.OAUTH_1);
				populateOAuthConfig(connectorInfo, authData, AuthType.External.OAUTH_1);
				break;
			case DREUtil.APIKEY:
				connectorInfo.setAuthType(AuthType.External.API_KEY);
				break;
		}
		
		if(scopes != null && scopes.length() > 0) {
			List<ServiceScopeInfo> scopeInfoList = new ArrayList<ServiceScopeInfo>();
			for(Object scope : scopes) {
				// Each scope entry must be a JSON object with displayName and name; any other
				// element makes the cast throw ClassCastException.
				scopeInfoList.add(DREUtil.populateScopeDto((JSONObject)scope));
			}
			connectorInfo.setScopes(scopeInfoList);
		}
		
		// setAuthParams replaces the list, so for a basic connector that also sends userParams,
		// the fixed username and password entries are replaced by the sent ones.
		if(authParams != null && authParams.length() > 0) {
			List<ServiceAuthParam> authparamList = new ArrayList<ServiceAuthParam>();
			for(Object authparam : authParams) {
				authparamList.add(DREUtil.populateAuthParamDto((JSONObject)authparam, paramLocation, false));
			}
			connectorInfo.setAuthParams(authparamList);
		}
		
		// Dynamic data is appended to whatever list is already set, each entry marked primary.
		// Example: basic with no userParams and one dynamicData entry ends with three params,
		// username, password and that entry.
		if(dynamicData != null && dynamicData.length() > 0) {
			List<ServiceAuthParam> dynamicDataList = connectorInfo.getAuthParams() != null ? 
				connectorInfo.getAuthParams() : new ArrayList<ServiceAuthParam>();
			for(Object authparam : dynamicData) {
				dynamicDataList.add(DREUtil.populateAuthParamDto((JSONObject)authparam, paramLocation, true));
			}
			connectorInfo.setAuthParams(dynamicDataList);
		}
		
		return connectorInfo;
	}
	
	/**
	 * Parses the same way as populateConnectorDTO apart from where the names come from; the two
	 * methods are kept alike, so a change to payload parsing belongs in both.
	 */
	private static ConnectorInfo populateConnectorUpdateDTO(HttpServletRequest request) {
		JSONObject authData = new JSONObject(request.getAttribute(DREUtil.AUTH_DATA).toString());
		JSONArray scopes = authData.has("scopes") ? authData.getJSONArray("scopes") : null;
		JSONArray authParams = authData.has(DREUtil.AUTHPARAM) ? authData.getJSONArray(DREUtil.AUTHPARAM) : null;
		JSONArray dynamicData = authData.has(DYNAMIC_DATA) ? authData.getJSONArray(DYNAMIC_DATA) : null;
		int paramLocation = ServiceAuthParam.ParamLocation.HEADER.getIntValue();
		
		ConnectorInfo connectorInfo = new ConnectorInfo();
		// A non-String attribute makes these casts throw ClassCastException, and absent attributes
		// give null names.
		connectorInfo.setDisplayName((String)request.getAttribute(DREUtil.DISPLAY_NAME));
		connectorInfo.setLinkName((String)request.getAttribute(DREUtil.LINK_NAME));
		switch(authData.getString(PARAM_LOCATION)) {
			case DREUtil.QUERY_STRING:
				paramLocation = ServiceAuthParam.ParamLocation.QUERY_STRING.getIntValue();
				break;
			case DREUtil.HEADER:
				paramLocation = ServiceAuthParam.ParamLocation.HEADER.getIntValue();
				break;
			case DREUtil.FORM_DATA:
				paramLocation = ServiceAuthParam.ParamLocation.FORM_DATA.getIntValue();
				break;
		}
		
		switch(authData.getString(AUTH_TYPE)) {
			case DREUtil.BASIC:
				addBasicAuthParams(connectorInfo, paramLocation);
				connectorInfo.setAuthType(AuthType.External.BASIC_AUTH);
				break;
			case DREUtil.OAUTH2:
				connectorInfo.setAuthType(AuthType.External.OAUTH_2);
				populateOAuthConfig(connectorInfo, authData, AuthType.External.OAUTH_2);
				break;
			case DREUtil.OAUTH1:
				connectorInfo.setAuthType(AuthType.External.OAUTH_1);
				populateOAuthConfig(connectorInfo, authData, AuthType.External.OAUTH_1);
				break;
			case DREUtil.APIKEY:
				connectorInfo.setAuthType(AuthType.External.API_KEY);
				break;
		}
		
		if(scopes != null && scopes.length() > 0) {
			List<ServiceScopeInfo> scopeInfoList = new ArrayList<ServiceScopeInfo>();
			for(Object scope : scopes) {
				scopeInfoList.add(DREUtil.populateScopeDto((JSONObject)scope));
			}
			connectorInfo.setScopes(scopeInfoList);
		}
		
		if(authParams != null && authParams.length() > 0) {
			List<ServiceAuthParam> authparamList = new ArrayList<ServiceAuthParam>();
			for(Object authparam : authParams) {
				authparamList.add(DREUtil.populateAuthParamDto((JSONObject)authparam, paramLocation, false));
			}
			connectorInfo.setAuthParams(authparamList);
		}
		
		if(dynamicData != null && dynamicData.length() > 0) {
			List<ServiceAuthParam> dynamicDataList = connectorInfo.getAuthParams() != null ? 
				connectorInfo.getAuthParams() : new ArrayList<ServiceAuthParam>();
			for(Object authparam : dynamicData) {
				dynamicDataList.add(DREUtil.populateAuthParamDto((JSONObject)authparam, paramLocation, true));
			}
			connectorInfo.setAuthParams(dynamicDataList);
		}
		
		return connectorInfo;
	}

	/**
	 * Resolves a link name to the first matching connection id, or throws DREException 2034 when
	 * none matches; its only caller turns that into the 1809 failure object.
	 */
	private static Long getConnectionId(String connectionLinkName) throws Exception{
		SelectQuery connectionQry= new SelectQueryImpl(new Table("UDM_Connection_Details"));
		connectionQry.addSelectColumn(new Column("UDM_Connection_Details","CONNECTION_ID"));
		connectionQry.addSelectColumn(new Column("UDM_Connection_Details","LINK_NAME"));
		Criteria connectionCri = ZCCriteria.get(new Column("UDM_Connection_Details","LINK_NAME"), connectionLinkName, 0);
		connectionQry.setCriteria(connectionCri);
		DataObject connectionDObj=DataAccessUtil.getDataObject(connectionQry);
		if(connectionDObj.containsTable("UDM_Connection_Details")) {
			return connectionDObj.getFirstRow("UDM_Connection_Details").getLong("CONNECTION_ID");
		}else {
			throw new DREException("Invalid connectionName or Id", 2034);
		}
	}

	/**
	 * Rejects a scope whose display name or value equals an earlier one ignoring case, with
	 * DREException 2031. Example: Read/files.read followed by read/files.write fails on the
	 * display name read. Names and values are kept in separate sets, so one scope's name may equal
	 * another's value.
	 */
	private static void validateScopes(ConnectorInfo connectorInfo) throws Exception {
		Set<String> scopeDisplayNameSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		Set<String> scopeValueSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		List<ServiceScopeInfo> scopeInfoList = connectorInfo.getScopes();
		if(scopeInfoList != null && scopeInfoList.size() > 0) {
			for(ServiceScopeInfo scopeInfo : scopeInfoList) {
				String scopeName = scopeInfo.getDisplayName();
				String scopeValue = scopeInfo.getValue();
				if(!scopeDisplayNameSet.add(scopeName)) {
					throw new DREException(scopeName+" already exists", 2031);
				}
				if(!scopeValueSet.add(scopeValue)) {
					throw new DREException(scopeValue+" already exists", 2031);
				}
			}
		}
	}
	
	/**
	 * Applies the same duplicate rule to auth params with code 2147, comparing display names and
	 * API link names ignoring case. Dynamic data entries share the list, so a dynamic entry named
	 * like a user param also fails, and a basic connector's fixed username and password take part
	 * too.
	 */
	private static void validateAuthParams(ConnectorInfo connectorInfo) throws Exception {
		Set<String> paramDisplayNameSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		Set<String> paramValueSet = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		List<ServiceAuthParam> authParams = connectorInfo.getAuthParams();
		if(authParams != null && authParams.size() > 0) {
			for(ServiceAuthParam authParam : authParams) {
				String authParamName = authParam.getDisplayName();
				String authParamValue = authParam.getApiLinkName();
				if(!paramDisplayNameSet.add(authParamName)) {
					throw new DREException("The paramter "+ authParamName +" already exists in the " + connectorInfo.getDisplayName() + " connector.", 2147);
				}
				if(!paramValueSet.add(authParamValue)) {
					throw new DREException("The paramter "+ authParamValue +" already exists in the " + connectorInfo.getDisplayName() + " connector.", 2147);
				}
			}
		}
	}


	/**
	 * Throws DREException 2034 when no row has this id, so getConnectionResponse reports a missing
	 * connection as a failure object before it touches the meta cache.
	 */
	private static void validateConnection(Long connectionId) throws Exception{
		SelectQuery connectionQry= new SelectQueryImpl(new Table("UDM_Connection_Details"));
		connectionQry.addSelectColumn(new Column("UDM_Connection_Details","CONNECTION_ID"));
		connectionQry.addSelectColumn(new Column("UDM_Connection_Details","LINK_NAME"));
		Criteria connectionCri = ZCCriteria.get(new Column("UDM_Connection_Details","CONNECTION_ID"), connectionId, 0);
		connectionQry.setCriteria(connectionCri);
		DataObject connectionDObj=DataAccessUtil.getDataObject(connectionQry);
		Row connectionRow = connectionDObj.getFirstRow("UDM_Connection_Details");
		if(connectionRow == null){
			throw new DREException("Invalid connectionName or Id", 2034);
		}
	}

	/**
	 * Throws DREException 2029 for an unknown connector id; getConnectorResponse calls it first so
	 * that case becomes the 1725 failure object.
	 */
	private static void validateConnector(Long connectorId) throws Exception{
		SelectQuery connectorQry= new SelectQueryImpl(new Table("UDM_User_Connector"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector","CONNECTOR_ID"));
		connectorQry.addSelectColumn(new Column("UDM_User_Connector","LINK_NAME"));
		Criteria connectorCri = ZCCriteria.get(new Column("UDM_User_Connector","CONNECTOR_ID"), connectorId, 0);
		connectorQry.setCriteria(connectorCri);
		DataObject connectorDObj=DataAccessUtil.getDataObject(connectorQry);
		Row connectorRow = connectorDObj.getFirstRow("UDM_User_Connector");
		if(connectorRow == null){
			throw new DREException("Invalid connectorName", 2029);
		}
	}
	
	
	/**
	 * Returns null without permission. Lookup failures by name give the same 1809 failure object
	 * as the id overload.
	 */
	public static JSONObject getConnectionResponse(String connectionLinkName)throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasViewAllConnectionPermission()) {
			return null;
		}
		try {
			return getConnectionResponse(getConnectionId(connectionLinkName));
		} catch (DREException exception) {
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(MESSAGE, exception.getMessage());
			errorResponse.put(CODE,exception.getCode());
			JSONObject actualError = new JSONObject();
			actualError.put(CODE, 1809);
			actualError.put(MESSAGE, "Connection fetch failed");
			actualError.put(ERROR, errorResponse);
			actualError.put(STATUS, FAILURE);
			return actualError;
		}
	}
	
	/**
	 * Only a DREException becomes the 1809 failure object; any other exception propagates to the
	 * caller.
	 */
	public static JSONObject getConnectionResponse(Long connectionId) throws Exception{
		try {
			IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
			validateConnection(connectionId);
			JSONObject connectionJson = new JSONObject();
			IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
			UserConnectionMeta connectionMeta = metaInfo.getConnection(connectionId);
			Connection_Details connection = connectionMeta.getConnectionDetailsEntity();
			Connector_Configuration connectorConfiguration = connection.getConnectorConfigIdBean();
			ConnectorConfigMeta connectorConfigMeta = metaInfo.getConnector(connectorConfiguration.getConnectorConfigId());

			// The connector shown is the user connector behind the connection's connector
			// configuration, reached through two meta cache lookups.
			Long userConnectorId = connectorConfigMeta.getUserConnectedServiceEntity().getUserConnectorId();
			UserConnectorMeta userConnectorMeta = metaInfo.getUserConnector(userConnectorId);
			User_Connector userConnector = userConnectorMeta.getUserConnectorEntity();

			// The scopes key is written only when the configuration returns a permission iterator,
			// whereas getAllConnections always writes it, possibly empty.
			Iterator<Connector_Config_Permission> permissionItr = connectorConfigMeta.getConnectorConfigurations();
			if(permissionItr != null){
			JSONArray scopeArray = new JSONArray();
				while (permissionItr.hasNext()) {
					scopeArray.put(permissionItr.next().getPermissionValue());
				}
				connectionJson.put(SCOPE, scopeArray);
			}

			// A connection counts as connected only when its production environment's first
			// authorization exists and has non-blank auth info; no production environment entry
			// means not connected. getAllConnections repeats this test, so both stay consistent
			// only while the two copies match.
			boolean isConnected = false;
			Connection_Environment connectionEnvironmentEntity = connectionMeta.getConnectionEnvironmentEntity(EnvironmentUtil.getProductionEnvironmentId());
			if(connectionEnvironmentEntity != null){
				ConnectionAuthMetaImpl authMeta = ConnectionAuthMetaImpl.getInstance();
				Iterator<Connection_Environment_Authorization> environmentAuthorization = authMeta.getEnvironmentAuthorization(connectionEnvironmentEntity.getConnectionEnvironmentId());
				if(environmentAuthorization.hasNext()){	
					Long authorizationId = environmentAuthorization.next().getAuthorizationId();
					Creator_Connection_Authorization authorization = authMeta.getCreatorConnectionAuthorizationEntity(authorizationId);
					if(authorization != null && authorization.getAuthInfo() != null && StringUtils.isNotBlank(authorization.getAuthInfo())){
						isConnected = true;
					}
				}
			}
			
			JSONObject connector = new JSONObject();
			connector.put(DISPLAY_NAME, userConnector.getDisplayName());
			connector.put(LINK_NAME, userConnector.getLinkName());
			connector.put(TYPE, CONNECTOR_TYPE);
			connectionJson.put(TYPE, 0);
			connectionJson.put(DREUtil.LOGO, "");
			// isAdmin is true only for the connection's creator, as decided by isAdmin below.
			connectionJson.put(IS_ADMIN, isAdmin(connection.getCreatedBy()));
			connectionJson.put(IS_EXTENSION, false);
			connectionJson.put(USER_ACCESS, connection.getUserAccess());
			connectionJson.put(CONNECTOR, connector);
			connectionJson.put(IS_CONNECTED, isConnected);
			connectionJson.put(CREATED_BY, clientInfo.getFullNameFromUserId(connection.getCreatedBy()));
			connectionJson.put(DISPLAY_NAME, connection.getConnectionName());
			connectionJson.put(LINK_NAME, connection.getLinkName());
			// Ids are written as strings, as in the other builders here.
			connectionJson.put(ID, connection.getConnectionId().toString());
			return connectionJson;
		} catch (DREException exception) {
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(MESSAGE, exception.getMessage());
			errorResponse.put(CODE,exception.getCode());
			JSONObject actualError = new JSONObject();
			actualError.put(CODE, 1809);
			actualError.put(MESSAGE, "Connection fetch failed");
			actualError.put(ERROR, errorResponse);
			actualError.put(STATUS, FAILURE);
			return actualError;
		}
	}
	
	/**
	 * Builds the connector JSON with an authenticationData object shaped by auth type; only a
	 * DREException, as raised by validateConnector for an unknown id, becomes the 1725 failure,
	 * and anything else propagates.
	 */
	private static JSONObject getConnectorResponse(Long connectorId) throws Exception{
	try {	
			validateConnector(connectorId);
			IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
			JSONObject connector = new JSONObject();
			UserConnectorMeta connectorMeta = Util.getUserMetaInstance().getUserConnector(connectorId);
			User_Connector userConnector = connectorMeta.getUserConnectorEntity();
			
			connector.put(TYPE, CONNECTOR_TYPE);
			connector.put(DREUtil.LOGO, "");
			connector.put(ADMIN_ZUID, 0);
			connector.put(IS_ADMIN, isAdmin(userConnector.getCreatedBy()));
			connector.put(ID, userConnector.getConnectorId().toString());
			connector.put(DISPLAY_NAME, userConnector.getDisplayName());
			connector.put(LINK_NAME, userConnector.getLinkName());
			connector.put(CREATED_BY, clientInfo.getFullNameFromUserId(userConnector.getCreatedBy()));
			connector.put(DESCRIPTION, userConnector.getDescription());
			
			AuthType.AuthTypeVariant authTypeVariant = AuthType.fromValue(userConnector.getAuthenticationType());
			
			JSONObject authData = new JSONObject();
			Iterator<User_Connector_Auth_Param> authParams = connectorMeta.getAuthParamEntities();
			// paramLocation ends as the location of the last auth param iterated, so with mixed
			// locations only the last is reported; with no params it stays header.
			int paramLocation = ServiceAuthParam.ParamLocation.HEADER.getIntValue();
			
			JSONArray authParamArray = new JSONArray();
			JSONArray dynamicDataArray = null;
			if(authParams != null && authParams.hasNext()) {
				while(authParams.hasNext()) {
					User_Connector_Auth_Param authParam = authParams.next();
					JSONObject authParamJson = new JSONObject();
					paramLocation = authParam.getParamLocation();
					authParamJson.put(DISPLAY_NAME, authParam.getDisplayName());
					authParamJson.put(LINK_NAME, authParam.getApiLinkName());
					// populateAuthParamDto marks dynamicData entries primary, so primary params go
					// back out under dynamicData and the rest under userParams. dynamicDataArray
					// stays null when none is primary, and org.json then leaves the dynamicData
					// key out.
					if(authParam.getIsPrimary()) {
						dynamicDataArray = dynamicDataArray != null ? dynamicDataArray : new JSONArray();
						dynamicDataArray.put(authParamJson);
					}else {
						authParamArray.put(authParamJson);
					}
				}
			}
			// Dynamic OAuth settings are the child rows of the OAuth configuration; a connector
			// without an OAuth configuration leaves this iterator null.
			Iterator<User_Connector_Dynamic_OAuth_Configuration> dynamicOAuthConfigItr = null;
			User_Connector_OAuth_Configuration oAuthConfig = connectorMeta.getOAuthConfigurationEntity();
			if(oAuthConfig != null){
				dynamicOAuthConfigItr =  oAuthConfig.getChildEntities(
				"UDM_User_Connector_Dynamic_OAuth_Configuration", new String[]{"CONNECTOR_ID"});
			}

			
			// OAuth connectors must have an OAuth configuration entity, since these branches read
			// it without a null check. An auth type outside the four cases leaves
			// authenticationData out of the response.
			switch((AuthType.External) authTypeVariant) {
				case OAUTH_2:
					authData.put(CLIENT_ID, ConnectorUtil.getConnectorClientId(connectorId));
					authData.put(CLIENT_SECRET, ConnectorUtil.getConnectorClientSecret(connectorId));
					authData.put(ACCESS_TOKEN_URL,oAuthConfig.getAccessTokenUrl());
					authData.put(REFRESH_TOKEN_URL,oAuthConfig.getRefreshTokenUrl());
					// OAuth connectors always report header as the param location, whatever the
					// stored params say.
					authData.put(PARAM_LOCATION, HEADER);
					authData.put(DREUtil.AUTH_TYPE, getAuthType(userConnector.getAuthenticationType()));
					authData.put(AUTHORIZE_URL, oAuthConfig.getAuthorizeUrl());
					authData.put(DYNAMIC_DATA, dynamicDataArray);
					// Recognised advanced settings are written under fixed keys, and only scope
					// delimiter and grant type have a case here, so other advanced entries fall
					// through the switch without output. Settings that fromValue does not
					// recognise, or that are not advanced, are written under their display name.
					if(dynamicOAuthConfigItr != null && dynamicOAuthConfigItr.hasNext()){
						while(dynamicOAuthConfigItr.hasNext()){
							User_Connector_Dynamic_OAuth_Configuration dynamicOAuthConfig = dynamicOAuthConfigItr.next();
							OAuthConfigConstants.OAuthConfig configType = OAuthConfigConstants.fromValue(dynamicOAuthConfig.getApiLinkName());	
							if(configType != null && configType.isAdvanced()){
								// The cast relies on isAdvanced() meaning the value is an Advanced constant.
								switch((OAuthConfigConstants.Advanced) configType){
									case SCOPE_DELIMITER:
										authData.put(SCOPE_DELIMITER, dynamicOAuthConfig.getValue());
										break;

									case GRANT_TYPE:
										authData.put(GRANT_TYPE, dynamicOAuthConfig.getValue());
										break;
								}
							}else{
								authData.put(dynamicOAuthConfig.getDisplayName(), dynamicOAuthConfig.getValue());
							}
						}
					}
					// Scopes are listed for OAuth 2 connectors only, each with hidden set to false
					// and its id as a string.
					JSONArray scopes = new JSONArray();
					Iterator<User_Connector_Scope> scopeItr = connectorMeta.getScopeEntities();
					while(scopeItr.hasNext()){
						JSONObject scope = new JSONObject();
						User_Connector_Scope scopeEntity =scopeItr.next();
						scope.put(DISPLAY_NAME, scopeEntity.getDisplayName());
						scope.put(LINK_NAME,scopeEntity.getValue());
						scope.put(ID, scopeEntity.getScopeId().toString());
						scope.put(IS_HIDDEN, false);
						scopes.put(scope);
					}
					authData.put(SCOPE, scopes);
					connector.put(AUTH_DATA, authData);
					break;
					
				case BASIC_AUTH:
					authData.put(PARAM_LOCATION, getParamLocation(paramLocation));
					authData.put(DYNAMIC_DATA, dynamicDataArray);
					authData.put(DREUtil.AUTH_TYPE, getAuthType(userConnector.getAuthenticationType()));
					connector.put(AUTH_DATA, authData);
					break;
				
				case OAUTH_1:
					authData.put(CLIENT_ID, ConnectorUtil.getConnectorClientId(connectorId));
					authData.put(CLIENT_SECRET, ConnectorUtil.getConnectorClientSecret(connectorId));
					authData.put(ACCESS_TOKEN_URL,oAuthConfig.getAccessTokenUrl());
					// The request token URL is read from the refresh token field, matching
					// populateOAuthConfig, which stores an OAuth 1 request token URL there.
					authData.put(REQUEST_TOKEN_URL,oAuthConfig.getRefreshTokenUrl());
					authData.put(PARAM_LOCATION, HEADER);
					authData.put(DREUtil.AUTH_TYPE, getAuthType(userConnector.getAuthenticationType()));
					authData.put(AUTHORIZE_URL, oAuthConfig.getAuthorizeUrl());
					authData.put(DYNAMIC_DATA, dynamicDataArray);
					if(dynamicOAuthConfigItr != null && dynamicOAuthConfigItr.hasNext()){
						while(dynamicOAuthConfigItr.hasNext()){
							User_Connector_Dynamic_OAuth_Configuration dynamicOAuthConfig = dynamicOAuthConfigItr.next();
							OAuthConfigConstants.OAuthConfig configType = OAuthConfigConstants.fromValue(dynamicOAuthConfig.getApiLinkName());	
							if(configType != null && configType.isAdvanced()){
								switch((OAuthConfigConstants.Advanced) configType){
									case ALGORITHM:
										authData.put(ALGORITHM, dynamicOAuthConfig.getValue());
										break;
								}
							}else{
								authData.put(dynamicOAuthConfig.getDisplayName(), dynamicOAuthConfig.getValue());
							}
						}
					}
					connector.put(AUTH_DATA, authData);
					
					break;
					
				case API_KEY:
					// Only API key connectors return userParams; the basic branch leaves
					// authParamArray out, so its non-primary username and password params do not
					// appear in the response.
					authData.put(AUTHPARAM, authParamArray);
					authData.put(DYNAMIC_DATA, dynamicDataArray);
					authData.put(DREUtil.AUTH_TYPE, getAuthType(userConnector.getAuthenticationType()));
					authData.put(PARAM_LOCATION, getParamLocation(paramLocation));
					connector.put(AUTH_DATA, authData);
					break;
				
			}
			return connector;
		}catch(DREException exception) {
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(MESSAGE, exception.getMessage());
			errorResponse.put(CODE,exception.getCode());
			JSONObject actualError = new JSONObject();
			actualError.put(CODE, 1725);
			actualError.put(MESSAGE, "Connector fetch failed");
			actualError.put(ERROR, errorResponse);
			actualError.put(STATUS, FAILURE);
			return actualError;
		}
	}


    /**
     * Fills the OAuth config from authenticationData. Client id, secret, authorize URL and access
     * token URL are required, plus REQUEST_TOKEN_URL for OAuth 1 or REFRESH_TOKEN_URL for OAuth 2,
     * and for OAuth 2 also SCOPE_DELIMITER and GRANT_TYPE; getString throws JSONException on any
     * that is missing.
     */
    private static void populateOAuthConfig(ConnectorInfo connectorInfo, JSONObject oauthConfigJson,
			AuthType.External oauth) {
				ConnectorOAuthConfigInfo connectorOAuthConfigInfo = new ConnectorOAuthConfigInfo();
				
				connectorOAuthConfigInfo.setClientId(oauthConfigJson.getString(CLIENT_ID));
				connectorOAuthConfigInfo.setClientSecret(oauthConfigJson.getString(CLIENT_SECRET));
				connectorOAuthConfigInfo.setAuthorizeUrl(oauthConfigJson.getString(AUTHORIZE_URL));
				connectorOAuthConfigInfo.setAccessTokenUrl(oauthConfigJson.getString(ACCESS_TOKEN_URL));
				// OAuth 1 has no refresh token URL, so its request token URL is stored in the
				// refresh token field, where getConnectorResponse reads it back.
				connectorOAuthConfigInfo.setRefreshTokenUrl(oauth == AuthType.External.OAUTH_1 ? oauthConfigJson.getString(REQUEST_TOKEN_URL) :
				oauthConfigJson.getString(REFRESH_TOKEN_URL));
				connectorOAuthConfigInfo.setRevokeTokenUrl(null);

				List<ConnectorDynamicOAuthConfigInfo> dynamicOAuthConfigList = new ArrayList<>();
				
				if(oauth == AuthType.External.OAUTH_1){
					// OAuth 1 connectors always get the HMAC-SHA1 algorithm; the payload has no
					// key to choose another.
					dynamicOAuthConfigList.add(addAdvancedOauthConfig(ALGORITHM, "HMAC-SHA1"));
				}else{
					dynamicOAuthConfigList.add(addAdvancedOauthConfig(SCOPE_DELIMITER, oauthConfigJson.getString(SCOPE_DELIMITER)));
					dynamicOAuthConfigList.add(addAdvancedOauthConfig(GRANT_TYPE, oauthConfigJson.getString(GRANT_TYPE)));
				}
				// Every OAuth connector gets the callback path as an advanced setting, added after
				// the type-specific ones.
				dynamicOAuthConfigList.add(ConnectorUtil.addAdvancedOauthConfig(OAuthConfigConstants.Advanced.CALLBACK_URL, "/integration/oauth/callback"));

				connectorOAuthConfigInfo.setConnectorDynamicOAuthConfigInfoList(dynamicOAuthConfigList);

				connectorInfo.setConnectorOAuthConfigInfo(connectorOAuthConfigInfo);
	}
	
	// common method used for creation and updation of connector
	private static ConnectorDynamicOAuthConfigInfo addAdvancedOauthConfig(String keyName, String value) {
		ConnectorDynamicOAuthConfigInfo dynamicOAuthConfig = new ConnectorDynamicOAuthConfigInfo();
		dynamicOAuthConfig.setDisplayName(keyName);
		// The JSON key becomes the display name. For scope delimiter and algorithm the API link
		// name is the matching OAuthConfigConstants value, which getConnectorResponse maps back
		// with fromValue; any other key, such as grant_type, is used as its own API link name.
		switch(keyName){
			case SCOPE_DELIMITER:
				dynamicOAuthConfig.setApiLinkName(OAuthConfigConstants.Advanced.SCOPE_DELIMITER.getValue());
				break;
				
			case ALGORITHM:
				dynamicOAuthConfig.setApiLinkName(OAuthConfigConstants.Advanced.ALGORITHM.getValue());
				break;

			default:
				dynamicOAuthConfig.setApiLinkName(keyName);
				break;
		}
		// Every setting built here is typed ACCESS_META.
		dynamicOAuthConfig.setType(ZCIntegServiceVersion.OAuthConfigType.ACCESS_META.getValue());
		dynamicOAuthConfig.setValue(value);
		return dynamicOAuthConfig;
	}
	
	
	/**
	 * Both displayName and name are required; getString throws JSONException when either is
	 * missing.
	 */
	private static ServiceScopeInfo populateScopeDto(JSONObject scope) {
		ServiceScopeInfo scopeInfo = new ServiceScopeInfo();
		scopeInfo.setDisplayName(scope.getString(DISPLAY_NAME));
		scopeInfo.setValue(scope.getString(LINK_NAME));
		return scopeInfo;
	}
	
	/**
	 * The same name serves as link name and API link name, and every param is mandatory, visible,
	 * a string, and placed at the connector-wide location.
	 */
	private static ServiceAuthParam populateAuthParamDto(JSONObject resourceObject, int paramLocation, boolean isPrimary) {
		ServiceAuthParam authParam = new ServiceAuthParam();
		authParam.setDisplayName(resourceObject.getString(DISPLAY_NAME));
		authParam.setLinkName(resourceObject.getString(LINK_NAME));
		authParam.setApiLinkName(resourceObject.getString(LINK_NAME));
		authParam.setMandatory(true);
		authParam.setVisible(true);
		authParam.setIsPrimary(isPrimary);
		authParam.setParamType(paramLocation);
		authParam.setDataType(ServiceAuthParam.ParamDataType.STRING);
		return authParam;
	}

	/**
	 * Basic connectors get a fixed non-primary pair, username as a STRING and password as a
	 * PASSWORD data type, both at the chosen location.
	 */
	private static void addBasicAuthParams(ConnectorInfo connectorInfo, int paramLocation) {
		List<ServiceAuthParam> authParams = new ArrayList<>();
		ServiceAuthParam userName = new ServiceAuthParam();
		userName.setDisplayName("Enter your username");
		userName.setLinkName("username");
		userName.setApiLinkName("username");
		userName.setMandatory(true);
		userName.setVisible(true);
		userName.setIsPrimary(false);
		userName.setParamType(paramLocation);
		userName.setDataType(ServiceAuthParam.ParamDataType.STRING);
		authParams.add(userName);
		
		ServiceAuthParam password = new ServiceAuthParam();
		password.setDisplayName("Enter your password");
		password.setLinkName("password");
		password.setApiLinkName("password");
		password.setMandatory(true);
		password.setVisible(true);
		password.setIsPrimary(false);
		password.setParamType(paramLocation);
		password.setDataType(ServiceAuthParam.ParamDataType.PASSWORD);
		authParams.add(password);
		connectorInfo.setAuthParams(authParams);
	}

	/**
	 * Maps a stored auth type number to its payload name; an External variant outside the four
	 * cases yields null.
	 */
	private static String getAuthType(int authType) {
		AuthType.AuthTypeVariant authTypeVariant = AuthType.fromValue(authType);
		switch((AuthType.External) authTypeVariant) {
			case OAUTH_2:
				return OAUTH2;
				
			case BASIC_AUTH:
				return BASIC;
				
			case API_KEY:
				return APIKEY;
			
			case OAUTH_1:
				return OAUTH1;
		}
		return null;
	}

	/**
	 * Reverses the sendAs parsing, returning null for a location outside the three handled.
	 */
	private static String getParamLocation(int paramLocationValue) {
		ServiceAuthParam.ParamLocation paramLocation = ServiceAuthParam.ParamLocation.fromIntValue(paramLocationValue);
		switch(paramLocation) {
			case QUERY_STRING:
				return QUERY_STRING;
				
			case HEADER:
				return HEADER;
				
			case FORM_DATA:
				return FORM_DATA;
		}
		return null;
	}
	
	/**
	 * A null creator is never admin; otherwise the result is true only when the creator equals the
	 * login user.
	 */
	private static boolean isAdmin(Long userId) {
		return userId != null && userId.equals(IEClientFactory.getInstance().getClientInfo().getLoginUserId());
	}

	/**
	 * Returns null both without permission and when no connectors exist, never an empty array.
	 */
	public static JSONArray getAllConnectors()throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasViewAllConnectorPermission()) {
			return null;
		}
		IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
		Iterator<UserConnectorMeta> userConnectorItr = metaInfo.getAllUserConnectors();
		if(userConnectorItr != null && userConnectorItr.hasNext()){
			JSONArray connectors = new JSONArray();
			while(userConnectorItr.hasNext()){
				JSONObject connector = new JSONObject();
				User_Connector userConnector = userConnectorItr.next().getUserConnectorEntity();
			 	connector.put(TYPE, CONNECTOR_TYPE);
				connector.put(LOGO, "");
				connector.put(ADMIN_ZUID, 0);
				connector.put(IS_ADMIN, isAdmin(userConnector.getCreatedBy()));
				// Listing entries carry an empty category array and a zero adminZuId, and omit
				// description and authenticationData, which only the single-connector response
				// includes.
				connector.put(CATEGORY, new JSONArray());
				connector.put(DISPLAY_NAME, userConnector.getDisplayName());
				connector.put(LINK_NAME, userConnector.getLinkName());
				connector.put(CREATED_BY, clientInfo.getFullNameFromUserId(userConnector.getCreatedBy()));
				connector.put(ID, userConnector.getConnectorId().toString());
				connectors.put(connector);
			}
			return connectors;
		}
		return null;
	}

	/**
	 * The name is resolved before any permission check, so an unknown name returns the 1725
	 * failure even for a caller without view permission; a known name then goes through
	 * getConnector(Long), which returns null when permission is missing.
	 */
	public static JSONObject getConnector(String connectorLinkName)throws Exception{
		try{
			return getConnector(getConnectorId(connectorLinkName));
		} catch (DREException exception) {
			JSONObject errorResponse = new JSONObject();
			errorResponse.put(MESSAGE, exception.getMessage());
			errorResponse.put(CODE,exception.getCode());
			JSONObject actualError = new JSONObject();
			actualError.put(CODE, 1725);
			actualError.put(MESSAGE, "Connector fetch failed");
			actualError.put(ERROR, errorResponse);
			actualError.put(STATUS, FAILURE);
			return actualError;
		}
	}

	public static JSONObject getConnector(Long connectorId)throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasViewConnectorPermission(connectorId)) {
			return null;
		}
	 		
		return getConnectorResponse(connectorId);
	}
	
	/**
	 * Null here means either no permission or no connections at all.
	 */
	public static JSONArray getAllConnections()throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasViewAllConnectionPermission()) {
			return null;
		}
		return getAllConnections(null);
	}

	/**
	 * A null connectorId lists every connection. A non-null id keeps only non-public connections
	 * whose user connector matches it, while connections to public services skip that check and
	 * are listed without a connector object.
	 */
	private static JSONArray getAllConnections(Long connectorId)throws Exception{
		
		IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
		IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
		Iterator<UserConnectionMeta> userConnectionItr = metaInfo.getAllConnections();
		LinkedHashMap<Long,UserConnectorMeta> connectorMap = UserConnectorMetaImpl.getInstances();
		if(userConnectionItr != null && userConnectionItr.hasNext()){
			JSONArray connections = new JSONArray();
			while(userConnectionItr.hasNext()){
				UserConnectionMeta connectionMeta = userConnectionItr.next();
				Connection_Details connectionEntity = connectionMeta.getConnectionDetailsEntity();
				JSONObject connection = new JSONObject();
				ConnectorConfigMeta connectorConfigMeta = metaInfo.getConnector(connectionMeta.getConnectorConfigurationEntity().getConnectorConfigId());
				Connected_Service connectedServiceEntity = connectorConfigMeta.getConnectedServiceEntity();
				//DRE connections
				if(!connectedServiceEntity.getIsPublic()){

					Long currentConnectorId = connectorConfigMeta.getUserConnectedServiceEntity().getUserConnectorId();
					// validating the input connector id(getAllConnections(Long connectorId)) condition in if method 
					if(connectorId != null && !connectorId.equals(currentConnectorId)){
						// Skipping here drops the whole entry before any of its fields are
						// written.
						continue;
					}
					User_Connector userConnectorEntity = (connectorMap.get(currentConnectorId)).getUserConnectorEntity();
					JSONObject connector = new JSONObject();
					connector.put(TYPE, CONNECTOR_TYPE);
					connector.put(LOGO, "");
					connector.put(LINK_NAME, userConnectorEntity.getLinkName());
					connector.put(DISPLAY_NAME, userConnectorEntity.getDisplayName());
					connection.put(CONNECTOR, connector);
				}
				
				// Connections use type 0 and are always marked as neither extension nor
				// external-client enabled.
				connection.put(TYPE, 0);
				connection.put(IS_ADMIN, isAdmin(connectionEntity.getCreatedBy()));
				connection.put(IS_EXTENSION, false);
				connection.put(IS_EXTERNAL_CLIENT_ENABLED, false);

				// Same connected test as getConnectionResponse: the production environment's first
				// authorization must carry non-blank auth info.
				boolean isConnected = false;
				Connection_Environment connectionEnvironmentEntity = connectionMeta.getConnectionEnvironmentEntity(EnvironmentUtil.getProductionEnvironmentId());
				if(connectionEnvironmentEntity != null){
					ConnectionAuthMetaImpl authMeta = ConnectionAuthMetaImpl.getInstance();
					Iterator<Connection_Environment_Authorization> environmentAuthorization = authMeta.getEnvironmentAuthorization(connectionEnvironmentEntity.getConnectionEnvironmentId());
					if(environmentAuthorization.hasNext()){	
						Long authorizationId = environmentAuthorization.next().getAuthorizationId();
						Creator_Connection_Authorization authorization = authMeta.getCreatorConnectionAuthorizationEntity(authorizationId);
						if(authorization != null && authorization.getAuthInfo() != null && StringUtils.isNotBlank(authorization.getAuthInfo())){
							isConnected = true;
						}
					}
				}
				connection.put(IS_CONNECTED, isConnected);
				connection.put(DISPLAY_NAME, connectionEntity.getConnectionName());
				connection.put(LINK_NAME, connectionEntity.getLinkName());
				connection.put(CREATED_BY, clientInfo.getFullNameFromUserId(connectionEntity.getCreatedBy()));
				connection.put(ID, connectionEntity.getConnectionId().toString());
				connection.put(USER_ACCESS, connectionEntity.getUserAccess());
				// scopes is always present in listing entries, empty when the configuration has no
				// permissions.
				JSONArray scopes = new JSONArray();
				Iterator<Connector_Config_Permission> permissionItr = connectorConfigMeta.getConnectorConfigurations();
					if(permissionItr != null){
						while (permissionItr.hasNext()) {
							scopes.put(permissionItr.next().getPermissionValue());
						}
					}
				connection.put(SCOPE, scopes);

				connections.put(connection);
			}
			return connections;
		}
		return null;
	}

	/**
	 * Returns null without permission or when deleteConnector reports no deletion. A connector
	 * still referenced by connections is not deleted and yields outer code 1727 with inner code
	 * 2036 and the referencing connections attached.
	 */
	public static JSONObject deleteCustomConnector(Long connectorId)throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasDeleteConnectorPermission(connectorId)) {
			return null;
		}
		JSONObject connector = new JSONObject();

		// The entity is read before deleting, so the success response can still describe the
		// connector once deleteConnector has run.
		UserConnectorMeta connectorMeta = Util.getUserMetaInstance().getUserConnector(connectorId);
		User_Connector userConnector = connectorMeta.getUserConnectorEntity();

		if(hasConnectionReference(connectorId)){
			// getAllConnections with this id lists the referencing connections; it can return
			// null, and org.json then leaves the connections key out.
			connector.put(CONNECTIONS, getAllConnections(connectorId));
			connector.put(MESSAGE, "Connection exists for the given connector name");
			connector.put(CODE, 2036);
			JSONObject actualError = new JSONObject();
			actualError.put(CODE, 1727);
			actualError.put(MESSAGE, "Connector deletion failed");
			actualError.put(ERROR, connector);
			actualError.put(STATUS, FAILURE);
			return actualError;
		}

		connector.put(TYPE, CONNECTOR_TYPE);
		connector.put(ADMIN_ZUID, 0);
		connector.put(ID, userConnector.getConnectorId().toString());
		connector.put(DISPLAY_NAME, userConnector.getDisplayName());
		connector.put(LINK_NAME, userConnector.getLinkName());
		connector.put(CREATED_BY, clientInfo.getFullNameFromUserId(userConnector.getCreatedBy()));


		return ConnectorProcessor.getInstance(ZCIntegService.ProvisionType.PRIVATE).deleteConnector(connectorId) ? connector : null;
	}

	/**
	 * True when any user connected service row points at this user connector; containsTable is
	 * false when the query matched nothing.
	 */
	public static boolean hasConnectionReference(Long userConnectorId) throws Exception{
		SelectQuery connectedServiceQry= new SelectQueryImpl(new Table("UDM_User_Connected_Service"));
		connectedServiceQry.addSelectColumn(new Column("UDM_User_Connected_Service","CONNECTED_SERVICE_ID"));
		Criteria connectedServiceCri = ZCCriteria.get(new Column("UDM_User_Connected_Service","USER_CONNECTOR_ID"), userConnectorId, 0);
		connectedServiceQry.setCriteria(connectedServiceCri);
		return DataAccessUtil.getDataObject(connectedServiceQry).containsTable("UDM_User_Connected_Service");
	}
	
	/**
	 * A caller without delete permission gets no signal: the method returns normally and deletes
	 * nothing.
	 */
	public static void deleteConnection(Long connectionId) throws Exception{
		IEClientInfo clientInfo= IEClientFactory.getInstance().getClientInfo();
		if(clientInfo.hasDeleteConnectionPermission(connectionId)) {
			ConnectionInfo connectionInfo = new ConnectionInfo();
			connectionInfo.setConnectionId(connectionId);
			connectionInfo.setConnector(ZCConnection.getInstance(connectionId).getConnector());
			ZCUserConnectionProcessor.getInstance().deleteConnection(connectionInfo);
		}
	}

	/**
	 * Returns null on success, and a failure object with outer code 1793 when the caller may not
	 * revoke (inner 2083) or the connection is not connected (inner 2064).
	 */
	public static JSONObject revokeConnection(Long connectionId) throws Exception{
		JSONObject errorResponse = new JSONObject();
		IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
		if(!clientInfo.hasRevokeConnectionPermission(connectionId)) {
			errorResponse.put(MESSAGE, "You are not allowed to revoke this connection.");
			errorResponse.put(CODE, 2083);
			JSONObject actualError = new JSONObject();
			actualError.put(CODE, 1793);
			actualError.put(MESSAGE, "Connection revoke failed");
			actualError.put(ERROR, errorResponse);
			actualError.put(STATUS, FAILURE);
			return actualError;
		}

		ZCConnection zcConnection = ZCConnection.getInstance(connectionId);
		if(!zcConnection.isConnected()){
			errorResponse.put(MESSAGE, "This connection has been already revoked.");
			errorResponse.put(CODE, 2064);
			JSONObject actualError = new JSONObject();
			actualError.put(CODE, 1793);
			actualError.put(MESSAGE, "Connection revoke failed");
			actualError.put(ERROR, errorResponse);
			actualError.put(STATUS, FAILURE);
			return actualError;
		}
		// Live user based connections are unlinked for the login user; otherwise for the owner of the primary authorization.
		Long authOwnerId = zcConnection.getPrimaryConnectedAuthorization() != null ? zcConnection.getPrimaryConnectedAuthorization().getCreatedBy() : null;
		
		ConnectionInfo connectionInfo = new ConnectionInfo();
		connectionInfo.setConnectionId(connectionId);
		connectionInfo.setConnector(zcConnection.getConnector());
		connectionInfo.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
		connectionInfo.setUserId(zcConnection.isLiveUserAccess() ? clientInfo.getLoginUserId() : authOwnerId);
		connectionInfo.setUserBased(zcConnection.isLiveUserAccess());
		// Unlinks in the production environment only, the same environment the connected checks
		// read.
		ZCUserConnectionProcessor.getInstance().unlinkAuthorization(connectionInfo);

		return null;
	}	
	
	public static String getAuthUrl(Long connectionId) throws Exception{
		return ConnectionOperationUtil.getAuthUrl(connectionId);
	}
	
	/**
	 * Describes the fields an authorize form needs: a leading Auth name field keyed by AUTH_NAME,
	 * then each connector auth param by display name and link name. These link names are the keys
	 * populateAuthorizeInfo looks up in dynamicValues.
	 */
	public static JSONObject getAuthParams(Long connectionId) throws Exception{
		ZCConnection connection = ZCConnection.getInstance(connectionId);
		JSONObject connector = new JSONObject();
		JSONArray authParams = new JSONArray();
		ZCConnector connectorDao = connection.getConnector();
		List<ServiceAuthParam> authParamList = connectorDao.getCompleteAuthParams();
		JSONObject param = new JSONObject();
		param.put(DISPLAY_NAME, "Auth name");
		param.put(LINK_NAME, AUTH_NAME);
		authParams.put(param);
		if(authParamList != null && authParamList.size() > 0) {
			for(ServiceAuthParam authParam : authParamList) {
				JSONObject authparamJson = new JSONObject();
				authparamJson.put(DISPLAY_NAME, authParam.getDisplayName());
				authparamJson.put(LINK_NAME, authParam.getLinkName());
				authParams.put(authparamJson);
			}
		}
		// OAuth 2 connectors list these fields under dynamicDatas and all others under
		// authDetails. Example: a basic connector with username and password gives authDetails
		// with three entries.
		connector.put(connectorDao.getAuthentication().getValue() == AuthType.External.OAUTH_2.getValue() ? DYNAMIC_DATAS : AUTH_DETAILS, authParams);
		connector.put(IS_INTERNAL, false);
		connector.put(IS_EXTERNAL_CLIENT_ENABLED, false);
		connector.put(DREUtil.CONNECTOR_NAME, connectorDao.getDisplayName());
		connector.put(DREUtil.LOGO, "");
		// These authType strings match getAuthType for three types, but API key is written as
		// api-key here rather than the APIKEY value.
		switch((AuthType.External) connectorDao.getAuthentication()) {
			case OAUTH_2:
				connector.put(AUTHTYPE, "oauth2");
				break;
				
			case OAUTH_1:
				connector.put(AUTHTYPE, "oauth1");
				break;
				
			case BASIC_AUTH:
				connector.put(AUTHTYPE, "basic");
				break;
				
			case API_KEY:
				connector.put(AUTHTYPE, "api-key");
				break;		
		}
		return connector;
	}
}
