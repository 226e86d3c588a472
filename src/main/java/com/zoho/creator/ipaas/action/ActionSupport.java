/*
 * Base Struts action for the integration endpoints. Struts injects the servlet request and
 * response through the aware interfaces, and subclasses use them to read parameters and write
 * replies. The link-name and id fields hold values bound through the setters. addToValueStack
 * exposes extra values to the view through a single map pushed onto the ValueStack.
 */
package com.zoho.creator.ipaas.action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class ActionSupport extends com.opensymphony.xwork2.ActionSupport implements ServletRequestAware,ServletResponseAware{
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by subclasses; ActionConfiguration logs through it.
	 */
	protected static Logger logger = Logger.getLogger(ActionSupport.class.getName());
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	private Long connectionId;
	private String connectorLinkName;
	private String serviceLinkName;
	private String connectionLinkName;
	private String appLinkName;
	private String datasourceLinkName;
	private String componentLinkName;
	private String componentType;
	private String actionLinkName;
    private String scriptId;
    private String formLinkName;
    private String moduleLinkName;
    private String workflowType;
    
    public HttpServletRequest getServletRequest() {
		return request;
	}
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}
	public HttpServletResponse getServletResponse() {
		return response;
	}
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}
	/**
	 * Both are filled lazily on the first addToValueStack call and then reused for the rest of
	 * this action instance.
	 */
	private ValueStack stack = null;
    private HashMap<String,Object> context = null;
    /**
     * The first call needs an active ActionContext and pushes one fresh map onto the stack. Every
     * later call adds into that same map, so a repeated key replaces the earlier value. Example:
     * adding ("a",1) then ("a",2) leaves a=2 in the one pushed map.
     */
    protected void addToValueStack(String key, Object value)
    {
        stack = stack==null?ActionContext.getContext().getValueStack():stack;
        if(context==null)
        {
            context = new HashMap<String, Object>();
            stack.push(context);
        }
        context.put(key, value);
    }
    
    /**
     * Adds each entry in turn through the single-pair version; a null map throws.
     */
    protected void addToValueStack(Map<String, Object> map)
    {
    	map.forEach((key, value) -> addToValueStack(key, value));
    }
    
    /**
     * Reads the request attribute and returns null when it is absent.
     */
    public String getSharedBy() {
        return (String)request.getAttribute("sharedBy");
    }

    public String getLoginUser() {
            return (String) request.getAttribute("loginUser");
    }

    /**
     * Parses the login user attribute as a number; a missing or non-numeric value throws
     * NumberFormatException.
     */
    public Long getLoginUserZuid() {
            return new Long(getLoginUser());
    }
	
    /**
     * Parses the raw String into a Long; null or non-numeric input throws NumberFormatException.
     */
    public void setConnectionId(String connectionId) {
        this.connectionId = Long.valueOf(connectionId);
    }
    
    public Long getConnectionId() {
        return connectionId;
    }

    public String getConnectorLinkName() {
        return connectorLinkName;
    }

    public void setConnectorLinkName(String connectorLinkName) {
        this.connectorLinkName = connectorLinkName;
    }

    public String getServiceLinkName() {
        return serviceLinkName;
    }

    public void setServiceLinkName(String serviceLinkName) {
        this.serviceLinkName = serviceLinkName;
    }

    public void setConnectionLinkName(String connectionLinkName) {
        this.connectionLinkName = connectionLinkName;
    }

    /**
     * ActionConfiguration uses this to find the connection for its action and resource lookups.
     */
    public String getConnectionLinkName() {
        return connectionLinkName;
    }

    public void setDatasourceLinkName(String datasourceLinkName) {
        this.datasourceLinkName = datasourceLinkName;
    }

    public String getDatasourceLinkName() {
        return datasourceLinkName;
    }
    
	public void setComponentLinkName(String componentLinkName) {
        this.componentLinkName = componentLinkName;
    }

    public String getComponentLinkName() {
        return componentLinkName;
    }
    
	public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public String getComponentType() {
        return componentType;
    }
    
    public void setActionLinkName(String actionLinkName) {
        this.actionLinkName = actionLinkName;
    }

    public String getActionLinkName() {
        return actionLinkName;
    }
    
    public void setAppLinkName(String appLinkName) {
        this.appLinkName = appLinkName;
    }

    public String getAppLinkName() {
        return appLinkName;
    }
    
    public void setFormLinkName(String formLinkName) {
        this.formLinkName = formLinkName;
    }

    public String getFormLinkName() {
        return formLinkName;
    }
    
    public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public String getScriptId() {
		return scriptId;
	}
    
    public void setWorkflowType(String workflowType)
    {
    	this.workflowType = workflowType;
    }
    
    public String getWorkflowType()
    {
    	return workflowType;
    }
    
	public String getModuleLinkName() {
		return moduleLinkName;
	}

	public void setModuleLinkName(String moduleLinkName) {
		this.moduleLinkName = moduleLinkName;
	}

}
