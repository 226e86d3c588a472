/*
 * Stores and maintains connections, their connector configurations and their authorizations in the
 * persistence layer, covering create, edit, status changes, re-authorization and delete. A row in
 * UDM_Connection_Details points to a connector configuration, and the configuration points to a
 * connected service; connections whose permission sets match exactly share one configuration. Each
 * connection has one row per environment in UDM_Connection_Environment, and each of those rows
 * maps users to UDM_Connection_Authorization rows through
 * UDM_Connection_Environment_Authorization, with the secret kept in
 * UDM_Creator_Connection_Authorization. Several write paths end with verifyAndDelete helpers that
 * remove a configuration, service or authorization only when no row still refers to it, so
 * references must be removed or repointed before those checks run. Most reads and writes go
 * through the Persistence field taken at construction, and a few reads use DataAccessUtil instead.
 */
package com.zoho.creator.ipaas.processor.connection;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.iengine.auth.AuthFactory;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.connection.manager.ConnectionManager;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.util.ConnectionPermissionMigrationUtil;
import com.zoho.creator.ipaas.util.ConnectionUtil;
import com.zoho.creator.ipaas.util.ConnectorUtil;
import com.zoho.creator.ipaas.util.DataAccessUtil;
import com.zoho.creator.ipaas.util.EnvironmentUtil;
import com.zoho.creator.ipaas.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * Implements ConnectionManager and holds no per-call state beyond the persistence handle, so any
 * instance can serve any request.
 */
public class ZCUserConnectionProcessor implements ConnectionManager {

	/**
	 * Every message in this class is logged at SEVERE level, including success notices.
	 */
	private static Logger logger = Logger.getLogger(ZCUserConnectionProcessor.class.getName());

	/**
	 * Resolved once per instance when the object is constructed; the helpers below that call
	 * persistence all use this handle.
	 */
	Persistence persistence = Util.getUserMetaInstance().getPersistence();

	/**
	 * Returns a new processor on each call rather than a shared instance, so each caller gets its
	 * own persistence field.
	 */
	public static ZCUserConnectionProcessor getInstance() {
		return new ZCUserConnectionProcessor();
	}
	
