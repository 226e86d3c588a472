// Stand-in for the integration engine's HTTP client error: a request that could not be sent or answered.
package com.zoho.creator.iengine.httpclient;

public class HttpClientException extends Exception {

	public HttpClientException(String message, Throwable cause) {
		super(message, cause);
	}

}
