// Stand-in for the app's backend: a VIP course's lesson list, answered from data/viplessons.json. StandInServer
// registers it.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VipLessonEndpoints {
	/** One lesson of a course, plain. */
	static class Lesson {
		String vipLessonID = "", vipLessonName = "", vipLessonImage = "", vipUnit = "", hasHomework = "0", hasPreClass = "0";
	}

	/** The shape of data/viplessons.json. */
	private static class LessonFile {
		Map<String, List<Lesson>> lessons;
	}

	private final Catalog catalog;
	private final Map<String, List<Lesson>> lessons = new HashMap<>();

	VipLessonEndpoints(Path dataDir, Catalog catalog) throws IOException {
		this.catalog = catalog;
		Path file = dataDir.resolve("viplessons.json");
		if (Files.isRegularFile(file)) {
			LessonFile f = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), LessonFile.class);
			if (f.lessons != null)
				lessons.putAll(f.lessons);
		}
	}

	/**
	 * GetVipBookLessonList?info=enc(year|vipBookID): ENC {"0000": the URL of the course's lesson list}, or {"0000":"0000"}
	 * when no course of that id was opened in that year or it has no lessons.
	 */
	String lessonList(StandInServer.Request r) {
		String[] f = r.fields("info", 2);
		Catalog.VipBook v = catalog.vipBook(f[1]);
		JsonObject o = new JsonObject();
		boolean found = v != null && v.addTime.startsWith(f[0] + "-") && lessons.containsKey(f[1]);
		o.addProperty("0000", found ? "http://" + r.host + "/viplesson/list?book=" + f[1] : "0000");
		return Codec.enc(o.toString());
	}

	/** The lesson list file (/viplesson/list?book=id): PLAIN {"booklessonlist":[...]}, ids, names, images and units enc. */
	String lessonFile(StandInServer.Request r) {
		JsonArray list = new JsonArray();
		List<Lesson> ls = lessons.get(r.param("book"));
		if (ls != null) {
			for (Lesson l : ls) {
				JsonObject j = new JsonObject();
				j.addProperty("vipLessonID", Codec.enc(l.vipLessonID));
				j.addProperty("vipLessonName", Codec.enc(l.vipLessonName));
				j.addProperty("vipLessonImage", Codec.enc(StandInServer.fileUrl(r, l.vipLessonImage)));
				j.addProperty("vipUnit", Codec.enc(l.vipUnit));
				j.addProperty("hasHomework", l.hasHomework);
				j.addProperty("hasPreClass", l.hasPreClass);
				list.add(j);
			}
		}
		JsonObject o = new JsonObject();
		o.add("booklessonlist", list);
		return o.toString();
	}
}
