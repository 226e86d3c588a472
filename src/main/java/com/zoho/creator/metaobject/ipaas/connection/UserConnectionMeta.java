/*
 * Declares read-only accessors over one connection's stored entities. There is a single details
 * row and a single connector configuration, and a set of environments that callers can iterate or
 * pick out by id. The authorization lookup may hit storage, which is why only it throws
 * DataAccessException.
 */
package com.zoho.creator.metaobject.ipaas.connection;

import com.adventnet.persistence.DataAccessException;
import com.zoho.creator.entitymodel.appcreator.Connection_Details;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment;
import com.zoho.creator.entitymodel.appcreator.Connector_Configuration;

import java.util.Iterator;

/**
 * Read view of one connection: its details, its connector configuration and its environments.
 */
public interface UserConnectionMeta {

	Connector_Configuration getConnectorConfigurationEntity();

	Connection_Details getConnectionDetailsEntity();

	Iterator<Connection_Environment> getConnectionEnvironmentEntities();

	/**
	 * Picks one environment by id instead of walking the iterator of all of them.
	 */
	Connection_Environment getConnectionEnvironmentEntity(Long environmentId);

	/**
	 * Returns the authorization id of the user in that environment of the connection, or null.
	 */
	Long getConnectionEnvironmentAuthId(Long environmentId, Long userId) throws DataAccessException;
}
