// Stand-in for the integration engine's ValidationException; only its nested type UserRole (a user's role) is used.
package com.zoho.creator.iengine.exception;

public class ValidationException extends Exception {

	public static class UserRole {

	}

}
