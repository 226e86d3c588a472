package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Connection_Details: one row of UDM_Connection_Details.
 */
public class Connection_Details extends EntityBean {

	public Long getConnectionId() {
		return getLong("CONNECTION_ID");
	}

	public String getConnectionName() {
		return getString("CONNECTION_NAME");
	}

	public String getLinkName() {
		return getString("LINK_NAME");
	}

	public Boolean getVisible() {
		return getBoolean("VISIBLE");
	}

	public Integer getStatus() {
		return getInteger("STATUS");
	}

	public Integer getType() {
		return getInteger("TYPE");
	}

	public Integer getEnvType() {
		return getInteger("ENV_TYPE");
	}

	public Boolean getUserAccess() {
		return getBoolean("USER_ACCESS");
	}

	public Long getCreatedDatetime() {
		return getLong("CREATED_DATETIME");
	}

	public Long getModifiedDatetime() {
		return getLong("MODIFIED_DATETIME");
	}

	public Long getCreatedBy() {
		return getLong("CREATED_BY");
	}

	public Long getModifiedBy() {
		return getLong("MODIFIED_BY");
	}

	public Long getConnectorConfigId() {
		return getLong("CONNECTOR_CONFIG_ID");
	}

	public String getMandatoryParams() {
		return getString("MANDATORY_PARAMS");
	}

	public Connector_Configuration getConnectorConfigIdBean() {
		return getBean("UDM_Connector_Configuration", "CONNECTOR_CONFIG_ID");
	}
}
