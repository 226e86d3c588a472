package com.zoho.creator.iengine.dto.connector;

import java.util.*;
import java.io.*;
import org.json.JSONObject;
import org.json.JSONArray;

public class ResourceFieldInfo {

	private String apiLinkName;
	private ResourceFieldInfo.FieldDataType dataType;
	private String displayName;
	private JSONObject fieldConfig;
	private Long fieldId;
	private JSONArray fieldOptions;
	private int fieldType;
	private String helpText;
	private boolean identifier;
	private boolean isDynamic;
	private String linkName;
	private boolean mandatory;
	private boolean reportOnlyField;
	private JSONArray searchOperators;
	private boolean searchable;
	private boolean systemField;

	public void setApiLinkName(String arg0) {
		this.apiLinkName = arg0;
	}

	public void setDataType(ResourceFieldInfo.FieldDataType arg0) {
		this.dataType = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setFieldConfig(JSONObject arg0) {
		this.fieldConfig = arg0;
	}

	public void setFieldId(Long arg0) {
		this.fieldId = arg0;
	}

	public void setFieldOptions(JSONArray arg0) {
		this.fieldOptions = arg0;
	}

	public void setFieldType(int arg0) {
		this.fieldType = arg0;
	}

	public void setHelpText(String arg0) {
		this.helpText = arg0;
	}

	public void setIdentifier(boolean arg0) {
		this.identifier = arg0;
	}

	public void setIsDynamic(boolean arg0) {
		this.isDynamic = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setMandatory(boolean arg0) {
		this.mandatory = arg0;
	}

	public void setReportOnlyField(boolean arg0) {
		this.reportOnlyField = arg0;
	}

	public void setSearchOperators(JSONArray arg0) {
		this.searchOperators = arg0;
	}

	public void setSearchable(boolean arg0) {
		this.searchable = arg0;
	}

	public void setSystemField(boolean arg0) {
		this.systemField = arg0;
	}

	public ResourceFieldInfo() {
	}

	public enum FieldDataType {

		;

		public static ResourceFieldInfo.FieldDataType fromValue(int arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
