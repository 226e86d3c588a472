/*
 * Struts action that answers JSON queries about a connection's connector. It returns the list of
 * actions, one action's configuration, the resources or one resource, or the result of a test run
 * of a single connector API. Each handler writes one JSON object to the servlet response, keyed by
 * "action", "resources", "resource", or by "data" and "status". A connection is looked up by link
 * name, and then its connector supplies the action, resource or API instance. The CRUD overrides
 * inherited from IntegrationExecutor do nothing here.
 */
package com.zoho.creator.ipaas.action;

import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorResource;
import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.executor.TaskExecutor;
import com.zoho.creator.iengine.handler.ResponseHandler;
import com.zoho.creator.iengine.query.ServiceModuleQuery;
import com.zoho.creator.ipaas.executor.IntegrationExecutor;
import com.zoho.creator.ipaas.util.ConnectionUtil;
import com.zoho.creator.ipaas.util.Util;

import java.io.PrintWriter;
import java.util.logging.Level;

import org.json.JSONObject;

public class ActionConfiguration extends IntegrationExecutor {

    public void getActions() throws Exception
    {
        PrintWriter out = response.getWriter();
        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
        // Returns {"action": [...]} built from the action permissions of the connector behind the
        // named connection.
        out.print(new JSONObject().put("action", ZCConnection.getInstance(getConnectionLinkName()).getConnector().getActionPermissions().getActionsArray()));
    }
    
    public void getActionConfig() throws Exception
    {
        PrintWriter out = response.getWriter();
        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
        JSONObject responseJson = new JSONObject();
        // Optional comma-separated list of keys; without it the action's basic JSON is returned
        // instead.
        String fields = request.getParameter("fields");
        ZCIntegServiceAction actionInstance = ZCConnection.getInstance(getConnectionLinkName()).getConnector().getActionInstance(getEntityReference());
        JSONObject actionJson = new JSONObject();
        if(fields!=null) {
                // Names match exactly with no trimming, so "api, link_name" skips " link_name";
                // unknown names are ignored and repeated names overwrite the same key. Example:
                // "api,link_name" yields {"action":{"api":...,"link_name":...}}.
                String[] fieldArr = fields.split(",");
                for (int ind=0; ind<fieldArr.length; ind++)
                {
                    switch(fieldArr[ind])
                    {
                        case "api":
                            actionJson.put("api", actionInstance.getApiJson());
                            break;
                            
                        case "display_name":
                            actionJson.put("display_name", actionInstance.getDisplayName());
                            break;
                            
                        case "link_name":
                            actionJson.put("link_name", actionInstance.getLinkName());
                            break;
                            
                        case "action_config":
                            actionJson.put("action_config", actionInstance.getActionConfigFields());
                            break;
                            
                        case "payload_field":
                            actionJson.put("payload_field", actionInstance.getActionFieldJson());
                            break;
                    }
                }
        }
        else
        {
            actionJson = actionInstance.getBasicJSON();
        }
        responseJson.put("action", actionJson);
        
        out.print(responseJson);
    }

    /**
     * Unlike the other handlers, failures here are logged and swallowed, so the client may get an
     * empty or partial response rather than an error.
     */
    public void getResources() 
    {
        try
        {
            PrintWriter out = response.getWriter();
            response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
            out.print(new JSONObject().put("resources", ConnectionUtil.getResources(getEntityReference())));
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "Exception occured", e);
        }
    }
    
    public void getResource() throws Exception
    {
        PrintWriter out = response.getWriter();
        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
        
        ZCConnectorResource connectorResource = ZCConnection.getInstance(getConnectionLinkName()).getConnector().getResourceInstance(getEntityReference());
        String fields = request.getParameter("fields");
        JSONObject resourceJson = new JSONObject();
        // Without fields the reply is {"resource":{}}, an empty object, unlike getActionConfig,
        // which falls back to a basic JSON.
        if(fields != null) {
                String[] fieldArr = fields.split(",");
                for (int ind=0; ind<fieldArr.length; ind++)
                {
                    switch(fieldArr[ind])
                    {
                        case "display_name":
                            resourceJson.put("display_name", connectorResource.getDisplayName());
                            break;
                        case "link_name":
                                resourceJson.put("link_name", connectorResource.getLinkName());
                            break;
                        case "resource_config":
                             resourceJson.put("resource_config", connectorResource.getResourceConfigParams());
                            break;
                    }
                }
        }
        out.print(new JSONObject().put("resource", resourceJson));
    }
    
    /**
     * Runs one connector API with caller-supplied input and reports its data with "success" or
     * "error".
     */
    public void executeApi() throws Exception
    {
        // apiId and input are required: a missing or malformed value makes parsing throw before
        // anything is written.
        Long apiId = Long.parseLong(request.getParameter("apiId"));
        JSONObject input = new JSONObject(request.getParameter("input"));
        // runtimeinputs is optional and defaults to an empty object.
        JSONObject runtimeinputs = request.getParameter("runtimeinputs")!=null?new JSONObject(request.getParameter("runtimeinputs")):new JSONObject();
        PrintWriter out = response.getWriter();
        response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
        ServiceModuleQuery moduleQuery = new ServiceModuleQuery();
        // The query runs without logging and leaves the response untransformed, carrying the
        // runtime inputs and payload from the request.
        moduleQuery.setLogNeeded(false);
        moduleQuery.setRunTimeInputs(runtimeinputs);
        moduleQuery.setContext(18);
        moduleQuery.setPayload(input);
        moduleQuery.transformResponse(false);
        // Reads connectionLinkName straight from the request and runs the call as the connection's
        // primary authorized user.
        ZCConnection connection = ZCConnection.getInstance(request.getParameter("connectionLinkName"));
        ZCConnector connector = connection.getConnector();
        ConnectionAuthInfo primaryAuthorization =connection.getPrimaryConnectedAuthorization();
        moduleQuery.setConnection(connection);
        moduleQuery.setCurrentUserId(primaryAuthorization.getUserId());
        IntegResponseInfo responseInfo = TaskExecutor.execute(primaryAuthorization, connector.getAPIInstance(apiId), moduleQuery,connector);
        JSONObject responseJson = new JSONObject();
        responseJson.put("data", responseInfo.getData());
        // Any status other than SUCCESS is reported as "error"; the data is included either way.
        responseJson.put("status", (responseInfo.getResponseStatus() == ResponseHandler.ResponseStatus.SUCCESS)?"success":"error");
        out.println(responseJson);
    }
    
    /**
     * The CRUD entry points IntegrationExecutor requires are left empty in this action.
     */
    @Override
    public void create() throws Exception {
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
    public void delete() throws Exception {    
    }
    
}
