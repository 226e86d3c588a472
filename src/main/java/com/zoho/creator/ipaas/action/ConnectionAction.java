/*
 * Serves HTTP actions that manage integration connections: listing, creating, editing, deleting,
 * enabling or disabling, fetching one, and starting authorization. Most handlers read request
 * parameters, build a ConnectionInfo or pick a ZCConnections scope, delegate to
 * ConnectionOperationUtil, ZCUserConnectionProcessor or ConnectionProvider, and write a JSON body
 * to the response. showAllConnections instead puts its list on the value stack and returns a
 * result name. The listing handlers share one scoping rule: with an application link name on an
 * account that passes isC6Account, connections are scoped to that application's id, otherwise the
 * unscoped instance is used. Where a connector is looked up directly by link name or id, it is
 * looked up among PUBLIC provisions.
 */
package com.zoho.creator.ipaas.action;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.creator.iengine.auth.AuthFactory;
import com.zoho.creator.iengine.auth.OAuthMode;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connection.ZCConnections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionBasicInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.exception.IntegrationException;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.facade.ConnectionProvider;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.executor.IntegrationExecutor;
import com.zoho.creator.ipaas.processor.connection.ZCUserConnectionProcessor;
import com.zoho.creator.ipaas.util.ConnectionOperationUtil;
import com.zoho.creator.ipaas.util.EnvironmentUtil;
import com.zoho.creator.ipaas.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits request, response, logger and helpers such as getAppLinkName and getEntityReference
 * from IntegrationExecutor; overrides create, edit, delete, fetchAll and fetch, and adds further
 * action methods.
 */
@SuppressWarnings("serial")
public class ConnectionAction extends IntegrationExecutor 
{
	/**
	 * Key of the authorized-accounts block in a connection's complete JSON; fetch drops it unless
	 * the caller names it in the fields parameter.
	 */
	private static final String AUTH_ACCOUNTS = "authorized_account";
	private static final String CONNECTOR = "connector";
	private static final String CONNECTOR_PERMISSIONS = "connector.permissions";
	/**
	 * Optional parts of the fetch response that are stripped unless requested;
	 * connector.permissions refers to the permissions key inside the nested connector object, not
	 * a top-level key.
	 */
	private static final List<String> CONNECTION_FIELDS = Arrays.asList(
            AUTH_ACCOUNTS,
            CONNECTOR_PERMISSIONS
        );

    /**
     * Returns a result name rather than writing JSON. A missing or non-numeric context parameter
     * makes Integer.valueOf throw, which the catch turns into "error" after logging.
     */
    public String showAllConnections() 
    {
    	try 
    	{
			Integer context = Integer.valueOf(request.getParameter("context"));
            addToValueStack("existingConnections", getConnectionsArray(IntegrationContext.fromValue(context)));
            return "success";
        } 
    	catch (Exception e) 
        {
            logger.log( Level.SEVERE, e.getMessage(), e );
            return "error";
        }
    }
    
    /**
     * Builds the connection list for showAllConnections, in full JSON form for the SETUP context
     * and in basic form for every other context.
     */
    private JSONArray getConnectionsArray(IntegrationContext.ContextVariant context) throws Exception 
    {
        JSONArray connectionsArray = new JSONArray();
        // The application id is resolved only when a link name is present; it is used for scoping
        // only on accounts that pass isC6Account, otherwise every connection visible to the
        // unscoped instance is read.
        String applicationLinkName = getAppLinkName();
        Long applicationId = null;
        if(applicationLinkName!=null)
        {
        	applicationId = Util.getUserMetaInstance().getApplicationId(applicationLinkName);
        }
        ZCConnections connections = applicationId != null && IEClientFactory.getInstance().getClientAccountsInfo().isC6Account() ? ZCConnections.getInstance(applicationId) : ZCConnections.getInstance();
        // A null context and the SETUP context both read all connections; any other context
        // filters by context. SETUP is matched here by context id but below by reference.
        List<ConnectionBasicInfo> connectionList = context!=null && context.getContextId() != IntegrationContext.TaskService.SETUP.getContextId() ? connections.fetchByContext(context) : connections.fetchAll();
        for(ConnectionBasicInfo connection : connectionList)
        {
        	// SETUP callers get the complete JSON; every other caller, including a null context,
        	// gets only the basic JSON.
        	if(context != null && context == IntegrationContext.TaskService.SETUP)
            {
        		connectionsArray.put(connection.getCompleteJSONForApi());
            }
        	else
            {
        		connectionsArray.put(connection.getBasicJSONForApi());
            }
        }
        return connectionsArray;
    }
    
