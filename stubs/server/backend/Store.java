// Backend stand-in for this app: the in-memory store (what the app sent, plus the reference data of stubs/server/data.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every entity is a JsonObject whose keys are the JSON keys the app's beans read. Lists are in
 * insertion order; all access from the server thread happens under the store's monitor, so tests
 * should read through the synchronized helpers or after the app has idled.
 */
public class Store {

	/** One uploaded or reference file. */
	public static class StoredFile {
		public final String id, name, contentType;
		public final byte[] bytes;

		StoredFile(String id, String name, String contentType, byte[] bytes) {
			this.id = id;
			this.name = name;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final JsonObject data;
	/** Members {id, mobile, pwd, token, isVip ("1" certified, "2" not, "3" applied), realname, ...}. */
	public final List<JsonObject> members = new ArrayList<JsonObject>();
	/** News {id, title, url, content, picture, category, tagName, isTop, flag, publisher, publisherName, createTime, viewNum}. */
	public final List<JsonObject> news = new ArrayList<JsonObject>();
	/** Comments {id, infoId, memberId, comment, createTime} on news and resources. */
	public final List<JsonObject> comments = new ArrayList<JsonObject>();
	/** Replies {id, commentId, replyerId, replyContent, createTime}. */
	public final List<JsonObject> replies = new ArrayList<JsonObject>();
	/** Praises {infoId, memberId, createTime} of news, activities and resources. */
	public final List<JsonObject> praises = new ArrayList<JsonObject>();
	/** Activities {id, type ("1" member, "2" official), title, publisher, area (city code), ...}. */
	public final List<JsonObject> activities = new ArrayList<JsonObject>();
	/** Sign-ups {id, aid, mid, createTime}. */
	public final List<JsonObject> signups = new ArrayList<JsonObject>();
	/** Resources and needs {id, type ("1" resource, "2" need), publisher, title, ...}. */
	public final List<JsonObject> resources = new ArrayList<JsonObject>();
	/** Friend requests {id, applyId (requester), friendId (receiver), friendRequest, state ("1" pending, "2" accepted), createTime}. */
	public final List<JsonObject> friendRequests = new ArrayList<JsonObject>();
	/** Friendships {a, b, createTime}, one row per pair. */
	public final List<JsonObject> friendships = new ArrayList<JsonObject>();
	/** Organisations {id, name, intro, industry, pictures, createTime} (from data.json). */
	public final List<JsonObject> orgs = new ArrayList<JsonObject>();
	/** Organisation follows {mId, eId, createTime}. */
	public final List<JsonObject> follows = new ArrayList<JsonObject>();
	/** Feedback {id, memberId, source, version, phoneBrand, specification, opinion, createTime}. */
	public final List<JsonObject> feedback = new ArrayList<JsonObject>();
	/** Invitations {id, userId, mobile, createTime}, one row per invited number. */
	public final List<JsonObject> invitations = new ArrayList<JsonObject>();
	/** System messages {id, pusher, pusherName, content, createTime} (from data.json). */
	public final List<JsonObject> pushes = new ArrayList<JsonObject>();
	public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	/** The last SMS code sent to each mobile, until it is used. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Latest app version {versionNo, fileId, updateLog}; a test may change it. */
	public JsonObject version;

	private int nextId = 1000;
	private final SecureRandom random = new SecureRandom();

	public Store(JsonObject data) {
		this.data = data;
		version = data.getAsJsonObject("version").deepCopy();
		for (JsonElement e : arr("files")) {
			JsonObject f = e.getAsJsonObject();
			files.put(str(f, "id"), new StoredFile(str(f, "id"), str(f, "name"), str(f, "contentType"),
					Base64.getDecoder().decode(str(f, "base64"))));
		}
		for (JsonElement e : arr("orgs")) orgs.add(seed(e));
		for (JsonElement e : arr("pushes")) pushes.add(seed(e));
		for (JsonElement e : arr("news")) {
			JsonObject n = seed(e);
			n.addProperty("publisher", "");
			n.addProperty("viewNum", 0);
			news.add(n);
		}
		for (JsonElement e : arr("officialActivities")) {
			JsonObject a = seed(e);
			a.addProperty("type", "2");
			a.addProperty("publisher", "");
			activities.add(a);
		}
	}

	public static Store load(File dataJson) throws IOException {
		String text = new String(Files.readAllBytes(dataJson.toPath()), StandardCharsets.UTF_8);
		return new Store(JsonParser.parseString(text).getAsJsonObject());
	}

	private JsonObject seed(JsonElement e) {
		JsonObject o = e.getAsJsonObject().deepCopy();
		if (!o.has("id")) o.addProperty("id", newId());
		if (!o.has("createTime")) o.addProperty("createTime", now());
		return o;
	}

	/** A reference list of data.json (cities, industryTags, categoryTags, activityTags, memberTypes, ...). */
	public JsonArray arr(String key) {
		return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
	}

	public String text(String key) {
		return str(data, key);
	}

	// ---- helpers for the server and for tests ----

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The string value of a key, "" when missing or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) if (str(o, key).equals(value)) return o;
		return null;
	}

