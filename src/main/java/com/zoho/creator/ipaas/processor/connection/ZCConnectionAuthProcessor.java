/*
 * Thin front for refreshing a connection's access token. It holds a bean looked up by name and
 * forwards both refresh overloads to it, returning the bean's result unchanged.
 */
package com.zoho.creator.ipaas.processor.connection;

import com.adventnet.mfw.bean.BeanUtil;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.ipaas.processor.connection.bean.ZCConnectionAuthBean;

import org.json.JSONObject;

public class ZCConnectionAuthProcessor {

	
	private final ZCConnectionAuthBean authBean = (ZCConnectionAuthBean)BeanUtil.lookup("ZCConnectionAuthBean-NT");
	private static ZCConnectionAuthProcessor zcConnectionAuthProcessor = null;
	
	public ZCConnectionAuthProcessor() throws Exception {
		
	}
	
	/**
	 * Creates the processor on the first call and returns that same object on later calls.
	 */
	public static ZCConnectionAuthProcessor getInstance() throws Exception {
		if (zcConnectionAuthProcessor == null) {
			zcConnectionAuthProcessor = new ZCConnectionAuthProcessor();
		}
		return zcConnectionAuthProcessor;
	}
	public String refreshAuthInfo(Long authorizationId,ZCConnector connector) throws Exception
	{
		// Passes null config params, so the bean builds its connection info without them.
		return authBean.refreshAuthInfo(authorizationId,connector,null);
	}
	
	public String refreshAuthInfo(Long authorizationId,ZCConnector connector, JSONObject configParams) throws Exception
	{
		return authBean.refreshAuthInfo(authorizationId,connector,configParams);
	}
}
