package com.zoho.creator.iengine.dao.action;

import com.zoho.creator.iengine.dto.ServiceActionInfo;
import com.zoho.creator.iengine.dto.connector.ApiInfo;
import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class ZCIntegServiceAction {

	public Object getActionConfigFields() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getActionFieldJson() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getActionId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<ApiInfo> getApi() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getApiJson() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getBasicJSON() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getDisplayName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object getLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public ServiceActionInfo getServiceActionInfo() {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum ActionStatus {

		;

		public static ZCIntegServiceAction.ActionStatus fromValue(int arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
