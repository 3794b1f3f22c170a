/*
 * Replacement for the festival's API server and the image hosts, which can't be had here: an HTTP
 * server on 127.0.0.1 that takes proxy-style requests (absolute URLs) and answers each with the file
 * stored under <data folder>/<host>/<path>, or 404. The query is not part of the file name.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StubServer {
	private final HttpServer server;
	private final File dataDir;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private StubServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Starts a server on the files below dataDir and points http.proxyHost/http.proxyPort at it. */
	public static StubServer start(File dataDir) throws IOException {
		StubServer stub = new StubServer(dataDir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(stub.getPort()));
		return stub;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The absolute URLs asked for so far, in order. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri.toString());
		exchange.getRequestBody().readAllBytes();
		String host = uri.getHost() != null ? uri.getHost()
				: exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		File file = new File(new File(dataDir, host), uri.getPath());
		boolean found = file.isFile();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs the server on the given data folder until the process ends. */
	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(new File(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stub server on 127.0.0.1:" + stub.getPort());
	}
}
