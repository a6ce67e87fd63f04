package vn.calridor.util.stubs;

// Stand-in for the item server that ItemAPI posts to (a billing service, not
// rebuilt): lists the items of a data file for the posted product id, narrowed
// to the posted item_id and type when given. It sells nothing and marks no
// item as bought.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

public class ItemServer implements HttpHandler {
	/** After the product id, the columns of the data file, in its order. */
	private static final String[] TAGS = { "id", "name", "result", "type", "price",
			"description-en", "description-vi", "server", "code" };

	private final List<String> mLines;

	public ItemServer(String dataFile) throws IOException {
		mLines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// UrlEncodedFormEntity posts ISO-8859-1 unless told otherwise
		Map<String, String> form = StubServers.decodeForm(new String(
				exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
				StandardCharsets.ISO_8859_1);
		if (form.get("id") == null) {
			StubServers.reply(exchange, 400, "text/plain", "Bad request: no product id");
			return;
		}
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>");
		for (String line : mLines) {
			String[] fields = line.split("\t");
			if (fields.length != TAGS.length + 1 || !fields[0].equals(form.get("id"))
					|| !matches(form.get("item_id"), fields[1])
					|| !matches(form.get("type"), fields[4])) {
				continue;
			}
			body.append("<item>");
			for (int i = 0; i < TAGS.length; i++) {
				body.append('<').append(TAGS[i]).append('>').append(StubServers.escape(fields[i + 1]))
						.append("</").append(TAGS[i]).append('>');
			}
			body.append("</item>");
		}
		StubServers.reply(exchange, 200, "text/xml", body.append("</data>").toString());
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.equals(value);
	}
}
