/*
 * Declares lookups over the connection authorization tables. The three authorization tables are
 * read by authorization id. A user's list is found by user and connector configuration id.
 * Environment-level rows are found by connection environment id.
 */
package com.zoho.creator.metaobject.ipaas.connection.authorization;

import com.adventnet.persistence.DataAccessException;
import com.zoho.creator.entitymodel.appcreator.Connection_Authorization;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment_Authorization;
import com.zoho.creator.entitymodel.appcreator.Creator_Connection_Authorization;
import com.zoho.creator.entitymodel.appcreator.Proxied_Connection_Authorization;

import java.util.Iterator;

/**
 * Read access to the connection authorization tables, looked up by id.
 */
public interface ConnectionAuthMeta {

	/**
	 * Unlike the other lookups, this one declares a plain Exception, so callers must handle
	 * failures wider than DataAccessException.
	 */
	Iterator<Connection_Authorization> getConnectionAuthorizationEntities(Long userId, Long connectorConfigId) throws Exception;

	Connection_Authorization getConnectionAuthorizationEntity(Long authorizationId) throws DataAccessException;

	Creator_Connection_Authorization getCreatorConnectionAuthorizationEntity(Long authorizationId) throws DataAccessException;

	Proxied_Connection_Authorization getProxiedConnectionAuthorizationEntity(Long authorizationId) throws DataAccessException;

	/**
	 * Keyed by the connection environment id itself together with the user id, and answering only
	 * the authorization id, not the row.
	 */
	Long getConnectionEnvironmentAuthId(Long connectionEnvironmentId, Long userId) throws DataAccessException;

	/**
	 * Keyed by environment id alone, with no user parameter.
	 */
	Iterator<Connection_Environment_Authorization> getEnvironmentAuthorization(Long connectionEnvironmentId) throws DataAccessException;
}
