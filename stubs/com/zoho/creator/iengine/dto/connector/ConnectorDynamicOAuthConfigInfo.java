package com.zoho.creator.iengine.dto.connector;

import java.util.*;
import java.io.*;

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

	public void setApiLinkName(String arg0) {
		this.apiLinkName = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setType(int arg0) {
		this.type = arg0;
	}

	public void setValue(String arg0) {
		this.value = arg0;
	}

	public ConnectorDynamicOAuthConfigInfo() {
	}

}
