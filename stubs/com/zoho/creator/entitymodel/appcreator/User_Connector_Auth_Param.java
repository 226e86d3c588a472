package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector_Auth_Param: one row of UDM_User_Connector_Auth_Param.
 */
public class User_Connector_Auth_Param extends EntityBean {

	public Long getAuthParamId() {
		return getLong("AUTH_PARAM_ID");
	}

	public String getDisplayName() {
		return getString("DISPLAY_NAME");
	}

	public String getApiLinkName() {
		return getString("API_LINK_NAME");
	}

	public String getLinkName() {
		return getString("LINK_NAME");
	}

	public String getHelpText() {
		return getString("HELP_TEXT");
	}

	public Integer getParamLocation() {
		return getInteger("PARAM_LOCATION");
	}

	public Boolean getIsMandatory() {
		return getBoolean("IS_MANDATORY");
	}

	public Boolean getIsVisible() {
		return getBoolean("IS_VISIBLE");
	}

	public Integer getDataType() {
		return getInteger("DATA_TYPE");
	}

	public Boolean getIsPrimary() {
		return getBoolean("IS_PRIMARY");
	}

	public static BeanPredicate authParamIdEqual(Long value) {
		return new BeanPredicate("UDM_User_Connector_Auth_Param", "AUTH_PARAM_ID", value, 0);
	}

	public static BeanPredicate isPrimaryEqual(boolean value) {
		return new BeanPredicate("UDM_User_Connector_Auth_Param", "IS_PRIMARY", value, 0);
	}

	public static BeanPredicate isVisibleEqual(boolean value) {
		return new BeanPredicate("UDM_User_Connector_Auth_Param", "IS_VISIBLE", value, 0);
	}
}
