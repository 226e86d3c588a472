package com.zoho.creator.iengine.client;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.connector.ConnectorInfo;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Stand-in for the integration engine's IEClientServiceInfo interface: the deployment's service answers (implemented by the project's IEClientServiceInfoImpl).
 */
public interface IEClientServiceInfo {

	Map<String,Object> addPlatformCustomer(Long creatorOrgId, Map<String,Object> customerDetailsMap);

	Map<String,Object> addPlatformUser(Long creatorOrgId, Map<String,Object> userDetailsMap);

	String changeDateTime(Long orgId, String oldTimeZone, String newTimeZone, Boolean reverse);

	String changeDateTime(Long orgId, String accessType, String oldTimeZone, Boolean reverse, List userName);

	String changePortalName(Long orgId, String displayName);

	void connectionStatusUpdatePostProcess(ZCConnection connection, boolean newAuthStatus, String existingAuthStatus) throws Exception;

	Long createIfNotExist(ConnectionInfo connectionInfo, boolean useContextDC) throws Exception;

	Map<String,String> createPaymentPage(Long orgId, Map<String,Object> planDetailsMap);

	void deleteFiles(String folderKey, List<String> fileNameList);

	void deleteLogo(String logoPath) throws Exception;

	String deleteUsers(Long portalId, List<String> userNames);

	Map<String,Object> getAdditionalHeaders(String planQueryKeyName);

	String getAdminZuid();

	Integer getAppBucketType();

	String getAppDateTime(Long orgId, Long appId);

	String getCheckoutWebhookUrl(String planQueryKeyName, String redirectUrl) throws Exception;

	Long getCurrentEnvironmentId(String appId);

	Long getCurrentEnvironmentId(long appId);

	String getDefaultLogo();

	Map<String,String> getE2EEncryptionMap();

	String getEncryptedStateInfo(ConnectionInfo connInfo) throws Exception;

	JSONObject getEnvironments() throws Exception;

	String getIAMUrl();

	long getPlanWorkflowLimit();

	List<Map<String,Object>> getPlatformCurrentAccountCustomerDetails(Long creatorOrgId);

	Map<String,Object> getPlatformCurrentAccountDetails(Long creatorOrgId);

	List<Map<String,Object>> getPlatformCurrentAccountUserDetails(Long creatorOrgId, String roleAccess);

	List<Map<String,Object>> getPlatformFeatureDetails(Long creatorOrgId);

	List<Map<String,Object>> getPlatformPlanDetails(Long creatorOrgId, String billingTypePeriod);

	List<Map<String,Object>> getPlatformWorkspaces(Long orgId, String includeDependencies);

	Long getProductionAppId(Long appId) throws Exception;

	Long getProductionEnvironmentId();

	List<String> getProxyValue(Long creatorOrgId, String proxyKey) throws Exception;

	String getRedirectUrl(String redirectUrl);

	String getServiceUrl(String serviceName);

	String getSetupName();

	String getStratusUrl(String logoPath) throws Exception;

	Object getSubscription(Long entityId);

	Object getTaskExecutionObj(int timerObjType, Long objId, Integer quartzListener);

	Map<String,String> getTransactionDetails(Long transactionId);

	List<Integer> getTypeFieldsExcludedForIntegrationField();

	Map<String,String> getUserInfo(String zuid);

	Map<String,Long> getallOrgs(Long portalId, Long zuid);

	boolean isCRMSandbox(String accountId);

	boolean isConnectedActionRefered(Long appBoundId);

	boolean isConnectionAllowed(Long connectionId, Long appId);

	boolean isConnectionAvailable(Long connectionId);

	boolean isConnectionAvailable(String connectionId);

	boolean isConnectionRefered(Long connectionId) throws Exception;

	boolean isDataAccessBeanNeeded();

	boolean isDatasourceAllowed(Long datasourceId, Long appId);

	boolean isE2EEEnabled();

	boolean isNotificationEnabled(Long orgId, String eventId) throws Exception;

	boolean isOnPremiseVersion();

	boolean isPaymentAllowed();

	boolean isPivotReportAvailable();

	boolean isPlatform();

	boolean isProxyEnabled(Long creatorOrgId, String proxyConfKey) throws Exception;

	boolean isProxyEnabledFor(String serviceName);

	boolean isResponseRestrictionRemovedEnabled();

	void makeDefaultGateway(ZCConnection conn, String planQueryKeyName) throws Exception;

	String notifyUsers(Long orgId, String role, Map<String,Object> record);

	String notifyUsers(Long orgId, List<String> userNames, Map<String,Object> record);

	boolean permitAuthKey(String accountStr) throws Exception;

	String removeCustomDomain(Long appId);

	Map<String,String> revokeConnection(String connectionId, String serviceName);

	boolean routeToIntegrator(String serviceName) throws Exception;

	void sendPushMessage(List listOfZuids, String appName, String messageContent, long daysToDeleteNotification, String notificationUrl, Long appId) throws Exception;

	String setCustomDomain(Long appId, String domainName);

	void toggleConnectionAccess(Long appId, String planQueryKeyName, boolean reverse) throws Exception;

	Boolean triggerCRMWF();

	String triggerEmail(Long entityId, String fromIdZuid, Map<String,Object> emailInfo, String emailType);

	void updateFileCnt(String folder, Long fileCount) throws Exception;

	String updateUsers(Long orgId, List<String> userNames, String accessType);

	boolean upsertLogo(ConnectorInfo connectorInfo) throws Exception;

	void validateEmailAddress(List<String> emailIdVal);

	void writeIntegrationLog(Long appId, JSONObject integrationObj) throws Exception;

}
