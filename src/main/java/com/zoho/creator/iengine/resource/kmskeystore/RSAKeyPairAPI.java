/*
 * Lists the key-store RSA endpoints, each a POST paired with a path; RSAKeyPairIntegrator passes a
 * constant to connectAndExecute to choose the call, and the base URL comes from KMSKeyStoreAPI.
 */
package com.zoho.creator.iengine.resource.kmskeystore;

import com.zoho.creator.iengine.httpclient.HttpClientFactory;

public enum RSAKeyPairAPI implements KMSKeyStoreAPI {


	GENERATE_KEYPAIR(HttpClientFactory.HttpMethod.POST, "/generateRSAKeypair"),
	GET_PUBLIC_KEY(HttpClientFactory.HttpMethod.POST, "/getRSAPublicKey"),
	ENCRYPT_DATA(HttpClientFactory.HttpMethod.POST, "/encryptWithPublicKey"),
	DECRYPT_DATA(HttpClientFactory.HttpMethod.POST, "/decryptWithPrivateKey"),
	DECRYPT_BULK_DATA(HttpClientFactory.HttpMethod.POST, "/rsa/decryptBulk");

	private RSAKeyPairAPI(HttpClientFactory.HttpMethod method, String path) {
		this.method = method;
		this.path = path;
	}

	public HttpClientFactory.HttpMethod method;
	public String path;

	public String getPath() {
		return this.path;
	}

	public HttpClientFactory.HttpMethod getMethod() {
		return this.method;
	}

	/**
	 * Every constant reports true here; the flag does not vary per endpoint.
	 */
	@Override
	public boolean isISCApi() {
		return true;
	}
}
