/*
 * Loads every UDM_Environment row once, in the constructor, into an in-memory EntityDataSet, and
 * answers all lookups from that snapshot. getInstance builds a new object on each call, so each
 * call runs the query again. Only a new instance sees later changes to the table.
 */
package com.zoho.creator.ipaas.metaobject.environment;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.zoho.creator.entitymodel.EntityConstructionException;
import com.zoho.creator.entitymodel.EntityDataSet;
import com.zoho.creator.entitymodel.EntityKey;
import com.zoho.creator.entitymodel.appcreator.Environment;

import java.util.Iterator;

public class EnvironmentMetaImpl implements EnvironmentMeta{

	/**
	 * Filled once by the constructor; each getter reads only this set and never queries the
	 * database.
	 */
	private EntityDataSet eds = null; 
	
	EnvironmentMetaImpl() throws Exception
	{
		eds = fetchAllQueries();
	}
	
	public static EnvironmentMeta getInstance() throws Exception{
		return new EnvironmentMetaImpl();
	}
	/**
	 * Selects the five environment columns for all rows, with no criteria; a failure in fill
	 * propagates out of the constructor and getInstance.
	 */
	private EntityDataSet fetchAllQueries() throws EntityConstructionException{
		EntityDataSet eds = new EntityDataSet();
		
		SelectQuery selectQuery = new SelectQueryImpl(new Table("UDM_Environment"));
		selectQuery.addSelectColumn(new Column("UDM_Environment", "ENVIRONMENT_ID"));
		selectQuery.addSelectColumn(new Column("UDM_Environment", "DISPLAY_NAME"));
		selectQuery.addSelectColumn(new Column("UDM_Environment", "LINK_NAME"));
		selectQuery.addSelectColumn(new Column("UDM_Environment", "TYPE"));
		selectQuery.addSelectColumn(new Column("UDM_Environment", "SEQUENCE_NUMBER"));
		
		eds.fill(selectQuery);
		return eds;
	}
	@Override
	public Iterator<Environment> getEnvironmentEntities() {
		return eds.getEntities("UDM_Environment");
	}
	
	@Override
	public Environment getEnvironmentEntity(Long environmentId) {
		// The key wraps the id in a one-element array, so the lookup is by a single key value; the
		// result is cast to Environment.
		return (Environment)eds.getEntity("UDM_Environment", new EntityKey(new Object[]{environmentId}));
	}
	
	@Override
	public Environment getEnvironmentEntity(String linkName){
		// Looks up by a link-name condition built by Environment rather than by key.
		return (Environment) eds.getEntity(Environment.linkNameEqual(linkName));
	} 
	
	
}
