// Stand-in for the app's backend (le160 main API, le_admin update check, file downloads): one small HTTP server on
// 127.0.0.1 that answers the endpoints of shared/notes/protocol.md from its own data files and memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	static {
		// A voice-homework upload puts a Base64 MP3 into the request line; let it be long (JDK default is 380 KB).
		if (System.getProperty("sun.net.httpserver.maxReqHeaderSize") == null)
			System.setProperty("sun.net.httpserver.maxReqHeaderSize", String.valueOf(64 << 20));
	}

	/** One request: its merged parameters (raw, not percent-decoded) and its Host header. */
	public static class Request {
		public final Map<String, String> params;
		public final String host;

		Request(Map<String, String> params, String host) {
			this.params = params;
			this.host = host;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The '|'-separated fields of dec(param(name)); a missing field reads as "". */
		public String[] fields(String name, int count) {
			String[] parts = Codec.dec(param(name)).split("\\|", -1), out = new String[count];
			for (int i = 0; i < count; i++)
				out[i] = i < parts.length ? parts[i] : "";
			return out;
		}
	}

	/** One endpoint: the one-line reply body for a request. */
	public interface Handler {
		String handle(Request r) throws IOException;
	}

	/** The published release that the update check offers. */
	static class Release {
		String version = "1.0";
		int forceupdate;
		String file = "le.apk";
	}

	private final HttpServer server;
	private final ExecutorService pool;
	private final Path dataDir;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new Gson();
	private final Users users;
	private volatile Release release;
	private volatile boolean verbose;

	private StandInServer(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		users = Users.load(dataDir.resolve("users.json"));
		Path versionFile = dataDir.resolve("version.json");
		release = Files.isRegularFile(versionFile)
				? gson.fromJson(Files.readString(versionFile, StandardCharsets.UTF_8), Release.class) : new Release();

		routes.put("/le_admin/AndroidProductVersion", this::productVersion);
		routes.put("/le160/Login", this::login);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with the data dir of property le.server.data. */
	public static StandInServer start(int port) {
		try {
			return new StandInServer(port, Paths.get(System.getProperty("le.server.data", "stubs/server/data")));
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server could not start", e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public Users getUsers() {
		return users;
	}

	/** Stands in for the maker publishing a release: the update check offers it from now on. */
	public void publishVersion(String version, int forceupdate, String file) {
		Release r = new Release();
		r.version = version;
		r.forceupdate = forceupdate;
		r.file = file;
		release = r;
	}

	public static void main(String[] args) {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8160);
		s.verbose = true;
		System.out.println("stand-in server on http://127.0.0.1:" + s.getPort());
	}

	// ---- transport ----

	private void serve(HttpExchange ex) throws IOException {
		try (ex) {
			String rawPath = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
			if (verbose) {
				String line = ex.getRequestMethod() + " " + rawPath + (query == null ? "" : "?" + query);
				System.out.println(line.length() > 300 ? line.substring(0, 300) + "..." : line);
			}
			byte[] bodyBytes = ex.getRequestBody().readAllBytes();
			if (rawPath.startsWith("/files/")) {
				sendFile(ex, rawPath.substring("/files/".length()));
				return;
			}
			Handler h = routes.get(rawPath);
			if (h == null) {
				send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			Map<String, String> params = new LinkedHashMap<>();
			parseInto(params, query);
			parseInto(params, new String(bodyBytes, StandardCharsets.UTF_8));
			String reply;
			try {
				String host = ex.getRequestHeaders().getFirst("Host");
				reply = h.handle(new Request(params, host != null ? host : "127.0.0.1:" + getPort()));
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "error".getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			send(ex, 200, reply.replace("\r", "").replace("\n", "").getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/** Splits a=b&c=d on '&' and the first '=' with no percent-decoding; a bare part maps to "". */
	static void parseInto(Map<String, String> params, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String part : s.split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			if (eq < 0)
				params.putIfAbsent(part, "");
			else
				params.put(part.substring(0, eq), part.substring(eq + 1));
		}
	}

	private void sendFile(HttpExchange ex, String rel) throws IOException {
		Path root = dataDir.resolve("files").toAbsolutePath().normalize();
		Path file = root.resolve(rel).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		send(ex, 200, Files.readAllBytes(file), "application/octet-stream");
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- endpoints (one small handler each; register them in the constructor) ----

	/** A`AndroidProductVersion?info=enc("Le|"+version)`: ENC {"downloadurl","forceupdate"}. */
	private String productVersion(Request r) {
		String info = Codec.dec(r.param("info"));
		String client = info.substring(info.lastIndexOf('|') + 1);
		Release rel = release;
		JsonObject o = new JsonObject();
		boolean older = compareVersions(client, rel.version) < 0;
		o.addProperty("downloadurl", older ? "http://" + r.host + "/files/" + rel.file : "");
		o.addProperty("forceupdate", older ? rel.forceupdate : 0);
		return Codec.enc(o.toString());
	}

	/** Compares dotted numbers ("1.2.10" > "1.2.9"); a missing or non-numeric part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(number(i < x.length ? x[i] : ""), number(i < y.length ? y[i] : ""));
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static int number(String s) {
		String digits = s.replaceAll("^\\D*(\\d*).*$", "$1");
		try {
			return digits.isEmpty() ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	/** M`Login` body info=enc(mobile|password): PLAIN {"1000":enc(code)}, 1002 OK (+ user), 1001 bad password, 1003 no user. */
	private String login(Request r) {
		String[] f = r.fields("info", 2);
		Users.User u = users.findByMobile(f[0]);
		JsonObject o = new JsonObject();
		if (u == null || !u.password.equals(f[1])) {
			o.addProperty("1000", Codec.enc(u == null ? "1003" : "1001"));
			return o.toString();
		}
		o.addProperty("1000", Codec.enc("1002"));
		putUser(o, 1000, u);
		return o.toString();
	}

	/** The user keys shared by Login (base 1000: 1001..1011) and Register (base 2000: 2001..2011). */
	static void putUser(JsonObject o, int base, Users.User u) {
		String[] enc = {u.userId, u.name, u.password, u.mail, u.mobile, u.qq, u.address, u.photo};
		for (int i = 0; i < enc.length; i++)
			o.addProperty(String.valueOf(base + 1 + i), Codec.enc(enc[i]));
		o.addProperty(String.valueOf(base + 9), u.points);
		o.addProperty(String.valueOf(base + 10), u.admin);
		o.addProperty(String.valueOf(base + 11), u.bookIds);
	}
}
