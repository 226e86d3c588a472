/*
 * Carries a refusal's message together with a numeric code; the code is set once at construction
 * and only read back afterwards.
 */
package com.zoho.creator.ipaas.util;

/**
 * A refused DREUtil call: the message and the numbered code that DREUtil puts into its failure object.
 */
public class DREException extends Exception {

	final int code;

	public DREException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
