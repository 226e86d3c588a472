/*
 * Converts the stored scope permissions of connector configurations into action permissions, for
 * the connector versions given as keys of a map from version link name to action link name to the
 * scopes that action needs. initiateMigration calls fetchConnectorConfigsForVersion three times: a
 * plain read to see whether any work remains, a locking read, and a plain re-read whose DataObject
 * it then edits in place. For each configuration it rebuilds the UDM_Connector_Config_Permission
 * rows, sets PERMISSION_TYPE on the connected service row to ACTIONS and persists the DataObject.
 * Any exception is logged with its trace and rethrown.
 */
package com.zoho.creator.ipaas.processor.connection.bean;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.appcreator.Catered_Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connector_Config_Permission;
import com.zoho.creator.entitymodel.appcreator.Connector_Configuration;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.ipaas.util.Util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ZCConnectionPermissionMigrationBeanImpl implements ZCConnectionPermissionMigrationBean{
	
	private static final Logger LOGGER = Logger.getLogger(ZCConnectionPermissionMigrationBeanImpl.class.getName());
	
	/**
	 * Migrates the scope permissions of connections into equivalent action permissions.
	 * @param connectorVsActionVsScope
	 * @throws Exception
	 */
	@Override
	public void initiateMigration(Map<String, Map<String, Set<String>>> connectorVsActionVsScope) throws Exception {
		// Every exception is logged and rethrown unchanged, so callers still see the failure; this
		// method does no rollback of its own for updates it already persisted in earlier loop
		// passes.
		try {
			Set<String> versionsSet = connectorVsActionVsScope.keySet();
			// The plain read comes first: if it returns no catered service rows, the method ends
			// without taking the lock.
			DataObject initialFetchDObj = fetchConnectorConfigsForVersion(versionsSet, false);
			if(initialFetchDObj.containsTable("UDM_Catered_Connected_Service")) {
				//Lock the records with version link name and also check if we have additional criteria to validate if already migrated. 
				fetchConnectorConfigsForVersion(versionsSet, true);
				//Fetch the data again after lock select for update completed
				DataObject synchronisedFetchDObj = fetchConnectorConfigsForVersion(versionsSet, false);
				// The re-read can come back empty when another request changed the same rows
				// between the first read and the lock; the else branch then only logs.
				if(synchronisedFetchDObj.containsTable("UDM_Catered_Connected_Service")) {					
					Iterator<Row> cateredRowIter = synchronisedFetchDObj.getRows("UDM_Catered_Connected_Service");
					while(cateredRowIter.hasNext()) {
						Row cateredRow = cateredRowIter.next();
						// getRow and getRows with a parent row follow the joins built in
						// fetchConnectorConfigsForVersion, giving this catered row's connected
						// service and then that service's configurations.
						Row connectedServiceRow = synchronisedFetchDObj.getRow("UDM_Connected_Service", cateredRow);
						String versionLinkName = cateredRow.getString("LINK_NAME");
						Iterator<Row> configIter = synchronisedFetchDObj.getRows("UDM_Connector_Configuration", connectedServiceRow);
						//Loop and populate the migrated data for each connector config
						while(configIter.hasNext()) {
							Row configRow = configIter.next();
							Long connectorConfigId = configRow.getLong("CONNECTOR_CONFIG_ID");
							//1. Get the existing config permissions.
							Set<String> configPermissionSet = new HashSet<String>();
							// Collecting into a set drops duplicate permission values, so the
							// scope check below only asks whether a value is present.
							Iterator<Row> configPermissionIter = synchronisedFetchDObj.getRows("UDM_Connector_Config_Permission", configRow);	
							while(configPermissionIter.hasNext()) {
								Row configPermissionRow = configPermissionIter.next();
								String permissionValue = configPermissionRow.getString("PERMISSION_VALUE");
								configPermissionSet.add(permissionValue);
							}
							//2. If the config has permissions, replace them with the equivalent actions.
							if(!configPermissionSet.isEmpty()) {
								Map<String, Set<String>> actionVsScope = connectorVsActionVsScope.get(versionLinkName);
								Set<String> actionLinkNameToBeReplaced = new HashSet<String>();
								//3. An action is included only when all of its scopes are present in the config permissions
								for (Map.Entry<String, Set<String>> entry : actionVsScope.entrySet()) {
									String actionLinkName = entry.getKey();
									// Example: with config permissions {a, b, c}, an action
									// needing {a, b} is kept and one needing {a, d} is dropped
									// when d is missed; an action with an empty scope set is
									// always kept, because the inner loop never runs and the flag
									// stays true.
									boolean includeActionToPermissionSet = true;
									for (String scopeValue : entry.getValue()) {
										if(!configPermissionSet.contains(scopeValue)) {
											includeActionToPermissionSet = false;
											break;
										}
									}
									if(includeActionToPermissionSet) {
										actionLinkNameToBeReplaced.add(actionLinkName);
									}
								}
								//4. Now change the config permissions as action permissions.
								synchronisedFetchDObj.deleteRows("UDM_Connector_Config_Permission", ZCCriteria.get(Column.getColumn("UDM_Connector_Config_Permission", "CONNECTOR_CONFIG_ID"), connectorConfigId, 0));
								for (String actionLinkName : actionLinkNameToBeReplaced) {
									Row row = new Row("UDM_Connector_Config_Permission");
									row.set("CONNECTOR_CONFIG_ID", connectorConfigId);
									row.set("PERMISSION_VALUE", actionLinkName);
									synchronisedFetchDObj.addRow(row);	
								}
								// Several configs can share one connected service row; it is set
								// to ACTIONS and updated again each time one of its configs is
								// migrated.
								connectedServiceRow.set("PERMISSION_TYPE", ZCIntegServicePermission.PermissionType.ACTIONS.getValue());
								synchronisedFetchDObj.updateRow(connectedServiceRow);
								// update persists the whole shared DataObject, so each call also
								// writes any earlier changes not yet stored; it runs once per
								// migrated config.
								Util.getUserMetaInstance().getPersistenceLite().update(synchronisedFetchDObj);
								LOGGER.log(Level.SEVERE, "MIGRATION PROCESSED FOR CONFIG ID: {0} POPULATED EQUIVALENT ACTIONS AND CONNECTOR LINK NAME: {1}", new Object[]{connectorConfigId, versionLinkName});
							}
							else {
								//If the config has no permissions, grant all actions of the connector, unless it is an OAuth 2 connector with scopes
								ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName);
								AuthType.AuthTypeVariant authTypeVariant = connector.getAuthentication();
								// Net effect: the config is skipped only for an OAuth 2 connector
								// whose service scopes are non-empty; any other auth type, or
								// OAuth 2 with no scopes, gets every action.
								if(authTypeVariant == AuthType.External.OAUTH_2 && (authTypeVariant != AuthType.External.OAUTH_2 || !connector.getScopePermissions().getServiceScopes().isEmpty())) {
									LOGGER.log(Level.INFO, "CONNECTOR CONFIG DOES NOT HAVE ANY SCOPE PERMISSIONS. CONFIG ID: {0} AND CONNECTOR LINK NAME : {1}", new Object[] { connectorConfigId, versionLinkName });
									// continue leaves this config's rows and the service's
									// PERMISSION_TYPE untouched and skips the update call for it.
									continue;
								}
								// Nothing is deleted on this path because the config had no
								// permission rows; one row is added per action the connector
								// reports.
								for(ServiceActionInfo actionInfo : connector.getActionPermissions().getActions()) {
									Row row = new Row("UDM_Connector_Config_Permission");
									row.set("CONNECTOR_CONFIG_ID", connectorConfigId);
									row.set("PERMISSION_VALUE", actionInfo.getLinkName());
									synchronisedFetchDObj.addRow(row);	
								}
								connectedServiceRow.set("PERMISSION_TYPE", ZCIntegServicePermission.PermissionType.ACTIONS.getValue());
								synchronisedFetchDObj.updateRow(connectedServiceRow);
								Util.getUserMetaInstance().getPersistenceLite().update(synchronisedFetchDObj);
								LOGGER.log(Level.SEVERE, "MIGRATION PROCESSED FOR CONFIG ID: {0} POPULATED ALL ACTIONS AND CONNECTOR LINK NAME: {1}", new Object[]{connectorConfigId, versionLinkName});
							}
						}
					}
				}
				else {
					LOGGER.log(Level.INFO, "AFTER LOCK SELECT QUERY- MIGRATION CRITERIA VALIDATION NOT PASSED. MAYBE ANOTHER REQUEST PROCESSED THIS MIGRATION");
				}
			}
		}
		catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "EXCEPTION OCCURRED IN MIGRATION PROCESS : TRACE : ", ex);
			throw ex;
		}		
	}
	
	
	/**
	 * Fetch all connector configurations based on the given version link names
	 * @param versionsSet
	 * @return DataObject
	 * @throws Exception
	 */
	private DataObject fetchConnectorConfigsForVersion(Set<String> versionsSet, boolean isSelectForUpdate) throws Exception{
		// One query joins catered service to connected service to configuration to config
		// permission, so a single DataObject holds the whole tree that initiateMigration walks by
		// parent row.
		SelectQuery query = new SelectQueryImpl(Table.getTable("UDM_Catered_Connected_Service"));
		query.addSelectColumn(Column.getColumn("UDM_Catered_Connected_Service", "CONNECTED_SERVICE_ID"));
		query.addSelectColumn(Column.getColumn("UDM_Catered_Connected_Service", "LINK_NAME"));
		query.addSelectColumn(Column.getColumn("UDM_Connected_Service", "CONNECTED_SERVICE_ID"));
		query.addSelectColumn(Column.getColumn("UDM_Connector_Configuration", "CONNECTED_SERVICE_ID"));
		query.addSelectColumn(Column.getColumn("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"));
		query.addSelectColumn(Column.getColumn("UDM_Connector_Config_Permission", "CONNECTOR_CONFIG_ID"));
		query.addSelectColumn(Column.getColumn("UDM_Connector_Config_Permission", "PERMISSION_VALUE"));
		query.addJoin(Catered_Connected_Service.getReversedConnectedServiceIdJoin(2));
		query.addJoin(Connector_Configuration.getConnectedServiceIdJoin(1));
		query.addJoin(Connector_Config_Permission.getConnectorConfigIdJoin(1));
		Criteria criteria = ZCCriteria.get(Column.getColumn("UDM_Catered_Connected_Service", "LINK_NAME"), versionsSet.toArray(), 8);
		//Only connections whose permission type is not already ACTIONS are migrated
		criteria = criteria.and(ZCCriteria.get(Column.getColumn("UDM_Connected_Service", "PERMISSION_TYPE"), ZCIntegServicePermission.PermissionType.ACTIONS.getValue(), 1));
		query.setCriteria(criteria);
		// With isSelectForUpdate true the selected rows are fetched with a lock; the shape of the
		// returned DataObject is the same either way, and initiateMigration discards the locked
		// result.
		query.setLock(isSelectForUpdate);
		return Util.getUserMetaInstance().getReadPersistence().get(query);
	}
}
