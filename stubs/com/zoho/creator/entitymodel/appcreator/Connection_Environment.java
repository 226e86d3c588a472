package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Connection_Environment: one row of UDM_Connection_Environment.
 */
public class Connection_Environment extends EntityBean {

	public Long getConnectionEnvironmentId() {
		return getLong("CONNECTION_ENVIRONMENT_ID");
	}

	public Long getEnvironmentId() {
		return getLong("ENVIRONMENT_ID");
	}

	public Long getPrimaryConnectedUser() {
		return getLong("PRIMARY_CONNECTED_USER");
	}

	public String getConfigurationParams() {
		return getString("CONFIGURATION_PARAMS");
	}

	/**
	 * Joins UDM_Connection_Details to this table, which is already in the query.
	 */
	public static Join getReversedConnectionIdJoin(int joinType) {
		return join("UDM_Connection_Environment", "UDM_Connection_Details", "CONNECTION_ID", joinType);
	}
}
