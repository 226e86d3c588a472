/*
 * Declares the abstract operations a connector processor must supply: creating, updating,
 * deleting, importing and publishing connectors and their auth params, scopes, param options,
 * resources, fields, APIs, API params and actions, plus the mappings between them. Two static
 * getInstance factories pick the implementation: the three-flag overload and the PUBLIC case load
 * PublicConnectorProcessor by its full name through reflection, while PRIVATE constructs
 * UserConnectorProcessor directly. The three protected flags are not read in this class, so their
 * use is up to subclasses.
 */
package com.zoho.creator.ipaas.processor.connector;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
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
import com.zoho.creator.ipaas.dao.custom.connector.ZCUserConnector;
import com.zoho.creator.ipaas.processor.custom.connector.UserConnectorProcessor;

import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConnectorProcessor {
	
	
	/**
	 * The defaults allow adds and forbid updates and deletes; nothing in this class reads or
	 * changes these flags.
	 */
	protected boolean addAllowed = true;
	protected boolean updateAllowed = false;
	protected boolean deleteAllowed = false;
	
	/**
	 * The class is looked up by name at runtime, so renaming or moving it fails only when this
	 * runs, with ClassNotFoundException. getConstructor finds only a public constructor taking
	 * three primitive booleans; otherwise it throws NoSuchMethodException. The flags are passed in
	 * the order skipAdd, skipUpdate, skipDelete. An exception thrown inside that constructor
	 * arrives wrapped in InvocationTargetException. The cast throws ClassCastException if the
	 * loaded class does not extend ConnectorProcessor.
	 */
	public static ConnectorProcessor getInstance(boolean skipAdd, boolean skipUpdate, boolean skipDelete) throws Exception{
		Class<?> classObj = null;
		classObj = Class.forName("com.zoho.creator.ipaas.processor.builtin.connector.PublicConnectorProcessor");
		Constructor<?> constructor = classObj.getConstructor(boolean.class, boolean.class, boolean.class);
		return (ConnectorProcessor) constructor.newInstance(skipAdd, skipUpdate, skipDelete);
	}
	
	/**
	 * A null provisionType throws NullPointerException at the switch, because switching on an enum
	 * dereferences it.
	 */
	public static ConnectorProcessor getInstance(ZCIntegService.ProvisionType provisionType) throws Exception{
		switch(provisionType) {
			case PUBLIC:
				Class<?> classObj = null;
				classObj = Class.forName("com.zoho.creator.ipaas.processor.builtin.connector.PublicConnectorProcessor");
				// This path needs a public no-argument constructor on the loaded class, separate
				// from the three-boolean one used by the other factory.
				Constructor<?> constructor = classObj.getConstructor();
				return (ConnectorProcessor) constructor.newInstance();
			case PRIVATE:
				// The PRIVATE processor is built with new, so its type is checked at compile time,
				// unlike the reflective PUBLIC path.
				return new UserConnectorProcessor();
		}
		// Reached only for a constant the switch does not list, in which case callers get null
		// rather than an exception; the compiler also needs this return because the switch has no
		// default.
		return null;
	}
	
	/**
	 * Each concrete subclass, including both kinds that getInstance returns, must implement every
	 * abstract method below, so adding or changing a signature here forces a matching change in
	 * each of them.
	 */
	public abstract void updateCompleteConnector(ConnectorInfo connectorInfo, String connectorName, Long deployId) throws Exception;
	
	public abstract void createConnector(ConnectorInfo connectorInfo) throws Exception;
	
	public abstract void cloneConnector(ConnectorInfo connectorInfo) throws Exception;
	
	public abstract void updateConnectorStage(Long connectorId, ZCIntegServiceVersion.Status stage) throws Exception;
	
	public abstract void importConnectors(List<ConnectorInfo> connectorInfoList) throws Exception;
	
	/**
	 * deleteConnector is overloaded on String and Long, so a call with a bare null literal is
	 * ambiguous and does not compile; cast the argument to pick one.
	 */
	public abstract boolean deleteConnector(String connectorLinkName) throws Exception;

	public abstract boolean deleteConnector(Long connectorId) throws Exception;
	
	public abstract void populateGlobalParams(ConnectorInfo connectorInfo) throws Exception;

	public abstract void populateGlobalParam(ApiParamInfo globalParamInfo, Long connectorId) throws Exception;

	public abstract void populateApiMappings(ConnectorInfo connectorInfo, boolean createInScript) throws Exception;

	public abstract void populateLookupApis(ConnectorInfo connectorInfo) throws Exception;

	public abstract void populateActionConfigParamMappings(ConnectorInfo connectorInfo) throws Exception;

	public abstract void populateResourceConfigParamMappings(ConnectorInfo connectorInfo) throws Exception;

	public abstract void markAsTestApi(Long connectorId, Long apiId) throws Exception;

	public abstract void deleteTestApi(Long connectorId) throws Exception;

	public abstract Long addConnector(ConnectorInfo connectorInfo) throws Exception;

	/**
	 * Only DataAccessException is declared here, so an implementation cannot throw any other
	 * checked exception, unlike the many methods that declare Exception. The caller's DataObject
	 * and Row are passed by reference, so any change an implementation makes to them is visible to
	 * the caller.
	 */
	public abstract void markConnectorVersionAsDefault(DataObject serviceDO, Row connectorVersionRow) throws DataAccessException;

	public abstract boolean updateConnectorStatus(String connectorName, ZCUserConnector.ConnectorStatus status) throws Exception;
	
	public abstract boolean markConnectorForApproval(String connectorName) throws DataAccessException;

	public abstract void updateConnector(ConnectorInfo connectorInfo, boolean createLogoImage) throws Exception;

	public abstract void updateConnector(ConnectorInfo connectorInfo, String connectorName, Long deployId) throws Exception;

	public abstract void addAuthParams(ConnectorInfo connectorInfo) throws Exception;

	/**
	 * This overload and addAuthParams(ConnectorInfo) differ in arity, so they never compete in
	 * overload resolution; this one hands back a Long to its caller.
	 */
	public abstract Long addAuthParams(ServiceAuthParam connectorAuthParam, Long connectorId) throws Exception;

	public abstract Long addAuthParam(ServiceAuthParam connectorAuthParam, Long connectorId) throws Exception;

	/**
	 * The caller supplies the DataObject, so whatever an implementation does to it is seen through
	 * the caller's own reference; only DataAccessException may escape as a checked exception.
	 */
	public abstract void createAuthParamRow(ServiceAuthParam connectorAuthParam, Long connectorId, DataObject createdConnectorDO) throws DataAccessException;

	public abstract void updateAuthParam(ServiceAuthParam connectorAuthParamInfo, Long connectorId) throws Exception;

	public abstract void updateAuthParamWithLinkName(ServiceAuthParam connectorAuthParamInfo, Long deployId) throws Exception;

	public abstract void upsertDynamicAuthParam(Long authParamId, Long deployId, Long paramGroupId, Long tableRoleId) throws Exception;

	public abstract void updateAuthParams(ConnectorInfo connectorInfo) throws Exception;

	public abstract void deleteAuthParam(Long connectorId, String connectorAuthParamLinkName) throws Exception;

	public abstract void deleteAuthParams(Long connectorId, String[] connectorAuthParamLinkNames) throws Exception;
	
	public abstract void addScopes(ConnectorInfo connectorInfo) throws Exception;

	public abstract Long addScope(ServiceScopeInfo ipaasConnectorScopeInfo, Long connectorId) throws Exception;
	
	/**
	 * No checked exception is declared, so an implementation that calls persistence code which
	 * throws checked exceptions must handle them inside the method.
	 */
	public abstract Row createScopeRow(ServiceScopeInfo serviceScopeInfo, Long connectorId);

	public abstract void updateScope(ServiceScopeInfo ipaasConnectorScopeInfo, Long connectorId) throws Exception;

	public abstract void updateScopeWithLinkName(ServiceScopeInfo ipaasConnectorScopeInfo, Long deployId) throws Exception;

	public abstract void updateScopes(ConnectorInfo connectorInfo) throws Exception;

	public abstract void deleteScope(String scopeName) throws Exception;

	public abstract void deleteScopes(String[] scopeNames) throws Exception;

	/**
	 * This overload and deleteScope(String) differ in arity, and only DataAccessException may
	 * leave it as a checked exception, while the one-argument form declares Exception.
	 */
	public abstract void deleteScope(Long connectorId, String scopeName) throws DataAccessException;

	public abstract void deleteScopes(Long connectorId, String[] scopeNames) throws DataAccessException;
	
	public abstract void upsertParamOptions(ServiceAuthParam connectorAuthParamInfo) throws Exception;

	public abstract void addParamOptions(ServiceAuthParam connectorAuthParamInfo) throws Exception;

	public abstract Long addParamOption(JSONObject paramOption, Long connectorAuthParamId) throws Exception;

	/**
	 * Like createScopeRow, this declares no checked exception, so an implementation must handle
	 * any checked exception itself before returning the Row.
	 */
	public abstract Row createParamOptionRow(JSONObject paramOption, Long connectorAuthParamId);

	public abstract void updateParamOption(JSONObject paramOption, Long connectorAuthParamId) throws Exception;

	public abstract void updateParamOptions(ServiceAuthParam connectorAuthParamInfo) throws Exception;

	public abstract void deleteOption(Long connectorAuthParamId, String optionValue) throws Exception;

	public abstract void deleteOptions(Long connectorAuthParamId, String[] optionValues) throws Exception;

	public abstract void upsertServiceMetaDetails(ConnectorInfo connectorInfo) throws Exception;

	public abstract void publishServiceMetaDetails(ConnectorInfo connectorInfo) throws Exception;

	public abstract void addResources(ConnectorInfo connectorInfo) throws Exception;

	public abstract Long addResource(ResourceInfo resourceInfo, Long connectorId) throws Exception;

	public abstract void upsertDynamicResource(Long resourceId, Long deployId, Long paramGroupId, Long tableRoleId) throws Exception;

	public abstract void deleteDynamicResource(Long resourceId, Long deployId) throws Exception;

	public abstract void upsertDynamicResourceApi(Long resourceId, Long deployId) throws Exception;

	public abstract void upsertDynamicFieldApi(Long resourceId, Long deployId) throws Exception;

	public abstract void deleteResourceFieldApi(Long resourceId) throws Exception;

	/**
	 * configType is a primitive int, so a null Integer passed here unboxes and throws
	 * NullPointerException at the call site.
	 */
	public abstract void upsertResourceConfigParams(Long resourceId, Long apiId, JSONObject module, int configType) throws Exception;

	/**
	 * configType is a primitive int, so it cannot be null; a null Integer would fail at the call
	 * site.
	 */
	public abstract void upsertActionConfigParams(Long actionId, Long apiId, int configType, Long mappedConnectorId, ApiParamInfo globalParamInfo) throws Exception;

	public abstract Row createResourceRow(ResourceInfo resourceInfo, Long connectorId) throws DataAccessException;

	public abstract void createResourceRow(ResourceInfo resourceInfo, Long connectorId, DataObject resourceDO) throws DataAccessException;

	public abstract void updateResource(ResourceInfo resourceInfo, Long connectorId) throws Exception;

	public abstract void updateResourceWithLinkName(ResourceInfo resourceInfo, Long deployId) throws Exception;

	public abstract void updateResources(ConnectorInfo connectorInfo) throws Exception;

	public abstract void deleteResource(String resourceLinkName) throws Exception;

	public abstract void deleteResources(String[] resourceNames) throws Exception;

	public abstract void addResourceFields(ResourceInfo resourceInfo) throws Exception;

	public abstract Long addResourceField(ResourceFieldInfo resourceFieldInfo, Long deployId) throws Exception;

	/**
	 * Only JSONException and DataAccessException are declared, for both overloads of
	 * addFieldProperties, so other checked exceptions must be handled inside implementations.
	 */
	public abstract void addFieldProperties(ResourceFieldInfo resourceFieldInfo) throws JSONException, DataAccessException;

	public abstract void addFieldProperties(ResourceFieldInfo resourceFieldInfo, Row resourcefieldRow, DataObject resourceFieldDO) throws JSONException, DataAccessException;

	public abstract void createResourceFieldRow(ResourceFieldInfo resourceFieldInfo, Long resourceId, DataObject connectorResourceDO) throws DataAccessException;

	/**
	 * This overload and the one taking a Long resourceId have the same arity, so passing a bare
	 * null as the second argument is ambiguous between Long and Row and does not compile.
	 */
	public abstract void createResourceFieldRow(ResourceFieldInfo codeFieldInfo, Row resourceRow, DataObject resourceDO) throws DataAccessException;

	public abstract void updateResourceField(ResourceFieldInfo codeFieldInfo, Long resourceId) throws Exception;

	public abstract void updateResourceFields(ResourceInfo resourceInfo) throws Exception;

	public abstract void deleteResourceField(String codeFieldLinkName) throws Exception;

	public abstract void deleteResourceFields(String[] codeFieldLinkNames) throws Exception;

	public abstract void upsertResourceFieldOptions(ResourceFieldInfo resourceFieldInfo) throws Exception;

	public abstract void updateResourceFieldOption(String optionName, JSONObject optionJSONObj, Long codeFieldId) throws Exception;

	public abstract void deleteResourceFieldOption(String optionName, Long codeFieldId) throws Exception;

	public abstract void addApis(ConnectorInfo connectorInfo) throws Exception;

	public abstract Long addApi(ApiInfo apiInfo, Long connectorId) throws Exception;

	public abstract void createApiRow(ApiInfo apiInfo, DataObject apiDO, Long deployId) throws DataAccessException;

	public abstract void addApiRow(ApiInfo apiInfo, Long connectorId, DataObject updateDO) throws Exception;

	public abstract void updateApiInPatch(ApiInfo apiInfo, Long connectorId) throws Exception;

	public abstract void updateApi(ApiInfo apiInfo, Long connectorId) throws Exception;

	public abstract void updateApis(ConnectorInfo connectorInfo) throws Exception;

	public abstract void deleteApi(String apiLinkName) throws Exception;

	public abstract void deleteApis(String[] apiNames) throws Exception;

	public abstract void mapGlobalApiParam(ApiInfo apiInfo) throws Exception;

	public abstract void addApiParams(ApiInfo apiInfo, Long deployId) throws Exception;

	public abstract Long addApiParam(ApiParamInfo connectorApiParamInfo, Long connectorId, Long apiId) throws Exception;

	public abstract void createApiParameterRow(ApiParamInfo connectorApiParamInfo, Long connectorID, DataObject apiDO, Long apiId) throws DataAccessException;

	public abstract void updateGlobalParam(ApiParamInfo globalParamInfo, Long deployId) throws Exception;

	public abstract void updateGlobalParams(ConnectorInfo connectorInfo) throws Exception;
	
	public abstract void updateBaseApiParams(ApiInfo apiInfo) throws Exception;
	
	public abstract void updateBaseApiParam(ApiParamInfo baseParamInfo) throws Exception;

	public abstract void updateApiParam(ApiParamInfo connectorApiParamInfo, Long connectorId, Long apiId) throws Exception;

	public abstract void updateApiParams(ApiInfo apiInfo, Long deployId) throws Exception;

	public abstract void deleteGlobalParam(String globalParamLinkName) throws Exception;

	/**
	 * This overload and deleteGlobalParam(String) both take one argument of unrelated types, so a
	 * bare null argument is ambiguous and does not compile.
	 */
	public abstract void deleteGlobalParam(String[] globalParamNames) throws Exception;

	public abstract void deleteApiParam(String apiParamLinkName) throws Exception;

	public abstract void deleteApiParams(String[] apiParamNames) throws Exception;

	public abstract void addApiFields(ApiInfo apiInfo) throws Exception;

	public abstract Long addApiField(ResourceFieldInfo apiFieldInfo, Long deployId) throws Exception;

	public abstract void createApiFieldRow(ResourceFieldInfo apiFieldInfo, Long deployId, DataObject apiFieldDO) throws DataAccessException;

	public abstract void updateApiField(ResourceFieldInfo apiFieldInfo, Long deployId) throws Exception;

	public abstract void updateApiFields(ApiInfo apiInfo) throws Exception;

	public abstract void deleteApiField(String apiFieldLinkName, Long deployId) throws Exception;

	public abstract void deleteApiFields(String[] apiFieldLinkNames, Long deployId) throws Exception;

	public abstract void addActions(ConnectorInfo connectorInfo) throws Exception;

	public abstract Long addAction(ServiceActionInfo serviceActionInfo, Long deployId) throws Exception;

	public abstract void createActionRow(ServiceActionInfo serviceActionInfo, DataObject connectorActionDO, Long deployId) throws DataAccessException;

	/**
	 * The two createActionRow overloads differ in arity, so a call always resolves by argument
	 * count; both may throw only DataAccessException as a checked exception.
	 */
	public abstract void createActionRow(ServiceActionInfo serviceActionInfo, Row actionRow, Long deployId, DataObject connectorActionDO) throws DataAccessException;

	public abstract void updateAction(ServiceActionInfo serviceActionInfo, Long deployId) throws Exception;

	/**
	 * updateAction with one argument and with a deploy id differ in arity, so both can be called
	 * with null values without ambiguity.
	 */
	public abstract void updateAction(ServiceActionInfo serviceActionInfo) throws Exception;

	public abstract void updateActions(ConnectorInfo connectorInfo) throws Exception;

	public abstract void deleteAction(String actionLinkName) throws Exception;

	public abstract void deleteActions(String[] actionNames) throws Exception;

	/**
	 * executionOrder is a primitive int, so a null Integer passed here unboxes and throws
	 * NullPointerException before the method runs.
	 */
	public abstract void addActionApiMapping(Long apiId, Long actionId, boolean addInScript, int executionOrder) throws Exception;

	public abstract void removeActionApiMapping(Long apiId, Long actionId) throws Exception;

	public abstract void removeActionConfigMapping(Long deployId) throws Exception;

	public abstract void removeResourceConfigMapping(Long deployId) throws Exception;

	public abstract void addApiScopeMapping(Long apiId, List<Long> apiScopemaps) throws Exception;

	/**
	 * The two addApiScopeMapping overloads differ in arity, so they never compete; only this one
	 * is limited to DataAccessException as its checked exception.
	 */
	public abstract void addApiScopeMapping(Row apiRow, List<ServiceScopeInfo> apiScopeList, DataObject apiScopeMapDO) throws DataAccessException;

	public abstract void addDynamicResourceApi(Long apiId, Row resourceRow, DataObject resourceApiDO) throws DataAccessException;

	public abstract void addDynamicFieldApi(Long apiId, Row resourceFieldRow, DataObject resourceFieldApiDO) throws DataAccessException;

	public abstract void addActionResourceMapping(Long actionId, Long resourceId, Long connectorResourceId) throws Exception;

	public abstract void addApiFieldMapping(Long apiFieldId, List<ResourceFieldInfo> resourceFields) throws Exception;

	public abstract void addApiFieldMappingInImport(ApiInfo apiInfo, JSONObject moduleObject) throws Exception;

	public abstract void updateApiScript(ApiInfo apiInfo) throws Exception;

	public abstract void deleteApiPreProcessScript(Long apiId) throws Exception;

	public abstract void deleteApiPostProcessScript(Long apiId, int scriptType) throws Exception;

	public abstract void publishConnector(ConnectorInfo connectorInfo) throws Exception;

	public abstract void publishScopes(ConnectorInfo connectorInfo) throws Exception;

	public abstract void publishAuthParams(ConnectorInfo connectorInfo) throws Exception;

	public abstract void publishResources(ConnectorInfo connectorInfo) throws Exception;

	public abstract void publishResourceFields(ResourceInfo resourceInfo) throws Exception;

	public abstract void publishApis(ConnectorInfo connectorInfo) throws Exception;

	public abstract void publishParams(ConnectorInfo connectorInfo) throws Exception;

	public abstract void publishGlobalParams(ConnectorInfo connectorInfo) throws Exception;

	public abstract void addApiPagination(ApiInfo apiInfo, DataObject apiDO, Row apiRow) throws DataAccessException;
	
	/**
	 * connectorId is a primitive long, so passing a null Long unboxes and throws
	 * NullPointerException at the call site; offset and parent are primitive ints under the same
	 * rule.
	 */
	public abstract void setApiPaginationLimit(long connectorId, int offset, int parent) throws Exception;
	
}
