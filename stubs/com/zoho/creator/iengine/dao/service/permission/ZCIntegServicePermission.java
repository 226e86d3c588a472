// Stand-in for the integration engine's service permission: what a connection of a connector is granted (scopes, actions or nothing).
package com.zoho.creator.iengine.dao.service.permission;

import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ZCIntegServicePermission {

	public abstract ZCIntegServicePermission.PermissionType getPermissionType();

	/**
	 * The scopes a connection can be granted; only scope-based permissions have any.
	 */
	public List<ServiceScopeInfo> getScopes() {
		return new ArrayList<>();
	}

	/**
	 * Values of the PERMISSION_TYPE column of UDM_Connected_Service.
	 */
	public enum PermissionType {

		NONE(0), SCOPES(1), ACTIONS(2);

		private final int value;

		PermissionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

}
