package com.zoho.creator.iengine.resource;

import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import java.util.*;
import java.io.*;

public interface InternalIntegratorResource {

	default String get() {
		throw new UnsupportedOperationException("not written yet");
	}

	String getBaseUrl();

	HttpClientFactory.HttpMethod getMethod();

	String getPath();

	boolean isISCApi();

	boolean isPublic();

}
