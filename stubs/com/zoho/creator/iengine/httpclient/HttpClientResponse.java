// Stand-in for the integration engine's HTTP response: status code and body text of one request.
package com.zoho.creator.iengine.httpclient;

import java.io.Closeable;

public class HttpClientResponse implements Closeable {

	private final int statusCode;
	private final String response;

	HttpClientResponse(int statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	/** The body is read whole when the request completes, so there is nothing left to release. */
	public void close() {
	}

	public String getResponse() {
		return response;
	}

	public int getStatusCode() {
		return statusCode;
	}

}
