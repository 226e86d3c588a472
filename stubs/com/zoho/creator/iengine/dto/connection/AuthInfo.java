// Stand-in for the integration engine's AuthInfo: what a connection adds to one outside request, and that request's URL and method.
package com.zoho.creator.iengine.dto.connection;

import java.util.HashMap;
import java.util.Map;

public class AuthInfo {

	private final Map<String, String> requestInfo = new HashMap<>();
	private Map<String, String> headerMap = new HashMap<>();
	private Map<String, String> queryParamMap = new HashMap<>();
	private Map<String, String> requestParams = new HashMap<>();

	/**
	 * The request's URL and method are kept under "requestUrl" and "requestType".
	 */
	public AuthInfo(String requestUrl, String requestType) {
		requestInfo.put("requestUrl", requestUrl);
		requestInfo.put("requestType", requestType);
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public Map<String, String> getQueryParamMap() {
		return queryParamMap;
	}

	public Map<String, String> getRequestInfo() {
		return requestInfo;
	}

	public Map<String, String> getRequestParams() {
		return requestParams;
	}

	public void setHeaderMap(Map<String, String> headerMap) {
		this.headerMap = headerMap;
	}

	public void setQueryParamMap(Map<String, String> queryParamMap) {
		this.queryParamMap = queryParamMap;
	}

	public void setRequestParams(Map<String, String> requestParams) {
		this.requestParams = requestParams;
	}

}
