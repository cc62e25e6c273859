// Stand-in for the app's backend: the user accounts, held in memory and seeded from data/users.json.
package standin.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Users {
	/** One account; the field names are those of data/users.json. */
	public static class User {
		public String userId = "", name = "", password = "", mail = "", mobile = "", qq = "", address = "", photo = "";
		public int points, admin;
		public String bookIds = "";
		/** Third-party sign-ins bound to this account: login type (qq, weixin, weibo) to openid. */
		public Map<String, String> openids = new LinkedHashMap<>();
	}

	private final Map<String, User> byId = new LinkedHashMap<>();
	private int lastId;

	/** The shape of data/users.json: {"_comment": ..., "users": [...]}. */
	private static class SeedFile {
		List<User> users;
	}

	/** Reads the users of data/users.json; a missing file gives no users. */
	public static Users load(Path file) throws IOException {
		Users users = new Users();
		if (Files.isRegularFile(file)) {
			SeedFile seed = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), SeedFile.class);
			if (seed != null && seed.users != null)
				seed.users.forEach(users::add);
		}
		return users;
	}

	/** Adds a user, giving it the next free numeric id when it has none; returns it. */
	public synchronized User add(User u) {
		if (u.userId == null || u.userId.isEmpty())
			u.userId = String.valueOf(lastId + 1);
		try {
			lastId = Math.max(lastId, Integer.parseInt(u.userId));
		} catch (NumberFormatException ignored) {
		}
		byId.put(u.userId, u);
		return u;
	}

	public synchronized User findById(String userId) {
		return byId.get(userId);
	}

	public synchronized User findByMobile(String mobile) {
		for (User u : byId.values())
			if (u.mobile != null && !u.mobile.isEmpty() && u.mobile.equals(mobile))
				return u;
		return null;
	}

	/** A new account for a mobile number; its name is the number until the user edits it. */
	public synchronized User register(String mobile, String password) {
		User u = new User();
		u.mobile = mobile;
		u.password = password;
		u.name = mobile;
		return add(u);
	}

	public synchronized void setPassword(User u, String password) {
		u.password = password;
	}

	/** The account bound to a third-party openid of a login type; a new account when none is. */
	public synchronized User bindOpenid(String type, String openid) {
		for (User u : byId.values())
			if (openid.equals(u.openids.get(type)))
				return u;
		User u = new User();
		u.openids.put(type, openid);
		return add(u);
	}

	public synchronized void editProfile(User u, String name, String mail, String address) {
		u.name = name;
		u.mail = mail;
		u.address = address;
	}

	public synchronized void setPhoto(User u, String photoUrl) {
		u.photo = photoUrl;
	}

	public synchronized List<User> all() {
		return new ArrayList<>(byId.values());
	}
}