	/**
	 * Creates the connection row and its authorization and returns the new CONNECTION_ID. It
	 * returns null when the connector is missing, when a system connection already exists for the
	 * configuration, or when a user connection is requested on an internal auth type. The
	 * connected service and configuration are resolved first so the row can carry
	 * CONNECTOR_CONFIG_ID, and the authorization is written only after the row is saved because it
	 * needs the generated id. connectionInfo is mutated on the way: link name, connection id and
	 * the auth info's configuration id are set on it.
	 */
	@SuppressWarnings("deprecation")
	public Long createConnection(ConnectionInfo connectionInfo) throws  Exception {
		ZCConnector connector = connectionInfo.getConnector();
		if (connector != null) {
			// When no type is given the connection defaults to USER; this value drives the limit
			// check and the SYSTEM and USER branches below.
			int connectionType = connectionInfo.getConnectionType() != null
					? connectionInfo.getConnectionType().getValue()
					: ZCConnection.ConnectionType.USER.getValue();

			// Runs before any insert, so if it throws, nothing has been persisted yet.
			ConnectionUtil.validateConnectionLimit(connectionType, true);
			// For public connectors the connector's permissions are migrated before the connected
			// service and configuration are resolved.
			if (connector.isPublic()) {
				ConnectionPermissionMigrationUtil.migrateConnectorPermissions(new ArrayList<String>(Collections.singletonList(connector.getLinkName())));
			}
			// Finds or creates the connected service for this connector; its id scopes the
			// configuration search that follows.
			Long connectedServiceId = upsertConnectedService(connector);
			// Only scoped connectors or connectors with actions get a permission set built here;
			// otherwise upsertConnectorConfig sees whatever set connectionInfo already carries.
			if (connector.getIsScoped() || connector.getHasActions()) {
				populatePermissionSet(connectionInfo);
			}

			// Returns a configuration whose permission set matches exactly, a newly added one, or
			// the id already on connectionInfo; it can be null only when no connected service id
			// was found and connectionInfo carried no configuration id.
			Long connectorConfigId = upsertConnectorConfig(connectionInfo, connectedServiceId);

			// An explicit link name takes precedence over the display name; either one is
			// normalized and given a numeric suffix until it is unused.
			String connectionLinkName = connectionInfo.getLinkName() != null
					? getConnectionLinkName(connectionInfo.getLinkName(), connector.getLinkName())
					: getConnectionLinkName(connectionInfo.getDisplayName(), connector.getLinkName());

			DataObject connectionDetailsDobj = DataAccess.constructDataObject();
			Row connectionRow = new Row("UDM_Connection_Details");

			// The unique link name is written back so the caller sees the value that is stored.
			connectionInfo.setLinkName(connectionLinkName);
			ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();

			// System connections are limited to one per connector configuration, except for the
			// one system service named in this check, which skips the duplicate test.
			if (connectionType == ZCConnection.ConnectionType.SYSTEM.getValue()) {
				if(!Connections.SystemService.ZOHOPLATFORMGADGETS.getServiceLinkName().equals(connector.getServiceLinkName())) {
					if (isSystemConnectionPresent(connectorConfigId)) {
						logger.log(Level.SEVERE,
								"ZCUserConnectionProcessor :: SystemConnection already present for this SystemServiceVersion :: {0}",
								connector.getVersionName());
						return null;
					}
				}
				Connections.SystemService systemService = Connections.SystemService
						.fromServiceLinkName(connector.getServiceLinkName());
				// Hidden connectors of a system-integration service get VISIBLE set to false;
				// other system connections leave the column unset.
				if (systemService != null && systemService.isSystemIntegration() && connector.isHiddenService()) {
					connectionRow.set("VISIBLE", false);
				}
			}

			// User connections cannot be built on an internal auth type; this return happens
			// before the connection row is inserted.
			if (connectionType == ZCConnection.ConnectionType.USER.getValue()) {
				if (connector.getAuthentication().isInternalType()) {
					logger.log(Level.SEVERE,
							"ZCUserConnectionProcessor :: UserConnection is not supported for InternalAuthType, ServiceVersion :: {0}",
							connector.getVersionName());
					return null;
				}
			}

			connectionRow.set("TYPE", connectionType);
			// The configuration id is also copied into the auth info so the authorization row
			// written later points at the same configuration as the connection.
			if (connectorConfigId != null) {
				connectionRow.set("CONNECTOR_CONFIG_ID", connectorConfigId);
				if (connectionAuthInfo != null) {
					connectionAuthInfo.setConnectorConfigId(connectorConfigId);
				}
			}
			IEClientServiceInterface clientInterface = IEClientFactory.getInstance();
			// Status defaults to ENABLED when the caller supplies none.
			ZCConnection.ConnectionStatus status = connectionInfo.getConnectionStatus() != null ? connectionInfo.getConnectionStatus()
					: ZCConnection.ConnectionStatus.ENABLED;
			connectionRow.set("CONNECTION_NAME", connectionInfo.getDisplayName());
			connectionRow.set("LINK_NAME", connectionLinkName);
			connectionRow.set("USER_ACCESS", connectionInfo.isUserBased());
			// ENV_TYPE defaults to PRODUCTION when no environment type is supplied.
			connectionRow.set("ENV_TYPE",
					connectionInfo.getEnvironmentType() != null ? connectionInfo.getEnvironmentType().getValue()
							: ZCConnection.ZCEnvironmentType.PRODUCTION.getValue());
			connectionRow.set("STATUS", status.getValue());
			// One timestamp is used for both created and modified times, so a new row shows them
			// equal.
			Long currentTime = System.currentTimeMillis();
			connectionRow.set("CREATED_DATETIME", currentTime);
			connectionRow.set("MODIFIED_DATETIME", currentTime);
			// CREATED_BY and MODIFIED_BY fall back to the logged-in user when the caller supplies
			// no value.
			connectionRow.set("CREATED_BY",
					connectionInfo.getCreatedBy() != null ? connectionInfo.getCreatedBy() : clientInterface.getClientInfo().getLoginUserId());
			connectionRow.set("MODIFIED_BY", connectionInfo.getModifiedBy() != null ? connectionInfo.getModifiedBy()
					: clientInterface.getClientInfo().getLoginUserId());
			connectionRow.set("ZC_ACCOUNT_ID", clientInterface.getClientInfo().getAccountId());
			connectionDetailsDobj.addRow(connectionRow);

			// After this insert the row is read back for CONNECTION_ID, which the insert assigns.
			persistence.update(connectionDetailsDobj);

			logger.log(Level.SEVERE,
					"ZCUserConnectionProcessor :: Connection created successfully for connection name :: {0}",
					connectionInfo.getDisplayName());

			Long connectionId = (Long) connectionRow.get("CONNECTION_ID");
			connectionInfo.setConnectionId(connectionId);
			// An authorization is stored only for non-system connections that carry auth info, and
			// payment connectors additionally need a non-empty auth name; in every other case the
			// connection is returned without one.
			try {
				if (connectionAuthInfo != null && ((connector.getCategory() != ZCIntegService.ServiceCategory.PAYMENT)
						|| StringUtils.isNotEmpty(connectionAuthInfo.getAuthName())) && connectionType != ZCConnection.ConnectionType.SYSTEM.getValue()) {
					upsertAuthorization(connectionInfo);
				} else {
					logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: ConnectionAuthInfo is Null");
				}
				return connectionId;
			} catch (Exception ex) {
				try {
					ConnectionUtil.decryptAuthInfo(connectionAuthInfo.getAuthInfo());
					AuthFactory.getInstance(connectionInfo).revokeAuthKey();
				} catch (Exception e) {
					logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: exception while revoking auth key  :: ", e);
				}
				throw ex;
			}

		}
		// Reached only when connectionInfo carries no connector.
		logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: ServiceVersion is null for connection name :: {0}",
				connectionInfo.getDisplayName());
		return null;

	}

    /**
     * Reports whether a SYSTEM-type connection already uses the configuration, so createConnection
     * can refuse a second system connection for it.
     */
    private boolean isSystemConnectionPresent(Long connectorConfigId) throws Exception {
		SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
		connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
		Criteria connectionDetailsCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTOR_CONFIG_ID"),
				connectorConfigId, 0);
		connectionDetailsCri = connectionDetailsCri.and(ZCCriteria.get(new Column("UDM_Connection_Details", "TYPE"),ZCConnection.ConnectionType.SYSTEM.getValue(), 0));
		connectionDetailsQry.setCriteria(connectionDetailsCri);

		DataObject connectionDetailsDobj = persistence.get(connectionDetailsQry);

		// A single returned row is enough; the count of matching rows is not checked.
		Row connectionRow = connectionDetailsDobj.getRow("UDM_Connection_Details");
		return connectionRow != null;
	}

	/**
	 * Deletes a connection and then removes whatever it alone referenced: flow-proxied
	 * connections, authorizations and the connector configuration with its service. Authorization
	 * ids and proxied reference ids are collected first, from the connection's environment rows,
	 * before the connection row is deleted. Failures inside the try block are logged and returned
	 * as a status of error instead of being thrown, and any steps already done stay done.
	 */
	@Override
	public JSONObject deleteConnection(ConnectionInfo connectionInfo) throws Exception {
		JSONObject result = new JSONObject();

		ZCConnector  connector = connectionInfo.getConnector();

		List<Long> authorizationIds = new ArrayList<>();
		// Collects the authorizations of every user in every environment of the connection, since
		// getAuthorizationIds is given no user filter here.
		List<Long> connectionEnvironmentIds = getConnectionEnvironmentIds(connectionInfo.getConnectionId());
		if (connectionEnvironmentIds != null && connectionEnvironmentIds.size() > 0) {
			for (Long connectionEnvironmentId : connectionEnvironmentIds) {
				authorizationIds.addAll(getAuthorizationIds(connectionEnvironmentId, null));
			}
		}
		// When the caller does not know the configuration id it is read from the connection row
		// now, so the configuration cleanup can still run after that row is gone.
		if (connectionInfo.getConnectorConfigId() == null) {
			SelectQuery connectionDetailQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
			connectionDetailQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
			connectionDetailQry
					.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTOR_CONFIG_ID"));
			Criteria connectionDetailCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"),
					connectionInfo.getConnectionId(), 0);
			connectionDetailQry.setCriteria(connectionDetailCri);

			DataObject connectionDetailDObj = persistence.get(connectionDetailQry);
			Row connectionRow = connectionDetailDObj.getRow("UDM_Connection_Details");
			if (connectionRow != null && connectionRow.get("CONNECTOR_CONFIG_ID")!= null) {
				connectionInfo.setConnectorConfigId((Long)connectionRow.get("CONNECTOR_CONFIG_ID"));
			}
		}
		// Errors from the lookups above propagate to the caller; only failures from here on become
		// an error status.
		try {
			Set<String> connectionRefIds = new HashSet<>();
			// Only flow-proxied connectors have reference ids collected; each one is deleted
			// through the flow integrator after the connection row.
			if (connector.isFlowProxied()) {
				connectionRefIds = getConnectionRefIds(connectionInfo.getConnectionId());
			}

			DeleteQuery connectionDetailsDelQry = new DeleteQueryImpl("UDM_Connection_Details");
			Criteria connectionDetailsDelCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"),
					connectionInfo.getConnectionId(), 0);
			connectionDetailsDelQry.setCriteria(connectionDetailsDelCri);
			persistence.delete(connectionDetailsDelQry);

			// connectionInfo is reused and its reference id overwritten on each pass, so after the
			// loop it holds the last id processed.
			for (String connectionRefId : connectionRefIds) {
				connectionInfo.setConnectionRefId(connectionRefId);
				ConnectionManager.getIntegrator(Connections.SystemService.ZOHOFLOW).deleteConnection(connectionInfo);
			}

			// Each authorization is deleted only if no environment mapping still refers to it, so
			// authorizations shared with other connections survive.
			if (authorizationIds != null && authorizationIds.size() > 0) {
				for (Long authorizationId : authorizationIds) {
					verifyAndDeleteAuthorization(authorizationId, connector);
				}
			}
			// The configuration, and then its connected service, are removed only when no
			// connection row still uses them, which is why this runs after the connection row
			// delete.
			if (connectionInfo.getConnectorConfigId() != null) {
				verifyAndDeleteConnectorConfig(connectionInfo.getConnectorConfigId());
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Error while deleting the connection {0}", e);
			result.put("status", "error");
			return result;
		}
		result.put("status", "success");
		return result;
	}

	/**
	 * Collects the distinct CONNECTION_REF_ID values from the CONFIGURATION_PARAMS JSON of the
	 * connection's environment rows, skipping rows without params or without the key. A set is
	 * used so a reference shared by several environments is handed to the integrator once.
	 */
	private Set<String> getConnectionRefIds(Long connectionId) throws DataAccessException {
		Set<String> connectionRefIds = new HashSet<>();
		Iterator<Row> connectionEnvironmentItr = getConnectionEnvironmentRows(connectionId);
		while (connectionEnvironmentItr.hasNext()) {
			Row connectionEnvironmentRow = connectionEnvironmentItr.next();
			if (connectionEnvironmentRow.get("CONFIGURATION_PARAMS") != null) {
				JSONObject oldConfigParams = new JSONObject((String) connectionEnvironmentRow.get("CONFIGURATION_PARAMS"));
				if (oldConfigParams.has(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey())) {
					connectionRefIds.add(
							oldConfigParams.getString(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey()));
				}
			}
		}
		return connectionRefIds;
	}

	/**
	 * Edits an existing connection: resolves its configuration, moves it to a configuration
	 * matching the new permission set, renames it, re-stores the authorization for the target
	 * environment and re-enables it. The old configuration is considered for deletion only after
	 * the updated row is saved, because verifyAndDeleteConnectorConfig keeps it while any
	 * connection row still points at it. Returns the connection id from connectionInfo, including
	 * when no row exists for it.
	 */
	@SuppressWarnings("deprecation")
	public Long editConnection(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.getConnectionId() != null) {
			SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTOR_CONFIG_ID"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_NAME"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "LINK_NAME"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "TYPE"));
			// The environment rows are fetched into the same data object through the join, so they
			// can be walked with getRows against the connection row below.
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Environment", "CONNECTION_ID"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"));
			connectionDetailsQry
					.addSelectColumn(new Column("UDM_Connection_Environment", "CONNECTION_ENVIRONMENT_ID"));
			Join connectionEnvironmentsJoin = new Join("UDM_Connection_Details", "UDM_Connection_Environment",
					new String[] { "CONNECTION_ID" }, new String[] { "CONNECTION_ID" }, 1);
			connectionDetailsQry.addJoin(connectionEnvironmentsJoin);
			Criteria connectionDetailsCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"),
					connectionInfo.getConnectionId(), 0);
			connectionDetailsQry.setCriteria(connectionDetailsCri);

			DataObject connectionDetailsDobj = persistence.get(connectionDetailsQry);

			Row connectionRow = connectionDetailsDobj.getRow("UDM_Connection_Details");
			if (connectionRow != null) {
				ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
				Long oldConnectorConfigId = connectionInfo.getConnectorConfigId() ;
				// If the caller did not pass the configuration id it is taken from the row, and an
				// auth info object is created when absent so later steps can set ids on it.
				if (oldConnectorConfigId == null && connectionRow.get("CONNECTOR_CONFIG_ID") != null) {
					oldConnectorConfigId = (Long) connectionRow.get("CONNECTOR_CONFIG_ID");
					connectionInfo.setConnectorConfigId(oldConnectorConfigId);
					ConnectionAuthInfo authInfo = connectionInfo.getConnectionAuthInfo() != null ? connectionInfo.getConnectionAuthInfo() : new ConnectionAuthInfo();
					authInfo.setConnectorConfigId(oldConnectorConfigId);
					connectionInfo.setConnectionAuthInfo(authInfo);
					connectionAuthInfo = authInfo;
				}

				ZCConnector connector = connectionInfo.getConnector();

				if (connector.isPublic()) {
					ConnectionPermissionMigrationUtil.migrateConnectorPermissions(new ArrayList<String>(Collections.singletonList(connector.getLinkName())));
				}
				if (connector.getIsScoped() || connector.getHasActions()) {
					populatePermissionSet(connectionInfo);
				}
				// The connected service is found through the old configuration, so an edit stays
				// within the connection's existing connected service.
				Long connectedServiceId = getConnectedServiceId(oldConnectorConfigId);
				Long newConnectorConfigId = upsertConnectorConfig(connectionInfo, connectedServiceId);

				// newConnectorConfigId is the old id when the permission set is unchanged,
				// otherwise a matching existing configuration or a newly added one.
				if (newConnectorConfigId != null) {
					connectionAuthInfo.setConnectorConfigId(newConnectorConfigId);
					connectionRow.set("CONNECTOR_CONFIG_ID", newConnectorConfigId);
				}

				String displayName = connectionInfo.getDisplayName();
				String connectionLinkName = connectionInfo.getLinkName();

				// Renames apply only to USER connections and only when the supplied value differs
				// from the stored one; the new link name is made unique in the same way as at
				// creation.
				if (StringUtils.isNotEmpty(connectionLinkName) && !connectionLinkName.equals(
						connectionRow.get("LINK_NAME")) && ZCConnection.ConnectionType.USER.getValue() == (int)connectionRow.get("TYPE")) {
					connectionLinkName = getConnectionLinkName(connectionLinkName, connector.getLinkName());
					connectionRow.set("LINK_NAME", connectionLinkName);
				}

				// The display name follows the same rule: USER connections only, and only when it
				// actually changes.
				if (StringUtils.isNotEmpty(displayName) && !displayName.equals(
						connectionRow.get("CONNECTION_NAME")) && ZCConnection.ConnectionType.USER.getValue() == (int)connectionRow.get("TYPE") ) {
					connectionRow.set("CONNECTION_NAME", displayName);
				}

				// Payment connectors skip the authorization update entirely.
				if (connector.getCategory() != ZCIntegService.ServiceCategory.PAYMENT) {
					// Falls back to the current environment when connectionInfo names none.
					Long currentEnvironmentId = connectionInfo.getEnvironmentId() != null
							? connectionInfo.getEnvironmentId()
							: EnvironmentUtil.getCurrentEnvironmentId(null);
					Long connectionEnvironmentId = null;
					if (currentEnvironmentId != null) {
						Iterator<Row> connectionEnvironmentsRowsItr = connectionDetailsDobj
								.getRows("UDM_Connection_Environment", connectionRow);
						while (connectionEnvironmentsRowsItr.hasNext()) {
							Row connectionEnvironmentsRow = connectionEnvironmentsRowsItr.next();
							// Finds the environment row of the target environment and loads that
							// user's existing authorization id into the auth info, so
							// upsertAuthorization updates it instead of adding a new one.
							if (currentEnvironmentId.equals(connectionEnvironmentsRow.get("ENVIRONMENT_ID"))) {
								connectionEnvironmentId = (Long) connectionEnvironmentsRow
										.get("CONNECTION_ENVIRONMENT_ID");
								Long authorizationId = getAuthorizationId(connectionEnvironmentId, connectionInfo.getCreatedBy());
								connectionAuthInfo.setAuthId(authorizationId);
							}

						}
					}
					// Without an environment row for the target environment no authorization is
					// written. When the configuration changed, the loaded auth id is cleared so a
					// new authorization is created under the new configuration instead of editing
					// the one tied to the old configuration.
					if (connectionEnvironmentId != null) {
						if (oldConnectorConfigId != null && !oldConnectorConfigId.equals(newConnectorConfigId)) {
							connectionAuthInfo.setAuthId(null);
						}
						upsertAuthorization(connectionInfo);
					}
				}
				if (connectionInfo.getModifiedBy() != null) {
					connectionRow.set("MODIFIED_BY", connectionInfo.getModifiedBy());
				}
				// Any successful edit re-enables the connection, whatever its previous status.
				connectionRow.set("STATUS", ZCConnection.ConnectionStatus.ENABLED.getValue());
				connectionRow.set("MODIFIED_DATETIME", System.currentTimeMillis());
				connectionDetailsDobj.updateRow(connectionRow);
				persistence.update(connectionDetailsDobj);
				// Runs after the save so the edited row no longer references the old configuration
				// when its remaining users are counted.
				if (oldConnectorConfigId != null && !oldConnectorConfigId.equals(newConnectorConfigId)) {
					verifyAndDeleteConnectorConfig(oldConnectorConfigId);
				}
				logger.log(Level.SEVERE,
						"ZCUserConnectionProcessor :: Connection edited successfully for connectionId :: {0}",
						connectionInfo.getConnectionId());
			}
		} else {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: editConnection connectionId is null");
		}

		return connectionInfo.getConnectionId();
	}

	/**
	 * Always reports false; this processor performs no connection test.
	 */
	@Override
	public boolean testConnection(ConnectionInfo connectionInfo) {
		return false;
	}

	/**
	 * Writes the requested status to the connection row and returns whether the write succeeded.
	 * The limit check and the disabled-connector check run only when enabling, so disabling is not
	 * blocked by either; a private connector that is itself disabled cannot have a connection
	 * enabled. Exceptions from those checks are thrown, while a database failure inside the try
	 * block is logged and reported as false.
	 */
	public boolean toggleConnectionStatus(ConnectionInfo connectionInfo) throws Exception {
	
		boolean isEnableSwitching = connectionInfo.getConnectionStatus().getValue() == ZCConnection.ConnectionStatus.ENABLED.getValue();
		if(isEnableSwitching) {
		ConnectionUtil.validateConnectionLimit(connectionInfo.getConnectionType().getValue(), false);
		}
		Long connectionId = connectionInfo.getConnectionId();
		ZCConnector connector=connectionInfo.getConnector();
		
		if (connector != null && !connector.isPublic() && !connector.isEnabled() && isEnableSwitching) {
			throw new UnsupportedOperationException(ConnectorUtil.getI18NMessage("zc.connectors.scope.disabledconnector.enableconnection",new String[] {connector.getDisplayName()}));
		}
		
		try {
				UpdateQuery updateQuery = new UpdateQueryImpl("UDM_Connection_Details");
				Criteria connectionDetailsCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"),
						 connectionId, 0);
				updateQuery.setCriteria(connectionDetailsCri);
				updateQuery.setUpdateColumn("STATUS", connectionInfo.getConnectionStatus().getValue());
				updateQuery.setUpdateColumn("MODIFIED_DATETIME", System.currentTimeMillis());
				updateQuery.setUpdateColumn("MODIFIED_BY", connectionInfo.getModifiedBy());
			
			persistence.update(updateQuery);
			return true;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: exception occured while updating status");
			return false;
		}
	}

	/**
	 * Returns null; this processor offers no auth info lookup.
	 */
	public AuthInfo getConnectionAuthInfo(String connectionId) throws Exception {
		return null;
	}

	/**
	 * Returns null; this processor offers no metadata lookup.
	 */
	public ConnectionInfo getConnectionMeta(ConnectionInfo connectionInfo) throws Exception {
		return null;
	}

	/**
	 * Builds the permission set used to pick a connector configuration: action link names when the
	 * connector has actions, otherwise the values of the connected scopes. A missing or empty list
	 * yields an empty set, which upsertConnectorConfig treats as having no permissions. Any set
	 * already on connectionInfo is replaced.
	 */
	private void populatePermissionSet(ConnectionInfo connectionInfo) {
		HashSet<String> permissionSet = new HashSet<>();
		if (connectionInfo.getConnector().getHasActions()) {
			List<ServiceActionInfo> connectedActionList = connectionInfo.getConnectedActions();
			if (connectedActionList != null && connectedActionList.size() > 0) {
				for (ServiceActionInfo actionInfo : connectedActionList) {
					permissionSet.add(actionInfo.getLinkName());
				}
			}
		} else {
			List<ServiceScopeInfo> connectedScopeList = connectionInfo.getConnectedScopes();
			if (connectedScopeList != null && connectedScopeList.size() > 0) {
				for (ServiceScopeInfo scopeInfo : connectedScopeList) {
					permissionSet.add(scopeInfo.getValue());
				}
			}
		}
		connectionInfo.setPermissionSet(permissionSet);
	}

	/**
	 * Maps a configuration id to its connected service, or null when the configuration row is
	 * gone; with null, upsertConnectorConfig returns the caller's configuration id unchanged.
	 */
	private Long getConnectedServiceId(Long connectorConfigId) throws DataAccessException {
		SelectQuery connectorConfigQry = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
		connectorConfigQry.addSelectColumn(new Column("UDM_Connector_Configuration", "*"));
		Criteria connectorConfigCri = ZCCriteria.get(new Column("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"),
				connectorConfigId, 0);
		connectorConfigQry.setCriteria(connectorConfigCri);
		DataObject connectorConfigDObj = persistence.get(connectorConfigQry);
		Row connectorConfigRow = connectorConfigDObj.getRow("UDM_Connector_Configuration");
		if (connectorConfigRow != null) {
			return (Long) connectorConfigRow.get("CONNECTED_SERVICE_ID");
		}
		return null;
	}

	/**
	 * Picks the connector configuration so that connections with identical permission sets share
	 * one. With no current configuration, an empty set reuses the service's first configuration;
	 * otherwise an exact match is reused or a new configuration is created. With a current one, it
	 * is kept unless the set differs, and then a match is sought or one created. For example,
	 * permissions {read, write} with existing configurations {read} and {read, write} selects the
	 * second, while {read, delete} adds a third configuration with those two permission rows.
	 */
	private Long upsertConnectorConfig(ConnectionInfo connectionInfo, Long connectedServiceId)
			throws DataAccessException {
		
		boolean hasPermission = connectionInfo.getPermissionSet() != null && connectionInfo.getPermissionSet().size() > 0;
		Long connectorConfigId = connectionInfo.getConnectorConfigId();
		boolean addNewConfig = false;			
		
		// Without a connected service no configuration can be created, so the caller's id is
		// returned unchanged.
		if (connectedServiceId != null) {
			if (connectorConfigId == null) {
				List<Long> connectorConfigIds = getConnectorConfigIds(connectedServiceId);
				if (connectorConfigIds != null && connectorConfigIds.size() > 0) {
					// Returns early, skipping the new-configuration step; which configuration
					// counts as first follows the order the rows come back from the query.
					if (!hasPermission) {
						return connectorConfigIds.get(0);
					}
					Long configId = getConnectorConfigId(connectorConfigIds, connectionInfo.getPermissionSet());
					if (configId != null) {
						connectorConfigId = configId;
					} else {
						addNewConfig = true;
					}
				} else {
					addNewConfig = true;
				}
			} else {
				// An empty new permission set never counts as a change here, so the current
				// configuration is kept.
				if (hasPermission && hasPermissionChanged(connectorConfigId, connectionInfo.getPermissionSet())) {
					List<Long> connectorConfigIds = getConnectorConfigIds(connectedServiceId);
					Long configId = getConnectorConfigId(connectorConfigIds, connectionInfo.getPermissionSet());
					if (configId != null) {
						connectorConfigId = configId;
					} else {
						addNewConfig = true;
					}
				}
			}

			// The new configuration gets permission rows only when there is a set; with none it
			// holds only the service id.
			if (addNewConfig) {
				connectorConfigId = addConnectorConfiguration(connectedServiceId);
				if (hasPermission) {
					addPermissionSets(connectorConfigId, connectionInfo.getPermissionSet());
				}
			}
		}
		return connectorConfigId;
	}
   
	/**
	 * Returns the first configuration whose stored permissions equal the new set, or null; also
	 * null when either the list or the set is empty. Each candidate costs one permission query.
	 */
	private Long getConnectorConfigId(List<Long> connectorConfigIds, HashSet<String> newPermissionSet) throws DataAccessException {
		if (connectorConfigIds.size() > 0 && newPermissionSet.size() > 0) {
			for (Long connectorConfigurationId : connectorConfigIds) {
				HashSet<String> oldPermissionSet = getPermissionSets(connectorConfigurationId);
				if(comparePermissions(oldPermissionSet, newPermissionSet)) {
					return connectorConfigurationId;
				}
			}
		}
		return null;

	}


	/**
	 * Returns the CONNECTOR_CONFIG_ID of a connection, or null when the row is missing or the
	 * column is null; the read goes through DataAccessUtil rather than the persistence field.
	 */
	private Long getConnectorConfigId(Long connectionId) throws Exception {
		SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
		connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
		connectionDetailsQry
				.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTOR_CONFIG_ID"));

		Criteria connectionDetailsCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"),
				connectionId, 0);
		connectionDetailsQry.setCriteria(connectionDetailsCri);
		DataObject connectionDetailsDObj = DataAccessUtil.getDataObject(connectionDetailsQry);
		Row connectionDetailsRow = connectionDetailsDObj.getRow("UDM_Connection_Details");
		if (connectionDetailsRow != null) {
			return (Long) connectionDetailsRow.get("CONNECTOR_CONFIG_ID");
		}
		return null;
	}

	/**
	 * Because comparePermissions is false for an empty stored set, a configuration with no
	 * permission rows always counts as changed.
	 */
	private boolean hasPermissionChanged(Long connectorConfigId, HashSet<String> newPermissionSet) throws DataAccessException {
		HashSet<String> oldPermissionSet = getPermissionSets(connectorConfigId);
		return !comparePermissions(oldPermissionSet, newPermissionSet);
	}   

	/**
	 * Inserts a configuration row holding only the service id and returns the id the insert
	 * assigns; permission rows are added separately by the caller.
	 */
	private Long addConnectorConfiguration(Long connectedServiceId) throws DataAccessException {
		DataObject connectorConfigDObj = DataAccess.constructDataObject();
		Row connectorConfigRow = new Row("UDM_Connector_Configuration");
		connectorConfigRow.set("CONNECTED_SERVICE_ID", connectedServiceId);
		connectorConfigDObj.addRow(connectorConfigRow);
		persistence.update(connectorConfigDObj);
		return (Long) connectorConfigRow.get("CONNECTOR_CONFIG_ID");
	}

	/**
	 * Lists every configuration id of the service in query order; the result is empty, never null,
	 * when there are none.
	 */
	private List<Long> getConnectorConfigIds(Long connectedServiceId) throws DataAccessException {
		SelectQuery connectorConfigQry = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
		connectorConfigQry.addSelectColumn(new Column("UDM_Connector_Configuration", "*"));
		Criteria connectorConfigCri = ZCCriteria.get(new Column("UDM_Connector_Configuration", "CONNECTED_SERVICE_ID"),
				connectedServiceId, 0);
		connectorConfigQry.setCriteria(connectorConfigCri);

		DataObject connectorConfigDObj = persistence.get(connectorConfigQry);
		Iterator<Row> connectorConfigRowItr = connectorConfigDObj.getRows("UDM_Connector_Configuration");
		List<Long> connectorConfigIds = new ArrayList<>();
		while (connectorConfigRowItr.hasNext()) {
			connectorConfigIds.add((Long) connectorConfigRowItr.next().get("CONNECTOR_CONFIG_ID"));
		}
		return connectorConfigIds;
	}

	/**
	 * Loads the PERMISSION_VALUE strings of a configuration into a set; duplicates collapse and an
	 * unknown id gives an empty set.
	 */
	private HashSet<String> getPermissionSets(Long connectorConfigId) throws DataAccessException {
		HashSet<String> permissionSets = new HashSet<>();
		SelectQuery connectedPermissionDetailQry = new SelectQueryImpl(
				new Table("UDM_Connector_Config_Permission"));
		connectedPermissionDetailQry
				.addSelectColumn(new Column("UDM_Connector_Config_Permission", "*"));
		Criteria connectedPermissionDetailCri = ZCCriteria.get(
				new Column("UDM_Connector_Config_Permission", "CONNECTOR_CONFIG_ID"), connectorConfigId, 0);
		connectedPermissionDetailQry.setCriteria(connectedPermissionDetailCri);

		DataObject connectedPermissionDetailDObj = persistence.get(connectedPermissionDetailQry);
		Iterator<Row> connectedPermissionDetailRows = connectedPermissionDetailDObj
				.getRows("UDM_Connector_Config_Permission");
		while (connectedPermissionDetailRows.hasNext()) {
			permissionSets.add((String)connectedPermissionDetailRows.next().get("PERMISSION_VALUE"));
		}
		return permissionSets;
	}
	
	// True only when the existing set is non-empty and holds exactly the new permissions.
	public boolean comparePermissions(HashSet<String> oldPermissionSet, HashSet<String> newPermissionSet) throws DataAccessException {

		// Equal sizes plus one-way containment means the sets are equal: {a, b} against {b, a} is
		// true, {a, b} against {a, c} is false, and {} against {} is false.
		if (oldPermissionSet.size() > 0 && oldPermissionSet.size() == newPermissionSet.size()) {
			return newPermissionSet.containsAll(oldPermissionSet);
		}
		return false;
	}

	/**
	 * Writes one permission row per value in a single update; does nothing when the id is null or
	 * the set is null or empty.
	 */
	private void addPermissionSets(Long connectorConfigId, HashSet<String> permissionSet)
			throws DataAccessException {

		if (connectorConfigId != null && permissionSet != null && permissionSet.size() > 0) {
			DataObject connectedPermissionDetailDObj = DataAccess.constructDataObject();
			for (String permissionValue : permissionSet) {
				Row permissionRow = new Row("UDM_Connector_Config_Permission");
				permissionRow.set("CONNECTOR_CONFIG_ID", connectorConfigId);
				permissionRow.set("PERMISSION_VALUE", permissionValue);
				connectedPermissionDetailDObj.addRow(permissionRow);
			}
			persistence.update(connectedPermissionDetailDObj);
		}
	}

	/**
	 * Deletes a configuration only when no connection row references it, then checks whether its
	 * connected service is now unused too. Callers must remove or repoint their connection rows
	 * first, otherwise the configuration stays.
	 */
	private void verifyAndDeleteConnectorConfig(Long connectorConfigId) throws DataAccessException {
		SelectQuery connectionDetailQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
		connectionDetailQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
		Criteria connectionDetailCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTOR_CONFIG_ID"),
				connectorConfigId, 0);
		connectionDetailQry.setCriteria(connectionDetailCri);
		DataObject connectionDetailDObj = persistence.get(connectionDetailQry);
		Iterator<Row> connectionDetailRows = connectionDetailDObj.getRows("UDM_Connection_Details");
		if (!connectionDetailRows.hasNext()) {
			SelectQuery connectorConfigQry = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
			connectorConfigQry.addSelectColumn(new Column("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"));
			connectorConfigQry.addSelectColumn(new Column("UDM_Connector_Configuration", "CONNECTED_SERVICE_ID"));
			Criteria connectorConfigCri = ZCCriteria.get(new Column("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"),
					connectorConfigId, 0);
			connectorConfigQry.setCriteria(connectorConfigCri);

			DataObject connectorConfigDObj = persistence.get(connectorConfigQry);
			// A missing configuration row skips the delete and leaves the connected service
			// untouched.
			if (connectorConfigDObj.containsTable("UDM_Connector_Configuration")) {
				Row connectorConfigRow = connectorConfigDObj.getRow("UDM_Connector_Configuration");
				// The service id is captured from the fetched row before the delete, so the
				// follow-up check still has it.
				Long connectedServiceId = connectorConfigRow.getLong("CONNECTED_SERVICE_ID");
				DeleteQuery connectorConfigDeleteQry = new DeleteQueryImpl("UDM_Connector_Configuration");
				Criteria connectorConfigDeleteCri = ZCCriteria.get(
						new Column("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"), connectorConfigId , 0);
				connectorConfigDeleteQry.setCriteria(connectorConfigDeleteCri);
				persistence.delete(connectorConfigDeleteQry);
				verifyAndDeleteConnectedService(connectedServiceId);
			}
		}
	}

	/*
	 * Deletes the connected service once no connector configuration refers to it.
	 */

	private void verifyAndDeleteConnectedService(Long connectedServiceId) throws DataAccessException {

		SelectQuery connectorConfigQuery = new SelectQueryImpl(new Table("UDM_Connector_Configuration"));
		connectorConfigQuery.addSelectColumn(new Column("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID"));
		connectorConfigQuery.addSelectColumn(new Column("UDM_Connector_Configuration", "CONNECTED_SERVICE_ID"));
		connectorConfigQuery.setCriteria(ZCCriteria.get(new Column("UDM_Connector_Configuration", "CONNECTED_SERVICE_ID"), connectedServiceId,
				0));

		DataObject connectorConfigDObj = persistence.get(connectorConfigQuery);
		// An empty result means no configuration still belongs to the service, so the service row
		// itself is deleted.
		if (!connectorConfigDObj.containsTable("UDM_Connector_Configuration")) {
			DeleteQuery connectedServiceQry = new DeleteQueryImpl("UDM_Connected_Service");
			Criteria connectedServiceCri = ZCCriteria.get(
					new Column("UDM_Connected_Service", "CONNECTED_SERVICE_ID"),
					connectedServiceId, 0);
			connectedServiceQry.setCriteria(connectedServiceCri);
			persistence.delete(connectedServiceQry);
		}
	}
	/**
	 * Stores the authorization for each environment listed on connectionInfo, or for its single
	 * environment when there is no list. User-based connections take the per-user live path and
	 * shared connections go through upsertConnectionAuthorization. The environment id on
	 * connectionInfo is overwritten on each pass, so afterwards it holds the last listed
	 * environment.
	 */
	public void upsertAuthorization(ConnectionInfo connectionInfo) throws Exception {
		List<Long> environmentIds = connectionInfo.getEnvironmentIds();
		// Decided before the loop because the helpers can replace the auth id. It is true when an
		// existing authorization is being edited rather than reused, and then the logged-in user's
		// mappings in environments no longer listed are removed after the loop.
		boolean unlinkAuth = connectionInfo.getConnectionAuthInfo()!= null ? connectionInfo.getConnectionAuthInfo().getAuthId() != null && !(connectionInfo.getConnectionAuthInfo().getIsReuse() ): false;
		if (environmentIds != null && environmentIds.size() > 0) {
			for (Long environmentId : environmentIds) {
				connectionInfo.setEnvironmentId(environmentId);

				if (connectionInfo.isUserBased()) {
					upsertLiveConnectionAuthorization(connectionInfo);
				} else {
					upsertConnectionAuthorization(connectionInfo);
				}
			}
			if (unlinkAuth) {
				unlinkConnectionEnvironmentAuthorization(connectionInfo);
			}
		} else {
			Long environmentId = connectionInfo.getEnvironmentId();
			// With no environment and an account that needs the environment model, environments
			// are created on demand for the creator and the current one is used.
			if (environmentId == null && IEClientFactory.getInstance().getClientInfo().isEnvironmentModelNeeded()) {
				logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: OnDemand Environment Population");
				EnvironmentUtil.createEnvironmentForNewUser(persistence, connectionInfo.getCreatedBy());
				environmentId = EnvironmentUtil.getCurrentEnvironmentId(null);
						connectionInfo.setEnvironmentId(environmentId);
			}
			if (connectionInfo.isUserBased()) {
				upsertLiveConnectionAuthorization(connectionInfo);
			} else {
				upsertConnectionAuthorization(connectionInfo);
			}
		}
	}

	/**
	 * Sets the connection's environment row PRIMARY_CONNECTED_USER to the user who owns the given
	 * authorization; if that authorization row is missing the column is set to null. Nothing is
	 * written when the environment row does not exist.
	 */
	public void markAsPrimary(Long environmentId, Long authId, Long connectionId) throws Exception {
		SelectQuery connectionEnvironmentQry = new SelectQueryImpl(new Table("UDM_Connection_Environment"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONNECTION_ID"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONNECTION_ENVIRONMENT_ID"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","ENVIRONMENT_ID"));
		connectionEnvironmentQry
				.addSelectColumn(new Column("UDM_Connection_Environment", "PRIMARY_CONNECTED_USER"));
		connectionEnvironmentQry.setCriteria(
				ZCCriteria.get(new Column("UDM_Connection_Environment", "CONNECTION_ID"), connectionId,
						0).and(
								ZCCriteria.get(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"),
										environmentId, 0)));
		DataObject connectionEnvironmentDObj = DataAccessUtil.getDataObject(connectionEnvironmentQry);
		if (connectionEnvironmentDObj.containsTable("UDM_Connection_Environment")) {
			Row connectionEnvironmentRow = connectionEnvironmentDObj.getRow("UDM_Connection_Environment");
			connectionEnvironmentRow.set("PRIMARY_CONNECTED_USER", getUserId(authId));
			connectionEnvironmentDObj.updateRow(connectionEnvironmentRow);
			persistence.update(connectionEnvironmentDObj);
		}
	}

	/**
	 * Returns USER_ID of the authorization, or null when no row matches.
	 */
	private Long getUserId(Long authId) throws Exception {
		SelectQuery authorizationQry = new SelectQueryImpl(new Table("UDM_Connection_Authorization"));
		authorizationQry
				.addSelectColumn(new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"));
		authorizationQry.addSelectColumn(new Column("UDM_Connection_Authorization", "USER_ID"));
		authorizationQry.setCriteria(ZCCriteria.get(
				new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"), authId, 0));
		DataObject authorizationDObj = DataAccessUtil.getDataObject(authorizationQry);
		if (authorizationDObj.containsTable("UDM_Connection_Authorization")) {
			return authorizationDObj.getRow("UDM_Connection_Authorization").getLong("USER_ID");
		}
		return null;
	}

	/**
	 * Removes the logged-in user's authorization mappings from every environment of the connection
	 * that is not in connectionInfo's environment list. For example, with environments A, B and C
	 * and a list of [A], the mappings in B and C are deleted. Only mapping rows go; the
	 * authorization rows are neither checked nor deleted here.
	 */
	private void unlinkConnectionEnvironmentAuthorization(ConnectionInfo connectionInfo) throws Exception {
		List<Long> environments = getConnectionEnvironmentIds(connectionInfo.getConnectionId());
		List<Long> updatedEnv = connectionInfo.getEnvironmentIds();
		Iterator<Long> updEnvironmentItr = updatedEnv.iterator();
		while(updEnvironmentItr.hasNext()) {
			ConnectionInfo connectionEnvInfo = new ConnectionInfo();
			connectionEnvInfo.setConnectionId(connectionInfo.getConnectionId());
			connectionEnvInfo.setEnvironmentId(updEnvironmentItr.next()); 
			// The stored list holds connection-environment ids, so each listed environment is
			// first translated through the environment table; remove is given a Long and so
			// removes that element, not an index.
			Long curEnvId = getConnectionEnvironmentId(connectionEnvInfo);
			if (environments.contains(curEnvId)) {
				environments.remove(curEnvId);
			}
		}
		Iterator<Long> envItr = environments.iterator(); 
		while(envItr.hasNext()) {
			deleteConnectionEnvironmentAuthorization( envItr.next(), IEClientFactory.getInstance().getClientInfo().getLoginUserId());
		}
	}

	/**
	 * Handles one environment for a user-based connection: an existing id flagged for reuse is
	 * remapped, an existing id without reuse is updated in place, and no id means a new
	 * authorization. The primary-user check runs afterwards even when the ids were missing, and
	 * then does nothing.
	 */
	private void upsertLiveConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.getConnectionId() != null && connectionInfo.getEnvironmentId() != null) {
			ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
			if (connectionAuthInfo.getAuthId() != null && connectionAuthInfo.getIsReuse()) {
				reuseLiveConnectionAuthorization(connectionInfo);
			} else if (connectionAuthInfo.getAuthId() != null) {
				updateLiveConnectionAuthorization(connectionInfo);
			} else {
				addLiveConnectionAuthorization(connectionInfo);
			}
		}
		checkRoleAndMarkPrimary(connectionInfo);
	}

	/**
	 * Acts only for an admin or super admin. When the environment has no primary user, the
	 * authorization's owner becomes primary and the config params are stored; when the caller's
	 * user id is already primary, only the params are refreshed. Params of any other user are not
	 * written here.
	 */
	private void checkRoleAndMarkPrimary(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.getConnectionId() != null && connectionInfo.getEnvironmentId() != null) {
			SelectQuery connectionEnvironmentQry = new SelectQueryImpl(
					new Table("UDM_Connection_Environment"));
			connectionEnvironmentQry
					.addSelectColumn(new Column("UDM_Connection_Environment", "CONNECTION_ENVIRONMENT_ID"));
			connectionEnvironmentQry
					.addSelectColumn(new Column("UDM_Connection_Environment", "PRIMARY_CONNECTED_USER"));
			Criteria connectionEnvironmentCri = ZCCriteria.get(
					new Column("UDM_Connection_Environment", "CONNECTION_ID"),
					connectionInfo.getConnectionId(), 0);
			connectionEnvironmentCri = connectionEnvironmentCri
					.and(ZCCriteria.get(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"),
							connectionInfo.getEnvironmentId(), 0));
			connectionEnvironmentQry.setCriteria(connectionEnvironmentCri);
			DataObject connectionEnvironmentDObj = persistence.get(connectionEnvironmentQry);
			Row connectionEnvironmentRow = connectionEnvironmentDObj
					.getRow("UDM_Connection_Environment");
			if (connectionEnvironmentRow != null && IEClientFactory.getInstance().getClientAccountsInfo().isSuperAdminOrAdministrator()) {
				if (connectionEnvironmentRow.getLong("PRIMARY_CONNECTED_USER") == null) {
					markAsPrimary(connectionInfo.getEnvironmentId(), connectionInfo.getConnectionAuthInfo().getAuthId(), connectionInfo.getConnectionId());
					updateConfigParam(connectionInfo);
				} else if (connectionInfo.getUserId() != null && connectionInfo.getUserId().equals(connectionEnvironmentRow.getLong("PRIMARY_CONNECTED_USER")) ) {
					updateConfigParam(connectionInfo);
				}
			}
		}
		
		
	}

	/**
	 * Overwrites CONFIGURATION_PARAMS of the environment row with connectionInfo's params; missing
	 * or empty params leave the stored value alone.
	 */
	private void updateConfigParam(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.getConfigParams() != null && connectionInfo.getConfigParams().length() > 0) {
			SelectQuery connectionEnvironmentQry = new SelectQueryImpl(new Table("UDM_Connection_Environment"));
			connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONNECTION_ID"));
			connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONNECTION_ENVIRONMENT_ID"));
			connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","ENVIRONMENT_ID"));
			connectionEnvironmentQry
					.addSelectColumn(new Column("UDM_Connection_Environment", "PRIMARY_CONNECTED_USER"));
			connectionEnvironmentQry.setCriteria(
					ZCCriteria.get(new Column("UDM_Connection_Environment", "CONNECTION_ID"), connectionInfo.getConnectionId(),
							0).and(
									ZCCriteria.get(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"), connectionInfo.getEnvironmentId(),
											0)));

			DataObject connectionEnvironmentDObj = DataAccessUtil.getDataObject(connectionEnvironmentQry);
			if (connectionEnvironmentDObj.containsTable("UDM_Connection_Environment")) {
				Row connectionEnvironmentRow = connectionEnvironmentDObj
						.getRow("UDM_Connection_Environment");
				connectionEnvironmentRow.set("CONFIGURATION_PARAMS", connectionInfo.getConfigParams().toString());
				connectionEnvironmentDObj.updateRow(connectionEnvironmentRow);
				persistence.update(connectionEnvironmentDObj);
			}
		}
	}

	/**
	 * Ensures the environment row, points this user's mapping at the existing authorization,
	 * refreshes its metadata and, when auth info is supplied, overwrites the stored secret through
	 * an update query.
	 */
	private void updateLiveConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
		
		Long connectionEnvironmentId = upsertConnectionEnvironment(connectionInfo); 
		ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
		upsertConnectionEnvironmentAuthorization(connectionAuthInfo.getAuthId(), connectionEnvironmentId,
				connectionInfo.getUserId());
		updateConnectionAuthorizationTable(connectionAuthInfo);
		if (connectionAuthInfo.getAuthInfo() != null && connectionAuthInfo.getAuthInfo().length() > 0) {
			updateCreatorConnectionAuthorization(connectionInfo);
		}
	}

	/**
	 * Maps the user to an authorization that already exists. The user's previous id is read before
	 * the remap, so a replaced authorization can be deleted once nothing else refers to it.
	 */
	private void reuseLiveConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
		Long connectionEnvironmentId = upsertConnectionEnvironment(connectionInfo); 
		Long oldAuthId = getAuthorizationId(connectionEnvironmentId, connectionInfo.getUserId());
		ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
		upsertConnectionEnvironmentAuthorization(connectionAuthInfo.getAuthId(), connectionEnvironmentId,
				connectionInfo.getUserId());
		
		if (oldAuthId != null && !oldAuthId.equals(connectionAuthInfo.getAuthId())){
			verifyAndDeleteAuthorization(oldAuthId, connectionInfo.getConnector());
		}
	}
	
	/**
	 * Creates a new authorization, stores its secret when one is given, and then remaps the user.
	 * The old id is captured first because the remap overwrites it, and the old authorization is
	 * deleted only if it is unmapped afterwards.
	 */
	private void addLiveConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
			ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
			Long connectionEnvironmentId = upsertConnectionEnvironment(connectionInfo);
			Long oldAuthId = getAuthorizationId(connectionEnvironmentId, connectionInfo.getUserId());
			Long newAuthId = addConnectionAuthorizationTable(connectionAuthInfo);
			// The new id is written back so addCreatorConnectionAuthorization stores the secret
			// under it.
			connectionAuthInfo.setAuthId(newAuthId);
			if (connectionAuthInfo.getAuthInfo() != null && connectionAuthInfo.getAuthInfo().length() > 0) {
				addCreatorConnectionAuthorization(connectionInfo);
			}

			upsertConnectionEnvironmentAuthorization(newAuthId, connectionEnvironmentId,
					connectionInfo.getUserId());
			if(oldAuthId != null && !oldAuthId.equals(newAuthId)) {
				verifyAndDeleteAuthorization(oldAuthId, connectionInfo.getConnector());
			}
	}

	/**
	 * Stores the authorization of a shared connection for one environment. It ensures the
	 * environment row, moves the mapping to the current authorizing user, adds a new authorization
	 * or refreshes the one the user already holds, then remaps the environment to it. Replaced
	 * authorizations are deleted only after the remap, so the mapping check in
	 * verifyAndDeleteAuthorization sees the final state. Missing connection, environment,
	 * environment row or user only produce a log line.
	 */
	private void upsertConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.getConnectionId() != null && connectionInfo.getEnvironmentId() != null) {
			ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
			ZCConnector connectedService = connectionInfo.getConnector();
			Long newAuthId = connectionAuthInfo.getAuthId();
			// With a known authorization and no params supplied, the params looked up for that
			// authorization are used, so the environment row keeps them.
			if (newAuthId != null && (connectionInfo.getConfigParams() == null || connectionInfo.getConfigParams().length() == 0)) {
				connectionInfo.setConfigParams(ConnectionUtil.getConfigParam(newAuthId));
			}

			Long connectionEnvId = upsertConnectionEnvironment(connectionInfo);

			if (connectionEnvId != null) {
				// Defaults the authorizing user to the logged-in user.
				if(connectionAuthInfo.getCreatedBy() == null) {
					connectionAuthInfo.setCreatedBy(IEClientFactory.getInstance().getClientInfo().getLoginUserId());
				}
				Long userId = connectionAuthInfo.getCreatedBy();
				if (userId != null) {
					// In shared connections one user holds the environment's mapping.
					// getConnectionEnvironmentRow returns only the first mapping row for the
					// environment. When a different user authorizes, the previous user's mapping
					// is removed, and that user's authorization is deleted if nothing else refers
					// to it and the new user does not reuse it.
					if(!connectionInfo.isUserBased()) {
						Row connectionEnvironmentRow = getConnectionEnvironmentRow(connectionEnvId);
						if (connectionEnvironmentRow != null) {
							Long oldUserId = (Long)connectionEnvironmentRow.get("USER_ID");	
							if(!userId.equals(oldUserId)) {
								logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: SharedUser Reauthorize case :: OldUser :: {0} :: NewUser :: {1}", new Object[] {oldUserId, userId});
								
								Long existingAuthId = (Long)connectionEnvironmentRow.get("AUTHORIZATION_ID");
								deleteConnectionEnvironmentAuthorization(connectionEnvId, oldUserId);
								if (newAuthId == null || !newAuthId.equals(existingAuthId)) {
									verifyAndDeleteAuthorization(existingAuthId, connectedService);
								}
							}
						}
					}
					// Read after any reassignment above, so for a user with no mapping in this
					// environment it is null.
					Long oldAuthId = getAuthorizationId(connectionEnvId, userId);
					// No id means a fresh authorization row; createAuthorization then stores the
					// params on the environments and the secret or proxied link.
					if (newAuthId == null) {
						newAuthId = addConnectionAuthorizationTable(connectionAuthInfo);
						connectionAuthInfo.setAuthId(newAuthId);
						if (connectionAuthInfo.getAuthInfo() != null && connectionAuthInfo.getAuthInfo().length() > 0) {
							createAuthorization(connectionInfo);
						}
					} else {
						// An existing id is refreshed only when it is the one this user already
						// holds here; a different id is only mapped below, without its data being
						// touched.
						if (oldAuthId != null && oldAuthId.equals(newAuthId)) {
							updateConnectionAuthorizationTable(connectionAuthInfo);
							// Flow-proxied connectors skip the secret write in this branch; for
							// others the secret row is updated or added, with the same
							// revoke-and-rethrow on failure as in createConnection.
							if (!connectedService.isFlowProxied()) {
								if (connectionAuthInfo.getAuthInfo() != null && connectionAuthInfo.getAuthInfo().length() > 0) {
									try {
										if (hasCreatorConnectionAuthorization(connectionAuthInfo.getAuthId())) {
											updateCreatorConnectionAuthorization(connectionInfo);
										} else {
											addCreatorConnectionAuthorization(connectionInfo);
										}
									} catch (Exception ex) {
										try {
											ConnectionUtil.decryptAuthInfo(connectionAuthInfo.getAuthInfo());
											AuthFactory.getInstance(connectionInfo).revokeAuthKey();
										} catch (Exception e) {
											logger.log(Level.SEVERE,
													"ZCUserConnectionProcessor :: exception while revoking auth key  :: ", e);
										}
										throw ex;
									}
								}

							}
						}
					}
					// Does nothing apart from a log line if any of the three ids is null.
					upsertConnectionEnvironmentAuthorization(newAuthId, connectionEnvId,
							userId);
					// A replaced authorization is deleted only after the remap, and only once no
					// mapping refers to it.
					if(oldAuthId != null && !oldAuthId.equals(newAuthId)) {
						verifyAndDeleteAuthorization(oldAuthId, connectedService);
					}
				} else {
					logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: User_Id is null");
				}
			} else {
				logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection_Environment_Id is null");
			}
		} else {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Environments not populated");
		}
	}

	/**
	 * Completes a freshly added authorization: refreshes its metadata, writes the config params to
	 * the environments, then links either a proxied authorization (flow-proxied connectors with a
	 * proxied id) or the secret. If writing the secret fails, the issued key is revoked and the
	 * exception rethrown; a failed revoke is only logged.
	 */
	public void createAuthorization(ConnectionInfo connectionInfo) throws Exception {
		ZCConnector connector = connectionInfo.getConnector();
		ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
		updateConnectionAuthorizationTable(connectionAuthInfo);
			
		if(connectionInfo.getConfigParams() != null && connectionInfo.getConfigParams().length() > 0) {
			// updateConnectionEnvironment loops over the listed environments, or uses the single
			// one on connectionInfo.
			updateConnectionEnvironment(connectionInfo);
		}
		if(connector.isFlowProxied() && connectionAuthInfo.getProxiedAuthId() != null ) {
			addProxiedConnectionAuthorization(connectionInfo);
		}else if (connectionAuthInfo.getAuthInfo() != null && connectionAuthInfo.getAuthInfo().length() > 0) {
			try {
				addCreatorConnectionAuthorization(connectionInfo);
			} catch (Exception ex) {
				try {
					ConnectionUtil.decryptAuthInfo(connectionAuthInfo.getAuthInfo());
					AuthFactory.getInstance(connectionInfo).revokeAuthKey();
				} catch (Exception e) {
					logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: exception while revoking auth key  :: ", e);
				}
				throw ex;
			}
		}
	}

	/**
	 * Returns the first mapping row of the connection environment whichever user it belongs to, or
	 * null; the shared-connection code treats it as the environment's single mapping.
	 */
	private Row getConnectionEnvironmentRow(Long connectionEnvId) throws Exception {
		SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(
				Table.getTable("UDM_Connection_Environment_Authorization"));
		connectionEnvironmentAuthQry.addSelectColumn(new Column("UDM_Connection_Environment_Authorization", "*"));
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
				Column.getColumn("UDM_Connection_Environment_Authorization", "CONNECTION_ENVIRONMENT_ID"), connectionEnvId, 0);
		connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);
		return DataAccessUtil.getDataObject(connectionEnvironmentAuthQry)
				.getRow("UDM_Connection_Environment_Authorization");
	}
	/**
	 * Returns the authorization one user holds in one connection environment, or null. Unlike
	 * getAuthorizationIds, the user filter is applied even when userId is null.
	 */
	private Long getAuthorizationId(Long connectionEnvironmentId, Long userId) throws DataAccessException {

		SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(
				new Table("UDM_Connection_Environment_Authorization"));
		connectionEnvironmentAuthQry
				.addSelectColumn(new Column("UDM_Connection_Environment_Authorization", "*"));
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
				new Column("UDM_Connection_Environment_Authorization",
						"CONNECTION_ENVIRONMENT_ID"),
				connectionEnvironmentId, 0);
		connectionEnvironmentAuthCri = connectionEnvironmentAuthCri
				.and(ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization", "USER_ID"),
						userId, 0));

		connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);

		DataObject connectionEnvironmentAuthDObj = persistence.get(connectionEnvironmentAuthQry);
		Row connectionEnvironmentAuthRow = connectionEnvironmentAuthDObj
				.getRow("UDM_Connection_Environment_Authorization");
		if (connectionEnvironmentAuthRow != null) {
			return (Long) connectionEnvironmentAuthRow.get("AUTHORIZATION_ID");
		}
		return null;
	}

	/**
	 * Lists the authorization ids mapped in one connection environment, for one user or, with a
	 * null userId, for all users. The ids are read from the mapping rows; the join to
	 * UDM_Connection_Authorization is part of the query.
	 */
	private List<Long> getAuthorizationIds(Long connectionEnvironmentId, Long userId) throws DataAccessException {
		List<Long> authorizationIds = new ArrayList<>();
		SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Environment_Authorization"));
		connectionEnvironmentAuthQry.addSelectColumn(new Column("UDM_Connection_Environment_Authorization", "*"));
		Join environmentAuthJoin = new Join("UDM_Connection_Environment_Authorization","UDM_Connection_Authorization", new String[]{"AUTHORIZATION_ID"},new String[]{"AUTHORIZATION_ID"},1);
		connectionEnvironmentAuthQry.addJoin(environmentAuthJoin);
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization","CONNECTION_ENVIRONMENT_ID"), connectionEnvironmentId,0);
		if(userId !=null) {
			connectionEnvironmentAuthCri = connectionEnvironmentAuthCri.and(ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization","USER_ID"), userId, 0));
		}
		connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);
		DataObject connectionEnvironmentAuthDObj = persistence.get(connectionEnvironmentAuthQry);
		Iterator<Row> connectionEnvironmentAuthItr = connectionEnvironmentAuthDObj.getRows("UDM_Connection_Environment_Authorization");
		while (connectionEnvironmentAuthItr.hasNext()) {
			Row connectionEnvironmentAuthRow = connectionEnvironmentAuthItr.next();
			authorizationIds.add( (Long) connectionEnvironmentAuthRow.get("AUTHORIZATION_ID"));		
		}
		return authorizationIds;
	}
	
	/**
	 * Translates a connection id and environment id into the connection-environment id; null if
	 * either input is null or no row exists.
	 */
	private Long getConnectionEnvironmentId(ConnectionInfo connectionInfo) throws DataAccessException {
		if (connectionInfo.getConnectionId() != null && connectionInfo.getEnvironmentId() != null) {
			SelectQuery connectionEnvironmentQry = new SelectQueryImpl(
					new Table("UDM_Connection_Environment"));
			connectionEnvironmentQry
					.addSelectColumn(new Column("UDM_Connection_Environment", "CONNECTION_ENVIRONMENT_ID"));
			Criteria connectionEnvironmentCri = ZCCriteria.get(
					new Column("UDM_Connection_Environment", "CONNECTION_ID"),
					connectionInfo.getConnectionId(), 0);
			connectionEnvironmentCri = connectionEnvironmentCri
					.and(ZCCriteria.get(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"),
							connectionInfo.getEnvironmentId(), 0));
			connectionEnvironmentQry.setCriteria(connectionEnvironmentCri);

			DataObject connectionEnvironmentDObj = persistence.get(connectionEnvironmentQry);
			Row connectionEnvironmentRow = connectionEnvironmentDObj
					.getRow("UDM_Connection_Environment");
			if (connectionEnvironmentRow != null) {
				return (Long) connectionEnvironmentRow.get("CONNECTION_ENVIRONMENT_ID");
			}
		}
		return null;
	}

	/**
	 * Null only for a null connection id; otherwise a list that may be empty.
	 */
	private List<Long> getConnectionEnvironmentIds(Long connectionId) throws DataAccessException {
		if (connectionId != null) {
			List<Long> connectionEnvironmentIds = new ArrayList<>();
			Iterator<Row> connectionEnvironmentRowItr = getConnectionEnvironmentRows(connectionId);

			while (connectionEnvironmentRowItr.hasNext()) {
				Row connectionEnvironmentRow = connectionEnvironmentRowItr.next();
				connectionEnvironmentIds.add((Long)connectionEnvironmentRow.get("CONNECTION_ENVIRONMENT_ID"));
			
			}
			return connectionEnvironmentIds;
		}
		return null;
	}

	/**
	 * Only CONNECTION_ENVIRONMENT_ID and CONFIGURATION_PARAMS are selected, so callers can read
	 * just those two columns from the returned rows.
	 */
	private Iterator<Row> getConnectionEnvironmentRows(Long connectionId) throws DataAccessException {
		SelectQuery connectionEnvironmentQry = new SelectQueryImpl(new Table("UDM_Connection_Environment"));
		connectionEnvironmentQry
				.addSelectColumn(new Column("UDM_Connection_Environment", "CONNECTION_ENVIRONMENT_ID"));
		connectionEnvironmentQry
				.addSelectColumn(new Column("UDM_Connection_Environment", "CONFIGURATION_PARAMS"));
		Criteria connectionEnvironmentCri = ZCCriteria.get(
				new Column("UDM_Connection_Environment", "CONNECTION_ID"), connectionId, 0);
		connectionEnvironmentQry.setCriteria(connectionEnvironmentCri);

		DataObject connectionEnvironmentDObj = persistence.get(connectionEnvironmentQry);
		return connectionEnvironmentDObj.getRows("UDM_Connection_Environment");
	}

	/**
	 * Finds or creates the environment row for the connection and environment and returns its id.
	 * For a user-based connection whose primary user is not the owner, the existing row is
	 * returned untouched. Shared connections store non-empty params and, when known, the owner as
	 * primary user. For flow-proxied connectors, a reference id that the new params replace is
	 * deleted from the integrator once no environment row of the connection still holds it.
	 */
	public Long upsertConnectionEnvironment(ConnectionInfo connectionInfo) throws Exception {
		SelectQuery connectionEnvironmentQry = new SelectQueryImpl(new Table("UDM_Connection_Environment"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONNECTION_ENVIRONMENT_ID"));
		connectionEnvironmentQry
				.addSelectColumn(new Column("UDM_Connection_Environment", "CONFIGURATION_PARAMS"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","PRIMARY_CONNECTED_USER"));
		Criteria connectionEnvironmentCri = ZCCriteria.get(
				new Column("UDM_Connection_Environment", "CONNECTION_ID"),
				connectionInfo.getConnectionId(), 0);
		connectionEnvironmentCri = connectionEnvironmentCri
				.and(ZCCriteria.get(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"),
						connectionInfo.getEnvironmentId(), 0));
		connectionEnvironmentQry.setCriteria(connectionEnvironmentCri);
		DataObject connectionEnvironmentDObj = persistence.get(connectionEnvironmentQry);
		Row connectionEnvironmentRow = connectionEnvironmentDObj.getRow("UDM_Connection_Environment");
		boolean isUpdate = true;
		String oldConnectionRefId = null;
		String newConnectionRefId = null;
		// A missing row is built with the connection and environment ids and inserted below
		// instead of updated.
		if (connectionEnvironmentRow == null) {
			isUpdate = false;
			connectionEnvironmentRow = new Row("UDM_Connection_Environment");
			connectionEnvironmentRow.set("CONNECTION_ID", connectionInfo.getConnectionId());
			connectionEnvironmentRow.set("ENVIRONMENT_ID", connectionInfo.getEnvironmentId());
		}else if(connectionInfo.isUserBased()) {
			Long primaryConnectedUser = connectionEnvironmentRow.getLong("PRIMARY_CONNECTED_USER");
			// This early return skips every write, so another owner's settings in this environment
			// are kept.
			if (primaryConnectedUser != null && !primaryConnectedUser.equals(connectionInfo.getOwner())) {
				return connectionEnvironmentRow.getLong("CONNECTION_ENVIRONMENT_ID");
			}
		}
		JSONObject configParams = connectionInfo.getConfigParams() != null
				? connectionInfo.getConfigParams()
				: new JSONObject();
		// The old reference id is read before the row is overwritten; optString yields an empty
		// string for a missing key, which the isNotEmpty check below ignores.
		if (isUpdate && connectionEnvironmentRow.get("CONFIGURATION_PARAMS") != null && connectionInfo.getConnector().isFlowProxied()) {
			JSONObject oldConfigParams = new JSONObject((String)connectionEnvironmentRow.get("CONFIGURATION_PARAMS"));
			oldConnectionRefId = oldConfigParams.optString(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey());
			newConnectionRefId = configParams.optString(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey());
		}
		// User-based connections keep their params out of this write; for them updateConfigParam
		// stores the params through checkRoleAndMarkPrimary.
		if (!connectionInfo.isUserBased()) {
			if (configParams.length() > 0) {
				connectionEnvironmentRow.set("CONFIGURATION_PARAMS", configParams.toString());
			}
			if (connectionInfo.getOwner() != null) {
				connectionEnvironmentRow.set("PRIMARY_CONNECTED_USER", connectionInfo.getOwner());
			}
		}
		if (isUpdate) {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection_Environment updated");
			connectionEnvironmentDObj.updateRow(connectionEnvironmentRow);
		} else {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection_Environment populated");
			connectionEnvironmentDObj.addRow(connectionEnvironmentRow);
		}
		// The proxied check runs after the save, so this row already holds the new params when the
		// connection's rows are scanned.
		persistence.update(connectionEnvironmentDObj);
		if (StringUtils.isNotEmpty(oldConnectionRefId) && !oldConnectionRefId.equals(newConnectionRefId)) {
			verifyAndDeleteProxiedConnection(oldConnectionRefId, connectionInfo.getConnectionId()); 
		}
		// For a new row this is the id assigned by the insert.
		return (Long) connectionEnvironmentRow.get("CONNECTION_ENVIRONMENT_ID");
	}

	/**
	 * Applies upsertConnectionEnvironment to each listed environment, or to the single environment
	 * on connectionInfo; with neither, nothing is written.
	 */
	public void updateConnectionEnvironment(ConnectionInfo connectionInfo) throws Exception {
		List<Long> environmentIds = connectionInfo.getEnvironmentIds();
		if (environmentIds != null && environmentIds.size() > 0) {
			for (Long environmentId : environmentIds) {
				connectionInfo.setEnvironmentId(environmentId);
				upsertConnectionEnvironment(connectionInfo);
			}
		} else {
			Long environmentId = connectionInfo.getEnvironmentId();
			if (environmentId != null) {
				upsertConnectionEnvironment(connectionInfo);
			}
		}
	}

	/**
	 * Deletes every user's authorization mapping across all environments of the connection in one
	 * query; the authorization rows themselves stay. updateConnectionInfo uses it for user-access
	 * connections after a configuration change.
	 */
	public void unlinkAuthorizationMapping(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.getConnectionId() != null) {
			List<Long> connectionEnvIds = getConnectionEnvironmentIds(connectionInfo.getConnectionId());
			DeleteQuery connectionEnvironmentAuthQry = new DeleteQueryImpl("UDM_Connection_Environment_Authorization");
			Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
					new Column("UDM_Connection_Environment_Authorization", "CONNECTION_ENVIRONMENT_ID"),
					connectionEnvIds.toArray(), 8);
			connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);
			persistence.delete(connectionEnvironmentAuthQry);
		}
	}

	/**
	 * Detaches authorizations per environment: for user-based connections only the calling user's
	 * mapping is revoked, while for shared connections the environment row is cleared and its
	 * mapping dropped. Like upsertAuthorization, it overwrites the environment id on
	 * connectionInfo for each listed environment.
	 */
	public void unlinkAuthorization(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.isUserBased()) {
			List<Long> environmentIds = connectionInfo.getEnvironmentIds();
			if (environmentIds != null && environmentIds.size() > 0) {
				for (Long environmentId : environmentIds) {
					connectionInfo.setEnvironmentId(environmentId);
					revokeAuthorization(connectionInfo);
				}
			} else {
				// With no list, the environment id already on connectionInfo is used as it is.
				revokeAuthorization(connectionInfo);
			}
		} else {
			List<Long> environmentIds = connectionInfo.getEnvironmentIds();
			if (environmentIds != null && environmentIds.size() > 0) {
				for (Long environmentId : environmentIds) {
					connectionInfo.setEnvironmentId(environmentId);
					unlinkAuthorization(connectionInfo, environmentId);
				}
			} else {
				Long environmentId = connectionInfo.getEnvironmentId();
				if (environmentId != null) {
					unlinkAuthorization(connectionInfo, environmentId);
				}
			}
		}
	}

	/**
	 * Removes one user's mapping in one environment and deletes the authorization if nothing maps
	 * to it afterwards. The auth id comes from connectionInfo or, failing that, from the user's
	 * current mapping.
	 */
	private void revokeAuthorization(ConnectionInfo connectionInfo) throws Exception {
		SelectQuery connectionEnvironmentQry =  new SelectQueryImpl(new Table("UDM_Connection_Environment"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONNECTION_ENVIRONMENT_ID"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONFIGURATION_PARAMS"));
		connectionEnvironmentQry
				.addSelectColumn(new Column("UDM_Connection_Environment", "PRIMARY_CONNECTED_USER"));
		Criteria connectionEnvironmentCri = ZCCriteria.get(
				new Column("UDM_Connection_Environment", "CONNECTION_ID"),
				connectionInfo.getConnectionId(), 0);
		connectionEnvironmentCri = connectionEnvironmentCri
				.and(ZCCriteria.get(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"),
						connectionInfo.getEnvironmentId(), 0));
		connectionEnvironmentQry.setCriteria(connectionEnvironmentCri);
		DataObject connectionEnvironmentDObj = persistence.get(connectionEnvironmentQry);
		Row connectionEnvironmentRow = connectionEnvironmentDObj.getRow("UDM_Connection_Environment");
		if(connectionEnvironmentRow != null) {
			Long connectionEnvironmentId = connectionEnvironmentRow.getLong("CONNECTION_ENVIRONMENT_ID");
			Long primaryUserId = connectionEnvironmentRow.getLong("PRIMARY_CONNECTED_USER");
			// Only the primary user's revoke clears the environment's params and primary marker;
			// revokes by other users leave them.
			if(primaryUserId != null && primaryUserId.equals(connectionInfo.getUserId())) {
				connectionEnvironmentRow.set("CONFIGURATION_PARAMS", null);
				connectionEnvironmentRow.set("PRIMARY_CONNECTED_USER", null);
				connectionEnvironmentDObj.updateRow(connectionEnvironmentRow);
				persistence.update(connectionEnvironmentDObj);
			}
			Long authId = connectionInfo.getAuthId();
			if(authId == null) {
				// The lookup uses the same user as the delete below, so the three-part criteria
				// target that user's current mapping.
				authId = getAuthorizationId(connectionEnvironmentId, connectionInfo.getUserId());
			}
			DeleteQuery connectionEnvironmentAuthQry = new DeleteQueryImpl("UDM_Connection_Environment_Authorization");
			Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
					new Column("UDM_Connection_Environment_Authorization", "CONNECTION_ENVIRONMENT_ID"),
					connectionEnvironmentId, 0);
			connectionEnvironmentAuthCri = connectionEnvironmentAuthCri
					.and(ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization", "USER_ID"),
							connectionInfo.getUserId(), 0));
			connectionEnvironmentAuthCri = connectionEnvironmentAuthCri
					.and(ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization", "AUTHORIZATION_ID"),
							authId, 0));
			connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);

			persistence.delete(connectionEnvironmentAuthQry);
			verifyAndDeleteAuthorization(authId, connectionInfo.getConnector());
		}
	}

	/**
	 * Clears a shared connection's environment row, deletes its flow reference if no other
	 * environment of the connection holds it, removes the mapping of the first mapped user, and
	 * then deletes the collected authorizations that are no longer mapped. The ids are gathered
	 * before the mapping delete because afterwards no mapping would lead to them.
	 */
	private void unlinkAuthorization(ConnectionInfo connectionInfo, Long environmentId) throws Exception {
		SelectQuery connectionEnvironmentQry =  new SelectQueryImpl(new Table("UDM_Connection_Environment"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONNECTION_ENVIRONMENT_ID"));
		connectionEnvironmentQry.addSelectColumn(new Column("UDM_Connection_Environment","CONFIGURATION_PARAMS"));
		Criteria connectionEnvironmentCri = ZCCriteria.get(
				new Column("UDM_Connection_Environment", "CONNECTION_ID"),
				connectionInfo.getConnectionId(), 0);
		connectionEnvironmentCri = connectionEnvironmentCri
				.and(ZCCriteria.get(new Column("UDM_Connection_Environment", "ENVIRONMENT_ID"),
						environmentId, 0));
		connectionEnvironmentQry.setCriteria(connectionEnvironmentCri);
		DataObject connectionEnvironmentDObj = persistence.get(connectionEnvironmentQry);
		Row connectionEnvironmentRow = connectionEnvironmentDObj.getRow("UDM_Connection_Environment");
		if(connectionEnvironmentRow != null) {
			Long connectionEnvironmentId = (Long)connectionEnvironmentRow.get("CONNECTION_ENVIRONMENT_ID");
			String oldConnectionRefId = null;
			if(connectionInfo.getConnector().isFlowProxied() && connectionEnvironmentRow.get("CONFIGURATION_PARAMS") != null) {
				JSONObject configParams = new JSONObject((String)connectionEnvironmentRow.get("CONFIGURATION_PARAMS"));
				// optString with a null default yields null for a missing key, so the proxied
				// check below is skipped.
				oldConnectionRefId = configParams.optString(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey(), null);
			}
			connectionEnvironmentRow.set("CONFIGURATION_PARAMS", null);
			connectionEnvironmentRow.set("PRIMARY_CONNECTED_USER", null);
			connectionEnvironmentDObj.updateRow(connectionEnvironmentRow);
			persistence.update(connectionEnvironmentDObj);
			if (oldConnectionRefId != null) {
				verifyAndDeleteProxiedConnection(oldConnectionRefId, connectionInfo.getConnectionId()); 
			}
			// With a null user id on connectionInfo this collects every user's authorizations in
			// the environment.
			List<Long> authorizationIds = getAuthorizationIds(connectionEnvironmentId, connectionInfo.getUserId());
			Row connectionEnvRow = getConnectionEnvironmentRow(connectionEnvironmentId); 
			if (connectionEnvRow != null) {
				long userId = (Long)connectionEnvRow.get("USER_ID");			
				deleteConnectionEnvironmentAuthorization(connectionEnvironmentId, userId);
			}
			for (Long authorizationId : authorizationIds) {
				verifyAndDeleteAuthorization(authorizationId, connectionInfo.getConnector());
			}
		}
			
	}

	/**
	 * Deletes one user's mapping in one connection environment; the authorization row is left for
	 * the caller to verify and delete.
	 */
	private void deleteConnectionEnvironmentAuthorization(Long connectionEnvironmentId, Long userId) throws Exception {
		DeleteQuery connectionEnvironmentAuthQry = new DeleteQueryImpl("UDM_Connection_Environment_Authorization");
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
				new Column("UDM_Connection_Environment_Authorization", "CONNECTION_ENVIRONMENT_ID"),
				connectionEnvironmentId, 0);
		connectionEnvironmentAuthCri = connectionEnvironmentAuthCri
				.and(ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization", "USER_ID"),
						userId, 0));
		connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);
		persistence.delete(connectionEnvironmentAuthQry);
	}
	
	/**
	 * Deletes the proxied connection for a reference id once none of this connection's environment
	 * rows still holds that id in CONFIGURATION_PARAMS. For example, if environments A and B both
	 * held R and A now holds S, R is kept because B still has it. Only this connection's rows are
	 * scanned.
	 */
	private void verifyAndDeleteProxiedConnection(String oldConnectionRefId, Long connectionId) throws Exception {
		boolean deleteProxiedConnection = true;
		Iterator<Row> connectionEnvironmentRows = getConnectionEnvironmentRows(connectionId);
		while (connectionEnvironmentRows.hasNext()) {
			Row connectionEnvironmentRow = connectionEnvironmentRows.next();
			if (connectionEnvironmentRow.get("CONFIGURATION_PARAMS") == null) {
				continue;
			}
			JSONObject configParams = new JSONObject((String)connectionEnvironmentRow.get("CONFIGURATION_PARAMS"));
			if (configParams.has(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey()) && oldConnectionRefId.equals(configParams.getString(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey()))) {
				deleteProxiedConnection = false;
				break;
			}
		}
		if (deleteProxiedConnection) {
			ConnectionInfo connectionInfo = new ConnectionInfo();
			connectionInfo.setConnectionRefId(oldConnectionRefId);
			ConnectionManager.getIntegrator(Connections.SystemService.ZOHOFLOW).deleteConnection(connectionInfo);
		}
	}

	/**
	 * Points a user's mapping in a connection environment at the given authorization, inserting
	 * the mapping when absent, so this path keeps at most one row per environment and user. Null
	 * inputs only produce a log line, so callers get no mapping in that case.
	 */
	private void upsertConnectionEnvironmentAuthorization(Long authorizationId, Long connectionEnvironmentId,
			Long userId) throws DataAccessException {
		if (authorizationId != null && connectionEnvironmentId != null && userId != null) {
			SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(
					new Table("UDM_Connection_Environment_Authorization"));
			connectionEnvironmentAuthQry
					.addSelectColumn(new Column("UDM_Connection_Environment_Authorization", "*"));
			Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
					new Column("UDM_Connection_Environment_Authorization",
							"CONNECTION_ENVIRONMENT_ID"),
					connectionEnvironmentId, 0);
			connectionEnvironmentAuthCri = connectionEnvironmentAuthCri
					.and(ZCCriteria.get(new Column("UDM_Connection_Environment_Authorization", "USER_ID"),
							userId, 0));

			connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);

			DataObject connectionEnvironmentAuthDObj = persistence.get(connectionEnvironmentAuthQry);
			Row connectionEnvironmentAuthRow = connectionEnvironmentAuthDObj
					.getRow("UDM_Connection_Environment_Authorization");
			boolean isUpdate = true;
			if (connectionEnvironmentAuthRow == null) {
				isUpdate = false;
				connectionEnvironmentAuthRow = new Row("UDM_Connection_Environment_Authorization");
				connectionEnvironmentAuthRow.set("CONNECTION_ENVIRONMENT_ID", connectionEnvironmentId);
				connectionEnvironmentAuthRow.set("USER_ID", userId);
			}
			connectionEnvironmentAuthRow.set("AUTHORIZATION_ID", authorizationId);
			if (isUpdate) {
				logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection_Environment_Authorization updated");
				connectionEnvironmentAuthDObj.updateRow(connectionEnvironmentAuthRow);
			} else {
				connectionEnvironmentAuthDObj.addRow(connectionEnvironmentAuthRow);
				logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection_Environment_Authorization populated");
			}
			persistence.update(connectionEnvironmentAuthDObj);
			logger.log(Level.SEVERE,
					"Connection_Environment_Id :: {0} :: userId :: {1} :: authorizationId :: {2} ", new Object[]{connectionEnvironmentAuthRow.get("CONNECTION_ENVIRONMENT_ID"), userId,  authorizationId});
		} else {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: NULL value passed :: authorizationId :: {0} :: connectionEnvironmentId :: {1} :: userId :: {2}", new Object[]{authorizationId, connectionEnvironmentId, userId});
		}
	}

	/**
	 * Inserts an authorization row owned by the auth info's creator, with that creator and one
	 * timestamp in all audit columns, and returns the AUTHORIZATION_ID the insert assigns. The
	 * secret is stored separately.
	 */
	private Long addConnectionAuthorizationTable(ConnectionAuthInfo connectionAuthInfo) throws DataAccessException {
		DataObject connectionAuthDObj = DataAccess.constructDataObject();
		Row connectionAuthRow = new Row("UDM_Connection_Authorization");
		Long currentTime = System.currentTimeMillis();
		connectionAuthRow.set("USER_ID", connectionAuthInfo.getCreatedBy());
		connectionAuthRow.set("CONNECTOR_CONFIG_ID", connectionAuthInfo.getConnectorConfigId());
		connectionAuthRow.set("AUTH_NAME", connectionAuthInfo.getAuthName());
		connectionAuthRow.set("MODIFIED_DATETIME", currentTime);
		connectionAuthRow.set("MODIFIED_BY", connectionAuthInfo.getCreatedBy());
		connectionAuthRow.set("CREATED_DATETIME", currentTime);
		connectionAuthRow.set("CREATED_BY", connectionAuthInfo.getCreatedBy());
		connectionAuthDObj.addRow(connectionAuthRow);
		persistence.update(connectionAuthDObj);
		logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection_Authorization populated :: {0}", connectionAuthRow.get("AUTHORIZATION_ID"));
		return (Long) connectionAuthRow.get("AUTHORIZATION_ID");
	}

	/**
	 * Links this authorization to a proxied authorization id; createAuthorization uses it in place
	 * of storing a secret for flow-proxied connectors.
	 */
	public void addProxiedConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
		ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
		DataObject proxiedConnectionAuthDObj = DataAccess.constructDataObject();
		Row proxiedConnectionAuthRow = new Row("UDM_Proxied_Connection_Authorization");
		proxiedConnectionAuthRow.set("AUTHORIZATION_ID", connectionAuthInfo.getAuthId());
		proxiedConnectionAuthRow.set("PROXIED_AUTHORIZATION_ID", connectionAuthInfo.getProxiedAuthId());
		proxiedConnectionAuthDObj.addRow(proxiedConnectionAuthRow);
		persistence.update(proxiedConnectionAuthDObj);
		logger.log(Level.SEVERE,"ZCUserConnectionProcessor :: Proxied_Authorization populated :: {0}", connectionAuthInfo.getAuthId());
	}
	/**
	 * Stores the auth info for the authorization. encryptAuthInfo is given the caller's own JSON
	 * object and the row stores that object's text afterwards; the failure handlers call
	 * decryptAuthInfo on the same object before revoking.
	 */
	private void addCreatorConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
		ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
		DataObject creatorConnectionAuthDObj = DataAccess.constructDataObject();
		JSONObject authInfo = connectionAuthInfo.getAuthInfo();
		ConnectionUtil.encryptAuthInfo(authInfo);
		Row creatorConnectionAuthRow = new Row("UDM_Creator_Connection_Authorization");
		creatorConnectionAuthRow.set("AUTHORIZATION_ID", connectionAuthInfo.getAuthId());
		creatorConnectionAuthRow.set("AUTH_INFO", authInfo.toString());
		// ISSUED_AT falls back to the current time; EXPIRY_TIME and AUTH_KEY are set only when
		// supplied.
		creatorConnectionAuthRow.set("ISSUED_AT",
				connectionAuthInfo.getIssuedAt() != null ? connectionAuthInfo.getIssuedAt()
						: System.currentTimeMillis());
		if (connectionAuthInfo.getExpiryTime() != null) {
			creatorConnectionAuthRow.set("EXPIRY_TIME", connectionAuthInfo.getExpiryTime());
		}
		if (connectionAuthInfo.getAuthKey() != null) {
			creatorConnectionAuthRow.set("AUTH_KEY", connectionAuthInfo.getAuthKey());
		}
		creatorConnectionAuthDObj.addRow(creatorConnectionAuthRow);
		persistence.update(creatorConnectionAuthDObj);
		logger.log(Level.SEVERE,"ZCUserConnectionProcessor :: Creator_Connection_Authorization populated :: {0}", creatorConnectionAuthRow.get("AUTHORIZATION_ID"));
	}

	/**
	 * Rewrites the stored auth info of an authorization with an update query, running
	 * encryptAuthInfo on the caller's object first as the insert does. Optional columns are set
	 * only when supplied, so an absent expiry keeps the stored value. If no row exists for the id
	 * nothing changes, which is why upsertConnectionAuthorization checks
	 * hasCreatorConnectionAuthorization first.
	 */
	private void updateCreatorConnectionAuthorization(ConnectionInfo connectionInfo) throws Exception {
		ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
		UpdateQuery updateQuery = new UpdateQueryImpl("UDM_Creator_Connection_Authorization");
		Criteria creatorConnectionAuthCri = ZCCriteria.get(
				new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"),
				connectionAuthInfo.getAuthId(), 0);
		updateQuery.setCriteria(creatorConnectionAuthCri);
		JSONObject authInfo = connectionAuthInfo.getAuthInfo();
		ConnectionUtil.encryptAuthInfo(authInfo);
		updateQuery.setUpdateColumn("AUTHORIZATION_ID", connectionAuthInfo.getAuthId());
		updateQuery.setUpdateColumn("AUTH_INFO", authInfo.toString());
		updateQuery.setUpdateColumn("ISSUED_AT",
				connectionAuthInfo.getIssuedAt() != null ? connectionAuthInfo.getIssuedAt()
						: System.currentTimeMillis());
		if (connectionAuthInfo.getExpiryTime() != null) {
			updateQuery.setUpdateColumn("EXPIRY_TIME", connectionAuthInfo.getExpiryTime());
		}
		if (connectionAuthInfo.getAuthKey() != null) {
			updateQuery.setUpdateColumn("AUTH_KEY", connectionAuthInfo.getAuthKey());
		}
		persistence.update(updateQuery);
		logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Creator_Connection_Authorization updated :: {0}", connectionAuthInfo.getAuthId());
	}

	/**
	 * True when a secret row exists for the authorization.
	 */
	private boolean hasCreatorConnectionAuthorization(Long authId) throws DataAccessException {
		SelectQuery creatorConnectionAuthQry = new SelectQueryImpl(
				new Table("UDM_Creator_Connection_Authorization"));
		creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "*"));
		Criteria creatorConnectionAuthCri = ZCCriteria.get(
				new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"),
				authId, 0);
		creatorConnectionAuthQry.setCriteria(creatorConnectionAuthCri);
		DataObject creatorConnectionDObj = persistence.get(creatorConnectionAuthQry);
		return creatorConnectionDObj.getRow("UDM_Creator_Connection_Authorization") != null;
	}

	/**
	 * Updates MODIFIED_DATETIME of an existing authorization and sets AUTH_NAME and MODIFIED_BY
	 * when supplied; a null id or a missing row is skipped without error.
	 */
	private void updateConnectionAuthorizationTable(ConnectionAuthInfo connectionAuthInfo)
			throws DataAccessException {
		if (connectionAuthInfo.getAuthId() != null) {
			SelectQuery connectionAuthQry = new SelectQueryImpl(new Table("UDM_Connection_Authorization"));
			connectionAuthQry
					.addSelectColumn(new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"));
			Criteria connectionAuthCri = ZCCriteria.get(
					new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"),
					connectionAuthInfo.getAuthId(), 0);
			connectionAuthQry.setCriteria(connectionAuthCri);
			DataObject connectionAuthDObj = persistence.get(connectionAuthQry);
			Row connectionAuthRow = connectionAuthDObj.getRow("UDM_Connection_Authorization");
			if (connectionAuthRow != null) {
				connectionAuthRow.set("MODIFIED_DATETIME", System.currentTimeMillis());
				if (connectionAuthInfo.getAuthName() != null) {
					connectionAuthRow.set("AUTH_NAME", connectionAuthInfo.getAuthName());
				}
				if (connectionAuthInfo.getCreatedBy() != null) {
					connectionAuthRow.set("MODIFIED_BY", connectionAuthInfo.getCreatedBy());
				}
				connectionAuthDObj.updateRow(connectionAuthRow);
				persistence.update(connectionAuthDObj);
				logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection_Authorization updated :: {0}",
						connectionAuthInfo.getAuthId());
			}
		}
	}

	/**
	 * Deletes an authorization only when no environment mapping references it and a connector is
	 * given. For non-proxied connectors with a stored secret, the key is first revoked with the
	 * provider, except for basic-auth and API-key connectors. A failed revoke throws before the
	 * row is deleted. Callers must remove the mapping before calling, otherwise the authorization
	 * is kept.
	 */
	private void verifyAndDeleteAuthorization(Long authId, ZCConnector connectedService) throws Exception {
		// When the id is null, a mapping remains or no connector is given, nothing is deleted and
		// only a log line is written.
		if(authId != null && !hasMappingEntry(authId) && connectedService != null) {
			if(!connectedService.isProxied()) {
				SelectQuery creatorConnectionAuthQry = new SelectQueryImpl(
						new Table("UDM_Creator_Connection_Authorization"));
				creatorConnectionAuthQry.addSelectColumn(new Column("UDM_Creator_Connection_Authorization", "*"));
				Criteria creatorConnectionAuthCri = ZCCriteria.get(
						new Column("UDM_Creator_Connection_Authorization", "AUTHORIZATION_ID"),
						authId, 0);
				creatorConnectionAuthQry.setCriteria(creatorConnectionAuthCri);
				DataObject creatorConnectionDObj = persistence.get(creatorConnectionAuthQry);
				Row creatorConnectionRow = creatorConnectionDObj.getRow("UDM_Creator_Connection_Authorization");
				// The revoke needs the stored secret, so it is decrypted into a ConnectionInfo
				// built only for this call.
				if (creatorConnectionRow != null && creatorConnectionRow.get("AUTH_INFO") != null && AuthType.External.BASIC_AUTH.getValue() != connectedService.getAuthentication().getValue() && AuthType.External.API_KEY.getValue() != connectedService.getAuthentication().getValue()) {
					ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
					JSONObject authInfo = new JSONObject((String) creatorConnectionRow.get("AUTH_INFO"));
					connectionAuthInfo.setAuthInfo(authInfo);
					ConnectionInfo connectionInfo = new ConnectionInfo();
					connectionInfo.setConnector(connectedService);
					connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
					ConnectionUtil.decryptAuthInfo(connectionAuthInfo.getAuthInfo());
					AuthFactory.getInstance(connectionInfo).revokeAuthKey();
				}
			}
			deleteAuthorization(authId); 	
		} else {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Authorization is present for other connections :: {0}", authId);
		}
	}

	/**
	 * Deletes the authorization row by id without checking mappings; verifyAndDeleteAuthorization
	 * is the guarded path. The log line is written even for a null id.
	 */
	public void deleteAuthorization(Long authId) throws Exception {
		if (authId != null) {
			DeleteQuery connectionAuthDelQry = new DeleteQueryImpl("UDM_Connection_Authorization");
			Criteria connectionAuthDelCri = ZCCriteria.get(
					new Column("UDM_Connection_Authorization", "AUTHORIZATION_ID"), authId,
					0);
			connectionAuthDelQry.setCriteria(connectionAuthDelCri);

			persistence.delete(connectionAuthDelQry);
		}
		logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Authorization deleted for authId :: {0}", authId);

	}

	
	/**
	 * True when at least one environment mapping row still references the authorization, judged by
	 * whether the result contains the mapping table.
	 */
	private boolean hasMappingEntry(Long authId) throws Exception {
		SelectQuery connectionEnvironmentAuthQry = new SelectQueryImpl(
				new Table("UDM_Connection_Environment_Authorization"));
		connectionEnvironmentAuthQry.addSelectColumn(new Column("UDM_Connection_Environment_Authorization", "*"));
		Criteria connectionEnvironmentAuthCri = ZCCriteria.get(
				new Column("UDM_Connection_Environment_Authorization",
						"AUTHORIZATION_ID"),
				authId, 0);
		connectionEnvironmentAuthQry.setCriteria(connectionEnvironmentAuthCri);
		return persistence.get(connectionEnvironmentAuthQry)
				.containsTable("UDM_Connection_Environment_Authorization");
		
	}

	/**
	 * Finds the connected service for the connector, first by VERSION_ID on the service table,
	 * then through the side tables. Only when none is found is a service created together with its
	 * side-table row, so public connectors resolve to one service per link name and private ones
	 * to one per version id.
	 */
	private Long upsertConnectedService(ZCConnector connector) throws Exception {
		Long connectedServiceId = null;

		Long versionId = connector.getVersionId();
		String connectorLinkName = connector.getLinkName();
		boolean isPublic = connector.isPublic();
		ZCIntegServicePermission permission = connector.getPermissions();
		// A connector without permissions is stored with permission type NONE.
		int permissionType = (permission != null) ? permission.getPermissionType().getValue() : ZCIntegServicePermission.PermissionType.NONE.getValue();

		SelectQuery connectedServiceQry = new SelectQueryImpl(new Table("UDM_Connected_Service"));
		connectedServiceQry.addSelectColumn(new Column("UDM_Connected_Service", "CONNECTED_SERVICE_ID"));

		Criteria connectedServiceCri = ZCCriteria.get(new Column("UDM_Connected_Service", "VERSION_ID"), versionId,
				0);
		connectedServiceQry.setCriteria(connectedServiceCri);

		DataObject connectedServicesDObj = persistence.get(connectedServiceQry);

		Row connectedServiceRow = connectedServicesDObj.getRow("UDM_Connected_Service");
		if (connectedServiceRow == null) {
			// The version lookup found nothing, so the side tables are consulted: public
			// connectors by link name, private ones by version id.
			connectedServiceId = isPublic ? hasCateredConnectedService(connectorLinkName)
					: hasUserConnectedService(versionId);

			if (connectedServiceId == null) {
				connectedServiceRow = new Row("UDM_Connected_Service");
				connectedServiceRow.set("IS_PUBLIC", isPublic);
				connectedServiceRow.set("ZC_ACCOUNT_ID",
						IEClientFactory.getInstance().getClientInfo().getAccountId());
				connectedServiceRow.set("PERMISSION_TYPE", permissionType);

				connectedServicesDObj.addRow(connectedServiceRow);
				persistence.update(connectedServicesDObj);

				// The id assigned by the insert is read back and then recorded in the side table.
				connectedServiceId = connectedServiceRow.getLong("CONNECTED_SERVICE_ID");

				if (isPublic) {
					upsertCateredConnectedService(connectedServiceId, connectorLinkName);
				} else {
					upsertUserConnectedService(connectedServiceId, versionId);
				}
			}

		} else {
			connectedServiceId = connectedServiceRow.getLong("CONNECTED_SERVICE_ID");
		}
		return connectedServiceId;
	}

	/**
	 * Adds the link from a private connector id to the service unless one exists; an existing link
	 * keeps pointing at its original service.
	 */
	private void upsertUserConnectedService(Long connectedServiceId, Long userConnectorId)
			throws DataAccessException {
		SelectQuery userConnectedServiceQry = new SelectQueryImpl(new Table("UDM_User_Connected_Service"));
		userConnectedServiceQry
				.addSelectColumn(new Column("UDM_User_Connected_Service", "CONNECTED_SERVICE_ID"));
		Criteria userConnectedServiceCri = ZCCriteria.get(
				new Column("UDM_User_Connected_Service", "USER_CONNECTOR_ID"), userConnectorId,
				0);
		userConnectedServiceQry.setCriteria(userConnectedServiceCri);

		DataObject userConnectedServicesDObj = persistence.get(userConnectedServiceQry);

		Row userConnectedServiceRow = userConnectedServicesDObj.getRow("UDM_User_Connected_Service");
		if (userConnectedServiceRow == null) {
			userConnectedServiceRow = new Row("UDM_User_Connected_Service");
			userConnectedServiceRow.set("USER_CONNECTOR_ID", userConnectorId);
			userConnectedServiceRow.set("CONNECTED_SERVICE_ID", connectedServiceId);
			userConnectedServicesDObj.addRow(userConnectedServiceRow);
			persistence.update(userConnectedServicesDObj);
		}
	}

	/**
	 * Returns the service id linked to the private connector, or null.
	 */
	private Long hasUserConnectedService(Long userConnectorId) throws DataAccessException {
		SelectQuery userConnectedServiceQry = new SelectQueryImpl(new Table("UDM_User_Connected_Service"));
		userConnectedServiceQry
				.addSelectColumn(new Column("UDM_User_Connected_Service", "CONNECTED_SERVICE_ID"));
		Criteria userConnectedServiceCri = ZCCriteria.get(
				new Column("UDM_User_Connected_Service", "USER_CONNECTOR_ID"), userConnectorId,
				0);
		userConnectedServiceQry.setCriteria(userConnectedServiceCri);
		DataObject userConnectedServicesDObj = persistence.get(userConnectedServiceQry);
		Row userConnectedServiceRow = userConnectedServicesDObj.getRow("UDM_User_Connected_Service");
		return userConnectedServiceRow != null ? userConnectedServiceRow.getLong("CONNECTED_SERVICE_ID") : null;

	}

	/**
	 * Adds the link from a public connector link name to the service, recording the account,
	 * unless a link already exists; an existing link is kept.
	 */
	private void upsertCateredConnectedService(Long connectedServiceId, String connectorLinkName)
			throws DataAccessException {
		SelectQuery cateredConnectedServiceQry = new SelectQueryImpl(
				new Table("UDM_Catered_Connected_Service"));
		cateredConnectedServiceQry
				.addSelectColumn(new Column("UDM_Catered_Connected_Service", "CONNECTED_SERVICE_ID"));

		Criteria cateredConnectedServiceCri = ZCCriteria.get(
				new Column("UDM_Catered_Connected_Service", "LINK_NAME"), connectorLinkName,
				0);
		cateredConnectedServiceQry.setCriteria(cateredConnectedServiceCri);

		DataObject cateredConnectedServicesDObj = persistence.get(cateredConnectedServiceQry);

		Row cateredConnectedServiceRow = cateredConnectedServicesDObj
				.getRow("UDM_Catered_Connected_Service");
		if (cateredConnectedServiceRow == null) {
			cateredConnectedServiceRow = new Row("UDM_Catered_Connected_Service");
			cateredConnectedServiceRow.set("LINK_NAME", connectorLinkName);
			cateredConnectedServiceRow.set("CONNECTED_SERVICE_ID", connectedServiceId);
			cateredConnectedServiceRow.set("ZC_ACCOUNT_ID",
					IEClientFactory.getInstance().getClientInfo().getAccountId());

			cateredConnectedServicesDObj.addRow(cateredConnectedServiceRow);
			persistence.update(cateredConnectedServicesDObj);
		}
	}

	/**
	 * Returns the service id linked to the public connector link name, or null.
	 */
	private Long hasCateredConnectedService(String connectorLinkName)
			throws DataAccessException {
		SelectQuery cateredConnectedServiceQry = new SelectQueryImpl(
				new Table("UDM_Catered_Connected_Service"));
		cateredConnectedServiceQry
				.addSelectColumn(new Column("UDM_Catered_Connected_Service", "CONNECTED_SERVICE_ID"));
		Criteria cateredConnectedServiceCri = ZCCriteria.get(
				new Column("UDM_Catered_Connected_Service", "LINK_NAME"), connectorLinkName,
				0);
		cateredConnectedServiceQry.setCriteria(cateredConnectedServiceCri);
		DataObject cateredConnectedServicesDObj = persistence.get(cateredConnectedServiceQry);
		Row cateredConnectedServiceRow = cateredConnectedServicesDObj
				.getRow("UDM_Catered_Connected_Service");
		return cateredConnectedServiceRow != null ? cateredConnectedServiceRow.getLong("CONNECTED_SERVICE_ID") : null;
	}

	/**
	 * Adds one permission value to a configuration unless that exact value is already present;
	 * unlike the private overload, it never creates or switches configurations.
	 */
	public void upsertConnectorConfig(Long connectorConfigId, String scopeValue) throws Exception {

		SelectQuery connectedPermissionDetailQry = new SelectQueryImpl(new Table("UDM_Connector_Config_Permission"));
		connectedPermissionDetailQry.addSelectColumn(new Column("UDM_Connector_Config_Permission", "*"));
		Criteria connectedPermissionDetailCri = ZCCriteria.get(new Column("UDM_Connector_Config_Permission", "CONNECTOR_CONFIG_ID"),
				connectorConfigId, 0);
		connectedPermissionDetailCri = connectedPermissionDetailCri.and(ZCCriteria
				.get(new Column("UDM_Connector_Config_Permission", "PERMISSION_VALUE"),
						scopeValue, 0));
		connectedPermissionDetailQry.setCriteria(connectedPermissionDetailCri);

		DataObject connectedPermissionDetailDObj = persistence.get(connectedPermissionDetailQry);
		Row connectedPermissionRow = connectedPermissionDetailDObj.getRow("UDM_Connector_Config_Permission");
		if (connectedPermissionRow == null) {
			connectedPermissionRow = new Row("UDM_Connector_Config_Permission");
			connectedPermissionRow.set("CONNECTOR_CONFIG_ID", connectorConfigId);
			connectedPermissionRow.set("PERMISSION_VALUE", scopeValue);
			connectedPermissionDetailDObj.addRow(connectedPermissionRow);
			persistence.update(connectedPermissionDetailDObj);
		}

	}

	/**
	 * Normalizes a link name through Util.getValidLinkName, lower-cases it and makes it unique. An
	 * empty result or the bare word connection, in any case, becomes the connector link name plus
	 * _connection, which is not lower-cased. Names longer than 45 characters are cut to their
	 * first 44; a 50-character name keeps characters 0 to 43, and a numeric suffix is then added
	 * if that name is taken.
	 */
	private String getConnectionLinkName(String linkName, String serviceVersionLinkName) throws DataAccessException {
		String connectionLinkName = Util.getValidLinkName(linkName);
		connectionLinkName = connectionLinkName.isEmpty() || connectionLinkName.equalsIgnoreCase("connection")
				? serviceVersionLinkName + "_connection"
				: (connectionLinkName.length() > 45 ? connectionLinkName.toLowerCase().substring(0, 44)
				: connectionLinkName.toLowerCase());
		return getConnectionLinkName(connectionLinkName, 0);
	}

	private String getConnectionLinkName(String linkName, int count) throws DataAccessException {
		// Count 0 tries the bare name; later counts append the number directly, with no separator.
		String tempLinkName = count > 0 ? linkName + count : linkName;
		// isLinkNameTaken returns true when a connection already uses the name, so the
		// recursion keeps going while the candidate is taken. For example, if "gmail_connection"
		// and "gmail_connection1" both exist, the result is "gmail_connection2". Each taken name
		// adds one level of recursion.
		if (!isLinkNameTaken(tempLinkName)) {
			return tempLinkName;
		} else {
			count++;
			return getConnectionLinkName(linkName, count);
		}

	}

	/**
	 * Checks the link name against every connection row the query can see, not only rows of the
	 * same connector.
	 */
	private boolean isLinkNameTaken(String connectionLinkName) throws DataAccessException {
		SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
		connectionDetailsQry
				.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
		Criteria connectionDetailsCri = ZCCriteria.get(
				new Column("UDM_Connection_Details", "LINK_NAME"), connectionLinkName,
				0);
		connectionDetailsQry.setCriteria(connectionDetailsCri);

		DataObject connectionDetailsDObj = persistence.get(connectionDetailsQry);
		return connectionDetailsDObj.getRow("UDM_Connection_Details") != null;
	}

	/**
	 * Re-stores the authorization unless the connector is a payment connector, whose auth is not
	 * handled here.
	 */
	public void updateAuthInfo(ConnectionInfo connectionInfo) throws Exception {
		if (connectionInfo.getConnector().getCategory() != ZCIntegService.ServiceCategory.PAYMENT) {
			upsertAuthorization(connectionInfo);
		}
	}

	// if an existing Authorization is not present then authKey must be revealed and
	// later stored as authorization
	public boolean populateAuthInfo(ConnectionInfo connectionInfo) throws Exception {
		// Returns false for a missing connection id or when the sharing user does not permit key
		// retrieval, and true after the auth info is stored.
		if (connectionInfo.getConnectionId() != null) {
			ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
			if (connectionAuthInfo != null && connectionAuthInfo.getAuthInfo() != null
					&& connectionAuthInfo.getAuthInfo().length() > 0) {
				logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Authorization present");
				upsertAuthorization(connectionInfo);
			} else {
				if (IEClientFactory.getInstance().getClientServiceInfo()
						.permitAuthKey(connectionInfo.getSharedBy())) {
					AuthFactory.getInstance(connectionInfo).getAuthKey();
					upsertAuthorization(connectionInfo);
					logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: populateAuthInfo success");
				} else {
					logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: PopulateAuthInfo :: Permission Denied");
					return false;
				}
			}
			return true;

		}
		logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: ConnectionId is null");
		return false;
	}

	/**
	 * Applies metadata changes to a connection: link and display names for USER connections, and a
	 * new configuration when the permission set changes. A configuration change detaches existing
	 * authorizations, for every user when the connection has user access and per environment
	 * otherwise. The row is saved only when something changed, and the old configuration is
	 * removed afterwards if unused.
	 */
	@SuppressWarnings("deprecation")
	public void updateConnectionInfo(ConnectionInfo connectionInfo) throws Exception {
		Long connectionId = connectionInfo.getConnectionId();
		if (connectionId != null) {
			SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTOR_CONFIG_ID"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_NAME"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "LINK_NAME"));	
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "TYPE"));	
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "USER_ACCESS"));

			Criteria connectionDetailsCri = ZCCriteria.get(new Column("UDM_Connection_Details", "CONNECTION_ID"),
					connectionId, 0);
			connectionDetailsQry.setCriteria(connectionDetailsCri);

			DataObject connectionDetailsDobj = persistence.get(connectionDetailsQry);

			Row connectionRow = connectionDetailsDobj.getRow("UDM_Connection_Details");
			if (connectionRow != null) {
				
				boolean isUpdated = false;
				ZCConnector connector = connectionInfo.getConnector();
				
				String displayName = connectionInfo.getDisplayName();
				String connectionLinkName = connectionInfo.getLinkName();
				
					if ((StringUtils.isNotEmpty(connectionLinkName) && !connectionLinkName
							.equals(connectionRow.get("LINK_NAME"))) && ZCConnection.ConnectionType.USER.getValue() == (int)connectionRow.get("TYPE") ) {
						isUpdated = true;
						connectionLinkName = getConnectionLinkName(connectionLinkName, connector.getLinkName());
						connectionRow.set("LINK_NAME", connectionLinkName);
					}

					if (StringUtils.isNotEmpty(displayName)
							&& !displayName.equals(connectionRow.get("CONNECTION_NAME")) && ZCConnection.ConnectionType.USER.getValue() == (int)connectionRow.get("TYPE") ) {
						isUpdated = true;
						connectionRow.set("CONNECTION_NAME", displayName);
					}

					// Unlike editConnection, the configuration id read from the row is not written
					// back to connectionInfo or its auth info.
					Long oldConnectorConfigId = connectionInfo.getConnectorConfigId();
					if (oldConnectorConfigId == null && connectionRow.get("CONNECTOR_CONFIG_ID") != null) {
						oldConnectorConfigId = (Long) connectionRow.get("CONNECTOR_CONFIG_ID");
					
				}
				
				if (connector.isPublic()) {
					ConnectionPermissionMigrationUtil.migrateConnectorPermissions(new ArrayList<String>(Collections.singletonList(connector.getLinkName())));
				}
				if (connector.getIsScoped() || connector.getHasActions()) {
					populatePermissionSet(connectionInfo);
				}
				Long connectedServiceId = getConnectedServiceId(oldConnectorConfigId);
				Long newConnectorConfigId = upsertConnectorConfig(connectionInfo, connectedServiceId);
				// A configuration that stays the same, or a null result, leaves the authorizations
				// and the configuration column alone.
				if (newConnectorConfigId != null && !newConnectorConfigId.equals(oldConnectorConfigId)) {
					isUpdated = true;
					connectionRow.set("CONNECTOR_CONFIG_ID", newConnectorConfigId);
					if (connectionRow.getBoolean("USER_ACCESS")) {
						unlinkAuthorizationMapping(connectionInfo);
					} else {
						unlinkAuthorization(connectionInfo);
					}
					
				}
				if (isUpdated) {
					connectionRow.set("MODIFIED_DATETIME", System.currentTimeMillis());
					// MODIFIED_BY here is the logged-in user, not a value taken from
					// connectionInfo.
					connectionRow.set("MODIFIED_BY", IEClientFactory.getInstance().getClientInfo().getLoginUserId());
					connectionDetailsDobj.updateRow(connectionRow);
					persistence.update(connectionDetailsDobj);
				}
				// Runs after the save so the row no longer references the old configuration when
				// its remaining users are counted.
				if (oldConnectorConfigId != null && !oldConnectorConfigId.equals(newConnectorConfigId)) {
					verifyAndDeleteConnectorConfig(oldConnectorConfigId);
				}
			}
		}
	}

	/**
	 * Moves every USER connection in oldStatus to newStatus with one update query; any exception
	 * is logged and reported as false.
	 */
	public boolean updateConnectionStatus(int oldStatus, int newStatus) {

		try {
			UpdateQuery updateQuery = new UpdateQueryImpl("UDM_Connection_Details");
			Criteria criteria = new Criteria( new Column("UDM_Connection_Details", "STATUS"), oldStatus, 0);
			
			criteria = criteria.and( new Criteria( new Column("UDM_Connection_Details", "TYPE"), ZCConnection.ConnectionType.USER.getValue(), 0));
			updateQuery.setCriteria(criteria);
			updateQuery.setUpdateColumn("STATUS", newStatus);
			updateQuery.setUpdateColumn("MODIFIED_DATETIME", System.currentTimeMillis());

			persistence.update(updateQuery);
			return true;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection statu update failed");
			return false;
		}
	}
	/**
	 * Performs the same transition as the two-argument overload, but on a batch read with Range(0,
	 * limit) and updated row by row in one save. When the two statuses differ, updated rows stop
	 * matching oldStatus, so repeated calls work through the remaining connections. The limit is
	 * narrowed to int for the range.
	 */
	@SuppressWarnings("deprecation")
	public boolean updateConnectionStatus(int oldStatus, int newStatus, long limit) {

		try {
			SelectQuery connectionDetailsQry = new SelectQueryImpl(new Table("UDM_Connection_Details"));
			Criteria criteria = new Criteria( new Column("UDM_Connection_Details", "STATUS"), oldStatus, 0);
			criteria = criteria.and( new Criteria( new Column("UDM_Connection_Details", "TYPE"), ZCConnection.ConnectionType.USER.getValue(), 0));
			connectionDetailsQry.setCriteria(criteria);
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "CONNECTION_ID"));
			connectionDetailsQry.addSelectColumn(new Column("UDM_Connection_Details", "STATUS"));
			connectionDetailsQry.setRange(new Range(0, (int)limit));
			DataObject conDetailDObj = DataAccessUtil.getDataObject(connectionDetailsQry);
			if (conDetailDObj.containsTable("UDM_Connection_Details")) {
				Iterator<Row> conItr = conDetailDObj.getRows("UDM_Connection_Details");
				while (conItr.hasNext()) {
					Row connectionDetailsRow = conItr.next();
					connectionDetailsRow.set("STATUS", newStatus);
					connectionDetailsRow.set("MODIFIED_DATETIME", System.currentTimeMillis());
					conDetailDObj.updateRow(connectionDetailsRow);
				}
				persistence.update(conDetailDObj);
			}
			return true;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Connection statu update failed");
			return false;
		}
	}

	/**
	 * Returns false without doing anything in this processor.
	 */
	public boolean reuseConnection(String connectedServiceId, String linkName) throws Exception {
		return false;
	}

	/**
	 * Returns null; this processor provides no gateway URL.
	 */
	public String getGatewayConnectUrl(ZCConnector connector) throws Exception {
		return null;
	}

	/**
	 * Deletes every authorization a user created, first trying to revoke each stored key with its
	 * provider. Connectors are resolved once per public link name or private connector id and
	 * cached in the two maps. Authorizations with no secret row, an empty secret, a basic-auth or
	 * API-key connector, or no revoke URL skip the revoke, and revoke errors are only logged. The
	 * rows are deleted in one query on CREATED_BY, only when the user has any.
	 */
	public void deleteAllAuthorization(Long userId) throws Exception {
		if (userId != null) {
			DataObject connectionAuthDObj = getAuthorizationDOB(userId);
			if (connectionAuthDObj.containsTable("UDM_Connection_Authorization")) {
				logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Authorizations count :: {0}", connectionAuthDObj.size("UDM_Connection_Authorization"));
			

			Map<String, ZCConnector> publicConnectors = new HashMap<>();
			Map<Long, ZCConnector> privateConnectors = new HashMap<>();

			Iterator<Row> connectionAuthRowItr = connectionAuthDObj.getRows("UDM_Connection_Authorization");

			while (connectionAuthRowItr.hasNext()) {
				ZCConnector connector = null;
				Row connectionAuthRow = connectionAuthRowItr.next();
				Long authId = connectionAuthRow.getLong("AUTHORIZATION_ID");
				// The joined data object lets the related rows be fetched per authorization row
				// without further queries.
				Row creatorConnectionRow = connectionAuthDObj.getRow("UDM_Creator_Connection_Authorization",
						connectionAuthRow);
				if (creatorConnectionRow == null) {
					continue;
				}
				JSONObject authInfo = new JSONObject(creatorConnectionRow.getString("AUTH_INFO"));
				if (authInfo.length() == 0) {
					continue;
				}
				Row connectorConfigRow = connectionAuthDObj.getRow("UDM_Connector_Configuration", connectionAuthRow);
				Row connectedServiceRow = connectionAuthDObj.getRow("UDM_Connected_Service", connectorConfigRow);
				boolean isPublic = connectedServiceRow.getBoolean("IS_PUBLIC");
				if (isPublic) {
					Row cateredConnectedServiceRow = connectionAuthDObj
							.getRow("UDM_Catered_Connected_Service", connectedServiceRow);
					String connectorLinkName = cateredConnectedServiceRow.getString("LINK_NAME");
					if (publicConnectors.containsKey(connectorLinkName)) {
						connector = publicConnectors.get(connectorLinkName);
					} else {
						// The first authorization of a connector builds it; later ones reuse the
						// cached instance.
						connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorLinkName);
						publicConnectors.put(connectorLinkName, connector);
					}
				} else {
					Row userConnectedServiceRow = connectionAuthDObj
							.getRow("UDM_User_Connected_Service", connectedServiceRow);
					Long connectorId = userConnectedServiceRow.getLong("USER_CONNECTOR_ID");
					if (privateConnectors.containsKey(connectorId)) {
						connector = privateConnectors.get(connectorId);
					} else {
						connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, connectorId);
						privateConnectors.put(connectorId, connector);
					}
				}
				if(connector.getAuthentication().getValue() != AuthType.External.BASIC_AUTH.getValue() && connector.getAuthentication().getValue() != AuthType.External.API_KEY.getValue() ) {
					String revokeTokenUrl = null;
					try {
						// A connector without access meta makes this throw; the exception is
						// logged and the URL stays null, so the authorization is skipped below.
						revokeTokenUrl = connector.getAuthMeta().optJSONObject("accessMeta")
								.optString("revokeTokenUrl");
					}catch(Exception exp) {
						logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: RevokTokenUrl :: ", exp);
					}
					
					if (StringUtils.isEmpty(revokeTokenUrl)) {
						continue;
					}
					try {
						ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
						connectionAuthInfo.setAuthInfo(authInfo);
						ConnectionInfo connectionInfo = new ConnectionInfo();
						connectionInfo.setConnector(connector);
						connectionInfo.setConnectionAuthInfo(connectionAuthInfo);

						ConnectionUtil.decryptAuthInfo(connectionAuthInfo.getAuthInfo());
						AuthFactory.getInstance(connectionInfo).revokeAuthKey();
					} catch (Exception exp) {
						logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: RevokeToken failed for authId :: {0} :: {1}", new Object[] {authId, exp});
					}
				}
			}
			deleteAuthorizationForUser(userId);
		} 
		}
		logger.log(Level.SEVERE, "ZCUserConnectionProcessor :: Authorization deleted for userId :: {0}", userId);
	}

	/**
	 * Loads every authorization created by the user together with its secret row, configuration,
	 * connected service and the public or private side-table row, so deleteAllAuthorization can
	 * walk them in memory.
	 */
	private DataObject getAuthorizationDOB(Long userId) throws DataAccessException {
		SelectQuery connectionAuthQry = new SelectQueryImpl( new Table("UDM_Connection_Authorization"));
		connectionAuthQry.addSelectColumn(new Column(null,"*"));
		Join creatorConnectionAuthorizationJoin = new Join("UDM_Connection_Authorization", "UDM_Creator_Connection_Authorization", new String[]{"AUTHORIZATION_ID"}, new String[]{"AUTHORIZATION_ID"},1);
		connectionAuthQry.addJoin(creatorConnectionAuthorizationJoin);
		Join connectorConfigurationJoin = new Join("UDM_Connection_Authorization", "UDM_Connector_Configuration", new String[]{"CONNECTOR_CONFIG_ID"}, new String[]{"CONNECTOR_CONFIG_ID"},2);
		connectionAuthQry.addJoin(connectorConfigurationJoin);
		Join connectedServiceJoin = new Join("UDM_Connector_Configuration", "UDM_Connected_Service", new String[]{"CONNECTED_SERVICE_ID"}, new String[]{"CONNECTED_SERVICE_ID"},2);
		connectionAuthQry.addJoin(connectedServiceJoin);
		Join cateredConnectedServiceJoin = new Join("UDM_Connected_Service", "UDM_Catered_Connected_Service", new String[]{"CONNECTED_SERVICE_ID"}, new String[]{"CONNECTED_SERVICE_ID"},1);
		connectionAuthQry.addJoin(cateredConnectedServiceJoin);
		Join userConnectedServiceJoin = new Join("UDM_Connected_Service", "UDM_User_Connected_Service",	new String[]{"CONNECTED_SERVICE_ID"}, new String[]{"CONNECTED_SERVICE_ID"},	1);
		connectionAuthQry.addJoin(userConnectedServiceJoin);
		Criteria userIdCri = ZCCriteria.get(new Column("UDM_Connection_Authorization", "CREATED_BY"), userId, 0);
		connectionAuthQry.setCriteria(userIdCri);
		return persistence.get(connectionAuthQry);		
	}

	/**
	 * Deletes by CREATED_BY, the same filter getAuthorizationDOB uses to load the rows.
	 */
	private void deleteAuthorizationForUser(Long userId) throws DataAccessException {
		DeleteQuery connectionAuthDelQry = new DeleteQueryImpl("UDM_Connection_Authorization");
		Criteria connectionAuthDelCri = ZCCriteria.get(new Column("UDM_Connection_Authorization", "CREATED_BY"), userId, 0);
		connectionAuthDelQry.setCriteria(connectionAuthDelCri);
		persistence.delete(connectionAuthDelQry);
	}
}
