package com.zoho.creator.iengine.dto.connection;

import java.util.*;
import java.io.*;

public class AuthInfo {

	private Map<String,String> headerMap;
	private Map<String,String> queryParamMap;
	private Map<String,String> requestParams;

	public Map<String,String> getRequestInfo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setHeaderMap(Map<String,String> arg0) {
		this.headerMap = arg0;
	}

	public void setQueryParamMap(Map<String,String> arg0) {
		this.queryParamMap = arg0;
	}

	public void setRequestParams(Map<String,String> arg0) {
		this.requestParams = arg0;
	}

}
