// Stand-in for the profile API server (not to be had): keeps which profiles are subscribed.
// POST /profiles/{id}/subscribe and /profiles/{id}/unsubscribe change it, GET /profiles lists them,
// one id a line. Run: java stubs/profileserver/ProfileApiServer.java [port], then point the app at it
// with -Dprofile.api.url=http://127.0.0.1:port
package profileserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public final class ProfileApiServer {
	private ProfileApiServer() {
	}

	public static HttpServer start(int port) throws IOException {
		Set<String> subscribed = new ConcurrentSkipListSet<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/profiles", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/");
			String method = exchange.getRequestMethod();
			int code = 200;
			if (method.equals("POST") && path.length == 4 && path[3].equals("subscribe")) {
				subscribed.add(path[2]);
			} else if (method.equals("POST") && path.length == 4 && path[3].equals("unsubscribe")) {
				subscribed.remove(path[2]);
			} else if (!method.equals("GET") || path.length != 2) {
				code = 404;
			}
			byte[] body = (code == 200 && method.equals("GET") ? String.join("\n", subscribed) : "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Profile API server on http://127.0.0.1:" + server.getAddress().getPort());
	}
}
