/*
 * Lets the user-level connection metadata be looked up, by link name or by numeric id, alongside
 * the persistence handles used to query and store it. Each lookup can throw, and implementations
 * decide what an unknown name or id yields.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.ReadOnlyPersistence;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMeta;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;
import com.zoho.creator.metaobject.ipaas.custom.connector.UserConnectorMeta;

import java.util.Iterator;
import java.util.List;

public interface IEClientUserMetaInfo {

    /**
     * Resolves a connection link name to its id, which the Long-based getConnection overload then
     * accepts.
     */
    public Long getConnectionId(String connLinkName) throws Exception;
    public UserConnectionMeta getConnection(String connLinkName) throws Exception;
    public UserConnectionMeta getConnection(Long connectionId) throws Exception;
    public ConnectorConfigMeta getConnector(Long connectorId) throws Exception;
    /**
     * The iterators return every connection and every user connector respectively.
     */
    public Iterator<UserConnectionMeta> getAllConnections() throws Exception;
    public Iterator<UserConnectorMeta> getAllUserConnectors() throws Exception;
    public UserConnectorMeta getUserConnector(Long connectorId) throws Exception;
    public UserConnectorMeta getUserConnector(String connLinkName) throws Exception;
    public Long getApplicationId(String linkName) throws Exception;
    public List<Long> getAppIntegModuleIds(Long appId) throws Exception;
    /**
     * Writable, lite and read-only persistence are separate accessors, so reads can go through
     * getReadPersistence without write access.
     */
    public Persistence getPersistence();
    public Persistence getPersistenceLite();
    public ReadOnlyPersistence getReadPersistence();
    
}
