package com.zoho.creator.iengine.exception;

import java.util.*;
import java.io.*;

public class ResourceException extends Exception {

	public ResourceException() {
	}

	public ResourceException(ResourceException.ResourceErrorKey arg0) {
	}

	public ResourceException(String arg0, Exception arg1) {
	}

	public ResourceException.ResourceErrorKey getErrorKey() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getErrorResponse() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setErrorResponse(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setErrorResponse(String arg0, String arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setErrorResponse(String arg0, String arg1, String[] arg2) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setResource(ResourceException.Resource arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum Resource {

		CONNECTION, CONNECTOR;

	}

	public enum ResourceErrorKey {

		RESOURCE_NOT_EXISTS, ACTION_NOT_SUPPORTED, INVALID_PERMISSIONS, PERMISSIONS_EXPECTED_FOR_RESOURCE, PERMISSIONS_NOT_ALLOWED_FOR_RESOURCE, RESOURCE_HAS_REFERENCE, RESOURCE_EXISTS;

	}

}
