/*
 * Contract for refreshing an authorization's stored credentials and returning its access token.
 */
package com.zoho.creator.ipaas.processor.connection.bean;

import com.zoho.creator.iengine.dao.connector.ZCConnector;

import org.json.JSONObject;

public interface ZCConnectionAuthBean {
	
	String refreshAuthInfo(Long authorizationId, ZCConnector connector, JSONObject params) throws Exception;
	
}
