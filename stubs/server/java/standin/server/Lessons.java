// Stand-in for the app's backend: the lessons of the free books (data/lessons.json) and the lesson files made from them
// in the formats that Global/Resolve.java reads: the lesson map (lessinlist.fl), the lesson text (.sf), the lesson words
// (.wf) and the picture-book words (pictureWord .sf). Every text field the client decrypts is Codec.enc'd here.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Lessons {
	/** One line of the lesson text; image is a path under files/. */
	public static class Line {
		public String speaker = "", image = "", start = "0:00.000", english = "", chinese = "";
	}

	public static class Word {
		public String word = "", explain = "";
	}

	/** A picture-book hotspot: x, y, w, h are fractions of the screen. */
	public static class PictureWord {
		public String word = "", explain = "", image = "";
		public int row;
		public double x, y, w, h;
	}

	/** A lesson; lessonImage and audio are paths under files/. */
	public static class Lesson {
		public String lessonID = "", lessonName = "", lessonImage = "", title = "", audio = "";
		public int hasSentence, hasWord, hasMission, showSpeaker, lessonType;
		public List<Line> lines = new ArrayList<>();
		public List<Word> words = new ArrayList<>();
		public List<PictureWord> pictureWords = new ArrayList<>();
	}

	private static class LessonFile {
		Map<String, List<Lesson>> books;
	}

	private final Map<String, List<Lesson>> books = new LinkedHashMap<>();

	/** Reads dataDir/lessons.json; a missing file gives no lessons. */
	public static Lessons load(Path dataDir) throws IOException {
		Lessons l = new Lessons();
		Path file = dataDir.resolve("lessons.json");
		if (Files.isRegularFile(file)) {
			LessonFile f = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), LessonFile.class);
			if (f != null && f.books != null)
				l.books.putAll(f.books);
		}
		return l;
	}

	/** The lessons of a book, in order; empty for a book without lessons. */
	public List<Lesson> of(String bookId) {
		List<Lesson> list = books.get(bookId);
		return list == null ? new ArrayList<Lesson>() : new ArrayList<>(list);
	}

	public Lesson lesson(String bookId, String lessonId) {
		for (Lesson l : of(bookId))
			if (l.lessonID.equals(lessonId))
				return l;
		return null;
	}

	/** The lesson map <book>/FL/lessinlist.fl: {"<bookID>":[{bookID, lessonID, lessonName, lessonImage (enc), flags}]}. */
	public String lessonList(String bookId, Function<String, String> fileUrl) {
		JsonArray list = new JsonArray();
		for (Lesson l : of(bookId)) {
			JsonObject j = new JsonObject();
			j.addProperty("bookID", Codec.enc(bookId));
			j.addProperty("lessonID", Codec.enc(l.lessonID));
			j.addProperty("lessonName", Codec.enc(l.lessonName));
			j.addProperty("lessonImage", Codec.enc(fileUrl.apply(l.lessonImage)));
			j.addProperty("hasSentence", l.hasSentence);
			j.addProperty("hasWord", l.hasWord);
			j.addProperty("hasMission", l.hasMission);
			j.addProperty("showSpeaker", l.showSpeaker);
			j.addProperty("lessonType", l.lessonType);
			list.add(j);
		}
		JsonObject o = new JsonObject();
		o.add(bookId, list);
		return o.toString();
	}

	/** SF/<lessonID>.sf: {"title":[{"title"}], "subtitle":[{english, chinese, start, istext "1", speaker, speakerImageURL}]}. */
	public static String text(Lesson l, Function<String, String> fileUrl) {
		JsonArray title = new JsonArray(), subtitle = new JsonArray();
		JsonObject t = new JsonObject();
		t.addProperty("title", Codec.enc(l.title));
		title.add(t);
		for (Line line : l.lines) {
			JsonObject j = new JsonObject();
			j.addProperty("english", Codec.enc(line.english));
			j.addProperty("chinese", Codec.enc(line.chinese));
			j.addProperty("start", Codec.enc(line.start));
			j.addProperty("istext", "1");
			j.addProperty("speaker", Codec.enc(line.speaker));
			j.addProperty("speakerImageURL", Codec.enc(fileUrl.apply(line.image)));
			subtitle.add(j);
		}
		JsonObject o = new JsonObject();
		o.add("title", title);
		o.add("subtitle", subtitle);
		return o.toString();
	}

	/** Word/<lessonID>.wf: {"<lessonID>":[{"word","explain"}]}. */
	public static String words(Lesson l) {
		JsonArray list = new JsonArray();
		for (Word w : l.words) {
			JsonObject j = new JsonObject();
			j.addProperty("word", Codec.enc(w.word));
			j.addProperty("explain", Codec.enc(w.explain));
			list.add(j);
		}
		JsonObject o = new JsonObject();
		o.add(l.lessonID, list);
		return o.toString();
	}

	/** pictureWord/<lessonID>.sf: {"word":[{word, explain, wordimage, pronunciation, row, positionX, positionY, width, height}]}. */
	public static String pictureWords(Lesson l, Function<String, String> fileUrl) {
		JsonArray list = new JsonArray();
		for (PictureWord w : l.pictureWords) {
			JsonObject j = new JsonObject();
			j.addProperty("word", Codec.enc(w.word));
			j.addProperty("explain", Codec.enc(w.explain));
			j.addProperty("wordimage", Codec.enc(fileUrl.apply(w.image)));
			j.addProperty("pronunciation", Codec.enc(w.word));
			j.addProperty("row", w.row);
			j.addProperty("positionX", w.x);
			j.addProperty("positionY", w.y);
			j.addProperty("width", w.w);
			j.addProperty("height", w.h);
			list.add(j);
		}
		JsonObject o = new JsonObject();
		o.add("word", list);
		return o.toString();
	}
}
