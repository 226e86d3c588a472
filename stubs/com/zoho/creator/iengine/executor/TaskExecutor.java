// Stand-in for the integration engine's task executor: runs one connector API with a connection's authorization over HTTP.
package com.zoho.creator.iengine.executor;

import com.zoho.creator.iengine.dao.connection.ZCConnection;
import com.zoho.creator.iengine.dao.connector.ZCConnector;
import com.zoho.creator.iengine.dao.connector.ZCConnectorApi;
import com.zoho.creator.iengine.dto.IntegResponseInfo;
import com.zoho.creator.iengine.dto.connection.AuthInfo;
import com.zoho.creator.iengine.dto.connection.ConnectionAuthInfo;
import com.zoho.creator.iengine.handler.ResponseHandler;
import com.zoho.creator.iengine.httpclient.HttpClientFactory;
import com.zoho.creator.iengine.httpclient.HttpClientResponse;
import com.zoho.creator.iengine.query.ServiceModuleQuery;

import java.io.Closeable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TaskExecutor {

	private static final Logger LOGGER = Logger.getLogger(TaskExecutor.class.getName());
	private static final Pattern URL_INPUT = Pattern.compile("\\{([^}/]+)\\}");

	private TaskExecutor() {
	}

	/**
	 * Sends api with the credentials the query's connection holds for authorization's user. The
	 * {name} parts of the URL take the runtime inputs; the payload is the JSON body (form parameters
	 * when the credentials are form parameters too, query parameters for GET, DELETE and HEAD).
	 * Never throws: a request that could not be made gives a FAILURE with the reason as data.
	 */
	public static IntegResponseInfo execute(ConnectionAuthInfo authorization, ZCConnectorApi api, ServiceModuleQuery query, ZCConnector connector) {
		try {
			HttpClientFactory.HttpMethod method = api.getMethod();
			Matcher input = URL_INPUT.matcher(api.getUrl());
			StringBuilder url = new StringBuilder();
			while (input.find()) {
				input.appendReplacement(url, Matcher.quoteReplacement(encode(query.getRunTimeInputs().optString(input.group(1))).replace("+", "%20")));
			}
			input.appendTail(url);
			AuthInfo auth = new AuthInfo(url.toString(), method.name());
			ZCConnection connection = query.getConnection();
			if (connection != null) {
				connection.getRequestAuthInfo(auth, authorization != null ? authorization.getUserId() : query.getCurrentUserId());
			}
			String separator = url.indexOf("?") < 0 ? "?" : "&";
			for (Map.Entry<String, String> param : auth.getQueryParamMap().entrySet()) {
				url.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
				separator = "&";
			}
			Map<String, String> params = new LinkedHashMap<>(auth.getRequestParams());
			JSONObject payload = query.getPayload() != null ? query.getPayload() : new JSONObject();
			boolean hasBody = method == HttpClientFactory.HttpMethod.POST || method == HttpClientFactory.HttpMethod.PUT || method == HttpClientFactory.HttpMethod.PATCH;
			String body = null;
			if (hasBody && params.isEmpty()) {
				body = payload.length() > 0 ? payload.toString() : null;
			} else {
				for (String key : payload.keySet()) {
					params.put(key, String.valueOf(payload.get(key)));
				}
			}
			if (query.isLogNeeded()) {
				LOGGER.log(Level.INFO, "{0} {1} on {2} of {3}", new Object[] {method, url, api.getLinkName(), connector.getLinkName()});
			}
			HttpClientFactory client = HttpClientFactory.getInstance(url.toString(), method, params);
			for (Map.Entry<String, String> header : auth.getHeaderMap().entrySet()) {
				client.setHeader(header.getKey(), header.getValue());
			}
			if (body != null) {
				client.setRequestBody(body, HttpClientFactory.ContentType.JSON);
			}
			HttpClientResponse response = client.execute();
			try {
				return ResponseHandler.getResponseInfo(response.getStatusCode(), response.getResponse());
			} finally {
				HttpClientFactory.closeResource(new Closeable[] {response});
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Connector API " + (api != null ? api.getLinkName() : null) + " could not be run", e);
			return ResponseHandler.getResponseInfo(0, String.valueOf(e.getMessage()));
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

}
