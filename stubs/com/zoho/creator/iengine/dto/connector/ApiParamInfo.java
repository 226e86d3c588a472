// Stand-in for the integration engine's ApiParamInfo: one parameter of a connector API as an author defines it.
package com.zoho.creator.iengine.dto.connector;

import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;

public class ApiParamInfo {

	private String apiLinkName;
	private String displayName;
	private boolean dynamic;
	private String linkName;
	private boolean local;
	private Long paramId;
	private ZCConnectorApi.ParamType paramType;
	private String paramValue;

	public void setApiLinkName(String apiLinkName) {
		this.apiLinkName = apiLinkName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}

	public void setParamType(ZCConnectorApi.ParamType paramType) {
		this.paramType = paramType;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

}
