/*
 * Stores and reads the OAuth configuration of a custom connector, always looking the connector up
 * as PRIVATE rather than by the inherited provisionType. create reads the "authentication" object
 * from the JSON body, fills a ConnectorInfo with the connector's version id and auth type, and
 * upserts it; fetchAll returns the stored config under "authentication". The other handlers do
 * nothing.
 */
package com.zoho.creator.ipaas.connector;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.ipaas.executor.ConnectorExecutor;
import com.zoho.creator.ipaas.processor.custom.connector.UserConnectorProcessor;
import com.zoho.creator.ipaas.util.ConnectorUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AuthenticationAction extends ConnectorExecutor {

	private static final Logger LOGGER = Logger.getLogger(AuthenticationAction.class.getName());

	@Override
	public void create() {
		try {
			ZCConnector connector = ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, getConnectorLinkName());
			ConnectorInfo connectorInfo = new ConnectorInfo();
			connectorInfo.setConnectorId(connector.getVersionId());
			// The auth type is taken from the stored connector, not from the body, so this request
			// cannot change it.
			connectorInfo.setAuthType(connector.getAuthentication());
			ConnectorUtil.populateConnectorOAuthConfig(connectorInfo, 
					new JSONObject(new JSONTokener(request.getInputStream())).getJSONObject("authentication"));
			UserConnectorProcessor.upsertOAuthConfiguration(connectorInfo);
		} catch (Exception exception) {
			// Failures are only logged; neither create nor fetchAll writes a "result" key.
			LOGGER.log(Level.SEVERE, "Auth population failed", exception);
		}
	}

	@Override
	public void fetch() throws Exception {
	}

	@Override
	public void update() throws Exception {
	}

	@Override
	public void delete() throws Exception {
	}

	@Override
	public void fetchAll() {
		try {
			responseJson.put("authentication", ZCConnector.getInstance(ZCIntegService.ProvisionType.PRIVATE, getConnectorLinkName()).getOAuthConfig());
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Error occured while fetching service meta details", exception);
		}
	}
}
