// Stand-in for the integration engine's AuthorizationException: a failed authorization, by error key or by provider error.
package com.zoho.creator.iengine.exception;

import com.zoho.creator.iengine.factory.IEClientFactory;

public class AuthorizationException extends Exception {

	private AuthorizationErrorKey errorKey;
	private String errorCode;
	private String description;
	private String connectedServiceName;

	/**
	 * The exception's message is the key's text from MessageResources.
	 */
	public AuthorizationException(AuthorizationException.AuthorizationErrorKey errorKey) {
		super(IEClientFactory.getInstance().getClientInfo().getMessage("MessageResources", errorKey.getErrroMessage()));
		this.errorKey = errorKey;
	}

	public AuthorizationException(String message, Exception cause) {
		super(message, cause);
	}

	public String getConnectedServiceName() {
		return connectedServiceName;
	}

	public String getDescription() {
		return description;
	}

	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Null when the exception was made from a message.
	 */
	public AuthorizationException.AuthorizationErrorKey getErrorKey() {
		return errorKey;
	}

	public void setConnectedServiceName(String connectedServiceName) {
		this.connectedServiceName = connectedServiceName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Each key carries a resource-bundle key; callers look its text up themselves.
	 */
	public enum AuthorizationErrorKey {

		ADMIN_ACTION_REQUIRED("zc.ie.error.admin_action_required"), NO_SUBSCRIPTION("zc.ie.error.no_subscription"),
		GENERAL_AUTH_ERROR("zc.ie.error.general_auth_error"), SYS_CONNECTION_AUTH_ERR("zc.ie.error.sys_connection_auth_err"),
		SUPER_ADMIN_ACTION_REQUIRED("zc.ie.error.super_admin_action_required");

		private final String messageKey;

		AuthorizationErrorKey(String messageKey) {
			this.messageKey = messageKey;
		}

		public String getErrroMessage() {
			return messageKey;
		}

	}

	/**
	 * The OAuth 2.0 error codes (RFC 6749) the engine reports for a failed token exchange.
	 */
	public enum OauthErrorCode {

		UNAUTHORIZED_CLIENT("unauthorized_client"), UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type");

		private final String errorKey;

		OauthErrorCode(String errorKey) {
			this.errorKey = errorKey;
		}

		public String getErrorKey() {
			return errorKey;
		}

	}

}
