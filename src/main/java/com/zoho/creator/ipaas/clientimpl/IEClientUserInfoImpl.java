package com.zoho.creator.ipaas.clientimpl;

import com.zoho.creator.iengine.client.IEClientUserInfo;

/**
 * Names, date formats, time zone and ids all come back null, and every role check is false.
 * Callers that format dates or display names must supply their own defaults.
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
		return false;
	}
	
	@Override
	public boolean isAdmin() throws Exception {
		return false;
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
		return null;
	}
	
	@Override
	public String getZuid(Long zoidId){
		return null;
	}
	
	@Override
	public boolean isSuperAdmin() {
		return false;
	}
	
	@Override
	public Long getAdminZuid() {
		return null;
	}

	@Override
	public String getLoginUserZuid() {
		return null;
	}

	@Override
	public Long getScopeId() throws Exception {
		return null;
	}
}
