package com.zoho.creator.iengine.dao.service;

import java.util.*;
import java.io.*;
import org.json.JSONObject;

public class ZCIntegService {

	public static ZCIntegService getInstance(ZCIntegService.ProvisionType arg0, Long arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ZCIntegService getInstance(ZCIntegService.ProvisionType arg0, String arg1) {
		throw new UnsupportedOperationException("not written yet");
	}

	public List<Long> getAllVersionIds() {
		throw new UnsupportedOperationException("not written yet");
	}

	public JSONObject getAllowedVersionsJson() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Long getDefaultVersionId() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getDisplayName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public String getServiceLinkName() {
		throw new UnsupportedOperationException("not written yet");
	}

	public enum ProvisionType {

		PUBLIC, PRIVATE;

	}

	public enum ServiceCategory {

		PAYMENT;

		public static ZCIntegService.ServiceCategory fromId(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getCategoryId() {
			throw new UnsupportedOperationException("not written yet");
		}

		public String getName() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
