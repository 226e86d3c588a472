// Stand-in for the integration engine's API constants: JSON keys of criteria answers and of the key store's requests and answers.
package com.zoho.creator.iengine.constants;

public class APIConstants {

	public enum Common {

		CRITERIA_OPERATOR("operator"), CRITERIA_OPENING("opening"), CRITERIA_CLOSING("closing"), STATUS("status");

		private final String key;

		Common(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

	}

	public enum KeyStoreConstants {

		KEY_SIZE("keySize"), SUCCESS("success"), KEY_ID("keyId"), ERR_MSG("errorMessage"), PUBLIC_KEY("publicKey"),
		ENCRYPTED_DATA("encryptedData"), DATA("data");

		private final String key;

		KeyStoreConstants(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

	}

}