	public synchronized JsonObject member(String id) {
		return id == null || id.isEmpty() ? null : find(members, "id", id);
	}

	public synchronized JsonObject memberByMobile(String mobile) {
		return mobile == null || mobile.isEmpty() ? null : find(members, "mobile", mobile);
	}

	/** Adds a member as registration does (isVip "2", not certified); tests may use it to set up. */
	public synchronized JsonObject addMember(String mobile, String pwd, String realname) {
		JsonObject m = new JsonObject();
		m.addProperty("id", newId());
		m.addProperty("mobile", mobile);
		m.addProperty("pwd", pwd);
		m.addProperty("token", "tok" + Long.toHexString(random.nextLong()));
		m.addProperty("isVip", "2");
		m.addProperty("realname", realname == null ? "" : realname);
		for (String k : new String[] { "companyName", "duty", "contactWay", "headImg", "area", "industry", "type",
				"introduce", "familiarField", "interest", "oftenWithCity", "email", "qq", "website" })
			m.addProperty(k, "");
		m.addProperty("createTime", now());
		members.add(m);
		return m;
	}

	/** Certification is the operator's act: "1" certified, "2" not, "3" applied. */
	public synchronized void setVip(String memberId, String isVip) {
		member(memberId).addProperty("isVip", isVip);
	}

	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** Makes a new 6-digit code for the mobile, keeps it and writes it to the log (no SMS gateway). */
	public synchronized String sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[sms] code for " + mobile + ": " + code);
		return code;
	}

	/** True if the code is the one last sent to this mobile; a matching code is used up. */
	public synchronized boolean useCode(String mobile, String code) {
		String kept = smsCodes.get(mobile);
		if (kept == null || !kept.equals(code)) return false;
		smsCodes.remove(mobile);
		return true;
	}

	public synchronized String addFile(String name, String contentType, byte[] bytes) {
		String id = newId();
		files.put(id, new StoredFile(id, name, contentType, bytes));
		return id;
	}

	public synchronized boolean areFriends(String a, String b) {
		for (JsonObject f : friendships)
			if (str(f, "a").equals(a) && str(f, "b").equals(b) || str(f, "a").equals(b) && str(f, "b").equals(a))
				return true;
		return false;
	}

	/** A city code or name (with or without 市) as the plain city name. */
	public String cityName(String codeOrName) {
		String s = codeOrName == null ? "" : codeOrName.trim();
		for (JsonElement e : arr("cities"))
			if (str(e.getAsJsonObject(), "dictCode").equals(s)) return str(e.getAsJsonObject(), "dictName");
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	/** An area filter: empty matches all; otherwise code and name forms of one city match. */
	public boolean sameArea(String stored, String filter) {
		return filter == null || filter.trim().isEmpty() || cityName(stored).equals(cityName(filter));
	}

	/** The tag objects of one reference list named by "id;id;". */
	public JsonArray tagsOf(String listKey, String ids) {
		JsonArray out = new JsonArray();
		if (ids == null) return out;
		for (String id : ids.split("[;,]"))
			for (JsonElement e : arr(listKey))
				if (!id.trim().isEmpty() && str(e.getAsJsonObject(), "id").equals(id.trim())) out.add(e);
		return out;
	}
}
