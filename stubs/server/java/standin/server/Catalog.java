// Stand-in for the app's backend: the free books and their filters, the VIP courses (main types, teachers, detail
// pages) and the VIP purchases, held in memory and seeded from data/books.json, data/vipbooks.json, data/vipdetails.json
// and data/purchases.json. The free books' lessons are Lessons' (data/lessons.json).
package standin.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Catalog {
	/** A free book; the field names are those of data/books.json (protocol.md "Book"). Images are paths under files/. */
	public static class Book {
		public String bookID = "", bookName = "", bookImage = "", bookType = "", bookTypeID = "", bookMainTypeID = "";
		public String description = "", difficulty = "", lessonCount = "", infomation = "", background = "", saleid = "";
		public String addTime = "";
		public float price;
		public int hasLock, hasTeacher, userCount;
	}

	/** A main type of the free books (the catalogue's first filter row); "total" stands for every book. */
	public static class BookMainType {
		public String bookMainTypeID = "", bookMainType = "", imageURL = "";
	}

	/** A VIP main type; homeList names the home page list that shows its newest courses. */
	public static class MainType {
		public String vipBookMainTypeID = "", vipBookMainType = "", imageUrl = "", homeList = "";
	}

	public static class Teacher {
		public String teacherID = "", teacherName = "", url = "", price = "";
	}

	/** A VIP course; teachers holds teacher ids. */
	public static class VipBook {
		public String vipBookID = "", vipBookName = "", vipBookImage = "", vipBookMainTypeID = "", vipBookTypeID = "";
		public String description = "", difficulty = "", addTime = "", saleid = "", price = "", infomation = "", background = "";
		public int openCamera;
		public List<String> teachers = new ArrayList<>();
	}

	/** One student's place in a VIP class: bought (classType 0), booked trial (10) or other (2); message is the student's note. */
	public static class Purchase {
		public String vipClassID = "", userId = "", vipBookID = "", teacherID = "", classRoomID = "", classTime = "", message = "";
		public int classType;
	}

	/** A VIP course's detail page (data/vipdetails.json). */
	public static class Detail {
		public String vipBookID = "", arrangement = "", studentType = "", objective = "", teacherDesc = "";
	}

	/** A customer service account; serviceID is its IM identifier. */
	public static class Service {
		public String serviceID = "", serviceName = "";
	}

	/** The shapes of the seed files. */
	private static class BookFile {
		List<BookMainType> mainTypes;
		List<String> difficulties, orders;
		List<Book> books;
	}

	private static class VipFile {
		List<MainType> mainTypes;
		List<Teacher> teachers;
		List<VipBook> vipbooks;
	}

	private static class PurchaseFile {
		List<Purchase> purchases;
	}

	private static class DetailFile {
		List<Detail> details;
		List<Service> services;
	}

	private final List<Book> books = new ArrayList<>();
	private final List<BookMainType> bookMainTypes = new ArrayList<>();
	private final List<String> difficulties = new ArrayList<>(), orders = new ArrayList<>();
	private final List<MainType> mainTypes = new ArrayList<>();
	private final List<Teacher> teachers = new ArrayList<>();
	private final List<VipBook> vipBooks = new ArrayList<>();
	private final List<Purchase> purchases = new ArrayList<>();
	private final List<Detail> details = new ArrayList<>();
	private final List<Service> services = new ArrayList<>();
	private int nextClass = 1;

	/** Reads the seed files of dataDir; a missing file gives no items of its kind. */
	public static Catalog load(Path dataDir) throws IOException {
		Catalog c = new Catalog();
		BookFile bf = read(dataDir.resolve("books.json"), BookFile.class);
		if (bf != null) {
			if (bf.books != null)
				c.books.addAll(bf.books);
			if (bf.mainTypes != null)
				c.bookMainTypes.addAll(bf.mainTypes);
			if (bf.difficulties != null)
				c.difficulties.addAll(bf.difficulties);
			if (bf.orders != null)
				c.orders.addAll(bf.orders);
		}
		VipFile vf = read(dataDir.resolve("vipbooks.json"), VipFile.class);
		if (vf != null) {
			if (vf.mainTypes != null)
				c.mainTypes.addAll(vf.mainTypes);
			if (vf.teachers != null)
				c.teachers.addAll(vf.teachers);
			if (vf.vipbooks != null)
				c.vipBooks.addAll(vf.vipbooks);
		}
		PurchaseFile pf = read(dataDir.resolve("purchases.json"), PurchaseFile.class);
		if (pf != null && pf.purchases != null)
			c.purchases.addAll(pf.purchases);
		DetailFile df = read(dataDir.resolve("vipdetails.json"), DetailFile.class);
		if (df != null) {
			if (df.details != null)
				c.details.addAll(df.details);
			if (df.services != null)
				c.services.addAll(df.services);
		}
		return c;
	}

	private static <T> T read(Path file, Class<T> type) throws IOException {
		return Files.isRegularFile(file) ? new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), type) : null;
	}

	public List<MainType> mainTypes() {
		return new ArrayList<>(mainTypes);
	}

	public List<BookMainType> bookMainTypes() {
		return new ArrayList<>(bookMainTypes);
	}

	/** The difficulty labels; the first means every difficulty. */
	public List<String> difficulties() {
		return new ArrayList<>(difficulties);
	}

	/** The order labels: the first is newest first, the second most learners first. */
	public List<String> orders() {
		return new ArrayList<>(orders);
	}

	/**
	 * The free books of a main type ("total" or an unknown id: every type) and a difficulty (the first label or an unknown
	 * one: every difficulty), in an order (the second label: most learners first; else newest first).
	 */
	public List<Book> books(String mainTypeId, String difficulty, String order) {
		boolean anyDifficulty = difficulties.isEmpty() || difficulties.get(0).equals(difficulty) || !difficulties.contains(difficulty);
		List<Book> out = new ArrayList<>();
		for (Book b : books)
			if ((mainTypeId.equals("total") || mainTypeId.equals(b.bookMainTypeID)) && (anyDifficulty || b.difficulty.equals(difficulty)))
				out.add(b);
		if (orders.size() > 1 && orders.get(1).equals(order))
			out.sort(Comparator.comparingInt((Book b) -> b.userCount).reversed());
		else
			out.sort(Comparator.comparing((Book b) -> b.addTime).reversed());
		return out;
	}

	/** The free books whose name, type or description holds the keyword (any case), newest first. */
	public List<Book> searchBooks(String keyword) {
		String k = keyword.trim().toLowerCase(Locale.ROOT);
		List<Book> out = new ArrayList<>();
		for (Book b : books)
			if ((b.bookName + "\n" + b.bookType + "\n" + b.description).toLowerCase(Locale.ROOT).contains(k))
				out.add(b);
		out.sort(Comparator.comparing((Book b) -> b.addTime).reversed());
		return out;
	}

	public Book book(String bookId) {
		for (Book b : books)
			if (b.bookID.equals(bookId))
				return b;
		return null;
	}

	/** The newest (by addTime) count free books. */
	public List<Book> newestBooks(int count) {
		List<Book> out = new ArrayList<>(books);
		out.sort(Comparator.comparing((Book b) -> b.addTime).reversed());
		return out.subList(0, Math.min(count, out.size()));
	}

	/** The newest (by addTime) count VIP courses of a main type. */
	public List<VipBook> newestVipBooks(String mainTypeId, int count) {
		List<VipBook> out = new ArrayList<>();
		for (VipBook v : vipBooks)
			if (v.vipBookMainTypeID.equals(mainTypeId))
				out.add(v);
		out.sort(Comparator.comparing((VipBook v) -> v.addTime).reversed());
		return out.subList(0, Math.min(count, out.size()));
	}

	public VipBook vipBook(String vipBookId) {
		for (VipBook v : vipBooks)
			if (v.vipBookID.equals(vipBookId))
				return v;
		return null;
	}

	public Teacher teacher(String teacherId) {
		for (Teacher t : teachers)
			if (t.teacherID.equals(teacherId))
				return t;
		return null;
	}

	public synchronized List<Purchase> purchasesOf(String userId) {
		List<Purchase> out = new ArrayList<>();
		for (Purchase p : purchases)
			if (p.userId.equals(userId))
				out.add(p);
		return out;
	}

	/** The user ids of everyone in a VIP class. */
	public synchronized List<String> studentsOf(String vipClassId) {
		List<String> out = new ArrayList<>();
		for (Purchase p : purchases)
			if (p.vipClassID.equals(vipClassId))
				out.add(p.userId);
		return out;
	}

	/** The purchase that made a VIP class; null if there is none. */
	public synchronized Purchase purchaseOfClass(String vipClassId) {
		for (Purchase p : purchases)
			if (p.vipClassID.equals(vipClassId))
				return p;
		return null;
	}

	/** The course's detail page; null if it has none. */
	public Detail detail(String vipBookId) {
		for (Detail d : details)
			if (d.vipBookID.equals(vipBookId))
				return d;
		return null;
	}

	public List<Service> services() {
		return new ArrayList<>(services);
	}

	/** Whether the user holds a place of this class type in a course sold under saleId. */
	public synchronized boolean hasBought(String userId, String saleId, int classType) {
		for (Purchase p : purchases) {
			VipBook v = vipBook(p.vipBookID);
			if (p.userId.equals(userId) && p.classType == classType && v != null && v.saleid.equals(saleId))
				return true;
		}
		return false;
	}

	/**
	 * Gives the user a place of classType in a new class of the course with the teacher (no class time yet); null if the
	 * course or teacher is unknown or the user already holds such a place in the course.
	 */
	public synchronized Purchase addPurchase(String userId, String vipBookId, String teacherId, int classType, String message) {
		if (vipBook(vipBookId) == null || teacher(teacherId) == null)
			return null;
		for (Purchase p : purchases)
			if (p.userId.equals(userId) && p.vipBookID.equals(vipBookId) && p.classType == classType)
				return null;
		Purchase p = new Purchase();
		p.vipClassID = "N" + nextClass;
		p.classRoomID = String.valueOf(5000 + nextClass++);
		p.userId = userId;
		p.vipBookID = vipBookId;
		p.teacherID = teacherId;
		p.classType = classType;
		p.message = message;
		purchases.add(p);
		return p;
	}

	/** Removes the booked trial (classType 10) class vipClassId; false if there is none. */
	public synchronized boolean removeTrial(String vipClassId) {
		for (Purchase p : purchases)
			if (p.vipClassID.equals(vipClassId) && p.classType == 10)
				return purchases.remove(p);
		return false;
	}
}
