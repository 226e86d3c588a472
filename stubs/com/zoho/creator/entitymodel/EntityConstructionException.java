package com.zoho.creator.entitymodel;

/**
 * Stand-in for the entity model's EntityConstructionException: entities that could not be read.
 */
public class EntityConstructionException extends Exception {

	private static final long serialVersionUID = 1L;

	public EntityConstructionException(Throwable cause) {
		super(cause);
	}
}
