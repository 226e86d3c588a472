// Stand-in for the integration engine's connection manager: what a connection store offers; the project's ZCUserConnectionProcessor is the one for user connections.
package com.zoho.creator.iengine.connection.manager;

import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.exception.IntegrationException;

import org.json.JSONObject;

public interface ConnectionManager {

	/**
	 * The manager of a system service's own connections (the flow product's, the checkout
	 * gateway's). Those products are not part of this deployment, so the one returned finds no
	 * connection: testConnection answers false and deleteConnection fails.
	 */
	public static ConnectionManager getIntegrator(Connections.SystemService systemService) {
		return new ConnectionManager() {

			@Override
			public JSONObject deleteConnection(ConnectionInfo connectionInfo) throws Exception {
				throw new IntegrationException("No " + systemService + " integration in this deployment");
			}

			@Override
			public boolean testConnection(ConnectionInfo connectionInfo) {
				return false;
			}
		};
	}

	JSONObject deleteConnection(ConnectionInfo connectionInfo) throws Exception;

	boolean testConnection(ConnectionInfo connectionInfo);

}
