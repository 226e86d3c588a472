package com.zoho.creator.iengine.client;

/**
 * Stand-in for the integration engine's IEClientUserInfo interface: the signed-in user's answers (implemented by the project's IEClientUserInfoImpl).
 */
public interface IEClientUserInfo {

	String getAccountDateFormat();

	String getAccountTimeZone();

	Long getAdminZuid();

	String getApplicationDateFormat(Long applicationId) throws Exception;

	Long getCurrentUserZUID();

	String getDisplayName();

	String getFirstName();

	String getLastName();

	String getLoginUserZuid();

	Long getScopeId() throws Exception;

	String getZuid(Long zoidId);

	boolean isAdmin() throws Exception;

	boolean isAdministrator();

	boolean isApplicationTime24HourFormat(Long applicationId) throws Exception;

	boolean isSuperAdmin();

}
