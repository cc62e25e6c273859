// Stand-in for the app's backend: the other app version's book picker by course type (MoreBookActivity → BookActivity),
// answered from the free books in Catalog (data/books.json). StandInServer registers it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BookTypeEndpoints {
	private final Catalog catalog;

	BookTypeEndpoints(Catalog catalog) {
		this.catalog = catalog;
	}

	/**
	 * M`GetBookTypelist?info=<bookMainTypeID, plain>&pageIndex=N&pageSize=M`: PLAIN {"001":{"<bookMainTypeID>":[its course
	 * types, {"bookMainType","bookMainTypeID","bookID" (the type's newest book),"bookType","bookTypeID"}, the type of the
	 * newest book first]},"002":{"total":[page N (from 1) of M of the first course type's books, newest first]}}.
	 */
	String bookTypeList(StandInServer.Request r) {
		String mainTypeId = r.param("info"), mainType = "";
		for (Catalog.BookMainType t : catalog.bookMainTypes())
			if (t.bookMainTypeID.equals(mainTypeId))
				mainType = t.bookMainType;
		Map<String, Catalog.Book> newest = new LinkedHashMap<>();
		for (Catalog.Book b : catalog.books(mainTypeId, "", ""))
			newest.putIfAbsent(b.bookTypeID, b);
		JsonArray types = new JsonArray();
		for (Catalog.Book b : newest.values()) {
			JsonObject j = new JsonObject();
			j.addProperty("bookMainType", mainType);
			j.addProperty("bookMainTypeID", b.bookMainTypeID);
			j.addProperty("bookID", b.bookID);
			j.addProperty("bookType", b.bookType);
			j.addProperty("bookTypeID", b.bookTypeID);
			types.add(j);
		}
		JsonObject courseTypes = new JsonObject(), books = new JsonObject(), o = new JsonObject();
		courseTypes.add(mainTypeId, types);
		String first = newest.isEmpty() ? "" : newest.keySet().iterator().next();
		books.add("total", StandInServer.page(r, ofType(first), r.param("pageIndex"), r.param("pageSize")));
		o.add("001", courseTypes);
		o.add("002", books);
		return o.toString();
	}

	/**
	 * M`GetBooklist?info=<bookTypeID, plain>&pageIndex=N&pageSize=M` (BookTypeTask, a tap on a course type; StandInServer's
	 * bookList hands it here): PLAIN {"<bookTypeID>":[page N (from 1) of M of that course type's books, newest first]}.
	 */
	String typeBooks(StandInServer.Request r) {
		JsonObject o = new JsonObject();
		o.add(r.param("info"), StandInServer.page(r, ofType(r.param("info")), r.param("pageIndex"), r.param("pageSize")));
		return o.toString();
	}

	/** The free books of a course type, newest first. */
	private List<Catalog.Book> ofType(String bookTypeId) {
		List<Catalog.Book> out = new ArrayList<>();
		for (Catalog.Book b : catalog.books("total", "", ""))
			if (b.bookTypeID.equals(bookTypeId))
				out.add(b);
		return out;
	}
}
