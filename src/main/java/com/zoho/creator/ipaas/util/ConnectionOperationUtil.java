/*
 * Manages connections to integration services: it creates, updates and deletes them, checks the
 * permissions a caller asks for, and creates, reuses, tests and lists their authorizations.
 * Creation and update check the requested permissions in populatePermissions before the user
 * connection processor stores the record. Authorization runs through createAuthorization, which
 * splits the submitted values into auth info and config params and can decrypt and re-encrypt
 * them. It then branches on the connection kind and saves through ConnectionProvider. For OAuth
 * connectors, constructAuthUrl starts the flow, getAuthUrl and constructOauthResponse return a
 * redirect payload, and authorizeConnection later swaps the callback for an access token and
 * stores it. Every method is static and reads the current user and client services from
 * IEClientFactory.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.iam.xss.IAMEncoder;
import com.adventnet.persistence.Row;
import com.zoho.creator.entitymodel.appcreator.Creator_Connection_Authorization;
import com.zoho.creator.iengine.auth.AuthFactory;
import com.zoho.creator.iengine.auth.OAuthMode;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.client.IEClientServiceInterface;
import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.constants.ConnectorStage;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connection.ZCConnections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.permission.ActionBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ScopeBasedPermission;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionBasicInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.exception.IntegrationException;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.iengine.facade.ConnectionProvider;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.util.OauthStateEncryptUtil;
import com.zoho.creator.ipaas.dao.custom.connector.ZCUserConnector;
import com.zoho.creator.ipaas.processor.connection.ZCUserConnectionProcessor;
import com.zoho.creator.metaobject.ipaas.connection.authorization.ConnectionAuthMeta;
import com.zoho.creator.metaobject.ipaas.connection.authorization.ConnectionAuthMetaImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state apart from the logger and the JSON key constants below.
 */
public class ConnectionOperationUtil {
    private static final Logger LOGGER = Logger.getLogger(ConnectionOperationUtil.class.getName());

    /**
     * Keys of the fetchAuthorizations response: AUTHORIZATIONS wraps two groups, CONNECTION for
     * entries with no stored auth name and AUTHORIZATION for named ones.
     */
    private static final String AUTHORIZATIONS = "authorizations";
    private static final String AUTHORIZATION = "authorization";
    private static final String CONNECTION = "connection";

    /**
     * Keys of the authorization responses: STATUS is "success" when nothing more is needed, or
     * "redirect" together with AUTHORIZE_URL, WINDOW_OPEN and AUTH_ID for OAuth flows.
     */
    private static final String STATUS = "status";
    private static final String STATUS_SUCCESS = "success";
    private static final String AUTHORIZE_URL = "authorize_url";
    private static final String REDIRECT = "redirect";
    private static final String ENVIRONMENT_BASED = "is_environment_based";
    private static final String PRIMARY_ACTION_NEEDED = "primary_action_needed";
    private static final String PAYMENT_ENCRYPTION_MAP = "payment_encryption_map";
    private static final String AUTH_PARAMS = "authparam";
    private static final String WINDOW_OPEN = "window_open";
    private static final String AUTH_ID = "zc_auth_id";

    /**
     * Key used to read a scope or action link name out of the permission JSON objects a connection
     * stores.
     */
    private static final String VALUE = "value";

    /**
     * Calls the full overload with no state param and no end-to-end encryption, so payment
     * connectors still get the payment encryption map in the result.
     */
    public static JSONObject getAuthParams(ZCConnector connector, boolean serviceInfoNeeded, boolean isApiResponse) throws Exception {
        return getAuthParams(connector, serviceInfoNeeded, isApiResponse, false, false);
    }

    /**
     * Builds the description of a connector's authorization form. Display params go under
     * "authparam"; for payment connectors the authorization block of the payment params replaces
     * them. A ResourceException is not thrown: it comes back as error=true with error_message, so
     * callers must check that flag rather than rely on an exception.
     */
    public static JSONObject getAuthParams(ZCConnector connector, boolean serviceInfoNeeded, boolean isApiResponse, boolean isStateParamNeeded, boolean isEncryptionNeeded) throws Exception {
        JSONObject authParams = new JSONObject();
        try {
            if(connector.isCheckoutProxied()) { //check especially whether country is available for the given service
                // If the country is rejected here, control jumps to the catch below and the result
                // holds only the error keys.
                Util.getPaymentMetaInstance().validateCountry(connector);
            }
            JSONArray displayParams = connector.getDisplayParamsJson(true);
            if (connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT) {
                JSONObject paymentAuthParams = ConnectionUtil.getPaymentAuthParamsForApi(connector, true, isStateParamNeeded, isEncryptionNeeded);
                // For payment connectors the generic display params are dropped and the payment
                // authorization block is used in their place.
                displayParams = paymentAuthParams.optJSONArray("authorizationBlock");
                // With encryption on, the payment-specific map is left out and the general
                // end-to-end map is added below instead.
                if (!isEncryptionNeeded) {
                    authParams.put(PAYMENT_ENCRYPTION_MAP, paymentAuthParams.optJSONObject("paymentEncryptionMap"));
                }
            }
            authParams.put(AUTH_PARAMS, displayParams);
            // The encryption map is added only when there is at least one field to encrypt; an
            // empty form gets none.
            if (displayParams.length() > 0 && isEncryptionNeeded) {
                authParams.put("encryption", IEClientFactory.getInstance().getClientServiceInfo().getE2EEncryptionMap());
            }
            if (serviceInfoNeeded) {
                // isApiResponse chooses between the API-shaped connector JSON and the basic one.
                JSONObject connectorJson = isApiResponse ? connector.getBasicJSONForApi() : connector.getBasicJSON();
                authParams.put("connector", connectorJson);
            }
        } catch (ResourceException resourceException) {
            authParams.put("error", true);
            authParams.put("error_message", resourceException.getErrorResponse());
        }
        return authParams;
    }

    /**
     * Returns the basic API JSON of every connection from ZCConnections.fetchAll, in fetch order;
     * no connections gives an empty array.
     */
    public static JSONArray getConnectionsForApi() throws Exception {
        JSONArray connectionArr = new JSONArray();
        List<ConnectionBasicInfo> connectionList = ZCConnections.getInstance().fetchAll();
        for (ConnectionBasicInfo connection : connectionList) {
            connectionArr.put(connection.getBasicJSONForApi());
        }
        return connectionArr;
    }

