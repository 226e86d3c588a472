/*
 * Reads connection-authorization metadata from the UDM tables through DataAccess select queries
 * and returns it as entity objects, raw rows or a single id. Each method builds its own
 * SelectQuery, runs it once, and copies the matching rows into a list or entity before returning,
 * so callers never hold the DataObject itself. The class keeps no fields, so calls can come in any
 * order and share no state.
 */
package com.zoho.creator.metaobject.ipaas.connection.authorization;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.appcreator.Connection_Authorization;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment_Authorization;
import com.zoho.creator.entitymodel.appcreator.Creator_Connection_Authorization;
import com.zoho.creator.entitymodel.appcreator.Proxied_Connection_Authorization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionAuthMetaImpl implements ConnectionAuthMeta {

	/**
	 * Returns a new instance on every call rather than a shared one; since there is no state, any
	 * two instances behave the same.
	 */
	public static ConnectionAuthMetaImpl getInstance() {
		return new ConnectionAuthMetaImpl();
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ConnectionAuthMetaImpl() {

	}

	/**
	 * Collects every Connection_Authorization that matches both the connector configuration id and
	 * the user id; no match gives an empty iterator, not null.
	 */
	@Override
	public Iterator<Connection_Authorization> getConnectionAuthorizationEntities(Long userId, Long connectorConfigId)
			throws Exception {

		List<Connection_Authorization> entityList = new ArrayList<>();
		SelectQuery connectionAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Authorization"));
		connectionAuthQry.addSelectColumn(new Column(null, "*"));

		// The join to UDM_Connection_Environment_Authorization on AUTHORIZATION_ID links each
		// authorization to its environment records, but only the UDM_Connection_Authorization rows
		// are read back below, so the joined columns never reach the entities.
		Join connectionEnvironmentAuthorizationJoin = new Join(new Table("UDM_Connection_Authorization"),
				new Table("UDM_Connection_Environment_Authorization"),
				new String[] { "AUTHORIZATION_ID" },
				new String[] { "AUTHORIZATION_ID" }, 2);
		connectionAuthQry.addJoin(connectionEnvironmentAuthorizationJoin);
		Criteria connectionAuthCri = ZCCriteria.get(new Column("UDM_Connection_Authorization", "CONNECTOR_CONFIG_ID"), connectorConfigId, 0);
		// The two conditions are combined with and, so a row must belong to this user and to this
		// connector configuration at once.
		connectionAuthCri = connectionAuthCri.and(ZCCriteria.get(new Column("UDM_Connection_Authorization", "USER_ID"), userId, 0));
		connectionAuthQry.setCriteria(connectionAuthCri);
		DataObject connectionAuthDObj = DataAccess.get(connectionAuthQry);

		Iterator<Row> connectionAuthRowItr = connectionAuthDObj.getRows("UDM_Connection_Authorization");
		while (connectionAuthRowItr.hasNext()) {
			Row connectionAuthRow = connectionAuthRowItr.next();
			Connection_Authorization connectionAuthEntity = new Connection_Authorization();
			// update copies the row's column values into the fresh entity, giving one entity per
			// returned row.
			connectionAuthEntity.update(connectionAuthRow);
			entityList.add(connectionAuthEntity);
		}
		return entityList.iterator();
	}

	/**
	 * Looks up one authorization by its id and returns null when no row matches; getRow yields a
	 * single row of the table, so at most one entity comes back.
	 */
	@Override
	public Connection_Authorization getConnectionAuthorizationEntity(Long authorizationId)
			throws DataAccessException {
		SelectQuery connectionAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Authorization"));
		connectionAuthQry.addSelectColumn(new Column(null, "*"));
		Criteria connectionAuthCri = ZCCriteria.get(new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"), authorizationId,
				0);
		connectionAuthQry.setCriteria(connectionAuthCri);
		
		DataObject connectionAuthDObj = DataAccess.get(connectionAuthQry);
		Row connectionAuthRow = connectionAuthDObj.getRow("UDM_Connection_Authorization");
		if (connectionAuthRow != null) {
			Connection_Authorization connectionAuthEntity = new Connection_Authorization();
			connectionAuthEntity.update(connectionAuthRow);
			return connectionAuthEntity;
		}
		return null;
	}

	/**
	 * Same lookup as getConnectionAuthorizationEntity but against the creator-specific table,
	 * keyed by the same AUTHORIZATION_ID value.
	 */
	@Override
	public Creator_Connection_Authorization getCreatorConnectionAuthorizationEntity(Long authorizationId)
			throws DataAccessException {
		SelectQuery creatorConnectionAuthQry = new SelectQueryImpl(new Table("UDM_Creator_Connection_Authorization"));
		creatorConnectionAuthQry.addSelectColumn(new Column(null, "*"));
		Criteria creatorConnectionAuthCri = ZCCriteria.get(new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"), authorizationId,
				0);
		creatorConnectionAuthQry.setCriteria(creatorConnectionAuthCri);
		
		DataObject creatorConnectionAuthDObj = DataAccess.get(creatorConnectionAuthQry);
		Row creatorConnectionAuthRow = creatorConnectionAuthDObj.getRow("UDM_Creator_Connection_Authorization");
		if (creatorConnectionAuthRow != null) {
			Creator_Connection_Authorization creatorConnectionAuthEntity = new Creator_Connection_Authorization();
			creatorConnectionAuthEntity.update(creatorConnectionAuthRow);
			return creatorConnectionAuthEntity;
		}
		return null;
	}

	/**
	 * Same pattern for the proxied-authorization table; a null result means no proxied record
	 * exists for that id.
	 */
	@Override
	public Proxied_Connection_Authorization getProxiedConnectionAuthorizationEntity(Long authorizationId)
			throws DataAccessException {
		SelectQuery proxiedConnectionAuthQry = new SelectQueryImpl(new Table("UDM_Proxied_Connection_Authorization"));
		proxiedConnectionAuthQry.addSelectColumn(new Column(null, "*"));
		Criteria proxiedConnectionAuthCri = ZCCriteria.get(new Column("UDM_Proxied_Connection_Authorization", "AUTHORIZATION_ID"), authorizationId,
				0);
		proxiedConnectionAuthQry.setCriteria(proxiedConnectionAuthCri);
		
		DataObject proxiedConnectionAuthDObj = DataAccess.get(proxiedConnectionAuthQry);
		Row proxiedConnectionAuthRow = proxiedConnectionAuthDObj.getRow("UDM_Proxied_Connection_Authorization");
		if (proxiedConnectionAuthRow != null) {
			Proxied_Connection_Authorization proxiedConnectionAuthEntity = new Proxied_Connection_Authorization();
			proxiedConnectionAuthEntity.update(proxiedConnectionAuthRow);
			return proxiedConnectionAuthEntity;
		}
		return null;
	}

	/**
	 * Returns only the AUTHORIZATION_ID of the environment-authorization row matching both the
	 * environment id and the user id, or null when none matches.
	 */
	@Override
	public Long getConnectionEnvironmentAuthId(Long connectionEnvironmentId, Long userId) throws DataAccessException {
		
		SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(Table.getTable("UDM_Connection_Environment_Authorization"));
		connectionEnvironmentAuthQry.addSelectColumn(new Column(null, "*"));
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(Column.getColumn("UDM_Connection_Environment_Authorization", "CONNECTION_ENVIRONMENT_ID"), connectionEnvironmentId, 0);
		connectionEnvironmentAuthCri = connectionEnvironmentAuthCri.and(ZCCriteria.get(Column.getColumn("UDM_Connection_Environment_Authorization", "USER_ID"), userId, 0));
		connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);
		
		// The query and the row lookup are chained, so the DataObject is not kept; only the single
		// row is inspected.
		Row connectionEnvironmentAuthRow = DataAccess.get(connectionEnvironmentAuthQry).getRow("UDM_Connection_Environment_Authorization");
		if(connectionEnvironmentAuthRow != null) {
			return (Long) connectionEnvironmentAuthRow.get("AUTHORIZATION_ID");
		}
		return null;
	}

	/**
	 * Lists every environment-authorization record for one environment, across all users, as
	 * entities; an empty result gives an empty iterator.
	 */
	@Override
	public Iterator<Connection_Environment_Authorization> getEnvironmentAuthorization(Long connectionEnvironmentId)
			throws DataAccessException {
		
		List<Connection_Environment_Authorization> entityList = new ArrayList<>();
		SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Environment_Authorization"));
		// Unlike the other queries here, the select column is qualified with the table name, so
		// only this table's columns are requested.
		connectionEnvironmentAuthQry.addSelectColumn(new Column("UDM_Connection_Environment_Authorization", "*"));
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization", "CONNECTION_ENVIRONMENT_ID"), connectionEnvironmentId, 0);
		connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);
		DataObject connectionEnvironmentAuthDObj = DataAccess.get(connectionEnvironmentAuthQry);
		Iterator<Row> connectionEnvAuthRowItr = connectionEnvironmentAuthDObj.getRows("UDM_Connection_Environment_Authorization");
		while(connectionEnvAuthRowItr.hasNext()) {
			Row connectionEnvAuthRow = connectionEnvAuthRowItr.next();
			Connection_Environment_Authorization connectionEnvAuthEntity = new Connection_Environment_Authorization();
			connectionEnvAuthEntity.update(connectionEnvAuthRow);
			entityList.add(connectionEnvAuthEntity);
		}
		return entityList.iterator();
	}

	/**
	 * The reverse lookup: given an authorization id, finds the connection environments linked to
	 * it through the environment-authorization table and returns them as raw Row objects rather
	 * than entities.
	 */
	public Iterator<Row> getConnectionEnvironment(Long authId)
			throws DataAccessException {
		List<Row> entityList = new ArrayList<Row>();
		SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Environment"));
		connectionEnvironmentAuthQry.addSelectColumn(new Column(null, "*"));
		Join connectionEnvJoin = new Join(new Table("UDM_Connection_Environment"),
				new Table("UDM_Connection_Environment_Authorization"),
				new String[] { "CONNECTION_ENVIRONMENT_ID" },
				new String[] { "CONNECTION_ENVIRONMENT_ID" }, 2);
		connectionEnvironmentAuthQry.addJoin(connectionEnvJoin);
		Criteria connectionEnvAuthCri = ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization", "AUTHORIZATION_ID"), authId, 0);
		connectionEnvironmentAuthQry.setCriteria(connectionEnvAuthCri);
		DataObject connectionAuthDObj = DataAccess.get(connectionEnvironmentAuthQry);

		// Only the environment table's rows are collected; the joined authorization table serves
		// just to filter on AUTHORIZATION_ID.
		Iterator<Row> connectionEnvRowItr = connectionAuthDObj.getRows("UDM_Connection_Environment");
		while (connectionEnvRowItr.hasNext()) {
			entityList.add(connectionEnvRowItr.next());
		}
		return entityList.iterator();
	}
}
