/*
 * Handles create, update, delete and read requests for the auth parameters of one connector
 * version. Each handler looks up the connector from the inherited provisionType and connector link
 * name, takes its version id, and passes DTOs built by ConnectorUtil.populateAuthParamDto to the
 * ConnectorProcessor for that provision type. create and update read a JSON body and use the bulk
 * path when the key "authparam_all" is present, else the single "authparam" object. Results go
 * into the shared responseJson, except options, which prints its own JSON to the response writer.
 */
package com.zoho.creator.ipaas.connector;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.ipaas.executor.ConnectorExecutor;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;
import com.zoho.creator.ipaas.util.ConnectorUtil;
import com.zoho.creator.ipaas.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AuthParamAction extends ConnectorExecutor {

	private static final Logger LOGGER = Logger.getLogger(AuthParamAction.class.getName());

	@Override
	public void create() throws JSONException, IOException {
		// A body with neither "authparam_all" nor "authparam" makes getJSONObject throw a
		// JSONException out of this method, while failures inside the helpers are logged and
		// turned into result "error".
		JSONObject authparamInput = new JSONObject(new JSONTokener(request.getInputStream()));
		if (authparamInput.has("authparam_all")) {
			createAll(authparamInput.getJSONArray("authparam_all"));
		} else {
			createOne(authparamInput.getJSONObject("authparam"));
		}
	}

	@Override
	public void update() throws Exception {
		JSONObject authparamInput = new JSONObject(new JSONTokener(request.getInputStream()));
		if (authparamInput.has("authparam_all")) {
			updateMulti(authparamInput.getJSONArray("authparam_all"));
		} else {
			updateOne(authparamInput.getJSONObject("authparam"));
		}
	}

	@Override
	public void delete() throws Exception {
		// The entity reference is a comma-separated list, so "a,b" deletes both params in one
		// processor call; exceptions here are not caught and reach the caller.
		ConnectorProcessor.getInstance(provisionType).deleteAuthParams(
				ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId(),
				getEntityReference().split(","));
	}

	private void createAll(JSONArray authparamInputs) {
		try {
			ConnectorInfo connectorInfo = new ConnectorInfo();
			connectorInfo.setConnectorId(
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());

			// Every element is converted before the processor is called, so one non-object element
			// (ClassCastException) or bad DTO fails the whole batch with result "error" and no
			// addAuthParams call.
			List<ServiceAuthParam> paramInfoList = new ArrayList<>();
			for (Object authparam : authparamInputs) {
				paramInfoList.add(ConnectorUtil.populateAuthParamDto((JSONObject) authparam));
			}

			connectorInfo.setAuthParams(paramInfoList);
			ConnectorProcessor.getInstance(provisionType).addAuthParams(connectorInfo);
			responseJson.put("result", "success");
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "AuthParam addition failed", exception);
			responseJson.put("result", "error");
		}
	}

	/**
	 * A failure sets result to "error". Unlike createAll, success writes no "result" key.
	 */
	private void createOne(JSONObject authparamInput) {
		try {
			ConnectorProcessor.getInstance(provisionType).addAuthParam(
					ConnectorUtil.populateAuthParamDto(authparamInput),
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "AuthParam addition failed", exception);
			responseJson.put("result", "error");
		}
	}

	private void updateMulti(JSONArray authparamInputs) {
		try {
			ConnectorInfo connectorInfo = new ConnectorInfo();
			connectorInfo.setConnectorId(
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());
			
			List<ServiceAuthParam> authparamList = new ArrayList<>();
			for (Object authparam : authparamInputs) {
				authparamList.add(ConnectorUtil.populateAuthParamDto((JSONObject) authparam));
			}
			connectorInfo.setAuthParams(authparamList);
			// The whole list goes to updateAuthParams in one call; only a failure writes a
			// "result" key.
			ConnectorProcessor.getInstance(provisionType).updateAuthParams(connectorInfo);
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "AuthParam update failed", exception);
			responseJson.put("result", "error");
		}
	}

	private void updateOne(JSONObject authparamInput) {
		try {
			ServiceAuthParam paramInfo = ConnectorUtil.populateAuthParamDto(authparamInput);
			// The link name from the request path replaces any link name in the body, so the path
			// decides which param is updated.
			paramInfo.setLinkName(getParamLinkName());
			ConnectorProcessor.getInstance(provisionType).updateAuthParam(paramInfo,
					ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId());
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "AuthParam update failed", exception);
			responseJson.put("result", "error");
		}
	}

	@Override
	public void fetchAll() {
		try {
			// On success only the "authparam" key is written, holding whatever getAuthParams
			// returns.
			responseJson.put("authparam", ZCConnector.getInstance(provisionType, getConnectorLinkName()).getAuthParams());
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Error occured while fetching authparams", exception);
			responseJson.put("result", "error");
		}
	}

	@Override
	public void fetch() {
	}
	
	/**
	 * Only the "state" param with a non-empty filter_by value gets options, the states for that
	 * country; any other request gets errorMessage "Invalid Auth Param". The finally block prints
	 * optionResp in every case, so the client always receives one JSON object.
	 */
	public void options() throws Exception {
		JSONObject optionResp = new JSONObject();
		try {
			String authParamLinkName = getParamLinkName();
			String country = request.getParameter("filter_by");
			// A null link name makes equals throw, which falls to the general catch and returns
			// the localized general auth error.
			if (authParamLinkName.equals("state") && StringUtils.isNotEmpty(country)) {
				optionResp.put("options", Util.getPaymentMetaInstance().getStatesForCountry(country));
			} else {
				optionResp.put("errorMessage", "Invalid Auth Param");
			}
		} catch (ResourceException e) {
			logger.log(Level.SEVERE, " FETCH AUTH PARAM OPTIONS FAILED :: ", e);
			optionResp.put("errorMessage", e.getMessage());
		} catch (Exception e) {
			logger.log(Level.SEVERE, " FETCH AUTH PARAM OPTIONS FAILED :: ", e);
			optionResp.put("errorMessage", Util.getMessage(request.getLocale(),
					AuthorizationException.AuthorizationErrorKey.GENERAL_AUTH_ERROR.getErrroMessage(), false));
		}finally {
			PrintWriter out = response.getWriter();
			response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
			out.print(optionResp);
		}
	}
}
