package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector_Logo: one row of UDM_User_Connector_Logo.
 */
public class User_Connector_Logo extends EntityBean {

	public String getLogoFileReference() {
		return getString("LOGO_FILE_REFERENCE");
	}

	/**
	 * Joins this table to UDM_User_Connector, which is already in the query.
	 */
	public static Join getConnectorIdJoin(int joinType) {
		return join("UDM_User_Connector", "UDM_User_Connector_Logo", "CONNECTOR_ID", joinType);
	}
}
