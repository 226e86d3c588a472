// Stand-in for the integration engine's ConnectorDynamicOAuthConfigInfo: one extra OAuth setting of a custom connector.
package com.zoho.creator.iengine.dto.connector;

public class ConnectorDynamicOAuthConfigInfo {

	private String apiLinkName;
	private String displayName;
	private int type;
	private String value;

	public String getApiLinkName() {
		return apiLinkName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setApiLinkName(String apiLinkName) {
		this.apiLinkName = apiLinkName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
