// Stand-in for the integration engine's OAuth state: the connection id, authorization id, user and
// sharer travel through the provider as one "state" parameter, encrypted by the client's encrypt.
package com.zoho.creator.iengine.util;

import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class OauthStateEncryptUtil {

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
		return url + (url.contains("?") ? "&" : "?") + "state=" + URLEncoder.encode(IEClientFactory.getInstance().getClientInfo().encrypt(info.toString()), StandardCharsets.UTF_8);
	}

	/** Reads the state back; a state that was not made here or was altered is refused. */
	public void decryptStateInfo() {
		JSONObject info = new JSONObject(IEClientFactory.getInstance().getClientInfo().decrypt(state));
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

}
