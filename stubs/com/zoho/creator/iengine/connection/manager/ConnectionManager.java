package com.zoho.creator.iengine.connection.manager;

import com.zoho.creator.iengine.constants.Connections;
import com.zoho.creator.iengine.dto.connection.ConnectionInfo;
import java.util.*;
import java.io.*;
import org.json.JSONObject;

public interface ConnectionManager {

	public static ConnectionManager getIntegrator(Connections.SystemService arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	JSONObject deleteConnection(ConnectionInfo connectionInfo) throws Exception;

	boolean testConnection(ConnectionInfo connectionInfo);

}
