/*
 * Stand-in back-end for the app's two hosts, campus-logistics.example and repair.campus.example:
 * a small server on the JDK's com.sun.net.httpserver, not the real campus service. It answers the
 * paths the app calls from data.json beside it (areas, projects, time slots, guide, users,
 * settings) and keeps what the app posts (repair records, uploaded pictures) in memory. The login
 * path is a plain stand-in for the sign-in service.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInBackend {
	private static final String[] RECORD_NEEDS = { "Area_Serial", "Baddress", "Project_Name", "Mobile", "Bcontent" };

	/** The data file's content; its "settings" may be changed while the server runs. */
	public final JSONObject data;
	/** Records posted to SaveBaseinfo, in order. */
	public final List<JSONObject> records = new CopyOnWriteArrayList<>();
	/** Uploaded pictures by the path answered for them. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private final AtomicInteger uploadCount = new AtomicInteger();
	private HttpServer server;

	public StandInBackend(Path dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		new StandInBackend(Paths.get(args.length > 0 ? args[0] : "stubs/backend/data.json")).start(port);
		System.out.println("stand-in back-end on 127.0.0.1:" + port);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String last = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		String answer;
		try {
			if (path.startsWith("/rspwcf/RspService/GetAreaList/")) {
				answer = listFor("areas", last);
			} else if (path.startsWith("/rspwcf/RspService/GetProjectList/")) {
				answer = listFor("projects", last);
			} else if (path.startsWith("/dshwcf/DshApp/GetSiteServiceList/")) {
				answer = listFor("guide", last);
			} else if (path.equals("/rspwcf/RspService/getRepairSetSys")) {
				answer = new JSONObject().put("isuploadrepairpic",
						data.getJSONObject("settings").getString("isuploadrepairpic")).toString();
			} else if (path.equals("/rspwcf/RspService/getBookTimeList")) {
				JSONArray slots = new JSONArray();
				JSONArray times = data.getJSONArray("bookTimes");
				for (int i = 0; i < times.length(); i++) {
					slots.put(new JSONObject().put("id", times.getString(i)));
				}
				answer = slots.toString();
			} else if (path.equals("/rspwcf/RspService/SaveBaseinfo")) {
				JSONObject record = new JSONObject(new String(body, StandardCharsets.UTF_8));
				answer = JSONObject.quote("ok");
				for (String key : RECORD_NEEDS) {
					if (record.optString(key).isEmpty()) {
						status = 400;
						answer = JSONObject.quote("missing " + key);
					}
				}
				if (status == 200) {
					records.add(record);
				}
			} else if (path.equals("/rsp/upload/upload")) {
				byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
				if (file == null) {
					status = 400;
					answer = "no file1";
				} else {
					answer = "/rsp/upload/files/" + uploadCount.incrementAndGet() + ".jpg";
					uploads.put(answer, file);
				}
			} else if (path.equals("/pc/loginwcf/login")) {
				JSONObject login = new JSONObject(new String(body, StandardCharsets.UTF_8));
				JSONObject user = user(login.optString("UserName"), login.optString("Password"));
				status = user == null ? 401 : 200;
				answer = user == null ? JSONObject.quote("wrong user name or password") : user.toString();
			} else {
				status = 404;
				answer = "no such path: " + path;
			}
		} catch (JSONException e) {
			status = 400;
			answer = JSONObject.quote(e.getMessage());
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The array under key in the data, for one parent area, area or guide type; [] for none. */
	private String listFor(String key, String which) throws JSONException {
		JSONArray list = data.getJSONObject(key).optJSONArray(which);
		return list == null ? "[]" : list.toString();
	}

	/** The user with that name and password, without the password; null for none. */
	private JSONObject user(String userName, String password) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("UserName").equals(userName) && user.getString("Password").equals(password)) {
				JSONObject answer = new JSONObject(user.toString());
				answer.remove("Password");
				return answer;
			}
		}
		return null;
	}

	/** The bytes of the multipart part named file1, or null where the body has none. */
	private static byte[] filePart(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		// ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"file1\"")) {
				String content = part.substring(headerEnd + 4, part.length() - 2);
				return content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}
}
