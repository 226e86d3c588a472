package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Creator_Connection_Authorization: one row of UDM_Creator_Connection_Authorization.
 */
public class Creator_Connection_Authorization extends EntityBean {

	public String getAuthInfo() {
		return getString("AUTH_INFO");
	}

	public Long getExpiryTime() {
		return getLong("EXPIRY_TIME");
	}

	public Long getIssuedAt() {
		return getLong("ISSUED_AT");
	}
}
