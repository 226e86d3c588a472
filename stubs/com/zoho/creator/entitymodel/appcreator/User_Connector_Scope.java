package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector_Scope: one row of UDM_User_Connector_Scope.
 */
public class User_Connector_Scope extends EntityBean {

	public Long getScopeId() {
		return getLong("SCOPE_ID");
	}

	public String getDisplayName() {
		return getString("DISPLAY_NAME");
	}

	public String getValue() {
		return getString("VALUE");
	}

	public static BeanPredicate scopeIdEqual(Long value) {
		return new BeanPredicate("UDM_User_Connector_Scope", "SCOPE_ID", value, 0);
	}

	public static BeanPredicate valueEqual(String value) {
		return new BeanPredicate("UDM_User_Connector_Scope", "VALUE", value, 0);
	}
}
