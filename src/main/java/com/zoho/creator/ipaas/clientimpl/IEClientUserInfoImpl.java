package com.zoho.creator.ipaas.clientimpl;

import com.zoho.creator.iengine.client.IEClientUserInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;

/**
 * The signed-in user's id and roles come from the sign-in stand-in and the settings; the scope is
 * the account. Names, date formats, time zone and other ids come back null. Callers that format
 * dates or display names must supply their own defaults.
 */
public class IEClientUserInfoImpl implements IEClientUserInfo {
	
	public IEClientUserInfoImpl() {
		
	}
	
	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public String getFirstName() {
		return null;
	}

	@Override
	public String getLastName() {
		return null;
	}

	@Override
	public String getApplicationDateFormat(Long applicationId) throws Exception {
		return null;
	}

	@Override
	public String getAccountDateFormat() {
		return null;
	}

	@Override
	public boolean isAdministrator() {
		return Boolean.parseBoolean(IEClientFactory.getInstance().getClientProperties().getServerProperty("login.user.admin"));
	}
	
	@Override
	public boolean isAdmin() throws Exception {
		return Boolean.parseBoolean(IEClientFactory.getInstance().getClientProperties().getServerProperty("login.user.admin"));
	}

	/**
	 * Always false, so no application is reported as using 24-hour time.
	 */
	@Override
	public boolean isApplicationTime24HourFormat(Long applicationId) throws Exception {
		return false;
	}

	@Override
	public String getAccountTimeZone() {
		return null;
	}

	@Override
	public Long getCurrentUserZUID() {
		return IEClientFactory.getInstance().getClientInfo().getLoginUserId();
	}
	
	@Override
	public String getZuid(Long zoidId){
		return null;
	}
	
	@Override
	public boolean isSuperAdmin() {
		return Boolean.parseBoolean(IEClientFactory.getInstance().getClientProperties().getServerProperty("login.user.admin"));
	}
	
	@Override
	public Long getAdminZuid() {
		return null;
	}

	@Override
	public String getLoginUserZuid() {
		return String.valueOf(IEClientFactory.getInstance().getClientInfo().getLoginUserId());
	}

	@Override
	public Long getScopeId() throws Exception {
		return IEClientFactory.getInstance().getClientInfo().getAccountId();
	}
}
