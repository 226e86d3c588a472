/*
 * createConnector settles a unique link name, adds the connector through ZCIntegService and passes
 * the returned id to addAuthParams and addScopes. Those loop into addAuthParam and addScope one
 * item at a time. The update batches work the same way: a null list is skipped, and the first item
 * that throws stops the loop. The three flags set at construction gate each single-item write, and
 * a refusal throws IllegalStateException; the one exception is deleteConnector, which answers
 * false. Every operation on APIs, resources, actions, param options, scripts, mappings and
 * publishing throws UnsupportedOperationException whatever the flags.
 */
package com.zoho.creator.ipaas.processor.builtin.connector;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.commons.db.rdbms.criteria.ZCCriteria;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;
import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import com.zoho.creator.iengine.dto.connector.ApiParamInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.iengine.dto.connector.ResourceFieldInfo;
import com.zoho.creator.iengine.dto.connector.ResourceInfo;
import com.zoho.creator.iengine.dto.service.ServiceAuthParam;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.exception.ResourceException;
import com.zoho.creator.ipaas.dao.custom.connector.ZCUserConnector;
import com.zoho.creator.ipaas.processor.connector.ConnectorProcessor;
import com.zoho.creator.ipaas.util.DataAccessUtil;
import com.zoho.creator.ipaas.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Writes built-in (PUBLIC) connectors, their auth params and scopes into the integration engine's
 * service catalogue. Each write honours the flag of its kind: a refused add, update or delete
 * changes nothing and throws. Loaded by name from ConnectorProcessor.getInstance.
 */
public class PublicConnectorProcessor extends ConnectorProcessor {

	/**
	 * One message for every unsupported operation. Callers can tell these apart from a flag
	 * refusal by type: UnsupportedOperationException here, IllegalStateException there.
	 */
	private static final String NOT_SUPPORTED = "Not supported for built-in connectors.";

	/**
	 * Leaves the three flags at whatever values ConnectorProcessor gives them.
	 */
	public PublicConnectorProcessor() {
	}

	/**
	 * Each skip flag is turned into its opposite allowed flag: new PublicConnectorProcessor(true,
	 * false, false) refuses additions but allows updates and deletions.
	 */
	public PublicConnectorProcessor(boolean skipAdd, boolean skipUpdate, boolean skipDelete) {
		this.addAllowed = !skipAdd;
		this.updateAllowed = !skipUpdate;
		this.deleteAllowed = !skipDelete;
	}

	/**
	 * change is the first word of the message: checkAllowed(false, "Updates") throws "Updates of
	 * built-in connectors are not allowed.", and a true flag returns without effect.
	 */
	private static void checkAllowed(boolean allowed, String change) {
		if (!allowed) {
			throw new IllegalStateException(change + " of built-in connectors are not allowed.");
		}
	}

	/**
	 * Sets the new connector's version id on connectorInfo, then adds its auth params and scopes.
	 */
	@Override
	public void createConnector(ConnectorInfo connectorInfo) throws Exception {
		// The flag is checked before the link-name search, so a refused create neither queries nor
		// writes.
		checkAllowed(addAllowed, "Additions");
		// The unique name is stored back on connectorInfo, so the caller sees the final name, for
		// example "crm1" when "crm" is taken.
		connectorInfo.setLinkName(PublicConnectorProcessor.getConnectorLinkName(connectorInfo.getLinkName(), connectorInfo.getDisplayName()));
		// The id must be on connectorInfo before the next two calls, because both read it through
		// getConnectorId.
		connectorInfo.setConnectorId(ZCIntegService.addConnector(connectorInfo));
		// Every auth param and scope checks addAllowed again; it already passed above, so these
		// calls go on to write.
		this.addAuthParams(connectorInfo);
		this.addScopes(connectorInfo);
	}

