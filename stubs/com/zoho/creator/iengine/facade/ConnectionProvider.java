package com.zoho.creator.iengine.facade;

import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class ConnectionProvider {

	public static ConnectionProvider getInstance() {
		throw new UnsupportedOperationException("not written yet");
	}

	public void createAuthorization(ConnectionInfo arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void createConnection(ConnectionInfo arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void deleteAuthorization(ConnectionInfo arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject deleteConnection(ConnectionInfo arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean testConnection(ConnectionInfo arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public void upsertAuthorization(ConnectionInfo arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

}
