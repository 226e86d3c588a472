// Stand-in for the integration engine's HTTP client: one request over java.net.http. Form params go
// in the body for POST/PUT/PATCH and in the query string otherwise; a set request body takes the
// body and moves the params to the query string.
package com.zoho.creator.iengine.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class HttpClientFactory {

	private static final HttpClient CLIENT = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(10)).followRedirects(HttpClient.Redirect.NEVER).build();

	private final String url;
	private final HttpMethod method;
	private final Map<String, String> params;
	private final Map<String, String> headers = new LinkedHashMap<>();
	private String body;
	private ContentType bodyContentType;

	private HttpClientFactory(String url, HttpMethod method, Map<String, String> params) {
		this.url = url;
		this.method = method;
		this.params = params != null ? params : Map.of();
	}

	public static HttpClientFactory getInstance(String url, HttpMethod method, Map<String, String> params) {
		return new HttpClientFactory(url, method, params);
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setRequestBody(String body, ContentType type) {
		this.body = body;
		this.bodyContentType = type;
	}

	public HttpClientResponse execute() throws HttpClientException {
		String form = encodeForm(params);
		boolean formInBody = body == null && method.sendsBody;
		String target = url;
		if (!form.isEmpty() && !formInBody) {
			target += (url.contains("?") ? "&" : "?") + form;
		}
		try {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(target)).timeout(Duration.ofSeconds(30));
			String payload = body != null ? body : formInBody ? form : null;
			if (payload != null) {
				request.header("Content-Type", (body != null && bodyContentType != null ? bodyContentType
						: ContentType.FORM_URLENCODED).getMimeType());
			}
			headers.forEach(request::setHeader);
			request.method(method.name(), payload == null ? HttpRequest.BodyPublishers.noBody()
					: HttpRequest.BodyPublishers.ofString(payload, StandardCharsets.UTF_8));
			HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			return new HttpClientResponse(response.statusCode(), response.body());
		} catch (IOException | IllegalArgumentException e) {
			throw new HttpClientException(method + " " + url + " failed: " + e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new HttpClientException(method + " " + url + " interrupted", e);
		}
	}

	/** Closes each response given, skipping nulls. */
	public static void closeResource(Closeable[] resources) {
		for (Closeable resource : resources) {
			try {
				if (resource != null) {
					resource.close();
				}
			} catch (IOException e) {
				// nothing is left to release
			}
		}
	}

	private static String encodeForm(Map<String, String> params) {
		StringJoiner form = new StringJoiner("&");
		params.forEach((name, value) -> form.add(URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
				+ URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8)));
		return form.toString();
	}

	public enum BodyType {

		FORM_DATA(1), RAW(2);

		private final int id;

		BodyType(int id) {
			this.id = id;
		}

		public static BodyType fromValue(int id) {
			for (BodyType type : values()) {
				if (type.id == id) {
					return type;
				}
			}
			return null;
		}

	}

	public enum ContentType {

		FORM_URLENCODED(1, "application/x-www-form-urlencoded"), JSON(2, "application/json"),
		XML(3, "application/xml"), TEXT(4, "text/plain");

		private final int id;
		private final String mimeType;

		ContentType(int id, String mimeType) {
			this.id = id;
			this.mimeType = mimeType;
		}

		public String getMimeType() {
			return mimeType;
		}

		public static ContentType fromValue(int id) {
			for (ContentType type : values()) {
				if (type.id == id) {
					return type;
				}
			}
			return null;
		}

	}

	public enum HttpMethod {

		GET(1, false), POST(2, true), PUT(3, true), DELETE(4, false), PATCH(5, true), HEAD(6, false);

		private final int id;
		private final boolean sendsBody;

		HttpMethod(int id, boolean sendsBody) {
			this.id = id;
			this.sendsBody = sendsBody;
		}

		public int getId() {
			return id;
		}

		public static HttpMethod fromValue(int id) {
			for (HttpMethod method : values()) {
				if (method.id == id) {
					return method;
				}
			}
			return null;
		}

		/** By name, ignoring case (a servlet request's method); null for any other method. */
		public static HttpMethod fromValue(String name) {
			for (HttpMethod method : values()) {
				if (method.name().equalsIgnoreCase(name)) {
					return method;
				}
			}
			return null;
		}

	}

}