	/**
	 * A new link name passes through the same uniqueness search as on create; a blank display name
	 * keeps the stored one.
	 */
	@Override
	public void updateConnector(ConnectorInfo connectorInfo, String connectorLinkName, Long connectorId) throws Exception {
		// Checked before connectorId is set on connectorInfo, so a refused update leaves the
		// argument as it was passed.
		checkAllowed(updateAllowed, "Updates");
		connectorInfo.setConnectorId(connectorId);
		// Only a non-empty sent link name that differs, case-sensitively, from the current one
		// starts the search. The current name is passed as the fallback but is not used there,
		// because the sent name is non-null.
		if (connectorInfo.getLinkName() != null && !connectorInfo.getLinkName().isEmpty() && !connectorLinkName.equals(connectorInfo.getLinkName())) {
			connectorInfo.setLinkName(PublicConnectorProcessor.getConnectorLinkName(connectorInfo.getLinkName(), connectorLinkName));
		} else {
			// In every other case the link name reaches ZCIntegService.updateConnector as null, so
			// a repeated or empty name is not sent as a rename.
			connectorInfo.setLinkName(null);
		}
		ZCIntegService.updateConnector(connectorId, connectorInfo);
	}

	/**
	 * A connector that a connection still refers to is never deleted.
	 */
	@Override
	public boolean deleteConnector(Long connectorId) throws Exception {
		// Unlike the other writes, a refused delete answers false instead of throwing, the same
		// answer given for a connector still in use.
		if (!deleteAllowed) {
			return false;
		}
		// Only CONNECTED_SERVICE_ID is selected, since nothing more than whether any row exists is
		// needed.
		SelectQuery connectedServiceQry = new SelectQueryImpl(new Table("UDM_Catered_Connected_Service"));
		connectedServiceQry.addSelectColumn(new Column("UDM_Catered_Connected_Service", "CONNECTED_SERVICE_ID"));
		// The connector's link name is looked up by id and used in the LINK_NAME criterion, so
		// connections are matched by name, not by connector id.
		connectedServiceQry.setCriteria(ZCCriteria.get(new Column("UDM_Catered_Connected_Service", "LINK_NAME"),
				ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorId).getLinkName(), 0));
		// The table is present in the returned data object only when at least one row was found.
		if (DataAccessUtil.getDataObject(connectedServiceQry).containsTable("UDM_Catered_Connected_Service")) {
			return false;
		}
		// Reached only when no row refers to the connector; true reports that the delete was made.
		ZCIntegService.deleteConnector(connectorId);
		return true;
	}

	@Override
	public void addAuthParams(ConnectorInfo connectorInfo) throws Exception {
		// A null list adds nothing. Otherwise the params are added in list order, each through
		// addAuthParam with the connector id already on connectorInfo.
		if (connectorInfo.getAuthParams() != null) {
			for (ServiceAuthParam authParam : connectorInfo.getAuthParams()) {
				this.addAuthParam(authParam, connectorInfo.getConnectorId());
			}
		}
	}

	/**
	 * The link name sent (else one made from the display name) gets a counter while another param
	 * of the connector holds it. The new param id is set on authParam.
	 */
	@Override
	public Long addAuthParam(ServiceAuthParam authParam, Long connectorId) throws Exception {
		checkAllowed(addAllowed, "Additions");
		List<String> linkNames = new ArrayList<>();
		// Collects the link name of every existing param of the connector. The contains check
		// below compares against them case-sensitively.
		for (ServiceAuthParam param : ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, connectorId).getCompleteAuthParams()) {
			linkNames.add(param.getLinkName());
		}
		// The base is the sent link name, or the display name when that is null, lower-cased after
		// Util.getValidLinkName.
		String linkName = PublicConnectorProcessor.getValidLinkName(authParam.getLinkName(), authParam.getDisplayName());
		String paramLinkName = linkName;
		// The counter is appended to the unchanged base: with "key" and "key1" taken, it tries
		// key, key1 and key2, and picks "key2".
		for (int count = 1; linkNames.contains(paramLinkName); count++) {
			paramLinkName = linkName + count;
		}
		authParam.setLinkName(paramLinkName);
		// The id that ZCIntegService returns is stored on authParam and also returned, so a caller
		// holding either one sees it.
		authParam.setParamId(ZCIntegService.addAuthParam(connectorId, authParam));
		return authParam.getParamId();
	}

	@Override
	public void updateAuthParams(ConnectorInfo connectorInfo) throws Exception {
		// A null list updates nothing. Otherwise each param is sent in order, and the first
		// refusal or failure stops the loop before later params are sent.
		if (connectorInfo.getAuthParams() != null) {
			for (ServiceAuthParam authParam : connectorInfo.getAuthParams()) {
				this.updateAuthParam(authParam, connectorInfo.getConnectorId());
			}
		}
	}

	/**
	 * The param is found by its link name.
	 */
	@Override
	public void updateAuthParam(ServiceAuthParam authParam, Long connectorId) throws Exception {
		checkAllowed(updateAllowed, "Updates");
		// No new link name is worked out here, so the one on authParam must already name an
		// existing param of this connector.
		ZCIntegService.updateAuthParam(connectorId, authParam);
	}

	@Override
	public void deleteAuthParams(Long connectorId, String[] linkNames) throws Exception {
		// The whole array goes in one call, so the flag is checked once for all the names.
		checkAllowed(deleteAllowed, "Deletions");
		ZCIntegService.deleteAuthParams(connectorId, linkNames);
	}

	@Override
	public void addScopes(ConnectorInfo connectorInfo) throws Exception {
		// Works like addAuthParams: a null list is skipped, and each scope is added in order with
		// the connector id.
		if (connectorInfo.getScopes() != null) {
			for (ServiceScopeInfo scopeInfo : connectorInfo.getScopes()) {
				this.addScope(scopeInfo, connectorInfo.getConnectorId());
			}
		}
	}

	/**
	 * The new scope id is set on scopeInfo.
	 */
	@Override
	public Long addScope(ServiceScopeInfo scopeInfo, Long connectorId) throws Exception {
		checkAllowed(addAllowed, "Additions");
		// Unlike auth params, scopes go through no link-name search; scopeInfo is sent as it is.
		scopeInfo.setScopeId(ZCIntegService.addScope(connectorId, scopeInfo));
		return scopeInfo.getScopeId();
	}

	@Override
	public void updateScopes(ConnectorInfo connectorInfo) throws Exception {
		// A null list updates nothing; a refusal on the first scope throws before any scope is
		// sent.
		if (connectorInfo.getScopes() != null) {
			for (ServiceScopeInfo scopeInfo : connectorInfo.getScopes()) {
				this.updateScope(scopeInfo, connectorInfo.getConnectorId());
			}
		}
	}

	/**
	 * The scope is found by its id.
	 */
	@Override
	public void updateScope(ServiceScopeInfo scopeInfo, Long connectorId) throws Exception {
		checkAllowed(updateAllowed, "Updates");
		// The scope id on scopeInfo must be set, because it picks the stored scope to change.
		ZCIntegService.updateScope(connectorId, scopeInfo);
	}

	@Override
	public void deleteScope(Long connectorId, String scopeId) throws DataAccessException {
		// Wraps the one id in an array, so the flag check and the exception mapping are kept only
		// in deleteScopes.
		this.deleteScopes(connectorId, new String[] {scopeId});
	}

	@Override
	public void deleteScopes(Long connectorId, String[] scopeIds) throws DataAccessException {
		// The IllegalStateException is unchecked, so it passes through this
		// DataAccessException-only signature without wrapping.
		checkAllowed(deleteAllowed, "Deletions");
		try {
			ZCIntegService.deleteScopes(connectorId, scopeIds);
		} catch (ResourceException e) {
			// A ResourceException from ZCIntegService is rethrown as DataAccessException, the only
			// checked exception this signature allows.
			throw new DataAccessException(e);
		}
	}

	private static String getValidLinkName(String linkName, String displayName) {
		// Because of the lower-casing, every link name made by this class, for connectors and auth
		// params alike, is lower case.
		return Util.getValidLinkName(linkName != null ? linkName : displayName).toLowerCase();
	}

	/**
	 * Appends an increasing counter until no built-in connector holds the link name.
	 */
	private static String getConnectorLinkName(String linkName, String displayName) throws Exception {
		// With "crm" and "crm1" both held by built-in connectors, the candidates are crm, crm1 and
		// crm2, and "crm2" is returned.
		String validLinkName = PublicConnectorProcessor.getValidLinkName(linkName, displayName);
		String connectorLinkName = validLinkName;
		// Each pass looks the candidate up again, so n taken names cost n+1 lookups.
		for (int count = 1; PublicConnectorProcessor.isConnectorLinkName(connectorLinkName); count++) {
			connectorLinkName = validLinkName + count;
		}
		return connectorLinkName;
	}

	private static boolean isConnectorLinkName(String linkName) throws Exception {
		try {
			// Tests for existence by lookup: a lookup that returns means the name is taken, and a
			// ResourceException means it is free. Any other exception propagates out of the create
			// or update that asked.
			ZCConnector.getInstance(ZCIntegService.ProvisionType.PUBLIC, linkName);
			return true;
		} catch (ResourceException e) {
			return false;
		}
	}

	@Override
	public void updateCompleteConnector(ConnectorInfo connectorInfo, String connectorName, Long deployId) {
		// Replacing a whole connector by name and deploy id is not offered; changes go through the
		// three-argument updateConnector.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void cloneConnector(ConnectorInfo connectorInfo) {
		// Cloning is refused before anything is read, whatever the flags.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateConnectorStage(Long connectorId, ZCIntegServiceVersion.Status stage) {
		// No stage change is offered; the call throws instead of quietly ignoring the stage.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void importConnectors(List<ConnectorInfo> connectorInfoList) {
		// Bulk import throws; built-in connectors are created one at a time through
		// createConnector.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public boolean deleteConnector(String connectorLinkName) {
		// Only the id overload deletes. Deleting by link name throws and never reaches the check
		// for connections.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void populateGlobalParams(ConnectorInfo connectorInfo) {
		// Filling in global params throws, as do the single-param form and all the population
		// methods that follow.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void populateGlobalParam(ApiParamInfo globalParamInfo, Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void populateApiMappings(ConnectorInfo connectorInfo, boolean createInScript) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void populateLookupApis(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void populateActionConfigParamMappings(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void populateResourceConfigParamMappings(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void markAsTestApi(Long connectorId, Long apiId) {
		// Test APIs are not offered: marking one throws here, and deleting one throws below.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteTestApi(Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addConnector(ConnectorInfo connectorInfo) {
		// addConnector throws; createConnector is the entry that adds, through
		// ZCIntegService.addConnector and its own link-name search.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void markConnectorVersionAsDefault(DataObject serviceDO, Row connectorVersionRow) {
		// Setting a default version from a data object row is not offered here.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public boolean updateConnectorStatus(String connectorName, ZCUserConnector.ConnectorStatus status) {
		// Status changes and marking for approval both throw, whatever the flags.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public boolean markConnectorForApproval(String connectorName) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateConnector(ConnectorInfo connectorInfo, boolean createLogoImage) {
		// This two-argument updateConnector throws, unlike the three-argument one above, which
		// writes.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addAuthParams(ServiceAuthParam connectorAuthParam, Long connectorId) {
		// addAuthParams with a single param throws. The writing form is addAuthParam, and
		// addAuthParams(ConnectorInfo) loops over it.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createAuthParamRow(ServiceAuthParam connectorAuthParam, Long connectorId, DataObject createdConnectorDO) {
		// Building auth param rows in a data object is not offered; auth params go to
		// ZCIntegService directly.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateAuthParamWithLinkName(ServiceAuthParam connectorAuthParamInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertDynamicAuthParam(Long authParamId, Long deployId, Long paramGroupId, Long tableRoleId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteAuthParam(Long connectorId, String connectorAuthParamLinkName) {
		// deleteAuthParam with one link name throws, while deleteAuthParams with an array of link
		// names deletes through ZCIntegService.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Row createScopeRow(ServiceScopeInfo serviceScopeInfo, Long connectorId) {
		// Scope rows are not built here; addScope sends the scope to ZCIntegService instead.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateScopeWithLinkName(ServiceScopeInfo ipaasConnectorScopeInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteScope(String scopeName) {
		// deleteScope by name throws; the deleteScope(Long, String) overload above deletes by
		// scope id.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteScopes(String[] scopeNames) {
		// Deleting scopes by name throws; deleteScopes(Long, String[]) above takes scope ids.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertParamOptions(ServiceAuthParam connectorAuthParamInfo) {
		// Param options cannot be added, changed or deleted; every option method down to
		// deleteOptions throws.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addParamOptions(ServiceAuthParam connectorAuthParamInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addParamOption(JSONObject paramOption, Long connectorAuthParamId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Row createParamOptionRow(JSONObject paramOption, Long connectorAuthParamId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateParamOption(JSONObject paramOption, Long connectorAuthParamId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateParamOptions(ServiceAuthParam connectorAuthParamInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteOption(Long connectorAuthParamId, String optionValue) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteOptions(Long connectorAuthParamId, String[] optionValues) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertServiceMetaDetails(ConnectorInfo connectorInfo) {
		// Service meta details are not upserted or published here.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishServiceMetaDetails(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addResources(ConnectorInfo connectorInfo) {
		// No resource operation is offered: every resource and resource-field method below throws
		// before touching any store.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addResource(ResourceInfo resourceInfo, Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertDynamicResource(Long resourceId, Long deployId, Long paramGroupId, Long tableRoleId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteDynamicResource(Long resourceId, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertDynamicResourceApi(Long resourceId, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertDynamicFieldApi(Long resourceId, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteResourceFieldApi(Long resourceId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertResourceConfigParams(Long resourceId, Long apiId, JSONObject module, int configType) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertActionConfigParams(Long actionId, Long apiId, int configType, Long mappedConnectorId, ApiParamInfo globalParamInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Row createResourceRow(ResourceInfo resourceInfo, Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createResourceRow(ResourceInfo resourceInfo, Long connectorId, DataObject resourceDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateResource(ResourceInfo resourceInfo, Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateResourceWithLinkName(ResourceInfo resourceInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateResources(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteResource(String resourceLinkName) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteResources(String[] resourceNames) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addResourceFields(ResourceInfo resourceInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addResourceField(ResourceFieldInfo resourceFieldInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addFieldProperties(ResourceFieldInfo resourceFieldInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addFieldProperties(ResourceFieldInfo resourceFieldInfo, Row resourcefieldRow, DataObject resourceFieldDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createResourceFieldRow(ResourceFieldInfo resourceFieldInfo, Long resourceId, DataObject connectorResourceDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createResourceFieldRow(ResourceFieldInfo codeFieldInfo, Row resourceRow, DataObject resourceDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateResourceField(ResourceFieldInfo codeFieldInfo, Long resourceId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateResourceFields(ResourceInfo resourceInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteResourceField(String codeFieldLinkName) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteResourceFields(String[] codeFieldLinkNames) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void upsertResourceFieldOptions(ResourceFieldInfo resourceFieldInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateResourceFieldOption(String optionName, JSONObject optionJSONObj, Long codeFieldId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteResourceFieldOption(String optionName, Long codeFieldId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApis(ConnectorInfo connectorInfo) {
		// No API operation is offered. Adding, updating or deleting APIs, their params, fields and
		// global params all throw.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addApi(ApiInfo apiInfo, Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createApiRow(ApiInfo apiInfo, DataObject apiDO, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiRow(ApiInfo apiInfo, Long connectorId, DataObject updateDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApiInPatch(ApiInfo apiInfo, Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApi(ApiInfo apiInfo, Long connectorId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApis(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApi(String apiLinkName) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApis(String[] apiNames) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void mapGlobalApiParam(ApiInfo apiInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiParams(ApiInfo apiInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addApiParam(ApiParamInfo connectorApiParamInfo, Long connectorId, Long apiId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createApiParameterRow(ApiParamInfo connectorApiParamInfo, Long connectorID, DataObject apiDO, Long apiId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateGlobalParam(ApiParamInfo globalParamInfo, Long deployId) {
		// Global params cannot be updated or deleted either, matching the population methods
		// above, which throw.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateGlobalParams(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateBaseApiParams(ApiInfo apiInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateBaseApiParam(ApiParamInfo baseParamInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApiParam(ApiParamInfo connectorApiParamInfo, Long connectorId, Long apiId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApiParams(ApiInfo apiInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteGlobalParam(String globalParamLinkName) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteGlobalParam(String[] globalParamNames) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApiParam(String apiParamLinkName) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApiParams(String[] apiParamNames) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiFields(ApiInfo apiInfo) {
		// API fields are refused in every form, with or without a deploy id.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addApiField(ResourceFieldInfo apiFieldInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createApiFieldRow(ResourceFieldInfo apiFieldInfo, Long deployId, DataObject apiFieldDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApiField(ResourceFieldInfo apiFieldInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApiFields(ApiInfo apiInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApiField(String apiFieldLinkName, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApiFields(String[] apiFieldLinkNames, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addActions(ConnectorInfo connectorInfo) {
		// Actions are not offered: adding, building rows, updating and deleting all throw.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public Long addAction(ServiceActionInfo serviceActionInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createActionRow(ServiceActionInfo serviceActionInfo, DataObject connectorActionDO, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void createActionRow(ServiceActionInfo serviceActionInfo, Row actionRow, Long deployId, DataObject connectorActionDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateAction(ServiceActionInfo serviceActionInfo, Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateAction(ServiceActionInfo serviceActionInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateActions(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteAction(String actionLinkName) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteActions(String[] actionNames) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addActionApiMapping(Long apiId, Long actionId, boolean addInScript, int executionOrder) {
		// Mappings between APIs, actions, resources, scopes and fields are refused, whatever the
		// flags.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void removeActionApiMapping(Long apiId, Long actionId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void removeActionConfigMapping(Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void removeResourceConfigMapping(Long deployId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiScopeMapping(Long apiId, List<Long> apiScopemaps) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiScopeMapping(Row apiRow, List<ServiceScopeInfo> apiScopeList, DataObject apiScopeMapDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addDynamicResourceApi(Long apiId, Row resourceRow, DataObject resourceApiDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addDynamicFieldApi(Long apiId, Row resourceFieldRow, DataObject resourceFieldApiDO) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addActionResourceMapping(Long actionId, Long resourceId, Long connectorResourceId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiFieldMapping(Long apiFieldId, List<ResourceFieldInfo> resourceFields) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiFieldMappingInImport(ApiInfo apiInfo, JSONObject moduleObject) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void updateApiScript(ApiInfo apiInfo) {
		// API scripts cannot be changed or deleted.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApiPreProcessScript(Long apiId) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void deleteApiPostProcessScript(Long apiId, int scriptType) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishConnector(ConnectorInfo connectorInfo) {
		// None of the publish steps is offered, for the connector or for its scopes, auth params,
		// resources, APIs or params.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishScopes(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishAuthParams(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishResources(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishResourceFields(ResourceInfo resourceInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishApis(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishParams(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void publishGlobalParams(ConnectorInfo connectorInfo) {
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void addApiPagination(ApiInfo apiInfo, DataObject apiDO, Row apiRow) {
		// API pagination is not offered for built-in connectors.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

	@Override
	public void setApiPaginationLimit(long connectorId, int offset, int parent) {
		// Setting the pagination limit throws like every other unsupported operation, whatever
		// values are passed.
		throw new UnsupportedOperationException(NOT_SUPPORTED);
	}

}
