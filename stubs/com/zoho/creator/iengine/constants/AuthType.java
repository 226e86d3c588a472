// Stand-in for the integration engine's authentication types: external ones of connectors, internal ones of the product's services.
package com.zoho.creator.iengine.constants;

public class AuthType {

	/**
	 * The variant stored under the given value, or null for null or an unknown value.
	 */
	public static AuthType.AuthTypeVariant fromValue(Integer value) {
		if (value != null) {
			for (External type : External.values()) {
				if (type.value == value) {
					return type;
				}
			}
			for (Internal type : Internal.values()) {
				if (type.value == value) {
					return type;
				}
			}
		}
		return null;
	}

	public interface AuthTypeVariant {

		int getValue();

		boolean isInternalType();

	}

	public enum External implements AuthType.AuthTypeVariant {

		OAUTH_1(1), OAUTH_2(2), BASIC_AUTH(3), API_KEY(4), CUSTOM_AUTH(5), BEARER_TOKEN(6);

		private final int value;

		External(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public boolean isInternalType() {
			return false;
		}

	}

	public enum Internal implements AuthType.AuthTypeVariant {

		ORG_OAUTH(101), USER_OAUTH(102), ISC_TICKET(103);

		private final int value;

		Internal(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public boolean isInternalType() {
			return true;
		}

	}

}
