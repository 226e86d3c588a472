// Stand-in for the integration engine's connection constants: keys of a connection's config params.
package com.zoho.creator.iengine.constants;

public class ConnectionConstants {

	public enum ConfigParam {

		CONNECTION_REF_ID("connection_ref_id"), ORGANIZATION_ID("organization_id");

		private final String key;

		ConfigParam(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

	}

}
