// Stand-in for the integration engine's action-based permission: the actions of a built-in connector.
package com.zoho.creator.iengine.dao.service.permission;

import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dto.ServiceActionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActionBasedPermission extends ZCIntegServicePermission {

	private final List<ZCIntegServiceAction> actions;

	public ActionBasedPermission(List<ZCIntegServiceAction> actions) {
		this.actions = actions;
	}

	@Override
	public ZCIntegServicePermission.PermissionType getPermissionType() {
		return PermissionType.ACTIONS;
	}

	public List<ServiceActionInfo> getActions() {
		List<ServiceActionInfo> actionInfos = new ArrayList<>();
		for (ZCIntegServiceAction action : actions) {
			actionInfos.add(action.getServiceActionInfo());
		}
		return actionInfos;
	}

	public JSONArray getActionsArray() {
		JSONArray actionArray = new JSONArray();
		for (ZCIntegServiceAction action : actions) {
			actionArray.put(action.getBasicJSON());
		}
		return actionArray;
	}

}
