// Stand-in for the integration engine's REST integrator: sends the collected request params (or a
// request body) to one internal resource with its method and keeps the answer in responseInfo.
package com.zoho.creator.iengine.integrator;

import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.handler.ResponseHandler;
import com.zoho.creator.iengine.httpclient.HttpClientException;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.creator.iengine.query.BaseQuery;
import com.zoho.creator.iengine.resource.InternalIntegratorResource;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ZCRESTIntegrator {

	protected IntegResponseInfo responseInfo;
	private final Map<String, String> requestParams = new LinkedHashMap<>();
	private String requestBody;
	private HttpClientFactory.ContentType requestBodyType;

	public ZCRESTIntegrator() {
	}

	public abstract BaseQuery initQuery();

	public void setRequestParameter(String name, String value) {
		requestParams.put(name, value);
	}

	public void setRequestParams(Map<String, String> params) {
		requestParams.putAll(params);
	}

	public void setRequestBody(String body, HttpClientFactory.ContentType type) {
		requestBody = body;
		requestBodyType = type;
	}

	/**
	 * Sends the params and body set so far to url with the resource's method; they are used up by
	 * the call. An answer other than 2xx is an HttpClientException.
	 */
	public IntegResponseInfo connectAndExecute(InternalIntegratorResource resource, String url) throws Exception {
		HttpClientFactory request = HttpClientFactory.getInstance(url, resource.getMethod(), new LinkedHashMap<>(requestParams));
		if (requestBody != null) {
			request.setRequestBody(requestBody, requestBodyType);
		}
		requestParams.clear();
		requestBody = null;
		requestBodyType = null;
		try (HttpClientResponse response = request.execute()) {
			if (response.getStatusCode() / 100 != 2) {
				throw new HttpClientException(resource.getMethod() + " " + url + " answered " + response.getStatusCode(), null);
			}
			return new IntegResponseInfo(ResponseHandler.ResponseStatus.SUCCESS, response.getResponse());
		}
	}

}
