// Backend stand-in for this app: a loopback HTTP server (JDK httpserver + Gson) serving the endpoint paths named in src/main/res/values/strings.xml.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths come from strings.xml (each {@code <string name="NAME">/path.do</string>}) and are routed to
 * the handler of that NAME; fixed paths serve files and the HTML pages of news items and events.
 * Parameters are read from the query string, a form body or a multipart body. Paths are relative
 * to the working directory (the project root).
 */
public class BackendServer {

	static final String STRINGS = "src/main/res/values/strings.xml", DATA = "stubs/server/data.json";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** One file part of a multipart body. */
	public static class Part {
		public final String filename, contentType;
		public final byte[] bytes;

		Part(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	/** The parameters and file parts of one request. */
	public static class Req {
		final Map<String, String> params = new LinkedHashMap<String, String>();
		final Map<String, Part> files = new HashMap<String, Part>();
		String host;

		/** The value, or null when the parameter was not sent. */
		String raw(String k) {
			return params.get(k);
		}

		/** The value, "" when not sent. */
		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String base() {
			return "http://" + host;
		}
	}

	private final HttpServer server;
	private final Store store;
	private final Api api;
	private final Map<String, String> pathToName = new HashMap<String, String>();

	private BackendServer(HttpServer server, Store store, Map<String, String> strings) {
		this.server = server;
		this.store = store;
		this.api = new Api(store);
		for (Map.Entry<String, String> e : strings.entrySet()) {
			String v = e.getValue().trim();
			if (v.startsWith("/")) pathToName.put(v, e.getKey());
		}
		if (!pathToName.containsValue("searchPushList")) pathToName.put("/api/my/searchPushList.do", "searchPushList");
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port). */
	public static BackendServer start(int port) {
		try {
			Store store = Store.load(new File(DATA));
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			final BackendServer s = new BackendServer(http, store, readStrings(new File(STRINGS)));
			http.createContext("/", ex -> {
				try {
					s.handle(ex);
				} catch (Throwable t) {
					t.printStackTrace();
					send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
				} finally {
					ex.close();
				}
			});
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public Store store() {
		return store;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.parseInt(readStrings(new File(STRINGS)).get("base_url").replaceAll(".*:(\\d+).*", "$1"));
		BackendServer s = start(port);
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.getPort());
	}

	/** name -> value of every string resource. */
	static Map<String, String> readStrings(File f) throws IOException {
		String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Map<String, String> out = new HashMap<String, String>();
		Matcher m = Pattern.compile("<string\\s+name=\"([^\"]+)\"[^>]*>(.*?)</string>", Pattern.DOTALL).matcher(xml);
		while (m.find()) out.put(m.group(1), m.group(2).replace("&amp;", "&"));
		return out;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		System.out.println(ex.getRequestMethod() + " " + path);
		Req r = parse(ex);
		if (path.equals("/sys/file/downloadFile.do")) {
			Store.StoredFile f;
			synchronized (store) {
				f = store.files.get(r.p("id"));
			}
			if (f == null) send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, contentType(f), f.bytes);
			return;
		}
		String html = null;
		synchronized (store) {
			if (path.equals("/publish/info/toWebInfo.do")) html = newsPage(r.p("id"));
			else if (path.equals("/publish/activity/toActivityShare.do")) html = activityPage(r.p("id"));
		}
		if (html != null) {
			send(ex, html.isEmpty() ? 404 : 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = pathToName.get(path);
		Api.Handler h = name == null ? null : api.handlers.get(name);
		JsonObject answer;
		if (h == null) answer = Api.failObj("没有这个接口: " + path);
		else synchronized (store) {
			answer = h.handle(r);
		}
		send(ex, h == null ? 404 : 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (head) return;
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String contentType(Store.StoredFile f) {
		String t = f.contentType == null ? "" : f.contentType;
		if (!t.isEmpty() && !t.startsWith("application/octet-stream")) return t;
		byte[] b = f.bytes;
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
		String n = f.name == null ? "" : f.name.toLowerCase();
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	// ---- request parsing ----

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.host = ex.getRequestHeaders().getFirst("Host");
		if (r.host == null) r.host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0) return r;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) multipart(body, type, r);
		else if (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))
			form(new String(body, StandardCharsets.ISO_8859_1), r.params);
		return r;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Adds key=value&... pairs (a bare key counts as ""); a parameter already read is kept. */
	private static void form(String raw, Map<String, String> into) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!into.containsKey(k)) into.put(k, v);
		}
	}

	/** Splits a multipart/form-data body: text fields go to params, file parts (with a filename) to files. */
	private static void multipart(byte[] body, String type, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) return;
		String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + bm.group(1);
		int pos = s.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (s.startsWith("--", start)) break;
			if (s.startsWith("\r\n", start)) start += 2;
			int next = s.indexOf("\r\n" + delim, start), headEnd = s.indexOf("\r\n\r\n", start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String headers = new String(s.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] content = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			String disp = line(headers, "content-disposition"), name = attr(disp, "name"), filename = attr(disp, "filename");
			if (name != null && filename != null) r.files.put(name, new Part(filename, line(headers, "content-type"), content));
			else if (name != null && !r.params.containsKey(name)) r.params.put(name, new String(content, StandardCharsets.UTF_8));
			pos = next + 2;
		}
	}

	private static String line(String headers, String key) {
		for (String l : headers.split("\r\n"))
			if (l.toLowerCase().startsWith(key + ":")) return l.substring(key.length() + 1).trim();
		return "";
	}

	private static String attr(String disposition, String key) {
		Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(disposition);
		return m.find() ? m.group(1) : null;
	}

	// ---- HTML pages ----

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
	}

	/** The page of one news item (its own HTML content), "" when unknown. */
	private String newsPage(String id) {
		JsonObject n = Store.find(store.news, "id", id);
		if (n == null) return "";
		return page(Store.str(n, "title"), "<p>" + esc(Store.str(n, "createTime")) + "　" + esc(Store.str(n, "publisherName"))
				+ "</p>" + Store.str(n, "content"));
	}

	/** The share page of one event, "" when unknown. */
	private String activityPage(String id) {
		JsonObject a = Store.find(store.activities, "id", id);
		if (a == null) return "";
		StringBuilder b = new StringBuilder();
		b.append("<p>时间：").append(esc(Store.str(a, "startTime") + " - " + Store.str(a, "endTime"))).append("</p>");
		b.append("<p>地点：").append(esc(store.cityName(Store.str(a, "area")) + " " + Store.str(a, "address"))).append("</p>");
		b.append("<p>费用：").append(esc(Store.str(a, "fee"))).append(" 元/人，会员 ").append(esc(Store.str(a, "vipFee"))).append(" 元/人</p>");
		b.append("<p>").append(esc(Store.str(a, "introduction"))).append("</p>");
		for (String pic : Api.ids(Store.str(a, "picture")))
			b.append("<img style=\"max-width:100%\" src=\"/sys/file/downloadFile.do?id=").append(esc(pic)).append("\">");
		return page(Store.str(a, "title"), b.toString());
	}
}
