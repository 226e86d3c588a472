package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector_Param_Option: one row of UDM_User_Connector_Param_Option.
 */
public class User_Connector_Param_Option extends EntityBean {

	public String getValue() {
		return getString("VALUE");
	}

	public String getDisplayName() {
		return getString("DISPLAY_NAME");
	}
}
