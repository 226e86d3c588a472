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
 * Struts action base for integration endpoints. It holds auth, connection, connector and app
 * identifiers, plus the injected servlet request and response.
 */
public class IntegrationActionBean extends ActionSupport implements ServletRequestAware
, ServletResponseAware
{
	protected static Logger logger = Logger.getLogger(IntegrationActionBean.class.getName());
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	
	private Long authorizationId ;
	private String authName ;
	private Long connectionId ;
	private String connectionLinkName ;
	private String connectorLinkName ;
	private String appLinkName;
	private String version;
	private Long connectorId;
	private Long serviceId;
	private String entityReference;
	
	private ValueStack stack = null;
	private HashMap<String, Object> context = null;
	@Override
	public void setServletResponse(HttpServletResponse response)
	{
		this.response = response;
	}
	@Override
	public void setServletRequest(HttpServletRequest request)
	{
		this.request = request;
	}
	
	/**
	 * The stack is fetched from the current ActionContext once, and a single map is pushed on
	 * first use. Every later key lands in that map, and a repeated key replaces the earlier value.
	 */
	protected void addToValueStack(String key,Object value)
	{
		stack = stack ==null ? ActionContext.getContext().getValueStack() : stack ;
		if(this.context == null)
		{
			this.context = new HashMap<String,Object>();
			stack.push(this.context);
		}
		this.context.put(key, value);
	}
	
	/**
	 * Entries are copied one by one into the pushed map, never pushed as a separate map.
	 */
	protected void addToValueStack(Map<String,Object> map)
	{
		map.forEach((key,value)->
		{
			addToValueStack(key,value);
		});
	}

	/**
	 * @description sets the auth_id of user
	 * @param authId
	 */
	public void setAuthorizationId(Long authId) {
		authorizationId = authId;
	}

	/**
	 * @description gets auth_id of an user
	 * @return
	 */
	public Long getAuthorizationId() {
		return authorizationId;
	}
	
	/**
	 * @description sets authorization name of an user 
	 * @param authName
	 */
	public void setAuthName(String authName) {
		this.authName = authName;
	}
	
	/**
	 * @description gets user authorization name
	 * @return
	 */
	public String getAuthName() {
		return authName;
	}
	
	/**
	 * @description sets connectionId of an user
	 * @param connectionId
	 */
	public void setConnectionId(Long connectionId) {
		this.connectionId = connectionId;
	}

	/**
	 * @description gets connectionId of an user
	 * @return
	 */
	public Long getConnectionId() {
		return connectionId;
	}
	
	/**
	 * @description sets connection linkname of an user
	 * @param connectionLinkName
	 */
	public void setConnectionLinkName(String connectionLinkName) {
		this.connectionLinkName = connectionLinkName;
	}
	
	/**
	 * @description gets connection linkname of an user
	 * @return
	 */
	public String getConnectionLinkName(){
		return connectionLinkName;
	}
	
	public void setConnectorLinkName(String connectorLinkName) {
		this.connectorLinkName = connectorLinkName;
	}
	
	public String getConnectorLinkName(){
		return connectorLinkName;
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

	public Long getConnectorId() {
		return connectorId;
	}

	/**
	 * Takes text and parses it. A null or non-numeric value throws NumberFormatException and
	 * leaves the previous id unchanged.
	 */
	public void setConnectorId(String connectorId) {
		this.connectorId = Long.valueOf(connectorId);
	}
	public Long getServiceId() {
		return serviceId;
	}
	/**
	 * @description sets service ID
	 * @param serviceId
	 */
	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}
	/**
	 * @description returns app linkname
	 * @return
	 */
	public String getAppLinkName() {
		return appLinkName;
	}
	/**
	 * @description sets app linkname
	 * @param appLinkName
	 */
	public void setAppLinkName(String appLinkName) {
		this.appLinkName = appLinkName;
	}

	/**
	 * @description returns the version
	 * @return
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @description sets the version
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @description returns the entityReference for specific integration bean
	 * @return
	 */
	public String getEntityReference() {
		return entityReference;
	}

	/**
	 * @description sets the entityReference (entity identifier) used to obtain a particular entity
	 * @param entityReference
	 */
	public void setEntityReference(String entityReference) {
		this.entityReference = entityReference;
	}
	
}
