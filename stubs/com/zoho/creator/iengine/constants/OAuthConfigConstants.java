package com.zoho.creator.iengine.constants;

import java.util.*;
import java.io.*;

public class OAuthConfigConstants {

	public static OAuthConfigConstants.OAuthConfig fromValue(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum Advanced implements OAuthConfigConstants.OAuthConfig {

		BEARER_NAME, SCOPE_DELIMITER, EXPIRY_TIME, GRANT_TYPE, ALGORITHM, STATE, CALLBACK_URL;

		public OAuthConfigConstants.GrantType getSupportedGrantType() {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getType() {
			throw new UnsupportedOperationException("not written yet");
		}

		public String getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean isAdvanced() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum Basic implements OAuthConfigConstants.OAuthConfig {

		AUTHORIZE_URL, CLIENT_ID, CLIENT_SECRET, ACCESS_TOKEN_URL, REFRESH_TOKEN_URL, REVOKE_TOKEN_URL;

		public String getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean isAdvanced() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum GrantType implements OAuthConfigConstants.OAuthConfig {

		AUTH_CODE;

		public String getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

		public boolean isAdvanced() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public interface OAuthConfig {

		String getValue();

		boolean isAdvanced();

	}

}
