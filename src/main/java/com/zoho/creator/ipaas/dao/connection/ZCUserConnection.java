/*
 * Wraps one stored connection, loaded by id or link name, and answers status, configuration,
 * authorization and permission questions about it. Each constructor loads the connection's details
 * entity and, when a connector configuration id exists, its connector meta, then settles on an
 * environment id that is cached for later calls. Authorization lookups pass through the
 * connection-environment record for that environment, whose authorization rows become
 * ConnectionAuthInfo objects with decrypted auth data. getAuthKey and getConnectionAuthInfo pick
 * an authorization for the caller, refresh it when expired, and place the credential into headers,
 * form fields or query parameters by auth type. The connector is built on first use and cached, so
 * the permission and auth methods start by calling getConnector.
 */
package com.zoho.creator.ipaas.dao.connection;

import com.adventnet.iam.IAMUtil;
import com.adventnet.persistence.DataAccessException;
import com.zoho.creator.entitymodel.appcreator.Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connection_Authorization;
import com.zoho.creator.entitymodel.appcreator.Connection_Details;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment_Authorization;
import com.zoho.creator.entitymodel.appcreator.Connector_Config_Permission;
import com.zoho.creator.entitymodel.appcreator.Creator_Connection_Authorization;
import com.zoho.creator.entitymodel.appcreator.Proxied_Connection_Authorization;
import com.zoho.creator.iengine.auth.AuthFactory;
import com.zoho.creator.iengine.auth.AuthMode;
import com.zoho.creator.iengine.connection.manager.ConnectionManager;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.constants.OAuthConfigConstants;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.util.ConnectionUtil;
import com.zoho.creator.ipaas.processor.connection.ZCConnectionAuthProcessor;
import com.zoho.creator.ipaas.util.EnvironmentUtil;
import com.zoho.creator.ipaas.util.IEClientUserMetaInfo;
import com.zoho.creator.ipaas.util.Util;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMeta;
import com.zoho.creator.metaobject.ipaas.connection.authorization.ConnectionAuthMetaImpl;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Connection backed by user meta. Several getters return null, false or DISABLED instead of
 * throwing when the details entity or connector meta could not be loaded, so callers must handle
 * those defaults.
 */
public class ZCUserConnection extends ZCConnection {

    private static Logger logger = Logger.getLogger(ZCUserConnection.class.getName());
    /**
     * Source of the connection-environment records and the per-user authorization ids used in
     * isConnected, getAuthKey and getUserAuthorization.
     */
    private UserConnectionMeta userConnection;
    /**
     * Stays null when the connection has no connector configuration id; getConnector then returns
     * null and the id and permission methods fall back to null or empty results.
     */
    private ConnectorConfigMeta connectorMetaImpl = null;
    /**
     * Cache filled by getConnector on its first call that finds connector meta; later calls reuse
     * it. Some methods read this field directly right after calling getConnector.
     */
    private ZCConnector connector = null;
    /**
     * Details row for the connection. Getters check it for null and return a default rather than
     * failing.
     */
    private Connection_Details connectionEntity;
    /**
     * Cached environment id; null means not yet resolved, and getEnvironmentId retries its lookup
     * on every call until it finds a value.
     */
    private Long environmentId = null;

    /**
     * Loads meta by connection id. appId is not assigned here, so for a non-production connection
     * the environment comes from the current request's app link name when one is present.
     */
    public ZCUserConnection(Long connectionId) throws Exception {
        super(connectionId);
        IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
        // Logged at SEVERE so every construction shows up in the logs along with the connection
        // id.
        logger.log(Level.SEVERE, "#ZCUserConnection :: connectionId :: {0}", connectionId);
        this.userConnection = metaInfo.getConnection(connectionId);
        this.connectionEntity = userConnection.getConnectionDetailsEntity();
        Long connectorConfigId = userConnection.getConnectorConfigurationEntity().getConnectorConfigId();
        // A connection with no connector configuration is still built; connector-dependent methods
        // then return null or empty results.
        if (connectorConfigId != null) {
            this.connectorMetaImpl = metaInfo.getConnector(connectorConfigId);
        } else {
            logger.log(Level.SEVERE, "#ZCUserConnection :: connectorConfigId is null for this connectionId :: {0}", connectionId);
        }
        // Must run after connectionEntity is set, because getEnvironmentId reads the connection's
        // environment type from it and logs its connection id.
        this.environmentId = getEnvironmentId();
    }

    /**
     * Same loading steps as the id constructor, but resolved by link name; the log messages use
     * the connectionId field held by the superclass.
     */
    public ZCUserConnection(String connectionLinkName) throws Exception {
        super(connectionLinkName);
        IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
        logger.log(Level.SEVERE, "#ZCUserConnection :: connectionLinkName :: {0}", connectionLinkName);
        this.userConnection = metaInfo.getConnection(connectionLinkName);
        this.connectionEntity = this.userConnection.getConnectionDetailsEntity();
        Long connectorConfigId = this.userConnection.getConnectorConfigurationEntity().getConnectorConfigId();
        if (connectorConfigId != null) {
            this.connectorMetaImpl = metaInfo.getConnector(connectorConfigId);
        } else {
            logger.log(Level.SEVERE, "#ZCUserConnection :: connectorConfigId is null for this connectionId :: {0}", this.connectionId);
        }
        this.environmentId = getEnvironmentId();
    }

    /**
     * appId is set before the environment is resolved, so a non-production connection resolves to
     * the current environment of that application instead of falling back to the request
     * attribute.
     */
    public ZCUserConnection(Long connectionId, Long appId) throws Exception {
        super(connectionId);
        this.appId = appId;
        IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
        logger.log(Level.SEVERE, "#ZCUserConnection :: connectionId :: {0}", connectionId);
        this.userConnection = metaInfo.getConnection(connectionId);
        this.connectionEntity = userConnection.getConnectionDetailsEntity();
        Long connectorConfigId = userConnection.getConnectorConfigurationEntity().getConnectorConfigId();
        if (connectorConfigId != null) {
            this.connectorMetaImpl = metaInfo.getConnector(connectorConfigId);
        } else {
            logger.log(Level.SEVERE, "#ZCUserConnection :: connectorConfigId is null for this connectionId :: {0}", connectionId);
        }
        this.environmentId = getEnvironmentId();
    }

    /**
     * Takes the environment id as given. getEnvironmentId is not called, so neither the production
     * lookup nor the app lookup runs, even for a production-type connection.
     */
    public ZCUserConnection(Long connectionId, Long appId, Long envId) throws Exception {
        super(connectionId);
        this.appId = appId;
        // Assigned before anything else so later calls to getEnvironmentId return this value
        // without resolving it again.
        this.environmentId = envId;
        IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
        logger.log(Level.SEVERE, "#ZCUserConnection :: connectionId :: {0}", connectionId);
        this.userConnection = metaInfo.getConnection(connectionId);
        this.connectionEntity = userConnection.getConnectionDetailsEntity();
        Long connectorConfigId = userConnection.getConnectorConfigurationEntity().getConnectorConfigId();
        if (connectorConfigId != null) {
            this.connectorMetaImpl = metaInfo.getConnector(connectorConfigId);
        } else {
            logger.log(Level.SEVERE, "#ZCUserConnection :: connectorConfigId is null for this connectionId :: {0}", connectionId);
        }
    }

