package com.adventnet.persistence;

/**
 * Stand-in for the persistence layer's DataAccessException: a failed read or write.
 */
public class DataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
