package com.zoho.creator.iengine.query;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class ServiceModuleQuery {

	public void setConnection(ZCConnection arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setContext(int arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setCurrentUserId(Long arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setLogNeeded(boolean arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setPayload(JSONObject arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void setRunTimeInputs(JSONObject arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void transformResponse(boolean arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public ServiceModuleQuery() {
	}

}
