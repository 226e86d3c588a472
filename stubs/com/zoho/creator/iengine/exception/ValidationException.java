// Stand-in for the integration engine's ValidationException; only its nested UserRole type (a user's role, as the accounts client reports it) is used.
package com.zoho.creator.iengine.exception;

public class ValidationException extends Exception {

	public static class UserRole {

	}

}
