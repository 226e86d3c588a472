// Stand-in for the integration engine's IntegrationException: an integration step refused, with a message that may be set after creation.
package com.zoho.creator.iengine.exception;

public class IntegrationException extends Exception {

	private String message;

	public IntegrationException() {
	}

	public IntegrationException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
