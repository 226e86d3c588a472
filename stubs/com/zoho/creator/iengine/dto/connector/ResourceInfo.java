package com.zoho.creator.iengine.dto.connector;

import java.util.*;
import java.io.*;
import org.json.JSONArray;

public class ResourceInfo {

	private String apiLinkName;
	private JSONArray configParams;
	private String description;
	private String displayName;
	private boolean dynamic;
	private String fieldApi;
	private String linkName;
	private String resourceApi;
	private Long resourceId;
	private int sequenceNumber;
	private JSONArray visibility;

	public boolean isDynamic() {
		return dynamic;
	}

	public void setApiLinkName(String arg0) {
		this.apiLinkName = arg0;
	}

	public void setConfigParams(JSONArray arg0) {
		this.configParams = arg0;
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

	public void setFieldApi(String arg0) {
		this.fieldApi = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setResourceApi(String arg0) {
		this.resourceApi = arg0;
	}

	public void setResourceId(Long arg0) {
		this.resourceId = arg0;
	}

	public void setSequenceNumber(int arg0) {
		this.sequenceNumber = arg0;
	}

	public void setVisibility(JSONArray arg0) {
		this.visibility = arg0;
	}

	public ResourceInfo() {
	}

}
