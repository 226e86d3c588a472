// Stand-in for the integration engine's connection listing: the base of the project's ZCUserConnections, which its factories build.
package com.zoho.creator.iengine.dao.connection;

import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.ConnectionBasicInfo;
import com.zoho.creator.ipaas.dao.connection.ZCUserConnections;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ZCConnections {

	public static ZCConnections getInstance() {
		return new ZCUserConnections();
	}

	/**
	 * The user connections list whatever the app is, so the app id is not kept.
	 */
	public static ZCConnections getInstance(Long appId) {
		return new ZCUserConnections();
	}

	public abstract List<ConnectionBasicInfo> fetchAll() throws Exception;

	public abstract List<ConnectionBasicInfo> fetchByCategoryPerContext(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception;

	public abstract List<ConnectionBasicInfo> fetchByContext(IntegrationContext.ContextVariant context) throws Exception;

	public abstract List<ConnectionBasicInfo> fetchByService(Long serviceId) throws Exception;

	public abstract JSONObject fetchByServiceGroupByType(Long serviceId, IntegrationContext.ContextVariant context) throws Exception;

	public abstract JSONObject fetchConnectionNames() throws Exception;

	public abstract JSONArray fetchOtherConnections() throws Exception;

}
