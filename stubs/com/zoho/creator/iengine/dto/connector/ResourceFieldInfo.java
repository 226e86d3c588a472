// Stand-in for the integration engine's ResourceFieldInfo: one field of a connector resource or API as an author defines it.
package com.zoho.creator.iengine.dto.connector;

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

	public void setApiLinkName(String apiLinkName) {
		this.apiLinkName = apiLinkName;
	}

	public void setDataType(ResourceFieldInfo.FieldDataType dataType) {
		this.dataType = dataType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFieldConfig(JSONObject fieldConfig) {
		this.fieldConfig = fieldConfig;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public void setFieldOptions(JSONArray fieldOptions) {
		this.fieldOptions = fieldOptions;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setIdentifier(boolean identifier) {
		this.identifier = identifier;
	}

	public void setIsDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setReportOnlyField(boolean reportOnlyField) {
		this.reportOnlyField = reportOnlyField;
	}

	public void setSearchOperators(JSONArray searchOperators) {
		this.searchOperators = searchOperators;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public void setSystemField(boolean systemField) {
		this.systemField = systemField;
	}

	public enum FieldDataType {

		STRING(1), NUMBER(2), BOOLEAN(3), DATE(4);

		private final int value;

		FieldDataType(int value) {
			this.value = value;
		}

		/**
		 * Null for an unknown value.
		 */
		public static ResourceFieldInfo.FieldDataType fromValue(int value) {
			for (FieldDataType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}

	}

}
