// Stand-in for the in-app ad SDK's servers: the ad server (form POST, one ad per request from
// ads.json by app id and ad type, "na" when there is none), the tracking GETs (recorded), media
// files, the wallet API (a ledger per app id) and the GCM registration POST. Loopback only.
package adstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStandIn {
	public static final String DEFAULT_DATA_DIR = "stubs/adstandin";

	private final HttpServer server;
	private final File dataDir;
	private final JSONObject data;
	private final List<String> hits = new CopyOnWriteArrayList<String>();
	private final List<Map<String, String>> adRequests = new CopyOnWriteArrayList<Map<String, String>>();
	private final Map<String, Integer> ledger = new ConcurrentHashMap<String, Integer>();
	private final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
	private final AtomicInteger requestIds = new AtomicInteger();

	private AdStandIn(int port, File dataDir) throws IOException, JSONException {
		this.dataDir = dataDir;
		data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "ads.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ad", this::handleAd);
		server.createContext("/track/", this::handleTrack);
		server.createContext("/media/", this::handleMedia);
		server.createContext("/wallet", this::handleWallet);
		server.createContext("/gcm", this::handleGcm);
	}

	/** Starts on the given port (0: any free port) with the data of dataDir/ads.json and dataDir/media. */
	public static AdStandIn start(int port, File dataDir) throws IOException, JSONException {
		AdStandIn standIn = new AdStandIn(port, dataDir);
		standIn.server.start();
		return standIn;
	}

	public static AdStandIn start() throws IOException, JSONException {
		return start(0, new File(DEFAULT_DATA_DIR));
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The full address of a path on this server, e.g. url("/ad"). */
	public String url(String path) {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + path;
	}

	/** Tracking GETs as "event?query", e.g. "impression?ad=demo-banner", in arrival order. */
	public List<String> hits() {
		return hits;
	}

	/** The form fields of every ad request, in arrival order. */
	public List<Map<String, String>> adRequests() {
		return adRequests;
	}

	public int balance(String appId) {
		JSONObject opening = data.optJSONObject("wallets");
		return ledger.containsKey(appId) ? ledger.get(appId) : opening == null ? 0 : opening.optInt(appId, 0);
	}

	/** Registration id by app id, from the GCM registration POSTs. */
	public Map<String, String> registrations() {
		return registrations;
	}

	private void handleAd(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		adRequests.add(form);
		try {
			sendJson(exchange, chooseAd(form));
		} catch (JSONException | NumberFormatException e) {
			send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The app's first ad of the asked type whose network is not on the request's blist. */
	private JSONObject chooseAd(Map<String, String> form) throws JSONException {
		String appId = form.getOrDefault("admaid", "");
		int adType = Integer.parseInt(form.getOrDefault("adtype", "-1"));
		List<String> blocked = Arrays.asList(form.getOrDefault("blist", "").split("_"));
		JSONArray ads = data.getJSONObject("apps").optJSONArray(appId);
		for (int i = 0; ads != null && i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			if (ad.optInt("adtype", -1) == adType && !blocked.contains(ad.getString("rendertype"))) {
				JSONObject reply = new JSONObject(ad.toString().replace("$BASE", url("")));
				reply.put("requestid", appId + "-" + requestIds.incrementAndGet());
				return reply;
			}
		}
		return new JSONObject().put("rendertype", "na").put("adtype", adType);
	}

	private void handleTrack(HttpExchange exchange) throws IOException {
		String event = exchange.getRequestURI().getPath().substring("/track/".length());
		String query = exchange.getRequestURI().getRawQuery();
		hits.add(query == null ? event : event + "?" + query);
		send(exchange, 200, "text/plain", new byte[0]);
	}

	private void handleMedia(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/media/".length());
		File file = new File(new File(dataDir, "media"), name);
		if (name.contains("/") || name.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html" : name.endsWith(".mp4") ? "video/mp4"
				: "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	/**
	 * Applies the request's ledger entries ("c5,d2,": credit 5, debit 2) to the app's balance, all or
	 * none: a debit past the balance fails the whole request. "status" carries only the entries
	 * the device kept while offline.
	 */
	private void handleWallet(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String appId = form.getOrDefault("admaid", "");
		String currency = form.getOrDefault("curr", "");
		boolean ok = true;
		int balance;
		synchronized (ledger) {
			balance = balance(appId);
			try {
				for (String entry : form.getOrDefault("coins", "").split(",")) {
					if (entry.length() < 2)
						continue;
					int amount = Integer.parseInt(entry.substring(1));
					if (entry.charAt(0) == 'c') {
						balance += amount;
					} else if (entry.charAt(0) == 'd' && amount <= balance) {
						balance -= amount;
					} else {
						ok = false;
					}
				}
			} catch (NumberFormatException e) {
				ok = false;
			}
			if (ok)
				ledger.put(appId, balance);
			else
				balance = balance(appId);
		}
		try {
			sendJson(exchange, new JSONObject().put("action", form.getOrDefault("action", "NA")).put("status", ok ? "success" : "failed")
					.put("curr", currency.length() > 0 ? currency : "points").put("coins", String.valueOf(balance)).put("ftrac", ""));
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private void handleGcm(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String regId = form.getOrDefault("regid", "");
		if (regId.length() > 0)
			registrations.put(form.getOrDefault("admaid", ""), regId);
		send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
	}

	/** The urlencoded body; the SDK's form entity writes ISO-8859-1. */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		InputStream in = exchange.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		return form;
	}

	private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
		send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs as a process: AdStandIn [port [dataDir]]. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		AdStandIn standIn = start(port, new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR));
		System.out.println("Ad stand-in at " + standIn.url("") + ": POST /ad, GET /track/<event>, GET /media/<file>, POST /wallet, POST /gcm");
		Thread.currentThread().join();
	}
}
