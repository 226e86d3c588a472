/*
 * Loads every connector configuration together with its connected service and permission rows in
 * one batch, then wraps each configuration's rows in its own ConnectorConfigMetaImpl. getInstances
 * runs the queries through fetchAllQueries, which fills an EntityDataSetMap grouped by
 * CONNECTOR_CONFIG_ID; each instance then answers its getters by reading entities out of its own
 * EntityDataSet.
 */
package com.zoho.creator.metaobject.ipaas.connection.connector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.zoho.creator.entitymodel.EntityConstructionException;
import com.zoho.creator.entitymodel.EntityDataSet;
import com.zoho.creator.entitymodel.EntityDataSetMap;
import com.zoho.creator.entitymodel.SelectQueryWithAnchorColumn;
import com.zoho.creator.entitymodel.appcreator.Catered_Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connector_Config_Permission;
import com.zoho.creator.entitymodel.appcreator.User_Connected_Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectorConfigMetaImpl implements ConnectorConfigMeta {
	
	/**
	 * Holds the rows belonging to one connector configuration; every getter reads from this set.
	 */
	private EntityDataSet eds;
	
	/**
	 * Package-private factory; the public route is getInstances, which supplies one data set per
	 * configuration.
	 */
	static ConnectorConfigMeta getInstance(EntityDataSet eds) throws Exception {
		return new ConnectorConfigMetaImpl(eds);
	}
	
	
	private ConnectorConfigMetaImpl(EntityDataSet eds) {
		this.eds = eds;
	}
	
	/**
	 * Keys the result by CONNECTOR_CONFIG_ID and, as a LinkedHashMap, keeps the order in which the
	 * data-set map yields its entries.
	 */
	public static LinkedHashMap<Long, ConnectorConfigMeta> getInstances() throws Exception {
		LinkedHashMap<Long, ConnectorConfigMeta> configIdVsMeta = new LinkedHashMap<>();
		EntityDataSetMap allConnectorConfigMap = fetchAllQueries();
		for(Map.Entry<Long,EntityDataSet> entry: allConnectorConfigMap.entrySet()) {
			configIdVsMeta.put(entry.getKey(), getInstance(entry.getValue()));
		}
		return configIdVsMeta;
	}

	private static EntityDataSetMap fetchAllQueries() throws EntityConstructionException {
		// Grouping on CONNECTOR_CONFIG_ID of UDM_Connector_Configuration makes rows from both
		// queries land in the data set of the configuration they belong to.
		EntityDataSetMap edsMap = new EntityDataSetMap("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID");
		List<SelectQueryWithAnchorColumn> selectQueryWithAnchorColumnList = new ArrayList<SelectQueryWithAnchorColumn>();
		SelectQuery selectQuery = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
		selectQuery.addSelectColumn(new Column(null,"*"));
		// First query: the configuration with its connected service and the catered and user
		// variants of that service, all reached through CONNECTED_SERVICE_ID.
		selectQuery.addJoin(new Join(new Table("UDM_Connector_Configuration"), new Table("UDM_Connected_Service"), new String[]{"CONNECTED_SERVICE_ID"}, new String[]{"CONNECTED_SERVICE_ID"}, 1));
		selectQuery.addJoin(Catered_Connected_Service.getConnectedServiceIdJoin(1));
		selectQuery.addJoin(User_Connected_Service.getConnectedServiceIdJoin(1));
		selectQuery.addSortColumn(new SortColumn("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID", true));
		// The anchor tells the map where to read each row's configuration id; here it is the
		// configuration table itself.
		selectQueryWithAnchorColumnList.add(new SelectQueryWithAnchorColumn(selectQuery, "UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"));
		// The second query selects only permission columns, and its anchor reads
		// CONNECTOR_CONFIG_ID from the permission table instead.
		selectQuery = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
		selectQuery.addSelectColumn(new Column("UDM_Connector_Config_Permission","*"));
		selectQuery.addJoin(Connector_Config_Permission.getConnectorConfigIdJoin(2));
		selectQuery.addSortColumn(new SortColumn("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID", true));
		selectQueryWithAnchorColumnList.add(new SelectQueryWithAnchorColumn(selectQuery, "UDM_Connector_Config_Permission", "CONNECTOR_CONFIG_ID"));
		// fill runs both queries and distributes their rows into the per-configuration data sets.
		edsMap.fill(selectQueryWithAnchorColumnList);
		return edsMap;
	}
	
	@Override
	public Connected_Service getConnectedServiceEntity() {
		// Takes the first connected-service entity in this configuration's set.
		return (Connected_Service) eds.getEntities("UDM_Connected_Service").next();
	}

	@Override
	public Iterator<Connector_Config_Permission> getConnectorConfigurations() {
		return eds.getEntities("UDM_Connector_Config_Permission");
	}

	@Override
	public Catered_Connected_Service getCateredConnectedServiceEntity() {
		// getEntities is called twice, once to test for a row and once to read it; null means no
		// catered service is joined to this configuration.
		return eds.getEntities("UDM_Catered_Connected_Service").hasNext()?(Catered_Connected_Service) eds.getEntities("UDM_Catered_Connected_Service").next() : null;
	}


	@Override
	public User_Connected_Service getUserConnectedServiceEntity() {
		// Same check as above for the user connected service, returning null when none is present.
		return eds.getEntities("UDM_User_Connected_Service").hasNext()?(User_Connected_Service) eds.getEntities("UDM_User_Connected_Service").next() : null;
	}

}
