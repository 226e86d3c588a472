/*
 * Handles HTTP requests about the authorizations of one connection: creating one, reusing or
 * renaming one, listing them, deleting the current user's one, and checking whether a connection
 * or auth name already exists. Each handler loads a ZCConnection from the link names in the
 * request and gets its environment id from getEnvironmentId. It then hands the work to
 * ConnectionOperationUtil, ConnectionProvider or ConnectionUtil and answers with a JSON body or a
 * bare status code through the inherited request and response. For shared USER connections,
 * collisionControl runs first. It adds a timer payload when another user changed the primary
 * authorization within the last 90 seconds; create then stops and returns that payload, while
 * fetchAll adds it to the listing.
 */
package com.zoho.creator.ipaas.action;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.exception.IntegrationException;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.facade.ConnectionProvider;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.executor.IntegrationExecutor;
import com.zoho.creator.ipaas.util.ConnectionOperationUtil;
import com.zoho.creator.ipaas.util.ConnectionUtil;
import com.zoho.creator.ipaas.util.EnvironmentUtil;
import com.zoho.creator.ipaas.util.Util;

import java.io.PrintWriter;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class AuthorizationAction extends IntegrationExecutor{
    
	/**
	 * Request parameter names and JSON keys shared by the handlers and collisionControl.
	 */
	private static final String AUTH_REF_ID = "auth_reference_id";
	private static final String AUTH_ID = "auth_id";
	private static final String STATUS = "status";
	private static final String STATUS_ERROR = "error";
	private static final String AUTH_ERROR = "auth_error";
	private static final String MESSAGE = "message";
	private static final String AUTH_ACCOUNT_NAME = "auth_name";
	private static final String AUTHORIZATIONS = "authorizations";
	private static final String AUTHORIZATION = "authorization";
	private static final String CONNECTION = "connection";
	private static final String STATUS_SUCCESS = "success";
	private static final String AUTH_INFO = "auth_info";
    private static final String AUTH_PARAM = "auth_param";
    private static final String CREATED_BY = "created_by";
    private static final String IS_TIMER_ON = "is_timer_on";
    private static final String LOGO = "logo";
    public static final String IS_USER_BASED="is_user_based";
    private static final Logger LOGGER = Logger.getLogger(AuthorizationAction.class.getName());
      
   
	@Override
	public void create() throws Exception     {
	    PrintWriter out = response.getWriter();
	    response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
	    String connectionLinkName = getConnectionLinkName();
	    String authName = request.getParameter(AUTH_ACCOUNT_NAME);
	    String authRefId = request.getParameter(AUTH_REF_ID);
	    // A non-numeric auth_id throws NumberFormatException here, before the try block, so it
	    // leaves create instead of becoming a JSON error; a malformed auth_param fails the same
	    // way on the next line.
	    Long authId = request.getParameter(AUTH_ID) != null ? Long.parseLong(request.getParameter(AUTH_ID)) : null;
	    JSONObject authParamJson = request.getParameter(AUTH_PARAM) != null ? new JSONObject(request.getParameter(AUTH_PARAM)) : null;
	    // Encryption is requested only off-premise and only for API version "v2"; a cloud call
	    // with version "v1" or with no version gets false.
	    boolean isEncryptionNeeded = !IEClientFactory.getInstance().getClientServiceInfo().isOnPremiseVersion() && StringUtils.isNotEmpty(getVersion()) && getVersion().equals("v2");

		ZCConnection connection = ZCConnection.getInstance(connectionLinkName);
		JSONObject responseObj = new JSONObject();

		// Only shared user connections, those without live user access, can collide;
		// collisionControl fills responseObj only when another user's authorization is in
		// progress.
		if (connection.getType() == ZCConnection.ConnectionType.USER && !connection.isLiveUserAccess()) {
			collisionControl(responseObj);
		}

        try  {
        	// An empty object means no collision was found, so a new authorization may go ahead.
        	// Otherwise the collision payload (connector plus auth_info with is_timer_on) is
        	// printed unchanged with the default status.
        	if (responseObj.length() == 0) {
        		ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
        		// The auth id is set only when the caller supplied one.
        		if (authId != null) {
	                connectionAuthInfo.setAuthId(authId);        			
        		}
        		connectionAuthInfo.setAuthName(authName);
        		connectionAuthInfo.setAuthInfo(authParamJson);
        		connectionAuthInfo.setProxiedAuthId(authRefId);
        			
        		// The info is always built as USER type, whatever type the loaded connection has.
        		ConnectionInfo conInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
        		conInfo.setLinkName(connection.getConnectionLinkName());
        		conInfo.setEnvironmentId(getEnvironmentId(connection));
        		conInfo.setConnectionAuthInfo(connectionAuthInfo);
        		conInfo.setUserBased(connection.isLiveUserAccess());

        		Long scopeId = IEClientFactory.getInstance().getClientUserInfo().getScopeId();
        		String sharedBy = getSharedBy();
				// Falls back to the scope id as a string; when both are null, sharedBy stays null.
				if (sharedBy == null) {
					sharedBy = scopeId != null ? scopeId.toString() : null;
				}
				
				responseObj = ConnectionOperationUtil.createAuthorization(connection, conInfo, sharedBy, true, isEncryptionNeeded);
	            // JSONObject.remove returns the removed value, so this renames zc_auth_id to
	            // auth_id in one step.
	            if (responseObj.has("zc_auth_id")) {
	                responseObj.put("auth_id", responseObj.remove("zc_auth_id"));
	            }

                // 201 is set only for status "success"; any other result is still printed, with
                // the default status.
                if(STATUS_SUCCESS.equals(responseObj.optString(STATUS))) {
                    response.setStatus(201);
                }
        			
	            out.print(responseObj); 
            }
            else {
	            out.print(responseObj);
            }
        }
        catch(ResourceException resourceException){
            JSONObject response = new JSONObject();
            String message = resourceException.getErrorKey() != null ? Util.getMessage(Util.getLocale(request), resourceException.getErrorResponse(), true) : resourceException.getErrorResponse();
            response.put(STATUS, AUTH_ERROR);
            response.put(MESSAGE, message);
            out.print(response);
        }
        catch(AuthorizationException authExp){
        	JSONObject response = new JSONObject();
	    	response.put(STATUS,STATUS_ERROR);
	        response.put(MESSAGE,Util.getMessage(Util.getLocale(request),authExp.getErrorKey().getErrroMessage(),true));
	    	out.print(response);  
        }
        catch (IntegrationException integExp) {
            logger.log(Level.SEVERE, " Authorizaation Failed :: ", integExp);
            ResourceBundle rb = ResourceBundle.getBundle("MessageResources", SecurityUtil.getCurrentRequest().getLocale());
            JSONObject response = new JSONObject();
            response.put(STATUS,STATUS_ERROR);
            response.put(MESSAGE,rb.getString("zc.edit.generalerrmsg"));
            out.print(response); 
		}
        catch (Exception ex){
            logger.log(Level.SEVERE, " AUTHORIZE FAILED :: ", ex);
        	JSONObject response = new JSONObject();
            response.put(STATUS,STATUS_ERROR);
            response.put(MESSAGE,Util.getMessage(Util.getLocale(request),AuthorizationException.AuthorizationErrorKey.GENERAL_AUTH_ERROR.getErrroMessage(),true));           
            out.print(response);
        }
	}
	
	@Override
	public void edit() throws Exception {
		// The entity reference in the path is the authorization id; a non-numeric value throws
		// NumberFormatException before the try.
		Long authId = Long.valueOf(getEntityReference());
		String authName = request.getParameter(AUTH_ACCOUNT_NAME);
		ZCConnection zcConnection = ZCConnection.getInstance(getConnectionLinkName(), getAppLinkName());
		Long environmentId = getEnvironmentId(zcConnection);
		try {
			ConnectionOperationUtil.reuseAuthorization(zcConnection, authId, authName, environmentId);
			response.setStatus(204);
			JSONObject resp = new JSONObject();
			resp.put(STATUS,STATUS_SUCCESS);
			response.getWriter().print(resp);
		}
		catch (ResourceException exception) {
			response.setStatus(200);
		}
	}
	
	@Override
	public void fetchAll() throws Exception {
		ZCConnection connection = ZCConnection.getInstance(getConnectionLinkName(), getAppLinkName());
		// Boolean.valueOf gives true only for "true" in any case; a missing parameter or any other
		// value gives false.
		Boolean serviceInfoNeeded = request.getParameter("connectorInfoRequired") != null ? Boolean.valueOf(request.getParameter("connectorInfoRequired")) : false;
		Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();

		JSONObject responseObject = new JSONObject();
		try {
			// Listing a SYSTEM connection needs super-admin rights; the thrown key is turned into
			// a JSON auth_error by the catch below.
			if (connection.getType() == ZCConnection.ConnectionType.SYSTEM) {
				boolean isSuperAdmin = IEClientFactory.getInstance().getClientUserInfo().isSuperAdmin();
				if (!isSuperAdmin) {
					throw new AuthorizationException(AuthorizationException.AuthorizationErrorKey.SUPER_ADMIN_ACTION_REQUIRED);
				}
			}
			
			// Live-user connections use the caller's own authorization; others use the primary one
			// for the resolved environment. The result is used only for the pending-authorization
			// check further down.
			ConnectionAuthInfo connectionAuthInfo = connection.isLiveUserAccess() ? connection.getUserConnectedAuthorization() : connection.getPrimaryConnectedAuthorization(getEnvironmentId(connection));
			responseObject = ConnectionOperationUtil.fetchAuthorizations(connection, loginUserId, serviceInfoNeeded);
				
			if (connection.getType() == ZCConnection.ConnectionType.USER && !connection.isLiveUserAccess()) {
				collisionControl(responseObject);
			}

			// When the connection is not yet connected and an authorization id exists, its id (as
			// a string) and name are shown, but only to the user who owns it, and only if
			// collisionControl added no auth_info.
			if (!responseObject.has(AUTH_INFO) && connectionAuthInfo.getAuthId() != null && !connection.isConnected()) {
				JSONObject initiatedAuthInfo = new JSONObject();

				if (loginUserId.equals(connectionAuthInfo.getUserId())) {
					initiatedAuthInfo.put(AUTH_ID, connectionAuthInfo.getAuthId()+"");
					initiatedAuthInfo.put(AUTH_ACCOUNT_NAME, connectionAuthInfo.getAuthName());	
					responseObject.put(AUTH_INFO, initiatedAuthInfo);
				}
			}
		}
		catch (AuthorizationException authExp) {
			// The permission error gets a JSON body, with its text taken from the default-locale
			// bundle; any other authorization error gives a bare 401.
			if (authExp.getErrorKey() == AuthorizationException.AuthorizationErrorKey.SUPER_ADMIN_ACTION_REQUIRED) {
				PrintWriter out = response.getWriter();
		        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
		        JSONObject responseJson = new JSONObject();
		        String message = ResourceBundle.getBundle("MessageResources").getString("zc.c5.setup.connections.authorizefailure.permission");
		        
		        responseJson.put(STATUS,AUTH_ERROR);
		        responseJson.put(MESSAGE,message);
		        out.print(responseJson);
		        return;
			}
			response.setStatus(401);
			return;
		}

		if (responseObject.length() > 0) {
			JSONObject auth_info = responseObject.optJSONObject(AUTH_INFO);
			JSONObject authorizations = responseObject.optJSONObject(AUTHORIZATIONS);

			// An empty authorizations object can reach here only through the auth_info case, since
			// it then has neither key. It is removed so the client sees only auth_info.
			if (authorizations != null && (
					authorizations.has(AUTHORIZATION)  || 
					authorizations.has(CONNECTION)  || 
					responseObject.has(AUTH_INFO)
				)) {
				if (authorizations.length() <= 0) {
					responseObject.remove(AUTHORIZATIONS);
				}
				PrintWriter out = response.getWriter();
				response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
				out.print(responseObject);
			}
			else if (auth_info != null && auth_info.has(IS_TIMER_ON)) {
				PrintWriter out = response.getWriter();
				response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
				out.print(responseObject);
			}
			else {
				response.setStatus(204);
				return;
			}
		}
		else {
			response.setStatus(204);
		}
	}
    
	@Override
	public void delete() throws Exception {
		ZCConnection zcConnection = ZCConnection.getInstance(getConnectionLinkName(), getAppLinkName());
		// Deletion happens only while the connection is not connected; otherwise nothing is done
		// and the default status is returned.
		if (!zcConnection.isConnected()) {
			ConnectionInfo connectionInfo = new ConnectionInfo();
			connectionInfo.setConnectionId(zcConnection.getConnectionId());
			connectionInfo.setConnector(zcConnection.getConnector());
			connectionInfo.setEnvironmentId(getEnvironmentId(zcConnection));
			connectionInfo.setUserId(IEClientFactory.getInstance().getClientInfo().getLoginUserId());

			ConnectionProvider.getInstance().deleteAuthorization(connectionInfo);
		}
	}
	
	@Override
	public void fetch() throws Exception {
		String authName = request.getParameter(AUTH_ACCOUNT_NAME);
		Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
		String connectionLinkName = getConnectionLinkName();
		// With an entity reference, the check is whether the connection is connected, scoped to
		// the app when an app link name is given. Without one, it checks whether the auth name is
		// already taken for the login user, passing auth_id as well when it is supplied.
		boolean isAuthCheck = getEntityReference() != null;
		boolean isEntityExists =false;
		if (isAuthCheck) {
			if(getAppLinkName()!=null)
			{
				isEntityExists = ZCConnection.getInstance(connectionLinkName, getAppLinkName()).isConnected();
			}
			else
			{
				isEntityExists = ZCConnection.getInstance(connectionLinkName).isConnected();
			}
		}
		else {
			Long authId = request.getParameter(AUTH_ID) != null ? Long.parseLong(request.getParameter(AUTH_ID)) : null;
			isEntityExists = (authId != null ?  !ConnectionUtil.isAuthNameAllowed(loginUserId, authName, authId) : !ConnectionUtil.isAuthNameAllowed(loginUserId, authName));
		}

		// 200 means the connection is connected or the name is taken; 204 means it is free or not
		// connected.
		if (isEntityExists) {
			response.setStatus(200);
		}
		else {
			response.setStatus(204);
		}
	}
	
	/**
	 * Production connections use the production environment id; every other type uses the current
	 * environment of the app named in the request, which may be null.
	 */
	private Long getEnvironmentId(ZCConnection zcConnection) {
		Long environmentId;
		if (ZCConnection.ZCEnvironmentType.PRODUCTION.getValue() == zcConnection.getEnvironmentType().getValue()) {
			environmentId = EnvironmentUtil.getProductionEnvironmentId();
		}
		else {
			environmentId = EnvironmentUtil.getCurrentEnvironmentId(getAppLinkName());
		}
		
		return environmentId;
	}

	/**
	 * Hands the OAuth redirect to ConnectionUtil and returns the string it produces.
	 */
	public String handleCallback() {
		return ConnectionUtil.handleOauthCallback(request);
	}

	/**
	 * Reloads the connection itself and writes into the caller's object. It adds a "connector"
	 * entry with logo and display name, plus auth_info with created_by and is_timer_on, only when
	 * the conditions below all hold.
	 */
	private void collisionControl(JSONObject responseObject) throws Exception {
		ZCConnection connection = ZCConnection.getInstance(getConnectionLinkName(), getAppLinkName());
		Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
		ConnectionAuthInfo connectionAuthInfo = connection.getPrimaryConnectedAuthorization(getEnvironmentId(connection));
		ZCConnector connector = connection.getConnector();

		// A user is never blocked by their own authorization attempt.
		if (!loginUserId.equals(connectionAuthInfo.getUserId())) {
			int totalTime = 90; //90 seconds
			Long modifiedTime = connectionAuthInfo.getModifiedTime();
			JSONObject initiatedAuthInfo = new JSONObject();

			// With no modified time, no timer is reported.
			if (modifiedTime != null) {
				// The modified time is read as epoch milliseconds, and integer division truncates
				// to whole seconds: 89.9 seconds gives 89, still under 90. A change 30 seconds ago
				// triggers the payload; one 120 seconds ago does not.
				Long resultTime = (new Date().getTime() - new Date(modifiedTime).getTime())/1000;

				if (resultTime < totalTime) {
					JSONObject connectorInfo = new JSONObject();
					initiatedAuthInfo.put(CREATED_BY, IEClientFactory.getInstance().getClientInfo().getFullNameFromUserId(connectionAuthInfo.getUserId()));
					initiatedAuthInfo.put(IS_TIMER_ON, true);
					connectorInfo.put(LOGO, connector.getLogoUrl());
					connectorInfo.put("display_name", connector.getDisplayName());
					responseObject.put("connector", connectorInfo);
					responseObject.put(AUTH_INFO,initiatedAuthInfo);
				}
			}
		}
	}
}
