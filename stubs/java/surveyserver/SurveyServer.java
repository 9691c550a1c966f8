/*
 * Stand-in for the survey server that networking/ApiRequest calls (https://survey-api.example/mobapi/):
 * a small HTTP server on 127.0.0.1 that keeps in memory what the app sends it. The app is pointed at it
 * with -Dsurvey.api=http://127.0.0.1:PORT/mobapi/ (ApiRequest reads that setting).
 *   GET  addupdateemailtohh?email=  finds or adds the household of that email;
 *                                   answers {"data":[{"id":"..","email":"..", stored answers}]}
 *   POST savehousehold              stores the answers on the household (by id, else by email);
 *                                   answers {"result":"data","id":"<household id>"}
 *   POST savetrip                   adds the stop, or updates it when its id is known;
 *                                   answers {"result":"data","id":"<trip id>"}
 *   POST sendmailtoreq              stores the help message; answers {"result":"data","id":"<message id>"}
 * Start: java -cp <classes>:<android-all jar, for org.json> surveyserver.SurveyServer [port, default 8080]
 */
package surveyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurveyServer {

	private final HttpServer server;
	// Each record keeps its id as a number under "id".
	private final List<JSONObject> households = new ArrayList<>();
	private final List<JSONObject> trips = new ArrayList<>();
	private final List<JSONObject> messages = new ArrayList<>();

	private SurveyServer(HttpServer server) {
		this.server = server;
	}

	/** Starts the server on 127.0.0.1; port 0 picks a free port. */
	public static SurveyServer start(int port) throws IOException {
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final SurveyServer surveyServer = new SurveyServer(httpServer);
		httpServer.createContext("/mobapi/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				surveyServer.handle(exchange);
			}
		});
		httpServer.start();
		return surveyServer;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/mobapi/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<JSONObject> households() {
		return copy(households);
	}

	public synchronized List<JSONObject> trips() {
		return copy(trips);
	}

	public synchronized List<JSONObject> messages() {
		return copy(messages);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String method = exchange.getRequestMethod();
		try {
			if (name.equals("addupdateemailtohh")) {
				if (!method.equals("GET")) {
					send(exchange, 405, "method not allowed");
					return;
				}
				String email = queryValue(exchange.getRequestURI().getRawQuery(), "email");
				if (email == null || email.isEmpty()) {
					send(exchange, 400, "email missing");
					return;
				}
				send(exchange, 200, login(email));
			} else if (name.equals("savehousehold") || name.equals("savetrip") || name.equals("sendmailtoreq")) {
				if (!method.equals("POST")) {
					send(exchange, 405, "method not allowed");
					return;
				}
				JSONObject body = new JSONObject(readBody(exchange.getRequestBody()));
				long id;
				if (name.equals("savehousehold")) {
					id = saveHousehold(body);
				} else if (name.equals("savetrip")) {
					id = saveTrip(body);
				} else {
					id = saveMessage(body);
				}
				JSONObject answer = new JSONObject();
				answer.put("result", "data");
				answer.put("id", String.valueOf(id));
				send(exchange, 200, answer.toString());
			} else {
				send(exchange, 404, "not found");
			}
		} catch (JSONException e) {
			send(exchange, 400, "bad json: " + e.getMessage());
		}
	}

	private synchronized String login(String email) throws JSONException {
		JSONObject household = findByEmail(email);
		if (household == null) {
			household = new JSONObject();
			household.put("id", households.size() + 1);
			household.put("email", email);
			households.add(household);
		}
		// The app's readers take "id" as text (LoginActivity getString, Data.id is a String).
		JSONObject record = new JSONObject(household.toString());
		record.put("id", String.valueOf(household.getLong("id")));
		JSONObject answer = new JSONObject();
		answer.put("data", new JSONArray().put(record));
		return answer.toString();
	}

	private synchronized long saveHousehold(JSONObject body) throws JSONException {
		JSONObject household = null;
		if (body.has("id") && !body.isNull("id")) {
			household = findById(households, body.getLong("id"));
		}
		if (household == null && body.has("email") && !body.isNull("email")) {
			household = findByEmail(body.getString("email"));
		}
		if (household == null) {
			household = new JSONObject();
			household.put("id", households.size() + 1);
			households.add(household);
		}
		// Every question id -> answer code (and the email) is stored; the id stays the server's.
		Iterator<String> keys = body.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!key.equals("id")) {
				household.put(key, body.get(key));
			}
		}
		return household.getLong("id");
	}

	private synchronized long saveTrip(JSONObject body) throws JSONException {
		JSONObject trip = new JSONObject(body.toString());
		JSONObject known = null;
		if (body.has("id") && !body.isNull("id")) {
			known = findById(trips, body.getLong("id"));
		}
		if (known != null) {
			trips.set(trips.indexOf(known), trip);
		} else {
			trip.put("id", trips.size() + 1);
			trips.add(trip);
		}
		return trip.getLong("id");
	}

	private synchronized long saveMessage(JSONObject body) throws JSONException {
		JSONObject message = new JSONObject(body.toString());
		// The app's "id" is the household it came from; the message gets its own.
		if (body.has("id")) {
			message.put("household_id", body.get("id"));
		}
		message.put("id", messages.size() + 1);
		messages.add(message);
		return message.getLong("id");
	}

	private JSONObject findByEmail(String email) throws JSONException {
		for (JSONObject household : households) {
			if (household.has("email") && email.equalsIgnoreCase(household.getString("email"))) {
				return household;
			}
		}
		return null;
	}

	private static JSONObject findById(List<JSONObject> records, long id) throws JSONException {
		for (JSONObject record : records) {
			if (record.getLong("id") == id) {
				return record;
			}
		}
		return null;
	}

	private static List<JSONObject> copy(List<JSONObject> records) {
		List<JSONObject> list = new ArrayList<>();
		try {
			for (JSONObject record : records) {
				list.add(new JSONObject(record.toString()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	// As a web server reads a query: split on "&", then each value is decoded ("+" is a space).
	private static String queryValue(String query, String key) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			if (pair.startsWith(key + "=")) {
				return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		SurveyServer surveyServer = start(port);
		System.out.println("Survey server at " + surveyServer.baseUrl());
	}
}
