package vn.calridor.util.stubs;

// Starts the stand-in servers of stubs/ on 127.0.0.1 and a free port, and
// points the library at them through the system properties that README names.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServers {
	private static HttpServer mServer;

	public static synchronized void start() throws IOException {
		if (mServer != null) {
			return;
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/highscore/", new HighScoreServer());
		mServer.createContext("/getxml/item/", new ItemServer("stubs/items.tsv"));
		mServer.start();
		String base = "http://127.0.0.1:" + mServer.getAddress().getPort();
		System.setProperty("vn.calridor.highscore.server", base);
		System.setProperty("vn.calridor.item.url", base + "/getxml/item/");
	}

	/** Decodes a query or a form body; a name given twice keeps its last value. */
	static Map<String, String> decodeForm(String form, Charset charset) {
		Map<String, String> values = new HashMap<String, String>();
		if (form == null) {
			return values;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return values;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void reply(HttpExchange exchange, int status, String contentType,
			String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
