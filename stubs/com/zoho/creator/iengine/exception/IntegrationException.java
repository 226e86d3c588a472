package com.zoho.creator.iengine.exception;

import java.util.*;
import java.io.*;

public class IntegrationException extends Exception {

	public IntegrationException() {
	}

	public IntegrationException(String arg0) {
	}

	public void setMessage(String arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

}
