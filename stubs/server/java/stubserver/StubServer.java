// Stand-in for the app's own server, which is not in this tree: a small HTTPS server on 127.0.0.1
// that does the work the app's requests ask for. Device registration, the screenshot option per
// device, the tips list and search (from tips.json beside this file), and the speed test's
// download files and upload. Tests start it in-process; `main` runs it alone.
package stubserver;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	static final int TIPS_PER_PAGE = 10;
	/** Sizes of the generated speed-test files, in bytes. */
	static final Map<String, Integer> SPEED_FILES = Map.of("random4000x4000.jpg", 4_000_000, "random3000x3000.jpg", 2_250_000);

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpsServer server;
	private final Map<String, String> uniqueIdsByToken = new ConcurrentHashMap<>();
	private final Map<String, String> screenshotOptions = new ConcurrentHashMap<>();
	private final List<Map<String, Object>> tips;
	private final AtomicLong uploadedBytes = new AtomicLong();

	public StubServer(int port) throws Exception {
		tips = readTips();
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The option code stored for a device, or null. */
	public String screenshotOption(String manufacturer, String model, int apiLevel) {
		return screenshotOptions.get(deviceKey(manufacturer, model, apiLevel));
	}

	public long uploadedBytes() {
		return uploadedBytes.get();
	}

	private static String deviceKey(Object manufacturer, Object model, Object apiLevel) {
		return manufacturer + "|" + model + "|" + apiLevel;
	}

	private SSLContext sslContext() throws Exception {
		String path = System.getProperty("stub.keystore", "target/stub-server.p12");
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(path)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private List<Map<String, Object>> readTips() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("tips.json")) {
			return mapper.readValue(in, new TypeReference<List<Map<String, Object>>>() { });
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = exchange.getRequestBody().readAllBytes();
			String text = new String(body, StandardCharsets.UTF_8);
			if (path.equals("/RegisterDevice")) {
				json(exchange, registerDevice(readJson(URLDecoder.decode(text, "UTF-8"))));
			} else if (path.equals("/GetDeviceScreenshot")) {
				json(exchange, getScreenshot(readJson(text)));
			} else if (path.equals("/SaveDeviceScreenshot")) {
				json(exchange, saveScreenshot(readJson(text)));
			} else if (path.equals("/tip/list/v1")) {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				String list = mapper.writeValueAsString(tipPage(query.get("language"), query.get("pageNo"), null));
				send(exchange, 200, URLEncoder.encode(list, "UTF-8").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/search/tip/list")) {
				Map<String, Object> request = readJson(URLDecoder.decode(text, "UTF-8"));
				json(exchange, tipPage((String) request.get("language"), String.valueOf(request.get("pageNo")), (String) request.get("searchText")));
			} else if (path.startsWith("/speedtest/") && SPEED_FILES.containsKey(path.substring(11))) {
				sendFile(exchange, SPEED_FILES.get(path.substring(11)));
			} else if (path.equals("/speedtest/upload") && exchange.getRequestMethod().equals("POST")) {
				uploadedBytes.addAndGet(body.length);
				send(exchange, 200, ("size=" + body.length).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, new byte[0]);
			}
		} catch (Exception e) {
			send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Map<String, Object> registerDevice(Map<String, Object> request) {
		Object token = request.get("pushServerToken");
		if (token == null || token.toString().trim().isEmpty()) {
			return error(101, "pushServerToken is missing");
		}
		Object known = request.get("uniqueId");
		String uniqueId = known != null ? known.toString()
				: uniqueIdsByToken.computeIfAbsent(token.toString(), t -> UUID.randomUUID().toString());
		Map<String, Object> response = error(0, "OK");
		response.put("uniqueId", uniqueId);
		return response;
	}

	private Map<String, Object> getScreenshot(Map<String, Object> request) {
		if (request.get("deviceModel") == null || request.get("deviceManufacturerName") == null) {
			return error(103, "device is missing");
		}
		String code = screenshotOptions.get(deviceKey(request.get("deviceManufacturerName"), request.get("deviceModel"), request.get("androidApiVersion")));
		Map<String, Object> response = error(0, "OK");
		response.put("screenshotOptionCode", code == null ? "" : code);
		response.put("screenshotVerified", code != null);
		return response;
	}

	private Map<String, Object> saveScreenshot(Map<String, Object> request) {
		Object code = request.get("screenshotOptionCode");
		if (code == null || code.toString().isEmpty() || request.get("deviceModel") == null) {
			return error(102, "screenshotOptionCode or device is missing");
		}
		screenshotOptions.put(deviceKey(request.get("deviceManufacturerName"), request.get("deviceModel"), request.get("androidApiVersion")), code.toString());
		return error(0, "OK");
	}

	/** One page (from 1) of the tips in a language, or of those whose name or summary holds the text. */
	private Map<String, Object> tipPage(String language, String pageNo, String searchText) {
		List<Map<String, Object>> matching = new ArrayList<>();
		for (Map<String, Object> tip : tips) {
			boolean found = searchText == null
					|| (tip.get("tipName") + " " + tip.get("tipSummary")).toLowerCase(Locale.ROOT).contains(searchText.toLowerCase(Locale.ROOT));
			if (tip.get("language").equals(language) && found) {
				Map<String, Object> item = new LinkedHashMap<>(tip);
				item.remove("language");
				matching.add(item);
			}
		}
		int page = Math.max(1, Integer.parseInt(pageNo));
		int from = Math.min(matching.size(), (page - 1) * TIPS_PER_PAGE);
		Map<String, Object> response = error(0, "OK");
		response.put("data", matching.subList(from, Math.min(matching.size(), from + TIPS_PER_PAGE)));
		return response;
	}

	private static Map<String, Object> error(int code, String message) {
		Map<String, Object> error = new LinkedHashMap<>();
		error.put("code", code);
		error.put("message", message);
		Map<String, Object> response = new LinkedHashMap<>();
		response.put("error", error);
		return response;
	}

	private Map<String, Object> readJson(String text) throws IOException {
		return mapper.readValue(text, new TypeReference<Map<String, Object>>() { });
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}
		return values;
	}

	private void json(HttpExchange exchange, Map<String, Object> response) throws IOException {
		send(exchange, 200, mapper.writeValueAsBytes(response));
	}

	private static void sendFile(HttpExchange exchange, int size) throws IOException {
		exchange.sendResponseHeaders(200, size);
		byte[] chunk = new byte[64 * 1024];
		try (OutputStream out = exchange.getResponseBody()) {
			for (int sent = 0; sent < size; sent += chunk.length) {
				out.write(chunk, 0, Math.min(chunk.length, size - sent));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8443")));
		System.out.println("Stub server at " + server.baseUrl());
	}
}
