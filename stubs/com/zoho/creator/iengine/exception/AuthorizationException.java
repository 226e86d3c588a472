package com.zoho.creator.iengine.exception;

import java.util.*;
import java.io.*;

public class AuthorizationException extends Exception {

	public AuthorizationException(AuthorizationException.AuthorizationErrorKey arg0) {
	}

	public AuthorizationException(String arg0, Exception arg1) {
	}

	public String getConnectedServiceName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDescription() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getErrorCode() {
		throw new UnsupportedOperationException("not written yet");
	}

	public AuthorizationException.AuthorizationErrorKey getErrorKey() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setConnectedServiceName(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setDescription(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setErrorCode(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum AuthorizationErrorKey {

		ADMIN_ACTION_REQUIRED, NO_SUBSCRIPTION, GENERAL_AUTH_ERROR, SYS_CONNECTION_AUTH_ERR, SUPER_ADMIN_ACTION_REQUIRED;

		public String getErrroMessage() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum OauthErrorCode {

		UNAUTHORIZED_CLIENT, UNSUPPORTED_RESPONSE_TYPE;

		public String getErrorKey() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
