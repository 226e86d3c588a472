package com.zoho.creator.iengine.dao.connection;

import com.zoho.creator.iengine.constants.IntegrationContext;
import com.zoho.creator.iengine.dao.service.ZCIntegService;
import com.zoho.creator.iengine.dto.connection.ConnectionBasicInfo;
import java.util.*;
import java.io.*;
import org.json.JSONObject;
import org.json.JSONArray;

public class ZCConnections {

	public static ZCConnections getInstance() {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ZCConnections getInstance(Long arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConnectionBasicInfo> fetchAll() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConnectionBasicInfo> fetchByCategoryPerContext(IntegrationContext.ContextVariant context, ZCIntegService.ServiceCategory category) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConnectionBasicInfo> fetchByContext(IntegrationContext.ContextVariant context) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ConnectionBasicInfo> fetchByService(Long serviceId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject fetchByServiceGroupByType(Long serviceId, IntegrationContext.ContextVariant context) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject fetchConnectionNames() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray fetchOtherConnections() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ZCConnections() {
	}

}
