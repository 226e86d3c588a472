// Stand-in for the integration engine's service module query: the connection, user and inputs one connector API call is run with.
package com.zoho.creator.iengine.query;

import com.zoho.creator.iengine.dao.connection.ZCConnection;

import org.json.JSONObject;

public class ServiceModuleQuery extends BaseQuery {

	private ZCConnection connection;
	private int context;
	private Long currentUserId;
	private boolean logNeeded;
	private JSONObject payload = new JSONObject();
	private JSONObject runTimeInputs = new JSONObject();
	private boolean transformResponse;

	public ServiceModuleQuery() {
	}

	public ZCConnection getConnection() {
		return connection;
	}

	public void setConnection(ZCConnection connection) {
		this.connection = connection;
	}

	public int getContext() {
		return context;
	}

	public void setContext(int context) {
		this.context = context;
	}

	public Long getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(Long currentUserId) {
		this.currentUserId = currentUserId;
	}

	public boolean isLogNeeded() {
		return logNeeded;
	}

	public void setLogNeeded(boolean logNeeded) {
		this.logNeeded = logNeeded;
	}

	/**
	 * The request body (or, for a method without one, the query parameters).
	 */
	public JSONObject getPayload() {
		return payload;
	}

	public void setPayload(JSONObject payload) {
		this.payload = payload;
	}

	/**
	 * Values for the {name} parts of the API's URL.
	 */
	public JSONObject getRunTimeInputs() {
		return runTimeInputs;
	}

	public void setRunTimeInputs(JSONObject runTimeInputs) {
		this.runTimeInputs = runTimeInputs;
	}

	public boolean isTransformResponse() {
		return transformResponse;
	}

	public void transformResponse(boolean transformResponse) {
		this.transformResponse = transformResponse;
	}

}
