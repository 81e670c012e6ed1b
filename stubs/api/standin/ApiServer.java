/*
 * Stand-in for the campus web API, which cannot be reached here: a small HTTP server on a loopback
 * address (127.0.0.1 unless told another), port 80, that answers POST <path>v<version>/<service> from the data files in stubs/api/data.
 * Each <Service>.json maps an account's user name to its data; the request's form values, in
 * order, pick the entry (nested objects keyed by those values). Login checks the password from
 * Login.json and hands out a device hash; every later request must carry that hash and its
 * Signature. Binary services answer with the bytes of the named file in stubs/api/files. The
 * writes change the data in memory, so a later read shows them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
	/** The app's API key, as User signs with it. */
	static final String KEY = "your_api_key";
	static final Path DATA = Paths.get("stubs", "api", "data");
	static final Path FILES = Paths.get("stubs", "api", "files");
	static final List<String> BINARY = List.of("DocSharingGetDocument", "DropboxAttachment", "DocumentFile");

	static HttpServer server;
	static final Map<String, JSONObject> data = new ConcurrentHashMap<>();
	/** Device hash to account, and account to its access token, as handed out at login. */
	static final Map<String, String> accounts = new ConcurrentHashMap<>();
	static final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** The push token each account's last login sent. */
	public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

	/** Starts the server once; a server already listening on the port is left to serve. */
	public static synchronized void start(String host) throws IOException {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress(host, 80), 0);
		} catch (BindException e) {
			System.err.println("port 80 is taken; the server there answers");
			return;
		}
		server.createContext("/", ApiServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String service = path.substring(path.lastIndexOf('/') + 1);
			List<String> values = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (service.equals("Login")) {
				reply(exchange, 200, login(values).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String hash = exchange.getRequestHeaders().getFirst("deviceHash");
			String account = hash == null ? null : accounts.get(hash);
			if (account == null || !md5(hash + KEY).equals(exchange.getRequestHeaders().getFirst("Signature"))) {
				reply(exchange, 401, new byte[0]);
				return;
			}
			Object answer = answer(service, account, values);
			if (answer == null) {
				reply(exchange, 404, new byte[0]);
			} else if (BINARY.contains(service)) {
				reply(exchange, 200, Files.readAllBytes(FILES.resolve(answer.toString())));
			} else {
				reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, new byte[0]);
		}
	}

	/** Checks the user name and password (the first two values) against Login.json. */
	static String login(List<String> values) throws Exception {
		JSONObject user = table("Login").optJSONObject(values.get(0));
		if (user == null || !user.getString("Password").equals(values.get(1))) {
			return "[{\"DeviceHash\":\"AUTHFAILURE\"}]";
		}
		String hash = random();
		accounts.put(hash, values.get(0));
		tokens.put(values.get(0), random());
		pushTokens.put(values.get(0), values.size() > 7 ? values.get(7) : "");
		return new JSONArray().put(new JSONObject().put("DeviceHash", hash)).toString();
	}

	static Object answer(String service, String account, List<String> values) throws Exception {
		switch (service) {
		case "Token":
			return new JSONObject().put("Token", tokens.get(account))
					.put("ExpirationDate", "/Date(" + (System.currentTimeMillis() + 3600000) + ")/");
		case "UpdateAddress":
			return update(account, "Addresses", "AddressType", values,
					"AddressLine1", "AddressLine2", "City", "State", "Zip", "Country");
		case "UpdatePhone":
			return update(account, "PhoneNumbers", "PhoneType", values, "Number", "Extension");
		case "ForumPost":
		case "ForumReply":
			return post(account, service.equals("ForumPost"), values);
		}
		Object entry = table(service).opt(account);
		for (String value : values) {
			if (!(entry instanceof JSONObject)) return null;
			entry = ((JSONObject) entry).opt(value);
		}
		return entry == null ? new JSONArray() : entry;
	}

	/**
	 * Sets the named fields of the account's UserProfile entry whose type field matches the first
	 * value (ignoring case) to the values that follow.
	 */
	static Object update(String account, String list, String typeField, List<String> values, String... fields)
			throws Exception {
		JSONArray entries = table("UserProfile").getJSONObject(account).getJSONArray(list);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (entry.getString(typeField).equalsIgnoreCase(values.get(0))) {
				for (int f = 0; f < fields.length && f + 1 < values.size(); f++) {
					entry.put(fields[f], values.get(f + 1));
				}
				return "true";
			}
		}
		return null;
	}

	/**
	 * Adds a response to the topic (first value): a post with the given subject, or a reply whose
	 * title answers the response named by the second value.
	 */
	static Object post(String account, boolean toTopic, List<String> values) throws Exception {
		JSONObject topics = table("ForumResponses").getJSONObject(account);
		JSONArray responses = topics.optJSONArray(values.get(0));
		if (responses == null) topics.put(values.get(0), responses = new JSONArray());
		String title = toTopic ? values.get(1) : null;
		for (int i = 0; i < responses.length() && title == null; i++) {
			JSONObject response = responses.getJSONObject(i);
			if (response.getString("PostId").equals(values.get(1))) title = "Re :" + response.getString("Title");
		}
		if (title == null) return null;
		responses.put(new JSONObject().put("PostId", values.get(0) + "-" + (responses.length() + 1))
				.put("TopicId", values.get(0)).put("Title", title).put("Body", values.get(2)));
		return "true";
	}

	static synchronized JSONObject table(String service) throws Exception {
		JSONObject table = data.get(service);
		if (table == null) {
			Path file = DATA.resolve(service + ".json");
			table = Files.exists(file) ? new JSONObject(Files.readString(file)) : new JSONObject();
			data.put(service, table);
		}
		return table;
	}

	static List<String> form(String body) {
		List<String> values = new ArrayList<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			values.add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	static String random() {
		return new BigInteger(128, new SecureRandom()).toString(16);
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, digest));
	}
}