    /**
     * Link-name variant that also fixes the application before the environment is resolved.
     */
    public ZCUserConnection(String connectionLinkName, Long appId) throws Exception {
        super(connectionLinkName);
        this.appId = appId;
        IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
        logger.log(Level.SEVERE, "#ZCUserConnection :: connectionLinkName :: {0}", connectionLinkName);
        this.userConnection = metaInfo.getConnection(connectionLinkName);
        this.connectionEntity = this.userConnection.getConnectionDetailsEntity();
        Long connectorConfigId = this.userConnection.getConnectorConfigurationEntity().getConnectorConfigId();
        if (connectorConfigId != null) {
            this.connectorMetaImpl = metaInfo.getConnector(connectorConfigId);
        } else {
            logger.log(Level.SEVERE, "#ZCUserConnection :: connectorConfigId is null for this connectionId :: {0}", this.connectionId);
        }
        this.environmentId = getEnvironmentId();
    }

    /**
     * Accepts an application link name; when it is non-null, meta resolves it to appId before the
     * environment is resolved, which lets getEnvironmentId use the application's current
     * environment.
     */
    public ZCUserConnection(Long connectionId, String appLinkName) throws Exception {
        super(connectionId);
        IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
        logger.log(Level.SEVERE, "#ZCUserConnection :: connectionId :: {0}", connectionId);
        this.userConnection = metaInfo.getConnection(connectionId);
        this.connectionEntity = userConnection.getConnectionDetailsEntity();
        Long connectorConfigId = userConnection.getConnectorConfigurationEntity().getConnectorConfigId();
        // A null app link name leaves appId as the superclass left it.
        if (appLinkName != null) {
            appId = metaInfo.getApplicationId(appLinkName);
        }
        if (connectorConfigId != null) {
            this.connectorMetaImpl = metaInfo.getConnector(connectorConfigId);
        } else {
            logger.log(Level.SEVERE, "#ZCUserConnection :: connectorConfigId is null for this connectionId :: {0}", connectionId);
        }
        this.environmentId = getEnvironmentId();
    }

    /**
     * Link-name counterpart of the constructor above; the application id is likewise resolved
     * before getEnvironmentId runs.
     */
    public ZCUserConnection(String connectionLinkName, String appLinkName) throws Exception {
        super(connectionLinkName);
        logger.log(Level.SEVERE, "#ZCUserConnection :: connectionLinkName :: {0}", connectionLinkName);
        IEClientUserMetaInfo metaInfo = Util.getUserMetaInstance();
        this.userConnection = metaInfo.getConnection(connectionLinkName);
        this.connectionEntity = this.userConnection.getConnectionDetailsEntity();
        Long connectorConfigId = this.userConnection.getConnectorConfigurationEntity().getConnectorConfigId();
        if (appLinkName != null) {
            appId = metaInfo.getApplicationId(appLinkName);
        }
        if (connectorConfigId != null) {
            this.connectorMetaImpl = metaInfo.getConnector(connectorConfigId);
        } else {
            logger.log(Level.SEVERE, "#ZCUserConnection :: connectorConfigId is null for this connectionId :: {0}", this.connectionId);
        }
        this.environmentId = getEnvironmentId();
    }

    @Override
    public Long getConnectionId() {
        // Read from the loaded details row, not from the id passed to the superclass; it is null
        // if the row is missing.
        if (connectionEntity != null) {
            return this.connectionEntity.getConnectionId();
        } else {
            return null;
        }
    }

    /**
     * Taken from the connected service entity of the connector meta; null when the connection has
     * no connector configuration.
     */
    public Long getConnectedServiceId() {
        if (connectorMetaImpl != null) {
            return this.connectorMetaImpl.getConnectedServiceEntity().getConnectedServiceId();
        } else {
            return null;
        }
    }

    //getter
    @Override
    public String getDisplayName() {
        if (connectionEntity != null) {
            return connectionEntity.getConnectionName();
        } else {
            return null;
        }
    }

    @Override
    public String getConnectionLinkName() {
        if (connectionEntity != null) {
            return this.connectionEntity.getLinkName();
        } else {
            return null;
        }
    }

    //getter boolean
    @Override
    public boolean isVisible() {
        // A missing details row reports the connection as not visible.
        if (connectionEntity != null) {
            return connectionEntity.getVisible();
        } else {
            return false;
        }
    }

    @Override
    public ConnectionStatus getStatus() {
        if (connectionEntity != null) {
            // The stored status code is mapped through ConnectionStatus.fromValue; a connection
            // whose row is missing is reported as DISABLED.
            return ConnectionStatus.fromValue(connectionEntity.getStatus());
        } else {
            return ConnectionStatus.DISABLED;
        }
    }

