// Stand-in for the integration engine's integration helpers: the records of a connector's dynamic resource, read through its API.
package com.zoho.creator.iengine.util;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.executor.TaskExecutor;
import com.zoho.creator.iengine.handler.ResponseHandler;
import com.zoho.creator.iengine.query.ServiceModuleQuery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IntegrationUtil {

	private IntegrationUtil() {
	}

	/**
	 * Runs the connector's dynamic resource API with the connection's primary authorization. The
	 * answer is the array itself or an object holding it under "data"; null when the connector has
	 * no such API or the call fails.
	 */
	public static JSONArray getDynamicModuleResponse(ZCConnection connection) throws Exception {
		ZCConnector connector = connection.getConnector();
		ZCConnectorApi api = connector.getDynamicResourceApi();
		if (api == null) {
			return null;
		}
		ConnectionAuthInfo authorization = connection.getPrimaryConnectedAuthorization();
		ServiceModuleQuery query = new ServiceModuleQuery();
		query.setConnection(connection);
		query.setCurrentUserId(authorization.getUserId());
		IntegResponseInfo response = TaskExecutor.execute(authorization, api, query, connector);
		if (response.getResponseStatus() != ResponseHandler.ResponseStatus.SUCCESS) {
			return null;
		}
		Object data = new JSONTokener(response.getData()).nextValue();
		return data instanceof JSONArray ? (JSONArray) data : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("data") : null;
	}

	/**
	 * A search operator as a connector's search API spells it, e.g. "equals" enclosed in "(" ")".
	 */
	public static class SearchCriteriaOperator {

		private final String name;
		private final String criteriaEncloserOpening;
		private final String criteriaEncloserClosing;

		public SearchCriteriaOperator(String name, String criteriaEncloserOpening, String criteriaEncloserClosing) {
			this.name = name;
			this.criteriaEncloserOpening = criteriaEncloserOpening;
			this.criteriaEncloserClosing = criteriaEncloserClosing;
		}

		public String getCriteriaEncloserClosing() {
			return criteriaEncloserClosing;
		}

		public String getCriteriaEncloserOpening() {
			return criteriaEncloserOpening;
		}

		public String getName() {
			return name;
		}

	}

}
