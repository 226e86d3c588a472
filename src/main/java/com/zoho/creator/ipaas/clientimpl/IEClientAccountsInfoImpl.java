/*
 * Answers the engine's account and sign-in queries with fixed values and keeps no state, so calls
 * may come in any order. isSuperAdminOrAdministrator is the only check that returns true. The
 * other boolean checks return false, and every ticket, token, signature, address, role and id
 * method returns null. None of them reads its arguments or throws, although several declare
 * Exception. Callers must therefore handle null tickets and tokens, and every user fails the
 * portal-user, user and ticket checks.
 */
package com.zoho.creator.ipaas.clientimpl;

import com.zoho.creator.iengine.client.IEClientAccountsInfo;
import com.zoho.creator.iengine.exception.ValidationException;

public class IEClientAccountsInfoImpl implements IEClientAccountsInfo{

	public IEClientAccountsInfoImpl() {
		
	}
	
	@Override
	public boolean isPortalUserFromZuid(Long zuid) throws Exception {
		return false;
	}

	@Override
	public boolean isUser(Long zuid, Long portalId) {
		return false;
	}

	@Override
	public String getCurrentTicket() {
		return null;
	}
	
	@Override
	public String getCurrentTokenType() {
		return null;
	}
	
	
	@Override
	public ValidationException.UserRole getCurrentUserRole(Long userId) {
		return null;
	}

	/**
	 * Returns false for any ticket, user, address and expiry time, so no ticket passes this check.
	 */
	@Override
	public boolean isTicketValid(String ticketValue, String userId, String remoteAddr, Long expiryTime)
			throws Exception {
		return false;
	}
	public String generateISCTicket(String userId,String remoteAddr,String productName) throws Exception {
		return null;
	}

	@Override
	public String generateISCTicket(String[] userId,String productName) throws Exception {
		return null;
	}

	@Override
	public String getRemoteAddr() {
		return null;
	}
	@Override
	public String getUserAgent() {
		return null;
	}
	@Override
	public String getISCSignature() throws Exception {
		return null;
	}
	public String generateRemoteUserIPSignature() throws Exception {
		return null;
	}
	@Override
	public boolean isCurrentRequestPresent() {
		return false;
	} 
	@Override
	public String generateOrgOAuthAccessToken(String serviceName, Long orgId, String remoteAddress,
			String orgOAuthCacheExpireTime) throws Exception {
		return null;
	}

	@Override
	public String generateOrgOAuthRefreshToken(String serviceName, Long orgId, String[] scopeNames,
			String remoteAddress) throws Exception {
		return null;
	}

	@Override
	public String generateUserOAuthAccessToken(String serviceName, Long orgId, String ticket, String remoteAddress)
			throws Exception {
		return null;
	}

	@Override
	public String generateUserOAuthRefreshTokenbyTicket(String ticket, Long scopeId, String[] scopeNames,
			String remoteAddress) throws Exception {
		return null;
	}

	@Override
	public Long getPortalId() throws Exception {
		return null;
	}

	@Override
	public boolean isC6Account() {
		return false;
	}

	@Override
	public Long getServiceOrgId(String idName, Long idValue) throws Exception {
		return null;
	}

	/**
	 * Always true.
	 */
	@Override
	public boolean isSuperAdminOrAdministrator() throws Exception {
		return true;
	}

	/**
	 * Both revoke methods report false for any token passed in.
	 */
	@Override
	public boolean revokeIAMToken(String token) {
		return false;
	}

	@Override
	public boolean revokeIAMRefreshToken(String token) {
		return false;
	}
	
}
