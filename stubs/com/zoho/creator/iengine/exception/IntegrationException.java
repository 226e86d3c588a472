// Stand-in for the integration engine's IntegrationException: a refused integration step, its message settable after creation.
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
