package com.zoho.creator.entitymodel;

/**
 * Stand-in for the entity model's EntityKey: the primary key values of one entity, in key order.
 */
public class EntityKey {

	final Object[] values;

	public EntityKey(Object[] pkValues) {
		this.values = pkValues;
	}
}
