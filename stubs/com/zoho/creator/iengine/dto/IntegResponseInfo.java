package com.zoho.creator.iengine.dto;

import com.zoho.creator.iengine.handler.ResponseHandler;
import java.util.*;
import java.io.*;

public class IntegResponseInfo {

	public String getData() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ResponseHandler.ResponseStatus getResponseStatus() {
		throw new UnsupportedOperationException("not written yet");
	}

}
