package com.zoho.accounts;

/**
 * Stand-in for the sign-in service's constants: service organisation types and environments.
 */
public class AccountsConstants {

	public enum ServiceOrgType {
		CRM(1);

		private final int type;

		ServiceOrgType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	public enum Environment {
		PRODUCTION(0);

		private final int value;

		Environment(int value) {
			this.value = value;
		}

		public int getasInt() {
			return value;
		}
	}
}
