// Stand-in for the integration engine's ServiceAuthParam: one field of a connector's authorization form, and its JSON forms.
package com.zoho.creator.iengine.dto.service;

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

	/**
	 * paramType is the ParamLocation int value; picklist holds the options of a LIST param.
	 */
	public ServiceAuthParam(String displayName, String linkName, String value, int paramType, boolean mandatory,
			ServiceAuthParam.ParamDataType dataType, boolean visible, JSONArray picklist) {
		this.displayName = displayName;
		this.linkName = linkName;
		this.value = value;
		this.paramType = paramType;
		this.mandatory = mandatory;
		this.dataType = dataType;
		this.visible = visible;
		this.picklist = picklist;
	}

	public String getApiLinkName() {
		return apiLinkName;
	}

	/**
	 * camelCase keys; "picklist" holds the options.
	 */
	public JSONObject getCompleteJSON() {
		return new JSONObject().put("paramId", paramId).put("displayName", displayName).put("linkName", linkName)
				.put("apiLinkName", apiLinkName).put("value", value).put("helpText", helpText).put("paramType", paramType)
				.put("dataType", dataType != null ? dataType.value : null).put("isMandatory", mandatory).put("isVisible", visible)
				.put("isPrimary", isPrimary).put("sequenceNumber", sequenceNumber).put("picklist", picklist).put("lookupApi", lookupApi);
	}

	/**
	 * The keys of getCompleteJSON in snake_case.
	 */
	public JSONObject getCompleteJSONForApi() {
		return new JSONObject().put("param_id", paramId).put("display_name", displayName).put("link_name", linkName)
				.put("api_link_name", apiLinkName).put("value", value).put("help_text", helpText).put("param_type", paramType)
				.put("data_type", dataType != null ? dataType.value : null).put("is_mandatory", mandatory).put("is_visible", visible)
				.put("is_primary", isPrimary).put("sequence_number", sequenceNumber).put("picklist", picklist).put("lookup_api", lookupApi);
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
		return isPrimary;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setApiLinkName(String apiLinkName) {
		this.apiLinkName = apiLinkName;
	}

	public void setDataType(ServiceAuthParam.ParamDataType dataType) {
		this.dataType = dataType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setIsPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setLookupApi(JSONObject lookupApi) {
		this.lookupApi = lookupApi;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}

	public void setParamType(int paramType) {
		this.paramType = paramType;
	}

	public void setPicklist(JSONArray picklist) {
		this.picklist = picklist;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public enum ParamDataType {

		LIST(3), LOOKUP(4), STRING(1), PASSWORD(2);

		private final int value;

		ParamDataType(int value) {
			this.value = value;
		}

		/**
		 * Null for an unknown value.
		 */
		public static ServiceAuthParam.ParamDataType fromValue(int value) {
			for (ParamDataType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * Where a param's value goes in a request to the service.
	 */
	public enum ParamLocation {

		QUERY_STRING(1), HEADER(2), FORM_DATA(3);

		private final int intValue;

		ParamLocation(int intValue) {
			this.intValue = intValue;
		}

		/**
		 * Null for an unknown value.
		 */
		public static ServiceAuthParam.ParamLocation fromIntValue(int intValue) {
			for (ParamLocation location : values()) {
				if (location.intValue == intValue) {
					return location;
				}
			}
			return null;
		}

		public int getIntValue() {
			return intValue;
		}

	}

}
