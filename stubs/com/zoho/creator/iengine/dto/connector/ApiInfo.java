package com.zoho.creator.iengine.dto.connector;

import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import java.util.*;
import java.io.*;
import org.json.JSONArray;

public class ApiInfo {

	private String actionLinkName;
	private Long apiId;
	private String apiUrl;
	private HttpClientFactory.BodyType bodyType;
	private HttpClientFactory.ContentType contentType;
	private String displayName;
	private String linkName;
	private JSONArray postProcessScripts;
	private String preProcessScript;
	private boolean proxied;
	private boolean isPublic;
	private HttpClientFactory.HttpMethod type;

	public ApiInfo() {
	}

	public ApiInfo(String arg0, boolean arg1, int arg2, List<ResourceFieldInfo> arg3) {
	}

	public Long getApiId() {
		return apiId;
	}

	public void setActionLinkName(String arg0) {
		this.actionLinkName = arg0;
	}

	public void setApiId(Long arg0) {
		this.apiId = arg0;
	}

	public void setApiUrl(String arg0) {
		this.apiUrl = arg0;
	}

	public void setBodyType(HttpClientFactory.BodyType arg0) {
		this.bodyType = arg0;
	}

	public void setContentType(HttpClientFactory.ContentType arg0) {
		this.contentType = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setPostProcessScripts(JSONArray arg0) {
		this.postProcessScripts = arg0;
	}

	public void setPreProcessScript(String arg0) {
		this.preProcessScript = arg0;
	}

	public void setProxied(boolean arg0) {
		this.proxied = arg0;
	}

	public void setPublic(boolean arg0) {
		this.isPublic = arg0;
	}

	public void setType(HttpClientFactory.HttpMethod arg0) {
		this.type = arg0;
	}

}
