package com.zoho.creator.iengine.dao.connector;

import com.zoho.creator.iengine.dto.service.ServiceScopeInfo;
import java.util.*;
import java.io.*;
import org.json.JSONArray;

public class ZCConnectorApi {

	public List<ServiceScopeInfo> getApiScopes() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONArray getApiScopesJson() {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum ParamType {

		;

		public static ZCConnectorApi.ParamType fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
