package com.zoho.creator.ipaas;

import com.zoho.creator.iengine.standin.StandInServer;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the real webapp (web.xml, struts.xml, the sign-in filter) in Jetty on a free port, once per
 * test JVM, with the stand-in server beside it, and sends requests to it.
 */
public final class WebAppRunner {

	/**
	 * Null until the first start completes; afterwards holds the one base URL for the JVM.
	 */
	private static String baseUrl;
	/**
	 * Redirects are never followed, so tests can assert a 302 and read its Location header
	 * themselves.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

	private WebAppRunner() {
	}

	public static synchronized String start() throws Exception {
		if (baseUrl == null) {
			StandInServer.start();
			Server server = new Server();
			// No port is set, so Jetty binds a free one; getLocalPort is meaningful only after
			// server.start below.
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("localhost");
			server.addConnector(connector);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			// Parent-first loading makes the webapp use the test classpath's classes, so it shares
			// static state with the tests in this JVM.
			webapp.setParentLoaderPriority(true);
			server.setHandler(webapp);
			server.start();
			// Written only after server.start succeeds, so a failed start leaves baseUrl null and
			// the next call tries again.
			baseUrl = "http://localhost:" + connector.getLocalPort();
			// Published as a system property for code in this JVM that reads
			// ipaas.server.base.url.
			System.setProperty("ipaas.server.base.url", baseUrl);
		}
		return baseUrl;
	}

	/** Sends a request to a path of the webapp; params go in the query string, body (if any) as JSON. */
	public static HttpResponse<String> send(String method, String path, Map<String, String> params, String body) throws Exception {
		// Builds the query string with each key and value URL-encoded; for example {folder: "my
		// folder/1"} becomes ?folder=my+folder%2F1. A null map gives no query, while an empty map
		// still gives a lone "?".
		String query = params == null ? "" : params.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&", "?", ""));
		// A null body is sent as an empty body; the JSON content type is set either way.
		HttpRequest.BodyPublisher publisher = body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body);
		HttpRequest request = HttpRequest.newBuilder(URI.create(start() + path + query))
				.method(method, publisher).header("Content-Type", "application/json").build();
		return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
	}

	/** Follows one absolute URL (e.g. a redirect) without following further redirects. */
	public static HttpResponse<String> get(String url) throws Exception {
		return CLIENT.send(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofString());
	}
}