    /**
     * Checks, fills in and stores a new connection. Deprecated connectors are refused, private
     * connectors must be approved and enabled, and a payment service may have only one connection.
     * Creator, modifier and owner are set to the logged-in user. On c6 accounts the environment
     * type is set, and the given application is granted access once an id exists.
     */
    public static ZCConnection createConnection(ConnectionInfo connectionInfo, String applicationLinkName, boolean isEnvironmentBased) throws Exception {
        IEClientServiceInterface clientInterface = IEClientFactory.getInstance();
        ZCConnector connector = connectionInfo.getConnector();
        boolean isC6Account = clientInterface.getClientAccountsInfo().isC6Account();
        if(connector.isDeprecated()) { //throw if it is the deprecated service
            throw new IntegrationException("Connection creation for deprecated services is not allowed");
        }
        if (connector.getProvisionType() == ZCIntegService.ProvisionType.PRIVATE) {
            ZCUserConnector userConnector = (ZCUserConnector) connector;
            // A connector that is not approved gets the draft message even if it is also disabled;
            // only an approved but disabled connector gets the disabled message.
            boolean isNotApproved = userConnector.getStage() != ConnectorStage.APPROVED;
            boolean isNotEnabled = !userConnector.isEnabled();
            if (isNotApproved || isNotEnabled) {
                ResourceException resourceException = new ResourceException();
                resourceException.setErrorResponse("AppMessageResources", (isNotApproved ? "zc.connectors.draftconnector.createconnection" :
                   "zc.connectors.disabledconnector.createconnection"), new String[] { connector.getDisplayName() });
                throw resourceException;
            }
        }
        if (connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT) {
            // Any existing connection for the same service id blocks creation, whatever its
            // status.
            if (ZCConnections.getInstance().fetchByService(connector.getServiceId()).size() > 0) {
                ResourceException resourceException = new ResourceException();
                resourceException.setErrorResponse("AppMessageResources", "zc.paymentgateway.alreadyconfigured", new String[]{ connector.getDisplayName() });
                throw resourceException;
            }
            // Payment connections start DISABLED; authorizeConnection and createAuthorization
            // switch them to ENABLED once authorization succeeds.
            connectionInfo.setConnectionStatus(ZCConnection.ConnectionStatus.DISABLED);
        } else {
            connectionInfo.setConnectionStatus(ZCConnection.ConnectionStatus.ENABLED);
        }

        Long loginUserId = clientInterface.getClientInfo().getLoginUserId();
        connectionInfo.setCreatedBy(loginUserId);
        connectionInfo.setModifiedBy(loginUserId);
        connectionInfo.setOwner(loginUserId);

        if (isC6Account) {
            // The type is ALL only when the caller asked for environment-based and the connector
            // is private or has a non-null, non-payment category; otherwise it is PRODUCTION.
            // Example: isEnvironmentBased=true with a public payment connector gives PRODUCTION,
            // with a private payment connector gives ALL. Accounts that are not c6 leave the type
            // unset.
            connectionInfo.setEnvironmentType(isEnvironmentBased && (connector.getProvisionType() == ZCIntegService.ProvisionType.PRIVATE || (connector.getCategory() != null && connector.getCategory().getCategoryId() != ZCIntegService.ServiceCategory.PAYMENT.getCategoryId()))
                ? ZCConnection.ZCEnvironmentType.ALL : ZCConnection.ZCEnvironmentType.PRODUCTION);
        }
        // Must run before the processor stores the record: it fills the connected scopes or
        // actions on connectionInfo and throws on an invalid request.
        populatePermissions(connectionInfo, connector);
        Long connId =  ZCUserConnectionProcessor.getInstance().createConnection(connectionInfo);

        // A null id throws only for user connections to ORG_OAUTH connectors; in every other case
        // the null id goes on to ZCConnection.getInstance.
        if (connId == null && connectionInfo.getConnectionType().getValue() == ZCConnection.ConnectionType.USER.getValue() && AuthType.Internal.ORG_OAUTH.getValue() == connector.getAuthentication().getValue()) {
            throw new IntegrationException("Something went wrong, please try again.");
        }
        ZCConnection connection = ZCConnection.getInstance(connId, applicationLinkName);
        // Access is granted only when an id exists, the application link name is not empty and the
        // account is c6.
        if(connId != null && StringUtils.isNotEmpty(applicationLinkName) && isC6Account) {
            clientInterface.getClientServiceInfo().toggleConnectionAccess(connId, applicationLinkName, true);
        }
        return connection;
    }

