package com.zoho.creator.iengine.dto.service;

import java.util.*;
import java.io.*;

public class ServiceScopeInfo {

	private String displayName;
	private Long scopeId;
	private String value;

	public ServiceScopeInfo() {
	}

	public ServiceScopeInfo(Long arg0, String arg1, String arg2) {
	}

	public Object getBasicJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getCompleteJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDisplayName() {
		return displayName;
	}

	public Long getScopeId() {
		return scopeId;
	}

	public String getValue() {
		return value;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setScopeId(Long arg0) {
		this.scopeId = arg0;
	}

	public void setValue(String arg0) {
		this.value = arg0;
	}

}
