// Stand-in for the app's JSON backend (stubs/server), used by the tests and ./start: the JDK's
// com.sun.net.httpserver on 127.0.0.1, in memory, seeded from stubs/server/data.json.
// POST /Httppostdata: a JSON object in the raw body, answered by its "method".
// POST /Httppostmessage: multipart uploads, answered by their "method" part; file parts reach the
// handler Base64-encoded under their part name.
// GET /pic/NAME: a plain picture; GET /page/SECTION/KEY: a detail page; GET /file/N: a stored file.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {
	public interface Handler {
		JSONObject handle(JSONObject req) throws Exception;
	}

	/** Each area's methods live in a class of their own and register here. */
	public interface Area {
		void register(Backend b);
	}

	public static final int PAGE_SIZE = 10;
	private static Backend shared;

	private final HttpServer server;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final List<byte[]> files = new ArrayList<>();
	public JSONObject data;
	/** Methods answered with an error page instead of JSON, as a failed request ends; reset() empties it. */
	public final Set<String> failing = new HashSet<>();

	/** The server of this JVM, started on a free port, with the app's backend setting pointed at it. */
	public static synchronized Backend shared() {
		if (shared == null) {
			try {
				shared = new Backend(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("lnujob.server", shared.base() + "/");
		}
		return shared;
	}

	public Backend(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		reset();
		for (Area area : new Area[] { new Alerts(), new Accounts(), new Profiles(), new JobInfo(),
				new Articles(), new Settings(), new School(), new Young() }) {
			area.register(this);
		}
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Reloads the seed data, dropping all that requests changed (stored files stay). */
	public synchronized void reset() throws Exception {
		String text = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
		data = new JSONObject(seedText(text, base()));
		failing.clear();
	}

	/** "{base}" becomes this server's address; "{day+N}" and "{day+N HH:mm}" dates N days from today. */
	static String seedText(String text, String base) {
		Matcher m = Pattern.compile("\\{day([+-]\\d+)( \\d\\d:\\d\\d)?\\}").matcher(text.replace("{base}", base));
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
			String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			m.appendReplacement(out, date + (m.group(2) == null ? "" : m.group(2)));
		}
		m.appendTail(out);
		return out.toString();
	}

	public void on(String method, Handler handler) {
		handlers.put(method, handler);
	}

	/** Keeps an uploaded file and gives the address it is served at. */
	public synchronized String store(byte[] bytes) {
		files.add(bytes);
		return base() + "/file/" + (files.size() - 1);
	}

	public static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "0");
	}

	public static JSONObject status(String status) throws Exception {
		return new JSONObject().put("status", status);
	}

	/** Rows of one page (pages count from 1), 10 a page. */
	public static JSONArray page(List<JSONObject> rows, int page) {
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < rows.size() && i < page * PAGE_SIZE; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	public static int pageCount(int rows) {
		return (rows + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	public static List<JSONObject> list(JSONArray array) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	/** The first row whose KEY is value, or null. */
	public static JSONObject find(JSONArray rows, String key, String value) throws Exception {
		for (JSONObject row : list(rows)) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** The request answered as the app would see it; also the path tests can call directly. */
	public synchronized JSONObject call(JSONObject req) throws Exception {
		if (failing.contains(req.optString("method"))) {
			throw new Exception("failing");
		}
		Handler handler = handlers.get(req.optString("method"));
		return handler == null ? status("1") : handler.handle(req);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/Httppostdata")) {
				reply(ex, 200, "application/json;charset=utf-8", call(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/Httppostmessage")) {
				reply(ex, 200, "application/json;charset=utf-8", call(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body)).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/")) {
				reply(ex, 200, "image/png", picture(path));
			} else if (path.startsWith("/file/")) {
				reply(ex, 200, "application/octet-stream", files.get(Integer.parseInt(path.substring(6))));
			} else if (path.startsWith("/page/")) {
				reply(ex, 200, "text/html;charset=utf-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	/** A detail page, /page/SECTION/KEY: data's SECTION holds under "pages" KEY's title and text. */
	private String page(String key) {
		String[] parts = key.split("/", 2);
		JSONObject section = data.optJSONObject(parts[0]);
		JSONObject pages = section == null ? null : section.optJSONObject("pages");
		JSONObject p = pages == null || parts.length < 2 ? null : pages.optJSONObject(parts[1]);
		String title = p == null ? key : p.optString("title");
		String text = p == null ? "" : p.optString("text");
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
	}

	/** A plain picture in a colour of its own name. */
	static byte[] picture(String name) throws Exception {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f)));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static JSONObject multipart(String contentType, byte[] body) throws Exception {
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		JSONObject req = new JSONObject();
		for (String part : text.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, part.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				req.put(name.group(1), Base64.getEncoder().encodeToString(bytes));
			} else {
				req.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
		return req;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	/** ./start runs the server alone: java ... backend.Backend PORT */
	public static void main(String[] args) throws Exception {
		Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(b.base());
	}
}
