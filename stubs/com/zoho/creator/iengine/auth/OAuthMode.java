// Stand-in for the integration engine's OAuth mode: OAuth 2 authorization-code flow against the
// connector's URLs (authorize URL, code exchange, refresh, revoke). OAuth 1 request tokens are not
// offered: no authorize URL is built and the stored access token is handed back as it is.
package com.zoho.creator.iengine.auth;

import com.zoho.creator.iengine.constants.AuthType;
import com.zoho.creator.iengine.constants.OAuthConfigConstants;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthMode extends AuthMode {

	private static final Logger LOGGER = Logger.getLogger(OAuthMode.class.getName());
	private static final String CALLBACK_PATH = "/integration/oauth/callback";

	private JSONObject authMeta;

	OAuthMode(ConnectionInfo connectionInfo) {
		super(connectionInfo);
	}

	/**
	 * Sets the connection's authorize URL: response_type=code, client_id, redirect_uri, scope (the
	 * connected scopes joined by the connector's scope delimiter, "," by default) and the
	 * connector's extra request params. The state is added later by OauthStateEncryptUtil, once
	 * the authorization id is known.
	 */
	public void initiateAuthorization() {
		if (!isOAuth2()) {
			return;
		}
		JSONObject accessMeta = meta("accessMeta");
		Map<String, String> query = new LinkedHashMap<>();
		query.put("response_type", "code");
		query.put("client_id", meta("authenticationMeta").optString("clientId"));
		query.put("redirect_uri", callbackUrl(accessMeta));
		List<String> scopes = new ArrayList<>();
		if (connectionInfo.getConnectedScopesArr() != null) {
			scopes.addAll(Arrays.asList(connectionInfo.getConnectedScopesArr()));
		} else if (connectionInfo.getConnectedScopes() != null) {
			for (ServiceScopeInfo scope : connectionInfo.getConnectedScopes()) {
				scopes.add(scope.getValue());
			}
		}
		if (!scopes.isEmpty()) {
			String delimiter = accessMeta.optString(OAuthConfigConstants.Advanced.SCOPE_DELIMITER.getValue());
			query.put("scope", String.join(delimiter.isEmpty() ? "," : delimiter, scopes));
		}
		JSONObject requestParams = meta("requestParams");
		for (String name : requestParams.keySet()) {
			query.put(name, requestParams.optString(name));
		}
		StringJoiner url = new StringJoiner("&");
		query.forEach((name, value) -> url.add(name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8)));
		String authorizeUrl = accessMeta.optString("authorizeUrl");
		connectionInfo.setAuthorizeUrl(authorizeUrl + (authorizeUrl.contains("?") ? "&" : "?") + url);
	}

	/**
	 * Exchanges the "code" the callback left in the auth info at the access token URL. Returns
	 * {accessToken, refreshToken, expiryTime (lifetime in ms)} (keys present when given), or the
	 * provider's answer as it is when it holds no access token (an "error" among them).
	 */
	public JSONObject getAccessToken() {
		if (!isOAuth2()) {
			return new JSONObject().put("error", "unsupported_response_type");
		}
		Map<String, String> form = clientForm("authorization_code");
		form.put("code", storedInfo().optString("code"));
		form.put("redirect_uri", callbackUrl(meta("accessMeta")));
		JSONObject answer = post(meta("accessMeta").optString("accessTokenUrl"), form);
		if (!answer.has("access_token")) {
			return answer;
		}
		if (connectionInfo.getConnectionAuthInfo() != null) {
			connectionInfo.getConnectionAuthInfo().setIssuedAt(System.currentTimeMillis());
		}
		return tokenJson(answer);
	}

	/**
	 * The stored access token; once expired, a new one from the refresh token at the refresh
	 * token URL (the access token URL when none is set), written into the auth info with the
	 * new issued-at and expiry time.
	 */
	@Override
	public String getAuthKey() {
		JSONObject stored = storedInfo();
		if (!isOAuth2() || !isExpired()) {
			return stored.optString("accessToken", null);
		}
		String refreshToken = stored.optString("refreshToken");
		if (refreshToken.isEmpty()) {
			throw new IllegalStateException("access token expired and no refresh token is stored");
		}
		JSONObject accessMeta = meta("accessMeta");
		String url = accessMeta.optString("refreshTokenUrl");
		Map<String, String> form = clientForm("refresh_token");
		form.put("refresh_token", refreshToken);
		JSONObject answer = post(url.isEmpty() ? accessMeta.optString("accessTokenUrl") : url, form);
		if (!answer.has("access_token")) {
			throw new IllegalStateException("token refresh refused: " + answer);
		}
		JSONObject token = tokenJson(answer);
		for (String key : token.keySet()) {
			stored.put(key, token.get(key));
		}
		ConnectionAuthInfo authInfo = connectionInfo.getConnectionAuthInfo();
		authInfo.setIssuedAt(System.currentTimeMillis());
		if (token.has("expiryTime")) {
			authInfo.setExpiryTime(token.getLong("expiryTime"));
		}
		return token.getString("accessToken");
	}

	/** Revokes the stored refresh and access tokens at the revoke token URL, when one is set. */
	@Override
	public void revokeAuthKey() {
		String url = meta("accessMeta").optString("revokeTokenUrl");
		if (url.isEmpty()) {
			return;
		}
		for (String key : new String[] {"refreshToken", "accessToken"}) {
			String token = storedInfo().optString(key);
			if (!token.isEmpty()) {
				Map<String, String> form = clientForm(null);
				form.put("token", token);
				JSONObject answer = post(url, form);
				if (answer.has("error")) {
					LOGGER.log(Level.WARNING, "OAuthMode :: revoking {0} refused :: {1}", new Object[] {key, answer});
				}
			}
		}
	}

	private boolean isOAuth2() {
		return connectionInfo.getConnector().getAuthentication() == AuthType.External.OAUTH_2;
	}

	private JSONObject meta(String part) {
		if (authMeta == null) {
			try {
				authMeta = connectionInfo.getConnector().getAuthMeta();
			} catch (Exception e) {
				throw new IllegalStateException("OAuth settings of the connector unreadable", e);
			}
		}
		JSONObject value = authMeta != null ? authMeta.optJSONObject(part) : null;
		return value != null ? value : new JSONObject();
	}

	/** The connector's absolute callback URL, else this module's callback (setting server.base.url). */
	private static String callbackUrl(JSONObject accessMeta) {
		String callback = accessMeta.optString("callbackUrl");
		if (callback.startsWith("http://") || callback.startsWith("https://")) {
			return callback;
		}
		return IEClientFactory.getInstance().getClientProperties().getServerProperty("base.url") + CALLBACK_PATH;
	}

	private Map<String, String> clientForm(String grantType) {
		JSONObject client = meta("authenticationMeta");
		Map<String, String> form = new LinkedHashMap<>();
		if (grantType != null) {
			form.put("grant_type", grantType);
		}
		form.put("client_id", client.optString("clientId"));
		form.put("client_secret", client.optString("clientSecret"));
		return form;
	}

	/** The answer of a form POST as JSON; a failed request or a body that is no JSON object becomes an "error". */
	private static JSONObject post(String url, Map<String, String> form) {
		HttpClientFactory request = HttpClientFactory.getInstance(url, HttpClientFactory.HttpMethod.POST, form);
		request.setHeader("Accept", "application/json");
		try (HttpClientResponse response = request.execute()) {
			try {
				return new JSONObject(response.getResponse());
			} catch (JSONException e) {
				return new JSONObject().put("error", "invalid_response")
						.put("error_description", "HTTP " + response.getStatusCode() + " without a JSON body");
			}
		} catch (HttpClientException e) {
			return new JSONObject().put("error", "temporarily_unavailable").put("error_description", e.getMessage());
		}
	}

	/** Provider answer to stored keys; the lifetime is expires_in, else the connector's expiry_time (ms). */
	private JSONObject tokenJson(JSONObject answer) {
		JSONObject token = new JSONObject().put("accessToken", answer.getString("access_token"));
		if (answer.has("refresh_token")) {
			token.put("refreshToken", answer.getString("refresh_token"));
		}
		long expiry = answer.has("expires_in") ? answer.optLong("expires_in") * 1000
				: meta("accessMeta").optLong(OAuthConfigConstants.Advanced.EXPIRY_TIME.getValue());
		if (expiry > 0) {
			token.put("expiryTime", expiry);
		}
		return token;
	}

}
