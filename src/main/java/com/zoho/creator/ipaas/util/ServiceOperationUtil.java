/*
 * Builds API JSON for public services and connectors. fetchServices lists the services from
 * ConnectorUtil, skipping deprecated ones. getConnectorInfo resolves one public connector by link
 * name and adds payment auth parameters for payment connectors.
 */
package com.zoho.creator.ipaas.util;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.iengine.exception.ResourceException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOperationUtil {
    
    public static JSONArray fetchServices() throws Exception {
        
        JSONArray servicesList = new JSONArray();
        List<ServiceInfo> serviceList = ConnectorUtil.fetchAllServices();
        // Order follows ConnectorUtil.fetchAllServices, minus deprecated entries; an empty list
        // gives an empty array.
        for(ServiceInfo service : serviceList) {
            if(!service.isDeprecated()){
                servicesList.put(service.getCompleteJSONForApi());
            }
        }
        
        return servicesList;
    }
    
    public static JSONObject getConnectorInfo(String linkName) throws Exception{
        
        ZCConnector connector = null;
        try {
            connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, linkName);
        } catch (Exception exp) {
            ResourceException resourceExp = new ResourceException(ResourceException.ResourceErrorKey.RESOURCE_NOT_EXISTS);
            resourceExp.setResource(ResourceException.Resource.CONNECTOR);
            throw resourceExp;
        }
        JSONObject connectorInfo = connector.getCompleteJSONForApi();
        if(connector.getCategory() == ZCIntegService.ServiceCategory.PAYMENT){
            JSONObject paymentInfo = ConnectionUtil.getPaymentAuthParamsForApi(connector,true);
            // Payment keys are copied over the connector JSON, so a key present in both takes the
            // payment value.
            for(String key:paymentInfo.keySet()){
                connectorInfo.put(key,paymentInfo.get(key));
            }
        }
        return connectorInfo;
    }
    
}
