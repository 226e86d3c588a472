package com.zoho.creator.iengine.dao.service.permission;

import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import java.util.*;
import java.io.*;
import org.json.JSONArray;

public class ScopeBasedPermission extends ZCIntegServicePermission {

	public ScopeBasedPermission(ZCConnector arg0) {
	}

	public ServiceScopeInfo getServiceScopeInfo(Long scopeId) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public ServiceScopeInfo getServiceScopeInfo(String scope) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ServiceScopeInfo> getServiceScopes() throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getServiceScopesArray(boolean isApiResponse) throws Exception {
		throw new UnsupportedOperationException("not written yet");
	}

}
