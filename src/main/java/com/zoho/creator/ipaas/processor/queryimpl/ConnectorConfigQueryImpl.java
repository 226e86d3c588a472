/*
 * Loads one connector configuration together with its connected service, the catered and user
 * connected services hanging off that service, and its permission rows, then hands them out as
 * entities. getInstance runs the query batch built in fetchAllQueries and wraps the first
 * configuration row it gets back. Every getter then walks relations starting from that wrapped
 * entity. The catered and user records are reached through the connected service, not through the
 * configuration itself.
 */
package com.zoho.creator.ipaas.processor.queryimpl;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.EntityConstructionException;
import com.zoho.creator.entitymodel.EntityDataSet;
import com.zoho.creator.entitymodel.appcreator.Catered_Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connector_Config_Permission;
import com.zoho.creator.entitymodel.appcreator.Connector_Configuration;
import com.zoho.creator.entitymodel.appcreator.User_Connected_Service;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectorConfigQueryImpl implements ConnectorConfigMeta{

	private static final Logger LOGGER = Logger.getLogger(ConnectorConfigQueryImpl.class.getName());

	/**
	 * The configuration row this instance was built from, set once in the constructor; every
	 * getter starts its navigation here.
	 */
	private Connector_Configuration connectorConfigEntity;
	
	private ConnectorConfigQueryImpl(Connector_Configuration connectorConfigEntity){
		
		this.connectorConfigEntity = connectorConfigEntity;
	}
	
	/**
	 * Gives null when the batch yields no set or no configuration row for the id. Any exception on
	 * the way is logged and replaced by a new Exception with a fixed message, and the original is
	 * not attached as its cause.
	 */
	public static ConnectorConfigMeta getInstance(Long connectorConfigID) throws Exception{
		LOGGER.log(Level.SEVERE, "#ConnectorConfigQueryImpl :: ConnectorConfigurationID :: {0}", connectorConfigID);
		EntityDataSet entityDataSet;
		try {
			entityDataSet = fetchAllQueries(connectorConfigID);
			if(entityDataSet == null){
				return null;
			}
			// Only the first configuration entity is wrapped; the criteria in fetchAllQueries
			// restrict the rows to the requested CONNECTOR_CONFIG_ID.
			Iterator<Connector_Configuration> connectorConfigItr = entityDataSet.getEntities("UDM_Connector_Configuration");
			if(!connectorConfigItr.hasNext()){
				return null;
			}
			return new ConnectorConfigQueryImpl(connectorConfigItr.next());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "#ConnectorConfigQueryImpl Exception :: {0}", e);
			throw new Exception("ConnectorConfiguration not found");
		}
	}
	
	@Override
	public Catered_Connected_Service getCateredConnectedServiceEntity() {
		// Goes configuration, then connected service, then the first child keyed by
		// CONNECTED_SERVICE_ID; null when that service has no catered record.
		Iterator<Catered_Connected_Service> cateredConnectedServiceItr = getConnectedServiceEntity().getChildEntities("UDM_Catered_Connected_Service", new String[]{"CONNECTED_SERVICE_ID"});
		return cateredConnectedServiceItr.hasNext()?cateredConnectedServiceItr.next():null;
	}

	@Override
	public Connected_Service getConnectedServiceEntity() {
		return connectorConfigEntity.getConnectedServiceIdBean();
	}

	@Override
	public Iterator<Connector_Config_Permission> getConnectorConfigurations() {
		return connectorConfigEntity.getChildEntities("UDM_Connector_Config_Permission", new String[]{"CONNECTOR_CONFIG_ID"});
	}

	@Override
	public User_Connected_Service getUserConnectedServiceEntity() {
		// Same path as the catered lookup, but on the user connected service table; only the first
		// child is returned.
		Iterator<User_Connected_Service> userConnectedServiceItr = getConnectedServiceEntity().getChildEntities("UDM_User_Connected_Service", new String[]{"CONNECTED_SERVICE_ID"});
		return userConnectedServiceItr.hasNext()?userConnectedServiceItr.next():null;
	}
	
	/**
	 * Being static synchronized, calls from all threads run one at a time on the class lock. Both
	 * queries filter on the same configuration id and go to fill as one list, so the configuration
	 * and its permissions end up in one entity set.
	 */
	private static synchronized EntityDataSet fetchAllQueries(Long connectorConfigID) throws EntityConstructionException {

		EntityDataSet entityDataSet = new EntityDataSet();
		List<SelectQuery> selectQueryList = new ArrayList<SelectQuery>();
		SelectQuery selectQuery;

		selectQuery = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
		// A column with no table and * asks for all columns, so the joined connected service,
		// catered and user rows come back along with the configuration.
		selectQuery.addSelectColumn(new Column((String) null, "*"));
		selectQuery.addJoin(new Join(new Table("UDM_Connector_Configuration"), new Table("UDM_Connected_Service"), new String[] {"CONNECTED_SERVICE_ID"}, new String[] {"CONNECTED_SERVICE_ID"}, 1));
		selectQuery.addJoin(Catered_Connected_Service.getConnectedServiceIdJoin(1));
		selectQuery.addJoin(User_Connected_Service.getConnectedServiceIdJoin(1));
		selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"), connectorConfigID, 0));
		selectQueryList.add(selectQuery);
		
		selectQuery = new SelectQueryImpl(new Table("UDM_Connector_Config_Permission"));
		selectQuery.addSelectColumn(new Column("UDM_Connector_Config_Permission", "*"));
		// The permission query joins back to the configuration table, so each permission row has
		// its parent in the same set and getConnectorConfigurations can reach it as a child.
		selectQuery.addJoin(new Join("UDM_Connector_Config_Permission", "UDM_Connector_Configuration", new String[] {"CONNECTOR_CONFIG_ID"}, new String[] {"CONNECTOR_CONFIG_ID"}, 1));
		selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_Connector_Config_Permission", "CONNECTOR_CONFIG_ID"), connectorConfigID, 0));
		selectQueryList.add(selectQuery);
		
		entityDataSet.fill(selectQueryList);
		return entityDataSet;
	}

}
