// Stand-in for the integration engine's service version: the value sets of a connector version (one ZCConnector each).
package com.zoho.creator.iengine.dao.service;

public class ZCIntegServiceVersion {

	private ZCIntegServiceVersion() {
	}

	public enum DeploymentType {

		CONNECTOR_BASED(1), CODE_BASED(2);

		private final int value;

		DeploymentType(int value) {
			this.value = value;
		}

		public static ZCIntegServiceVersion.DeploymentType fromValue(Integer value) {
			for (DeploymentType type : values()) {
				if (value != null && type.value == value.intValue()) {
					return type;
				}
			}
			return null;
		}

	}

	public enum ExecutionMode {

		TASKSERVICE(1);

		private final int value;

		ExecutionMode(int value) {
			this.value = value;
		}

		public static ZCIntegServiceVersion.ExecutionMode fromValue(Integer value) {
			for (ExecutionMode mode : values()) {
				if (value != null && mode.value == value.intValue()) {
					return mode;
				}
			}
			return null;
		}

	}

	/**
	 * TYPE of a UDM_User_Connector_Dynamic_OAuth_Configuration row.
	 */
	public enum OAuthConfigType {

		ACCESS_META(1), REQUEST_PARAMS(2);

		private final int value;

		OAuthConfigType(int value) {
			this.value = value;
		}

		public static ZCIntegServiceVersion.OAuthConfigType fromValue(Integer value) {
			for (OAuthConfigType type : values()) {
				if (value != null && type.value == value.intValue()) {
					return type;
				}
			}
			return null;
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * EVALUATION: under review; ACTIVE: in use; HARD_DEPRECATION: no longer offered.
	 */
	public enum Status {

		EVALUATION(1), ACTIVE(2), HARD_DEPRECATION(3);

		private final int value;

		Status(int value) {
			this.value = value;
		}

		public static ZCIntegServiceVersion.Status fromValue(Integer value) {
			for (Status status : values()) {
				if (value != null && status.value == value.intValue()) {
					return status;
				}
			}
			return null;
		}

	}

	public enum VersionType {

		STANDARD(1), BETA(2);

		private final int value;

		VersionType(int value) {
			this.value = value;
		}

		public static ZCIntegServiceVersion.VersionType fromValue(Integer value) {
			for (VersionType type : values()) {
				if (value != null && type.value == value.intValue()) {
					return type;
				}
			}
			return null;
		}

	}

}
