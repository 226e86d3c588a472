/*
 * Adapts a user connector's scope entities to the ScopeBasedPermission contract by turning each
 * User_Connector_Scope into a ServiceScopeInfo or one of several JSON shapes. Both single lookups,
 * by id and by value, go through getServiceScope, which asks the UserConnectorMeta for entities
 * matching a predicate and keeps the first. The listing methods walk every scope entity in
 * iterator order. When no userConnector was given, lookups return null and the lists come back
 * empty, but getServiceScopesArray with isApiResponse still returns one wrapper object.
 */
package com.zoho.creator.ipaas.dao.custom.connector.permission;

import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Scope;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZCUserConnectorScopePermission extends ScopeBasedPermission
{
	/**
	 * May be null; each method checks it before reading scopes and falls back to a null or empty
	 * result.
	 */
	private UserConnectorMeta userConnector;
	
	public ZCUserConnectorScopePermission(ZCConnector connector, UserConnectorMeta userConnector) throws Exception
	{
		super(connector);
		
		this.userConnector = userConnector;
	}

	@Override
	public ServiceScopeInfo getServiceScopeInfo(Long scopeId) throws Exception
	{	
		// Matches on the numeric scope id; the result reuses the passed scopeId rather than
		// reading it back from the entity.
		BeanPredicate predicate = User_Connector_Scope.scopeIdEqual(scopeId);
		
		User_Connector_Scope userConnectorScopeEntity = getServiceScope(predicate);
		
		if(userConnectorScopeEntity != null)
		{
			return new ServiceScopeInfo(scopeId, userConnectorScopeEntity.getDisplayName(), userConnectorScopeEntity.getValue());
		}
		
		return null;
	}
	
	@Override
	public ServiceScopeInfo getServiceScopeInfo(String scope) throws Exception
	{	
		// Matches on the scope's value string, so the id in the result comes from the matched
		// entity.
		BeanPredicate predicate = User_Connector_Scope.valueEqual(scope);
		
		User_Connector_Scope userConnectorScopeEntity = getServiceScope(predicate);
		
		if(userConnectorScopeEntity != null)
		{
			return new ServiceScopeInfo(userConnectorScopeEntity.getScopeId(), userConnectorScopeEntity.getDisplayName(), userConnectorScopeEntity.getValue());
		}
		
		return null;
	}
	
	/**
	 * Returns only the first entity the iterator yields. Further matches are ignored, and null
	 * comes back when nothing matches or userConnector is null.
	 */
	private User_Connector_Scope getServiceScope(BeanPredicate predicate) throws Exception
	{
		if(userConnector != null)
		{
			Iterator<User_Connector_Scope> userConnectorScopeItr = userConnector.getScopeEntities(predicate);
			
			if(userConnectorScopeItr.hasNext())
			{
				return userConnectorScopeItr.next();
			}
		}
		
		return null;
	}
	
	@Override
	public List<ServiceScopeInfo> getServiceScopes() throws Exception
	{
		// An empty list, never null, when there is no connector or it has no scopes.
		List<ServiceScopeInfo> scopeList = new ArrayList<>();
		
		if(userConnector != null)
		{
			Iterator<User_Connector_Scope> userConnectorScopeItr = userConnector.getScopeEntities();
			
			while(userConnectorScopeItr.hasNext())
			{
				User_Connector_Scope userConnectorScope = userConnectorScopeItr.next();
				
				scopeList.add(new ServiceScopeInfo(userConnectorScope.getScopeId(), userConnectorScope.getDisplayName(), userConnectorScope.getValue()));
			}
		}
		
		return scopeList;
	}
	
	@Override
	public JSONArray getServiceScopesArray(boolean isApiResponse) throws Exception
	{
		JSONArray scopeArray = new JSONArray();
		
		if(userConnector != null)
		{
			Iterator<User_Connector_Scope> userConnectorScopeItr = userConnector.getScopeEntities();
			while(userConnectorScopeItr.hasNext())
			{
				User_Connector_Scope userConnectorScope = userConnectorScopeItr.next();
				ServiceScopeInfo serviceScopeInfo = new ServiceScopeInfo(userConnectorScope.getScopeId(), userConnectorScope.getDisplayName(), userConnectorScope.getValue());
				
				// Each entry uses the scope's full API JSON.
				scopeArray.put(serviceScopeInfo.getCompleteJSONForApi());
			}
		}
		
		// For API responses the flat array is wrapped as one group, [{"scopes":[...]}]. With no
		// connector this still yields one object holding an empty array.
		if(isApiResponse)
		{
			JSONArray groupedScopes = new JSONArray();
			JSONObject scopes = new JSONObject();
			
			scopes.put("scopes", scopeArray);
			groupedScopes.put(scopes);
			
			return groupedScopes;
		}
		else
		{
			return scopeArray;
		}
	}
	
	/**
	 * Builds one group named "All Scopes" with id 1 from each scope's basic JSON. With no
	 * connector it returns a bare empty array, not a group.
	 */
	public JSONArray getGroupedScopes() throws Exception
	{
		JSONArray scopes = new JSONArray();
		
		if(userConnector != null)
		{
			JSONObject scopeJson = new JSONObject();
			Iterator<User_Connector_Scope> userConnectorScopeItr = userConnector.getScopeEntities();
			while(userConnectorScopeItr.hasNext())
			{
				User_Connector_Scope userConnectorScope = userConnectorScopeItr.next();
				ServiceScopeInfo serviceScopeInfo = new ServiceScopeInfo(userConnectorScope.getScopeId(), userConnectorScope.getDisplayName(), userConnectorScope.getValue());
				
				// Uses getBasicJSON, unlike the other listing methods, which use
				// getCompleteJSONForApi.
				scopes.put(serviceScopeInfo.getBasicJSON());
			}
			scopeJson.put("scopes", scopes);
			scopeJson.put("groupScopeName", "All Scopes");
			scopeJson.put("groupScopeId", 1L);
			
			return new JSONArray().put(scopeJson);
		}
		
		return scopes;
	}
	
	/**
	 * Same single "All Scopes" grouping as getGroupedScopes, but keyed "entries" and "group_name",
	 * with full API JSON per scope and no group id.
	 */
	public JSONArray getGroupedPermissions() throws Exception
	{
		JSONArray scopes = new JSONArray();
		
		if(userConnector != null)
		{
			Iterator<User_Connector_Scope> userConnectorScopeItr = userConnector.getScopeEntities();
			while(userConnectorScopeItr.hasNext())
			{
				User_Connector_Scope userConnectorScope = userConnectorScopeItr.next();
				ServiceScopeInfo serviceScopeInfo = new ServiceScopeInfo(userConnectorScope.getScopeId(), userConnectorScope.getDisplayName(), userConnectorScope.getValue());
				
				scopes.put(serviceScopeInfo.getCompleteJSONForApi());
			}
			JSONObject scopeJson = new JSONObject();
			scopeJson.put("entries", scopes);
			scopeJson.put("group_name", "All Scopes");
			
			return new JSONArray().put(scopeJson);
		}
		
		return new JSONArray();
	}
}
