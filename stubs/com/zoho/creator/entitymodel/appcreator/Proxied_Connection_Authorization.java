package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Proxied_Connection_Authorization: one row of UDM_Proxied_Connection_Authorization.
 */
public class Proxied_Connection_Authorization extends EntityBean {

	public String getProxiedAuthorizationId() {
		return getString("PROXIED_AUTHORIZATION_ID");
	}
}
