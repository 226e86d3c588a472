package com.zoho.creator.iengine.client;

import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.util.OauthStateEncryptUtil;
import java.util.*;
import java.io.*;
import javax.servlet.http.HttpServletRequest;

public interface IEClientInfo {

	void authorizaOauthConnection(ConnectionInfo arg0, HttpServletRequest arg1, OauthStateEncryptUtil arg2) throws AuthorizationException;

	String decrypt(String arg0);

	String encrypt(String arg0);

	Long getAccountId();

	String getDateTime(Long arg0);

	String getFullNameFromUserId(Long arg0);

	Long getLoginUserId();

	String getMessage(String arg0, String arg1);

	String getMessage(String arg0, String arg1, String[] arg2);

	String getScopeInfo();

	boolean hasAuthorizeConnectionPermission(Long arg0);

	boolean hasCreateConnectionPermission();

	boolean hasCreateConnectorPermission();

	boolean hasDeleteConnectionPermission(Long arg0);

	boolean hasDeleteConnectorPermission(Long arg0);

	boolean hasEditConnectionPermission(Long arg0);

	boolean hasEditConnectorPermission(Long arg0);

	boolean hasLogicalEAR();

	boolean hasRevokeConnectionPermission(Long arg0);

	boolean hasViewAllConnectionPermission();

	boolean hasViewAllConnectorPermission();

	boolean hasViewConnectorPermission(Long arg0);

	boolean isConnectionLimitReached();

	boolean isConnectorLimitReached();

	boolean isCustomConnectorEnabled();

	boolean isEnvironmentModelNeeded();

}
