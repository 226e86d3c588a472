/*
 * Lookup contract for Environment entities: list them all, or find one by numeric id or by link
 * name.
 */
package com.zoho.creator.ipaas.metaobject.environment;

import com.zoho.creator.entitymodel.appcreator.Environment;

import java.util.Iterator;

public interface EnvironmentMeta {

	Iterator<Environment> getEnvironmentEntities();
	Environment getEnvironmentEntity(Long environmentId);
	Environment getEnvironmentEntity(String linkName);
}
