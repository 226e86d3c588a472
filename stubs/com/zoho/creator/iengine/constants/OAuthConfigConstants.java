// Stand-in for the integration engine's OAuth setting names: basic and advanced keys of a connector's OAuth settings, grant types.
package com.zoho.creator.iengine.constants;

import com.zoho.creator.iengine.dao.service.ZCIntegServiceVersion;

public class OAuthConfigConstants {

	/**
	 * The Basic, Advanced or GrantType constant with the given value, or null when none has it.
	 */
	public static OAuthConfigConstants.OAuthConfig fromValue(String value) {
		for (OAuthConfig[] group : new OAuthConfig[][] { Basic.values(), Advanced.values(), GrantType.values() }) {
			for (OAuthConfig config : group) {
				if (config.getValue().equals(value)) {
					return config;
				}
			}
		}
		return null;
	}

	public enum Advanced implements OAuthConfigConstants.OAuthConfig {

		BEARER_NAME("bearer_name"), SCOPE_DELIMITER("scope_delimiter"), EXPIRY_TIME("expiry_time"), GRANT_TYPE("grant_type"),
		ALGORITHM("algorithm"), STATE("state"), CALLBACK_URL("callback_url");

		private final String value;

		Advanced(String value) {
			this.value = value;
		}

		/**
		 * The callback URL belongs to the authorization code grant; the other settings to no
		 * particular grant (null).
		 */
		public OAuthConfigConstants.GrantType getSupportedGrantType() {
			return this == CALLBACK_URL ? GrantType.AUTH_CODE : null;
		}

		public int getType() {
			return ZCIntegServiceVersion.OAuthConfigType.ACCESS_META.getValue();
		}

		public String getValue() {
			return value;
		}

		public boolean isAdvanced() {
			return true;
		}

	}

	public enum Basic implements OAuthConfigConstants.OAuthConfig {

		AUTHORIZE_URL("authorize_url"), CLIENT_ID("client_id"), CLIENT_SECRET("client_secret"), ACCESS_TOKEN_URL("access_token_url"),
		REFRESH_TOKEN_URL("refresh_token_url"), REVOKE_TOKEN_URL("revoke_token_url");

		private final String value;

		Basic(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public boolean isAdvanced() {
			return false;
		}

	}

	public enum GrantType implements OAuthConfigConstants.OAuthConfig {

		AUTH_CODE("authorization_code");

		private final String value;

		GrantType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		public boolean isAdvanced() {
			return false;
		}

	}

	public interface OAuthConfig {

		String getValue();

		boolean isAdvanced();

	}

}
