/*
 * Moves public connectors' user connections over to action-based permissions.
 * migrateConnectorPermissions first narrows the caller's list in place to beta connectors that
 * have actions. It then checks the user's database for matching catered connected service rows
 * whose permission type is not yet ACTIONS. Only then does it build a map of connector to action
 * to scope values and pass it to a migration bean. The caller's list is changed by the call, so it
 * must support removal.
 */
package com.zoho.creator.ipaas.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.mfw.bean.BeanUtil;
import com.adventnet.persistence.DataObject;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.entitymodel.appcreator.Catered_Connected_Service;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dao.service.permission.ZCIntegServicePermission;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.ipaas.processor.connection.bean.ZCConnectionPermissionMigrationBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionPermissionMigrationUtil {

    private static final Logger LOGGER = Logger.getLogger(ConnectionPermissionMigrationUtil.class.getName());
    
    /**
     * Removal goes through Iterator.remove, so an unmodifiable or fixed-size list throws
     * UnsupportedOperationException. A link name that ZCConnector cannot resolve throws here and
     * ends the whole call before any migration.
     */
    public static void migrateConnectorPermissions(List<String> connectorLinkNameList) throws Exception {
        
        LOGGER.log(Level.INFO,"Migration requested for number of connectors : {0}",connectorLinkNameList.size());      
        requiresPermissionMigration(connectorLinkNameList);
        LOGGER.log(Level.INFO,"After pre-check-validation migration will be processed for {0} number of connectors.",connectorLinkNameList.size());      
        
        // The emptiness check comes first, so the database query runs only when at least one
        // connector survived filtering.
        if(!connectorLinkNameList.isEmpty() && containsConnectedServiceEntriesInUserSpace(connectorLinkNameList)) {
           Map<String,Map<String,Set<String>>> connectorVsActionVsScope = getConnectorVsActionVsScopes(connectorLinkNameList);
        
            LOGGER.log(Level.SEVERE,"MIGRATION TRANSACTION INITIATED.");      
            // The bean is looked up by the bean class's simple name plus the suffix "-NT". The
            // scope map is fully built before this lookup, so failures while reading connector
            // metadata happen before the migration starts.
            ZCConnectionPermissionMigrationBean migrationBean = (ZCConnectionPermissionMigrationBean) BeanUtil.lookup(ZCConnectionPermissionMigrationBean.class.getSimpleName()+"-NT");              
            migrationBean.initiateMigration(connectorVsActionVsScope);                    
            LOGGER.log(Level.SEVERE,"MIGRATION TRANSACTION COMPLETED.");      
        }
    }
    
    // Keeps only beta connectors that have actions; removes the rest from the given list.
    private static void requiresPermissionMigration(List<String> connectorLinkNamesList) throws Exception {  
        
        // An explicit iterator lets entries be dropped during traversal without a
        // ConcurrentModificationException.
        Iterator<String> linkNameIter = connectorLinkNamesList.iterator();
        while(linkNameIter.hasNext()) {
            
            String connectorLinkName = linkNameIter.next();
            ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorLinkName);
            if(connector.getType() == ZCIntegServiceVersion.VersionType.BETA && connector.getHasActions()) {
                continue;
            }
            
            linkNameIter.remove();
        }
    }

    
    /**
     * For connector "x" with action "a" whose two APIs carry scopes {s1,s2} and {s2,s3}, the
     * result is {"x":{"a":{s1,s2,s3}}}. The HashSet merges the duplicate s2. Each scope set is
     * read-only, while the outer and action maps stay modifiable.
     */
    private static Map<String,Map<String,Set<String>>> getConnectorVsActionVsScopes(List<String> versionsList) throws Exception {
        
        Map<String,Map<String,Set<String>>> connectorVsActionVsScope = new HashMap<>();
        for(String versionLinkName : versionsList) {
           
           ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC,versionLinkName);
           Map<String,Set<String>> actionVsScopes = new HashMap<>();
           for(ServiceActionInfo actionInfo : connector.getActionPermissions().getActions()) {
                
                String actionLinkName = actionInfo.getLinkName();
                Set<String> scopeSet = new HashSet<>();
                for(ApiInfo apiInfo : connector.getActionInstance(actionLinkName).getApi()) {
                    for(ServiceScopeInfo scopeInfo : connector.getAPIInstance(apiInfo.getApiId()).getApiScopes()) {
                        scopeSet.add(scopeInfo.getValue());
                    }
                }
                
               // If two actions share a link name, the later one's scopes replace the earlier
               // entry.
               actionVsScopes.put(actionLinkName,Collections.unmodifiableSet(scopeSet));
           }
           
           connectorVsActionVsScope.put(versionLinkName, actionVsScopes); 
        }
        
        return connectorVsActionVsScope;
    }
   
    /**
     * True when a catered connected service row with one of the given link names joins to a
     * connected service whose permission type is not yet ACTIONS.
     */
    private static boolean containsConnectedServiceEntriesInUserSpace (List<String> versionsList) throws Exception {
        
        // Selects the connected-service ids from both tables through the reversed join, so a row
        // appears only where a catered entry links to a connected service.
        SelectQuery query = new SelectQueryImpl(new Table("UDM_Catered_Connected_Service"));
        query.addSelectColumn(Column.getColumn("UDM_Catered_Connected_Service", "CONNECTED_SERVICE_ID"));
        query.addSelectColumn(Column.getColumn("UDM_Connected_Service", "CONNECTED_SERVICE_ID"));
        query.addJoin(Catered_Connected_Service.getReversedConnectedServiceIdJoin(2));
        
        
        Criteria  cateredConnectedServiceCri = ZCCriteria.get(Column.getColumn("UDM_Catered_Connected_Service", "LINK_NAME"), versionsList.toArray(),8);  
        cateredConnectedServiceCri = cateredConnectedServiceCri.and(ZCCriteria.get(Column.getColumn("UDM_Connected_Service", "PERMISSION_TYPE"),ZCIntegServicePermission.PermissionType.ACTIONS.getValue(),1));
        query.setCriteria(cateredConnectedServiceCri);
        
        
        // Reads from the user meta read persistence. containsTable is true only when the query
        // returned at least one catered row, which matches the logged count being above zero.
        DataObject dObj = Util.getUserMetaInstance().getReadPersistence().get(query);
        LOGGER.log(Level.INFO,"CATERED CONNECTED SERVICE ENTRIES FOUND FOR MIGRATION :: COUNT :: {0}",dObj.size("UDM_Catered_Connected_Service"));
        return dObj.containsTable("UDM_Catered_Connected_Service");
        
    }
}
