package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's User_Connector: one row of UDM_User_Connector.
 */
public class User_Connector extends EntityBean {

	public Long getConnectorId() {
		return getLong("CONNECTOR_ID");
	}

	public String getDisplayName() {
		return getString("DISPLAY_NAME");
	}

	public String getLinkName() {
		return getString("LINK_NAME");
	}

	public String getDescription() {
		return getString("DESCRIPTION");
	}

	public Integer getAuthenticationType() {
		return getInteger("AUTHENTICATION_TYPE");
	}

	public Integer getStage() {
		return getInteger("STAGE");
	}

	public Integer getStatus() {
		return getInteger("STATUS");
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
}
