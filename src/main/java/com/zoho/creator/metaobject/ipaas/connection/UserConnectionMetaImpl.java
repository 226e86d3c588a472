/*
 * Wraps one connection's rows, loaded in bulk, behind the UserConnectionMeta getters. getInstances
 * runs two queries over all connections, fills an EntityDataSetMap keyed by CONNECTION_ID and
 * wraps each connection's data set in its own instance. The getters read only that in-memory data
 * set; only the auth-id lookup goes further, delegating to ConnectionAuthMetaImpl.
 */
package com.zoho.creator.metaobject.ipaas.connection;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.EntityConstructionException;
import com.zoho.creator.entitymodel.EntityDataSet;
import com.zoho.creator.entitymodel.EntityDataSetMap;
import com.zoho.creator.entitymodel.SelectQueryWithAnchorColumn;
import com.zoho.creator.entitymodel.appcreator.Connection_Details;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment;
import com.zoho.creator.entitymodel.appcreator.Connector_Configuration;
import com.zoho.creator.metaobject.ipaas.connection.authorization.ConnectionAuthMetaImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserConnectionMetaImpl implements UserConnectionMeta {

    /**
     * Holds this connection's share of the bulk load: its details row plus any configuration and
     * environment rows anchored to the same CONNECTION_ID.
     */
    private EntityDataSet eds = null;

    /**
     * The factory and constructor are private, so instances come only from filled data sets
     * through getInstances.
     */
    private static UserConnectionMeta getInstance(EntityDataSet eds) {
        return new UserConnectionMetaImpl(eds);
    }

    private UserConnectionMetaImpl(EntityDataSet eds) {
        this.eds = eds;
    }

    /**
     * Loads every connection at once rather than issuing one query per connection; the
     * LinkedHashMap keeps the order in which the filled map yields its entries.
     */
    public static LinkedHashMap<Long, UserConnectionMeta> getInstances() throws Exception {
        LinkedHashMap<Long, UserConnectionMeta> allConnections = new LinkedHashMap<Long, UserConnectionMeta>();
        EntityDataSetMap allConnectionsDSMap = fetchAllQueries();
        for (Map.Entry<Long, EntityDataSet> entry : allConnectionsDSMap.entrySet()) {
            allConnections.put(entry.getKey(), getInstance(entry.getValue()));
        }
        return allConnections;
    }

    /**
     * The first query brings each details row with its connector configuration, anchored on the
     * details table. The second brings environment rows, anchored on the environment table's
     * CONNECTION_ID, so that fill can attach them to the matching connection's data set.
     */
    private static EntityDataSetMap fetchAllQueries() throws EntityConstructionException {
        EntityDataSetMap edsMap = new EntityDataSetMap("UDM_Connection_Details", "CONNECTION_ID");
        List<SelectQueryWithAnchorColumn> selectQueryWithAnchorColumnList = new ArrayList<SelectQueryWithAnchorColumn>();

        SelectQuery selectQuery = new SelectQueryImpl(new Table("UDM_Connection_Details"));
        // A null table with "*" selects the columns of every joined table, so the configuration
        // row is loaded together with the details row.
        selectQuery.addSelectColumn(new Column(null, "*"));
        selectQuery.addJoin(new Join(new Table("UDM_Connection_Details"), new Table("UDM_Connector_Configuration"), new String[] { "CONNECTOR_CONFIG_ID" }, new String[] { "CONNECTOR_CONFIG_ID" }, 1));
        selectQuery.addSortColumn(new SortColumn("UDM_Connection_Details", "CONNECTION_ID", true));
        selectQueryWithAnchorColumnList.add(new SelectQueryWithAnchorColumn(selectQuery, "UDM_Connection_Details", "CONNECTION_ID"));

        selectQuery = new SelectQueryImpl(new Table("UDM_Connection_Details"));
        selectQuery.addSelectColumn(new Column("UDM_Connection_Environment", "*"));
        selectQuery.addJoin(new Join(new Table("UDM_Connection_Details"), new Table("UDM_Connection_Environment"), new String[] { "CONNECTION_ID" }, new String[] { "CONNECTION_ID" }, 2));
        selectQuery.addSortColumn(new SortColumn("UDM_Connection_Details", "CONNECTION_ID", true));
        selectQueryWithAnchorColumnList.add(new SelectQueryWithAnchorColumn(selectQuery, "UDM_Connection_Environment", "CONNECTION_ID"));

        edsMap.fill(selectQueryWithAnchorColumnList);
        return edsMap;
    }

    @Override
    public Connector_Configuration getConnectorConfigurationEntity() {
        // Returns the first configuration row, or null when the join produced none.
        return eds.getEntities("UDM_Connector_Configuration").hasNext() ? (Connector_Configuration) eds.getEntities("UDM_Connector_Configuration").next() : null;
    }

    @Override
    public Connection_Details getConnectionDetailsEntity() {
        // There is no hasNext check here, so this relies on every data set holding its anchor
        // details row.
        return (Connection_Details) eds.getEntities("UDM_Connection_Details").next();
    }

    @Override
    public Iterator<Connection_Environment> getConnectionEnvironmentEntities() {
        // May yield no elements for a connection that has no environments.
        return eds.getEntities("UDM_Connection_Environment");
    }

    @Override
    public Connection_Environment getConnectionEnvironmentEntity(Long environmentId) {
        // Matches on ENVIRONMENT_ID and returns the first match or null; the filter is built and
        // evaluated twice, once to test and once to read.
        if (eds.getEntities(new BeanPredicate("UDM_Connection_Environment", "ENVIRONMENT_ID", environmentId, 0)).hasNext()) {
            return (Connection_Environment) eds.getEntities(new BeanPredicate("UDM_Connection_Environment", "ENVIRONMENT_ID", environmentId, 0)).next();
        }
        
        return null;
    }

    @Override
    public Long getConnectionEnvironmentAuthId(Long environmentId, Long userId) throws DataAccessException {
        // Null ids, or an environment this connection does not hold, give null. Otherwise the
        // environment row's own connection-environment id, not the passed ENVIRONMENT_ID, is sent
        // to the auth lookup.
        if (environmentId != null && userId != null && getConnectionEnvironmentEntity(environmentId) != null) {
            return ConnectionAuthMetaImpl.getInstance().getConnectionEnvironmentAuthId(getConnectionEnvironmentEntity(environmentId).getConnectionEnvironmentId(), userId);
        } else {
            return null;
        }

    }
}
