// Stand-in for the integration engine's ResourceException: a refused operation on a connection or connector, with the answer text.
package com.zoho.creator.iengine.exception;

import com.zoho.creator.iengine.factory.IEClientFactory;

public class ResourceException extends Exception {

	private ResourceErrorKey errorKey;
	private String errorResponse;
	private Resource resource;

	public ResourceException() {
	}

	/**
	 * The error response is the key's text from MessageResources.
	 */
	public ResourceException(ResourceException.ResourceErrorKey errorKey) {
		this.errorKey = errorKey;
		setErrorResponse("MessageResources", errorKey.getErrorMessage());
	}

	public ResourceException(String message, Exception cause) {
		super(message, cause);
		this.errorResponse = message;
	}

	public ResourceException.ResourceErrorKey getErrorKey() {
		return errorKey;
	}

	public String getErrorResponse() {
		return errorResponse;
	}

	/**
	 * The error response when one is set, else the message given at creation.
	 */
	@Override
	public String getMessage() {
		return errorResponse != null ? errorResponse : super.getMessage();
	}

	/**
	 * Kept as given: a ready text, or a bundle key the caller resolves when the exception has an
	 * error key.
	 */
	public void setErrorResponse(String errorResponse) {
		this.errorResponse = errorResponse;
	}

	public void setErrorResponse(String bundle, String key) {
		this.errorResponse = IEClientFactory.getInstance().getClientInfo().getMessage(bundle, key);
	}

	public void setErrorResponse(String bundle, String key, String[] arguments) {
		this.errorResponse = IEClientFactory.getInstance().getClientInfo().getMessage(bundle, key, arguments);
	}

	public void setResource(ResourceException.Resource resource) {
		this.resource = resource;
	}

	public enum Resource {

		CONNECTION, CONNECTOR;

	}

	/**
	 * Each key carries a resource-bundle key in MessageResources.
	 */
	public enum ResourceErrorKey {

		RESOURCE_NOT_EXISTS("zc.ie.error.resource_not_exists"), ACTION_NOT_SUPPORTED("zc.ie.error.action_not_supported"),
		INVALID_PERMISSIONS("zc.ie.error.invalid_permissions"),
		PERMISSIONS_EXPECTED_FOR_RESOURCE("zc.ie.error.permissions_expected_for_resource"),
		PERMISSIONS_NOT_ALLOWED_FOR_RESOURCE("zc.ie.error.permissions_not_allowed_for_resource"),
		RESOURCE_HAS_REFERENCE("zc.ie.error.resource_has_reference"), RESOURCE_EXISTS("zc.ie.error.resource_exists");

		private final String messageKey;

		ResourceErrorKey(String messageKey) {
			this.messageKey = messageKey;
		}

		public String getErrorMessage() {
			return messageKey;
		}

	}

}
