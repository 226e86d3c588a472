package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Connection_Environment_Authorization: one row of UDM_Connection_Environment_Authorization.
 */
public class Connection_Environment_Authorization extends EntityBean {

	public Long getAuthorizationId() {
		return getLong("AUTHORIZATION_ID");
	}

	/**
	 * Joins UDM_Connection_Environment to this table, which is already in the query.
	 */
	public static Join getReversedConnectionEnvironmentIdJoin(int joinType) {
		return join("UDM_Connection_Environment_Authorization", "UDM_Connection_Environment", "CONNECTION_ENVIRONMENT_ID", joinType);
	}
}
