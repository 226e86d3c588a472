// Stand-in for the integration engine's internal REST resource: one endpoint (method, base URL and path) of a service this product runs itself.
package com.zoho.creator.iengine.resource;

import com.zoho.creator.iengine.httpclient.HttpClientFactory;

public interface InternalIntegratorResource {

	/** The endpoint's URL: base URL followed by the path. */
	default String get() {
		return getBaseUrl() + getPath();
	}

	String getBaseUrl();

	HttpClientFactory.HttpMethod getMethod();

	String getPath();

	boolean isISCApi();

	boolean isPublic();

}
