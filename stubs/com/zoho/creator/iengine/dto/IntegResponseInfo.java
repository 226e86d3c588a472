// Stand-in for the integration engine's IntegResponseInfo: the outcome of one call to an outside API (status and response body).
package com.zoho.creator.iengine.dto;

import com.zoho.creator.iengine.handler.ResponseHandler;

public class IntegResponseInfo {

	private ResponseHandler.ResponseStatus responseStatus;
	private String data;

	public IntegResponseInfo(ResponseHandler.ResponseStatus responseStatus, String data) {
		this.responseStatus = responseStatus;
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public ResponseHandler.ResponseStatus getResponseStatus() {
		return responseStatus;
	}

}
