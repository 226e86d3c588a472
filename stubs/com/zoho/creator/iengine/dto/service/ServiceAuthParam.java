package com.zoho.creator.iengine.dto.service;

import java.util.*;
import java.io.*;
import org.json.JSONObject;
import org.json.JSONArray;

public class ServiceAuthParam {

	private String apiLinkName;
	private ServiceAuthParam.ParamDataType dataType;
	private String displayName;
	private String helpText;
	private boolean isPrimary;
	private String linkName;
	private JSONObject lookupApi;
	private boolean mandatory;
	private Long paramId;
	private int paramType;
	private JSONArray picklist;
	private int sequenceNumber;
	private String value;
	private boolean visible;

	public ServiceAuthParam() {
	}

	public ServiceAuthParam(String arg0, String arg1, Object arg2, int arg3, boolean arg4, ServiceAuthParam.ParamDataType arg5, boolean arg6, JSONArray arg7) {
	}

	public String getApiLinkName() {
		return apiLinkName;
	}

	public Object getCompleteJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getCompleteJSONForApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ServiceAuthParam.ParamDataType getDataType() {
		return dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getHelpText() {
		return helpText;
	}

	public String getLinkName() {
		return linkName;
	}

	public Long getParamId() {
		return paramId;
	}

	public int getParamType() {
		return paramType;
	}

	public JSONArray getPicklist() {
		return picklist;
	}

	public String getValue() {
		return value;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isPrimary() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isVisible() {
		return visible;
	}

	public void setApiLinkName(String arg0) {
		this.apiLinkName = arg0;
	}

	public void setDataType(ServiceAuthParam.ParamDataType arg0) {
		this.dataType = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setHelpText(String arg0) {
		this.helpText = arg0;
	}

	public void setIsPrimary(boolean arg0) {
		this.isPrimary = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setLookupApi(JSONObject arg0) {
		this.lookupApi = arg0;
	}

	public void setMandatory(boolean arg0) {
		this.mandatory = arg0;
	}

	public void setParamId(Long arg0) {
		this.paramId = arg0;
	}

	public void setParamType(int arg0) {
		this.paramType = arg0;
	}

	public void setPicklist(JSONArray arg0) {
		this.picklist = arg0;
	}

	public void setSequenceNumber(int arg0) {
		this.sequenceNumber = arg0;
	}

	public void setValue(String arg0) {
		this.value = arg0;
	}

	public void setVisible(boolean arg0) {
		this.visible = arg0;
	}

	public enum ParamDataType {

		LIST, LOOKUP, STRING, PASSWORD;

		public static ServiceAuthParam.ParamDataType fromValue(int arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum ParamLocation {

		QUERY_STRING, HEADER, FORM_DATA;

		public static ServiceAuthParam.ParamLocation fromIntValue(int arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getIntValue() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
