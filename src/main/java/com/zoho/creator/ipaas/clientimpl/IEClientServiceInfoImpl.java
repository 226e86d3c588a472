/*
 * Answers the engine's service queries with fixed results and keeps no fields. Most lookups return
 * null, most permission and feature checks return false, and the void hooks for files, logs, push
 * messages and connection updates do nothing. Environment data is handled differently: the
 * production environment id and the environment list come from EnvironmentUtil, while the current
 * environment is reported as 1 for any app. Four checks answer true: isConnectionAllowed,
 * isOnPremiseVersion, upsertLogo and isDataAccessBeanNeeded. Callers must cope with null maps,
 * lists and strings from everything else.
 */
package com.zoho.creator.ipaas.clientimpl;

import com.zoho.creator.iengine.client.IEClientServiceInfo;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import com.zoho.creator.ipaas.util.EnvironmentUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IEClientServiceInfoImpl implements IEClientServiceInfo {

	@Override
	public boolean isPaymentAllowed() {
		return false;
	}

	@Override
	public Map<String, Object> getPlatformCurrentAccountDetails(Long creatorOrgId) {
		return null;
	}

	@Override
	public List<Map<String, Object>> getPlatformCurrentAccountUserDetails(Long creatorOrgId, String roleAccess) {
		return null;
	}

	@Override
	public List<Map<String, Object>> getPlatformFeatureDetails(Long creatorOrgId) {
		return null;
	}

	@Override
	public Map<String, Object> addPlatformUser(Long creatorOrgId, Map<String, Object> userDetailsMap) {
		return null;
	}

	@Override
	public List<Map<String, Object>> getPlatformCurrentAccountCustomerDetails(Long creatorOrgId) {
		return null;
	}

	@Override
	public Map<String, Object> addPlatformCustomer(Long creatorOrgId, Map<String, Object> customerDetailsMap) {
		return null;
	}

	@Override
	public List<Map<String, Object>> getPlatformPlanDetails(Long creatorOrgId, String billingTypePeriod) {
		return null;
	}

	@Override
	public boolean isPlatform() {
		return false;
	}

	@Override
	public boolean isNotificationEnabled(Long orgId, String eventId) throws Exception {
		return false;
	}

	@Override
	public Object getSubscription(Long entityId) {
		return null;
	}

	@Override
	public Map<String, Object> getAdditionalHeaders(String planQueryKeyName) {
		return null;
	}

	/**
	 * The workflow limit is zero for every plan, so any workflow count above zero is greater than
	 * this limit.
	 */
	@Override
	public long getPlanWorkflowLimit() {
		return 0;
	}

	@Override
	public boolean isConnectedActionRefered(Long appBoundId) {
		return false;
	}

	/**
	 * A connection is never reported as referenced, whatever its id.
	 */
	@Override
	public boolean isConnectionRefered(Long connectionId) throws Exception {
		return false;
	}

	@Override
	public Long getProductionAppId(Long appId) throws Exception {
		return null;
	}

	/**
	 * This String overload and the Long overload further down both return false for any id.
	 */
	@Override
	public boolean isConnectionAvailable(String connectionId) {
		return false;
	}

	/**
	 * This method grants every connection to every app, while isDatasourceAllowed below refuses
	 * every datasource. The two checks therefore answer opposite ways for the same app.
	 */
	@Override
	public boolean isConnectionAllowed(Long connectionId, Long appId) {
		return true;
	}

	@Override
	public Long createIfNotExist(ConnectionInfo connectionInfo, boolean useContextDC) throws Exception {
		return null;
	}

	@Override
	public String getAdminZuid() {
		return null;
	}

	@Override
	public String getAppDateTime(Long orgId, Long appId) {
		return null;
	}

	/**
	 * The method returns without deleting anything, so the listed files stay where they are.
	 */
	@Override
	public void deleteFiles(String folderKey, List<String> fileNameList) {
	}

	@Override
	public void updateFileCnt(String folder,Long fileCount) throws Exception {
		
	}

	@Override
	public boolean isProxyEnabledFor(String serviceName) {
		return false;
	}

	/**
	 * This method delegates to EnvironmentUtil, so its result is whatever that utility holds and
	 * is not a fixed value.
	 */
	@Override
	public Long getProductionEnvironmentId() {
		return EnvironmentUtil.getProductionEnvironmentId();
	}

	/**
	 * The integration object is discarded; the bare return exits before anything is written.
	 */
	@Override
	public void writeIntegrationLog(Long appId, JSONObject integrationObj) throws Exception {
		return;
	}

	@Override
	public boolean isDatasourceAllowed(Long datasourceId, Long appId) {
		return false;
	}

	@Override
	public String getRedirectUrl(String redirectUrl) {
		return null;
	}

	@Override
	public List<String> getProxyValue(Long creatorOrgId, String proxyKey) throws Exception {
		return null;
	}

	@Override
	public boolean isProxyEnabled(Long creatorOrgId, String proxyConfKey) throws Exception {
		return false;
	}

	@Override
	public boolean isResponseRestrictionRemovedEnabled() {
		return false;
	}

	@Override
	public Map<String, String> getTransactionDetails(Long transactionId) {
		return null;
	}

	@Override
	public String getCheckoutWebhookUrl(String planQueryKeyName, String redirectUrl) throws Exception {
		return null;
	}

	@Override
	public void validateEmailAddress(List<String> emailIdVal) {
	}

	@Override
	public String getIAMUrl() {
		return null;
	}

	@Override
	public Map<String, String> revokeConnection(String connectionId, String serviceName) {
		return null;
	}

	@Override
	public boolean isCRMSandbox(String accountId) {
		return false;
	}

	@Override
	public String triggerEmail(Long entityId, String fromIdZuid, Map<String, Object> emailInfo, String emailType) {
		return null;
	}

	/**
	 * This method returns null for every service. Setting-based URLs come from
	 * IEClientPropertiesImpl.getServiceUrl instead, which reads the service.<name> keys.
	 */
	@Override
	public String getServiceUrl(String serviceName) {
		return null;
	}

	@Override
	public boolean isConnectionAvailable(Long connectionId) {
		return false;
	}

	@Override
	public void makeDefaultGateway(ZCConnection conn, String planQueryKeyName) throws Exception {
		
	}

	@Override
	public void sendPushMessage(List listOfZuids, String appName, String messageContent, long daysToDeleteNotification, String notificationUrl, Long appId) throws Exception {
		
	}

	/**
	 * The result is a null Boolean rather than false, so a caller that unboxes it into a boolean
	 * gets a NullPointerException.
	 */
	@Override
	public Boolean triggerCRMWF() {
		return null;
	}

	@Override
	public Map<String, String> getUserInfo(String zuid) {
		return null;
	}

	@Override
	public String deleteUsers(Long portalId, List<String> userNames) {
		return null;
	}

	@Override
	public String updateUsers(Long orgId, List<String> userNames, String accessType) {
		return null;
	}

	@Override
	public String notifyUsers(Long orgId, String role, Map<String, Object> record) {
		return null;
	}

	@Override
	public String notifyUsers(Long orgId, List<String> userNames, Map<String, Object> record) {
		return null;
	}

	@Override
	public String changeDateTime(Long orgId, String oldTimeZone, String newTimeZone, Boolean reverse) {
		return null;
	}

	@Override
	public String changeDateTime(Long orgId, String accessType, String oldTimeZone, Boolean reverse, List userName) {
		return null;
	}

	@Override
	public Map<String, Long> getallOrgs(Long portalId, Long zuid) {
		return null;
	}

	@Override
	public String changePortalName(Long orgId, String displayName) {
		return null;
	}

	@Override
	public Map<String, String> createPaymentPage(Long orgId, Map<String, Object> planDetailsMap) {
		return null;
	}

	@Override
	public void toggleConnectionAccess(Long appId, String planQueryKeyName, boolean reverse) throws Exception {
		
	}

	@Override
	public String removeCustomDomain(Long appId) {
		return null;
	}

	@Override
	public String setCustomDomain(Long appId, String domainName) {
		return null;
	}

	@Override
	public boolean routeToIntegrator(String serviceName) throws Exception {
		return false;
	}

	@Override
	public String getEncryptedStateInfo(ConnectionInfo connInfo) throws Exception {
		return null;
	}

	@Override
	public boolean permitAuthKey(String accountStr) throws Exception {
		return false;
	}

	@Override
	public List<Map<String, Object>> getPlatformWorkspaces(Long orgId, String includeDependencies) {
		return null;
	}

	/**
	 * The setup reports itself as on-premise for every caller.
	 */
	@Override
	public boolean isOnPremiseVersion() {
		return true;
	}

	@Override
	public Object getTaskExecutionObj(int timerObjType, Long objId, Integer quartzListener) {
		return null;
	}

	/**
	 * This method ignores the app id and returns environment 1; the String overload below does the
	 * same. The literal 1l is a long value that is boxed to Long.
	 */
	@Override
	public Long getCurrentEnvironmentId(long appId) {
		return 1l;
	}
	
	@Override
	public Long getCurrentEnvironmentId(String appId) {
		return 1l;
	}

	/**
	 * Any exception from EnvironmentUtil.getEnvironments passes straight to the caller, as the
	 * throws clause allows.
	 */
	@Override
	public JSONObject getEnvironments() throws Exception {
		return EnvironmentUtil.getEnvironments();
	}

	@Override
	public String getSetupName() {
		return null;
	}

	public void putToCGCache(String key,Object value,Object serviceId){
	}

	public Object getFromCGCache(String key,Object serviceId){
		return null;
	}

	@Override
	public String getDefaultLogo() {
		return null;
	}

	@Override
	public void deleteLogo(String logoPath) throws Exception {
		
	}

	/**
	 * The logo path is ignored. The result is whatever getDefaultLogo returns, which is null here,
	 * so a subclass that overrides getDefaultLogo changes this method's result too.
	 */
	@Override
	public String getStratusUrl(String logoPath)  throws Exception{
		return getDefaultLogo();	
	}

	/**
	 * Reports the logo upsert as successful without storing anything from connectorInfo.
	 */
	@Override
	public boolean upsertLogo(ConnectorInfo connectorInfo) throws Exception {
		return true;
	}

	@Override
	public void connectionStatusUpdatePostProcess(ZCConnection connection, boolean newAuthStatus,
			String existingAuthStatus) throws Exception {
		
	}

	@Override
	public Integer getAppBucketType() {
		return null;
	}

	@Override
	public Map<String, String> getE2EEncryptionMap() {
		return null;
	}

	@Override
	public List<Integer> getTypeFieldsExcludedForIntegrationField() {
		return null;
	}
	
	@Override
	public boolean isE2EEEnabled() {
		return false;
	}

	/**
	 * Callers are told a data access bean is needed for every request.
	 */
	@Override
	public boolean isDataAccessBeanNeeded() {
		return true;
	}

	@Override
	public boolean isPivotReportAvailable() {
		return false;
	}
}
