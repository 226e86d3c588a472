/*
 * Each answer is worked out on call, from the current servlet request through IAMUtil or from the
 * server settings that getSettings fetches from the client factory. The class keeps no state
 * besides its constants and one shared SecureRandom. Every permission check reduces to
 * isAdministrator, and the feature flags return fixed values. encrypt and decrypt share the cipher
 * helper and must agree on IV_LENGTH and TAG_BITS, because decrypt splits the stored bytes at
 * IV_LENGTH. authorizaOauthConnection turns the OAuth redirect's parameters into stored tokens by
 * way of ConnectionOperationUtil.
 */
package com.zoho.creator.ipaas.clientimpl;

import com.adventnet.iam.IAMUtil;
import com.zoho.creator.iengine.client.IEClientInfo;
import com.zoho.creator.iengine.client.IEClientProperties;
import com.zoho.creator.iengine.client.IEClientUserInfo;
import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.exception.AuthorizationException;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.util.OauthStateEncryptUtil;
import com.zoho.creator.ipaas.util.ConnectionOperationUtil;
import com.zoho.creator.ipaas.util.ConnectionUtil;
import com.zoho.creator.ipaas.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

/**
 * The client's answers about the signed-in user, the account, messages, permissions and secrets.
 * The signed-in user is the request attribute "loginUser" that the sign-in filter sets; outside a
 * request (static calls from other parts of the product) it is the setting server.login.user.id.
 * Every permission belongs to the signed-in administrator. Secrets are encrypted with AES-GCM under
 * the key of setting server.encryption.key and stored as Base64 of the IV followed by the cipher
 * text.
 */
public class IEClientInfoImpl implements IEClientInfo {

	private static final Logger LOGGER = Logger.getLogger(IEClientInfoImpl.class.getName());
	/**
	 * decrypt cuts exactly this many leading bytes off as the IV, so values stored under one
	 * length cannot be read back under another.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * The 16-byte authentication tag that doFinal appends on encrypt and checks on decrypt; a
	 * value that was changed, or was made under another key, fails that check.
	 */
	private static final int TAG_BITS = 128;
	/**
	 * One instance serves all threads, which SecureRandom allows; each encrypt draws a fresh IV
	 * from it.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Looked up on every call rather than cached, so every setting read below goes through the
	 * factory's current client properties.
	 */
	private static IEClientProperties getSettings() {
		return IEClientFactory.getInstance().getClientProperties();
	}

	@Override
	public Long getLoginUserId() {
		HttpServletRequest request = IAMUtil.getCurrentRequest();
		// A null request, as in a static call made outside a request, skips the attribute and
		// falls back to the setting.
		Object loginUser = request != null ? request.getAttribute("loginUser") : null;
		// The attribute only needs a numeric toString: an attribute printing "42" gives 42L, while
		// non-numeric text or a missing setting makes Long.valueOf throw NumberFormatException.
		return Long.valueOf(loginUser != null ? loginUser.toString() : getSettings().getServerProperty("login.user.id"));
	}

	@Override
	public Long getAccountId() {
		// getScopeInfo is built on this value too, so a missing or non-numeric account.id setting
		// makes both calls throw NumberFormatException.
		return Long.valueOf(getSettings().getServerProperty("account.id"));
	}

	@Override
	public String getMessage(String bundleName, String key) {
		return getMessage(bundleName, key, null);
	}

	/**
	 * Reads the named bundle in the request's locale (English outside a request). As in
	 * Util.getMessage, an unknown key gives the key itself and each {i} takes the i-th argument.
	 */
	@Override
	public String getMessage(String bundleName, String key, String[] arguments) {
		ResourceBundle bundle = null;
		try {
			// The locale comes from Util.getLocale for the current request. A missing bundle is
			// only logged at SEVERE, and a null bundle is passed on for Util.getMessage to handle.
			bundle = ResourceBundle.getBundle(bundleName, Util.getLocale(IAMUtil.getCurrentRequest()));
		} catch (MissingResourceException e) {
			LOGGER.log(Level.SEVERE, "No message bundle " + bundleName, e);
		}
		return Util.getMessage(bundle, key, arguments);
	}

