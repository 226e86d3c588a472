package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Catered_Connected_Service: one row of UDM_Catered_Connected_Service.
 */
public class Catered_Connected_Service extends EntityBean {

	public String getLinkName() {
		return getString("LINK_NAME");
	}

	/**
	 * Joins this table to UDM_Connected_Service, which is already in the query.
	 */
	public static Join getConnectedServiceIdJoin(int joinType) {
		return join("UDM_Connected_Service", "UDM_Catered_Connected_Service", "CONNECTED_SERVICE_ID", joinType);
	}

	/**
	 * Joins UDM_Connected_Service to this table, which is already in the query.
	 */
	public static Join getReversedConnectedServiceIdJoin(int joinType) {
		return join("UDM_Catered_Connected_Service", "UDM_Connected_Service", "CONNECTED_SERVICE_ID", joinType);
	}
}
