package com.zoho.creator.iengine.dao.service;

import java.util.*;
import java.io.*;

public class ZCIntegServiceVersion {

	public enum DeploymentType {

		CONNECTOR_BASED, CODE_BASED;

		public static ZCIntegServiceVersion.DeploymentType fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum ExecutionMode {

		TASKSERVICE;

		public static ZCIntegServiceVersion.ExecutionMode fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum OAuthConfigType {

		ACCESS_META, REQUEST_PARAMS;

		public static ZCIntegServiceVersion.OAuthConfigType fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

		public int getValue() {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum Status {

		EVALUATION, HARD_DEPRECATION;

		public static ZCIntegServiceVersion.Status fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

	public enum VersionType {

		STANDARD, BETA;

		public static ZCIntegServiceVersion.VersionType fromValue(Integer arg0) {
			throw new UnsupportedOperationException("not written yet");
		}

	}

}