    /**
     * Updates an existing user connection. Any failure to load it becomes RESOURCE_NOT_EXISTS.
     * Deprecated connectors and connections that are not USER type are refused. Permissions are
     * checked again, and the environments come from the stored connection, not from the request.
     */
    public static void updateConnection(ConnectionInfo connectionInfo) throws Exception {
        ZCConnector connector = connectionInfo.getConnector();
        ZCConnection connection = null;
        try {
            connection = ZCConnection.getInstance(connectionInfo.getConnectionId());
        } catch (Exception exp) {
            ResourceException resourceExp = new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS);
            resourceExp.setResource(ResourceException.Resource.CONNECTION);
            throw resourceExp;
        }
        if(connector.isDeprecated()) { //throw if it is the deprecated service
            throw new IntegrationException("Connection creation for deprecated services is not allowed");
        }
        if(connection.getType() != ZCConnection.ConnectionType.USER) {
            throw new ResourceException(ResourceException.ResourceErrorKey.ACTION_NOT_SUPPORTED);
        }
        populatePermissions(connectionInfo, connector);
        // Production-only connections get the single production environment id; the others keep
        // the environment ids they already have, so an update never changes which environments a
        // connection covers.
        if (ZCConnection.ZCEnvironmentType.PRODUCTION.getValue() == connection.getEnvironmentType().getValue()) {
            connectionInfo.setEnvironmentId(EnvironmentUtil.getProductionEnvironmentId());
        }
        else {
            connectionInfo.setEnvironmentIds(connection.getConnectedEnvironmentIds());
        }
        ZCUserConnectionProcessor.getInstance().updateConnectionInfo(connectionInfo);
    }

    /**
     * Turns the requested permission strings into scope or action objects, chosen by the
     * connector's permission type; a connector with null permissions counts as NONE. For SCOPES
     * every requested scope must exist; if none are requested, data-source, internal and private
     * connectors get all connector scopes and the rest fail. ACTIONS needs requested names that
     * each resolve to an action with an id. NONE refuses any request.
     */
    private static void populatePermissions (ConnectionInfo connectionInfo, ZCConnector connector) throws Exception {
        ZCIntegServicePermission.PermissionType permissionType = connector.getPermissions() != null ? connector.getPermissions().getPermissionType() : ZCIntegServicePermission.PermissionType.NONE;
        if (permissionType != ZCIntegServicePermission.PermissionType.NONE) {
            // The same array holds scope names for SCOPES connectors and action names for ACTIONS
            // connectors.
            String[] permission = connectionInfo.getConnectedScopesArr();
            switch (permissionType) {
                case SCOPES:
                    List<ServiceScopeInfo> serviceScopeInfoList = new ArrayList<>();
                    if (permission != null) {
                        ScopeBasedPermission scopePermission = (ScopeBasedPermission) connector.getPermissions();
                        for (String scope : permission) {
                            ServiceScopeInfo serviceScope = scopePermission.getServiceScopeInfo(scope);
                            // One unknown scope fails the whole request; the list is set on
                            // connectionInfo only after every entry resolves, so a partial list is
                            // never kept.
                            if (serviceScope == null) {
                                throw new ResourceException(ResourceException.ResourceErrorKey.INVALID_PERMISSIONS);
                            }
                            serviceScopeInfoList.add(serviceScope);
                        }
                        connectionInfo.setConnectedScopes(serviceScopeInfoList);
                    }
                    else if(connector.getIsDataSource() || connector.isInternalService() || ZCIntegService.ProvisionType.PRIVATE == connector.getProvisionType()) { //bypassing this validation for datasource, internal and private services
                        serviceScopeInfoList = connector.getPermissions().getScopes();
                        connectionInfo.setConnectedScopes(serviceScopeInfoList);
                    }
                    else {
                        throw new ResourceException(ResourceException.ResourceErrorKey.PERMISSIONS_EXPECTED_FOR_RESOURCE);
                    }
                    break;
                case ACTIONS:
                    List<ServiceActionInfo> serviceActionInfoList = new ArrayList<>();
                    if (permission != null) {
                        for (String action : permission) {
                            // An action whose info has no id is treated the same as an unknown
                            // action.
                            ServiceActionInfo actionInfo = connector.getActionInstance(action).getServiceActionInfo();
                            if (actionInfo == null || actionInfo.getActionId() == null) {
                                throw new ResourceException(ResourceException.ResourceErrorKey.INVALID_PERMISSIONS);
                            }
                            serviceActionInfoList.add(actionInfo);
                        }
                        connectionInfo.setConnectedActions(serviceActionInfoList);
                    }
                    else {
                        throw new ResourceException(ResourceException.ResourceErrorKey.PERMISSIONS_EXPECTED_FOR_RESOURCE);
                    }
                    break;
                // Any other permission type leaves connectionInfo as it is.
                default:
                    break;
            }
        }
        // Runs for every connector, so a NONE connector given any permission array, even an empty
        // one, is refused.
        if(permissionType == ZCIntegServicePermission.PermissionType.NONE && connectionInfo.getConnectedScopesArr() != null) { //throw exception if permissions are passed for the connector that don't expect the permissions from the user
            throw new ResourceException(ResourceException.ResourceErrorKey.PERMISSIONS_NOT_ALLOWED_FOR_RESOURCE);
        }
    }

    /**
     * Tests one authorization of the connection named by link name. It builds a minimal
     * ConnectionInfo with the id, the optional environment, connector, connected flag and auth
     * info. Any connection reference id stored in that authorization's config params is added, and
     * the result is left to ConnectionProvider.testConnection. authId must be a decimal string, or
     * Long.parseLong throws NumberFormatException.
     */
    public static boolean testAuthorization(String connectionLinkName, String authId, Long environmentId) throws Exception {
        ZCConnection connection;
        try {
            connection = ZCConnection.getInstance(connectionLinkName);
        } catch(Exception exp) {
            throw new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS);
        }
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setConnectionId(connection.getConnectionId());
        // A null environment id leaves the environment unset on the test request.
        if (environmentId!=null) {
            connectionInfo.setEnvironmentId(environmentId);
        }
        ConnectionAuthInfo authInfo = connection.getAuthorization(Long.parseLong(authId));
        connectionInfo.setConnector(connection.getConnector());
        connectionInfo.setConnected(connection.isConnected());
        JSONObject configParams = ConnectionUtil.getConfigParam(Long.parseLong(authId));
        if(configParams.has(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey())) {
            connectionInfo.setConnectionRefId(configParams.getString(ConnectionConstants.ConfigParam.CONNECTION_REF_ID.getKey()));
        }
        connectionInfo.setConnectionAuthInfo(authInfo);
        return ConnectionProvider.getInstance().testConnection(connectionInfo);
    }

    /**
     * Deletes a connection by link name and returns the provider's JSON. Only super admins may
     * delete SYSTEM connections. Connections still referenced by a script cannot be deleted.
     */
    public static JSONObject deleteConnection(String linkName) throws Exception {
        ZCConnection connection = null;
        try {
            connection = ZCConnection.getInstance(linkName);
            if(connection.getType() == ZCConnection.ConnectionType.SYSTEM) {
                boolean isSuperAdmin = IEClientFactory.getInstance().getClientUserInfo().isSuperAdmin();
                if(!isSuperAdmin) {
                    throw new ResourceException(ResourceException.ResourceErrorKey.ACTION_NOT_SUPPORTED);
                }
            }
        } catch (ResourceException resourceExp) {
            // Rethrown unchanged so the super-admin refusal is not turned into RESOURCE_NOT_EXISTS
            // by the generic catch below.
            throw resourceExp;
        } catch (Exception exception) {
            ResourceException resourceExp = new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS);
            resourceExp.setResource(ResourceException.Resource.CONNECTION);
            throw resourceExp;
        }
        Long connectionId = connection.getConnectionId();
        if(IEClientFactory.getInstance().getClientServiceInfo().isConnectionRefered(connectionId)) { //check if the connection has been referenced by any script or not. if referenced then throw error for deletion
            throw new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_HAS_REFERENCE);
        }
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setConnectionId(connectionId);
        connectionInfo.setConnector(connection.getConnector());
        return ConnectionProvider.getInstance().deleteConnection(connectionInfo);
    }

    /**
     * Throws ADMIN_ACTION_REQUIRED only when all four inline conditions hold. Example: user access
     * on, no primary authorization, a caller who is not an admin, and a connector with two config
     * params throws; the same case with an admin caller passes.
     */
    private static void validateAuthorizationPermission(ZCConnection connection, Long loginUserId) throws Exception {
        ConnectionAuthInfo authInfo = connection.getPrimaryConnectedAuthorization();
        if(
            connection.isLiveUserAccess() && //if user access is enabled
            authInfo.getAuthId() == null && //if no primary id is configured
            !IEClientFactory.getInstance().getClientAccountsInfo().isSuperAdminOrAdministrator() && //if not admin
            connection.getConnector().getConfigParams().size() > 0 //if configuration is needed
        ) 
        {
            throw new AuthorizationException(AuthorizationException.AuthorizationErrorKey.ADMIN_ACTION_REQUIRED);
        }
    }

    /**
     * Lists the other authorizations the current user could reuse on this connection. The user's
     * linked authorization is skipped, and so is any that checkIfConnected reports as not
     * connected. Unnamed entries take their connection name, HTML-encoded, and go under
     * "connection"; named ones go under "authorization". If the user has no authorizations, the
     * result is an empty object with no keys at all, not even is_environment_based.
     */
    public static JSONObject fetchAuthorizations(ZCConnection connection, Long loginUserId, boolean serviceInfoNeeded) throws Exception {
        JSONObject responseObject = new JSONObject();
        boolean envBasedConnection = connection.getEnvironmentType() == ZCConnection.ZCEnvironmentType.ALL;
        List<ConnectionAuthInfo> authorizationList = connection.getAuthorizations(loginUserId);
        Long linkedAuthId = connection.getUserConnectedAuthorization().getAuthId();
        if(!authorizationList.isEmpty()) {
            JSONObject authorisations = new JSONObject();
            JSONArray actualAuthList = new JSONArray();
            JSONArray connectionsList = new JSONArray();
            
            for(ConnectionAuthInfo authInfo : authorizationList) {
                JSONObject authInfoJson = new JSONObject();
                String authName = authInfo.getAuthName();
                boolean isBlankAuthName = StringUtils.isEmpty(authName);
                Long authId = authInfo.getAuthId();
                // checkIfConnected loads the connection again by link name for each authorization
                // in the list.
                if(authId.equals(linkedAuthId) || !checkIfConnected(connection.getConnectionLinkName(), authId)) { //Except current user's authorization
                    continue;
                }
                // A blank auth name falls back to the connection name for that auth id; if that is
                // also null, the next check skips the entry.
                String matchedAuthName = isBlankAuthName ? IAMEncoder.encodeHTML(ConnectionUtil.getConnectionNameForAuthId(authId)): authInfo.getAuthName();
                if(matchedAuthName == null) { 
                    continue;
                }
                authInfoJson.put("name", matchedAuthName);
                authInfoJson.put("id", authId + "");
                if(isBlankAuthName) {
                    connectionsList.put(authInfoJson);
                }
                else {
                    actualAuthList.put(authInfoJson);
                }
            }
            if(connectionsList.length() > 0) {
                authorisations.put(CONNECTION, connectionsList);
            }
            if(actualAuthList.length() > 0) {
                authorisations.put(AUTHORIZATION, actualAuthList);
            }
            // The authorizations object is added even when both groups come out empty, for example
            // when the only authorization is the linked one.
            responseObject.put(AUTHORIZATIONS, authorisations);
            
            if(serviceInfoNeeded) {
                ZCConnector connector = connection.getConnector();
                JSONObject connectorJson = connector.getCompleteJSONForApi();
                // Payment auth params are merged into the connector JSON, overwriting any key of
                // the same name.
                if (connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT) {
                    JSONObject paymentAuthParams = ConnectionUtil.getPaymentAuthParams(connector);
                    for (String key : paymentAuthParams.keySet()) {
                        connectorJson.put(key, paymentAuthParams.get(key));
                    }
                }
                responseObject.put("connector", connectorJson);
            }
            responseObject.put(ENVIRONMENT_BASED, envBasedConnection);
            // The admin counterpart of validateAuthorizationPermission: user access on and no
            // primary authorization, but true only for admins, telling the client that a primary
            // authorization must be set up.
            responseObject.put(PRIMARY_ACTION_NEEDED, connection.isLiveUserAccess() && connection.getPrimaryConnectedAuthorization().getAuthId() == null && IEClientFactory.getInstance().getClientAccountsInfo().isSuperAdminOrAdministrator()); //if user access is enabled, no primary authorization is configured and the current user is an admin
        }
        return responseObject;
    }

    /**
     * Links an existing authorization (authId) to the current user on this connection. If the
     * stored authorization has no name, the caller must supply an allowed name, which is saved;
     * otherwise a ResourceException is thrown. The authorization is then marked as reuse, its
     * proxied auth id is cleared, and config params, actions, owner, user and zuid are filled
     * before ConnectionProvider upserts it.
     */
    public static void reuseAuthorization(ZCConnection connection, Long authId, String authName, Long environmentId) throws Exception {
        ZCConnector connector= connection.getConnector();
        if(connector.isDeprecated()) { //throw if it is the deprecated service
            throw new IntegrationException("Cannot authorize a deprecated connection");
        }
        Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
        ConnectionInfo connectionInfo = new ConnectionInfo(ZCConnection.ConnectionType.USER);
        connectionInfo.setConnectionId(connection.getConnectionId());
        connectionInfo.setUserBased(connection.isLiveUserAccess());
        connectionInfo.setModifiedBy(loginUserId);
        connectionInfo.setConnector(connection.getConnector());

        ConnectionAuthInfo connectionAuthInfo = connection.getAuthorization(authId);
        if (StringUtils.isEmpty(connectionAuthInfo.getAuthName())) {
            if(authName != null && ConnectionUtil.isAuthNameAllowed(loginUserId, authName)) {
                // The name is put on the in-memory object only if the stored update reports
                // success; if it does not, the upsert below goes ahead with the blank name.
                if(ConnectionUtil.updateAuthNameForAuthId(authId, authName)) { //update the auth name
                    connectionAuthInfo.setAuthName(authName);
                }
            }
            else {
                throw new ResourceException();
            }
        }
        connectionInfo.setEnvironmentId(environmentId);
        // With a null authId the config params, connected actions and reuse flag are not set.
        if(authId != null) {
            connectionInfo.setConfigParams(ConnectionUtil.getConfigParam(authId));
            connectionInfo.setConnectedActions(connection.getConnectedActions());
            connectionInfo.setDisplayName(connection.getDisplayName());
            connectionAuthInfo.setProxiedAuthId(null);
            connectionAuthInfo.setIsReuse(true); //while doing reuse, update the configuration param
        }
        connectionInfo.setConnectionAuthInfo(connectionAuthInfo);
        connectionInfo.setOwner(loginUserId);
        connectionInfo.setUserId(loginUserId);
        connectionInfo.setZuid(IEClientFactory.getInstance().getClientUserInfo().getLoginUserZuid());

        ConnectionProvider.getInstance().upsertAuthorization(connectionInfo);
    }

    /**
     * Finishes an authorization. For non-proxied OAuth 1 or 2 it swaps the callback data for an
     * access token; then ConnectionProvider creates the authorization, and checkout-proxied
     * connectors are made the default gateway and enabled. Returns true on success. An
     * AuthorizationException propagates, and any other exception makes it return false.
     */
    public static boolean authorizeConnection(ConnectionInfo connectionInfo) throws Exception {
        boolean isAuthorized = false;
        try {
            ZCConnector connector = connectionInfo.getConnector();

            ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();

            // Each environment row of this authorization adds its ENVIRONMENT_ID, and the
            // collected list replaces any environment ids already on connectionInfo.
            if (connectionInfo.getConfigParams() != null && connectionInfo.getConfigParams().length() > 0) {
                List<Long> envIds = new ArrayList<>();
                Iterator<Row> connectionEnvRows = ConnectionAuthMetaImpl.getInstance().getConnectionEnvironment(connectionAuthInfo.getAuthId()); //environment rows of the authorization
                while (connectionEnvRows.hasNext()) {
                    Row envRow = connectionEnvRows.next();
                    envIds.add(envRow.getLong("ENVIRONMENT_ID")); //collect environment id
                }
                connectionInfo.setEnvironmentIds(envIds);
            }

            if ((connector.getAuthentication() == AuthType.External.OAUTH_2 || connector.getAuthentication()==AuthType.External.OAUTH_1) && !connector.isProxied()) {
                JSONObject authInfo = connectionAuthInfo.getAuthInfo();
                if(connector.getAuthentication()==AuthType.External.OAUTH_1) {
                    ZCConnection connection = ZCConnection.getInstance(connectionInfo.getConnectionId());
                    // OAuth 1 needs the request token secret that constructAuthUrl stored for the
                    // first environment of this authorization. If there is no row, or the secret
                    // is missing, the exception lands in the generic catch and the method returns
                    // false.
                    Long environmentId = (Long)ConnectionAuthMetaImpl.getInstance().getConnectionEnvironment(connectionAuthInfo.getAuthId()).next().get("ENVIRONMENT_ID");
                    JSONObject tokenInfo = connection.getConfigParams(environmentId);
                    authInfo.put("requestTokenSecret", tokenInfo.getString("requestTokenSecret"));
                }
                // AuthFactory picks the auth mode for connectionInfo; for these OAuth connectors
                // it is cast to OAuthMode to swap the code for a token.
                OAuthMode oauthMode = (OAuthMode) AuthFactory.getInstance(connectionInfo);
                
                JSONObject accessTokenJson = oauthMode.getAccessToken();
                // A provider error becomes code 2099, with error_description as its description or
                // the unauthorized-client key if that is absent. A reply with no accessToken
                // becomes code 2030 with the unsupported-response-type key.
                if (accessTokenJson.has("error")) {
                    AuthorizationException authExp= new AuthorizationException(accessTokenJson.optString("error"), new Exception());
                    authExp.setErrorCode("2099");
                    if(accessTokenJson.has("error_description")) {
                        authExp.setDescription(accessTokenJson.optString("error_description"));
                    }
                    else {
                        authExp.setDescription(AuthorizationException.OauthErrorCode.UNAUTHORIZED_CLIENT.getErrorKey());
                    }
                    authExp.setConnectedServiceName(connector.getDisplayName());
                    throw authExp;
                }
                if (!accessTokenJson.has("accessToken")) {
                    AuthorizationException authExp = new AuthorizationException("Invalid authenticationData JSON", new Exception());
                    authExp.setErrorCode("2030");
                    authExp.setDescription(AuthorizationException.OauthErrorCode.UNSUPPORTED_RESPONSE_TYPE.getErrorKey());
                    authExp.setConnectedServiceName(connector.getDisplayName());
                    throw authExp;
                }

                // The whole token JSON replaces the callback data as the auth info; expiryTime is
                // optional and is set only when present.
                connectionAuthInfo.setAuthInfo(accessTokenJson);
                if(accessTokenJson.has("expiryTime")) {
                    connectionAuthInfo.setExpiryTime(accessTokenJson.getLong("expiryTime"));
                }
            }
            ConnectionProvider.getInstance().createAuthorization(connectionInfo);            
            // Payment connections were created DISABLED, so a checkout-proxied one is enabled only
            // after its authorization has been created.
            if(connector.isCheckoutProxied()) {
                IEClientFactory.getInstance().getClientServiceInfo().makeDefaultGateway(ZCConnection.getInstance(connectionInfo.getConnectionId()), connectionInfo.getSharedBy());
                connectionInfo.setConnectionStatus(ZCConnection.ConnectionStatus.ENABLED);
                connectionInfo.setConnectionId(connectionInfo.getConnectionId());
                connectionInfo.setConnectionType(ZCConnection.ConnectionType.USER);
                ZCUserConnectionProcessor.getInstance().toggleConnectionStatus(connectionInfo);
            }
        }

        catch (AuthorizationException authExp) {
            throw authExp;
        } catch (Exception exp) {
            // Any failure other than an AuthorizationException, including one from
            // createAuthorization or the gateway toggle, is reported as false rather than thrown.
            return isAuthorized;
        }
        isAuthorized = true;
        return isAuthorized;
    }

    /**
     * Turns submitted form values into auth info and config params, then calls the three-argument
     * overload. Each connector auth param, with the state param when requested, is read by link
     * name and stored under its API link name. An absent value falls back to the param's non-empty
     * default. Non-proxied OAuth and primary params go to config params, the rest to auth info.
     */
    public static JSONObject createAuthorization(ZCConnection connection, ConnectionInfo connectionInfo, String sharedBy, boolean isStateParamNeeded, boolean isEncryptionNeeded) throws Exception {
        ZCConnector connector = connection.getConnector();
        List<ServiceAuthParam> authParams = connector.getCompleteAuthParams(isStateParamNeeded); //include the state param when needed
        JSONObject authInfo = new JSONObject();
        JSONObject configParams = new JSONObject();
        JSONObject encryptedDataJson = new JSONObject(); //contains encrypted data
        JSONObject authParamJson = connectionInfo.getConnectionAuthInfo().getAuthInfo();
        // The application link name is copied into the auth info only on platform setups.
        if(IEClientFactory.getInstance().getClientServiceInfo().isPlatform() && authParamJson.has("appLinkName")) {
            authInfo.put("appLinkName", authParamJson.optString("appLinkName"));
        }
        if(authParams != null && authParamJson != null) {
            boolean isOauth = (connector.getAuthentication() == AuthType.External.OAUTH_2 || connector.getAuthentication() == AuthType.External.OAUTH_1);
            for(ServiceAuthParam reqParam : authParams) {
                String paramName = reqParam.getLinkName();
                String apiLinkName = reqParam.getApiLinkName();
                // A missing key gives null, but a key present with "" stays "", so the default
                // applies only to missing keys. Example: with default "x", an absent field becomes
                // "x" but an empty one stays "".
                String paramValue = authParamJson.has(paramName) ? authParamJson.optString(paramName) : null;
                // With encryption on, each non-empty submitted value is also collected, run
                // through EncryptUtil.getBase64EncodedData, for the decryption pass below.
                if (isEncryptionNeeded && StringUtils.isNotEmpty(paramValue)) {
                    encryptedDataJson.put(apiLinkName, EncryptUtil.getBase64EncodedData(paramValue));
                }
                if (paramValue == null && reqParam.getValue() != null && !("").equals(reqParam.getValue())) {
                    paramValue = reqParam.getValue();
                }
                // For non-proxied OAuth every param goes to config params, primary or not;
                // otherwise only primary params do.
                if(isOauth && !connector.isProxied()) {
                    configParams.put(apiLinkName, paramValue);
                }
                else if(reqParam.isPrimary()) {
                    configParams.put(apiLinkName, paramValue);
                }
                else {
                    authInfo.put(apiLinkName, paramValue);
                }
            }
        }
        // Second pass: the collected values are decrypted and written over entries already placed
        // in authInfo or configParams under the same key. Keys found in neither map are dropped,
        // and an empty decrypted value leaves the submitted value in place. Checkout-proxied
        // fields whose names start with "password_field" are encrypted again with the checkout
        // modulus and exponent before being stored.
        if(isEncryptionNeeded && encryptedDataJson.length() > 0) {
            BigInteger checkoutModulus = null;
            BigInteger checkoutExponent = null;
            JSONObject decryptedDataJson = EncryptUtil.getDecryptedDataJson(encryptedDataJson);
            for (String paramName : encryptedDataJson.keySet()) {
                String paramValue = decryptedDataJson.optString(paramName);
                boolean isCheckoutPasswordField = connector.isCheckoutProxied() && paramName.startsWith("password_field"); // Encrypt only checkout password fields
                if (isCheckoutPasswordField) {
                    // The checkout key is loaded and its hex modulus and exponent are parsed at
                    // most once per call, on the first password field.
                    if (checkoutExponent == null && checkoutModulus == null) {
                        JSONObject checkoutEncryptionJson = Util.getPaymentMetaInstance().getEncryptionMap();
                        checkoutModulus = new BigInteger(checkoutEncryptionJson.getString("modulus"), 16);
                        checkoutExponent = new BigInteger(checkoutEncryptionJson.getString("exponent"), 16);
                    }
                    paramValue = EncryptUtil.getCheckoutEncryptedData(paramValue, checkoutModulus, checkoutExponent); // Encrypt using checkout modulus and exponent
                }
                if (StringUtils.isNotEmpty(paramValue)) {
                    if (authInfo.has(paramName)) {
                        authInfo.put(paramName, paramValue);
                    } else if (configParams.has(paramName)) {
                        configParams.put(paramName, paramValue);
                    }
                }
            }
        }
        ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
        connectionAuthInfo.setAuthInfo(authInfo);
        // issued_at is copied from the auth info when present, otherwise null; optLong gives 0 for
        // a value that is not numeric.
        connectionAuthInfo.setIssuedAt(authInfo.has("issued_at") ? authInfo.optLong("issued_at") : null);
        connectionInfo.setConfigParams(configParams);
        return createAuthorization(connection, connectionInfo, sharedBy);
    }

    /**
     * Stores an authorization and returns a redirect payload for OAuth or {"status":"success"}. It
     * picks the acting user, refuses deprecated connectors, migrates public connector permissions,
     * checks the auth name is unique and fills in ownership. Payment connectors get their
     * connected flag and auth id. It then branches on SYSTEM connections, flow-proxied ones with a
     * proxied auth id, and everything else.
     */
    public static JSONObject createAuthorization(ZCConnection connection, ConnectionInfo connectionInfo, String sharedBy) throws Exception {        
        // A modifier already set by the caller, such as the reuse path, wins over the logged-in
        // user.
        Long loginUserId = connectionInfo.getModifiedBy() != null ? connectionInfo.getModifiedBy() : IEClientFactory.getInstance().getClientInfo().getLoginUserId();
        ZCConnector connector = connection.getConnector();
        ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
        connectionInfo.setUserBased(connection.isLiveUserAccess());
        connectionInfo.setConnector(connector);
        String authName = connectionAuthInfo.getAuthName();
        JSONObject authInfo = connectionAuthInfo.getAuthInfo();
        if(connector.isDeprecated()) { //throw if it is the deprecated service
            throw new IntegrationException("Cannot authorize a deprecated connection");
        }
        if(connector.isPublic()) {
            List<String> connectorLinkNames = new ArrayList<>(Collections.singletonList(connector.getLinkName()));
            ConnectionPermissionMigrationUtil.migrateConnectorPermissions(connectorLinkNames);
            // The connection is reloaded so the steps below see the migrated permissions.
            connection = ZCConnection.getInstance(connection.getConnectionId());
        }
        // An existing authorization is checked with the overload that also takes its auth id; a
        // new one uses the name-only check.
        boolean isAuthNameAllowed = connectionAuthInfo.getAuthId() != null ? ConnectionUtil.isAuthNameAllowed(loginUserId, authName, connectionAuthInfo.getAuthId()) : ConnectionUtil.isAuthNameAllowed(loginUserId, authName); //check auth name existence
        if(!isAuthNameAllowed) {
            ResourceException resourceException = new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_EXISTS);
            resourceException.setErrorResponse("zc.connection.auth.authnameexists");
            throw resourceException;
        }
        connectionInfo.setModifiedBy(loginUserId);
        connectionInfo.setUserId(loginUserId);
        connectionInfo.setConnectionId(connection.getConnectionId());
        connectionInfo.setOwner(loginUserId);
        connectionInfo.setSharedBy(sharedBy);

        if (connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT) {
            // For basic-auth payment gateways the connector's API link name is stored in the auth
            // info.
            if(connector.getAuthentication() == AuthType.External.BASIC_AUTH) {
                authInfo.put("payment_gateway", connector.getApiLinkName());         
            }
            // When the system checkout connection exists, the connected flag is true if the auth
            // info is not empty, and the auth id is set to the primary production authorization so
            // the save targets it. Without that system connection the flag is false.
            boolean isOrgAvailable = ZCConnection.getInstance(Connections.SystemService.ZOHOCHECKOUT) != null;
            if (isOrgAvailable) {
                boolean isAuthAvailable = connectionAuthInfo != null && connectionAuthInfo.getAuthInfo() != null && connectionAuthInfo.getAuthInfo().length() > 0;
                connectionInfo.setConnected(isAuthAvailable);
                //set auth_id
                Long productionEnvId = EnvironmentUtil.getProductionEnvironmentId();
                connectionAuthInfo.setAuthId(connection.getPrimaryConnectedAuthorization(productionEnvId).getAuthId());
            } else {
                connectionInfo.setConnected(false);
            }
        } 
        else {
            connectionInfo.setDisplayName(connection.getDisplayName());
        }
        connectionInfo.setConnectedActions(connection.getConnectedActions());
        connectionAuthInfo.setCreatedBy(loginUserId);
        connectionAuthInfo.setConnectorConfigId(connection.getConnectorConfigId());
        connectionInfo.setConnectionId(connection.getConnectionId());
        connectionInfo.setConnectionRefId(connection.getConnectionRefId());
        connectionInfo.setZuid(IEClientFactory.getInstance().getClientUserInfo().getLoginUserZuid());
        // SYSTEM connections: fill ORG_OAUTH config params, check the auth-key permission, and
        // widen actions or scopes to the full set the service offers. Then either upsert (OAuth 2)
        // or revoke and repopulate the key.
        if (ZCConnection.ConnectionType.SYSTEM.getValue() == connection.getType().getValue()) {
            if (AuthType.Internal.ORG_OAUTH.getValue() == connection.getConnector().getAuthentication().getValue()) {
                // The organization id is fetched only for the service matching this system service
                // constant, and only when none is stored yet. Any failure becomes NO_SUBSCRIPTION,
                // and an empty result leaves the config params unset.
                if (Connections.SystemService.ZOHOCRM.getServiceLinkName().equals(connector.getServiceLinkName()) && StringUtils.isEmpty(connection.getConfigParam(ConnectionConstants.ConfigParam.ORGANIZATION_ID))) { //Populate orgID only for zohocrm
                    String organization_id = "";
                    // call crm method to fetch organization id
                    try {
                        organization_id = ConnectionUtil.getOrgIDforCRM();
                        if (!organization_id.isEmpty()) {
                            connectionInfo.setConfigParams(new JSONObject().put(ConnectionConstants.ConfigParam.ORGANIZATION_ID.getKey(), organization_id));
                            LOGGER.log(Level.SEVERE, "Populating OrgId for ZohoCRM");
                        }
                    }
                    catch (Exception ex) { throw new AuthorizationException(AuthorizationException.AuthorizationErrorKey.NO_SUBSCRIPTION); }
                } else {
                    // Other ORG_OAUTH system connections reuse their stored config params as they
                    // are.
                    connectionInfo.setConfigParams(connection.getConfigParams());
                }
            }
            // permitAuthKey(null) returning false stops authorization with the localized
            // permission-failure message.
            if (!IEClientFactory.getInstance().getClientServiceInfo().permitAuthKey(null)) {
                throw new ResourceException(ResourceBundle.getBundle("MessageResources").getString("zc.c5.setup.connections.authorizefailure.permission"), new Exception());
            }
            // Each connector action missing from the configured ones is added to the connector
            // config. The connection is reloaded only when something was added, so
            // constructAuthUrl sees the full set.
            if (connector.getHasActions()) {
                List<String> configuredActionsString = new ArrayList<>();
                connection.getConnectedPermissions(true).forEach(actionInfo -> configuredActionsString.add(((JSONObject) actionInfo).getString(VALUE)));
                boolean isConfigUpdated = false;
                for (ServiceActionInfo actionInfo : connector.getActionPermissions().getActions()){
                    if (!configuredActionsString.contains(actionInfo.getLinkName())) {
                        ZCUserConnectionProcessor.getInstance().upsertConnectorConfig(connection.getConnectorConfigId(), actionInfo.getLinkName());
                        isConfigUpdated = true;
                    }
                }
                if (isConfigUpdated) {
                    connection = ZCConnection.getInstance(connection.getConnectionId());
                }
                constructAuthUrl(connection, connectionInfo);
            } else if (connector.getIsScoped()) {
                JSONArray connectedScopeArr = connection.getConnectedScopeJson();
                ScopeBasedPermission scopePermission = (ScopeBasedPermission)connector.getPermissions();
                JSONArray serviceScopeArr = scopePermission.getServiceScopesArray(false);
                // Only the counts are compared: if the stored count matches the service count,
                // nothing is written; otherwise every service scope is upserted, existing ones
                // included. Example: 3 service scopes with 2 connected upserts all 3.
                if (connectedScopeArr == null || connectedScopeArr.length() != serviceScopeArr.length()) {
                    //add all service scopes to the connector config
                    for (int i = 0; i < serviceScopeArr.length(); i++) {
                        JSONObject scopeJson = (JSONObject) serviceScopeArr.get(i);
                        ZCUserConnectionProcessor.getInstance().upsertConnectorConfig(connection.getConnectorConfigId(), scopeJson.getString(VALUE));
                    }
                }
                constructAuthUrl(connection, connectionInfo);
                // After the URL is built, the connected scopes are set to every scope of the
                // connector.
                connectionInfo.setConnectedScopes(scopePermission.getScopes());
            }
            // OAuth 2 system connections take all connector actions when the permission type is
            // ACTIONS, then upsert. The others load the current auth details so the old key can be
            // revoked, clear them, and let the processor fill new auth info.
            if (AuthType.External.OAUTH_2.getValue() == connection.getConnector().getAuthentication().getValue()) {
                if (connector.getHasActions() && (ZCIntegServicePermission.PermissionType.ACTIONS.getValue() == connector.getPermissions().getPermissionType().getValue())) {
                    ActionBasedPermission actionPermission = (ActionBasedPermission)connector.getPermissions();
                    connectionInfo.setConnectedActions(actionPermission.getActions());
                }
                ConnectionProvider.getInstance().upsertAuthorization(connectionInfo);
            } else {
                connectionAuthInfo.setAuthInfo(connection.getAuthDetails(loginUserId));
                AuthFactory.getInstance(connectionInfo).revokeAuthKey();
                connectionAuthInfo.setAuthInfo(null);
                try {
                    if(!ZCUserConnectionProcessor.getInstance().populateAuthInfo(connectionInfo)) {
                        throw new AuthorizationException(AuthorizationException.AuthorizationErrorKey.GENERAL_AUTH_ERROR);
                    }
                }
                catch(AuthorizationException authExp) {
                    // AuthorizationException passes through unchanged; any other failure is logged
                    // and replaced by SYS_CONNECTION_AUTH_ERR.
                    throw authExp;
                }
                catch(Exception ex) {
                    LOGGER.log(Level.SEVERE, "Exception occurred while authorizing System Connection", ex);
                    throw new AuthorizationException(AuthorizationException.AuthorizationErrorKey.SYS_CONNECTION_AUTH_ERR);
                }
                // The connection is reloaded after the repopulation to confirm it is really
                // connected; if not, the permission-failure message is thrown.
                ZCConnection systemConnection = ZCConnection.getInstance(connectionInfo.getConnectionId());
                if (!systemConnection.isConnected()) {
                    throw new ResourceException(ResourceBundle.getBundle("MessageResources").getString("zc.c5.setup.connections.authorizefailure.permission"), new Exception());
                }
            }
        }
        else if(connector.isFlowProxied() && connectionInfo.getConnectionAuthInfo().getProxiedAuthId() != null) {
            // Flow-proxied authorizations with a proxied auth id are stored by the processor
            // directly, with no provider upsert and no auth URL.
            ZCUserConnectionProcessor.getInstance().addProxiedConnectionAuthorization(connectionInfo);
        }
        else {
            // OAuth 1 skips URL building here; constructOauthResponse later reaches getAuthUrl,
            // which builds it after the upsert because the authorize URL is still null.
            if(connector.getAuthentication() != AuthType.External.OAUTH_1) {
                constructAuthUrl(connection, connectionInfo);
            }
            ConnectionProvider.getInstance().upsertAuthorization(connectionInfo);
        }

        
        String authorizeUrl = connectionInfo.getAuthorizeUrl(); // the authorize url is set during the connection upsert
        // Java binds && tighter than ||, so every OAuth 1 connector returns the redirect payload,
        // while OAuth 2 does so only when an authorize URL was set.
        if(authorizeUrl != null && connector.getAuthentication() == AuthType.External.OAUTH_2 || connector.getAuthentication()==AuthType.External.OAUTH_1) {
           return constructOauthResponse(connectionInfo);
        }

        // A payment authorization that needs no redirect makes this connection the default gateway
        // and switches it from DISABLED to ENABLED.
        if (connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT) {
            IEClientFactory.getInstance().getClientServiceInfo().makeDefaultGateway(connection, sharedBy);
            connectionInfo.setConnectionStatus(ZCConnection.ConnectionStatus.ENABLED);
            connectionInfo.setConnectionId(connection.getConnectionId());
            connectionInfo.setConnectionType(connection.getType());
            ZCUserConnectionProcessor.getInstance().toggleConnectionStatus(connectionInfo);
        }

        JSONObject response = new JSONObject();
        response.put(STATUS, STATUS_SUCCESS);
        return response;
    }

    /**
     * Reads the country from the connection details, or else from the checkout system connection's
     * config params, where optString gives "" if it is missing. On the "local" setup "U.S.A" gets
     * a trailing dot. The result is written back into the details; with org.json, putting null
     * removes the key.
     */
    private static String getCountry(JSONObject connectionDetails) throws JSONException, Exception {
        String country =  connectionDetails.has("country") ? connectionDetails.getString("country") : null;
        if (country == null) {
            JSONObject mandParam = ZCConnection.getInstance(Connections.SystemService.ZOHOCHECKOUT).getConfigParams();
            if (mandParam!=null) {
                country = mandParam.optString("country");
            }
        }
        country = ("U.S.A".equals(country) && IEClientFactory.getInstance().getClientServiceInfo().getSetupName().equals("local")) ? (country + ".") : country;
        connectionDetails.put("country", country);
        return country;
    }

    /**
     * Fills the requested scope strings from the stored connected scopes only when connectionInfo
     * has neither scope objects nor scope strings yet. Example: stored
     * [{"value":"a"},{"value":"b"}] gives ["a","b"]; an entry with no value gives "". An empty or
     * null stored array changes nothing.
     */
    public static void constructScope(ZCConnection connection, ConnectionInfo connectionInfo) throws Exception {
        if (connectionInfo.getConnectedScopes() == null && connectionInfo.getConnectedScopesArr() == null) {
            JSONArray scopeArr = connection.getConnectedScopeJson();
            if (scopeArr != null && scopeArr.length() > 0) {
                String[] scopeList = new String[scopeArr.length()];
                for (int index = 0; index < scopeArr.length(); index++) {
                    JSONObject scopeInfo = scopeArr.getJSONObject(index);
                    scopeList[index] = scopeInfo.optString(VALUE);
                }
                connectionInfo.setConnectedScopesArr(scopeList);
            }
        }
    }

    /**
     * Starts authorization. For non-proxied OAuth it fills the scopes, then calls
     * initiateAuthorization on the OAuth mode. OAuth 1 must then have requestTokenSecret in its
     * config params, which is saved to the connection environment for authorizeConnection. For
     * checkout-proxied connectors it checks the country and, for OAuth 2 with a stored
     * organization id, sets the gateway connect URL. Other connectors are left unchanged.
     */
    public static void constructAuthUrl(ZCConnection connection, ConnectionInfo connectionInfo)throws Exception {
        ZCConnector connector = connection.getConnector();
        boolean isOauth = connector.getAuthentication() == AuthType.External.OAUTH_1 || connector.getAuthentication() == AuthType.External.OAUTH_2;
        if (isOauth && !connector.isProxied()) {
            constructScope(connection, connectionInfo);
            OAuthMode authMode = (OAuthMode) AuthFactory.getInstance(connectionInfo);
            authMode.initiateAuthorization();
            AuthType.External authType = (AuthType.External) connector.getAuthentication();
            if(authType == AuthType.External.OAUTH_1) {
                if(!connectionInfo.getConfigParams().has("requestTokenSecret")) {
                    ResourceException resourceException = new ResourceException();
                    resourceException.setErrorResponse("BuilderMessages", "zc.connectors.tokenurlrequest.failed");
                    throw resourceException;
                }
                ZCUserConnectionProcessor.getInstance().upsertConnectionEnvironment(connectionInfo); // stores the request token secret
            }
        }
        else if(connector.isCheckoutProxied()) {
            // The local parameter is pointed at the checkout system connection; the caller's
            // connection object is not changed.
            connection = ZCConnection.getInstance(Connections.SystemService.ZOHOCHECKOUT);
            if (connection != null) {
                Util.getPaymentMetaInstance().validateCountry(getCountry(connectionInfo.getConnectionAuthInfo().getAuthInfo()), connector);
                if (connector.getAuthentication() == AuthType.External.OAUTH_2) {
                    if (connection.getConfigParam(ConnectionConstants.ConfigParam.ORGANIZATION_ID) != null) {
                        connectionInfo.setAuthorizeUrl(Util.getPaymentMetaInstance().getGatewayConnectUrl(connector));
                    }
                }
            }
        }
    }

    /**
     * Builds the redirect payload: zc_auth_id as a string ("null" when there is no auth id),
     * authorize_url, window_open=true and status=redirect.
     */
    public static JSONObject constructOauthResponse(ConnectionInfo connectionInfo) throws JSONException, Exception {
        String authUrl = getAuthUrl(connectionInfo);
        Long authId = connectionInfo.getConnectionAuthInfo().getAuthId();
        JSONObject resp = new JSONObject();
        resp.put(AUTH_ID, authId + "");
        resp.put(AUTHORIZE_URL, authUrl);
        resp.put(WINDOW_OPEN, true);
        resp.put(STATUS, REDIRECT);

        return resp;
    }

    /**
     * The authorize URL is built on demand when no earlier step set it; OauthStateEncryptUtil then
     * builds the final URL from connectionInfo.
     */
    public static String getAuthUrl(ConnectionInfo connectionInfo) throws Exception {
        if (connectionInfo.getAuthorizeUrl() == null) {
            ZCConnection connection = ZCConnection.getInstance(connectionInfo.getConnectionId());
            constructAuthUrl(connection, connectionInfo);
        }
        OauthStateEncryptUtil encryptUtil = new OauthStateEncryptUtil(connectionInfo);
        return encryptUtil.constructAuthURL();
    }
    
    /**
     * Returns null for connectors that are not OAuth 1 or 2. Otherwise it builds a ConnectionInfo
     * for the current user around the primary production authorization and passes it to the
     * overload above.
     */
    public static String getAuthUrl(Long connectionId) throws Exception {
        ZCConnection connection = ZCConnection.getInstance(connectionId);
        ZCConnector connector = connection.getConnector();
        if(connector.getAuthentication().getValue() != AuthType.External.OAUTH_1.getValue() &&
           connector.getAuthentication().getValue() != AuthType.External.OAUTH_2.getValue()) {
            return null;
        }
        ConnectionInfo connectionInfo = new ConnectionInfo();
        IEClientInfo clientInfo = IEClientFactory.getInstance().getClientInfo();
        connectionInfo.setConnectionId(connectionId);
        connectionInfo.setConnector(connector);
        connectionInfo.setOwner(clientInfo.getLoginUserId());
        connectionInfo.setSharedBy(clientInfo.getScopeInfo());
        connectionInfo.setConnectionAuthInfo(connection.getPrimaryConnectedAuthorization(EnvironmentUtil.getProductionEnvironmentId())); //pick for prod env
        return getAuthUrl(connectionInfo);
    }

    /**
     * Decides whether an authorization counts as connected. Checkout-proxied connections run a
     * live connection test that ignores authId. Flow-proxied ones need a proxied authorization
     * record. All others need a stored authorization whose auth info parses to a non-empty JSON
     * object; a string that is not valid JSON throws JSONException.
     */
    public static boolean checkIfConnected(String connectionLinkName, Long authId) throws Exception {
        ZCConnection connection = ZCConnection.getInstance(connectionLinkName);
        ZCConnector serviceVersion = connection.getConnector();
        if (serviceVersion.isCheckoutProxied()) {
            ConnectionInfo connectionInfo = new ConnectionInfo();
            connectionInfo.setLinkName(connectionLinkName);
            connectionInfo.setConnector(serviceVersion);
            return ConnectionProvider.getInstance().testConnection(connectionInfo);
        }
        ConnectionAuthMeta connectionMeta = ConnectionAuthMetaImpl.getInstance();
        if (serviceVersion.isFlowProxied()) {
            return connectionMeta.getProxiedConnectionAuthorizationEntity(authId)!=null;
        } else {
            Creator_Connection_Authorization creatorAuth = connectionMeta.getCreatorConnectionAuthorizationEntity(authId);
            return (creatorAuth != null) ? (new JSONObject(creatorAuth.getAuthInfo())).length() > 0 : false;
        }
    }
}