	private boolean isAdministrator() {
		IEClientUserInfo userInfo = IEClientFactory.getInstance().getClientUserInfo();
		// Either role is enough; a user with neither gets false from every permission method
		// below.
		return userInfo.isSuperAdmin() || userInfo.isAdministrator();
	}

	@Override
	public boolean hasAuthorizeConnectionPermission(Long connectionId) {
		// The connection id is never read, so a given user gets the same answer for every
		// connection; the other checks that take an id work the same way.
		return isAdministrator();
	}

	@Override
	public boolean hasCreateConnectionPermission() {
		return isAdministrator();
	}

	@Override
	public boolean hasCreateConnectorPermission() {
		return isAdministrator();
	}

	@Override
	public boolean hasDeleteConnectionPermission(Long connectionId) {
		return isAdministrator();
	}

	@Override
	public boolean hasDeleteConnectorPermission(Long connectorId) {
		return isAdministrator();
	}

	@Override
	public boolean hasEditConnectionPermission(Long connectionId) {
		return isAdministrator();
	}

	@Override
	public boolean hasEditConnectorPermission(Long connectorId) {
		return isAdministrator();
	}

	@Override
	public boolean hasRevokeConnectionPermission(Long connectionId) {
		return isAdministrator();
	}

	@Override
	public boolean hasViewAllConnectionPermission() {
		return isAdministrator();
	}

	@Override
	public boolean hasViewAllConnectorPermission() {
		return isAdministrator();
	}

	@Override
	public boolean hasViewConnectorPermission(Long connectorId) {
		return isAdministrator();
	}

	/**
	 * This module offers custom connectors.
	 */
	@Override
	public boolean isCustomConnectorEnabled() {
		return true;
	}

	/**
	 * No plan limits the number of connections here.
	 */
	@Override
	public boolean isConnectionLimitReached() {
		return false;
	}

	/**
	 * No plan limits the number of custom connectors here.
	 */
	@Override
	public boolean isConnectorLimitReached() {
		return false;
	}

	/**
	 * Secrets at rest (client ids and secrets, authorization values) go through encrypt and decrypt.
	 */
	@Override
	public boolean hasLogicalEAR() {
		return true;
	}

	/**
	 * One environment: every environment id is 1, as IEClientServiceInfoImpl answers.
	 */
	@Override
	public boolean isEnvironmentModelNeeded() {
		return false;
	}

	/**
	 * Only the signed-in user's name is known (setting server.login.user.name); other ids give null.
	 */
	@Override
	public String getFullNameFromUserId(Long userId) {
		// The ids are compared as text: userId 42 with setting "42" gives the login.user.name
		// setting, while any other id, or null, gives null.
		return userId != null && userId.toString().equals(getSettings().getServerProperty("login.user.id")) ? getSettings().getServerProperty("login.user.name") : null;
	}

