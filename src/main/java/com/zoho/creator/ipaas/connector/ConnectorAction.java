/*
 * Lists, reads, creates, updates and deletes connectors, answering through the shared responseJson
 * with "result" set to "success" or "error". Reads choose services or connectors through
 * ZCIntegServices and ZCConnector based on request parameters. Writes turn the "connector" object
 * of the JSON body into a ConnectorInfo via ConnectorUtil and pass it to the ConnectorProcessor
 * for the inherited provisionType. fetchAll with category grouping is the one path that prints to
 * the response itself instead of filling responseJson.
 */
package com.zoho.creator.ipaas.connector;

import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServices;
import com.zoho.creator.iengine.dto.connector.ConnectorDocumentInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.dto.service.ServiceVersionInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.ipaas.executor.ConnectorExecutor;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;
import com.zoho.creator.ipaas.util.ConnectorUtil;
import com.zoho.creator.ipaas.util.Util;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConnectorAction extends ConnectorExecutor {

	private static final Logger LOGGER = Logger.getLogger(ConnectorAction.class.getName());
	/**
	 * Optional fields that fetch removes from the connector JSON unless the "fields" parameter
	 * names them.
	 */
	private static final List<String> FETCH_CONNECTOR_FIELDS = Arrays.asList("authparam","permissions");
	private static final String ACTIVE_VERSION = "active_version";
	
	@Override
	public void fetchAll() throws Exception {
		try {
			JSONArray connectors = new JSONArray();
			String connectorType = request.getParameter("filter_type");
			// A missing grouping flag means false; a non-numeric filter_context makes parseInt
			// throw, and the outer catch turns that into result "error".
			boolean grpByCategory = request.getParameter("filter_category_grouping") != null ? Boolean.parseBoolean(request.getParameter("filter_category_grouping")):false;
			Integer context = request.getParameter("filter_context") != null ? Integer.parseInt(request.getParameter("filter_context")):null;
			try {
				List<ServiceInfo> servicesList = new ArrayList<>();
				// With no type and no context, public services with the SETUP context are listed
				// plus all private ones. A context lists public services for it, grouped or flat.
				// Otherwise a type equal to the CUSTOM display name lists private ones, and any
				// other type gives an empty "connectors" array with "success".
				if (null == connectorType && null == context) {
					servicesList.addAll(ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByContext(IntegrationContext.TaskService.SETUP));
					servicesList.addAll(ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PRIVATE).fetchAll());
				} else if(null != context){
					if(grpByCategory) {
						JSONArray connectorsArr = new JSONArray();
						for(ZCIntegService.ServiceCategory category : ZCIntegService.ServiceCategory.values()) {
							List<ServiceInfo> contextServices = ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByCategoryPerContext(IntegrationContext.fromValue(context),category);
							JSONObject connectorGrp = new JSONObject();
							JSONArray connectorArrayByGrp = new JSONArray();
							// A category is sent only when it has services, and PAYMENT also needs
							// the client's payment permission; an empty or disallowed category is
							// left out rather than sent with an empty list.
							if(null != contextServices && !contextServices.isEmpty() && (category != ZCIntegService.ServiceCategory.PAYMENT || IEClientFactory.getInstance().getClientServiceInfo().isPaymentAllowed())) {
								for(ServiceInfo serviceInfo : contextServices) {
									connectorArrayByGrp.put(serviceInfo.getCompleteJSONForApi());
								}
								connectorGrp.put("category",category.getName());
								connectorGrp.put("connector",connectorArrayByGrp);
								connectorsArr.put(connectorGrp);
							}
						}
						// The grouped result is a bare array of {category, connector} objects
						// printed directly; responseJson is cleared and the method returns before
						// the "connectors" and "result" keys below.
						responseJson = null;
						PrintWriter out = response.getWriter();
						response.setContentType(Util.ResponseContentTypes.APPLICATION_JSON_UTF8);
						out.print(connectorsArr);
						return;
					} else {
						servicesList = ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PUBLIC).fetchByContext(IntegrationContext.fromValue(context));
					}
				} else if (null != connectorType && ZCConnector.ConnectorType.CUSTOM.getDisplayName().equals(connectorType)) {
						servicesList = ZCIntegServices.getInstance(ZCIntegService.ProvisionType.PRIVATE).fetchAll();
				}
				for (ServiceInfo connector : servicesList) {
					connectors.put(connector.getCompleteJSONForApi());
				}
			} catch (Exception exception) {
				LOGGER.log(Level.SEVERE, "Error occured while fetching connectors", exception);
				// Rethrown so the outer catch sets result "error"; the failure is logged at both
				// levels.
				throw exception;
			}
			responseJson.put("connectors", connectors);
			responseJson.put("result","success");
		}catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error occurred while services list ::: ", e);
			responseJson.put("result","error");
		}
	}
	
	@Override
	public void create() {
		try {
			// Only the "connector" object of the body is used; its authparam, scope and document
			// arrays are optional and become DTO lists only when present and non-empty.
			JSONObject connector = new JSONObject(new JSONTokener(request.getInputStream())).getJSONObject("connector");
			ConnectorInfo connectorInfo = ConnectorUtil.populateConnectorDto(connector, null);
			JSONArray authParams = connector.optJSONArray("authparam");
			if (authParams != null && authParams.length() > 0) {
				List<ServiceAuthParam> authparamList = new ArrayList<>();
				for (Object authparam : authParams) {
					authparamList.add(ConnectorUtil.populateAuthParamDto((JSONObject) authparam));
				}
				connectorInfo.setAuthParams(authparamList);
			}
			JSONArray scopes = connector.optJSONArray("scope");
			if (scopes != null && scopes.length() > 0) {
				List<ServiceScopeInfo> scopeInfoList = new ArrayList<>();
				for (Object scope : scopes) {
					scopeInfoList.add(ConnectorUtil.populateScopeDto((JSONObject) scope));
				}
				connectorInfo.setScopes(scopeInfoList);
			}
			JSONArray documents = connector.optJSONArray("document");
			if (documents != null && documents.length() > 0) {
				List<ConnectorDocumentInfo> documentList = new ArrayList<>();
				for (Object document : documents) {
					documentList.add(ConnectorUtil.populateConnectorDocumentDto((JSONObject) document));
				}
				connectorInfo.setConnectorDocumentInfoList(documentList);
			}
			ConnectorUtil.populateConnectorOAuthConfig(connectorInfo,connector);
			ConnectorProcessor.getInstance(provisionType).createConnector(connectorInfo);
			// responseJson is replaced by the new connector's basic JSON, looked up by the id held
			// in connectorInfo after createConnector, so "result" is added to that object.
			responseJson = ZCConnector.getInstance(provisionType, connectorInfo.getConnectorId()).getBasicJSON();
			responseJson.put("result", "success");
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "ADD CONNECTOR FAILED", exception);
			responseJson.put("result", "error");
		}
	}

	@Override
	public void update() {
		try {
			ZCConnector connector = ZCConnector.getInstance(provisionType, getConnectorLinkName());
			// The body DTO is applied to the connector named in the request path, identified by
			// both its link name and its current version id.
			ConnectorProcessor.getInstance(provisionType).updateConnector(ConnectorUtil.populateConnectorDto(
					new JSONObject(new JSONTokener(request.getInputStream())).getJSONObject("connector"), null),
					getConnectorLinkName(), connector.getVersionId());
			responseJson.put("result", "success");
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "UPDATE CONNECTOR FAILED", exception);
			responseJson.put("result", "error");
		}
	}

	@Override
	public void fetch() {
		try {
			String connectorType = request.getParameter("filter_type");
			// This local provisionType shadows the inherited field: "filter_type" equal to the
			// CUSTOM display name reads a private connector, any other value or none a public one.
			ZCIntegService.ProvisionType provisionType = (connectorType != null && ZCConnector.ConnectorType.CUSTOM.getDisplayName().equals(connectorType)) ? ZCIntegService.ProvisionType.PRIVATE :ZCIntegService.ProvisionType.PUBLIC;
			boolean isPublic = provisionType == ZCIntegService.ProvisionType.PUBLIC;
			// Boolean.valueOf is true only for "true" in any case; then a deprecated public
			// connector is swapped for its default version before the JSON is built.
			boolean requireActiveVersion = Boolean.valueOf(request.getParameter(ACTIVE_VERSION));
			ZCConnector connector = ZCConnector.getInstance(provisionType, getConnectorLinkName());
			if(requireActiveVersion && isPublic && connector.isDeprecated()) {
				connector = ZCConnector.getInstance(provisionType, connector.getDefaultVersionId());
			}
			JSONObject connectorJson = connector.getCompleteJSONForApi();
			String fields = request.getParameter("fields");
			if(fields != null) {
				for(String field : FETCH_CONNECTOR_FIELDS) {
					// This is a substring test on the raw parameter, so fields=versions removes
					// both authparam and permissions, while fields=authparam,versions keeps
					// authparam and removes permissions.
					if(fields.contains(field)) {
						continue;
					}
					switch(field) {
						case "authparam":
							connectorJson.remove("authparam");
							break;
						case "permissions":
							connectorJson.remove("permissions");
							break;
					}
				}
				if (isPublic && fields.contains("versions")) {
					ZCIntegService service = ZCIntegService.getInstance(provisionType, connector.getServiceId());
					JSONObject versionsJson = service.getAllowedVersionsJson();
					// Versions are listed only for a public connector whose service allows more
					// than one; each allowed version link name is loaded as a connector to read
					// its name, status and default flag.
					if (versionsJson.length() > 1) {
						JSONArray versions = new JSONArray();
						for (String versionLinkName : versionsJson.keySet()) {
							ZCConnector connectorVersion = ZCConnector.getInstance(provisionType, versionLinkName);
							ServiceVersionInfo versionInfo = new ServiceVersionInfo();
							versionInfo.setVersionName(connectorVersion.getVersionName());
							versionInfo.setLinkName(connectorVersion.getLinkName());
							versionInfo.setStatus(connectorVersion.getStatus());
							versionInfo.setIsDefault(connectorVersion.isDefault());
							versions.put(versionInfo.getCompleteJSONForApi());
						}
						connectorJson.put("versions", versions);
					}
				}
			}
			responseJson.put("connector", connectorJson);
			responseJson.put("result", "success");
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Error occured while fetching connector details", exception);
			responseJson.put("result", "error");
		}
	}

	@Override
	public void delete() {
		try {
			// "success" is written only when deleteConnector returns true; a false return leaves
			// no "result" key.
			if (ConnectorProcessor.getInstance(provisionType)
					.deleteConnector(ZCConnector.getInstance(provisionType, getConnectorLinkName()).getVersionId())) {
				responseJson.put("result", "success");
			}
		} catch (Exception exception) {
			LOGGER.log(Level.SEVERE, "Connector delete failed", exception);
			responseJson.put("result", "error");
		}
	}
}
