// Stand-in for the integration engine's connection facade: hands each call to the project's ZCUserConnectionProcessor.
package com.zoho.creator.iengine.facade;

import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.ipaas.processor.connection.ZCUserConnectionProcessor;

import org.json.JSONObject;

public class ConnectionProvider {

	private static final ConnectionProvider INSTANCE = new ConnectionProvider();

	public static ConnectionProvider getInstance() {
		return INSTANCE;
	}

	public void createAuthorization(ConnectionInfo connectionInfo) throws Exception {
		ZCUserConnectionProcessor.getInstance().createAuthorization(connectionInfo);
	}

	/**
	 * The new connection's id is set on connectionInfo.
	 */
	public void createConnection(ConnectionInfo connectionInfo) throws Exception {
		ZCUserConnectionProcessor.getInstance().createConnection(connectionInfo);
	}

	/**
	 * Removes the authorization of connectionInfo's user (or, for a shared connection, the
	 * connection's authorization) in connectionInfo's environment.
	 */
	public void deleteAuthorization(ConnectionInfo connectionInfo) throws Exception {
		ZCUserConnectionProcessor.getInstance().unlinkAuthorization(connectionInfo);
	}

	public JSONObject deleteConnection(ConnectionInfo connectionInfo) throws Exception {
		return ZCUserConnectionProcessor.getInstance().deleteConnection(connectionInfo);
	}

	public boolean testConnection(ConnectionInfo connectionInfo) {
		return ZCUserConnectionProcessor.getInstance().testConnection(connectionInfo);
	}

	public void upsertAuthorization(ConnectionInfo connectionInfo) throws Exception {
		ZCUserConnectionProcessor.getInstance().upsertAuthorization(connectionInfo);
	}

}