    /**
     * Decides whether a usable authorization exists. Checkout-proxied connectors are tested live.
     * Otherwise one authorization is chosen, either per user under live user access or that of the
     * primary connected user, and it counts as connected when it has a proxied id (for
     * flow-proxied connectors) or an auth id plus a non-empty auth JSON. Any exception is logged
     * and reported as not connected.
     */
    public boolean isConnected(Long userId) {
        if (connectionEntity != null) {
            try {
                // Checkout-proxied connectors skip the stored authorizations entirely and ask the
                // checkout system service integrator to test the connection, using only the
                // connector.
                if (getConnector().isCheckoutProxied()) {
                    ConnectionInfo connectionInfo = new ConnectionInfo();
                    connectionInfo.setConnector(getConnector());
                    return ConnectionManager.getIntegrator(Connections.SystemService.ZOHOCHECKOUT).testConnection(connectionInfo);
                }
                // Only accounts with this flag set and a connection of environment type ALL look
                // at the current environment for a shared authorization; every other case below
                // reads the production environment's primary authorization.
                if (IEClientFactory.getInstance().getClientAccountsInfo().isC6Account()) {
                    if (connectionEntity.getEnvType() == ZCEnvironmentType.ALL.getValue()) {
                        // Calls getEnvironmentId again, which returns the cached field once it has
                        // been resolved.
                        Long currentEnvironmentId = getEnvironmentId();
                        ConnectionAuthInfo connectionAuthInfo = null;
                        // Live user access: the passed userId is used, or the logged-in user when
                        // none is passed. The per-user authorization id is looked up through the
                        // meta object for the cached environment.
                        if (connectionEntity.getUserAccess()) {
                            userId = userId != null ? userId : IEClientFactory.getInstance().getClientInfo().getLoginUserId();
                            if (userId != null) {
                                Long authorizationId = userConnection.getConnectionEnvironmentAuthId(environmentId, userId);
                                if (authorizationId != null) {
                                    // If the user has no authorization in that environment,
                                    // connectionAuthInfo stays null and the method reports not
                                    // connected.
                                    connectionAuthInfo = getAuthorization(authorizationId);
                                }
                            } else {
                                // With neither a passed nor a logged-in user, the primary
                                // connected user's authorization stands in.
                                connectionAuthInfo = getPrimaryConnectedAuthorization(environmentId);
                            }
                        } else {
                            // Without live user access, the shared primary authorization of the
                            // current environment decides the result.
                            connectionAuthInfo = getPrimaryConnectedAuthorization(currentEnvironmentId);
                        }
                        // Null only when a user was known but had no authorization.
                        // getPrimaryConnectedAuthorization returns an empty object rather than
                        // null, so that case is rejected by the auth id check below.
                        if (connectionAuthInfo == null) {
                            return false;
                        }
                        // Flow-proxied connectors keep their credential on the proxy side, so a
                        // linked proxied authorization id counts as connected.
                        if (getConnector().isFlowProxied()) {
                            return connectionAuthInfo.getProxiedAuthId() != null;
                        }
                        JSONObject authInfo = connectionAuthInfo.getAuthInfo();
                        // Connected requires both an authorization id and decrypted auth data with
                        // at least one key. Example: authId 12 with auth info {} gives false;
                        // authId 12 with {"accessToken": ...} gives true.
                        if (connectionAuthInfo.getAuthId() != null && authInfo != null && authInfo.length() > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        ConnectionAuthInfo connectionAuthInfo = null;
                        if (connectionEntity.getUserAccess()) {
                            userId = userId != null ? userId : IEClientFactory.getInstance().getClientInfo().getLoginUserId();
                            if (userId != null) {
                                Long authorizationId = userConnection.getConnectionEnvironmentAuthId(environmentId, userId);
                                if (authorizationId != null) {
                                    connectionAuthInfo = getAuthorization(authorizationId);
                                }
                            } else {
                                connectionAuthInfo = getPrimaryConnectedAuthorization(environmentId);
                            }
                        } else {
                            // Non-ALL connections without live user access are judged by the
                            // primary authorization in the production environment, whatever the
                            // current environment is.
                            connectionAuthInfo = getPrimaryConnectedAuthorization(EnvironmentUtil.getProductionEnvironmentId());
                        }
                        if (connectionAuthInfo == null) {
                            return false;
                        }
                        if (getConnector().isFlowProxied()) {
                            return connectionAuthInfo.getProxiedAuthId() != null;
                        }
                        JSONObject authInfo = connectionAuthInfo.getAuthInfo();
                        if (connectionAuthInfo.getAuthId() != null && authInfo != null && authInfo.length() > 0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    // Accounts without the flag follow the same selection as non-ALL connections
                    // above.
                    ConnectionAuthInfo connectionAuthInfo = null;
                    if (connectionEntity.getUserAccess()) {
                        userId = userId != null ? userId : IEClientFactory.getInstance().getClientInfo().getLoginUserId();
                        if (userId != null) {
                            Long authorizationId = userConnection.getConnectionEnvironmentAuthId(environmentId, userId);
                            if (authorizationId != null) {
                                connectionAuthInfo = getAuthorization(authorizationId);
                            }
                        } else {
                            connectionAuthInfo = getPrimaryConnectedAuthorization(environmentId);
                        }
                    } else {
                        // The production environment's primary authorization decides the result
                        // here as well.
                        connectionAuthInfo = getPrimaryConnectedAuthorization(EnvironmentUtil.getProductionEnvironmentId());
                    }
                    if (connectionAuthInfo == null) {
                        return false;
                    }
                    if (getConnector().isFlowProxied()) {
                        return connectionAuthInfo.getProxiedAuthId() != null;
                    }
                    JSONObject authInfo = connectionAuthInfo.getAuthInfo();
                    if (connectionAuthInfo.getAuthId() != null && authInfo != null && authInfo.length() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                // Errors from meta lookups or from the checkout test end here and fall through to
                // the false result.
                logger.log(Level.SEVERE, "#ZCUserConnection Exception while fetching status", e);
            }
        }
        return false;
    }

    @Override
    public boolean isLiveUserAccess() {
        if (connectionEntity != null) {
            // True means each user needs their own authorization; isConnected, getAuthKey and
            // getUserAuthorization switch to per-user lookup on it.
            return connectionEntity.getUserAccess();
        } else {
            return false;
        }
    }

    /**
     * The audit getters from here on return null when the details row is missing.
     */
    public Long getCreatedDateTime() {
        if (this.connectionEntity != null) {
            return this.connectionEntity.getCreatedDatetime();
        } else {
            return null;
        }
    }

    public Long getModifiedDateTime() {
        if (this.connectionEntity != null) {
            return this.connectionEntity.getModifiedDatetime();
        } else {
            return null;
        }
    }

    public Long getCreatedBy() {
        if (connectionEntity != null) {
            return connectionEntity.getCreatedBy();
        } else {
            return null;
        }
    }

    public Long getModifiedBy() {
        if (connectionEntity != null) {
            return connectionEntity.getModifiedBy();
        } else {
            return null;
        }
    }

    @Override
    public String getConnectionRefId() throws Exception { //Return value of refId param
        // Read from the configuration parameters of the resolved environment, so it can differ
        // between environments.
        return getConfigParam(ConnectionConstants.ConfigParam.CONNECTION_REF_ID);
    }

    @Override
    public ConnectionType getType() {
        // The stored type code is mapped through ConnectionType.fromValue; null when the details
        // row is missing.
        if (connectionEntity != null) {
            return ConnectionType.fromValue(connectionEntity.getType());
        }
        return null;
    }

    /**
     * Reports false unconditionally. Stored auth data is decrypted separately, in
     * populateConnectionAuthInfo.
     */
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public JSONObject getConfigParams() throws Exception {
        // Uses the cached or newly resolved environment; if none can be resolved, the overload
        // below falls back to the mandatory parameters.
        Long environmentId = getEnvironmentId();
        return getConfigParams(environmentId);
    }

    @Override
    public JSONObject getConfigParams(Long environmentId) {
        // Environment-specific configuration overrides the connection-level mandatory parameters.
        // Example: environment 5 is linked but has no configuration params, so the mandatory
        // params JSON is returned; neither present gives null.
        if (environmentId != null) {
            Connection_Environment connectionEnvironmentEntity = userConnection.getConnectionEnvironmentEntity(environmentId);
            if (connectionEnvironmentEntity != null && connectionEnvironmentEntity.getConfigurationParams() != null) {
                // A new JSONObject is parsed from the stored string on every call, so callers can
                // change the result without touching the stored text.
                return new JSONObject(connectionEnvironmentEntity.getConfigurationParams());
            }
        }
        if (connectionEntity != null && connectionEntity.getMandatoryParams() != null) {
            return new JSONObject(connectionEntity.getMandatoryParams());
        }
        return null;
    }

    @Override
    public String getConfigParam(ConnectionConstants.ConfigParam param) throws Exception {
        JSONObject configParams = getConfigParams();
        if (configParams != null && configParams.has(param.getKey())) {
            // Null when the key is absent or the configuration cannot be resolved.
            return configParams.optString(param.getKey(), null);
        }
        return null;
    }

    /**
     * One entry per config parameter declared by the connector, giving its display name, link name
     * and the stored value, which is found by apiLinkName. A declared parameter with no stored
     * value gets an empty string because optString defaults to "". No stored configuration yields
     * an empty array.
     */
    public JSONArray getConfigParamsForDatasource() throws Exception {
        JSONArray configParamsForDatasource = new JSONArray();
        JSONObject configParams = getConfigParams();
        if (configParams != null) {
            List<ServiceAuthParam> configParamList = getConnector().getConfigParams();
            for (ServiceAuthParam configParam : configParamList) {
                JSONObject field = new JSONObject();
                field.put("config_field_display_name", configParam.getDisplayName());
                field.put("config_field_link_name", configParam.getLinkName());
                field.put("config_field_display_value", configParams.optString(configParam.getApiLinkName()));
                configParamsForDatasource.put(field);
            }
        }
        return configParamsForDatasource;
    }

    @Override
    public Long getConnectorConfigId() {
        if (connectionEntity != null) {
            // Read from the details row rather than from the connector configuration entity used
            // by the constructors.
            return connectionEntity.getConnectorConfigId();
        } else {
            return null;
        }
    }

    @Override
    public JSONObject getAuthDetails(Long userId) throws Exception {
        // Never returns null: when no authorization or auth data is found, an empty JSONObject is
        // returned, so callers can call has() directly.
        ConnectionAuthInfo authInfo = getUserAuthorization(userId);
        return authInfo != null && authInfo.getAuthInfo() != null ? authInfo.getAuthInfo() : new JSONObject();
    }

    /**
     * Convenience form that builds a ConnectionInfo carrying only the connector and uses the
     * logged-in user.
     */
    public String getAuthKey() throws Exception {
        ZCConnector connector = getConnector();
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setConnector(connector);
        return getAuthKey(connectionInfo);
    }

    public String getAuthKey(ConnectionInfo connectionInfo) throws Exception {
        return getAuthKey(connectionInfo, null);
    }

    /**
     * Chooses an authorization and returns its credential: the stored ticket as is, or a token
     * from AuthMode, refreshed first when expired. Returns "" when the environment or
     * connection-environment cannot be resolved, no authorization data exists, or an exception is
     * thrown. The passed ConnectionInfo is changed to carry the chosen authorization and config
     * params.
     */
    private String getAuthKey(ConnectionInfo connectionInfo, Long userId) throws Exception {
        // Starts as "" so every early exit returns an empty string; a refresh call may still
        // return null, which is only logged below.
        String authKey = "";
        Long environmentId = getEnvironmentId();
        if (environmentId != null) {
            try {
                // Placeholder kept when no per-user authorization is found; its auth info is then
                // checked below before any key is built.
                ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
                Long connectionEnvironmentId = getConnectionEnvironmentId(environmentId);
                if (connectionEnvironmentId != null) {
                    List<ConnectionAuthInfo> connectionAuthInfoList = getEnvironmentAuthorizations(connectionEnvironmentId);
                    // Exactly one authorization with no live user access means that shared
                    // authorization is used. Live user access, or zero or several authorizations,
                    // goes to the per-user or primary lookup.
                    if (connectionAuthInfoList.size() == 1 && !isLiveUserAccess()) {
                        connectionAuthInfo = connectionAuthInfoList.get(0);
                    } else {
                        userId = userId != null ? userId : IEClientFactory.getInstance().getClientInfo().getLoginUserId();
                        if (userId != null) {
                            Long authorizationId = userConnection.getConnectionEnvironmentAuthId(environmentId, userId);
                            if (authorizationId != null) {
                                connectionAuthInfo = getAuthorization(authorizationId);
                            }
                        } else {
                            connectionAuthInfo = getPrimaryConnectedAuthorization(environmentId);
                        }
                    }
                    JSONObject authInfo = connectionAuthInfo.getAuthInfo();
                    if (authInfo != null && authInfo.length() > 0) {
                        // Ticket-based authorizations return the stored ticket directly, with no
                        // expiry check and no refresh.
                        if (authInfo.has("ticket")) {//No I18N
                            authKey = authInfo.optString("ticket"); //No I18N
                            return authKey;
                        } else {
                            ZCConnector connector = connectionInfo.getConnector();
                            // Mutates the caller's ConnectionInfo so AuthFactory and the refresh
                            // below see the chosen authorization and environment config.
                            connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
                            JSONObject configParams = getConfigParams();
                            if (configParams != null && configParams.length() > 0) {
                                connectionInfo.setConfigParams(configParams);
                            }
                            // Older records kept the expiry inside the auth JSON; it is copied
                            // into the expiry field only when that field is empty, so AuthMode can
                            // judge expiry for them too.
                            if (connectionAuthInfo.getExpiryTime() == null) {//Backward compatibility for auth expiry time stored in authInfo
                                if (authInfo.has("expiryTime")) {
                                    connectionAuthInfo.setExpiryTime(authInfo.optLong("expiryTime"));
                                }
                            }
                            // AuthFactory picks the AuthMode for the connector and authorization.
                            // An expired credential is refreshed by authorization id, and the
                            // config params are passed when present since refresh may need
                            // environment-specific values.
                            AuthMode authMode = AuthFactory.getInstance(connectionInfo);
                            if (authMode.isExpired()) {
                                if (configParams != null && configParams.length() > 0) {
                                    authKey = ZCConnectionAuthProcessor.getInstance().refreshAuthInfo(connectionAuthInfo.getAuthId(), connector, configParams);
                                } else {
                                    authKey = ZCConnectionAuthProcessor.getInstance().refreshAuthInfo(connectionAuthInfo.getAuthId(), connector);
                                }
                            } else {
                                authKey = authMode.getAuthKey();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Failures are logged and swallowed; the method then returns whatever authKey
                // held, usually "".
                logger.log(Level.SEVERE, "#ZCUserConnection ERROR IN REFRESHING AUTH_INFO : ", ex);
            }
        }
        // An empty or null key is only logged, and callers still receive it.
        if (authKey == null || authKey.equals("")) {
            logger.log(Level.SEVERE, "#ZCUserConnection AuthKey is Null/Empty");
        }
        return authKey;
    }

    /**
     * Builds the connector once. A public service uses the catered service link name when a
     * catered entity exists, otherwise the service version id; a private service uses the user
     * connector id. Returns null while connector meta is absent, and the cached connector is never
     * rebuilt.
     */
    @Override
    public ZCConnector getConnector() throws Exception {
        if (this.connector == null && this.connectorMetaImpl != null) {
            Connected_Service connectedServiceEntity = this.connectorMetaImpl.getConnectedServiceEntity();
            if (connectedServiceEntity.getIsPublic()) {
                if (this.connectorMetaImpl.getCateredConnectedServiceEntity() != null) {
                    logger.log(Level.SEVERE, "#ZCUserConnection CateredConnectedService tracking");

                    this.connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, this.connectorMetaImpl.getCateredConnectedServiceEntity().getLinkName());
                } else {
                    logger.log(Level.SEVERE, "#ZCUserConnection ConnectedService tracking...");

                    this.connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectedServiceEntity.getVersionId());
                }
            } else {
                this.connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, this.connectorMetaImpl.getUserConnectedServiceEntity().getUserConnectorId());
            }
        }
        return this.connector;
    }

    @Override
    public JSONArray getConnectedScopeJson() throws Exception {
        ZCConnector connectedService = getConnector();
        JSONArray scopeArr = new JSONArray();
        if (connectedService != null && connectedService.getIsScoped()) {
            if (userConnection != null && connectorMetaImpl != null) {
                Iterator<Connector_Config_Permission> connectorConfigPermissionItr = connectorMetaImpl.getConnectorConfigurations();
                int permissionType = this.connectorMetaImpl.getConnectedServiceEntity().getPermissionType();
                if (connectedService.getHasActions() && !connectedService.isProxied() && permissionType == ZCIntegServicePermission.PermissionType.ACTIONS.getValue()) {
                    Set<String> uniqueScopeValues = new HashSet<>();
                    while (connectorConfigPermissionItr.hasNext()) {
                        Connector_Config_Permission connectorConfigPermission = connectorConfigPermissionItr.next();
                        // The stored permission value resolves an action instance, whose action id
                        // resolves the action again; each API of that action then supplies its
                        // scope list.
                        for (ApiInfo api : connector.getActionInstance(connector.getActionInstance(connectorConfigPermission.getPermissionValue()).getActionId()).getApi()) {
                            JSONArray scopes = connector.getAPIInstance(api.getApiId()).getApiScopesJson();
                            for (int i = 0; i < scopes.length(); i++) {
                                JSONObject scopeJson = scopes.getJSONObject(i);
                                String value = scopeJson.getString("value");
                                // De-duplicates by scope "value", keeping the first JSON seen.
                                // Example: two granted actions whose APIs both need scope value
                                // "read" add it once.
                                if (!uniqueScopeValues.contains(value)) {
                                    uniqueScopeValues.add(value);
                                    scopeArr.put(scopeJson);
                                }
                            }
                        }
                    }
                    return scopeArr;
                } else {
                    // The cast assumes a scope-based permission model for this branch; any other
                    // permission instance would throw ClassCastException.
                    ScopeBasedPermission scopePermission = (ScopeBasedPermission) connectedService.getPermissionInstance();
                    while (connectorConfigPermissionItr.hasNext()) {
                        Connector_Config_Permission connectorConfigPermission = connectorConfigPermissionItr.next();
                        scopeArr.put(scopePermission.getServiceScopeInfo(connectorConfigPermission.getPermissionValue()).getBasicJSON());
                    }
                    return scopeArr;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public JSONArray getConnectedPermissions(boolean isApiResponse) throws Exception {
        ZCConnector connectedService = getConnector();
        JSONArray scopeArr = new JSONArray();
        if (connectedService != null && userConnection != null && connectorMetaImpl != null) {
            if (connectedService.getHasActions()) {
                int permissionTypeInt = this.connectorMetaImpl.getConnectedServiceEntity().getPermissionType();
                List<ServiceActionInfo> actionInfoList = null;
                // Non-proxied services whose permission type is not ACTIONS store scope values, so
                // actions must be inferred from them.
                if (!connectedService.isProxied() && permissionTypeInt != ZCIntegServicePermission.PermissionType.ACTIONS.getValue()) {
                    actionInfoList = new ArrayList<>();
                    Iterator<Connector_Config_Permission> connectorConfigPermissionItr = connectorMetaImpl.getConnectorConfigurations();
                    List<String> scopeValuesList = new ArrayList<>();
                    while (connectorConfigPermissionItr.hasNext()) {
                        Connector_Config_Permission connectorConfigPermission = connectorConfigPermissionItr.next();
                        scopeValuesList.add(connectorConfigPermission.getPermissionValue());
                    }
                    for (ServiceActionInfo actionInfo : connectedService.getActionPermissions().getActions()) {
                        // Example: an action whose APIs need scopes A and B is dropped when only
                        // [A] is stored, and kept for [A, B, C]. An action with no APIs, or whose
                        // APIs have no scopes, is always kept.
                        boolean includeAction = true;
                        for (ApiInfo apiInfo : connector.getActionInstance(actionInfo.getLinkName()).getApi()) {
                            for (ServiceScopeInfo scopeInfo : connector.getAPIInstance(apiInfo.getApiId()).getApiScopes()) {
                                String scopeValue = scopeInfo.getValue();
                                if (!scopeValuesList.contains(scopeValue)) {
                                    includeAction = false;
                                    // The break exits only the scope loop; the check below then
                                    // exits the API loop for the same action.
                                    break;
                                }
                            }
                            if (!includeAction) {
                                break;
                            }
                        }
                        if (includeAction) {
                            actionInfoList.add(actionInfo);
                        }
                    }
                } else {
                    // Proxied services, and services with permission type ACTIONS, store action
                    // identifiers directly.
                    actionInfoList = getConnectedActions();
                }
                for (ServiceActionInfo actionInfo : actionInfoList) {
                    // isApiResponse selects the JSON shape meant for API responses instead of the
                    // complete internal JSON.
                    scopeArr.put(isApiResponse ? actionInfo.getCompleteJSONForApi() : actionInfo.getCompleteJSON());
                }
            } else {
                if (connectedService.getIsScoped()) {
                    ScopeBasedPermission scopePermission = (ScopeBasedPermission) connectedService.getPermissionInstance();
                    Iterator<Connector_Config_Permission> connectorConfigPermissionItr = connectorMetaImpl.getConnectorConfigurations();
                    while (connectorConfigPermissionItr.hasNext()) {
                        Connector_Config_Permission connectorConfigPermission = connectorConfigPermissionItr.next();
                        ServiceScopeInfo serviceScope = scopePermission.getServiceScopeInfo(connectorConfigPermission.getPermissionValue());
                        scopeArr.put(isApiResponse ? serviceScope.getCompleteJSONForApi() : serviceScope.getCompleteJSON());
                    }
                }
            }
        }
        // Callers get null rather than an empty array when nothing was granted or the connector is
        // missing.
        return scopeArr.length() > 0 ? scopeArr : null;
    }

    @Override
    public List<ServiceActionInfo> getConnectedActions() throws Exception {
        List<ServiceActionInfo> actionsList = new ArrayList<>();
        ZCConnector connectedService = getConnector();
        // Defaults to NONE when there is no connector, which avoids reading connector meta that
        // may be null.
        int permissionTypeInt = connectedService != null ? this.connectorMetaImpl.getConnectedServiceEntity().getPermissionType() : ZCIntegServicePermission.PermissionType.NONE.getValue();
        if (connectedService != null && connectedService.getHasActions() && (connectedService.isProxied() || permissionTypeInt == ZCIntegServicePermission.PermissionType.ACTIONS.getValue())) {
            Iterator<Connector_Config_Permission> connectorConfigPermissionItr = connectorMetaImpl.getConnectorConfigurations();
            while (connectorConfigPermissionItr.hasNext()) {
                Connector_Config_Permission connectorConfigPermission = connectorConfigPermissionItr.next();
                // Each stored permission value is treated as an action identifier and turned into
                // its ServiceActionInfo.
                actionsList.add(connectedService.getActionInstance(connectorConfigPermission.getPermissionValue()).getServiceActionInfo());
            }
        }
        return actionsList;
    }

    /**
     * Fills the given AuthInfo with the credential for a request and returns that same object.
     * Internal OAuth 2 services are handled by the keys found in the stored details; otherwise the
     * connector's auth type decides whether the credential goes into headers, request params or
     * query params. Auth types with no matching branch leave authInfo unchanged.
     */
    protected AuthInfo getConnectionAuthInfo(AuthInfo authInfo, Long userId) throws Exception {
        ZCConnector connectedService = getConnector();
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setConnector(connectedService);
        AuthType.AuthTypeVariant authType = connectedService.getAuthentication();
        Map<String, String> headerMap = new HashMap<>();
        Map<String, String> paramMap = new HashMap<>();
        // getAuthDetails returns an empty object rather than null, so the has() checks below
        // simply find nothing when no authorization exists.
        JSONObject connectionDetails = getAuthDetails(userId);
        // Compares the auth type of the cached connector field, just set by getConnector, with
        // OAuth 2 for internal services.
        if (connectedService.isInternalService() && AuthType.External.OAUTH_2.getValue() == connector.getAuthentication().getValue()) {
            if (connectionDetails != null) {
                if (connectionDetails.has("accessToken")) {
                    // Stored details with an access token produce an oauthtoken Authorization
                    // header; getAuthKey refreshes the token first when it has expired.
                    headerMap.put("Authorization", "Zoho-oauthtoken " + getAuthKey(connectionInfo, userId));
                    authInfo.setHeaderMap(headerMap);
                } else if (connectionDetails.has("ticket")) {
                    // Ticket details under ISC_TICKET become three request params: the ticket, the
                    // scope of the system service found by the connector's service link name, and
                    // the admin user id from the stored details.
                    if (AuthType.Internal.ISC_TICKET.getValue() == connectedService.getAuthentication().getValue()) {
                        paramMap.put("iscticket", getAuthKey(connectionInfo, userId));
                        Connections.SystemService systemService = Connections.SystemService.fromServiceLinkName(connectedService.getServiceLinkName());
                        paramMap.put("iscscope", systemService.getISCScope());
                        paramMap.put("isczuid", connectionDetails.optString("adminUserZUID"));
                        authInfo.setRequestParams(paramMap);
                    } else {
                        logger.log(Level.SEVERE, "#ZCUserConnection :: InvalidAuthToken");
                        // Any other ticket is logged and sent as an authtoken Authorization
                        // header.
                        headerMap.put("Authorization", "Zoho-authtoken " + getAuthKey(connectionInfo, userId));
                        authInfo.setHeaderMap(headerMap);
                    }
                }
            }
        } else if (authType != null) {
            if (authType.isInternalType()) {
                AuthType.Internal internalAuthType = (AuthType.Internal) authType;
                switch (internalAuthType) {
                    case ORG_OAUTH:
                    case USER_OAUTH:
                        // Both internal OAuth variants send the key in an Authorization header
                        // with the oauthtoken prefix.
                        headerMap.put("Authorization", "Zoho-oauthtoken " + getAuthKey(connectionInfo, userId));
                        authInfo.setHeaderMap(headerMap);
                        break;
                    case ISC_TICKET:
                        if (connectionDetails != null) {
                            paramMap.put("iscticket", getAuthKey(connectionInfo, userId));
                            Connections.SystemService systemService = Connections.SystemService.fromServiceLinkName(connectedService.getServiceLinkName());
                            paramMap.put("iscscope", systemService.getISCScope());
                            paramMap.put("isczuid", connectionDetails.optString("adminUserZUID"));
                        }
                        // The param map is set even if it was left empty.
                        authInfo.setRequestParams(paramMap);
                        break;
                    default:
                        break;
                }
            } else {
                AuthType.External externalAuthType = (AuthType.External) authType;
                switch (externalAuthType) {
                    case OAUTH_1:
                        // OAuth 1 signatures depend on the request, so requestUrl and requestType
                        // from the caller's request info are placed on ConnectionInfo before the
                        // key is built; the request info map must be present.
                        Map<String, String> requestInfo = authInfo.getRequestInfo();
                        connectionInfo.setServiceUrl(requestInfo.get("requestUrl"));
                        connectionInfo.setRequestMethod(requestInfo.get("requestType"));
                        headerMap.put("Authorization", "OAuth " + getAuthKey(connectionInfo, userId));
                        authInfo.setHeaderMap(headerMap);
                        break;
                    case OAUTH_2:
                        // The prefix comes from the bearer name under accessMeta in the
                        // connector's auth meta. When it is empty, non-internal connectors other
                        // than the service's own OAuth link name get "Bearer" and the rest get the
                        // oauthtoken prefix. Example: bearer name "Token" gives "Token <key>".
                        String bearer = connectedService.getAuthMeta().optJSONObject("accessMeta") != null ? connectedService.getAuthMeta().optJSONObject("accessMeta").optString(OAuthConfigConstants.Advanced.BEARER_NAME.getValue()) : null;
                        bearer = StringUtils.isNotEmpty(bearer) ? bearer : !"zoho_oauth".equals(connectedService.getLinkName()) && !connectedService.isInternalService() ? "Bearer" : "Zoho-oauthtoken";
                        headerMap.put("Authorization", bearer + " " + getAuthKey(connectionInfo, userId));
                        authInfo.setHeaderMap(headerMap);
                        break;
                    // Walks every auth parameter that has a stored value and places it by its
                    // parameter location. Header values named username or AccountSid fill the user
                    // name, password or AuthToken fill the password, and any other header is
                    // copied as is. All three maps are set even when empty.
                    case BASIC_AUTH:
                        List<ServiceAuthParam> authParams = getConnector().getCompleteAuthParams();
                        if (authParams != null && authParams.size() > 0) {
                            Map<String, String> requestParamMap = new HashMap<>();
                            Map<String, String> queryParamMap = new HashMap<>();
                            Iterator<ServiceAuthParam> authParamItr = authParams.iterator();
                            String userName = "";
                            String password = "";
                            while (authParamItr.hasNext()) {
                                ServiceAuthParam authParam = authParamItr.next();
                                String apiLinkName = authParam.getApiLinkName();
                                if (connectionDetails.has(apiLinkName)) {
                                    ServiceAuthParam.ParamLocation paramLocation = ServiceAuthParam.ParamLocation.fromIntValue(authParam.getParamType());
                                    switch (paramLocation) {
                                        case HEADER:
                                            if (apiLinkName.equals("username") || apiLinkName.equals("AccountSid") || apiLinkName.equals("password") || apiLinkName.equals("AuthToken")) {
                                                userName = apiLinkName.equals("username") || apiLinkName.equals("AccountSid") ? connectionDetails.optString(apiLinkName) : userName;
                                                password = apiLinkName.equals("password") || apiLinkName.equals("AuthToken") ? connectionDetails.optString(apiLinkName) : password;
                                            } else {
                                                headerMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            }
                                            // Rebuilt each time both parts are non-blank. Example:
                                            // header params username "u" then password "p" set the
                                            // Basic Authorization header after the second one; a
                                            // blank password leaves it unset.
                                            if (StringUtils.isNotBlank(userName) && StringUtils.isNotBlank(password)) {
                                                headerMap.put("Authorization", ConnectionUtil.getBasicAuthHeaderValue(userName, password));
                                            }
                                            break;
                                        case FORM_DATA:
                                            // Form data needs a urlencoded Content-Type; the empty
                                            // check adds the header once, with the first form
                                            // field.
                                            if (requestParamMap.isEmpty()) {
                                                headerMap.put("Content-Type", "application/x-www-form-urlencoded");
                                            }
                                            requestParamMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        case QUERY_STRING:
                                            queryParamMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            authInfo.setRequestParams(requestParamMap);
                            authInfo.setHeaderMap(headerMap);
                            authInfo.setQueryParamMap(queryParamMap);
                        }
                        break;
                    // Same placement as basic auth but with no user name and password pairing:
                    // every header value is copied under its own name.
                    case CUSTOM_AUTH:
                        List<ServiceAuthParam> authParamList = getConnector().getCompleteAuthParams();
                        if (authParamList != null && authParamList.size() > 0) {
                            Map<String, String> requestParamMap = new HashMap<>();
                            Map<String, String> queryParamMap = new HashMap<>();
                            Iterator<ServiceAuthParam> authParamItr = authParamList.iterator();
                            while (authParamItr.hasNext()) {
                                ServiceAuthParam authParam = authParamItr.next();
                                String apiLinkName = authParam.getApiLinkName();
                                if (connectionDetails.has(apiLinkName)) {
                                    ServiceAuthParam.ParamLocation paramLocation = ServiceAuthParam.ParamLocation.fromIntValue(authParam.getParamType());
                                    switch (paramLocation) {
                                        case HEADER:
                                            headerMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        case FORM_DATA:
                                            if (requestParamMap.isEmpty()) {
                                                headerMap.put("Content-Type", "application/x-www-form-urlencoded");
                                            }
                                            requestParamMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        case QUERY_STRING:
                                            queryParamMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            authInfo.setRequestParams(requestParamMap);
                            authInfo.setHeaderMap(headerMap);
                            authInfo.setQueryParamMap(queryParamMap);

                        }
                        break;
                    // Like custom auth, except form fields do not add a Content-Type header.
                    case API_KEY:
                        List<ServiceAuthParam> authParamsList = getConnector().getCompleteAuthParams();
                        if (authParamsList != null && authParamsList.size() > 0) {
                            Map<String, String> requestParamMap = new HashMap<>();
                            Map<String, String> queryParamMap = new HashMap<>();
                            Iterator<ServiceAuthParam> authParamItr = authParamsList.iterator();
                            while (authParamItr.hasNext()) {
                                ServiceAuthParam authParam = authParamItr.next();
                                String apiLinkName = authParam.getApiLinkName();
                                if (connectionDetails.has(apiLinkName)) {
                                    ServiceAuthParam.ParamLocation paramLocation = ServiceAuthParam.ParamLocation.fromIntValue(authParam.getParamType());
                                    switch (paramLocation) {
                                        case HEADER:
                                            headerMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        case FORM_DATA:
                                            requestParamMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        case QUERY_STRING:
                                            queryParamMap.put(apiLinkName, connectionDetails.optString(apiLinkName));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            authInfo.setRequestParams(requestParamMap);
                            authInfo.setHeaderMap(headerMap);
                            authInfo.setQueryParamMap(queryParamMap);

                        }
                        break;
                    // Only the first declared auth parameter is used; its apiLinkName becomes the
                    // header name. Example: parameter "Authorization" with stored "abc" gives the
                    // header Authorization: Bearer abc. Nothing is set when no value is stored.
                    case BEARER_TOKEN:
                        List<ServiceAuthParam> paramList = getConnector().getCompleteAuthParams();
                        if (paramList != null && paramList.size() > 0) {
                            ServiceAuthParam authParam = paramList.get(0);
                            String apiLinkName = authParam.getApiLinkName();
                            if (connectionDetails.has(apiLinkName)) {
                                headerMap.put(apiLinkName, "Bearer " + connectionDetails.optString(apiLinkName));
                                authInfo.setHeaderMap(headerMap);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The same instance that was passed in, now holding the maps set above.
        return authInfo;
    }

    /**
     * Converts an authorization row into ConnectionAuthInfo, and returns an empty object, not
     * null, for a null row. The proxied id is added when a proxied row exists. Auth JSON, expiry
     * and issue time come from the creator authorization row when one exists.
     */
    private ConnectionAuthInfo populateConnectionAuthInfo(Connection_Authorization connectionAuthEntity) throws DataAccessException {
        ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
        if (connectionAuthEntity != null) {
            ConnectionAuthMetaImpl connectionAuthMetaImpl = ConnectionAuthMetaImpl.getInstance();
            Long authorizationId = connectionAuthEntity.getAuthorizationId();
            connectionAuthInfo.setAuthId(authorizationId);
            connectionAuthInfo.setUserId(connectionAuthEntity.getUserId());
            connectionAuthInfo.setAuthName(connectionAuthEntity.getAuthName());
            connectionAuthInfo.setConnectorConfigId(connectionAuthEntity.getConnectorConfigId());
            connectionAuthInfo.setCreatedBy(connectionAuthEntity.getCreatedBy());
            connectionAuthInfo.setModifiedBy(connectionAuthEntity.getModifiedBy());
            connectionAuthInfo.setModifiedTime(connectionAuthEntity.getModifiedDatetime());
            connectionAuthInfo.setCreatedTime(connectionAuthEntity.getCreatedDatetime());
            connectionAuthInfo.setUserId(connectionAuthEntity.getUserId());
            Proxied_Connection_Authorization proxiedConnectionAuthEntity = connectionAuthMetaImpl.getProxiedConnectionAuthorizationEntity(authorizationId);
            if (proxiedConnectionAuthEntity != null) {
                connectionAuthInfo.setProxiedAuthId(proxiedConnectionAuthEntity.getProxiedAuthorizationId());
            }
            Creator_Connection_Authorization creatorConnectionAuthEntity = connectionAuthMetaImpl.getCreatorConnectionAuthorizationEntity(authorizationId);
            if (creatorConnectionAuthEntity != null) {
                JSONObject authInfo = new JSONObject(creatorConnectionAuthEntity.getAuthInfo());
                try {
                    // Decrypts the JSON in place. On failure the error is logged and the JSON is
                    // stored as read.
                    com.zoho.creator.ipaas.util.ConnectionUtil.decryptAuthInfo(authInfo);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "#ZCUserConnection Exception while decrypting authInfo", e);
                }
                connectionAuthInfo.setAuthInfo(authInfo);
                connectionAuthInfo.setExpiryTime(creatorConnectionAuthEntity.getExpiryTime());
                connectionAuthInfo.setIssuedAt(creatorConnectionAuthEntity.getIssuedAt());
            }

        }
        return connectionAuthInfo;
    }

    /**
     * All authorizations recorded for the given connector configuration and user, in the order the
     * meta iterator returns them.
     */
    public List<ConnectionAuthInfo> getAuthorizations(Long connectorConfigId, Long userId) throws Exception {
        List<ConnectionAuthInfo> authInfoList = new ArrayList<>();
        ConnectionAuthMetaImpl connectionAuthMetaImpl = ConnectionAuthMetaImpl.getInstance();
        Iterator<Connection_Authorization> connectionAuthItr = connectionAuthMetaImpl.getConnectionAuthorizationEntities(userId, connectorConfigId);
        while (connectionAuthItr.hasNext()) {
            authInfoList.add(populateConnectionAuthInfo(connectionAuthItr.next()));
        }
        return authInfoList;
    }

    /**
     * Concatenates the authorizations of several connection environments in list order; a null or
     * empty list gives an empty result.
     */
    public List<ConnectionAuthInfo> getAuthorizations(List<Long> connectionEnvironmentIds) throws DataAccessException {
        List<ConnectionAuthInfo> authInfoList = new ArrayList<>();
        if (connectionEnvironmentIds != null && connectionEnvironmentIds.size() > 0) {
            for (Long connectionEnvironmentId : connectionEnvironmentIds) {
                authInfoList.addAll(getEnvironmentAuthorizations(connectionEnvironmentId));
            }
        }
        return authInfoList;
    }

    /**
     * Each environment link row is resolved to its authorization row and converted; an environment
     * with no links gives an empty list.
     */
    public List<ConnectionAuthInfo> getEnvironmentAuthorizations(Long connectionEnvironmentId) throws DataAccessException {
        List<ConnectionAuthInfo> authInfoList = new ArrayList<>();
        ConnectionAuthMetaImpl connectionAuthMetaImpl = ConnectionAuthMetaImpl.getInstance();
        Iterator<Connection_Environment_Authorization> connectionEnvironmentAuthItr = connectionAuthMetaImpl.getEnvironmentAuthorization(connectionEnvironmentId);
        while (connectionEnvironmentAuthItr.hasNext()) {
            Connection_Environment_Authorization connectionEnvironmentAuthEntity = connectionEnvironmentAuthItr.next();
            Connection_Authorization connectionAuthEntity = connectionAuthMetaImpl.getConnectionAuthorizationEntity(connectionEnvironmentAuthEntity.getAuthorizationId());
            authInfoList.add(populateConnectionAuthInfo(connectionAuthEntity));
        }
        return authInfoList;
    }

    @Override
    public ConnectionAuthInfo getAuthorization(Long authorizationId) throws Exception {
        ConnectionAuthMetaImpl connectionAuthMetaImpl = ConnectionAuthMetaImpl.getInstance();
        return populateConnectionAuthInfo(connectionAuthMetaImpl.getConnectionAuthorizationEntity(authorizationId));
    }

    /**
     * Chooses the authorization for a user. Without live user access, a single authorization is
     * returned and zero or several give an empty object. With live user access it uses the given
     * or logged-in user, or the primary user when neither exists. Returns null when the details
     * row, environment or connection-environment is missing, or on error.
     */
    public ConnectionAuthInfo getUserAuthorization(Long userId) throws Exception {
        if (connectionEntity != null) {
            Long environmentId = getEnvironmentId();
            if (environmentId != null) {
                try {
                    ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
                    Long connectionEnvironmentId = getConnectionEnvironmentId(environmentId);
                    if (connectionEnvironmentId != null) {
                        List<ConnectionAuthInfo> connectionAuthInfoList = getEnvironmentAuthorizations(connectionEnvironmentId);
                        // Stricter than getAuthKey: several authorizations without live user
                        // access give an empty result here instead of a per-user lookup.
                        if (!isLiveUserAccess() && connectionAuthInfoList.size() == 1) {
                            connectionAuthInfo = connectionAuthInfoList.get(0);
                        } else if (isLiveUserAccess()) {
                            userId = userId != null ? userId : IEClientFactory.getInstance().getClientInfo().getLoginUserId();
                            if (userId != null) {
                                Long authorizationId = userConnection.getConnectionEnvironmentAuthId(environmentId, userId);
                                if (authorizationId != null) {
                                    connectionAuthInfo = getAuthorization(authorizationId);
                                }
                            } else {
                                connectionAuthInfo = getPrimaryConnectedAuthorization(environmentId);
                            }
                        }
                        return connectionAuthInfo;
                    }
                } catch (Exception ex) {
                    logger.log(Level.SEVERE, "#ZCUserConnection ERROR IN REFRESHING AUTH_INFO : ", ex);
                }
            }
        }
        return null;
    }

    /**
     * Resolves once and caches: a production-type connection uses the production environment;
     * otherwise the app's current environment by appId, then by the current request's appLinkName
     * attribute. When none applies the field stays null and the lookup runs again on the next
     * call.
     */
    private Long getEnvironmentId() throws Exception {
        if (this.environmentId == null) {
            if (getEnvironmentType() == ZCEnvironmentType.PRODUCTION) {
                this.environmentId = EnvironmentUtil.getProductionEnvironmentId();
            } else if (this.appId != null) {
                this.environmentId = EnvironmentUtil.getCurrentEnvironmentId(this.appId.longValue());
            } else if (IAMUtil.getCurrentRequest() != null && IAMUtil.getCurrentRequest().getAttribute("appLinkName") != null) {
                this.environmentId = EnvironmentUtil.getCurrentEnvironmentId(IAMUtil.getCurrentRequest().getAttribute("appLinkName").toString());
                // Logs the id from the details row, so that row must be loaded before this runs.
                logger.log(Level.SEVERE, "#ZCUserConnection :: appId is not available, environment identified from current request - connectionId:: {0}", this.connectionEntity.getConnectionId());
            } else {
                logger.log(Level.SEVERE, "#ZCUserConnection :: app environment reference is not available - connectionId:: {0}", this.connectionEntity.getConnectionId());
            }
        }
        return this.environmentId;
    }

    /**
     * Authorizations linked to this connection in one environment; an empty list when the
     * connection is not linked there.
     */
    public List<ConnectionAuthInfo> getConnectedAuthorizations(Long environmentId) throws Exception {
        List<ConnectionAuthInfo> authInfoList = new ArrayList<>();
        Connection_Environment connectionEnvironment = this.userConnection.getConnectionEnvironmentEntity(environmentId);
        if (connectionEnvironment != null) {
            authInfoList = getEnvironmentAuthorizations(connectionEnvironment.getConnectionEnvironmentId());
        }
        return authInfoList;
    }

    @Override
    public List<ConnectionAuthInfo> getAuthorizations(Long userId) throws Exception {
        // Uses the configuration id from the details row.
        return getAuthorizations(getConnectorConfigId(), userId);
    }

    @Override
    public ConnectionAuthInfo getPrimaryConnectedAuthorization(Long environmentId) throws Exception {
        ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
        Connection_Environment connectionEnvironment = userConnection.getConnectionEnvironmentEntity(environmentId);
        if (connectionEnvironment != null) {
            Long primaryConnectedUserId = connectionEnvironment.getPrimaryConnectedUser();
            if (primaryConnectedUserId != null) {
                ConnectionAuthMetaImpl connectionAuthMetaImpl = ConnectionAuthMetaImpl.getInstance();
                Long authorizationId = connectionAuthMetaImpl.getConnectionEnvironmentAuthId(connectionEnvironment.getConnectionEnvironmentId(), primaryConnectedUserId);
                if (authorizationId != null) {
                    return populateConnectionAuthInfo(connectionAuthMetaImpl.getConnectionAuthorizationEntity(authorizationId));
                }
            }
        }
        return connectionAuthInfo;
    }

    @Override
    public ConnectionAuthInfo getPrimaryConnectedAuthorization() throws Exception {
        // Resolves the environment first; a null id is passed on to the meta lookup unchanged.
        return getPrimaryConnectedAuthorization(getEnvironmentId());
    }

    @Override
    public ConnectionAuthInfo getUserConnectedAuthorization() throws Exception {
        return getUserConnectedAuthorization(getEnvironmentId());
    }

    /**
     * Always looks up the logged-in user, never a passed user; an empty object is returned when
     * nothing is found.
     */
    public ConnectionAuthInfo getUserConnectedAuthorization(Long environmentId) throws Exception {
        ConnectionAuthInfo connectionAuthInfo = new ConnectionAuthInfo();
        Connection_Environment connectionEnvironment = this.userConnection.getConnectionEnvironmentEntity(environmentId);
        if (connectionEnvironment != null) {
            Long connectionEnvironmentId = connectionEnvironment.getConnectionEnvironmentId();
            ConnectionAuthMetaImpl authMeta = ConnectionAuthMetaImpl.getInstance();
            Long authorizationId = authMeta.getConnectionEnvironmentAuthId(connectionEnvironmentId, IEClientFactory.getInstance().getClientInfo().getLoginUserId());
            if (authorizationId != null) {
                connectionAuthInfo = getAuthorization(authorizationId);
            }
        }
        return connectionAuthInfo;
    }

    @Override
    public Long getConnectionEnvironmentId(Long environmentId) throws Exception {
        // Null when there is no meta, no environment id, or no record linking this connection to
        // that environment.
        if (this.userConnection != null && environmentId != null) {
            if (this.userConnection.getConnectionEnvironmentEntity(environmentId) != null) {
                return this.userConnection.getConnectionEnvironmentEntity(environmentId).getConnectionEnvironmentId();
            }
        }
        return null;
    }

    @Override
    public Long getConnectionEnvironmentAuthId(Long environmentId, Long userId) throws Exception {
        // Null when either id is null or the connection is not linked to the environment.
        if (environmentId != null && userId != null) {
            ConnectionAuthMetaImpl connectionAuthMetaImpl = ConnectionAuthMetaImpl.getInstance();
            Long connectionEnvironmentId = getConnectionEnvironmentId(environmentId);
            if (connectionEnvironmentId != null) {
                return connectionAuthMetaImpl.getConnectionEnvironmentAuthId(connectionEnvironmentId, userId);
            }
        }
        return null;
    }

    @Override
    public ZCEnvironmentType getEnvironmentType() {
        if (connectionEntity != null) {
            // Null when the details row is missing; getEnvironmentId then treats the connection as
            // non-production.
            return ZCEnvironmentType.fromValue(connectionEntity.getEnvType());
        }
        return null;
    }

    @Override
    public List<Long> getConnectedEnvironmentIds() {
        List<Long> connectedEnvironmentIds = new ArrayList<>();
        if (userConnection != null && userConnection.getConnectionEnvironmentEntities().hasNext()) {
            Iterator<Connection_Environment> connectionEnvironmentItr = userConnection.getConnectionEnvironmentEntities();
            while (connectionEnvironmentItr.hasNext()) {
                Connection_Environment connectionEnvironment = connectionEnvironmentItr.next();
                connectedEnvironmentIds.add(connectionEnvironment.getEnvironmentId());
            }
        }
        return connectedEnvironmentIds;
    }
}
