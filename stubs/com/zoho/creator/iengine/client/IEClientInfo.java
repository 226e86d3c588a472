package com.zoho.creator.iengine.client;

import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.util.OauthStateEncryptUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the integration engine's IEClientInfo interface: the module's client answers: login user, account, messages, permissions, limits, secrets (implemented by the project's IEClientInfoImpl).
 */
public interface IEClientInfo {

	void authorizaOauthConnection(ConnectionInfo connectionInfo, HttpServletRequest request, OauthStateEncryptUtil encryptUtil) throws AuthorizationException;

	String decrypt(String value);

	String encrypt(String value);

	Long getAccountId();

	String getDateTime(Long timeInMillis);

	String getFullNameFromUserId(Long userId);

	Long getLoginUserId();

	String getMessage(String bundleName, String key);

	String getMessage(String bundleName, String key, String[] arguments);

	String getScopeInfo();

	boolean hasAuthorizeConnectionPermission(Long connectionId);

	boolean hasCreateConnectionPermission();

	boolean hasCreateConnectorPermission();

	boolean hasDeleteConnectionPermission(Long connectionId);

	boolean hasDeleteConnectorPermission(Long connectorId);

	boolean hasEditConnectionPermission(Long connectionId);

	boolean hasEditConnectorPermission(Long connectorId);

	boolean hasLogicalEAR();

	boolean hasRevokeConnectionPermission(Long connectionId);

	boolean hasViewAllConnectionPermission();

	boolean hasViewAllConnectorPermission();

	boolean hasViewConnectorPermission(Long connectorId);

	boolean isConnectionLimitReached();

	boolean isConnectorLimitReached();

	boolean isCustomConnectorEnabled();

	boolean isEnvironmentModelNeeded();

}
