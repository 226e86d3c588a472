/*
 * Lists the current user's integration connections in several shapes: typed info lists, JSON
 * groupings and single ids. Each listing method scans every connection from the user meta instance
 * and filters it. Most of them resolve a connection's service version id the same way. A public
 * connector with a catered service is resolved by that service's link name; a public one without
 * uses the connected service's version id; a private one uses its user connector id. Matching
 * connections become ConnectionBasicInfo objects, built through populateConnectionInfo or inline,
 * which also work out whether each connection is authorized. The connected payment gateway list is
 * loaded lazily into an instance field and reused by later calls on the same object.
 */
package com.zoho.creator.ipaas.dao.connection;

import com.zoho.creator.entitymodel.appcreator.Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connection_Details;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment;
import com.zoho.creator.entitymodel.appcreator.Connection_Environment_Authorization;
import com.zoho.creator.entitymodel.appcreator.Connector_Configuration;
import com.zoho.creator.entitymodel.appcreator.Creator_Connection_Authorization;
import com.zoho.creator.iengine.client.PaymentMetaInfo;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connection.ZCConnections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dto.connection.ConnectionBasicInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.util.ConnectionUtil;
import com.zoho.creator.ipaas.util.ConnectorUtil;
import com.zoho.creator.ipaas.util.EnvironmentUtil;
import com.zoho.creator.ipaas.util.IEClientUserMetaInfo;
import com.zoho.creator.ipaas.util.Util;
import com.zoho.creator.metaobject.ipaas.connection.UserConnectionMeta;
import com.zoho.creator.metaobject.ipaas.connection.authorization.ConnectionAuthMetaImpl;
import com.zoho.creator.metaobject.ipaas.connection.connector.ConnectorConfigMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides listing functionality for the user connections. Layered over {@link ZCConnection}.
 */
public class ZCUserConnections extends ZCConnections {
  
  /**
   * Shared by every instance and used only for SEVERE entries: connections without a connector
   * configuration id, and failures while working out connection state.
   */
  private static Logger logger = Logger.getLogger(ZCUserConnections.class.getName());

  /**
   * API link names of the connected payment gateways, cached for the life of this object. It stays
   * null until a payment connector is first checked. It also stays null when no payment meta
   * instance is available, and in that case the lookup repeats on each payment connector.
   */
  private List<String> paymentGateways = null;

