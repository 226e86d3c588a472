package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Connector_Configuration: one row of UDM_Connector_Configuration.
 */
public class Connector_Configuration extends EntityBean {

	public Long getConnectorConfigId() {
		return getLong("CONNECTOR_CONFIG_ID");
	}

	public Connected_Service getConnectedServiceIdBean() {
		return getBean("UDM_Connected_Service", "CONNECTED_SERVICE_ID");
	}

	/**
	 * Joins this table to UDM_Connected_Service, which is already in the query.
	 */
	public static Join getConnectedServiceIdJoin(int joinType) {
		return join("UDM_Connected_Service", "UDM_Connector_Configuration", "CONNECTED_SERVICE_ID", joinType);
	}
}
