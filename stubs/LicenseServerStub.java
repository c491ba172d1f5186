/*
 * Stand-in for the licence server, which is outside code that cannot be had here.
 * It is not the real server: it answers every auth request with a refusal (HTTP 403), so
 * VerifyLicense.licInfoVerify() fails on each call that asks the server.
 *
 * Start it on this machine:  java stubs/LicenseServerStub.java 18080
 * and point the library at it with the setting  config.server.domain=http://127.0.0.1:18080
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStub {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			System.out.println("refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = "{\"code\":403,\"msg\":\"licence refused\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(403, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("licence server stand-in refusing every request on 127.0.0.1:" + port);
	}
}
