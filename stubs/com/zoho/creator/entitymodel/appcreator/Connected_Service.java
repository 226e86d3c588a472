package com.zoho.creator.entitymodel.appcreator;

import com.zoho.creator.entitymodel.EntityBean;

/**
 * Stand-in for the entity model's Connected_Service: one row of UDM_Connected_Service.
 */
public class Connected_Service extends EntityBean {

	public Long getConnectedServiceId() {
		return getLong("CONNECTED_SERVICE_ID");
	}

	public Integer getPermissionType() {
		return getInteger("PERMISSION_TYPE");
	}

	public Boolean getIsPublic() {
		return getBoolean("IS_PUBLIC");
	}

	public Long getVersionId() {
		return getLong("VERSION_ID");
	}
}
