package vn.calridor.util.stubs;

// Stands in for the high-score server that HighScoreClient calls: keeps its
// players in memory and answers new-client-code, up, change-user-name,
// get-topten and get-order in the XML that the library's handlers read.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreServer implements HttpHandler {
	private final Map<String, String> mNames = new HashMap<String, String>();
	/** product ID -> client code -> best score */
	private final Map<String, Map<String, Long>> mScores = new HashMap<String, Map<String, Long>>();
	private int mLastCode = 0;

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = StubServers.decodeForm(
				exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		String code = query.get("client_code");
		String productID = query.get("product_id");
		String body;
		if (action.equals("new-client-code")) {
			code = "HS" + (++mLastCode);
			mNames.put(code, null);
			body = "<newClientCode>" + code + "</newClientCode>";
		} else if (query.containsValue("")) {
			// Like a web framework refusing a request: plain text, not XML
			StubServers.reply(exchange, 400, "text/plain", "Bad request: empty parameter");
			return;
		} else if (code != null && !mNames.containsKey(code)) {
			body = "<error>Mã người chơi không tồn tại</error>";
		} else if (productID != null && !productID.matches("[0-9]+")) {
			body = "<error>Mã sản phẩm không hợp lệ</error>";
		} else if (action.equals("up")) {
			body = postScore(code, query.get("high_score"), productID);
		} else if (action.equals("change-user-name")) {
			mNames.put(code, query.get("name"));
			body = "<success>OK</success>";
		} else if (action.equals("get-topten")) {
			StringBuilder players = new StringBuilder();
			List<String> ranking = ranking(productID);
			for (int i = 0; i < ranking.size() && i < 10; i++) {
				players.append("<player>").append(player(ranking.get(i), productID)).append("</player>");
			}
			body = players.toString();
		} else if (action.equals("get-order")) {
			body = order(code, productID);
		} else {
			StubServers.reply(exchange, 404, "text/plain", "Not found: " + action);
			return;
		}
		StubServers.reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data>" + body + "</data>");
	}

	private String postScore(String code, String score, String productID) {
		long value;
		try {
			value = Long.parseLong(score);
		} catch (NumberFormatException e) {
			return "<error>Điểm không hợp lệ</error>";
		}
		Map<String, Long> scores = mScores.computeIfAbsent(productID, k -> new HashMap<String, Long>());
		scores.merge(code, value, Math::max);
		return "<success>OK</success>";
	}

	/** Client codes of a product, best score first. */
	private List<String> ranking(String productID) {
		Map<String, Long> scores = mScores.getOrDefault(productID, new HashMap<String, Long>());
		List<String> codes = new ArrayList<String>(scores.keySet());
		codes.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
		return codes;
	}

	private String order(String code, String productID) {
		List<String> ranking = ranking(productID);
		int index = ranking.indexOf(code);
		if (index < 0) {
			return "<error>Bạn chưa có điểm</error>";
		}
		StringBuilder body = new StringBuilder();
		if (index > 0) {
			body.append("<previousUser>").append(player(ranking.get(index - 1), productID)).append("</previousUser>");
		}
		body.append("<currentUser><order>").append(index + 1).append("</order>")
				.append(player(code, productID)).append("</currentUser>");
		if (index + 1 < ranking.size()) {
			body.append("<nextUser>").append(player(ranking.get(index + 1), productID)).append("</nextUser>");
		}
		return body.toString();
	}

	private String player(String code, String productID) {
		String name = mNames.get(code);
		return "<clientCode>" + StubServers.escape(code) + "</clientCode><score>"
				+ mScores.get(productID).get(code) + "</score><userName>"
				+ StubServers.escape(name == null ? "" : name) + "</userName>";
	}
}
