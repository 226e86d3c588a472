package com.zoho.creator.iengine.integrator;

import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.query.BaseQuery;
import com.zoho.creator.iengine.resource.InternalIntegratorResource;
import java.util.*;
import java.io.*;

public abstract class ZCRESTIntegrator {

	protected IntegResponseInfo responseInfo;
	public IntegResponseInfo connectAndExecute(InternalIntegratorResource arg0, String arg1) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public abstract BaseQuery initQuery();

	public void setRequestBody(String arg0, HttpClientFactory.ContentType arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setRequestParameter(String arg0, String arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setRequestParams(Map<String,String> arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCRESTIntegrator() {
	}

}
