package com.zoho.creator.iengine.dto.connector;

import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import java.util.*;
import java.io.*;

public class ApiParamInfo {

	private String apiLinkName;
	private String displayName;
	private boolean dynamic;
	private String linkName;
	private boolean local;
	private Long paramId;
	private ZCConnectorApi.ParamType paramType;
	private String paramValue;

	public void setApiLinkName(String arg0) {
		this.apiLinkName = arg0;
	}

	public void setDisplayName(String arg0) {
		this.displayName = arg0;
	}

	public void setDynamic(boolean arg0) {
		this.dynamic = arg0;
	}

	public void setLinkName(String arg0) {
		this.linkName = arg0;
	}

	public void setLocal(boolean arg0) {
		this.local = arg0;
	}

	public void setParamId(Long arg0) {
		this.paramId = arg0;
	}

	public void setParamType(ZCConnectorApi.ParamType arg0) {
		this.paramType = arg0;
	}

	public void setParamValue(String arg0) {
		this.paramValue = arg0;
	}

	public ApiParamInfo() {
	}

}