	@Override
	public String getDateTime(Long timeInMillis) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the default time zone and locale, so 0 gives "01-Jan-1970 00:00:00" under UTC with
		// an English locale.
		return timeInMillis != null ? new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(new Date(timeInMillis)) : null;
	}

	/**
	 * The scope connections are shared in: the account.
	 */
	@Override
	public String getScopeInfo() {
		// An account id of 1001 gives "1001".
		return String.valueOf(getAccountId());
	}

	private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		// A new Cipher is made on each call, because Cipher instances are not thread-safe and a
		// GCM cipher must be set up again with a new IV for every encryption.
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The setting holds the raw AES key in Base64. A decoded length of 16, 24 or 32 bytes
		// selects AES-128, -192 or -256; any other length makes init throw a
		// GeneralSecurityException, which the callers wrap.
		byte[] key = Base64.getDecoder().decode(getSettings().getServerProperty("encryption.key"));
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
		return cipher;
	}

	@Override
	public String encrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			// The IV is new for every call, so encrypting the same text twice gives different
			// stored values.
			RANDOM.nextBytes(iv);
			// For "hi", the 2 UTF-8 bytes become 2 bytes of cipher text plus the 16-byte tag, 18
			// bytes in all.
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
			// The 12-byte IV comes first, then the 18 bytes, 30 bytes in all, which Base64 turns
			// into 40 characters.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Encryption failed", e);
		}
	}

	/**
	 * A value that is not Base64 of this key's cipher text throws IllegalArgumentException or
	 * IllegalStateException.
	 */
	@Override
	public String decrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] data = Base64.getDecoder().decode(value);
			// At least one byte past the IV is required. Data that is longer than the IV but
			// shorter than IV plus tag still fails, later, in doFinal.
			if (data.length <= IV_LENGTH) {
				throw new IllegalArgumentException("Not an encrypted value");
			}
			byte[] iv = Arrays.copyOf(data, IV_LENGTH);
			// doFinal reads only the bytes after the IV and checks the tag before any text is
			// returned. A wrong key or altered bytes throw AEADBadTagException, which is wrapped
			// below as IllegalStateException.
			return new String(cipher(Cipher.DECRYPT_MODE, iv).doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Decryption failed", e);
		}
	}

	/**
	 * Finishes the OAuth callback: a provider error is thrown as code 2099; otherwise the callback's
	 * parameters (the "code", or the OAuth 1 token and verifier) become the authorization's auth info,
	 * its stored configuration params are added, and ConnectionOperationUtil.authorizeConnection
	 * exchanges them for tokens and stores the authorization.
	 */
	@Override
	public void authorizaOauthConnection(ConnectionInfo connectionInfo, HttpServletRequest request, OauthStateEncryptUtil encryptUtil) throws AuthorizationException {
		ConnectionAuthInfo connectionAuthInfo = connectionInfo.getConnectionAuthInfo();
		boolean isAuthorized;
		try {
			// The connector is loaded first so that the provider-error branch can name its display
			// name in the exception.
			ZCConnector connector = ZCConnection.getInstance(connectionInfo.getConnectionId()).getConnector();
			connectionInfo.setConnector(connector);
			// The provider signals a refusal through the "error" parameter. The description falls
			// back to the UNAUTHORIZED_CLIENT key when error_description is absent.
			if (request.getParameter("error") != null) {
				AuthorizationException authExp = new AuthorizationException(request.getParameter("error"), new Exception());
				authExp.setErrorCode("2099");
				authExp.setDescription(request.getParameter("error_description") != null ? request.getParameter("error_description")
						: AuthorizationException.OauthErrorCode.UNAUTHORIZED_CLIENT.getErrorKey());
				authExp.setConnectedServiceName(connector.getDisplayName());
				throw authExp;
			}
			JSONObject authInfo = new JSONObject();
			// Only the first value of each parameter is kept, and "state" is left out:
			// ?code=abc&state=xyz gives {"code":"abc"}.
			for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
				if (!"state".equals(param.getKey())) {
					authInfo.put(param.getKey(), param.getValue()[0]);
				}
			}
			connectionAuthInfo.setAuthInfo(authInfo);
			// The authorization's creator and the connection's user are both taken from
			// connectionInfo's modifiedBy value.
			connectionAuthInfo.setCreatedBy(connectionInfo.getModifiedBy());
			connectionInfo.setUserId(connectionInfo.getModifiedBy());
			// The configuration params stored under this auth id are added before the exchange, so
			// authorizeConnection receives them together with the callback values.
			connectionInfo.setConfigParams(ConnectionUtil.getConfigParam(connectionAuthInfo.getAuthId()));
			isAuthorized = ConnectionOperationUtil.authorizeConnection(connectionInfo);
		} catch (AuthorizationException authExp) {
			// Rethrown unchanged, so the code 2099 error above, and any AuthorizationException
			// raised inside authorizeConnection, keep their details.
			throw authExp;
		} catch (Exception e) {
			// Any other failure, such as an unknown connection id or a null auth info, is logged
			// and then reported as the general error below.
			LOGGER.log(Level.SEVERE, "OAuth callback of connection " + connectionInfo.getConnectionId() + " failed", e);
			isAuthorized = false;
		}
		// A false result from authorizeConnection and a caught exception both end in the same
		// GENERAL_AUTH_ERROR.
		if (!isAuthorized) {
			throw new AuthorizationException(AuthorizationException.AuthorizationErrorKey.GENERAL_AUTH_ERROR);
		}
	}
}
