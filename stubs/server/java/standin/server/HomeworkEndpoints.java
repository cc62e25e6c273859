// Stand-in for the app's backend: the endpoints of a VIP class's lessons once held (recordings, the live room) and of VIP
// homework, answered from data/vipclasses.json, the homework files under data/homework/ and the purchases in Catalog.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeworkEndpoints {
	/** One recorded part of a lesson a class has held; recordUrl is a path under files/, "" while not recorded. */
	static class Held {
		String vipClassID = "", viplessonID = "", startTime = "", classtime = "", recordUrl = "";
	}

	/** One task of a VIP lesson's pre-class work (homeworkType 0) or homework (1); file is under data/homework/. */
	static class Homework {
		String vipBookID = "", vipLessonID = "", title = "", file = "";
		int homeworkType, index, taskType;
	}

	/** The shape of data/vipclasses.json. */
	private static class ClassFile {
		List<Held> held;
		List<Homework> homework;
	}

	/** The keys of a homework file whose values are paths under files/, served as enc(URL). */
	private static final String[] FILE_KEYS = {"wordimage", "wordImage", "wordMp3Path"};

	private final Path dataDir;
	private final Catalog catalog;
	private final List<Held> held = new ArrayList<>();
	private final List<Homework> homework = new ArrayList<>();

	HomeworkEndpoints(Path dataDir, Catalog catalog) throws IOException {
		this.dataDir = dataDir;
		this.catalog = catalog;
		Path file = dataDir.resolve("vipclasses.json");
		if (Files.isRegularFile(file)) {
			ClassFile c = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), ClassFile.class);
			if (c.held != null)
				held.addAll(c.held);
			if (c.homework != null)
				homework.addAll(c.homework);
		}
	}

	/** GetStudentLesson?info=enc(vipClassID): ENC {"studentLesson":[the lessons the class has held, plain]}. */
	String studentLesson(StandInServer.Request r) {
		String classId = r.fields("info", 1)[0];
		JsonArray list = new JsonArray();
		for (Held h : held) {
			if (!h.vipClassID.equals(classId))
				continue;
			JsonObject j = new JsonObject();
			j.addProperty("viplessonID", h.viplessonID);
			j.addProperty("startTime", h.startTime);
			j.addProperty("classtime", h.classtime);
			j.addProperty("recordUrl", h.recordUrl.isEmpty() ? "" : StandInServer.fileUrl(r, h.recordUrl));
			list.add(j);
		}
		JsonObject o = new JsonObject();
		o.add("studentLesson", list);
		return Codec.enc(o.toString());
	}

	/** GetRecordUrl?info=enc(vipClassId|classTime): PLAIN {"recordUrl":enc(URL of the first recorded part held then, or "")}. */
	String recordUrl(StandInServer.Request r) {
		String[] f = r.fields("info", 2);
		String url = "";
		for (Held h : held)
			if (h.vipClassID.equals(f[0]) && h.classtime.equals(f[1]) && !h.recordUrl.isEmpty()) {
				url = StandInServer.fileUrl(r, h.recordUrl);
				break;
			}
		JsonObject o = new JsonObject();
		o.addProperty("recordUrl", Codec.enc(url));
		return o.toString();
	}

	/**
	 * GetVipHomework?info=enc(vipClassId|classTime or lessonId|homeworkType): ENC {"vipHomework":[{taskType,title,index}]}, the
	 * tasks of that type for the lesson the class held at classTime (else the lesson of that id) of the class's course.
	 */
	String vipHomework(StandInServer.Request r) {
		String[] f = r.fields("info", 3);
		String lessonId = f[1];
		for (Held h : held)
			if (h.vipClassID.equals(f[0]) && h.classtime.equals(f[1]))
				lessonId = h.viplessonID;
		Catalog.Purchase p = catalog.purchaseOfClass(f[0]);
		JsonArray list = new JsonArray();
		for (Homework h : homework)
			if (p != null && h.vipBookID.equals(p.vipBookID) && h.vipLessonID.equals(lessonId)
					&& String.valueOf(h.homeworkType).equals(f[2])) {
				JsonObject j = new JsonObject();
				j.addProperty("taskType", h.taskType);
				j.addProperty("title", h.title);
				j.addProperty("index", h.index);
				list.add(j);
			}
		JsonObject o = new JsonObject();
		o.add("vipHomework", list);
		return Codec.enc(o.toString());
	}

	/**
	 * GetVipHomeworkDownloadPath?info=enc(year|vipBookID|lessonId|index|homeworkType): ENC the URL of that task's homework
	 * file (of the course added in that year), or ENC "" for none.
	 */
	String homeworkPath(StandInServer.Request r) {
		String[] f = r.fields("info", 5);
		Catalog.VipBook book = catalog.vipBook(f[1]);
		for (Homework h : homework)
			if (book != null && book.addTime.startsWith(f[0]) && h.vipBookID.equals(f[1]) && h.vipLessonID.equals(f[2])
					&& String.valueOf(h.index).equals(f[3]) && String.valueOf(h.homeworkType).equals(f[4]))
				return Codec.enc("http://" + r.host + "/homework?file=" + URLEncoder.encode(h.file, StandardCharsets.UTF_8));
		return Codec.enc("");
	}

	/** /homework?file=name: the homework file data/homework/name with its image and audio paths as enc(URL). */
	String homeworkFile(StandInServer.Request r) throws IOException {
		Path root = dataDir.resolve("homework").toAbsolutePath().normalize();
		Path file = root.resolve(r.param("file")).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file))
			throw new StandInServer.Refusal(404, "not found");
		JsonElement json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
		encodePaths(r, json);
		return json.toString();
	}

	private static void encodePaths(StandInServer.Request r, JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray())
				encodePaths(r, x);
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				if (!isFileKey(x.getKey())) {
					encodePaths(r, x.getValue());
				} else if (x.getValue().isJsonArray()) {
					JsonArray a = x.getValue().getAsJsonArray();
					for (int i = 0; i < a.size(); i++)
						a.set(i, new JsonPrimitive(Codec.enc(StandInServer.fileUrl(r, a.get(i).getAsString()))));
				} else {
					x.setValue(new JsonPrimitive(Codec.enc(StandInServer.fileUrl(r, x.getValue().getAsString()))));
				}
			}
		}
	}

	private static boolean isFileKey(String key) {
		for (String k : FILE_KEYS)
			if (k.equals(key))
				return true;
		return false;
	}

	/** GetVipClassStudentBuyInfo?info=enc(vipBookId|userId): ENC the user's class of that course (the live room), or {}. */
	String classStudentBuyInfo(StandInServer.Request r) {
		String[] f = r.fields("info", 2);
		JsonObject o = new JsonObject();
		for (Catalog.Purchase p : catalog.purchasesOf(f[1]))
			if (p.vipBookID.equals(f[0])) {
				o.addProperty("vipClassID", p.vipClassID);
				o.addProperty("classRoomID", p.classRoomID);
				o.addProperty("teacherID", p.teacherID);
				o.addProperty("classTime", p.classTime);
				o.addProperty("classType", p.classType);
				break;
			}
		return Codec.enc(o.toString());
	}
}
