package com.zoho.creator.iengine.util;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import java.util.*;
import java.io.*;
import org.json.JSONArray;

public class IntegrationUtil {

	public static JSONArray getDynamicModuleResponse(ZCConnection arg0) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static class SearchCriteriaOperator {

		public Object getCriteriaEncloserClosing() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Object getCriteriaEncloserOpening() {
			throw new UnsupportedOperationException("not written yet");
		}

		public Object getName() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
