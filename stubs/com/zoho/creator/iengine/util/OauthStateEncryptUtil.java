// Stand-in for the integration engine's OAuth state: the connection id, authorization id, user and
// sharer travel through the provider as one AES/GCM-encrypted, Base64url "state" parameter.
package com.zoho.creator.iengine.util;

import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class OauthStateEncryptUtil {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final int IV_BYTES = 12;
	private static final int TAG_BITS = 128;

	private ConnectionInfo connectionInfo;
	private String state;
	private Long authId;
	private Long connectionId;
	private Long loginUserId;
	private String sharedBy;

	public OauthStateEncryptUtil(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public OauthStateEncryptUtil(String state) {
		this.state = state;
	}

	/**
	 * The connection's authorize URL with the encrypted state appended. The user is the one who
	 * modifies the connection, else its owner, else its user.
	 */
	public String constructAuthURL() {
		ConnectionAuthInfo authInfo = connectionInfo.getConnectionAuthInfo();
		Long userId = connectionInfo.getModifiedBy() != null ? connectionInfo.getModifiedBy()
				: connectionInfo.getOwner() != null ? connectionInfo.getOwner() : connectionInfo.getUserId();
		JSONObject info = new JSONObject().put("connectionId", connectionInfo.getConnectionId())
				.put("authId", authInfo != null ? authInfo.getAuthId() : null)
				.put("loginUserId", userId).put("sharedBy", connectionInfo.getSharedBy());
		String url = connectionInfo.getAuthorizeUrl();
		return url + (url.contains("?") ? "&" : "?") + "state=" + encrypt(info.toString());
	}

	/** Reads the state back; a state that was not made here or was altered is refused. */
	public void decryptStateInfo() {
		JSONObject info = new JSONObject(decrypt(state));
		connectionId = info.has("connectionId") ? info.getLong("connectionId") : null;
		authId = info.has("authId") ? info.getLong("authId") : null;
		loginUserId = info.has("loginUserId") ? info.getLong("loginUserId") : null;
		sharedBy = info.optString("sharedBy", null);
	}

	public Long getAuthId() {
		return authId;
	}

	public Long getConnectionId() {
		return connectionId;
	}

	public Long getLoginUserId() {
		return loginUserId;
	}

	public String getSharedBy() {
		return sharedBy;
	}

	private static SecretKeySpec key() {
		String key = IEClientFactory.getInstance().getClientProperties().getServerProperty("encryption.key");
		return new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
	}

	private static String encrypt(String plain) {
		try {
			byte[] iv = new byte[IV_BYTES];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
			byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("OAuth state could not be encrypted", e);
		}
	}

	private static String decrypt(String token) {
		try {
			byte[] all = Base64.getUrlDecoder().decode(token);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, all, 0, IV_BYTES));
			return new String(cipher.doFinal(all, IV_BYTES, all.length - IV_BYTES), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IllegalArgumentException("invalid OAuth state", e);
		}
	}

}
