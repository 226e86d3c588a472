package com.zoho.creator.iengine.httpclient;

import java.util.*;
import java.io.*;

public class HttpClientFactory {

	public static void closeResource(Closeable[] arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static HttpClientFactory getInstance(String arg0, HttpClientFactory.HttpMethod arg1, Map<String,String> arg2) {
		throw new UnsupportedOperationException("not written yet");
	}

	public HttpClientResponse execute() throws HttpClientException {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum BodyType {

		;

		public static HttpClientFactory.BodyType fromValue(int arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum ContentType {

		JSON;

		public static HttpClientFactory.ContentType fromValue(int arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum HttpMethod {

		POST, GET, PUT, DELETE, HEAD, PATCH;

		public static HttpClientFactory.HttpMethod fromValue(int arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public static HttpClientFactory.HttpMethod fromValue(String arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getId() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
