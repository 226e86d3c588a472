package com.zoho.commons.exception;

/**
 * Stand-in for the commons library's ZCLException, which the project only tests for with
 * instanceof.
 */
public class ZCLException extends Exception {

	private static final long serialVersionUID = 1L;
}
