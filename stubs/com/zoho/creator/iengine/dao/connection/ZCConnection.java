// Stand-in for the integration engine's connection: the base of the project's ZCUserConnection and ZCConnectionQueryImpl; its factories build ZCUserConnection.
package com.zoho.creator.iengine.dao.connection;

import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.dao.connection.ZCUserConnection;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ZCConnection {

	private static final Logger LOGGER = Logger.getLogger(ZCConnection.class.getName());

	protected Long appId;
	protected Long connectionId;

	public ZCConnection(Long connectionId) {
		this.connectionId = connectionId;
	}

	public ZCConnection(String connectionLinkName) {
	}

	public static ZCConnection getInstance(Long connectionId) throws Exception {
		return new ZCUserConnection(connectionId);
	}

	public static ZCConnection getInstance(String connectionLinkName) throws Exception {
		return new ZCUserConnection(connectionLinkName);
	}

	public static ZCConnection getInstance(Long connectionId, String appLinkName) throws Exception {
		return new ZCUserConnection(connectionId, appLinkName);
	}

	public static ZCConnection getInstance(String connectionLinkName, String appLinkName) throws Exception {
		return new ZCUserConnection(connectionLinkName, appLinkName);
	}

	/**
	 * The connection stored under the system service's connection link name, or null when there is
	 * none.
	 */
	public static ZCConnection getInstance(Connections.SystemService systemService) {
		try {
			return new ZCUserConnection(systemService.getConnectionLinkName());
		} catch (Exception e) {
			LOGGER.log(Level.FINE, "No connection for system service " + systemService, e);
			return null;
		}
	}

	/**
	 * Whether the signed-in user can use this connection.
	 */
	public boolean isConnected() {
		return isConnected(IEClientFactory.getInstance().getClientInfo().getLoginUserId());
	}

	/**
	 * The stored authorization details of the signed-in user.
	 */
	public JSONObject getAuthDetails() throws Exception {
		return getAuthDetails(IEClientFactory.getInstance().getClientInfo().getLoginUserId());
	}

	/**
	 * Fills authInfo with what a request to the service needs for userId's authorization (headers,
	 * form or query parameters). authInfo's request info names the URL and method first.
	 */
	public AuthInfo getRequestAuthInfo(AuthInfo authInfo, Long userId) throws Exception {
		return getConnectionAuthInfo(authInfo, userId);
	}

	/**
	 * The connection with its connector (and the permissions granted to it) and, when the
	 * signed-in user has authorized it, that "authorized_account".
	 */
	public JSONObject getCompleteJSONForApi() throws Exception {
		JSONObject json = new JSONObject();
		json.put("connection_id", String.valueOf(getConnectionId()));
		json.put("display_name", getDisplayName());
		json.put("link_name", getConnectionLinkName());
		json.put("connection_type", getType() != null ? getType().getValue() : null);
		json.put("status", getStatus() != null ? getStatus().name() : null);
		json.put("is_user_based", isLiveUserAccess());
		json.put("is_environment_based", getEnvironmentType() == ZCEnvironmentType.ALL);
		json.put("connected", isConnected());
		ZCConnector connector = getConnector();
		JSONObject connectorJson = connector != null ? connector.getBasicJSONForApi() : new JSONObject();
		connectorJson.put("permissions", getConnectedPermissions(true));
		json.put("connector", connectorJson);
		ConnectionAuthInfo authorization = getUserConnectedAuthorization();
		if (authorization != null && authorization.getAuthId() != null) {
			json.put("authorized_account", new JSONObject().put("auth_id", String.valueOf(authorization.getAuthId()))
					.put("auth_name", authorization.getAuthName()));
		}
		return json;
	}

	public abstract boolean isConnected(Long userId);

	protected abstract AuthInfo getConnectionAuthInfo(AuthInfo authInfo, Long userId) throws Exception;

	public abstract JSONObject getAuthDetails(Long userId) throws Exception;

	public abstract ConnectionAuthInfo getAuthorization(Long authorizationId) throws Exception;

	public abstract List<ConnectionAuthInfo> getAuthorizations(Long userId) throws Exception;

	public abstract String getConfigParam(ConnectionConstants.ConfigParam param) throws Exception;

	public abstract JSONObject getConfigParams() throws Exception;

	public abstract JSONObject getConfigParams(Long environmentId) throws Exception;

	public abstract List<ServiceActionInfo> getConnectedActions() throws Exception;

	public abstract List<Long> getConnectedEnvironmentIds();

	public abstract JSONArray getConnectedPermissions(boolean isApiResponse) throws Exception;

	public abstract JSONArray getConnectedScopeJson() throws Exception;

	public abstract Long getConnectionEnvironmentAuthId(Long environmentId, Long userId) throws Exception;

	public abstract Long getConnectionEnvironmentId(Long environmentId) throws Exception;

	public abstract Long getConnectionId();

	public abstract String getConnectionLinkName();

	public abstract String getConnectionRefId() throws Exception;

	public abstract ZCConnector getConnector() throws Exception;

	public abstract Long getConnectorConfigId();

	public abstract String getDisplayName();

	public abstract ZCEnvironmentType getEnvironmentType();

	public abstract ConnectionAuthInfo getPrimaryConnectedAuthorization() throws Exception;

	public abstract ConnectionAuthInfo getPrimaryConnectedAuthorization(Long environmentId) throws Exception;

	public abstract ConnectionStatus getStatus();

	public abstract ConnectionType getType();

	public abstract ConnectionAuthInfo getUserConnectedAuthorization() throws Exception;

	public abstract boolean isLiveUserAccess();

	public abstract boolean isVisible();

	/**
	 * Values of the STATUS column of UDM_Connection_Details.
	 */
	public enum ConnectionStatus {

		DISABLED(0), ENABLED(1);

		private final Integer value;

		ConnectionStatus(int value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}

		public static ConnectionStatus fromValue(Integer value) {
			for (ConnectionStatus status : values()) {
				if (value != null && status.value.intValue() == value.intValue()) {
					return status;
				}
			}
			return null;
		}

	}

	/**
	 * Values of the TYPE column of UDM_Connection_Details.
	 */
	public enum ConnectionType {

		USER(1), SYSTEM(2), DEFAULT(3);

		private final int value;

		ConnectionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static ConnectionType fromValue(Integer value) {
			for (ConnectionType type : values()) {
				if (value != null && type.value == value.intValue()) {
					return type;
				}
			}
			return null;
		}

	}

	/**
	 * Values of the ENV_TYPE column of UDM_Connection_Details. PRODUCTION is the TYPE of the
	 * production row of UDM_Environment; ALL means one authorization per environment.
	 */
	public enum ZCEnvironmentType {

		ALL(0), PRODUCTION(3);

		private final int value;

		ZCEnvironmentType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static ZCEnvironmentType fromValue(Integer value) {
			for (ZCEnvironmentType type : values()) {
				if (value != null && type.value == value.intValue()) {
					return type;
				}
			}
			return null;
		}

	}

}
