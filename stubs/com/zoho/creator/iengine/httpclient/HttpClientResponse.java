package com.zoho.creator.iengine.httpclient;

import java.util.*;
import java.io.*;

public class HttpClientResponse implements Closeable {

	public void close() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getResponse() {
		throw new UnsupportedOperationException("not written yet");
	}

	public int getStatusCode() {
		throw new UnsupportedOperationException("not written yet");
	}

}
