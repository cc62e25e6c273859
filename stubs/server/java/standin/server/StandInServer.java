// Stand-in for the app's backend (le160 main API, le_admin update check, file downloads): one small HTTP server on
// 127.0.0.1 that answers the endpoints of shared/notes/protocol.md from its own data files and memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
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

	/** A reply with another HTTP status than 200 (the Weibo API's 400 for a bad token). */
	static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String body) {
			super(body);
			this.status = status;
		}
	}

	/** The published release that the update check offers. */
	static class Release {
		String version = "1.0";
		int forceupdate;
		String file = "le.apk";
	}

	/** A home page banner; image and link are paths under data/files/. */
	static class Ad {
		int index;
		String image = "", link = "";
	}

	/** The shape of data/ads.json. */
	private static class AdFile {
		List<Ad> main;
	}

	private final HttpServer server;
	private final Relay relay;
	private final ExecutorService pool;
	private final Path dataDir;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new Gson();
	private final Users users;
	private final Catalog catalog;
	private final Lessons lessons;
	private final ClassEndpoints classes;
	private final BookTypeEndpoints bookTypes;
	private final List<Ad> mainAds = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	/** Check codes sent and not yet used: mobile|type to code. */
	private final Map<String, String> checkCodes = new ConcurrentHashMap<>();
	/** Weibo accounts a test set: uid to {token, name}. */
	private final Map<String, String[]> weiboAccounts = new ConcurrentHashMap<>();
	/** Feedback received: {rating, opinion, userId}. */
	private final List<String[]> feedback = new CopyOnWriteArrayList<>();
	/** WeChat pay orders made: {prepayId, userId, bookId, teacherId, price}. */
	private final List<String[]> orders = new CopyOnWriteArrayList<>();
	/** Orders for priced free books made: {orderId, userId, bookId, saleTypeID, price}. */
	private final List<String[]> bookOrders = new CopyOnWriteArrayList<>();
	/** Uploaded photos and recorded answers, served under /uploads/<name>. */
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private volatile Release release;
	private volatile boolean verbose;

	private StandInServer(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir;
		users = Users.load(dataDir.resolve("users.json"));
		Path versionFile = dataDir.resolve("version.json");
		release = Files.isRegularFile(versionFile)
				? gson.fromJson(Files.readString(versionFile, StandardCharsets.UTF_8), Release.class) : new Release();
		catalog = Catalog.load(dataDir);
		lessons = Lessons.load(dataDir);
		Path adFile = dataDir.resolve("ads.json");
		if (Files.isRegularFile(adFile)) {
			AdFile ads = gson.fromJson(Files.readString(adFile, StandardCharsets.UTF_8), AdFile.class);
			if (ads != null && ads.main != null)
				mainAds.addAll(ads.main);
		}

		routes.put("/le_admin/AndroidProductVersion", this::productVersion);
		routes.put("/le160/Login", this::login);
		routes.put("/le160/MainAD", this::mainAd);
		routes.put("/le160/GetHomepageNewBookList", this::homepageBookList);
		routes.put("/le160/GetStudentBuyVipBookInfo", this::boughtVipBooks);
		routes.put("/le160/GetCheckCode", this::checkCode);
		routes.put("/le160/Register", this::register);
		routes.put("/le160/FindPassword", this::findPassword);
		routes.put("/le160/ThirdPartyLogin", this::thirdPartyLogin);
		routes.put("/le160/PersonalData", this::personalData);
		routes.put("/le160/Photo", this::photo);
		routes.put("/le160/FeedBack", this::feedBack);
		routes.put("/le160/ShareUrl", this::shareUrl);
		routes.put("/le160/GetTencentUserSig", this::tencentUserSig);
		routes.put("/le160/WordSpeech", this::wordSpeech);
		routes.put("/le160/GetNewVipBooklist", this::vipBookList);
		routes.put("/le160/GetVipBookDetail", this::vipBookDetail);
		routes.put("/le160/GetClassStudentHasBuy", this::hasBought);
		routes.put("/le160/AddVipStudentBuyInfo", this::addVipPurchase);
		routes.put("/le160/DeleteVipBookTry", this::deleteVipTrial);
		routes.put("/le160/CreateOrder2", this::createWxOrder);
		routes.put("/le160/CreateOrder1", this::createBookOrder);
		routes.put("/le160/GetService", this::customerService);
		routes.put("/2/users/show.json", this::weiboUser);
		HomeworkEndpoints homework = new HomeworkEndpoints(dataDir, catalog);
		routes.put("/le160/GetRecordUrl", homework::recordUrl);
		routes.put("/le160/GetVipHomework", homework::vipHomework);
		routes.put("/le160/GetVipHomeworkDownloadPath", homework::homeworkPath);
		routes.put("/homework", homework::homeworkFile);
		routes.put("/le160/GetVipClassStudentBuyInfo", homework::classStudentBuyInfo);
		VipLessonEndpoints vipLessons = new VipLessonEndpoints(dataDir, catalog);
		routes.put("/le160/GetVipBookLessonList", vipLessons::lessonList);
		routes.put("/viplesson/list", vipLessons::lessonFile);
		routes.put("/le160/GetStudentLesson", homework::studentLesson);
		VipClassEndpoints vipClass = new VipClassEndpoints(dataDir, catalog, lessons, uploads);
		routes.put("/le160/GetVipClassLesson", vipClass::classLessons);
		routes.put("/le160/GetVipClassHomework", vipClass::classHomework);
		routes.put("/le160/GetVipLessonWord", vipClass::lessonWord);
		routes.put("/viplesson/words", vipClass::wordFile);
		routes.put("/le160/GetVipLessonSentence", vipClass::lessonSentence);
		routes.put("/viplesson/sentences", vipClass::sentenceFile);
		routes.put("/le160/UploadVipClassHomeworkText", vipClass::uploadText);
		routes.put("/le160/UploadVipClassHomework", vipClass::upload);
		routes.put("/le160/GetVipClassHomeworkInfo", vipClass::answers);
		routes.put("/le160/DeleteVipClassHomework", vipClass::delete);
		routes.put("/le160/GetVipBookOutclass", vipClass::outClass);
		routes.put("/le160/GetBookMainType", this::bookMainTypes);
		routes.put("/le160/GetBooklist", this::bookList);
		routes.put("/le160/GetSeek", this::seek);
		classes = new ClassEndpoints(dataDir);
		routes.put("/le160/GetClassMaintype", classes::mainTypes);
		routes.put("/le160/GetClassTypelist", classes::typeList);
		routes.put("/le160/GetClassLesson", classes::lessonList);
		routes.put("/classlesson/list", classes::lessonFile);
		routes.put("/le160/GetLessonList", this::lessonList);
		routes.put("/le160/LessonListFile", this::lessonListFile);
		routes.put("/le160/GetLessonText", this::lessonText);
		routes.put("/le160/GetLessonTextList", this::lessonTextList);
		routes.put("/le160/GetLessonWord", this::lessonWord);
		routes.put("/le160/BookPictureWord", this::bookPictureWord);
		routes.put("/le160/GetScore", this::score);
		bookTypes = new BookTypeEndpoints(catalog);
		routes.put("/le160/GetBookTypelist", bookTypes::bookTypeList);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
		relay = new Relay(port, server.getAddress().getPort(), pool);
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
		return relay.getPort();
	}

	public void stop() {
		try {
			relay.close();
		} catch (IOException e) {
			// already closed
		}
		server.stop(0);
		pool.shutdownNow();
	}

	public Users getUsers() {
		return users;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public Lessons getLessons() {
		return lessons;
	}

	/** The check code last sent (printed) for a mobile number and type (reg or find) and not yet used; null if none. */
	public String getCheckCode(String mobile, String type) {
		return checkCodes.get(mobile + "|" + type);
	}

	/** Stands in for a Weibo account: users/show.json answers for this uid when asked with this token. */
	public void setWeiboAccount(String uid, String token, String name) {
		weiboAccounts.put(uid, new String[] {token, name});
	}

	/** The feedback received so far, each {rating, opinion, userId}. */
	public List<String[]> getFeedback() {
		return new ArrayList<>(feedback);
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
			if (rawPath.startsWith("/uploads/")) {
				byte[] upload = uploads.get(rawPath.substring("/uploads/".length()));
				if (upload == null)
					send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
				else
					send(ex, 200, upload, "image/jpeg");
				return;
			}
			if (rawPath.startsWith("/lessons/")) {
				sendLessonFile(ex, rawPath);
				return;
			}
			if (rawPath.startsWith("/word/")) {
				sendFile(ex, rawPath.substring(1));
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
			} catch (Refusal e) {
				send(ex, e.status, e.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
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
		ex.getResponseHeaders().set("Connection", "close"); // one request a connection, each through the relay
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

	static int number(String s) {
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

	/** The URL under which this server serves data/files/<rel>, as the client reached it. */
	static String fileUrl(Request r, String rel) {
		return "http://" + r.host + "/files/" + rel;
	}

	// ---- home ----

	/** M`MainAD`: PLAIN {"AdName":[{"imageURL":enc(url),"index":n,"ADURL":enc(url)}]} from data/ads.json. */
	private String mainAd(Request r) {
		JsonArray list = new JsonArray();
		for (Ad ad : mainAds) {
			JsonObject a = new JsonObject();
			a.addProperty("imageURL", Codec.enc(fileUrl(r, ad.image)));
			a.addProperty("index", ad.index);
			a.addProperty("ADURL", Codec.enc(fileUrl(r, ad.link)));
			list.add(a);
		}
		JsonObject o = new JsonObject();
		o.add("AdName", list);
		return o.toString();
	}

	/**
	 * M`GetHomepageNewBookList?info=enc(userId)`: ENC {"vipbookmaintype":[...], "life","office","school":[the 4 newest VIP
	 * courses of the type whose homeList names the list], "grade":[the 4 newest free books, numbers as strings]}. Every user
	 * sees the same page.
	 */
	private String homepageBookList(Request r) {
		JsonObject o = new JsonObject();
		for (String list : new String[] {"life", "office", "school", "grade"})
			o.add(list, new JsonArray());
		JsonArray types = new JsonArray();
		for (Catalog.MainType t : catalog.mainTypes()) {
			JsonObject j = new JsonObject();
			j.addProperty("vipBookMainType", t.vipBookMainType);
			j.addProperty("vipBookMainTypeID", t.vipBookMainTypeID);
			j.addProperty("imageUrl", fileUrl(r, t.imageUrl));
			types.add(j);
			JsonArray books = new JsonArray();
			if ("grade".equals(t.homeList)) {
				for (Catalog.Book b : catalog.newestBooks(4))
					books.add(gradeBookJson(r, b));
			} else {
				for (Catalog.VipBook v : catalog.newestVipBooks(t.vipBookMainTypeID, 4))
					books.add(vipBookWithTeachers(r, v));
			}
			if (!t.homeList.isEmpty())
				o.add(t.homeList, books);
		}
		o.add("vipbookmaintype", types);
		return Codec.enc(o.toString());
	}

	/** A free book as the home page's grade list has it: hasLock, hasTeacher and price as strings. */
	static JsonObject gradeBookJson(Request r, Catalog.Book b) {
		JsonObject j = new JsonObject();
		j.addProperty("bookID", b.bookID);
		j.addProperty("bookName", b.bookName);
		j.addProperty("bookImage", fileUrl(r, b.bookImage));
		j.addProperty("bookType", b.bookType);
		j.addProperty("bookTypeID", b.bookTypeID);
		j.addProperty("bookMainTypeID", b.bookMainTypeID);
		j.addProperty("addTime", b.addTime);
		j.addProperty("background", fileUrl(r, b.background));
		j.addProperty("description", b.description);
		j.addProperty("difficulty", b.difficulty);
		j.addProperty("hasLock", String.valueOf(b.hasLock));
		j.addProperty("hasTeacher", String.valueOf(b.hasTeacher));
		j.addProperty("infomation", b.infomation);
		j.addProperty("lessonCount", b.lessonCount);
		j.addProperty("price", String.valueOf(b.price));
		j.addProperty("saleid", b.saleid);
		return j;
	}

	static JsonObject vipBookJson(Request r, Catalog.VipBook v) {
		JsonObject j = new JsonObject();
		j.addProperty("vipBookID", v.vipBookID);
		j.addProperty("vipBookName", v.vipBookName);
		j.addProperty("vipBookImage", fileUrl(r, v.vipBookImage));
		j.addProperty("vipBookTypeID", v.vipBookTypeID);
		j.addProperty("background", fileUrl(r, v.background));
		j.addProperty("addTime", v.addTime);
		j.addProperty("description", v.description);
		j.addProperty("difficulty", v.difficulty);
		j.addProperty("infomation", v.infomation);
		j.addProperty("saleid", v.saleid);
		j.addProperty("price", v.price);
		j.addProperty("openCamera", v.openCamera);
		return j;
	}

	/** A VIP course as the lists have it: with "teacher", its teachers. */
	private JsonObject vipBookWithTeachers(Request r, Catalog.VipBook v) {
		JsonObject j = vipBookJson(r, v);
		JsonArray teachers = new JsonArray();
		for (String id : v.teachers) {
			Catalog.Teacher t = catalog.teacher(id);
			if (t != null)
				teachers.add(teacherJson(r, t));
		}
		j.add("teacher", teachers);
		return j;
	}

	static JsonObject teacherJson(Request r, Catalog.Teacher t) {
		JsonObject j = new JsonObject();
		j.addProperty("teacherID", t.teacherID);
		j.addProperty("teacherName", t.teacherName);
		j.addProperty("url", fileUrl(r, t.url));
		j.addProperty("price", t.price);
		return j;
	}

	/**
	 * M`GetStudentBuyVipBookInfo?info=enc(userId)`: ENC {"buyVipBookInfo":[one per purchase of the user, each with its course
	 * in vipbook, its teacher in teacher and everyone in its class in student]}.
	 */
	private String boughtVipBooks(Request r) {
		JsonArray list = new JsonArray();
		for (Catalog.Purchase p : catalog.purchasesOf(Codec.dec(r.param("info")))) {
			Catalog.VipBook v = catalog.vipBook(p.vipBookID);
			Catalog.Teacher t = catalog.teacher(p.teacherID);
			if (v == null || t == null)
				continue;
			JsonObject j = new JsonObject();
			j.addProperty("vipClassID", p.vipClassID);
			j.addProperty("classRoomID", p.classRoomID);
			j.addProperty("teacherID", p.teacherID);
			j.addProperty("classTime", p.classTime);
			j.addProperty("classType", p.classType);
			JsonArray vipbook = new JsonArray(), teacher = new JsonArray(), student = new JsonArray();
			vipbook.add(vipBookJson(r, v));
			teacher.add(teacherJson(r, t));
			for (String id : catalog.studentsOf(p.vipClassID)) {
				JsonObject s = new JsonObject();
				s.addProperty("studentID", id);
				student.add(s);
			}
			j.add("vipbook", vipbook);
			j.add("teacher", teacher);
			j.add("student", student);
			list.add(j);
		}
		JsonObject o = new JsonObject();
		o.add("buyVipBookInfo", list);
		return Codec.enc(o.toString());
	}

	// ---- VIP courses ----

	/** M`GetNewVipBooklist?info=enc(userId|mainTypeId|page|size)`: ENC {"vipbooklist":[page (from 1) of the type's courses, newest first]}. */
	private String vipBookList(Request r) {
		String[] f = r.fields("info", 4);
		List<Catalog.VipBook> all = catalog.newestVipBooks(f[1], Integer.MAX_VALUE);
		int page = Math.max(1, number(f[2])), size = Math.max(1, number(f[3]));
		JsonArray list = new JsonArray();
		for (long i = (page - 1L) * size; i < Math.min((long) page * size, all.size()); i++)
			list.add(vipBookWithTeachers(r, all.get((int) i)));
		JsonObject o = new JsonObject();
		o.add("vipbooklist", list);
		return Codec.enc(o.toString());
	}

	/** M`GetVipBookDetail?info=enc(vipBookId)`: ENC {"detail":[{arrangement,studentType,objective,teacherDesc}]}, [] if it has none. */
	private String vipBookDetail(Request r) {
		Catalog.Detail d = catalog.detail(r.fields("info", 1)[0]);
		JsonArray list = new JsonArray();
		if (d != null) {
			JsonObject j = new JsonObject();
			j.addProperty("arrangement", d.arrangement);
			j.addProperty("studentType", d.studentType);
			j.addProperty("objective", d.objective);
			j.addProperty("teacherDesc", d.teacherDesc);
			list.add(j);
		}
		JsonObject o = new JsonObject();
		o.add("detail", list);
		return Codec.enc(o.toString());
	}

	/** M`GetClassStudentHasBuy?info=enc(userId|saleId|classType)`: PLAIN `true` if the user holds such a place, else `false`. */
	private String hasBought(Request r) {
		String[] f = r.fields("info", 3);
		return String.valueOf(catalog.hasBought(f[0], f[1], number(f[2])));
	}

	/**
	 * M`AddVipStudentBuyInfo?info=enc(teacherId|vipBookId|userId|message|classType)` (a booked trial: 10; after payment
	 * the message is empty, classType 0 and a sixth field the subject): ENC `0001` recorded, `0002` already held, unknown,
	 * a classType that is not a number, or a purchase (classType 0) of a course that CreateOrder2 did not order for the user.
	 */
	private String addVipPurchase(Request r) {
		String[] f = r.fields("info", 5);
		boolean ordered = orders.stream().anyMatch(o -> o[1].equals(f[2]) && o[2].equals(f[1]));
		boolean ok = users.findById(f[2]) != null && f[4].matches("\\d+") && (number(f[4]) != 0 || ordered)
				&& catalog.addPurchase(f[2], f[1], f[0], number(f[4]), f[3]) != null;
		return Codec.enc(ok ? "0001" : "0002");
	}

	/**
	 * M`CreateOrder2?info=enc(userId|bookId|teacherId|price)`: records a WeChat pay order; ENC {"prepayid","noncestr",
	 * "timestamp"} for the app's pay request. Paying it is the WeChat stand-in's part.
	 */
	private String createWxOrder(Request r) {
		String[] f = r.fields("info", 4);
		String prepayId = "wx" + System.currentTimeMillis() + orders.size();
		orders.add(new String[] { prepayId, f[0], f[1], f[2], f[3] });
		JsonObject o = new JsonObject();
		o.addProperty("prepayid", prepayId);
		o.addProperty("noncestr", Long.toHexString(random.nextLong()));
		o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		return Codec.enc(o.toString());
	}

	/**
	 * M`CreateOrder1?info=enc(userId|bookId|saleTypeID|price)`: records an order for a priced free book; ENC the order
	 * string (out_trade_no=<orderId>&total_amount=<price>) that the app hands to the pay SDK. Paying it is the billing
	 * stand-in's part (stubs/java/com/alipay/sdk/app/PayTask).
	 */
	private String createBookOrder(Request r) {
		String[] f = r.fields("info", 4);
		String orderId = "le" + System.currentTimeMillis() + bookOrders.size();
		bookOrders.add(new String[] { orderId, f[0], f[1], f[2], f[3] });
		return Codec.enc("out_trade_no=" + orderId + "&total_amount=" + f[3]);
	}

	/** M`DeleteVipBookTry?info=enc(vipClassId)`: drops the booked trial; ENC {"result":"true"}, or "false" if there is none. */
	private String deleteVipTrial(Request r) {
		JsonObject o = new JsonObject();
		o.addProperty("result", String.valueOf(catalog.removeTrial(r.fields("info", 1)[0])));
		return Codec.enc(o.toString());
	}

	/** M`GetService`: ENC {"service":[{serviceID (its IM identifier), serviceName}]}. */
	private String customerService(Request r) {
		JsonArray list = new JsonArray();
		for (Catalog.Service s : catalog.services()) {
			JsonObject j = new JsonObject();
			j.addProperty("serviceID", s.serviceID);
			j.addProperty("serviceName", s.serviceName);
			list.add(j);
		}
		JsonObject o = new JsonObject();
		o.add("service", list);
		return Codec.enc(o.toString());
	}

	// ---- account ----

	/** A reply {"<key>":enc(code)}. */
	private static String code(String key, String code) {
		JsonObject o = new JsonObject();
		o.addProperty(key, Codec.enc(code));
		return o.toString();
	}

	/**
	 * M`GetCheckCode?info=enc(mobile|reg or find)`: PLAIN {"000":enc(code)}: 101 no mobile, 104 not 11 digits or (find) no
	 * such user, 102 (reg) already registered, else 100: a new 6-digit code, printed (standing in for the SMS).
	 */
	private String checkCode(Request r) {
		String[] f = r.fields("info", 2);
		String mobile = f[0].trim(), type = f[1];
		if (mobile.isEmpty())
			return code("000", "101");
		if (!mobile.matches("\\d{11}"))
			return code("000", "104");
		if ("reg".equals(type) && users.findByMobile(mobile) != null)
			return code("000", "102");
		if ("find".equals(type) && users.findByMobile(mobile) == null)
			return code("000", "104");
		String sms = String.format("%06d", random.nextInt(1000000));
		checkCodes.put(mobile + "|" + type, sms);
		System.out.println("[SMS] check code for " + mobile + " (" + type + "): " + sms);
		return code("000", "100");
	}

	/** Uses up the check code sent for mobile and type when it is the given one. */
	private boolean takeCheckCode(String mobile, String type, String code) {
		return !code.isEmpty() && checkCodes.remove(mobile + "|" + type, code);
	}

	/** M`Register` body info=enc(mobile|password|code): PLAIN {"2000":enc(code)}, 2002 OK (+ user 2001..), 2001 exists, 2003 failed, 2000 bad code. */
	private String register(Request r) {
		String[] f = r.fields("info", 3);
		if (users.findByMobile(f[0]) != null)
			return code("2000", "2001");
		if (f[0].isEmpty() || f[1].isEmpty())
			return code("2000", "2003");
		if (!takeCheckCode(f[0], "reg", f[2]))
			return code("2000", "2000");
		Users.User u = users.register(f[0], f[1]);
		JsonObject o = new JsonObject();
		o.addProperty("2000", Codec.enc("2002"));
		putUser(o, 2000, u);
		return o.toString();
	}

	/** M`FindPassword` body info=enc(mobile|newPassword|code): PLAIN {"000":enc(code)}, 501 changed, 502 failed, 202 bad code. */
	private String findPassword(Request r) {
		String[] f = r.fields("info", 3);
		Users.User u = users.findByMobile(f[0]);
		if (u == null || f[1].isEmpty())
			return code("000", "502");
		if (!takeCheckCode(f[0], "find", f[2]))
			return code("000", "202");
		users.setPassword(u, f[1]);
		return code("000", "501");
	}

	/**
	 * M`ThirdPartyLogin?info=enc(openid|qq, weixin or weibo)`: the account bound to the openid (a new one the first time),
	 * as Login's reply plus "1012" the login type; {"1000":enc("1003")} for no openid or another type.
	 */
	private String thirdPartyLogin(Request r) {
		String[] f = r.fields("info", 2);
		if (f[0].isEmpty() || !f[1].matches("qq|weixin|weibo"))
			return code("1000", "1003");
		Users.User u = users.bindOpenid(f[1], f[0]);
		JsonObject o = new JsonObject();
		o.addProperty("1000", Codec.enc("1002"));
		putUser(o, 1000, u);
		o.addProperty("1012", f[1]);
		return o.toString();
	}

	/** M`PersonalData` body info=enc(name|mailbox|address|userId): PLAIN {"3000":enc("3000"), "3001".."3005"} or 3001 failed. */
	private String personalData(Request r) {
		String[] f = r.fields("info", 4);
		Users.User u = users.findById(f[3]);
		if (u == null || f[0].trim().isEmpty())
			return code("3000", "3001");
		users.editProfile(u, f[0], f[1], f[2]);
		JsonObject o = new JsonObject();
		o.addProperty("3000", Codec.enc("3000"));
		String[] values = {u.name, u.mobile, u.mail, u.qq, u.address};
		for (int i = 0; i < values.length; i++)
			o.addProperty(String.valueOf(3001 + i), Codec.enc(values[i]));
		return o.toString();
	}

	/**
	 * M`Photo` body studentid=enc(userId)&image=enc(Base64 JPEG): keeps the JPEG, serves it under /uploads/ and makes it the
	 * user's photo; PLAIN {"5000":enc(photoURL)}, or {"5000":"5000"} for no such user or no JPEG.
	 */
	private String photo(Request r) {
		Users.User u = users.findById(Codec.dec(r.param("studentid")));
		byte[] jpeg;
		try {
			jpeg = Base64.getMimeDecoder().decode(Codec.dec(r.param("image")));
		} catch (IllegalArgumentException e) {
			jpeg = new byte[0];
		}
		JsonObject o = new JsonObject();
		if (u == null || jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
			o.addProperty("5000", "5000");
			return o.toString();
		}
		String name = "photo_" + u.userId + "_" + System.currentTimeMillis() + ".jpg";
		uploads.put(name, jpeg);
		String url = "http://" + r.host + "/uploads/" + name;
		users.setPhoto(u, url);
		o.addProperty("5000", Codec.enc(url));
		return o.toString();
	}

	/** M`FeedBack?info=enc(rating|opinion|userId)`: keeps it; PLAIN `true`, or `false` for an empty opinion. */
	private String feedBack(Request r) {
		String[] f = r.fields("info", 3);
		if (f[1].trim().isEmpty())
			return "false";
		feedback.add(f);
		return "true";
	}

	/** M`ShareUrl?info=enc(score|mine or mission)`: ENC the URL of this server's share page for that score and place. */
	private String shareUrl(Request r) {
		String[] f = r.fields("info", 2);
		return Codec.enc(fileUrl(r, "share/index.html") + "?from=" + URLEncoder.encode(f[1], StandardCharsets.UTF_8)
				+ "&score=" + URLEncoder.encode(f[0], StandardCharsets.UTF_8));
	}

	/** GetTencentUserSig?info=enc(userId): ENC the IM user sig, which the IM stand-in checks: hex of "sig|" + userId. */
	private String tencentUserSig(Request r) {
		return Codec.enc(Codec.enc("sig|" + r.fields("info", 1)[0]));
	}

	/** Weibo's `/2/users/show.json?access_token=..&uid=..`: {"id","name","profile_image_url"} of an account a test set; 400 otherwise. */
	private String weiboUser(Request r) {
		// Only uid picks the account in this stub; Weibo's users/show also accepts screen_name in
		// place of uid, which is ignored here, so such a request gets the 400.
		String[] account = weiboAccounts.get(r.param("uid"));
		if (account == null || !account[0].equals(r.param("access_token")))
			throw new Refusal(400, "{\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"/2/users/show.json\"}");
		// Weibo answers with its full user object (screen_name among many other fields); this stub
		// returns only id, name and profile_image_url.
		JsonObject o = new JsonObject();
		o.addProperty("id", r.param("uid"));
		o.addProperty("name", account[1]);
		o.addProperty("profile_image_url", fileUrl(r, "img/avatar.png"));
		return o.toString();
	}

	/**
	 * M`WordSpeech?info=<word, spaces as %20>|<0 us, 1 uk>` (not encoded): ENC the URL of the word's MP3,
	 * data/files/word/speech/<us|uk>/<first letter>/<key>.mp3 (key: lower case, other than a-z0-9 as '_'); 404 if none.
	 */
	private String wordSpeech(Request r) {
		String info = URLDecoder.decode(r.param("info"), StandardCharsets.UTF_8);
		int bar = info.lastIndexOf('|');
		String word = bar < 0 ? info : info.substring(0, bar);
		String rel = "word/speech/" + (bar >= 0 && info.substring(bar + 1).equals("1") ? "uk/" : "us/")
				+ (word.isEmpty() ? "" : word.substring(0, 1)) + "/" + word.toLowerCase().replaceAll("[^a-z0-9]", "_") + ".mp3";
		if (word.isEmpty() || !Files.isRegularFile(dataDir.resolve("files").resolve(rel)))
			throw new Refusal(404, "no speech for " + word);
		return Codec.enc(fileUrl(r, rel));
	}

	// ---- free books ----

	/** M`GetBookMainType`: PLAIN {"keys":[id..], id:{"bookMainType","bookMainTypeID","imageURL","Index"}}, "total" (every book) first. */
	private String bookMainTypes(Request r) {
		JsonObject o = new JsonObject();
		JsonArray keys = new JsonArray();
		int index = 0;
		for (Catalog.BookMainType t : catalog.bookMainTypes()) {
			JsonObject j = new JsonObject();
			j.addProperty("bookMainType", t.bookMainType);
			j.addProperty("bookMainTypeID", t.bookMainTypeID);
			j.addProperty("imageURL", fileUrl(r, t.imageURL));
			j.addProperty("Index", index++);
			keys.add(t.bookMainTypeID);
			o.add(t.bookMainTypeID, j);
		}
		o.add("keys", keys);
		return o.toString();
	}

	/** A free book as the catalogue and the search have it: price, hasLock and hasTeacher as numbers. */
	static JsonObject bookJson(Request r, Catalog.Book b) {
		JsonObject j = gradeBookJson(r, b);
		j.addProperty("price", b.price);
		j.addProperty("hasLock", b.hasLock);
		j.addProperty("hasTeacher", b.hasTeacher);
		return j;
	}

	/** The page'th (from 1) size books of list as a JSON array. */
	static JsonArray page(Request r, List<Catalog.Book> list, String page, String size) {
		int p = Math.max(1, number(page)), n = Math.max(1, number(size));
		JsonArray a = new JsonArray();
		for (long i = (long) (p - 1) * n; i < Math.min(list.size(), (long) p * n); i++)
			a.add(bookJson(r, list.get((int) i)));
		return a;
	}

	/**
	 * M`GetBooklist?info=enc(mainTypeID or total|difficulty|order|page|size)`: ENC {"keys":[difficulty labels],"keys1":[order
	 * labels],"<mainTypeID or total>":[that page of the books of that type and difficulty in that order]}.
	 */
	private String bookList(Request r) {
		if (!Codec.dec(r.param("info")).contains("|")) // BookTypeTask's form: info=<bookTypeID, plain>
			return bookTypes.typeBooks(r);
		String[] f = r.fields("info", 5);
		JsonObject o = new JsonObject();
		o.add("keys", gson.toJsonTree(catalog.difficulties()));
		o.add("keys1", gson.toJsonTree(catalog.orders()));
		o.add(f[0], page(r, catalog.books(f[0], f[1], f[2]), f[3], f[4]));
		return Codec.enc(o.toString());
	}

	/** M`GetSeek?info=enc(keyword|book|page|size)`: ENC {"seek":[that page of the free books that hold the keyword]}; the class form is ClassEndpoints.seek. */
	private String seek(Request r) {
		String[] f = r.fields("info", 4);
		if ("class".equals(f[1]))
			return classes.seek(r, f[0]);
		JsonObject o = new JsonObject();
		o.add("seek", "book".equals(f[1]) ? page(r, catalog.searchBooks(f[0]), f[2], f[3]) : new JsonArray());
		return Codec.enc(o.toString());
	}

	/** M`GetLessonList?info=enc(year|bookID|bookTypeID)`: ENC {"0000": URL of the book's lesson list file, or "0000" if it has no lessons}. */
	private String lessonList(Request r) {
		String[] f = r.fields("info", 3);
		Catalog.Book b = catalog.book(f[1]);
		boolean has = b != null && b.bookTypeID.equals(f[2]) && b.addTime.startsWith(f[0]) && !lessons.of(f[1]).isEmpty();
		JsonObject o = new JsonObject();
		o.addProperty("0000", has ? "http://" + r.host + "/le160/LessonListFile?book=" + f[1] : "0000");
		return Codec.enc(o.toString());
	}

	/** The lesson list file lessinlist.fl of `?book=<bookID>` (protocol.md section 3), made by Lessons.lessonList. */
	private String lessonListFile(Request r) {
		return lessons.lessonList(r.param("book"), rel -> fileUrl(r, rel));
	}

	// ---- lessons (files under /lessons/<bookID>/<sf, wf, pw or mp3>/<lessonID>.<ext>, made from data/lessons.json) ----

	/** The URL under which this server serves a lesson's file of a kind (sf, wf, pw, mp3). */
	static String lessonUrl(Request r, String bookId, String kind, String lessonId) {
		String ext = "wf".equals(kind) ? "wf" : "mp3".equals(kind) ? "mp3" : "sf";
		return "http://" + r.host + "/lessons/" + bookId + "/" + kind + "/" + lessonId + "." + ext;
	}

	/** GET /lessons/<bookID>/<kind>/<lessonID>.<ext>: the lesson's text, words, picture words or audio; 404 for none. */
	private void sendLessonFile(HttpExchange ex, String rawPath) throws IOException {
		String[] p = rawPath.split("/");
		Lessons.Lesson l = p.length == 5 ? lessons.lesson(p[2], p[4].replaceAll("\\.[^.]*$", "")) : null;
		String host = ex.getRequestHeaders().getFirst("Host");
		Request r = new Request(new HashMap<String, String>(), host != null ? host : "127.0.0.1:" + getPort());
		String body = null;
		if (l != null && "sf".equals(p[3]) && !l.lines.isEmpty())
			body = Lessons.text(l, rel -> fileUrl(r, rel));
		else if (l != null && "wf".equals(p[3]) && !l.words.isEmpty())
			body = Lessons.words(l);
		else if (l != null && "pw".equals(p[3]) && !l.pictureWords.isEmpty())
			body = Lessons.pictureWords(l, rel -> fileUrl(r, rel));
		else if (l != null && "mp3".equals(p[3]) && !l.audio.isEmpty()) {
			sendFile(ex, l.audio);
			return;
		}
		if (body == null)
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
		else
			send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "application/octet-stream");
	}

	/** M`GetLessonText?info=enc(year|bookID|lessonID)`: ENC {"001":mp3 URL,"002":sf URL}; {"100":"0"} for no such lesson. */
	private String lessonText(Request r) {
		String[] f = r.fields("info", 3);
		Lessons.Lesson l = lessons.lesson(f[1], f[2]);
		JsonObject o = new JsonObject();
		if (l == null || l.lines.isEmpty()) {
			o.addProperty("100", "0");
			return Codec.enc(o.toString());
		}
		o.addProperty("001", lessonUrl(r, f[1], "mp3", l.lessonID));
		o.addProperty("002", lessonUrl(r, f[1], "sf", l.lessonID));
		return Codec.enc(o.toString());
	}

	/** M`GetLessonTextList?info=enc(year|bookID|mainTypeID)`: ENC {"keys":[lessonIDs],"mp3url":[...],"sfurl":[...]} of the book's text lessons. */
	private String lessonTextList(Request r) {
		String bookId = r.fields("info", 3)[1];
		JsonArray keys = new JsonArray(), mp3 = new JsonArray(), sf = new JsonArray();
		for (Lessons.Lesson l : lessons.of(bookId)) {
			if (l.lines.isEmpty())
				continue;
			keys.add(l.lessonID);
			mp3.add(lessonUrl(r, bookId, "mp3", l.lessonID));
			sf.add(lessonUrl(r, bookId, "sf", l.lessonID));
		}
		JsonObject o = new JsonObject();
		o.add("keys", keys);
		o.add("mp3url", mp3);
		o.add("sfurl", sf);
		return Codec.enc(o.toString());
	}

	/** M`GetLessonWord` body info=enc(year|bookID|lessonID): ENC {"000": the .wf URL, or "" for a lesson without words}. */
	private String lessonWord(Request r) {
		String[] f = r.fields("info", 3);
		Lessons.Lesson l = lessons.lesson(f[1], f[2]);
		JsonObject o = new JsonObject();
		o.addProperty("000", l == null || l.words.isEmpty() ? "" : lessonUrl(r, f[1], "wf", l.lessonID));
		return Codec.enc(o.toString());
	}

	/** M`BookPictureWord?info=enc(year|bookID|lessonID)`: ENC {"002": the picture-word .sf URL, or ""}. */
	private String bookPictureWord(Request r) {
		String[] f = r.fields("info", 3);
		Lessons.Lesson l = lessons.lesson(f[1], f[2]);
		JsonObject o = new JsonObject();
		o.addProperty("002", l == null || l.pictureWords.isEmpty() ? "" : lessonUrl(r, f[1], "pw", l.lessonID));
		return Codec.enc(o.toString());
	}

	/**
	 * M`GetScore` body type=enc(w or s)&data=enc({word: ISE score 0-5}): PLAIN {"000": overall 0-100 (the mean score x 20),
	 * "<lowercase word>": 3 (green) for 3.5 and up, 2 for 2 and up, else 1 (red)}.
	 */
	private String score(Request r) {
		JsonObject o = new JsonObject();
		JsonObject data;
		try {
			data = gson.fromJson(Codec.dec(r.param("data")), JsonObject.class);
		} catch (RuntimeException e) {
			data = null;
		}
		float sum = 0;
		int count = 0;
		if (data != null)
			for (String word : data.keySet()) {
				float s;
				try {
					s = Float.parseFloat(data.get(word).getAsString());
				} catch (RuntimeException e) {
					s = 0;
				}
				o.addProperty(word.toLowerCase(), s >= 3.5f ? 3 : s >= 2f ? 2 : 1);
				sum += s;
				count++;
			}
		o.addProperty("000", count == 0 ? 0 : Math.round(sum / count * 20));
		return o.toString();
	}
}
