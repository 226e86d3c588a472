/*
 * Loads every user-defined connector, with its logo, OAuth endpoints, documents, dynamic OAuth
 * configuration, scopes, auth params and param options, through one batch of queries into a single
 * EntityDataSet. Each connector row is then wrapped in a meta object and keyed by connector id.
 * getInstances is the only way in, because the constructor and factory are private. Every accessor
 * afterwards reads child entities through the wrapped connector entity, returning either the first
 * matching child (or null) or an iterator over children linked by CONNECTOR_ID.
 */
package com.zoho.creator.metaobject.ipaas.custom.connector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.EntityConstructionException;
import com.zoho.creator.entitymodel.EntityDataSet;
import com.zoho.creator.entitymodel.appcreator.User_Connector;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Auth_Param;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Documents;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Logo;
import com.zoho.creator.entitymodel.appcreator.User_Connector_OAuth_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Param_Option;
import com.zoho.creator.entitymodel.appcreator.User_Connector_Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class UserConnectorMetaImpl implements UserConnectorMeta {

	/**
	 * The connector row this wrapper reads from, set once by the constructor. Every accessor
	 * dereferences it, so a wrapper built around null would throw on first use.
	 */
	private User_Connector userConnectorEntity=null;

	private UserConnectorMetaImpl(User_Connector userConnectorEntity)
	{
		this.userConnectorEntity=userConnectorEntity;
	}
	
	private static UserConnectorMeta getInstance(User_Connector userConnectorEntity)
	{
		return new UserConnectorMetaImpl(userConnectorEntity);
	}
	
	public static LinkedHashMap<Long, UserConnectorMeta> getInstances() throws Exception
	{
		// LinkedHashMap keeps connectors in the order the data set yields them. A repeated
		// connector id would overwrite the earlier wrapper but keep that entry's original
		// position.
		LinkedHashMap<Long, UserConnectorMeta> allUserConnectors=new LinkedHashMap<>();
		EntityDataSet entityDataSet = fetchAllQueries();
        // Only connector rows are iterated here; rows from the other five tables are reached later
        // through child lookups on each connector.
        Iterator<User_Connector> userConnectorItr = entityDataSet.getEntities("UDM_User_Connector");

        while (userConnectorItr.hasNext()) {
        	User_Connector userConnectorEntity = userConnectorItr.next();
        	allUserConnectors.put(userConnectorEntity.getConnectorId(), getInstance(userConnectorEntity));
        }
		return allUserConnectors;
	}
	
	private static EntityDataSet fetchAllQueries() throws EntityConstructionException
	{
		EntityDataSet entityDataSet = new EntityDataSet();
		List<SelectQuery> selectQueryList= new ArrayList<SelectQuery>();
		// The first query joins logo and OAuth configuration onto the connector table. From the
		// OAuth table it selects just the connector id and the four endpoint URLs.
		SelectQuery selectQuery=new SelectQueryImpl(new Table("UDM_User_Connector"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector","*"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_Logo","*"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration","CONNECTOR_ID"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration","ACCESS_TOKEN_URL"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration","AUTHORIZE_URL"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration","REFRESH_TOKEN_URL"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_OAuth_Configuration","REVOKE_TOKEN_URL"));
		selectQuery.addJoin(User_Connector_Logo.getConnectorIdJoin(1));
		selectQuery.addJoin(User_Connector_OAuth_Configuration.getConnectorIdJoin(1));
		selectQueryList.add(selectQuery);
		
		// Each remaining table is fetched whole by its own query, with no join and no filter, so
		// rows of every connector end up in the one data set.
		selectQuery=new SelectQueryImpl(new Table("UDM_User_Connector_Documents"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_Documents","*"));
		selectQueryList.add(selectQuery);
		
		selectQuery=new SelectQueryImpl(new Table("UDM_User_Connector_Dynamic_OAuth_Configuration"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_Dynamic_OAuth_Configuration","*"));
		selectQueryList.add(selectQuery);
		
		selectQuery=new SelectQueryImpl(new Table("UDM_User_Connector_Scope"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_Scope","*"));
		selectQueryList.add(selectQuery);
		
		selectQuery=new SelectQueryImpl(new Table("UDM_User_Connector_Auth_Param"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_Auth_Param","*"));
		selectQueryList.add(selectQuery);
		
		selectQuery=new SelectQueryImpl(new Table("UDM_User_Connector_Param_Option"));
		selectQuery.addSelectColumn(new Column("UDM_User_Connector_Param_Option","*"));
		selectQueryList.add(selectQuery);
		// All six queries fill the same data set, which is what lets child lookups on a connector
		// find rows from the separately queried tables.
		entityDataSet.fill(selectQueryList);
		return entityDataSet;
	}
	
	@Override
	public User_Connector getUserConnectorEntity()
	{
		return userConnectorEntity;
	}
	
	@Override
	public User_Connector_Logo getLogoEntity()
	{
		// Treats the logo as at most one row per connector: the first child is returned, and null
		// when the connector has none.
		Iterator<User_Connector_Logo> userConnectorLogoItr = userConnectorEntity.getChildEntities("UDM_User_Connector_Logo",new String[] { "CONNECTOR_ID" });
		return userConnectorLogoItr.hasNext()?userConnectorLogoItr.next():null;
	}

	@Override
	public Iterator<User_Connector_Documents> getDocumentsEntities() {
		return userConnectorEntity.getChildEntities("UDM_User_Connector_Documents",new String[] { "CONNECTOR_ID" });
	}
	@Override
	public  User_Connector_OAuth_Configuration getOAuthConfigurationEntity()
	{
		// Same single-child rule as the logo. Callers get null when the connector has no OAuth
		// configuration row.
		Iterator<User_Connector_OAuth_Configuration> userConnectorOAuthConfigurationItr = userConnectorEntity.getChildEntities("UDM_User_Connector_OAuth_Configuration",new String[] { "CONNECTOR_ID" });
		return userConnectorOAuthConfigurationItr.hasNext()?userConnectorOAuthConfigurationItr.next():null;
	}
	@Override
	public Iterator<User_Connector_Scope> getScopeEntities()
	{
		return userConnectorEntity.getChildEntities("UDM_User_Connector_Scope",new String[] { "CONNECTOR_ID" });	
	}
	@Override
	public Iterator<User_Connector_Scope> getScopeEntities(BeanPredicate predicate) {
		// This overload applies the caller's predicate on top of the CONNECTOR_ID link, so only
		// matching scopes of this connector are returned.
		return userConnectorEntity.getChildEntities("UDM_User_Connector_Scope","CONNECTOR_ID",predicate);
	}
	@Override
	public Iterator<User_Connector_Auth_Param> getAuthParamEntities()
	{
		return userConnectorEntity.getChildEntities("UDM_User_Connector_Auth_Param",new String[] { "CONNECTOR_ID" });
	}

	@Override
	public Iterator<User_Connector_Auth_Param> getAuthParamEntities(BeanPredicate predicate) {
		return userConnectorEntity.getChildEntities("UDM_User_Connector_Auth_Param","CONNECTOR_ID",predicate);
	}
	@Override
	public Iterator<User_Connector_Param_Option> getAuthParamOptionEntities(Long paramId)
	{
		// A null paramId yields null rather than an empty iterator. An unmatched paramId yields an
		// empty iterator, so callers must handle both outcomes.
		if(paramId!=null)
		{
			// Takes the first auth param of this connector whose id equals paramId; if none
			// matches, there are no options.
			Iterator<User_Connector_Auth_Param> authParamItr=userConnectorEntity.getChildEntities("UDM_User_Connector_Auth_Param","CONNECTOR_ID",User_Connector_Auth_Param.authParamIdEqual(paramId));
			if(!authParamItr.hasNext())
			{
				return Collections.emptyIterator();
			}
			User_Connector_Auth_Param  userConnectorAuthParamEntity=authParamItr.next();
			// Options hang off the auth param through AUTH_PARAM_ID, not off the connector
			// directly, which is why the param is looked up first.
			return userConnectorAuthParamEntity.getChildEntities("UDM_User_Connector_Param_Option",new String[] {"AUTH_PARAM_ID"});	
		}
		return null;
	}
}
