package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Connector_Config_Permission: one row of UDM_Connector_Config_Permission.
 */
public class Connector_Config_Permission extends EntityBean {

	public String getPermissionValue() {
		return getString("PERMISSION_VALUE");
	}

	/**
	 * Joins this table to UDM_Connector_Configuration, which is already in the query.
	 */
	public static Join getConnectorConfigIdJoin(int joinType) {
		return join("UDM_Connector_Configuration", "UDM_Connector_Config_Permission", "CONNECTOR_CONFIG_ID", joinType);
	}
}
