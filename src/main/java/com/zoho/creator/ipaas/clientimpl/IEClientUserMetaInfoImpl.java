/*
 * Each lookup hands off directly to a static finder of a queryimpl or metaobject class and returns
 * what it gives, with no caching or state held here. getConnectionId builds on getConnection by
 * link name and reads the id from the connection's details entity. The application methods give
 * fixed empty answers. All three persistence getters return H2Persistence.getInstance().
 */
package com.zoho.creator.ipaas.clientimpl;

import com.adventnet.persistence.H2Persistence;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.ReadOnlyPersistence;
import com.zoho.creator.ipaas.processor.queryimpl.ConnectorConfigQueryImpl;
import com.zoho.creator.ipaas.processor.queryimpl.UserConnectionQueryImpl;
import com.zoho.creator.ipaas.processor.queryimpl.UserConnectorQueryImpl;
import com.zoho.creator.ipaas.util.IEClientUserMetaInfo;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMeta;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMetaImpl;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMetaImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Connections and connectors of the account, read through the query and meta classes of this
 * module, and the persistence handles. Single records come from the queryimpl classes, whole lists
 * from the metaobject classes. Applications live outside this module: no application id is known
 * here.
 */
public class IEClientUserMetaInfoImpl implements IEClientUserMetaInfo {

	@Override
	public Long getConnectionId(String connLinkName) throws Exception {
		// When the finder returns null, null is returned rather than the details entity being
		// read.
		UserConnectionMeta connection = getConnection(connLinkName);
		return connection != null ? connection.getConnectionDetailsEntity().getConnectionId() : null;
	}

	@Override
	public UserConnectionMeta getConnection(String connLinkName) throws Exception {
		return UserConnectionQueryImpl.getInstance(connLinkName);
	}

	@Override
	public UserConnectionMeta getConnection(Long connectionId) throws Exception {
		return UserConnectionQueryImpl.getInstance(connectionId);
	}

	/**
	 * The id is a connector configuration id (CONNECTOR_CONFIG_ID of the connection).
	 */
	@Override
	public ConnectorConfigMeta getConnector(Long connectorId) throws Exception {
		return ConnectorConfigQueryImpl.getInstance(connectorId);
	}

	@Override
	public Iterator<UserConnectionMeta> getAllConnections() throws Exception {
		// Iterates over the values of the map that getInstances returns, so the order is that
		// map's order.
		return UserConnectionMetaImpl.getInstances().values().iterator();
	}

	@Override
	public Iterator<UserConnectorMeta> getAllUserConnectors() throws Exception {
		return UserConnectorMetaImpl.getInstances().values().iterator();
	}

	@Override
	public UserConnectorMeta getUserConnector(Long connectorId) throws Exception {
		// Both getUserConnector overloads use UserConnectorQueryImpl, this one keyed by id and the
		// next by link name.
		return UserConnectorQueryImpl.getInstance(connectorId);
	}

	@Override
	public UserConnectorMeta getUserConnector(String connLinkName) throws Exception {
		return UserConnectorQueryImpl.getInstance(connLinkName);
	}

	/**
	 * No application table is kept here, so no application is known: null, and callers use the
	 * account-wide connections.
	 */
	@Override
	public Long getApplicationId(String linkName) throws Exception {
		return null;
	}

	/**
	 * No application is known here, so it has no integration modules.
	 */
	@Override
	public List<Long> getAppIntegModuleIds(Long appId) throws Exception {
		// A new list is made on every call, so a caller that adds to it changes no other caller's
		// list.
		return new ArrayList<Long>();
	}

	@Override
	public Persistence getPersistence() {
		return H2Persistence.getInstance();
	}

	@Override
	public Persistence getPersistenceLite() {
		// Same call as getPersistence, so callers asking for a lite handle get the full H2 handle.
		return H2Persistence.getInstance();
	}

	@Override
	public ReadOnlyPersistence getReadPersistence() {
		// Read-only callers also get the H2Persistence handle, used here as the
		// ReadOnlyPersistence.
		return H2Persistence.getInstance();
	}
}
