package com.zoho.creator.iengine.dto;

import com.zoho.creator.iengine.handler.ResponseHandler;

public class IntegResponseInfo {

	private String data;
	private ResponseHandler.ResponseStatus responseStatus;

	public String getData() {
		return data;
	}

	public ResponseHandler.ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setResponseStatus(ResponseHandler.ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

}
