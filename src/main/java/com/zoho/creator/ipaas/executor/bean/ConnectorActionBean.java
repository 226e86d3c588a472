package com.zoho.creator.ipaas.executor.bean;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * Struts action base holding request parameters for connector endpoints. Struts injects the
 * servlet request and response through the Aware interfaces before execute runs.
 */
public class ConnectorActionBean extends ActionSupport implements ServletRequestAware, ServletResponseAware {
	
	protected static Logger logger = Logger.getLogger(ConnectorActionBean.class.getName());
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	
	private ValueStack stack = null;
	private HashMap<String, Object> context = null;
	
	private String scopeId;
	private String responseCode;
	private String connectorLinkName;
	private String paramLinkName;
	private String entityReference;
	private String connectorType;

	/**
	 * @description sets request scope id of a custom connector 
	 * @param scopeId
	 */
	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}

	/**
	 * @description returns request scope id of a custom connector
	 * @return
	 */
	public String getScopeId() {
		return scopeId;
	}
	
	/**
	 * @description sets the response code
	 * @param responseCode
	 */
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	
	/**
	 * @description gets the response code
	 * @return
	 */
	public String getResponseCode() {
		return responseCode;
	}
	
	/**
	 * @description sets connector linkname
	 * @param connectorLinkName
	 */
	public void setConnectorLinkName(String connectorLinkName) {
		this.connectorLinkName = connectorLinkName;
	}
	
	/**
	 * @description gets connector linkname
	 * @return
	 */
	public String getConnectorLinkName() {
		return connectorLinkName;
	}
	
	/**
	 * @description sets param linkname of a connector
	 * @param paramLinkName
	 */
	public void setParamLinkName(String paramLinkName) {
		this.paramLinkName = String.valueOf(paramLinkName);
	}
	
	/**
	 * @description gets param linkname of a connector
	 * @return
	 */
	public String getParamLinkName() {
		return paramLinkName;
	}
	
	/**
	 * @description returns the Connector identifier to obtain a particular connector
	 * @return
	 */
	public String getEntityReference() {
		return entityReference;
	}

	/**
	 * @description sets the connector identifier used to obtain a particular connector
	 * @param entityReference
	 */
	public void setEntityReference(String entityReference) {
		this.entityReference = entityReference;
	}
	
	/**
	 * @description returns the provision Type of Connector (custom/built_in)
	 * @return
	 */
	public String getConnectorType() {
		return connectorType;
	}

	/**
	 * @description sets the provision type of the connector (custom/built_in)
	 * @param connectorType
	 */
	public void setConnectorType(String connectorType) {
		this.connectorType = connectorType;
	}

	/**
	 * @description set the servlet response to class
	 */
	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * @description set the servlet request to class
	 */
	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * The first call takes the value stack of the current ActionContext and pushes one map onto
	 * it. Later calls add to that same map, so a repeated key overwrites the earlier value.
	 */
	protected void addToValueStack(String key, Object value) {
		stack = (stack == null) ? ActionContext.getContext().getValueStack() : stack;
		if (this.context == null) {
			this.context = new HashMap<String, Object>();
			stack.push(this.context);
		}
		this.context.put(key, value);
	}

	/**
	 * Each entry goes through the single-key overload, so the map passed in is never pushed
	 * itself.
	 */
	protected void addToValueStack(Map<String, Object> map) {
		
		map.forEach((key,value) -> {
			addToValueStack(key, value);
		});
	}

	/**
	 * Read from request attributes. Null when the attribute was not set.
	 */
	public String getSharedBy(){
		return (String)request.getAttribute("sharedBy");
	}
	
	public String getLoginUser(){
		return (String)request.getAttribute("loginUser");
	}

	/**
	 * Throws NumberFormatException when the loginUser attribute is missing or not numeric.
	 */
	public Long getLoginUserZuid(){
		return new Long( getLoginUser());
	}
}
