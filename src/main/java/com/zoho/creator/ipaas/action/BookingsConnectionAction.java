/*
 * Handles connection requests for an app and answers each with a JSON object written to the
 * servlet response. create builds a ConnectionInfo from request parameters and a public connector,
 * then hands it to ConnectionOperationUtil.createConnection. getAuthParams reports the connector's
 * auth parameters for an existing connection and stores the connector version id in the session.
 * createAuthorization sorts the submitted parameters into config params and auth info and passes
 * them to ConnectionOperationUtil.createAuthorization. delete removes the connection. Handlers
 * turn failures inside their try blocks into error fields in the JSON instead of throwing.
 */
package com.zoho.creator.ipaas.action;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.exception.IntegrationException;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.executor.IntegrationExecutor;
import com.zoho.creator.ipaas.util.ConnectionOperationUtil;
import com.zoho.creator.ipaas.util.ConnectionUtil;
import com.zoho.creator.ipaas.util.EnvironmentUtil;
import com.zoho.creator.ipaas.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookingsConnectionAction extends IntegrationExecutor {
	
	/**
	 * STATUS and MESSAGE are the two keys of the error bodies built in createAuthorization;
	 * AUTH_ERROR marks a ResourceException there, STATUS_ERROR every other failure.
	 */
	private static final String STATUS = "status";
	private static final String STATUS_ERROR = "error";
	private static final String AUTH_ERROR = "auth_error";
	private static final String MESSAGE = "message";
	private static final String STATUS_SUCCESS = "success";
	/**
	 * Request parameter names read by createAuthorization.
	 */
	private static final String AUTH_REF_ID = "authReferenceId";
	private static final String AUTH_ID = "authId";
	private static final String AUTH_ACCOUNT_NAME = "zc_auth_name";
	
	@Override
	public void create() throws Exception {
		
		// resp is replaced by connectionJson only after every field is filled, so a failure while
		// building the summary still writes into the empty object.
		JSONObject resp = new JSONObject();
		JSONObject connectionJson = new JSONObject();
		
		PrintWriter out = response.getWriter();
		response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
		
		try {
			
			String connectionName =  request.getParameter("connectionName");
			String permissions = request.getParameter("permissions");
			String isUserBased = request.getParameter("is_user_based");
			// A missing or non-numeric connectorId throws NumberFormatException, which reaches the
			// generic branch below and yields the localized general error.
			Long connectorId = Long.parseLong(request.getParameter("connectorId"));
			
			ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorId);

			ConnectionInfo conInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
			conInfo.setDisplayName(connectionName);
			
			conInfo.setConnector(connector);
			// Boolean.valueOf is case-insensitive and gives false for anything else, so an absent
			// value and "yes" both mean not environment based.
			boolean isEnvironmentBased = request.getParameter("is_environment_based") != null ? Boolean.valueOf(request.getParameter("is_environment_based")).booleanValue() : false;
			
			// Unlike the flag above, only the exact lowercase "true" marks the connection user
			// based; "TRUE" gives false.
			if(isUserBased != null && "true".equals(isUserBased)) {
				conInfo.setUserBased(Boolean.TRUE);
			}
			else {
				conInfo.setUserBased(Boolean.FALSE);
			}
			
			if(StringUtils.isNotEmpty(permissions)) {
				// The split does not trim, so "a, b" yields " b" as the second scope, and trailing
				// empty entries are dropped.
				conInfo.setConnectedScopesArr(permissions.split(","));
			}
			
			ZCConnection connection = ConnectionOperationUtil.createConnection(conInfo, getAppLinkName(), isEnvironmentBased);
			
			// Only the display name and link name are HTML-encoded; the id, type and logo URL are
			// written as they are.
			connectionJson.put("displayName", IAMEncoder.encodeHTML(connection.getDisplayName()));
			connectionJson.put("isConnected", connection.isConnected());
			connectionJson.put("linkName", IAMEncoder.encodeHTML(connection.getConnectionLinkName()));
			connectionJson.put("connectionId", connection.getConnectionId());
			connectionJson.put("connectionType", connection.getType().getValue());
			connectionJson.put("logo", connector.getLogoUrl());
			
			resp = connectionJson;
			
		} 
		catch (ResourceException resourceException) { 						
			// ResourceException and IntegrationException are not logged and do not set "error";
			// only the generic branch does both.
			resp.put("ADD_CONNECTION_ERROR", resourceException.getErrorResponse());			
		}
		catch(IntegrationException integrationException) {
			resp.put("ADD_CONNECTION_ERROR",integrationException.getMessage());
		}
		
		catch (Exception e) {
			logger.log(Level.SEVERE, " ADD CONNECTION FAILED :: ", e); 
			resp.put("error", true);								
			resp.put("ADD_CONNECTION_ERROR", Util.getMessage(request.getLocale(), "zc.general.erralert1msg", false));			
		}				
		out.print(resp);				
	}
	
	public void getAuthParams() throws Exception {		
		
		JSONObject authParams = new JSONObject();				
		
		try {
			HttpSession session = request.getSession();			
			boolean serviceInfoNeeded = request.getParameter("connectorInfoRequired") != null ? Boolean.valueOf(request.getParameter("connectorInfoRequired")).booleanValue() : false;
			
			ZCConnection connection = ZCConnection.getInstance(getConnectionLinkName());			
			// The session keeps the connector's version id under "connectorId" for later requests
			// in the same session.
			session.setAttribute("connectorId", connection.getConnector().getVersionId());
			authParams = ConnectionOperationUtil.getAuthParams(connection.getConnector(), serviceInfoNeeded,true);
			// The "authparam" key is renamed to "auth_params", and an empty array is put when it
			// is absent, so the client always finds the key.
			if(authParams.has("authparam") && authParams.get("authparam") != null){
				authParams.put("auth_params", authParams.get("authparam"));
				authParams.remove("authparam");
			}else{
				authParams.put("auth_params", new JSONArray());				
			}
			// True only when the connection's environment type is ALL.
			authParams.put("is_environment_based", connection.getEnvironmentType() == ZCConnection.ZCEnvironmentType.ALL);
		}		
		catch(ResourceException exp) {
			authParams.put("error", true);
			authParams.put("error_message", exp.getErrorResponse());
		}
		catch (Exception ex) {
			logger.log(Level.SEVERE, " GET AUTHORIZE URL FAILED :: ", ex); 
			authParams.put("error", true);
			authParams.put("error_message", Util.getMessage(request.getLocale(), ((AuthorizationException.AuthorizationErrorKey.GENERAL_AUTH_ERROR).getErrroMessage()), false));			
		} finally {
			PrintWriter out = response.getWriter();
			response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
			out.print(authParams);
		}
	}


	@Override
	public void edit() throws Exception {

	}

	@Override
	public void fetch() throws Exception {

	}

	@Override
	public void fetchAll() throws Exception {

	}

	@Override
	public void delete() throws IOException {

		JSONObject respJson = new JSONObject();

		try {
			ConnectionOperationUtil.deleteConnection(getEntityReference());
		} catch (ResourceException resourceException) {
			// A connection that is still referenced elsewhere reports only hasReference; the
			// return still runs the finally block, so the body is {"hasReference":true} with no
			// status.
			if (resourceException.getErrorKey() == ResourceException.ResourceErrorKey.RESOURCE_HAS_REFERENCE) {
				respJson.put("hasReference", true);
				return;
			}

			respJson.put("status", STATUS_ERROR);
			respJson.put("DEL_CONN_ERROR", resourceException.getErrorResponse());
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			respJson.put("status", STATUS_ERROR);
		} finally {
			PrintWriter out = response.getWriter();
			response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
			out.print(respJson);
		}
	}
	
	public void createAuthorization() throws Exception {		

		PrintWriter out = response.getWriter();
		response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
		
		String connectionLinkName = getConnectionLinkName();		
		String authName = request.getParameter(AUTH_ACCOUNT_NAME);		
		String authRefId = request.getParameter(AUTH_REF_ID);		
		// AUTH_ID and the connection lookup are parsed outside the try, so a non-numeric id or a
		// failed lookup throws out of the method without a JSON body.
		Long authId = request.getParameter(AUTH_ID) != null ? Long.valueOf(Long.parseLong(request.getParameter(AUTH_ID))) : null;
		
		ZCConnection connection = ZCConnection.getInstance(connectionLinkName);
		
		try {
			
			ZCConnector connector = connection.getConnector();
			List<ServiceAuthParam> authParams = connector.getCompleteAuthParams();
			ConnectionInfo conInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
			conInfo.setLinkName(connectionLinkName);

			//Authorize the connection			
			ConnectionAuthInfo connectionAuthInfo =  new ConnectionAuthInfo();

			if(authId != null) {
				connectionAuthInfo.setAuthId(authId);
			}

			JSONObject authInfo = new JSONObject();
			JSONObject configParams = new JSONObject();

			if(authParams != null) {

				// OAuth 1 and OAuth 2 connectors are treated alike when sorting parameters.
				boolean isOauth = connector.getAuthentication() == AuthType.External.OAUTH_2 || connector.getAuthentication() == AuthType.External.OAUTH_1 ;

				for(ServiceAuthParam reqParam : authParams) {

					String paramName = reqParam.getLinkName();
					String apiLinkName = reqParam.getApiLinkName();
					String paramValue = request.getParameter(paramName);
					
					// A submitted value always wins, even an empty string; the stored default is
					// used only when the parameter is absent and the default is non-empty.
					if(paramValue == null && reqParam.getValue() != null && !"".equals(reqParam.getValue())){
						paramValue = reqParam.getValue();
					}

					// For non-proxied OAuth connectors every parameter goes to configParams;
					// otherwise primary parameters go to configParams and the rest to authInfo. A
					// null value is not stored, since org.json's put with null removes the key.
					if(isOauth && !connector.isProxied()) {
						configParams.put(apiLinkName, paramValue);
					} else {
						if(reqParam.isPrimary()){
							configParams.put(apiLinkName, paramValue);
						}
						else {
							authInfo.put(apiLinkName, paramValue);
						}
					}
				}
			}
			
			// Payment connectors forward zc_pg_state as the "state" config param, and add the app
			// link name to authInfo when no checkout organisation exists.
			if(connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT){
				if(request.getParameter("zc_pg_state") != null) {
					configParams.put("state", request.getParameter("zc_pg_state"));
				}
				if(!ConnectionUtil.hasCheckoutOrg()){
					authInfo.put("appLinkName", getAppLinkName());
				}
			}
			conInfo.setEnvironmentId(getEnvironmentId(connection));
			connectionAuthInfo.setAuthName(authName);
			connectionAuthInfo.setAuthInfo(authInfo);
			// issued_at is only present when a parameter sorted into authInfo has that API link
			// name; optLong gives 0 if its value is not numeric.
			connectionAuthInfo.setIssuedAt(authInfo.has("issued_at") ? Long.valueOf(authInfo.optLong("issued_at")) : null);
			connectionAuthInfo.setProxiedAuthId(authRefId);
			conInfo.setConfigParams(configParams);
			conInfo.setConnectionAuthInfo(connectionAuthInfo);
			Long scopeId = IEClientFactory.getInstance().getClientUserInfo().getScopeId();
			// The sharer is getSharedBy() when set, else the client's scope id as text, else null;
			// for example a null getSharedBy() and scope id 42 give "42".
			String sharedBy = getSharedBy() != null? getSharedBy() : scopeId != null ? scopeId.toString() : null;
			JSONObject responseObj = ConnectionOperationUtil.createAuthorization(connection, conInfo, sharedBy);			
			// HTTP 201 is set only when the result's status is "success"; any other result is
			// printed with the default status.
			if(STATUS_SUCCESS.equals(responseObj.optString(STATUS))){
				response.setStatus(HttpServletResponse.SC_CREATED);
			}
			out.print(responseObj);

		}
		catch (ResourceException resourceException) {
			// This local JSONObject hides the servlet response field inside the catch block, so
			// the writer obtained earlier is used to print it.
			JSONObject response = new JSONObject();
			// With an error key, the error response is treated as a message key and localized;
			// without one, it is printed as raw text.
			String message = resourceException.getErrorKey() != null ? Util.getMessage(Util.getLocale(request), resourceException.getErrorResponse(), true) : resourceException.getErrorResponse();
			response.put(STATUS, AUTH_ERROR);
			response.put(MESSAGE, message);
			out.print(response);
		}
		catch(AuthorizationException authExp) {
			JSONObject response = new JSONObject();
			response.put(STATUS, STATUS_ERROR);
			response.put(MESSAGE, Util.getMessage(Util.getLocale(request), authExp.getErrorKey().getErrroMessage(), true));
			out.print(response);
		}
		catch(IntegrationException integExp) {
			logger.log(Level.SEVERE, " Authorizaation Failed :: ", integExp); 
			// This branch uses the MessageResources bundle with the locale of SecurityUtil's
			// current request rather than Util.getLocale.
			ResourceBundle rb = ResourceBundle.getBundle("MessageResources", SecurityUtil.getCurrentRequest().getLocale());
			JSONObject response = new JSONObject();
			response.put(STATUS, STATUS_ERROR);
			response.put(MESSAGE, rb.getString("zc.edit.generalerrmsg"));
			out.print(response);
		}
		catch(Exception ex){
			logger.log(Level.SEVERE, " AUTHORIZE FAILED :: ", ex); 
			JSONObject response = new JSONObject();
			response.put(STATUS, STATUS_ERROR);
			response.put(MESSAGE, Util.getMessage(Util.getLocale(request), ((AuthorizationException.AuthorizationErrorKey.GENERAL_AUTH_ERROR).getErrroMessage()), true));
			out.print(response);
		}


	}

	/**
	 * Production connections resolve to the production environment id; every other type, including
	 * ALL, resolves to the app's current environment. The types are compared by their values.
	 */
	private Long getEnvironmentId(ZCConnection zcConnection) {
		
		Long environmentId;
		if(ZCConnection.ZCEnvironmentType.PRODUCTION.getValue() == zcConnection.getEnvironmentType().getValue()){
			environmentId = EnvironmentUtil.getProductionEnvironmentId();
		}else{
			environmentId = EnvironmentUtil.getCurrentEnvironmentId(this.getAppLinkName());            
		}                       
		return environmentId;
	}

}