    @Override
    public void create() throws Exception
    {
    	// Whatever happens, one JSON object is printed at the end: either result plus connection,
    	// or ADD_CONNECTION_ERROR, with error set to true only on unexpected exceptions.
    	JSONObject resp = new JSONObject();
    	JSONObject connectionJson = new JSONObject();
    	PrintWriter out  = response.getWriter();
    	response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
		try 
		{
			String connectorLinkName =  request.getParameter("link_name");
			String connectionName = request.getParameter("connection_name");
			String permissions = request.getParameter("permissions");
			// User-based creation is only possible on accounts that pass isC6Account; elsewhere,
			// or when the parameter is absent, it is false. Example: is_user_based=true on another
			// account still yields false.
			boolean isUserBased = IEClientFactory.getInstance().getClientAccountsInfo().isC6Account() ? request.getParameter("is_user_based") != null ? Boolean.parseBoolean(request.getParameter("is_user_based")) : false : false;
			// The connector is always looked up among PUBLIC provisions.
			ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorLinkName);
			// A user-based connection is refused for a connector that is proxied or not public,
			// before anything is created.
			if(isUserBased && (connector.isProxied() || !connector.isPublic()))
			{
				throw new IntegrationException();
			}
			ConnectionInfo conInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
			conInfo.setDisplayName(connectionName);
			conInfo.setConnector(connector);
			conInfo.setUserBased(isUserBased);
			// Defaults to false when the parameter is absent; any value other than a
			// case-insensitive "true" also gives false.
			boolean isEnvironmentBased = request.getParameter("is_environment_based") != null ? Boolean.valueOf(request.getParameter("is_environment_based")) : false;
			if(StringUtils.isNotEmpty(permissions))
	    	{
	    		// The permissions parameter is a comma-separated list, e.g. "12,15" becomes
	    		// ["12","15"]; an empty or missing value leaves the connected scopes unset.
	    		conInfo.setConnectedScopesArr(permissions.split(","));
	    	}
			ZCConnection connection = ConnectionOperationUtil.createConnection(conInfo, getAppLinkName(), isEnvironmentBased);
			// Names are HTML-encoded before being echoed back; the id is sent as a string.
			connectionJson.put("display_name", IAMEncoder.encodeHTML(connection.getDisplayName()));
			connectionJson.put("link_name", IAMEncoder.encodeHTML(connection.getConnectionLinkName()));
			connectionJson.put("connection_id", connection.getConnectionId().toString());
			connectionJson.put("connector", connector.getBasicJSONForApi());
			connectionJson.put("connected", connection.isConnected());
			// is_user_based in the response reports the stored connection's live user access, not
			// the request flag.
			connectionJson.put("is_user_based", connection.isLiveUserAccess());
			connectionJson.put("connection_type", connection.getType().getValue());
			resp.put("result", "success");
            resp.put("connection", connectionJson);
		}
		catch(ResourceException resourceException)
		{
			// Resource errors send their structured error response; integration errors send only
			// their message.
			resp.put("ADD_CONNECTION_ERROR", resourceException.getErrorResponse());
		}
		catch(IntegrationException integrationException)
		{
			resp.put("ADD_CONNECTION_ERROR", integrationException.getMessage());
		}
		catch (Exception e) 
		{
			logger.log(Level.SEVERE," ADD CONNECTION FAILED :: ",e);
			resp.put("error", true);
			resp.put("ADD_CONNECTION_ERROR", Util.getMessage(request.getLocale(), "zc.general.erralert1msg",false));
		} 
		out.print(resp);
    }
    
    @Override
    public void edit() throws IOException
    {
        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
        PrintWriter out = response.getWriter();
		JSONObject resp = new JSONObject();
        ConnectionInfo connectionInfo =  new ConnectionInfo();
        // Parsed before the try block, so a missing or non-numeric connection_id throws
        // NumberFormatException out of edit and no JSON is written.
        Long connectionId = Long.parseLong(request.getParameter("connection_id"));
        connectionInfo.setDisplayName(request.getParameter("connection_name"));
    	connectionInfo.setLinkName(getEntityReference());
    	connectionInfo.setConnectionId(connectionId);
    	String permissions = request.getParameter("permissions");
    	
		try 
		{
			ZCConnection zcConnection = ZCConnection.getInstance(connectionId);
	    	ZCConnector connector=zcConnection.getConnector();
	    	connectionInfo.setDisplayName(request.getParameter("connection_name"));
			// The link name is taken from the link_name parameter here, overriding the entity
			// reference set above.
			connectionInfo.setLinkName(request.getParameter("link_name"));
	    	connectionInfo.setConnectionId(connectionId);
	    	connectionInfo.setConnector(connector);
	    	// The existing connector and connector config id are carried over so the update keeps
	    	// the connection bound to the same connector configuration.
	    	connectionInfo.setConnectorConfigId(zcConnection.getConnectorConfigId());

			if(StringUtils.isNotEmpty(permissions))
	    	{
	    		connectionInfo.setConnectedScopesArr(permissions.split(","));
	    	}
			
			ConnectionOperationUtil.updateConnection(connectionInfo);
			// The connection is re-read after the update, now in the application's context, so the
			// response reflects stored values.
			zcConnection = ZCConnection.getInstance(connectionId, getAppLinkName());

			resp.put("status", "success");
			// Unlike link_name, display_name is returned without HTML encoding.
			resp.put("display_name", zcConnection.getDisplayName());
			resp.put("link_name", IAMEncoder.encodeHTML(zcConnection.getConnectionLinkName()));
			resp.put("connected", zcConnection.isConnected());
		} 
		catch (Exception exception) 
		{
			logger.log(Level.SEVERE," UPDATE CONNECTION FAILED :: ",exception);
			resp.put("status", "error");
		} 
		out.print(resp);
    }
    
    @Override
    public void delete() throws IOException 
    {
        // The finally block always prints respJson, including after the returns in the catch
        // blocks. An empty object means success or an unexpected failure that was only logged.
        JSONObject respJson = new JSONObject();
        try 
        {
        	ConnectionOperationUtil.deleteConnection(getEntityReference());
        }
        catch (ResourceException resourceException) 
        {
			// A connection still referenced elsewhere is reported only as hasReference true,
			// without status or error text.
			if(resourceException.getErrorKey() == ResourceException.ResourceErrorKey.RESOURCE_HAS_REFERENCE)
			{
				respJson.put("hasReference", true);
				return;
			}
			else
			{
				respJson.put("status", "error");
				respJson.put("DEL_CONN_ERROR", resourceException.getErrorResponse());
				return;
			}
		}
        catch (Exception e) 
        {
            logger.log( Level.SEVERE, e.getMessage(), e);
            return;
        }
        finally 
        {
            PrintWriter out = response.getWriter();
            response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
            out.print(respJson);
        }
    }

	public void enableOrDisableConnection() throws IOException 
	{
        Long connectionId = getConnectionId();
        // parseBoolean treats a missing parameter as false, so the request defaults to disabling.
        Boolean isEnable = Boolean.parseBoolean(request.getParameter("isEnable"));
        JSONObject responseJson = new JSONObject();
        PrintWriter out = response.getWriter();
		response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
		try 
        {
			ZCConnection connection = ZCConnection.getInstance(connectionId);
			// SYSTEM connections can only be toggled by a super admin; others get an
			// IntegrationException whose message, chosen by direction, names the connector.
			if(connection.getType() == ZCConnection.ConnectionType.SYSTEM && !IEClientFactory.getInstance().getClientUserInfo().isSuperAdmin())
			{
				if(isEnable)
				{
					throw new IntegrationException(IEClientFactory.getInstance().getClientInfo().getMessage("AppMessageResources","zc.systemconnection.access.admin.enableconnection",new String[] {connection.getConnector().getDisplayName()}));
				}
				else
				{
					throw new IntegrationException(IEClientFactory.getInstance().getClientInfo().getMessage("AppMessageResources","zc.systemconnection.access.admin.disableconnection",new String[] {connection.getConnector().getDisplayName()}));
				}
			}
			ConnectionInfo connectionInfo = new ConnectionInfo();
			connectionInfo.setConnectionId(connectionId);
			connectionInfo.setModifiedBy(IEClientFactory.getInstance().getClientInfo().getLoginUserId());
			connectionInfo.setConnectionType(connection.getType());
        	// Enabling a payment connection only happens when it is already connected; an
        	// unconnected payment connection gets an empty JSON object and no status change.
        	// Disabling a payment connection takes the else branch like any other connector.
        	if(ZCIntegService.ServiceCategory.PAYMENT == connection.getConnector().getCategory() && isEnable)
        	{
        		if(connection.isConnected())
        		{
        			connectionInfo.setConnectionStatus(ZCConnection.ConnectionStatus.ENABLED);
            		// The processor's result becomes status, and the post-process hook runs with
            		// the requested direction and getSharedBy().
            		responseJson.put("status", ZCUserConnectionProcessor.getInstance().toggleConnectionStatus(connectionInfo));
        			IEClientFactory.getInstance().getClientServiceInfo().connectionStatusUpdatePostProcess(connection,isEnable,getSharedBy());
        		}
        	}
        	else
        	{
        		connectionInfo.setConnectionStatus(isEnable?ZCConnection.ConnectionStatus.ENABLED: ZCConnection.ConnectionStatus.DISABLED);
        		responseJson.put("status", ZCUserConnectionProcessor.getInstance().toggleConnectionStatus(connectionInfo));
    			IEClientFactory.getInstance().getClientServiceInfo().connectionStatusUpdatePostProcess(connection,isEnable,getSharedBy());
        	}
        	out.print(responseJson);
    	}
        catch (IntegrationException | UnsupportedOperationException exception) 
        {
        	responseJson.put("message",exception.getMessage());
        	responseJson.put("status",false);
        	out.print(responseJson);
        }
        catch (Exception e) 
        {
        	logger.log(Level.SEVERE, e.getMessage(),e);
        }
	}
	
	@Override
	public void fetchAll() throws Exception 
	{
		// filter_context is optional; filter_type_grouping defaults to false when absent.
		Integer contextType = request.getParameter("filter_context") != null ? Integer.parseInt(request.getParameter("filter_context")) : null;
		String connectorLinkName = request.getParameter("filter_connector");
		boolean grpByType = request.getParameter("filter_type_grouping") != null ? Boolean.parseBoolean(request.getParameter("filter_type_grouping")) : false;
		Long serviceId = null;
		if(connectorLinkName != null)
		{
			// The connector's service id is resolved only when filter_connector is given; an
			// unknown link name fails here before any output is written.
			serviceId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC,connectorLinkName).getServiceId();
		}
		PrintWriter out = response.getWriter();
        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
		IntegrationContext.ContextVariant context = null;
		if(grpByType)
		{
			// With grouping plus both a context and a connector, connections of that service are
			// grouped by type within the context, under the same application scoping rule as the
			// other listings.
			if(contextType != null && connectorLinkName != null)
			{
				context = IntegrationContext.fromValue(contextType);
				String applicationLinkName = getAppLinkName();
				ZCConnections connections = null;
		        if(applicationLinkName!=null && IEClientFactory.getInstance().getClientAccountsInfo().isC6Account())
		        {
		        	Long applicationId = Util.getUserMetaInstance().getApplicationId(applicationLinkName);
		        	connections = ZCConnections.getInstance(applicationId);
		        }
		        else
		        {
		        	connections = ZCConnections.getInstance();
		        }
				JSONObject responseJson = new JSONObject();
		        responseJson.put("connections",connections.fetchByServiceGroupByType(serviceId,context));
				out.print(responseJson);
				return;
			}
			else if(connectorLinkName != null)
			{
				String applicationLinkName = getAppLinkName();
				ZCConnections connections = null;
		        if(applicationLinkName!=null && IEClientFactory.getInstance().getClientAccountsInfo().isC6Account())
		        {
		        	Long applicationId = Util.getUserMetaInstance().getApplicationId(applicationLinkName);
		        	connections = ZCConnections.getInstance(applicationId);
		        }
		        else
		        {
		        	connections = ZCConnections.getInstance();
		        }
				JSONObject responseJson = new JSONObject();
				JSONArray connectionsArray = new JSONArray();
				List<ConnectionBasicInfo> connectionList = connections.fetchByService(serviceId);
				for(ConnectionBasicInfo connection : connectionList)
		        {
					connectionsArray.put(connection.getBasicJSONForApi());
		        }
				responseJson.put("connections",connectionsArray);
				out.print(responseJson);
				return;
			}
		}
		// Fallback when grouping is off or no connector was given: connections are filtered by
		// filter_context on the unscoped instance and returned in complete JSON.
		ZCConnections connections = ZCConnections.getInstance();
		List<ConnectionBasicInfo> connectionList  = connections.fetchByContext(IntegrationContext.fromValue(contextType));
		JSONObject responseJson = new JSONObject();
		JSONArray connectionsArray = new JSONArray();
		for(ConnectionBasicInfo connection : connectionList)
        {
			connectionsArray.put(connection.getCompleteJSONForApi());
        }
		responseJson.put("connections",connectionsArray);
		out.print(responseJson);
	}

	/**
	 * Unlike fetchAll, filter_connector is required here, since the connector lookup runs
	 * unconditionally; context is optional and stays null when absent.
	 */
	public void getConnections() throws IllegalAccessException, InvocationTargetException, Exception 
	{
		String connectorLinkName = request.getParameter("filter_connector");
		Long serviceId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC,connectorLinkName).getServiceId();
		Integer contextType = request.getParameter("context") != null ? Integer.parseInt(request.getParameter("context")) : null;
		IntegrationContext.ContextVariant context = null;
		if(contextType != null)
		{
			context = IntegrationContext.fromValue(contextType);
		}
		String applicationLinkName = getAppLinkName();
		ZCConnections connections = null;
	    if(applicationLinkName!=null && IEClientFactory.getInstance().getClientAccountsInfo().isC6Account())
	    {
	    	Long applicationId = Util.getUserMetaInstance().getApplicationId(applicationLinkName);
	    	connections = ZCConnections.getInstance(applicationId);
	    }
	    else
	    {
	    	connections = ZCConnections.getInstance();
	    }
	    PrintWriter out = response.getWriter();
        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
        JSONObject responseJson = new JSONObject();
        // Always returns the grouped-by-type form for the connector's service.
        responseJson.put("connections",connections.fetchByServiceGroupByType(serviceId,context));
		out.print(responseJson);
	}

	@Override
	public void fetch() throws Exception 
	{
		// The connection is looked up by the entity reference in the application's context.
		ZCConnection connection = ZCConnection.getInstance(getEntityReference(),getAppLinkName());
		PrintWriter out = response.getWriter();
		response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
		JSONObject connectionInfoJson = connection.getCompleteJSONForApi();
		// getJSONObject throws when the complete JSON has no connector object.
		JSONObject connectorJson = connectionInfoJson.getJSONObject(CONNECTOR);
		String fields = request.getParameter("fields");
		// Without a fields parameter, nothing is stripped. Matching uses String.contains, so e.g.
		// fields="authorized_account" keeps the accounts but removes connector permissions.
		if(fields != null)
		{
			for(String field : CONNECTION_FIELDS)
	        {
	            if (fields.contains(field)) 
	            {
	                continue;
	            }
	            switch (field) 
	            {
	                case AUTH_ACCOUNTS:
	                    connectionInfoJson.remove(AUTH_ACCOUNTS);
	                    break;
	                case CONNECTOR_PERMISSIONS:
	                    if(connectorJson.has("permissions"))
	                    {
	                    	connectorJson.remove("permissions");
	                    }
	                    break;
	            }
	        }
		}
        // The connector object is written back under its key so the printed JSON carries the
        // possibly trimmed permissions.
        connectionInfoJson.put(CONNECTOR, connectorJson);
		out.print(connectionInfoJson);
	}
	// Uses ConnectionProvider and session attributes, so it should be avoided.
	@Deprecated
	public void getAuthorizeUrl() throws Exception
	{
		// The finally block prints respObj in every case, including after the return on a
		// ResourceException.
		JSONObject respObj = new JSONObject();
		try
		{
			HttpSession session = this.request.getSession();
			String authorizeUrl = "";
	    	// connectorId is the connector version id, used to look up the PUBLIC connector.
	    	Long serviceVersionId = Long.parseLong(this.request.getParameter("connectorId"));
	    	String connectionName= request.getParameter("connectionName");
	    	String scopes = request.getParameter("scopes");
	       
	    	String actions = request.getParameter("actions");
        	String country = this.request.getParameter("country");
        	String state = this.request.getParameter("state");
        	ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC,serviceVersionId);
        	AuthType.AuthTypeVariant authType = connector.getAuthentication();
        	ConnectionProvider provider = ConnectionProvider.getInstance();
	    	ConnectionInfo connectionInfo = new ConnectionInfo();
	    	connectionInfo.setDisplayName(connectionName);
	    	connectionInfo.setConnector(connector);
	    	// Proxied connectors create the connection through ConnectionProvider and take the
	    	// authorize URL from it; others start authorization through the auth mode and store
	    	// state in the session.
	    	if(connector.isProxied()) 
	    	{
	    		if(StringUtils.isNotEmpty(actions)) 
		    	{
		    		String[] action = actions.split(",");
		    		List<ServiceActionInfo> serviceActionInfoList = new java.util.ArrayList<ServiceActionInfo>();
		    		// Action ids are resolved only when the connector's permission type is
		    		// ACTIONS; otherwise the connected actions are set to an empty list.
		    		if( ZCIntegServicePermission.PermissionType.ACTIONS == connector.getPermissions().getPermissionType()) 
		    		{
			    		for(String actionId : action) 
			    		{
			    			serviceActionInfoList.add(connector.getActionInstance( Long.valueOf(Long.parseLong(actionId))).getServiceActionInfo());
			    		}
		    		}
		    		connectionInfo.setConnectedActions(serviceActionInfoList);
		    	}
	    		JSONObject authInfo = new JSONObject();
		    	JSONObject configParams = new JSONObject();
		    	
	    	
		    	
		    	// Each auth param is read from the request by its link name and stored under its
		    	// API link name. Example: a param with link name a and API name b is read from
		    	// request parameter a and put as key b.
		    	List<ServiceAuthParam> authParamList = connector.getCompleteAuthParams();
		    	if(authParamList != null) 
		    	{
				    for(ServiceAuthParam authParam : authParamList) 
				    {
				    		String paramName = authParam.getLinkName();
				    		String apiLinkName = authParam.getApiLinkName();
				    		String paramValue = this.request.getParameter(paramName);
				    		// A missing request value falls back to the param's non-empty default;
				    		// an empty default leaves it null.
				    		if( paramValue == null && authParam.getValue() != null && !"".equals(authParam.getValue())) 
				    		{
				    			paramValue = authParam.getValue();
				    		}
				    		// Primary params become config params; all others go into the auth
				    		// info.
				    		if(authParam.isPrimary()) 
				    		{
				    			configParams.put(apiLinkName, paramValue);
				    		}
				    		else 
				    		{
				    			authInfo.put(apiLinkName, paramValue);
				    		}
				    }
		    	}
		    	// Payment connectors also pass the country and state parameters as config params.
		    	if(connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT) 
		    	{
		    		configParams.put("country", country);
		    		configParams.put("state", state);
		    	}
		    	connectionInfo.setEnvironmentId(EnvironmentUtil.getCurrentEnvironmentId(null));
		    	ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
		    	connectionAuthInfo.setAuthInfo(authInfo);
		    	Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
		    	connectionAuthInfo.setCreatedBy(loginUserId);
		    	connectionInfo.setOwner(loginUserId);
		    	connectionInfo.setConfigParams(configParams);
		    	
		    	connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
		    	// The connection is created before reading the authorize URL from connectionInfo.
		    	provider.createConnection(connectionInfo);
		    	authorizeUrl = connectionInfo.getAuthorizeUrl();
		    	session.setAttribute("connectorId", connector.getVersionId());
	    	}
	    else 
	    {
		    	
			   session.setAttribute("connectorId", connector.getVersionId());
	    	    JSONObject requesttokenjson = new JSONObject();
	    	    // Scopes and authorization initiation only happen when a connection name is given;
	    	    // without one, only the connector id is placed in the session.
	    	    if(StringUtils.isNotEmpty(connectionName))
	    	    {
	    	    	session.setAttribute("connectionName", connectionName);
	    	    	if(StringUtils.isNotEmpty(scopes)) 
			    	{
			    		String[] scope = scopes.split(",");
			    		List<ServiceScopeInfo> serviceScopeInfoList = new java.util.ArrayList<ServiceScopeInfo>();
			    		// Scope ids are resolved only for SCOPES-type permissions; otherwise an
			    		// empty scope list is set.
			    		if( ZCIntegServicePermission.PermissionType.SCOPES == connector.getPermissions().getPermissionType()) 
			    		{
			    			ScopeBasedPermission scopePermission = (ScopeBasedPermission)connector.getPermissions();
			    			for(String scopeId : scope) 
			    			{
			    				serviceScopeInfoList.add(scopePermission.getServiceScopeInfo( Long.valueOf(Long.parseLong(scopeId))));
			    			}
			    			
			    		}
			    		
			    		connectionInfo.setConnectedScopes(serviceScopeInfoList);
			    	}
	        	    // The cast assumes AuthFactory returns an OAuthMode for this connection.
	        	    OAuthMode oauthMode = (OAuthMode)AuthFactory.getInstance(connectionInfo);
	        	    oauthMode.initiateAuthorization();
	    	    	
	    	    }
	        	if(AuthType.External.OAUTH_1 == authType) 
	        	{
	        		authorizeUrl = requesttokenjson.optString("authorizeURL");
			    	String requestToken = requesttokenjson.optString("requestToken");
			    	String requestTokenSecret = requesttokenjson.optString("requestTokenSecret");
			    	session.setAttribute("requestToken", requestToken);
			    	session.setAttribute("requestTokenSecret", requestTokenSecret);
			    	session.setAttribute("connectionStatus", "authorized");
	        		
	        	}
	        	else if(AuthType.External.OAUTH_2 == authType) 
	        	{
	        		
	        		// For OAuth 2 the URL is read from connectionInfo; any other auth type leaves
	        		// the URL as the empty string.
	        		authorizeUrl = connectionInfo.getAuthorizeUrl();
	        	}
	        	
	    		
	    	}
	    	
	    	
	    	
	    	respObj.put("authorizeUrl", authorizeUrl);
	    	respObj.put("windowOpen", true);
	    	// windowOpen is always true on success; isFlowProxied comes from the connector.
	    	respObj.put("isFlowProxied", connector.isFlowProxied());
			
		}
		catch (ResourceException resourceException)
		{
			respObj.put("error",true);
			respObj.put("errorMessage", resourceException.getErrorResponse());
			return;
		}
		catch (Exception ex) 
		{
			logger.log(Level.SEVERE," GET AUTHORIZE URL FAILED :: ",ex);
			respObj.put("error",true);
			respObj.put("errorMessage",Util.getMessage(this.request.getLocale(), "zc.general.erralert1msg",false));
		}
		finally 
		{
			PrintWriter out = this.response.getWriter();
			this.response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
			out.print(respObj);
		}
	}

	public void getAuthParams() throws Exception 
	{
		JSONObject authParams = new JSONObject();
		try 
		{
			HttpSession session = this.request.getSession();
			// connectorInfoRequired defaults to false when absent.
			boolean serviceInfoNeeded = request.getParameter("connectorInfoRequired") != null ? Boolean.valueOf(request.getParameter("connectorInfoRequired")) : false;
			ZCConnection connection = ZCConnection.getInstance(getConnectionLinkName());
	    	session.setAttribute("connectorId", connection.getConnector().getVersionId());
		    // Encryption is requested only off on-premise installations and only for version "v2".
		    boolean isEncryptionNeeded = ( !IEClientFactory.getInstance().getClientServiceInfo().isOnPremiseVersion() && StringUtils.isNotEmpty(getVersion()) && getVersion().equals("v2") );
	        authParams = ConnectionOperationUtil.getAuthParams(connection.getConnector(),serviceInfoNeeded, true, true,isEncryptionNeeded);
        	// is_environment_based is true only when the connection's environment type is ALL.
        	authParams.put("is_environment_based",connection.getEnvironmentType() == ZCConnection.ZCEnvironmentType.ALL);
        	// primary_action_needed is true only for a live-user-access connection whose primary
        	// authorization has no auth id yet, when the caller is a super admin or administrator.
        	authParams.put("primary_action_needed",connection.isLiveUserAccess() && connection.getPrimaryConnectedAuthorization().getAuthId()==null && IEClientFactory.getInstance().getClientAccountsInfo().isSuperAdminOrAdministrator());
		}
		catch (ResourceException resourceException)
		{
			authParams.put("error",true);
			authParams.put("error_message", resourceException.getErrorResponse());
			return;
		}
		catch (Exception ex) 
		{
			logger.log(Level.SEVERE," GET AUTHORIZE URL FAILED :: ",ex);
			authParams.put("error",true);
			authParams.put("error_message",Util.getMessage(this.request.getLocale(), AuthorizationException.AuthorizationErrorKey.GENERAL_AUTH_ERROR.getErrroMessage(),false));
		}
		finally 
		{
			// Runs after every path, so the auth params or the error fields are always printed.
			PrintWriter out = this.response.getWriter();
			this.response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
			out.print(authParams);
		}
	}
}
