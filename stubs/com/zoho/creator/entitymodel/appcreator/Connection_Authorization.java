package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Connection_Authorization: one row of UDM_Connection_Authorization.
 */
public class Connection_Authorization extends EntityBean {

	public Long getAuthorizationId() {
		return getLong("AUTHORIZATION_ID");
	}

	public Long getUserId() {
		return getLong("USER_ID");
	}

	public Long getConnectorConfigId() {
		return getLong("CONNECTOR_CONFIG_ID");
	}

	public Long getCreatedBy() {
		return getLong("CREATED_BY");
	}

	public Long getModifiedBy() {
		return getLong("MODIFIED_BY");
	}

	public Long getCreatedDatetime() {
		return getLong("CREATED_DATETIME");
	}

	public Long getModifiedDatetime() {
		return getLong("MODIFIED_DATETIME");
	}

	public String getAuthName() {
		return getString("AUTH_NAME");
	}
}
