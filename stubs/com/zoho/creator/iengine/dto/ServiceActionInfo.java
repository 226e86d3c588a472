package com.zoho.creator.iengine.dto;

import com.zoho.creator.iengine.dao.action.ZCIntegServiceAction;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import java.util.*;
import java.io.*;
import org.json.JSONArray;

public class ServiceActionInfo {

	private Long actionId;
	private ZCIntegServiceAction.ActionStatus actionStatus;
	private int actionType;
	private List<ApiInfo> apis;
	private JSONArray configParams;
	private boolean deprecated;
	private String description;
	private String displayName;
	private boolean dynamic;
	private String linkName;
	private Long resourceId;

	public Long getActionId() {
		return actionId;
	}

	public Object getCompleteJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getLinkName() {
		return linkName;
	}

	public void setActionId(Long arg0) {
		this.actionId = arg0;
	}

	public void setActionStatus(ZCIntegServiceAction.ActionStatus arg0) {
		this.actionStatus = arg0;
	}

	public void setActionType(int arg0) {
		this.actionType = arg0;
	}

	public void setApis(List<ApiInfo> arg0) {
		this.apis = arg0;
	}

	public void setConfigParams(JSONArray arg0) {
		this.configParams = arg0;
	}

	public void setDeprecated(boolean arg0) {
		this.deprecated = arg0;
	}

	public void setDescription(String arg0) {
		this.description = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setDynamic(boolean arg0) {
		this.dynamic = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setResourceId(Long arg0) {
		this.resourceId = arg0;
	}

	public ServiceActionInfo() {
	}

}
