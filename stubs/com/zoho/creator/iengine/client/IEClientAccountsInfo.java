package com.zoho.creator.iengine.client;

import com.zoho.creator.iengine.exception.ValidationException;

/**
 * Stand-in for the integration engine's IEClientAccountsInfo interface: the account answers (implemented by the project's IEClientAccountsInfoImpl).
 */
public interface IEClientAccountsInfo {

	String generateISCTicket(String[] userId, String productName) throws Exception;

	String generateOrgOAuthAccessToken(String serviceName, Long orgId, String remoteAddress, String orgOAuthCacheExpireTime) throws Exception;

	String generateOrgOAuthRefreshToken(String serviceName, Long orgId, String[] scopeNames, String remoteAddress) throws Exception;

	String generateUserOAuthAccessToken(String serviceName, Long orgId, String ticket, String remoteAddress) throws Exception;

	String generateUserOAuthRefreshTokenbyTicket(String ticket, Long scopeId, String[] scopeNames, String remoteAddress) throws Exception;

	String getCurrentTicket();

	String getCurrentTokenType();

	ValidationException.UserRole getCurrentUserRole(Long userId);

	String getISCSignature() throws Exception;

	Long getPortalId() throws Exception;

	String getRemoteAddr();

	Long getServiceOrgId(String idName, Long idValue) throws Exception;

	String getUserAgent();

	boolean isC6Account();

	boolean isCurrentRequestPresent();

	boolean isPortalUserFromZuid(Long zuid) throws Exception;

	boolean isSuperAdminOrAdministrator() throws Exception;

	boolean isTicketValid(String ticketValue, String userId, String remoteAddr, Long expiryTime) throws Exception;

	boolean isUser(Long zuid, Long portalId);

	boolean revokeIAMRefreshToken(String token);

	boolean revokeIAMToken(String token);

}
