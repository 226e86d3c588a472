/*
 * Declares one call that starts a migration from a nested string map of string sets.
 */
package com.zoho.creator.ipaas.processor.connection.bean;

import java.util.Map;
import java.util.Set;

public interface ZCConnectionPermissionMigrationBean {

	void initiateMigration(Map<String, Map<String, Set<String>>> appConnectionPermissionMap) throws Exception;
}
