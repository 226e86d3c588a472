package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connected_Service: one row of UDM_User_Connected_Service.
 */
public class User_Connected_Service extends EntityBean {

	public Long getUserConnectorId() {
		return getLong("USER_CONNECTOR_ID");
	}

	/**
	 * Joins this table to UDM_Connected_Service, which is already in the query.
	 */
	public static Join getConnectedServiceIdJoin(int joinType) {
		return join("UDM_Connected_Service", "UDM_User_Connected_Service", "CONNECTED_SERVICE_ID", joinType);
	}
}
