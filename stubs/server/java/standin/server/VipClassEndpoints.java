// Stand-in for the app's backend: the endpoints of the first version of the VIP lesson screens (LessonExActivity type 1
// and the homework screens its lesson cards open): a class's lessons, their words, sentence patterns, tasks and
// after-class work, answered from data/viplessons.json, data/vipclasses.json, the free books' lessons and the purchases
// in Catalog; the learners' answers are kept in memory. StandInServer registers it.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class VipClassEndpoints {
	/** A group of sentence patterns: its type and its example sentences. */
	static class Sentences {
		String type = "";
		List<Example> example = new ArrayList<>();
	}

	static class Example {
		String sentence = "", explain = "";
	}

	/** A free book's lesson set as after-class work. */
	static class OutClass {
		String bookID = "", lessonID = "";
	}

	/** One lesson of a course with what the first version's screens read of it. */
	static class Lesson {
		String vipLessonID = "", vipLessonName = "", vipLessonImage = "", vipUnit = "", hasHomework = "0", hasPreClass = "0";
		List<Lessons.Word> words = new ArrayList<>();
		List<Sentences> sentences = new ArrayList<>();
		List<OutClass> outClass = new ArrayList<>();
	}

	/** One task of a lesson's pre-class work (homeworkType 0) or homework (1); taskType "0" is answered in text. */
	static class Task {
		String vipBookID = "", vipLessonID = "", title = "", task = "", taskType = "0";
		int homeworkType, index;
	}

	/** A lesson a class has held. */
	static class Held {
		String vipClassID = "", viplessonID = "";
	}

	/** One answer: answerType "0" text, "1" an MP3 (served under /uploads/). */
	static class Answer {
		String addTime = "", answerType = "0", text = "", mp3length = "0", mp3path = "";
	}

	private static class LessonFile {
		Map<String, List<Lesson>> lessons;
	}

	private static class ClassFile {
		List<Held> held;
		List<Task> classHomework;
	}

	private final Catalog catalog;
	private final Lessons freeLessons;
	private final Map<String, byte[]> uploads;
	private final Map<String, List<Lesson>> lessons = new HashMap<>();
	private final List<Held> held = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	/** Answers by userId|classId|lessonId|index|homeworkType|taskType. */
	private final Map<String, List<Answer>> answers = new ConcurrentHashMap<>();

	VipClassEndpoints(Path dataDir, Catalog catalog, Lessons freeLessons, Map<String, byte[]> uploads) throws IOException {
		this.catalog = catalog;
		this.freeLessons = freeLessons;
		this.uploads = uploads;
		Gson gson = new Gson();
		Path file = dataDir.resolve("viplessons.json");
		if (Files.isRegularFile(file)) {
			LessonFile f = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8), LessonFile.class);
			if (f.lessons != null)
				lessons.putAll(f.lessons);
		}
		file = dataDir.resolve("vipclasses.json");
		if (Files.isRegularFile(file)) {
			ClassFile c = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8), ClassFile.class);
			if (c.held != null)
				held.addAll(c.held);
			if (c.classHomework != null)
				tasks.addAll(c.classHomework);
		}
	}

	/** A lesson of a course that was opened in the year (or at the time) given, or null. */
	private Lesson lesson(String year, String vipBookId, String lessonId) {
		Catalog.VipBook v = catalog.vipBook(vipBookId);
		if (v == null || year.isEmpty() || !v.addTime.startsWith(year))
			return null;
		return lessonOf(vipBookId, lessonId);
	}

	/** A lesson of a course, or null. */
	private Lesson lessonOf(String vipBookId, String lessonId) {
		for (Lesson l : lessons.getOrDefault(vipBookId, new ArrayList<Lesson>()))
			if (l.vipLessonID.equals(lessonId))
				return l;
		return null;
	}

	/**
	 * GetVipClassLesson?info=enc(year|vipClassID): ENC {"StudyLesson":[the lessons of the class's course it has held],
	 * "noStudyLesson":[the others]}, each {vipBookID, vipLessonID, vipLessonName, vipLessonImage (enc), vipUnit,
	 * vipLessonType 0, hasOutClass, hasPreClass, hasHomework}; both empty for no such class of a course opened that year.
	 */
	String classLessons(StandInServer.Request r) {
		String[] f = r.fields("info", 2);
		Catalog.Purchase p = catalog.purchaseOfClass(f[1]);
		Catalog.VipBook v = p == null ? null : catalog.vipBook(p.vipBookID);
		JsonArray studied = new JsonArray(), notStudied = new JsonArray();
		if (v != null && v.addTime.startsWith(f[0] + "-") && lessons.containsKey(v.vipBookID))
			for (Lesson l : lessons.get(v.vipBookID)) {
				JsonObject j = new JsonObject();
				j.addProperty("vipBookID", Codec.enc(v.vipBookID));
				j.addProperty("vipLessonID", Codec.enc(l.vipLessonID));
				j.addProperty("vipLessonName", Codec.enc(l.vipLessonName));
				j.addProperty("vipLessonImage", Codec.enc(StandInServer.fileUrl(r, l.vipLessonImage)));
				j.addProperty("vipUnit", l.vipUnit);
				j.addProperty("vipLessonType", "0");
				j.addProperty("hasOutClass", l.outClass.isEmpty() ? "0" : "1");
				j.addProperty("hasPreClass", l.hasPreClass);
				j.addProperty("hasHomework", l.hasHomework);
				boolean done = false;
				for (Held h : held)
					done |= h.vipClassID.equals(f[1]) && h.viplessonID.equals(l.vipLessonID);
				(done ? studied : notStudied).add(j);
			}
		JsonObject o = new JsonObject();
		o.add("StudyLesson", studied);
		o.add("noStudyLesson", notStudied);
		return Codec.enc(o.toString());
	}

	/**
	 * GetVipClassHomework?info=enc(vipClassID|lessonID|homeworkType): ENC {"classHomework":[{index, task, taskType, title,
	 * homeworkType}]}, the tasks of that type for that lesson of the class's course.
	 */
	String classHomework(StandInServer.Request r) {
		String[] f = r.fields("info", 3);
		Catalog.Purchase p = catalog.purchaseOfClass(f[0]);
		JsonArray list = new JsonArray();
		for (Task t : tasks)
			if (p != null && t.vipBookID.equals(p.vipBookID) && t.vipLessonID.equals(f[1])
					&& String.valueOf(t.homeworkType).equals(f[2])) {
				JsonObject j = new JsonObject();
				j.addProperty("index", t.index);
				j.addProperty("task", t.task);
				j.addProperty("taskType", t.taskType);
				j.addProperty("title", t.title);
				j.addProperty("homeworkType", String.valueOf(t.homeworkType));
				list.add(j);
			}
		JsonObject o = new JsonObject();
		o.add("classHomework", list);
		return Codec.enc(o.toString());
	}

	/** GetVipLessonWord?info=enc(year or addTime|vipBookID|lessonID): ENC {"000": the URL of the lesson's word file, or ""}. */
	String lessonWord(StandInServer.Request r) {
		String[] f = r.fields("info", 3);
		Lesson l = lesson(f[0], f[1], f[2]);
		JsonObject o = new JsonObject();
		o.addProperty("000", l == null || l.words.isEmpty() ? ""
				: "http://" + r.host + "/viplesson/words?book=" + f[1] + "&lesson=" + l.vipLessonID);
		return Codec.enc(o.toString());
	}

	/** The word file (/viplesson/words?book=&lesson=): PLAIN {"<lessonID>":[{"word","explain"}]}, both enc. */
	String wordFile(StandInServer.Request r) {
		Lessons.Lesson l = new Lessons.Lesson();
		l.lessonID = r.param("lesson");
		Lesson v = lessonOf(r.param("book"), l.lessonID);
		if (v != null)
			l.words = v.words;
		return Lessons.words(l);
	}

	/** GetVipLessonSentence?info=enc(year|vipBookID|lessonID): ENC {"000": the URL of the lesson's sentence file, or ""}. */
	String lessonSentence(StandInServer.Request r) {
		String[] f = r.fields("info", 3);
		Lesson l = lesson(f[0], f[1], f[2]);
		JsonObject o = new JsonObject();
		o.addProperty("000", l == null || l.sentences.isEmpty() ? ""
				: "http://" + r.host + "/viplesson/sentences?book=" + f[1] + "&lesson=" + l.vipLessonID);
		return Codec.enc(o.toString());
	}

	/**
	 * The sentence file (/viplesson/sentences?book=&lesson=): PLAIN {"number": how many sentences, "<lessonID>":[{"type",
	 * "example":[{sentence, explain, index, type, sentenceDownload "" (no recording), vipBookID, vipLessonID}]}]}.
	 */
	String sentenceFile(StandInServer.Request r) {
		String book = r.param("book"), lessonId = r.param("lesson");
		JsonArray groups = new JsonArray();
		int n = 0;
		Lesson l = lessonOf(book, lessonId);
		if (l != null)
			for (Sentences s : l.sentences) {
				JsonArray examples = new JsonArray();
				for (Example e : s.example) {
					JsonObject j = new JsonObject();
					j.addProperty("sentence", e.sentence);
					j.addProperty("explain", e.explain);
					j.addProperty("index", String.valueOf(n++));
					j.addProperty("type", s.type);
					j.addProperty("sentenceDownload", "");
					j.addProperty("vipBookID", book);
					j.addProperty("vipLessonID", lessonId);
					examples.add(j);
				}
				JsonObject g = new JsonObject();
				g.addProperty("type", s.type);
				g.add("example", examples);
				groups.add(g);
			}
		JsonObject o = new JsonObject();
		o.addProperty("number", String.valueOf(n));
		o.add(lessonId, groups);
		return o.toString();
	}

	/** GetVipBookOutclass?info=enc(vipBookID|lessonID): ENC {"outclass":[{lessonType, addTime, bookID, lessonID, showSpeaker}]}. */
	String outClass(StandInServer.Request r) {
		String[] f = r.fields("info", 2);
		JsonArray list = new JsonArray();
		Lesson l = lessonOf(f[0], f[1]);
		if (l != null)
			for (OutClass c : l.outClass) {
				Catalog.Book b = catalog.book(c.bookID);
				Lessons.Lesson free = freeLessons.lesson(c.bookID, c.lessonID);
				if (b == null || free == null)
					continue;
				JsonObject j = new JsonObject();
				j.addProperty("lessonType", String.valueOf(free.lessonType));
				j.addProperty("addTime", b.addTime);
				j.addProperty("bookID", b.bookID);
				j.addProperty("lessonID", free.lessonID);
				j.addProperty("showSpeaker", String.valueOf(free.showSpeaker));
				list.add(j);
			}
		JsonObject o = new JsonObject();
		o.add("outclass", list);
		return Codec.enc(o.toString());
	}

	/** The answers of a learner of the class to one task, by info's first six fields; null if the learner is not in it. */
	private List<Answer> answersOf(String[] f) {
		if (!catalog.studentsOf(f[1]).contains(f[0]))
			return null;
		return answers.computeIfAbsent(String.join("|", f[0], f[1], f[2], f[3], f[4], f[5]), k -> new ArrayList<Answer>());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A reply {"5000": code}, the code enc'd as the upload screens read it. */
	private static String code(String code) {
		JsonObject o = new JsonObject();
		o.addProperty("5000", Codec.enc(code));
		return o.toString();
	}

	/**
	 * UploadVipClassHomeworkText?info=enc(userId|vipClassID|lessonID|index|homeworkType|taskType)&textfile=enc(text): the
	 * text becomes the learner's answer; PLAIN {"5000":enc("5001")}, or enc("5000") if the learner is not in the class.
	 */
	String uploadText(StandInServer.Request r) {
		List<Answer> list = answersOf(r.fields("info", 6));
		if (list == null)
			return code("5000");
		Answer a = new Answer();
		a.addTime = now();
		a.text = Codec.dec(r.param("textfile"));
		synchronized (list) {
			list.clear();
			list.add(a);
		}
		return code("5001");
	}

	/**
	 * UploadVipClassHomework?info=enc(userId|vipClassID|lessonID|index|homeworkType|taskType|position|seconds|answerType)
	 * &uploadfile=enc(text, or for answerType 1 a Base64 MP3): puts the answer at that position of the learner's answers
	 * (an MP3 is served under /uploads/); PLAIN {"5000":enc("5001")}, or enc("5000") for no such learner or no data.
	 */
	String upload(StandInServer.Request r) {
		String[] f = r.fields("info", 9);
		List<Answer> list = answersOf(f);
		String data = Codec.dec(r.param("uploadfile"));
		if (list == null || data.isEmpty())
			return code("5000");
		Answer a = new Answer();
		a.addTime = now();
		a.answerType = f[8];
		if ("1".equals(f[8])) {
			String name = "answer_" + f[0] + "_" + System.nanoTime() + ".mp3";
			try {
				uploads.put(name, Base64.getMimeDecoder().decode(data));
			} catch (IllegalArgumentException e) {
				return code("5000");
			}
			a.mp3path = "http://" + r.host + "/uploads/" + name;
			a.mp3length = f[7];
		} else {
			a.text = data;
		}
		synchronized (list) {
			int at = f[6].matches("\\d+") ? Math.min(Integer.parseInt(f[6]), list.size()) : list.size();
			list.add(at, a);
		}
		return code("5001");
	}

	/**
	 * GetVipClassHomeworkInfo?info=enc(userId|vipClassID|lessonID|index|homeworkType|taskType|1 from the text screen, 0
	 * from the voice screen): ENC {vipClassID, vipLessonID, index, homeWorkType, taskType, "answer":[{addTime, answerType,
	 * text, mp3length, mp3path}] (only once the learner has answered)}.
	 */
	String answers(StandInServer.Request r) {
		String[] f = r.fields("info", 7);
		JsonObject o = new JsonObject();
		o.addProperty("vipClassID", f[1]);
		o.addProperty("vipLessonID", f[2]);
		o.addProperty("index", f[3]);
		o.addProperty("homeWorkType", f[4]);
		o.addProperty("taskType", f[5]);
		List<Answer> list = answersOf(f);
		if (list != null && !list.isEmpty())
			synchronized (list) {
				o.add("answer", new Gson().toJsonTree(list));
			}
		return Codec.enc(o.toString());
	}

	/**
	 * DeleteVipClassHomework?info=enc(userId|vipClassID|lessonID|index|homeworkType|taskType|position): drops that answer;
	 * PLAIN {"5000":"5001"}, or {"5000":"5000"} when there is none there.
	 */
	String delete(StandInServer.Request r) {
		String[] f = r.fields("info", 7);
		List<Answer> list = answersOf(f);
		boolean done = false;
		if (list != null && f[6].matches("\\d+"))
			synchronized (list) {
				int at = Integer.parseInt(f[6]);
				if (at < list.size()) {
					list.remove(at);
					done = true;
				}
			}
		JsonObject o = new JsonObject();
		o.addProperty("5000", done ? "5001" : "5000");
		return o.toString();
	}
}
