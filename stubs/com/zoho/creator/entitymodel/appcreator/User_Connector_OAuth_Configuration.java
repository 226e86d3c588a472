package com.zoho.creator.entitymodel.appcreator;

import com.adventnet.ds.query.Join;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector_OAuth_Configuration: one row of UDM_User_Connector_OAuth_Configuration.
 */
public class User_Connector_OAuth_Configuration extends EntityBean {

	public String getAuthorizeUrl() {
		return getString("AUTHORIZE_URL");
	}

	public String getAccessTokenUrl() {
		return getString("ACCESS_TOKEN_URL");
	}

	public String getRefreshTokenUrl() {
		return getString("REFRESH_TOKEN_URL");
	}

	public String getRevokeTokenUrl() {
		return getString("REVOKE_TOKEN_URL");
	}

	/**
	 * Joins this table to UDM_User_Connector, which is already in the query.
	 */
	public static Join getConnectorIdJoin(int joinType) {
		return join("UDM_User_Connector", "UDM_User_Connector_OAuth_Configuration", "CONNECTOR_ID", joinType);
	}
}
