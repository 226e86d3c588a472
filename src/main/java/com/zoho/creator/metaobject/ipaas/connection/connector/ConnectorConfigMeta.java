/*
 * Declares accessors for the rows tied to one connector configuration. Its
 * Catered_Connected_Service and User_Connected_Service accessors reach the two kinds of connector
 * behind a configuration.
 */
package com.zoho.creator.metaobject.ipaas.connection.connector;

import com.zoho.creator.entitymodel.appcreator.Catered_Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connected_Service;
import com.zoho.creator.entitymodel.appcreator.Connector_Config_Permission;
import com.zoho.creator.entitymodel.appcreator.User_Connected_Service;

import java.util.Iterator;

/**
 * Read view of one connector configuration: its connected service, the built-in or custom
 * connector behind it, and its permissions.
 */
public interface ConnectorConfigMeta {

	Connected_Service getConnectedServiceEntity();

	/**
	 * Despite its name, it yields Connector_Config_Permission rows, not configurations.
	 */
	Iterator<Connector_Config_Permission> getConnectorConfigurations();

	Catered_Connected_Service getCateredConnectedServiceEntity();

	User_Connected_Service getUserConnectedServiceEntity();
}