  /*
   * Fetching basic info of all the connections
   */
  @Override
  public List<ConnectionBasicInfo> fetchAll() throws Exception {
    // Every visible connection is listed whatever its status. Hidden ones are skipped silently;
    // visible ones without a connector configuration id are logged and skipped.
    List<ConnectionBasicInfo> connectionList = new ArrayList<>();
    IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
    Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
    // Read once per call rather than per connection. populateConnectionInfo uses the login user id
    // to find that user's own authorization and the production environment id to pick the
    // environment it inspects.
    Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
    Long productionEnvironmentId = EnvironmentUtil.getProductionEnvironmentId();
    while (userConnectionsItr.hasNext()) {
      UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
      Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
      if (connectionDetailsEntity.getVisible()) {
        Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
        // Both the entity and its id must be present. Without them the connection cannot be tied
        // to a connector, so it is logged instead of listed.
        if (connectorConfigEntity != null && connectorConfigEntity.getConnectorConfigId() != null) {
          ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
          Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
          boolean isPublic = connectedServiceEntity.getIsPublic();
          Long versionId = null;
          String versionLinkName = null;
          // A public service with a catered service has its catered link name resolved through
          // ZCConnector to a version id; otherwise the connected service's stored version id is
          // used. For a private service the user connector id fills the same role, so later
          // PRIVATE lookups and comparisons use that id.
          if (isPublic) {
            if (connectorConfigMetaImpl.getCateredConnectedServiceEntity() != null) {
              versionLinkName = connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName();
              versionId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName).getVersionId();
            } else {
              versionId = connectedServiceEntity.getVersionId();
            }
          } else {
            versionId = connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId();
          }
          // populateConnectionInfo catches failures while working out connected state, so such a
          // connection still appears with its basic fields filled.
          connectionList.add(populateConnectionInfo(versionId, isPublic, userConnectionMetaImpl, loginUserId, productionEnvironmentId));
        } else {
          logger.log(Level.SEVERE, "#ZCUserConnections :: connectorConfigId is null for this connectionId :: {0}",
              connectionDetailsEntity.getConnectionId());
        }
      }
    }
    return connectionList;
  }

  /*
   * Fetching enabled connection names grouped by user and system type
   */
  @Override
  public JSONObject fetchConnectionNames() throws Exception {
    // Returns an object holding two arrays keyed by the USER and SYSTEM enum names. Both keys are
    // present even when their arrays are empty. Only enabled, visible connections with a connector
    // configuration are listed.
    IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
    Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
    JSONObject    connectionsList = new JSONObject();
    JSONArray systemConnections = new JSONArray();
    JSONArray userConnections = new JSONArray();
    while (userConnectionsItr.hasNext()) {
      // Created for every connection, but added to an array only once all checks below pass;
      // skipped connections leave it unused.
      JSONObject  connection = new JSONObject();
      UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
      Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
      if ( connectionDetailsEntity.getStatus().equals(ZCConnection.ConnectionStatus.ENABLED.getValue()) && connectionDetailsEntity.getVisible()) {
        Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
        // Unlike fetchAll, a connection without a connector configuration is skipped here without
        // a log entry.
        if (connectorConfigEntity != null && connectorConfigEntity.getConnectorConfigId() != null) {
          ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
          Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
          boolean isPublic = connectedServiceEntity.getIsPublic();
          ZCConnector connector = null;
          String versionLinkName =null;
          if (isPublic) {
            if (connectorConfigMetaImpl.getCateredConnectedServiceEntity() != null) {
              versionLinkName = connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName();
              connector =  ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName);
            } else {
              connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectedServiceEntity.getVersionId());
            }
            // Hard-deprecated public connectors are left out of the names; private connectors are
            // not checked for deprecation.
            if(connector.getStatus() == ZCIntegServiceVersion.Status.HARD_DEPRECATION) {
              continue;
            }
          } else {
            connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId());
            // A private connector's service name comes from the connector itself.
            versionLinkName = connector.getLinkName();
          }
          // versionLinkName stays null for a public connector without a catered service.
          // org.json's put removes a key whose value is null, so such entries carry no service
          // field.
          connection.put("service", versionLinkName);
          connection.put("display_name", connectionDetailsEntity.getConnectionName());
          connection.put("link_name", connectionDetailsEntity.getLinkName());
          // The type is compared with == against each enum value. A type that is neither USER nor
          // SYSTEM falls through both branches, and the connection is left out.
          if(ZCConnection.ConnectionType.USER.getValue() == connectionDetailsEntity.getType()){
            userConnections.put(connection);
          } else if(ZCConnection.ConnectionType.SYSTEM.getValue() == connectionDetailsEntity.getType()){
            systemConnections.put(connection);
          }
        }
      }
    }
    connectionsList.put(ZCConnection.ConnectionType.USER.name(), userConnections);
    connectionsList.put(ZCConnection.ConnectionType.SYSTEM.name(), systemConnections);
    return connectionsList;
  }
  
  /*
   * Fetching other userconnections
   */
  @Override
  public JSONArray fetchOtherConnections() throws Exception {
    // Returns a flat array of enabled, visible connections whose connector is private, or public
    // with the one link name checked below. Connections lacking a connector configuration are
    // skipped without logging.
    IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
    JSONArray connectionsList = new JSONArray();
    Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
    while (userConnectionsItr.hasNext()) {
      UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
      Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
      if(connectionDetailsEntity.getVisible()) {
        if(connectionDetailsEntity.getStatus().equals(ZCConnection.ConnectionStatus.ENABLED.getValue())) {
            Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
            if (connectorConfigEntity == null || connectorConfigEntity.getConnectorConfigId() == null) {
              continue;
            }
            ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
            Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
            // A public connector is looked up by the catered service's link name, or by the
            // connected service's version id when it has no catered service; a private one by its
            // user connector id (private connectors have no catered service).
            ZCConnector connector = (connectedServiceEntity.getIsPublic()) ? (connectorConfigMetaImpl.getCateredConnectedServiceEntity() != null ?
   ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName()) : ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectedServiceEntity.getVersionId())) : ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId());
  
                // Public connectors pass only when their link name equals this exact string,
                // compared case-sensitively.
                if((connector.getProvisionType() == ZCIntegService.ProvisionType.PRIVATE) || connector.getLinkName().equals("zoho_oauth")) {
                    JSONObject connectionJSON = new JSONObject();
                    connectionJSON.put("connection_type", connectionDetailsEntity.getType());
                    // The id is written as a string, so consumers receive it as a JSON string
                    // rather than a number; the type is written as stored.
                    connectionJSON.put("connection_id", connectionDetailsEntity.getConnectionId().toString());
                    connectionJSON.put("link_name", connectionDetailsEntity.getLinkName());
                    connectionJSON.put("display_name", connectionDetailsEntity.getConnectionName());
                    connectionsList.put(connectionJSON);
                }
        }
      }   
    }
    return connectionsList;
  }

  @Override
  public List<ConnectionBasicInfo> fetchByContext(IntegrationContext.ContextVariant context) throws Exception {
    // Gets the services offered in this context for component listing, then keeps the connections
    // built on any of their versions.
    List<ServiceInfo> servicesList = ConnectorUtil.fetchByContextForComponentListing(context);
    return fetchByServiceVersions(servicesList);
  }

  @Override
  public List<ConnectionBasicInfo> fetchByCategoryPerContext(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception{
    // Same as fetchByContext, with the services narrowed to one category within the context.
    List<ServiceInfo> servicesList = ConnectorUtil.fetchByCategoryPerContextForComponentListing(context,category);
    return fetchByServiceVersions(servicesList);
  }

  /**
   * Collects the wanted version ids first, then scans every connection once and keeps those whose
   * resolved version id is in the list. For example, a service whose map holds two version link
   * names adds two resolved ids, while a service with one entry adds only its current version id.
   */
  private List<ConnectionBasicInfo> fetchByServiceVersions(List<ServiceInfo> servicesList) throws Exception{
    List<ConnectionBasicInfo> connectionList = new ArrayList<>();
    List<Long> versionIds = new ArrayList<>();
    for(int i=0; i < servicesList.size();i++) {
      ServiceInfo serviceInfo = servicesList.get(i);
      Map<String,String> versionLinkNameMap = serviceInfo.getVersionLinkNameMap();
      // A map with one entry, or none, falls to the else branch and contributes
      // getCurrentVersionId() alone.
      if ( versionLinkNameMap.size() > 1) {
        for (Map.Entry<String, String> versionMap : versionLinkNameMap.entrySet()) {
          String versionLinkName = versionMap.getKey();
          // Keys are version link names. The provision type follows the service, so versions of a
          // private service are resolved as PRIVATE.
          ZCConnector connector = ZCConnector.getInstance( serviceInfo.isPublic() ? ZCIntegService.ProvisionType.PUBLIC : ZCIntegService.ProvisionType.PRIVATE, versionLinkName);
          versionIds.add(connector.getVersionId());
        }
      } else {
        versionIds.add(serviceInfo.getCurrentVersionId());
      }
    }
    // With no wanted ids nothing can match, so the connection scan is skipped and an empty list is
    // returned.
    if ( !versionIds.isEmpty() ) {
      IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
      Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
      Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
      Long productionEnvironmentId = EnvironmentUtil.getProductionEnvironmentId();
      // No visibility or status filter applies here, so hidden and disabled connections are
      // matched too.
      while (userConnectionsItr.hasNext()) {
        UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
        Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();

        Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
        if (connectorConfigEntity != null && connectorConfigEntity.getConnectorConfigId() != null) {
          ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
          Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
          boolean isPublic = connectedServiceEntity.getIsPublic();
          Long versionId = null;
          String versionLinkName = null;
          if (isPublic) {
            if (connectorConfigMetaImpl.getCateredConnectedServiceEntity() != null) {
              versionLinkName = connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName();
              versionId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName).getVersionId();
            } else {
              versionId = connectedServiceEntity.getVersionId();
            }
          } else {
            versionId = connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId();
          }
          // For private connections the user connector id is what gets compared with these ids.
          // Duplicate ids from several services only repeat equal entries in the list.
          if (versionIds.contains(versionId)) {
            connectionList.add(populateConnectionInfo(versionId, isPublic, userConnectionMetaImpl, loginUserId, productionEnvironmentId));
          }
        } else {
          logger.log(Level.SEVERE, "#ZCUserConnections :: connectorConfigId is null for this connectionId :: {0}",
              connectionDetailsEntity.getConnectionId());
        }
      }
    }
    return connectionList;
  }

  /**
   * Copies the stored details, then works out the connected and primary-account-linked flags.
   * Anything thrown inside the try, including an auth info string that is not valid JSON, is
   * logged. The partly filled object is still returned.
   */
  private ConnectionBasicInfo populateConnectionInfo(Long versionId, boolean isPublic, UserConnectionMeta userConnectionMetaImpl
      , Long loginUserId, Long productionEnvironmentId) throws Exception {
    Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
    ConnectionBasicInfo connectionBasicInfo = new ConnectionBasicInfo();
    connectionBasicInfo.setConnectionId(connectionDetailsEntity.getConnectionId());
    connectionBasicInfo.setDisplayName(connectionDetailsEntity.getConnectionName());
    connectionBasicInfo.setLinkName(connectionDetailsEntity.getLinkName());
    // fromValue maps the stored status code to its enum; the connection type below is mapped the
    // same way.
    connectionBasicInfo.setConnectionStatus(ZCConnection.ConnectionStatus.fromValue(connectionDetailsEntity.getStatus()));
    connectionBasicInfo.setServiceVersionId(versionId);
    connectionBasicInfo.setPublic(isPublic);
    // Starts false, and only the user-access branches below can turn it on.
    connectionBasicInfo.setPrimaryAccountLinked(false);
    connectionBasicInfo.setUserAccess(connectionDetailsEntity.getUserAccess());
    connectionBasicInfo.setConnectionType(ZCConnection.ConnectionType.fromValue(connectionDetailsEntity.getType()));
    try {
      // The provision type follows isPublic, so a private connection's user connector id is looked
      // up as a PRIVATE connector.
      ZCConnector connector = ZCConnector.getInstance(isPublic ? ZCIntegService.ProvisionType.PUBLIC : ZCIntegService.ProvisionType.PRIVATE, versionId);
      // Payment connectors are judged by the gateway list alone. They are marked connected only if
      // their API link name is among the connected gateways; otherwise connected is never set
      // here.
      if(connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT){
        // Called for its effect of filling the paymentGateways field, which the check below reads
        // directly.
        getPaymentGateways();
        
        if(paymentGateways != null && paymentGateways.contains(connector.getApiLinkName()))
        {
          connectionBasicInfo.setConnected(true);
        }
      }
      else {
        // Connections for ALL environments are checked across every environment entity they have;
        // others only in the production environment.
        if (connectionDetailsEntity.getEnvType() == ZCConnection.ZCEnvironmentType.ALL.getValue()) {
          // Taken before the user-access split, and each branch below walks it once.
          Iterator<Connection_Environment> connectionEnvironmentItr = userConnectionMetaImpl.getConnectionEnvironmentEntities();
          // With user access each user authorizes separately. The primary connected user's
          // authorization decides primaryAccountLinked, and the login user's own authorization
          // decides connected.
          if (connectionDetailsEntity.getUserAccess()) {
            Connection_Environment connectionEnvironmentEntity = userConnectionMetaImpl.getConnectionEnvironmentEntity(productionEnvironmentId);
            if (connectionEnvironmentEntity != null && connectionEnvironmentEntity.getPrimaryConnectedUser() != null) {
              // The primary user's authorization is looked up in the production environment only,
              // even for ALL-environment connections.
              Long primaryUserAuthId = userConnectionMetaImpl.getConnectionEnvironmentAuthId(productionEnvironmentId, connectionEnvironmentEntity.getPrimaryConnectedUser());
              if (primaryUserAuthId != null) {
                Creator_Connection_Authorization creatorAuth = ConnectionAuthMetaImpl.getInstance().getCreatorConnectionAuthorizationEntity(primaryUserAuthId);
                // Linked means an authorization row exists and its auth info parses to a JSON
                // object with at least one key. A missing row, missing info or an empty object all
                // count as not linked.
                boolean isConnected =  creatorAuth != null ? ( creatorAuth.getAuthInfo() != null ?  new JSONObject(creatorAuth.getAuthInfo()).length() > 0 : false ) : false;
                connectionBasicInfo.setPrimaryAccountLinked(isConnected);
              }
            }
            // ORed across environments, so a usable authorization for the login user in any one
            // environment makes the connection count as connected.
            boolean isConnected = false;
            while ( connectionEnvironmentItr.hasNext()) {
              ConnectionAuthMetaImpl authMeta = ConnectionAuthMetaImpl.getInstance();
              Long authID  = authMeta.getConnectionEnvironmentAuthId(connectionEnvironmentItr.next().getConnectionEnvironmentId(),loginUserId);
              if ( authID != null ) {
                // Non-proxied connectors need non-empty auth info, and flow-proxied ones need a
                // proxied authorization entity. A proxied connector that is not flow-proxied never
                // counts as connected.
                if(!connector.isProxied()) {
                  Creator_Connection_Authorization connectionAuth = authMeta.getCreatorConnectionAuthorizationEntity(authID);
                  if(connectionAuth != null) {
                    JSONObject authInfo = connectionAuth.getAuthInfo() != null ?  new JSONObject(connectionAuth.getAuthInfo()) : null;
                    isConnected = isConnected || (authInfo != null && authInfo.length() > 0);
                  }
                } else if (connector.isFlowProxied()) {
                  isConnected = isConnected || authMeta.getProxiedConnectionAuthorizationEntity(authID) != null;
                }
              }
            }
            connectionBasicInfo.setConnected(isConnected);
          }
          else {
            // Without user access the authorization is not per user, so only the first
            // authorization of each environment is checked, with the same proxy rules as above.
            boolean isConnected = false;
            while ( connectionEnvironmentItr.hasNext()) {
              ConnectionAuthMetaImpl authMeta = ConnectionAuthMetaImpl.getInstance();
              Iterator<Connection_Environment_Authorization> itr = authMeta.getEnvironmentAuthorization(connectionEnvironmentItr.next().getConnectionEnvironmentId());
              if (itr.hasNext()) {
                Long authID  = itr.next().getAuthorizationId();
                if(!connector.isProxied()) {
                  Creator_Connection_Authorization connectionAuth = authMeta.getCreatorConnectionAuthorizationEntity(authID);
                  if(connectionAuth != null) {
                    JSONObject authInfo = connectionAuth.getAuthInfo() != null ?  new JSONObject(connectionAuth.getAuthInfo()) : null;
                    isConnected = isConnected || (authInfo != null && authInfo.length() > 0);
                  }
                } else if (connector.isFlowProxied()) {
                  isConnected = isConnected || authMeta.getProxiedConnectionAuthorizationEntity(authID) != null;
                }
              }
            }
            connectionBasicInfo.setConnected(isConnected);
          }
        }
        else {
          // Single-environment connection: only the production environment entity is consulted.
          Connection_Environment connectionEnvironmentEntity = userConnectionMetaImpl.getConnectionEnvironmentEntity(productionEnvironmentId);
          if (connectionDetailsEntity.getUserAccess()) {
            if (connectionEnvironmentEntity != null && connectionEnvironmentEntity.getPrimaryConnectedUser() != null) {
              Long primaryUserAuthId = userConnectionMetaImpl.getConnectionEnvironmentAuthId(productionEnvironmentId, connectionEnvironmentEntity.getPrimaryConnectedUser());
              if (primaryUserAuthId != null) {
                Creator_Connection_Authorization creatorAuth = ConnectionAuthMetaImpl.getInstance().getCreatorConnectionAuthorizationEntity(primaryUserAuthId);
                boolean isConnected =  creatorAuth != null ? ( creatorAuth.getAuthInfo() != null ?  new JSONObject(creatorAuth.getAuthInfo()).length() > 0 : false ) : false;
                connectionBasicInfo.setPrimaryAccountLinked(isConnected);
              }
            }
            // connected is set only when the login user has an authorization there; otherwise the
            // object keeps its default value.
            Long authId = userConnectionMetaImpl.getConnectionEnvironmentAuthId(productionEnvironmentId,loginUserId);
            if(authId != null) {
              Creator_Connection_Authorization creatorAuth = ConnectionAuthMetaImpl.getInstance().getCreatorConnectionAuthorizationEntity(authId);
              boolean isConnected = creatorAuth != null ? ( creatorAuth.getAuthInfo() != null ?  new JSONObject(creatorAuth.getAuthInfo()).length() > 0 : false ) : false;
              connectionBasicInfo.setConnected(isConnected);
            }
          } else {
            // A missing production environment entity leaves connected and the auth name unset.
            if (connectionEnvironmentEntity != null) {
              ConnectionAuthMetaImpl authMeta = ConnectionAuthMetaImpl.getInstance();
              Iterator<Connection_Environment_Authorization> itr = authMeta.getEnvironmentAuthorization(connectionEnvironmentEntity.getConnectionEnvironmentId());
              if (itr.hasNext()) {
                Long authID  = itr.next().getAuthorizationId();
                // The auth name is taken from the first authorization even when connected ends up
                // false.
                connectionBasicInfo.setAuthName(authMeta.getConnectionAuthorizationEntity(authID).getAuthName());
                if(!connector.isProxied()) {
                  Creator_Connection_Authorization connectionAuth = authMeta.getCreatorConnectionAuthorizationEntity(authID);
                  if(connectionAuth != null) {
                    JSONObject authInfo = connectionAuth.getAuthInfo() != null ?  new JSONObject(connectionAuth.getAuthInfo()) : null;
                    connectionBasicInfo.setConnected((authInfo != null && authInfo.length() > 0));
                  }

                } else if (connector.isFlowProxied()) {
                  connectionBasicInfo.setConnected(authMeta.getProxiedConnectionAuthorizationEntity(authID) != null);
                }
              } else {
                // An environment with no authorization at all is explicitly marked not connected.
                connectionBasicInfo.setConnected(false);
              }
            }
          }
        }
      }
    }
    catch(Exception ex) {
      // Logged and swallowed, so that one failing connection does not abort the whole listing.
      logger.log(Level.SEVERE, "#ZCUserConnections Exception while fetching service version ", ex);
    }
    return connectionBasicInfo;
  }
  
  /*
   * Basic info of the connections for the given serviceId
   */
  @Override
  public List<ConnectionBasicInfo> fetchByService(Long serviceId) throws Exception {
    // A null id yields null rather than an empty list, which is why fetchByServiceGroupByType
    // checks for both. The id is always resolved as a PUBLIC service.
    if (serviceId != null) {
      return fetchByService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, serviceId));
    }
    return null;
  }
  
  /*
   * Basic info of the connections for the given serviceLinkName
   */
  public List<ConnectionBasicInfo> fetchByService(String serviceLinkName) throws Exception {
    // Same null rule as the id overload; the link name is also resolved as a PUBLIC service.
    if (serviceLinkName != null) {
      return fetchByService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, serviceLinkName));
    }
    return null;
  }
  
  /*
   * Basic info of the connections for an instance of ZCIntegService 
   */
  public List<ConnectionBasicInfo> fetchByService(ZCIntegService zcIntegService) throws Exception{
    // Lists the connections on any version of the service that is not hard-deprecated, leaving out
    // DEFAULT-type ones. Entries are built inline: they add the environment type, skip the payment
    // check and look only at the production environment. If no system connection is found, one may
    // be added after the scan.
    List<ConnectionBasicInfo> connectionList = new ArrayList<>();
    Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
    // list of available connectors/service version for the given service
    List<Long> versionIds = zcIntegService.getAllVersionIds(); 
    // A service with no version ids returns an empty list and never reaches the system-connection
    // step below.
    if(versionIds != null && versionIds.size() > 0) {
      //remove hard deprecated versionIds
      Iterator<Long> versionIdIter = versionIds.iterator();
      // Iterator.remove drops hard-deprecated ids from versionIds, so connections on those
      // versions are not matched. Every id is looked up as PUBLIC.
      while (versionIdIter.hasNext()){
        ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionIdIter.next());
        if(connector.getStatus() == ZCIntegServiceVersion.Status.HARD_DEPRECATION){
          versionIdIter.remove();
        }
      }
      
      // Set only when a SYSTEM-type connection is added to the list, and read after the scan to
      // decide whether to add one.
      boolean systemConnectionPresent = false;
      
      IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
      Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
      Long productionEnvironmentId = EnvironmentUtil.getProductionEnvironmentId();
      while (userConnectionsItr.hasNext()) {
        UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
        Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
        Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
        if (connectorConfigEntity != null && connectorConfigEntity.getConnectorConfigId() != null) {
          ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
          Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
          boolean isPublic = connectedServiceEntity.getIsPublic();
          Long versionId = null;
          String versionLinkName = null;
          if (isPublic) {
            if (connectorConfigMetaImpl.getCateredConnectedServiceEntity() != null) {
              versionLinkName = connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName();
              versionId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName).getVersionId();
            } else {
              versionId = connectedServiceEntity.getVersionId();
            }
          } else {
            versionId = connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId();
          }
          // DEFAULT-type connections are never listed by this method, whatever their version.
          if (versionIds.contains(versionId) && ZCConnection.ConnectionType.DEFAULT.getValue() != connectionDetailsEntity.getType()) {
            ConnectionBasicInfo connectionBasicInfo = new ConnectionBasicInfo();
            connectionBasicInfo.setConnectionId(connectionDetailsEntity.getConnectionId());
            connectionBasicInfo.setDisplayName(connectionDetailsEntity.getConnectionName());
            connectionBasicInfo.setLinkName(connectionDetailsEntity.getLinkName());
            connectionBasicInfo.setConnectionStatus(ZCConnection.ConnectionStatus.fromValue(connectionDetailsEntity.getStatus()));
            connectionBasicInfo.setServiceVersionId(versionId);
            connectionBasicInfo.setPublic(isPublic);
            connectionBasicInfo.setConnectionType(ZCConnection.ConnectionType.fromValue(connectionDetailsEntity.getType()));
            connectionBasicInfo.setEnvironmentType(ZCConnection.ZCEnvironmentType.fromValue(connectionDetailsEntity.getEnvType()));
            connectionBasicInfo.setPrimaryAccountLinked(false);
            connectionBasicInfo.setUserAccess(connectionDetailsEntity.getUserAccess());
            // Read once before the split, because both user-access cases look at the production
            // environment.
            Connection_Environment connectionEnvironmentEntity = userConnectionMetaImpl.getConnectionEnvironmentEntity(productionEnvironmentId);
            // Same rules as the single-environment branch of populateConnectionInfo. The primary
            // user decides primaryAccountLinked, and the login user's authorization decides
            // connected.
            if (connectionDetailsEntity.getUserAccess()) {
              if (connectionEnvironmentEntity != null && connectionEnvironmentEntity.getPrimaryConnectedUser() != null) {
                Long primaryUserAuthId = userConnectionMetaImpl.getConnectionEnvironmentAuthId(productionEnvironmentId, connectionEnvironmentEntity.getPrimaryConnectedUser());
                if (primaryUserAuthId != null) {
                  Creator_Connection_Authorization creatorAuth = ConnectionAuthMetaImpl.getInstance().getCreatorConnectionAuthorizationEntity(primaryUserAuthId);
                  boolean isConnected =  creatorAuth != null ? ( creatorAuth.getAuthInfo() != null ?  new JSONObject(creatorAuth.getAuthInfo()).length() > 0 : false ) : false;
                  connectionBasicInfo.setPrimaryAccountLinked(isConnected);
                }
              }
              Long authId = userConnectionMetaImpl.getConnectionEnvironmentAuthId(productionEnvironmentId,loginUserId);
              if(authId != null){
                Creator_Connection_Authorization creatorAuth = ConnectionAuthMetaImpl.getInstance().getCreatorConnectionAuthorizationEntity(authId);
                boolean isConnected = creatorAuth != null ? ( creatorAuth.getAuthInfo() != null ?  new JSONObject(creatorAuth.getAuthInfo()).length() > 0 : false ) : false;
                connectionBasicInfo.setConnected( isConnected );
              }
            } else {
              if (connectionEnvironmentEntity != null) {
                ConnectionAuthMetaImpl authMeta = ConnectionAuthMetaImpl.getInstance();
                Iterator<Connection_Environment_Authorization> itr = authMeta.getEnvironmentAuthorization(connectionEnvironmentEntity.getConnectionEnvironmentId());
                if (itr.hasNext()) {
                  Long authID  = itr.next().getAuthorizationId();
                  // The connector is fetched only here, where it tells proxied from non-proxied
                  // authorization.
                  ZCConnector connector = ZCConnector.getInstance(isPublic ? ZCIntegService.ProvisionType.PUBLIC : ZCIntegService.ProvisionType.PRIVATE, versionId);
                  if(!connector.isProxied()) {
                    Creator_Connection_Authorization connectionAuth = authMeta.getCreatorConnectionAuthorizationEntity(authID);
                    if(connectionAuth != null) {
                      JSONObject authInfo = connectionAuth.getAuthInfo() != null ?  new JSONObject(connectionAuth.getAuthInfo()) : null;
                      connectionBasicInfo.setConnected((authInfo != null && authInfo.length() > 0));
                    }

                  } else if(connector.isFlowProxied()) {
                    connectionBasicInfo.setConnected(authMeta.getProxiedConnectionAuthorizationEntity(authID) != null);
                  }
                } else {
                  connectionBasicInfo.setConnected(false);
                }
              }
            }
            connectionList.add(connectionBasicInfo);
            if(ZCConnection.ConnectionType.SYSTEM.getValue() == connectionDetailsEntity.getType()) {
              systemConnectionPresent = true;
            }
          }
        } else {
          logger.log(Level.SEVERE, "#ZCUserConnections :: connectorConfigId is null for this connectionId :: {0}",
              connectionDetailsEntity.getConnectionId());
        }
      }
      // Runs when nothing matched or no match is a SYSTEM connection. For example, two matching
      // USER connections and no SYSTEM one give three entries when the service link name maps to a
      // system service.
      if(connectionList.isEmpty() || !systemConnectionPresent) {
        String serviceLinkName = zcIntegService.getServiceLinkName();

        // When fromServiceLinkName gives null, the list is returned as scanned.
        Connections.SystemService systemService = Connections.SystemService.fromServiceLinkName(serviceLinkName);
        if(systemService != null) {
          ConnectionInfo connectionInfo = new ConnectionInfo();
          connectionInfo.setIntegService(zcIntegService);
          // The id returned by createIfNotExist is loaded through ZCConnection, and its values are
          // copied from that object rather than from the stored entities.
          Long connectionId = ConnectionUtil.createIfNotExist(connectionInfo);
          ZCConnection connection = ZCConnection.getInstance(connectionId);
          ConnectionBasicInfo connectionBasicInfo = new ConnectionBasicInfo();
          connectionBasicInfo.setConnectionId(connection.getConnectionId());
          connectionBasicInfo.setDisplayName(connection.getDisplayName());
          connectionBasicInfo.setLinkName(connection.getConnectionLinkName());
          connectionBasicInfo.setConnectionStatus(connection.getStatus());
          connectionBasicInfo.setServiceVersionId(connection.getConnector().getVersionId());
          // Always marked public, matching the PUBLIC lookups used throughout this method.
          connectionBasicInfo.setPublic(true);
          connectionBasicInfo.setConnectionType(connection.getType());
          connectionBasicInfo.setEnvironmentType(connection.getEnvironmentType());
          // Taken from ZCConnection.isConnected, not from the authorization checks used for the
          // scanned entries.
          connectionBasicInfo.setConnected(connection.isConnected());
          connectionList.add(connectionBasicInfo);
        }
      }
    }
    return connectionList;
  }

  /*
   * Basic info of the connections for the given serviceId in groupings of types(user,system,default)
   */
  @Override
  public JSONObject  fetchByServiceGroupByType(Long serviceId,IntegrationContext.ContextVariant context) throws Exception {
    // Groups the service's connections into arrays keyed by connection type name, keeping only
    // those ConnectionUtil allows for the context. Keys appear only for types with at least one
    // allowed connection, so an empty object means none.
    JSONObject  connectionObj = new JSONObject();

    List<ConnectionBasicInfo> connectionsList = fetchByService(serviceId);
    if (connectionsList != null && connectionsList.size() > 0 ) {
      for (ConnectionBasicInfo connectionBasicInfo : connectionsList) {
        if (ConnectionUtil.isEnvBasedConnectionAllowed(connectionBasicInfo, context)) {
          JSONArray conArr;
          // The first connection of a type starts a new array and later ones append to the
          // existing array; the put below stores that same array again under its key.
          if (connectionObj.optJSONArray(connectionBasicInfo.getConnectionType().name()) == null) {
            conArr = new JSONArray();
            conArr.put(connectionBasicInfo.getBasicJSONForApi());
          } else {
            conArr = connectionObj.optJSONArray(connectionBasicInfo.getConnectionType().name());
            conArr.put(connectionBasicInfo.getBasicJSONForApi());
          }
          connectionObj.put(connectionBasicInfo.getConnectionType().name(),conArr);
        }
      }
    }
    return connectionObj;
  }
  
  /*
   * Fetch system connection for the given serviceId
   */
  public Long fetchSystemConnectionByService(Long serviceId) throws Exception {
    // A null id gives null; the id is resolved as a PUBLIC service.
    if ( serviceId != null ) {
      return fetchSystemConnectionByService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, serviceId));
    }
    return null;
  }
  
  /*
   * Fetch system connection for the given serviceLinkName
   */
  public Long fetchSystemConnectionByService(String serviceLinkName) throws Exception {
    // A null link name gives null; the name is resolved as a PUBLIC service.
    if ( serviceLinkName != null ) {
      return fetchSystemConnectionByService(ZCIntegService.getInstance(ZCIntegService.ProvisionType.PUBLIC, serviceLinkName));
    }
    return null;
  }
  
  /*
   * Fetch system connection for an instance of ZCIntegService
   */
  public Long fetchSystemConnectionByService(ZCIntegService zcIntegService) throws Exception {
    // Returns the id of the first SYSTEM-type connection on any version of the service, in the
    // order getAllConnections yields them, or null if there is none. Unlike fetchByService,
    // hard-deprecated versions still match and nothing is created.
    List<Long> versionIds = zcIntegService.getAllVersionIds();
    IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
    Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
    while ( userConnectionsItr.hasNext() ) {
      UserConnectionMeta  userConnectionMetaImpl = userConnectionsItr.next();
      Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
      Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
      if (connectorConfigEntity != null && connectorConfigEntity.getConnectorConfigId() != null) {
        ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
        Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
        boolean isPublic = connectedServiceEntity.getIsPublic();
        Long versionId = null;
        String versionLinkName = null;
        if( isPublic ) {
          if(connectorConfigMetaImpl.getCateredConnectedServiceEntity() !=null) {
            versionLinkName = connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName();
            versionId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName).getVersionId();
          } else {
            versionId = connectedServiceEntity.getVersionId();
          }
        } else {
          versionId = connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId();
        }
        // Returns on the first hit; any further SYSTEM connections on the same service are not
        // examined.
        if( versionIds.contains(versionId) && (ZCConnection.ConnectionType.SYSTEM.getValue() == connectionDetailsEntity.getType()) ) {
          return connectionDetailsEntity.getConnectionId();
        }
      } else {
        logger.log(Level.SEVERE, "#ZCUserConnections :: connectorConfigId is null for this connectionId :: {0}",
            connectionDetailsEntity.getConnectionId());
      }
    }
    return null;
  }
  
  /*
   * Basic info of the connections for the given connectorId
   */
  public List<ConnectionBasicInfo> fetchByConnector(Long connectorId) throws Exception {
    // Keeps connections whose resolved version id equals connectorId, which for private
    // connections means the user connector id. A null connectorId gives an empty list, unlike
    // fetchByService, which returns null.
    List<ConnectionBasicInfo> connectionList = new ArrayList<>();
    if ( connectorId != null ) {
      IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
      Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
      Long productionEnvironmentId = EnvironmentUtil.getProductionEnvironmentId();
      while (userConnectionsItr.hasNext()) {
        UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
        Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
        Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
        if (connectorConfigEntity != null && connectorConfigEntity.getConnectorConfigId() != null) {
          ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
          Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
          boolean isPublic = connectedServiceEntity.getIsPublic();
          Long versionId = null;
          String versionLinkName = null;
          if( isPublic ) {
            if(connectorConfigMetaImpl.getCateredConnectedServiceEntity() !=null) {
              versionLinkName = connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName();
              versionId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName).getVersionId();
            } else {
              versionId = connectedServiceEntity.getVersionId();
            }
          } else {
            versionId = connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId();
          }
          if (versionId.equals(connectorId)) {
            ConnectionBasicInfo connectionBasicInfo = new ConnectionBasicInfo();
            connectionBasicInfo.setConnectionId(connectionDetailsEntity.getConnectionId());
            connectionBasicInfo.setDisplayName(connectionDetailsEntity.getConnectionName());
            connectionBasicInfo.setLinkName(connectionDetailsEntity.getLinkName());
            connectionBasicInfo.setConnectionStatus(ZCConnection.ConnectionStatus.fromValue(connectionDetailsEntity.getStatus()));
            // Stored as connectorId, which equals the resolved version id at this point.
            connectionBasicInfo.setServiceVersionId(connectorId);
            connectionBasicInfo.setPublic(isPublic);
            connectionBasicInfo.setConnectionType(ZCConnection.ConnectionType.fromValue(connectionDetailsEntity.getType()));
            try {
              ZCConnector connector = ZCConnector.getInstance(isPublic ? ZCIntegService.ProvisionType.PUBLIC : ZCIntegService.ProvisionType.PRIVATE, connectorId);
              if(connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT)
              {
                getPaymentGateways();
                if(paymentGateways != null && paymentGateways.contains(connector.getApiLinkName()))
                {
                  connectionBasicInfo.setConnected(true);
                }
              }
              else {
                // For non-payment connectors, connected means only that the production environment
                // holds at least one authorization of any user. Auth contents and proxying are not
                // checked.
                Connection_Environment connectionEnvironmentEntity = userConnectionMetaImpl.getConnectionEnvironmentEntity(productionEnvironmentId);
                if (connectionEnvironmentEntity != null) {
                  Iterator<Connection_Environment_Authorization> itr = ConnectionAuthMetaImpl.getInstance().getEnvironmentAuthorization(connectionEnvironmentEntity.getConnectionEnvironmentId());
                  connectionBasicInfo.setConnected(itr.hasNext());
                }
              }
            } catch(Exception ex) {
              // Logged and swallowed, and the entry is still added with connected left at its
              // default.
              logger.log(Level.SEVERE, "#ZCUserConnections Exception while fetching service version ", ex);
            }
            connectionList.add(connectionBasicInfo);
          }
        } else {
          logger.log(Level.SEVERE, "#ZCUserConnections :: connectorConfigId is null for this connectionId :: {0}",
              connectionDetailsEntity.getConnectionId());
        }
      }
    }
    return connectionList;
  }

  /*
   * Basic info of the connections for the given userId
   */
  public List<ConnectionBasicInfo> fetchByUser(Long userId) throws Exception {
    // Lists connections created by the given user, with full connected state from
    // populateConnectionInfo. A null userId gives an empty list, and visibility and status are not
    // filtered.
    List<ConnectionBasicInfo> connectionList = new ArrayList<>();
    if ( userId != null ) {
      Long productionEnvironmentId = EnvironmentUtil.getProductionEnvironmentId();
      Long loginUserId = IEClientFactory.getInstance().getClientInfo().getLoginUserId();
      IEClientUserMetaInfo mmbImpl = Util.getUserMetaInstance();
      Iterator<UserConnectionMeta> userConnectionsItr = mmbImpl.getAllConnections();
      while (userConnectionsItr.hasNext()) {
        UserConnectionMeta userConnectionMetaImpl = userConnectionsItr.next();
        Connection_Details connectionDetailsEntity = userConnectionMetaImpl.getConnectionDetailsEntity();
        Connector_Configuration connectorConfigEntity = userConnectionMetaImpl.getConnectorConfigurationEntity();
        // The creator check sits in the same condition as the configuration check, so connections
        // created by other users also reach the else branch below.
        if (connectorConfigEntity != null && connectorConfigEntity.getConnectorConfigId() != null
            && userId.equals(connectionDetailsEntity.getCreatedBy())) {
          ConnectorConfigMeta connectorConfigMetaImpl = mmbImpl.getConnector(connectorConfigEntity.getConnectorConfigId());
          Connected_Service connectedServiceEntity = connectorConfigMetaImpl.getConnectedServiceEntity();
          boolean isPublic = connectedServiceEntity.getIsPublic();
          Long versionId = null;
          if( isPublic ) {
            if (connectorConfigMetaImpl.getCateredConnectedServiceEntity() != null) {
              String versionLinkName = connectorConfigMetaImpl.getCateredConnectedServiceEntity().getLinkName();
              versionId = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, versionLinkName).getVersionId();
            } else {
              versionId = connectedServiceEntity.getVersionId();
            }
          } else {
            versionId = connectorConfigMetaImpl.getUserConnectedServiceEntity().getUserConnectorId();
          }
          connectionList.add(populateConnectionInfo(versionId, isPublic, userConnectionMetaImpl, loginUserId, productionEnvironmentId));
        } else {
          logger.log(Level.SEVERE, "#ZCUserConnections :: connectorConfigId is null for this connectionId :: {0}",
              connectionDetailsEntity.getConnectionId());
        }
      }
    }
    return connectionList;
  }
  
  /**
   * Loads only while the field is null, so a successful load is reused for the rest of this
   * object's life. If no payment meta instance exists the field stays null, and the load is tried
   * again on the next call.
   */
  private List<String> getPaymentGateways() throws Exception {
    if (paymentGateways == null) {
      PaymentMetaInfo paymentMetaInfo =Util.getPaymentMetaInstance();
      paymentGateways = paymentMetaInfo != null ? paymentMetaInfo.getConnectedPaymentGateways() : null;
    }
    return paymentGateways;
  }
}
