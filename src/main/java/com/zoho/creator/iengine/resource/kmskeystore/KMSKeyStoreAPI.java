/*
 * Shared settings for key-store resources: every implementer uses one base URL, read once from the
 * "keystore.encryption.internal.domain" service URL when the interface initialises, and reports
 * itself non-public.
 */
package com.zoho.creator.iengine.resource.kmskeystore;

import com.zoho.creator.iengine.factory.IEClientFactory;
import com.zoho.creator.iengine.resource.InternalIntegratorResource;

public interface KMSKeyStoreAPI extends InternalIntegratorResource {

	public static final String BASE_URL = IEClientFactory.getInstance().getClientProperties().getServiceUrl("keystore.encryption.internal.domain");

	public default String getBaseUrl() {
		return BASE_URL;
	}

	public default boolean isPublic() {
		return false;
	}
}
