/*
 * Manages the OAuth scopes of one connector version. create and update read a JSON body and use
 * the bulk path when "scope_all" is present, else the single "scope" object. Each path gets the
 * connector's version id from the inherited provisionType and connector link name, converts input
 * with ConnectorUtil.populateScopeDto and calls the matching ConnectorProcessor method. Failures
 * in the helpers are logged and set result "error" on the shared responseJson.
 */
package com.zoho.creator.ipaas.connector;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.ipaas.executor.ConnectorExecutor;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;
import com.zoho.creator.ipaas.util.ConnectorUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScopeAction extends ConnectorExecutor {

	private static final Logger LOGGER = Logger.getLogger(ScopeAction.class.getName());

	@Override
	public void create() throws JSONException, IOException {
		// A body with neither key makes getJSONObject throw a JSONException, which leaves create
		// uncaught.
		JSONObject scopeInput = new JSONObject(new JSONTokener(request.getInputStream()));
		if (scopeInput.has("scope_all")) {
			createAll(scopeInput.getJSONArray("scope_all"));
		} else {
			createOne(scopeInput.getJSONObject("scope"));
		}
	}

	@Override
	public void update() throws Exception {
		JSONObject scopeInput = new JSONObject(new JSONTokener(request.getInputStream()));
		if (scopeInput.has("scope_all")) {
			updateMulti(scopeInput.getJSONArray("scope_all"));
		} else {
			updateOne(scopeInput.getJSONObject("scope"));
		}
	}

	@Override
	public void delete() throws Exception {
		// An all-digit reference such as "12" is one scope id and goes to delete(String); any
		// other, such as "12,13", is split on commas for deleteMulti.
		String scope = getEntityReference();
		if (StringUtils.isNumeric(scope)) {
			delete(scope);
		} else {
			deleteMulti(scope.split(","));
		}
	}

	private void createAll(JSONArray scopeInputs) {
		try {
			ConnectorInfo connectorInfo = new ConnectorInfo();
			connectorInfo.setConnectorId(
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());

			// All elements are converted before addScopes is called, so one bad element fails the
			// whole batch with no processor call.
			List<ServiceScopeInfo> scopeInfoList = new ArrayList<>();
			for (Object scope : scopeInputs) {
				scopeInfoList.add(ConnectorUtil.populateScopeDto((JSONObject) scope));
			}

			connectorInfo.setScopes(scopeInfoList);
			ConnectorProcessor.getInstance(provisionType).addScopes(connectorInfo);
			responseJson.put("result", "success");
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Scope addition failed", exception);
			responseJson.put("result", "error");
		}
	}

	/**
	 * A failure in the single-item, update and delete paths sets result to "error". Their success
	 * writes no result key.
	 */
	private void createOne(JSONObject scopeInput) {
		try {
			ConnectorProcessor.getInstance(provisionType).addScope(
					ConnectorUtil.populateScopeDto(scopeInput),
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Scope addition failed", exception);
			responseJson.put("result", "error");
		}
	}

	private void updateOne(JSONObject scopeInput) {
		try {
			ServiceScopeInfo scopeInfo = ConnectorUtil.populateScopeDto(scopeInput);
			// The scope id from the request replaces any id in the body. A non-numeric id throws a
			// NumberFormatException, which sets result to "error".
			scopeInfo.setScopeId(Long.parseLong(getScopeId()));
			ConnectorProcessor.getInstance(provisionType).updateScope(scopeInfo,
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Scope update failed", exception);
			responseJson.put("result", "error");
		}
	}

	private void updateMulti(JSONArray scopeInputs) {
		try {
			ConnectorInfo connectorInfo = new ConnectorInfo();
			connectorInfo.setConnectorId(
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());
			
			List<ServiceScopeInfo> scopeInfoList = new ArrayList<>();
			for (Object scope : scopeInputs) {
				scopeInfoList.add(ConnectorUtil.populateScopeDto((JSONObject) scope));
			}
			connectorInfo.setScopes(scopeInfoList);
			// The whole list goes to updateScopes in one call; unlike updateOne, no id from the
			// request path is applied to the elements.
			ConnectorProcessor.getInstance(provisionType).updateScopes(connectorInfo);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "AuthParam update failed", exception);
			responseJson.put("result", "error");
		}
	}

	@Override
	public void fetchAll() {
		try {
			// On success only the "scope" key is written, holding whatever getScopes returns.
			responseJson.put("scope", ZCConnector.getInstance(provisionType, getConnectorLinkName()).getScopes());
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Error occured while fetching scopes", exception);
			responseJson.put("result", "error");
		}
	}

	@Override
	public void fetch() {
	}

	private void delete(String scopeId) {
		try {
			ConnectorProcessor.getInstance(provisionType).deleteScope(
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId(), scopeId);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Delete scope failed", exception);
			responseJson.put("result", "error");
		}
	}

	private void deleteMulti(String[] scopeIds) {
		try {
			// The pieces are passed as split, without trimming, so "12, 13" sends " 13" with its
			// leading space.
			ConnectorProcessor.getInstance(provisionType).deleteScopes(
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId(), scopeIds);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Delete scope failed", exception);
			responseJson.put("result", "error");
		}
	}	
}
