/*
 * Loads one connection by its link name and answers questions about it from a single cached
 * DataObject. The constructor runs one joined query over the connection details, connector
 * configuration, configuration permissions and the public, catered and user connected-service
 * tables. It then keeps the connection row and its configuration row, and the accessors read their
 * columns from these. getConnector resolves the connector from the same DataObject on first use
 * and caches it. getConnectedPermissions relies on that cached connector to turn stored permission
 * values into a JSON list of values or of fully granted actions.
 */
package com.zoho.creator.ipaas.dao.connection;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCConnectionQueryImpl extends ZCConnection {

	/**
	 * The connection's row in UDM_Connection_Details, set once in the constructor; the column
	 * accessors read from it.
	 */
	private Row connectionRow;
	/**
	 * The UDM_Connector_Configuration row joined to connectionRow; it is the key used to look up
	 * the connected-service and permission rows.
	 */
	private Row connectorConfigRow;
	/**
	 * Result of the joined query in getConnectionDOB, filled once per instance and read by every
	 * row lookup.
	 */
	private DataObject connectionDOB;
	/**
	 * Cached by getConnector; code that reads this field directly must call getConnector first.
	 */
	private ZCConnector connector;

	public ZCConnectionQueryImpl(String connectionLinkName) throws Exception
	{
		super(connectionLinkName);
		// getConnectionDOB stores its result in the field, so its return value is not needed here.
		if(connectionDOB == null) {
			getConnectionDOB(connectionLinkName);
		}
        // When no connection matches the link name, the result lacks the details table, so
        // construction fails instead of leaving connectionRow null.
        if(connectionDOB.containsTable("UDM_Connection_Details")) {
        	connectionRow = connectionDOB.getRow("UDM_Connection_Details");
			// Passing connectionRow as the condition returns the configuration row joined to this
			// connection, not just any configuration row.
			connectorConfigRow = connectionDOB.getRow("UDM_Connector_Configuration",connectionRow);
        }
		else {
			throw new Exception("Connection Not Found for the linkName :: "+connectionLinkName);
		}
	}
	
	@Override
	public JSONObject getAuthDetails(Long userId) throws Exception {
		return null;
	}

	public String getAuthKey() throws Exception {
		return null;
	}

	public String getAuthKey(ConnectionInfo connectionInfo) throws Exception {
		return null;
	}

	@Override
	public ConnectionAuthInfo getAuthorization(Long userId) throws Exception {
		return null;
	}

	@Override
	public List<ConnectionAuthInfo> getAuthorizations(Long userId) throws Exception {
		return null;
	}

	@Override
	public String getConfigParam(ConnectionConstants.ConfigParam configParam) throws JSONException {
		return null;
	}

	@Override
	public JSONObject getConfigParams() throws JSONException {
		return null;
	}

	@Override
	public JSONObject getConfigParams(Long userId) throws Exception {
		return null;
	}

	public JSONArray getConfigParamsForDatasource() throws Exception {
		return null;
	}

	@Override
	public List<ServiceActionInfo> getConnectedActions() throws Exception {
		return null;
	}

	public List<ConnectionAuthInfo> getConnectedAuthorizations(Long userId) throws Exception {
		return null;
	}

	@Override
	public List<Long> getConnectedEnvironmentIds() {
		return null;
	}

	@Override
	public JSONArray getConnectedPermissions(boolean isApiResponse) throws Exception {
		JSONArray permissionArr = new JSONArray();
		// The connected-service row decides whether the stored permission values are used as they
		// are or read as scopes.
		Row connectedServiceRow = connectionDOB.getRow("UDM_Connected_Service",connectorConfigRow);
		int permissionType = connectedServiceRow.getInt("PERMISSION_TYPE");
		Iterator<Row> permissionRowItr = connectionDOB.getRows("UDM_Connector_Config_Permission",connectorConfigRow);
		// getConnector() is called first in this condition, so the connector field is set before
		// isProxied and the else branch read it. If getHasActions is false, the rest of the
		// condition is skipped. The stored values are then returned as they are, as they also are
		// for proxied connectors and for the ACTIONS permission type.
		if(!getConnector().getHasActions() || connector.isProxied() || permissionType == ZCIntegServicePermission.PermissionType.ACTIONS.getValue()) {
			while(permissionRowItr.hasNext()) {
				Row permissionRow = permissionRowItr.next();
				JSONObject permissionJson = new JSONObject();
				permissionJson.put("value", permissionRow.getString("PERMISSION_VALUE"));
				permissionArr.put(permissionJson);
			}
		}else {
			// In this branch the stored values are scope values, and each action is checked
			// against them.
			List<String> scopeValuesList = new ArrayList<>();
			while(permissionRowItr.hasNext()) {
				Row permissionRow = permissionRowItr.next();
				scopeValuesList.add(permissionRow.getString("PERMISSION_VALUE"));
			}
			// An action is listed only when every scope of every API it uses has been granted
			List<ServiceActionInfo> actionList = connector.getActionPermissions().getActions();
			for(ServiceActionInfo actionInfo : actionList) {
				boolean validAction = true;
				List<ApiInfo> apiList = connector.getActionInstance(actionInfo.getLinkName()).getApi();
				for(ApiInfo apiInfo : apiList) {
					List<ServiceScopeInfo> scopeList = connector.getAPIInstance(apiInfo.getApiId()).getApiScopes();
					for(ServiceScopeInfo scopeInfo : scopeList) {
						String scopeValue = scopeInfo.getValue();
						// One missing scope is enough to drop the action. For example, with scopes
						// a and b granted, an action whose APIs need a and b is listed, but one
						// whose API also needs c is not.
						if(!scopeValuesList.contains(scopeValue)) {
							validAction = false;
							break;
						}
					}
					// Stops checking the remaining APIs once a scope has failed.
					if(!validAction) {
						break;
					}
				}
				if(validAction) {
					permissionArr.put(new JSONObject().put("value", actionInfo.getLinkName()));
				}
			}
		}
		// An empty result is returned as null, not as an empty array, so callers must check for
		// null.
		return permissionArr.length() > 0 ? permissionArr : null;
	}

	@Override
	public JSONArray getConnectedScopeJson() throws Exception {
		return null;
	}

	protected AuthInfo getConnectionAuthInfo(AuthInfo authInfo, Long userId) throws Exception {
		return null;
	}

	@Override
	public Long getConnectionEnvironmentAuthId(Long environmentId, Long userId) throws Exception {
		return null;
	}

	@Override
	public Long getConnectionEnvironmentId(Long userId) throws Exception {
		return null;
	}

	@Override
	public Long getConnectionId() {
		return connectionRow.getLong("CONNECTION_ID");
	}

	public Long getConnectedServiceId() {
		return null;
	}
	
	@Override
	public String getConnectionLinkName() {
		return connectionRow.getString("LINK_NAME");
	}

	@Override
	public String getConnectionRefId() {
		return null;
	}

	@Override
	public ZCConnector getConnector() throws Exception {
		// The lookup below runs only once per instance. Later calls return the same connector
		// without locking.
		if(connector == null)
		{
			Row connectedServiceRow = connectionDOB.getRow("UDM_Connected_Service",connectorConfigRow);
			// Public connectors are found by version id when one is stored, otherwise by the
			// catered service's link name. Private ones are found by the user connector id.
			boolean isPublic = connectedServiceRow.getBoolean("IS_PUBLIC");
			if(isPublic) {
				if(connectedServiceRow.get("VERSION_ID") != null) {
					connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectedServiceRow.getLong("VERSION_ID"));
				}else {
					// Used when a public connected service has no VERSION_ID.
					Row cateredConnectedServiceRow = connectionDOB.getRow("UDM_Catered_Connected_Service",connectorConfigRow);
					connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, cateredConnectedServiceRow.getString("LINK_NAME"));
				}
			}else {
				Row userConnectedServiceRow = connectionDOB.getRow("UDM_User_Connected_Service",connectorConfigRow);
				connector = ZCConnector.getInstance(com.zoho.creator.iengine.dao.service.ZCIntegService.ProvisionType.PRIVATE, userConnectedServiceRow.getLong("USER_CONNECTOR_ID"));
			}
		}
		return connector;
	}

	@Override
	public Long getConnectorConfigId() {
		return null;
	}

	public Long getCreatedBy() {
		return null;
	}

	public Long getCreatedDateTime() {
		return null;
	}

	@Override
	public String getDisplayName() {
		return connectionRow.getString("CONNECTION_NAME");
	}

	@Override
	public ZCEnvironmentType getEnvironmentType() {
		return null;
	}

	public Long getModifiedBy() {
		return null;
	}

	public Long getModifiedDateTime() {
		return null;
	}

	@Override
	public ConnectionAuthInfo getPrimaryConnectedAuthorization(Long userId) throws Exception {
		return null;
	}

	@Override
	public ConnectionStatus getStatus() {
		return null;
	}

	@Override
	public ConnectionType getType() {
		return null;
	}

	public boolean isConnected(Long userId) {
		return false;
	}

	public boolean isEncrypted() {
		return false;
	}

	@Override
	public boolean isLiveUserAccess() {
		return connectionRow.getBoolean("USER_ACCESS");
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	/**
	 * Synchronized on the instance and guarded by the null check, so the query runs at most once
	 * per object.
	 */
	private synchronized DataObject getConnectionDOB(String connectionLinkName) throws DataAccessException {
		if (connectionDOB == null) {
			SelectQuery selectQuery = new SelectQueryImpl(new Table("UDM_Connection_Details"));			
			// Selects all columns, so every joined table's rows end up in the DataObject for the
			// later getRow and getRows lookups.
			selectQuery.addSelectColumn(new Column(null, "*"));
			// Each join links on CONNECTOR_CONFIG_ID or CONNECTED_SERVICE_ID from the
			// configuration table. The configuration, permissions and the three connected-service
			// tables therefore all hang off the one configuration row.
			Join connectionConfigurationJoin = new Join(new Table("UDM_Connection_Details"),new Table("UDM_Connector_Configuration"),new String[]{"CONNECTOR_CONFIG_ID"},new String[]{"CONNECTOR_CONFIG_ID"},1);
			selectQuery.addJoin(connectionConfigurationJoin);
			Join connectionConfigPermissionJoin = new Join(new Table("UDM_Connector_Configuration"),new Table("UDM_Connector_Config_Permission"),new String[]{"CONNECTOR_CONFIG_ID"},new String[]{"CONNECTOR_CONFIG_ID"},1);
			selectQuery.addJoin(connectionConfigPermissionJoin);
			Join connectedServiceJoin = new Join(new Table("UDM_Connector_Configuration"),new Table("UDM_Connected_Service"),new String[]{"CONNECTED_SERVICE_ID"},new String[]{"CONNECTED_SERVICE_ID"},1);
			selectQuery.addJoin(connectedServiceJoin);
			Join cateredConnectedServiceJoin = new Join(new Table("UDM_Connector_Configuration"),new Table("UDM_Catered_Connected_Service"),new String[]{"CONNECTED_SERVICE_ID"},new String[]{"CONNECTED_SERVICE_ID"},1);
			selectQuery.addJoin(cateredConnectedServiceJoin);
			Join userConnectedServiceJoin = new Join(new Table("UDM_Connector_Configuration"),new Table("UDM_User_Connected_Service"),new String[]{"CONNECTED_SERVICE_ID"},new String[]{"CONNECTED_SERVICE_ID"},1);
			selectQuery.addJoin(userConnectedServiceJoin);
			// Limits the result to the connection whose LINK_NAME equals the given link name.
			selectQuery.setCriteria(ZCCriteria.get(new Column("UDM_Connection_Details", "LINK_NAME"),connectionLinkName, 0));
			connectionDOB = DataAccess.get(selectQuery);
		}
		return connectionDOB;
	}

	@Override
	public ConnectionAuthInfo getPrimaryConnectedAuthorization() throws Exception {
		return null;
	}

	@Override
	public ConnectionAuthInfo getUserConnectedAuthorization() throws Exception {
		return null;
	}

	public ConnectionAuthInfo getUserConnectedAuthorization(Long userId) throws Exception {
		return null;
	}

	public ConnectionAuthInfo getUserAuthorization(Long userId) throws Exception {
		return null;
	}
}
