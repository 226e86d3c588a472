package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector_Dynamic_OAuth_Configuration: one row of UDM_User_Connector_Dynamic_OAuth_Configuration.
 */
public class User_Connector_Dynamic_OAuth_Configuration extends EntityBean {

	public String getApiLinkName() {
		return getString("API_LINK_NAME");
	}

	public String getValue() {
		return getString("VALUE");
	}

	public String getDisplayName() {
		return getString("DISPLAY_NAME");
	}

	public Integer getType() {
		return getInteger("TYPE");
	}
}
