// Stand-in for the integration engine's response handler: turns the answer to a connector API call into an IntegResponseInfo.
package com.zoho.creator.iengine.handler;

import com.zoho.creator.iengine.dto.IntegResponseInfo;

public class ResponseHandler {

	private ResponseHandler() {
	}

	/**
	 * SUCCESS on a 2xx status, else FAILURE (statusCode 0: no answer came; data then tells why).
	 */
	public static IntegResponseInfo getResponseInfo(int statusCode, String data) {
		return new IntegResponseInfo(statusCode >= 200 && statusCode < 300 ? ResponseStatus.SUCCESS : ResponseStatus.FAILURE, data);
	}

	public enum ResponseStatus {

		SUCCESS, FAILURE;

	}

}
