/*
 * Loads one connection, by id or by link name, together with its connector configuration and its
 * environment rows, and serves them as entities. A link name is first resolved to a CONNECTION_ID
 * with a small query, and then the same id-based batch runs. The first connection entity from that
 * batch is wrapped, and each getter walks relations from it. For the auth id of an environment,
 * the work is passed to ConnectionAuthMetaImpl once the environment is found among this
 * connection's loaded rows.
 */
package com.zoho.creator.ipaas.processor.queryimpl;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.EntityConstructionException;
import com.zoho.creator.entitymodel.EntityDataSet;
import com.zoho.creator.entitymodel.appcreator.Connection_Details;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment;
import com.zoho.creator.entitymodel.appcreator.Connector_Configuration;
import com.zoho.creator.ipaas.util.DataAccessUtil;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMeta;
import com.zoho.creator.metaobject.ipaas.connection.authorization.ConnectionAuthMetaImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UserConnectionQueryImpl implements UserConnectionMeta {

	private static final Logger LOGGER = Logger.getLogger(UserConnectionQueryImpl.class.getName());

	/**
	 * The connection row behind this instance; the environment getters read its children and the
	 * configuration getter reads its bean.
	 */
	private Connection_Details connectionEntity;

	private UserConnectionQueryImpl(Connection_Details connectionDetailsEntity) {

		this.connectionEntity =  connectionDetailsEntity;
	}

	/**
	 * Null comes back when the batch returns no set or no connection row for the id. Any exception
	 * is logged and rethrown as a new Exception with a fixed message and no cause.
	 */
	public static UserConnectionMeta getInstance(Long connectionID) throws Exception {
		LOGGER.log(Level.SEVERE, "#UserConnectionQueryImpl :: ConnectionID :: {0}", connectionID);
		EntityDataSet entityDataSet;
		try {
			entityDataSet = fetchAllQueries(connectionID);
			if(entityDataSet == null){
				return null;
			}
			Iterator<Connection_Details> userConnectionItr = entityDataSet.getEntities("UDM_Connection_Details");
			if(!userConnectionItr.hasNext()){
				return null;
			}
			return new UserConnectionQueryImpl(userConnectionItr.next());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "#UserConnectionQueryImpl Exception :: {0}", e);
			throw new Exception("Connection not found");
		}
	}

	/**
	 * For example, link name "crm" resolved to id 42 runs fetchAllQueries(42) and wraps the first
	 * connection entity. An unknown link name makes fetchAllQueries return null, so this returns
	 * null instead of throwing.
	 */
	public static UserConnectionMeta getInstance(String connectionLinkName) throws Exception {
		LOGGER.log(Level.SEVERE, "#UserConnectionQueryImpl :: ConnectionLinkName :: {0}", connectionLinkName);
		EntityDataSet entityDataSet;
		try {
			entityDataSet = fetchAllQueries(connectionLinkName);
			if(entityDataSet == null){
				return null;
			}
			Iterator<Connection_Details> userConnectionItr = entityDataSet.getEntities("UDM_Connection_Details");
			if(!userConnectionItr.hasNext()){
				return null;
			}
			return new UserConnectionQueryImpl(userConnectionItr.next());
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "#UserConnectionQueryImpl Exception :: {0}", e);
			throw new Exception("Connection not found");
		}
	}

	@Override
	public Connector_Configuration getConnectorConfigurationEntity() {
		// The configuration comes from the connection's CONNECTOR_CONFIG_ID bean, which the batch
		// loads through its join on that column.
		return getConnectionDetailsEntity().getConnectorConfigIdBean();

	}


	@Override
	public Connection_Details getConnectionDetailsEntity() {
		return connectionEntity;
	}

	@Override
	public Iterator<Connection_Environment> getConnectionEnvironmentEntities() {
		return connectionEntity.getChildEntities("UDM_Connection_Environment", new String[] {"CONNECTION_ID"});
	}

	@Override
	public Connection_Environment getConnectionEnvironmentEntity(Long environmentId) {
		// Narrows the children keyed by CONNECTION_ID to the one whose ENVIRONMENT_ID matches. The
		// first match is returned, or null when this connection has no such environment.
		BeanPredicate predicate = new BeanPredicate("UDM_Connection_Environment", "ENVIRONMENT_ID", environmentId, 0);
		Iterator<Connection_Environment> connectionEnvItr = connectionEntity.getChildEntities("UDM_Connection_Environment", "CONNECTION_ID", predicate);
		return connectionEnvItr.hasNext()?connectionEnvItr.next():null;
	}

	@Override
	public Long getConnectionEnvironmentAuthId(Long environmentId, Long userId) throws DataAccessException {
		// Short-circuits to null on a missing argument or an environment that is not among this
		// connection's rows. Otherwise it looks the environment up again and passes that
		// environment's own connection-environment id, not the ENVIRONMENT_ID given here, on with
		// the user id.
		if(environmentId == null || userId == null ||
			getConnectionEnvironmentEntity(environmentId) == null) {
			return null;
		}
		return ConnectionAuthMetaImpl.getInstance()
				                     .getConnectionEnvironmentAuthId(getConnectionEnvironmentEntity(environmentId).getConnectionEnvironmentId(), 
				                                                     userId);
	}

	/**
	 * First of two steps: only CONNECTION_ID is selected for the LINK_NAME. If the result holds
	 * the table, the id from the row getRow returns is used for the full id-based load. The nested
	 * call takes the same class lock again, which Java allows for a thread that already holds it.
	 */
	private static synchronized EntityDataSet fetchAllQueries(String connectionLinkName) throws Exception {
		Long connectionId = null;
		SelectQuery selectQuery = new SelectQueryImpl(new Table("UDM_Connection_Details"));
		selectQuery.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
		selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_Connection_Details", "LINK_NAME"), connectionLinkName, 0));
		DataObject connectionDOB = DataAccessUtil.getDataObject(selectQuery);
		if(connectionDOB.containsTable("UDM_Connection_Details")){
			Row connectionRow = connectionDOB.getRow("UDM_Connection_Details");
			connectionId = connectionRow.getLong("CONNECTION_ID");
			return fetchAllQueries(connectionId);
		}
		return null;
	}
	
	private static synchronized EntityDataSet fetchAllQueries(Long connectionId) throws EntityConstructionException {

		EntityDataSet entityDataSet = new EntityDataSet();
		List<SelectQuery> selectQueryList = new ArrayList<SelectQuery>();
		SelectQuery selectQuery;

		// All columns of the connection and of the joined connector configuration are selected, so
		// getConnectorConfigurationEntity can reach the configuration without another query in
		// this class.
		selectQuery = new SelectQueryImpl(new Table("UDM_Connection_Details"));
		selectQuery.addSelectColumn(new Column((String) null, "*"));
		selectQuery.addJoin(new Join(new Table("UDM_Connection_Details"), new Table("UDM_Connector_Configuration"), new String[] {"CONNECTOR_CONFIG_ID"}, new String[] {"CONNECTOR_CONFIG_ID"}, 1));
		selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"), connectionId, 0));
		selectQueryList.add(selectQuery);
		
		// The environments are fetched as a separate query joined to the connection, so they land
		// in the same set as children of the connection row.
		selectQuery = new SelectQueryImpl(new Table("UDM_Connection_Environment"));
		selectQuery.addSelectColumn(new Column("UDM_Connection_Environment", "*"));
		selectQuery.addJoin(new Join(new Table("UDM_Connection_Environment"), new Table("UDM_Connection_Details"), new String[] {"CONNECTION_ID"}, new String[] {"CONNECTION_ID"}, 1));
		selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_Connection_Environment", "CONNECTION_ID"), connectionId, 0));
		selectQueryList.add(selectQuery);
		
		entityDataSet.fill(selectQueryList);
		return entityDataSet;
	}
	
}
