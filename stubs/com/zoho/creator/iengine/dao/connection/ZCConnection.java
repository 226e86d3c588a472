package com.zoho.creator.iengine.dao.connection;

import com.zoho.creator.iengine.constants.ConnectionConstants;
import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import java.util.*;
import java.io.*;
import org.json.JSONObject;
import org.json.JSONArray;

public class ZCConnection {

	public ZCConnection(Long arg0) {
	}

	public ZCConnection(String arg0) {
	}

	protected Long appId;
	protected Long connectionId;
	public static ZCConnection getInstance(Connections.SystemService arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ZCConnection getInstance(Long arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ZCConnection getInstance(Long arg0, String arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ZCConnection getInstance(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ZCConnection getInstance(String arg0, String arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getAuthDetails() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getAuthDetails(Long userId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ConnectionAuthInfo getAuthorization(Long authorizationId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConnectionAuthInfo> getAuthorizations(Long userId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getConfigParam(ConnectionConstants.ConfigParam param) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getConfigParams() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getConfigParams(Long environmentId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceActionInfo> getConnectedActions() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<Long> getConnectedEnvironmentIds() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getConnectedPermissions(boolean isApiResponse) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getConnectedScopeJson() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getConnectionEnvironmentAuthId(Long environmentId, Long userId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getConnectionEnvironmentId(Long environmentId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getConnectionId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getConnectionLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getConnectionRefId() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnector getConnector() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getConnectorConfigId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDisplayName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnection.ZCEnvironmentType getEnvironmentType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ConnectionAuthInfo getPrimaryConnectedAuthorization() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ConnectionAuthInfo getPrimaryConnectedAuthorization(Long environmentId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnection.ConnectionStatus getStatus() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnection.ConnectionType getType() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ConnectionAuthInfo getUserConnectedAuthorization() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isConnected() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isLiveUserAccess() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isVisible() {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum ConnectionStatus {

		DISABLED, ENABLED;

		public static ZCConnection.ConnectionStatus fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public Integer getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum ConnectionType {

		USER, SYSTEM, DEFAULT;

		public static ZCConnection.ConnectionType fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum ZCEnvironmentType {

		ALL, PRODUCTION;

		public static ZCConnection.ZCEnvironmentType fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
