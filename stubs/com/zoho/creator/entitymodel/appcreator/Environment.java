package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.BeanPredicate;
import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Environment: one row of UDM_Environment.
 */
public class Environment extends EntityBean {

	public Long getEnvironmentId() {
		return getLong("ENVIRONMENT_ID");
	}

	public String getDisplayName() {
		return getString("DISPLAY_NAME");
	}

	public String getLinkName() {
		return getString("LINK_NAME");
	}

	public static BeanPredicate linkNameEqual(String value) {
		return new BeanPredicate("UDM_Environment", "LINK_NAME", value, 0);
	}
}
