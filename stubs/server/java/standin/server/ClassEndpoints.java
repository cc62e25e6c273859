// Stand-in for the app's backend: the classes of the app's other version (find a teacher: the class main types, each
// type's classes, the class search and each class's lessons), answered from data/classes.json. StandInServer registers it.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

class ClassEndpoints {
	/** A main type of the classes; imageURL is a path under files/. */
	static class MainType {
		String ClassMainTypeID = "", getClassMainType = "", imageURL = "";
		int disable;
	}

	/** One lesson of a class; lessonImage is a path under files/. */
	static class Lesson {
		String lessonID = "", lessonName = "", lessonImage = "", comment = "", unitName = "";
		int hasSentence, hasWord, hasMission, showSpeaker, lessonType;
	}

	/** A class (protocol.md "Class"); imageURL is a path under files/, teacherNames its teachers. */
	static class SchoolClass {
		String classID = "", className = "", classMainTypeID = "", classTypeID = "", classType = "", classTime = "";
		String addTime = "", description = "", difficulty = "", duration = "", imageURL = "", information = "", saleID = "";
		int price, disable, priority, userCount;
		List<String> teacherNames = new ArrayList<>();
		List<Lesson> lessons = new ArrayList<>();
	}

	/** The shape of data/classes.json. */
	private static class ClassFile {
		List<MainType> mainTypes;
		List<SchoolClass> classes;
	}

	private final List<MainType> mainTypes = new ArrayList<>();
	private final List<SchoolClass> classes = new ArrayList<>();

	ClassEndpoints(Path dataDir) throws IOException {
		Path file = dataDir.resolve("classes.json");
		if (Files.isRegularFile(file)) {
			ClassFile f = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), ClassFile.class);
			if (f.mainTypes != null)
				mainTypes.addAll(f.mainTypes);
			if (f.classes != null)
				classes.addAll(f.classes);
		}
	}

	/** GetClassMaintype: PLAIN {"keys":[ids], id:{"ClassMainTypeID","getClassMainType","imageURL","Index","disable"}}. */
	String mainTypes(StandInServer.Request r) {
		JsonObject o = new JsonObject();
		JsonArray keys = new JsonArray();
		for (MainType t : mainTypes) {
			JsonObject j = new JsonObject();
			j.addProperty("ClassMainTypeID", t.ClassMainTypeID);
			j.addProperty("getClassMainType", t.getClassMainType);
			j.addProperty("imageURL", StandInServer.fileUrl(r, t.imageURL));
			j.addProperty("Index", keys.size());
			j.addProperty("disable", t.disable);
			keys.add(t.ClassMainTypeID);
			o.add(t.ClassMainTypeID, j);
		}
		o.add("keys", keys);
		return o.toString();
	}

	/** GetClassTypelist?info=enc(classMainTypeID)&pageIndex=N&pageSize=M: PLAIN {"<classMainTypeID>":[that page of its classes]}. */
	String typeList(StandInServer.Request r) {
		String type = Codec.dec(r.param("info"));
		JsonObject o = new JsonObject();
		o.add(type, page(r, c -> c.classMainTypeID.equals(type)));
		return o.toString();
	}

	/** The class form of GetSeek, info=enc(text|class)&pageIndex=N&pageSize=M: PLAIN {"seek":[that page of the classes whose name, type or description hold the text]}. */
	String seek(StandInServer.Request r, String text) {
		String k = text.trim().toLowerCase(Locale.ROOT);
		JsonObject o = new JsonObject();
		o.add("seek", page(r, c -> (c.className + "\n" + c.classType + "\n" + c.description).toLowerCase(Locale.ROOT).contains(k)));
		return o.toString();
	}

	/**
	 * GetClassLesson?info=enc(classID|year|classMainTypeID): ENC {"0000": the URL of the class's lesson list}, or
	 * {"0000":"0000"} when no class of that id and main type was opened in that year or it has no lessons.
	 */
	String lessonList(StandInServer.Request r) {
		String[] f = r.fields("info", 3);
		SchoolClass c = find(f[0]);
		boolean found = c != null && c.classMainTypeID.equals(f[2]) && c.addTime.startsWith(f[1]) && !c.lessons.isEmpty();
		JsonObject o = new JsonObject();
		o.addProperty("0000", found ? "http://" + r.host + "/classlesson/list?class=" + f[0] : "0000");
		return Codec.enc(o.toString());
	}

	/** The lesson list file lessinlist.fl (/classlesson/list?class=id): PLAIN {"<classID>":[...]}, its texts and image URL enc. */
	String lessonFile(StandInServer.Request r) {
		String id = r.param("class");
		SchoolClass c = find(id);
		JsonArray list = new JsonArray();
		if (c != null) {
			for (Lesson l : c.lessons) {
				JsonObject j = new JsonObject();
				j.addProperty("classID", Codec.enc(id));
				j.addProperty("lessonID", Codec.enc(l.lessonID));
				j.addProperty("lessonName", Codec.enc(l.lessonName));
				j.addProperty("lessonImage", Codec.enc(StandInServer.fileUrl(r, l.lessonImage)));
				j.addProperty("comment", Codec.enc(l.comment));
				j.addProperty("unitName", Codec.enc(l.unitName));
				j.addProperty("hasSentence", l.hasSentence);
				j.addProperty("hasWord", l.hasWord);
				j.addProperty("hasMission", l.hasMission);
				j.addProperty("showSpeaker", l.showSpeaker);
				j.addProperty("lessonType", l.lessonType);
				list.add(j);
			}
		}
		JsonObject o = new JsonObject();
		o.add(id, list);
		return o.toString();
	}

	private SchoolClass find(String classId) {
		for (SchoolClass c : classes)
			if (c.classID.equals(classId))
				return c;
		return null;
	}

	/** The pageIndex'th (from 1) pageSize classes that match, each as Resolve.getClassType reads it (index: its place among them). */
	private JsonArray page(StandInServer.Request r, Predicate<SchoolClass> match) {
		List<SchoolClass> found = new ArrayList<>();
		for (SchoolClass c : classes)
			if (match.test(c))
				found.add(c);
		int p = Math.max(1, StandInServer.number(r.param("pageIndex"))), n = Math.max(1, StandInServer.number(r.param("pageSize")));
		JsonArray a = new JsonArray();
		for (long i = (long) (p - 1) * n; i < Math.min(found.size(), (long) p * n); i++) {
			SchoolClass c = found.get((int) i);
			JsonObject j = new JsonObject();
			for (String[] kv : new String[][] {{"classID", c.classID}, {"className", c.className}, {"classMainTypeID", c.classMainTypeID},
					{"classTypeID", c.classTypeID}, {"classType", c.classType}, {"classTime", c.classTime}, {"addTime", c.addTime},
					{"description", c.description}, {"difficulty", c.difficulty}, {"duration", c.duration},
					{"information", c.information}, {"saleID", c.saleID}})
				j.addProperty(kv[0], kv[1]);
			j.addProperty("imageURL", StandInServer.fileUrl(r, c.imageURL));
			JsonArray teachers = new JsonArray();
			for (String t : c.teacherNames)
				teachers.add(t);
			j.add("teacherName", teachers);
			j.addProperty("price", c.price);
			j.addProperty("disable", c.disable);
			j.addProperty("index", (int) i);
			j.addProperty("priority", c.priority);
			j.addProperty("userCount", c.userCount);
			a.add(j);
		}
		return a;
	}
}
