// Backend stand-in for this app: the endpoint handlers, keyed by the R.string names the app uses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static backend.Store.find;
import static backend.Store.str;

/**
 * Rules the app leaves to the server:
 * - Envelope {success, code, message, result}. Action replies carry their text in both message and
 *   result; failures whose bean has an object or list result carry the text in message only (a
 *   text there would not parse). Paged results are {"Total", "Rows"}, page from 1, pagesize 10.
 * - Publishing (addZx, publish, publishResource) needs a certified member (isVip "1"); certification
 *   is granted outside the app (Store.setVip), applyVip only marks the member as applied ("3").
 * - People you may know (getMyMayKnows): other members, not yet friends, of the same industry or
 *   the same city.
 * - An organisation's members (searchEntrepreneurMemberList, memberNum) are the members of the
 *   industry the organisation gathers (its "industry" in data.json).
 * - Ids come from one counter, so comments and praises can key news, activities and resources alike.
 * - Times sent as "yyyy-M-d H:m"; timeFlag "1" = running now, "2" = not yet started.
 */
final class Api {

	interface Handler {
		JsonObject handle(BackendServer.Req r);
	}

	final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Store st;

	Api(Store st) {
		this.st = st;
		login();
		news();
		events();
		social();
		trade();
		me();
	}

	// ---- envelopes ----

	static JsonObject env(boolean ok, String message, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("success", ok);
		o.addProperty("code", ok ? "0" : "1");
		o.addProperty("message", message);
		if (result != null) o.add("result", result);
		return o;
	}

	/** Success of an action: the text in message and result. */
	static JsonObject ok(String text) {
		return env(true, text, new JsonPrimitive(text));
	}

	/** Success carrying content. */
	static JsonObject res(JsonElement result) {
		return env(true, "操作成功", result);
	}

	static JsonObject content(String text) {
		return res(new JsonPrimitive(text));
	}

	/** Failure of an action whose result is text: the text in message and result. */
	static JsonObject fail(String text) {
		return env(false, text, new JsonPrimitive(text));
	}

	/** Failure of a call whose result is an object: the text in message only. */
	static JsonObject failObj(String text) {
		return env(false, text, null);
	}

	static JsonObject page(List<JsonObject> all, BackendServer.Req r) {
		int page = Math.max(1, r.num("page", 1)), size = r.num("pagesize", 10);
		if (size <= 0) size = 10;
		JsonArray rows = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
		JsonObject o = new JsonObject();
		o.addProperty("Total", all.size());
		o.add("Rows", rows);
		return res(o);
	}

	static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) a.add(o);
		return a;
	}

	static <T> List<T> newestFirst(List<T> list) {
		List<T> l = new ArrayList<T>(list);
		Collections.reverse(l);
		return l;
	}

	private void on(String name, Handler h) {
		handlers.put(name, h);
	}

	// ---- shared views ----

	/** A member as others see it: no password; the IM token only where the member's own record is asked for. */
	JsonObject user(JsonObject m, boolean withToken) {
		JsonObject u = m.deepCopy();
		u.remove("pwd");
		if (!withToken) u.remove("token");
		return u;
	}

	List<JsonObject> users(List<JsonObject> members) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : members) out.add(user(m, false));
		return out;
	}

	String memberName(String id) {
		JsonObject m = st.member(id);
		return m == null ? "" : str(m, "realname");
	}

	/** A news item, activity or resource by id. */
	JsonObject item(String id) {
		JsonObject o = find(st.news, "id", id);
		if (o == null) o = find(st.activities, "id", id);
		if (o == null) o = find(st.resources, "id", id);
		return o;
	}

	int count(List<JsonObject> list, String key, String value) {
		int n = 0;
		for (JsonObject o : list) if (str(o, key).equals(value)) n++;
		return n;
	}

	String notCertified(JsonObject m) {
		if (m == null) return "用户不存在";
		return "1".equals(str(m, "isVip")) ? null : "非认证会员不能发布";
	}

	static String[] ids(String picture) {
		return picture == null || picture.trim().isEmpty() ? new String[0] : picture.trim().split("[,;]");
	}

	static JsonArray picList(String picture) {
		JsonArray a = new JsonArray();
		for (String id : ids(picture)) {
			JsonObject f = new JsonObject();
			f.addProperty("id", id);
			a.add(f);
		}
		return a;
	}

	/** Stores the uploaded attachmentFile and answers the accumulated picture value. */
	JsonObject upload(BackendServer.Req r, String before) {
		BackendServer.Part f = r.files.get("attachmentFile");
		if (f == null) return failObj("没有收到文件");
		String id = st.addFile(f.filename, f.contentType, f.bytes);
		String picture = before == null || before.trim().isEmpty() ? id : before.trim() + "," + id;
		JsonArray files = new JsonArray();
		for (String fid : ids(picture)) {
			Store.StoredFile sf = st.files.get(fid);
			JsonObject o = new JsonObject();
			o.addProperty("id", fid);
			o.addProperty("fileName", sf == null ? "" : sf.name);
			o.addProperty("fileSize", sf == null ? 0 : sf.bytes.length);
			files.add(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("picture", picture);
		o.add("files", files);
		return env(true, "上传成功", o);
	}

	static Date time(String s) {
		try {
			return new SimpleDateFormat("yyyy-M-d H:m").parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	// ---- login, registration, reference data, version ----

	private void login() {
		on("sendRegistCode", r -> {
			String mobile = r.p("mobile");
			if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
			if (st.memberByMobile(mobile) != null) return fail("该手机号已注册");
			st.sendCode(mobile);
			return ok("验证码已发送");
		});
		Handler codeToMember = r -> {
			String mobile = r.p("mobile");
			if (st.memberByMobile(mobile) == null) return fail("该手机号未注册");
			st.sendCode(mobile);
			return ok("验证码已发送");
		};
		on("sendLoginCode", codeToMember);
		on("sendCode", codeToMember);
		on("regist", r -> {
			String mobile = r.p("mobile");
			if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
			if (r.p("pwd").isEmpty()) return fail("密码不能为空");
			if (st.memberByMobile(mobile) != null) return fail("该手机号已注册");
			if (!st.useCode(mobile, r.p("validateCode"))) return fail("验证码错误或已失效");
			JsonObject m = st.addMember(mobile, r.p("pwd"), r.p("realname"));
			for (String k : new String[] { "companyName", "duty", "contactWay", "industry", "type" })
				m.addProperty(k, r.p(k));
			return ok("注册成功");
		});
		on("updatePwd", r -> changePwd(r.raw("mobile") != null ? st.memberByMobile(r.p("mobile")) : st.member(r.p("id")), r));
		on("loginpwd", r -> {
			JsonObject m = st.memberByMobile(r.p("mobile"));
			if (m == null || !str(m, "pwd").equals(r.p("pwd"))) return failObj("手机号或密码错误");
			return env(true, "登录成功", user(m, true));
		});
		on("logincode", r -> {
			JsonObject m = st.memberByMobile(r.p("mobile"));
			if (m == null) return failObj("该手机号未注册");
			if (!st.useCode(str(m, "mobile"), r.p("validateCode"))) return failObj("验证码错误或已失效");
			return env(true, "登录成功", user(m, true));
		});
		on("getProtocol", r -> content(st.text("agreement")));
		on("getIndustryTags", r -> res(st.arr("industryTags")));
		on("getCategoryTags", r -> res(st.arr("categoryTags")));
		on("getActivityTags", r -> res(st.arr("activityTags")));
		on("getMemberTypes", r -> res(st.arr("memberTypes")));
		on("getCitys", r -> res(st.arr("cities")));
		on("getMemberByID", r -> {
			JsonObject m = st.member(r.p("id"));
			return m == null ? failObj("该用户不存在") : res(user(m, true));
		});
		on("version_getMoblieVersionByMobile", r -> {
			JsonObject v = st.version;
			if (!"1".equals(r.p("lx"))) return res(v.deepCopy());
			JsonObject o = env(true, "操作成功", null);
			o.addProperty("bbh", (int) Double.parseDouble(str(v, "versionNo")));
			o.addProperty("dz", "sys/file/downloadFile.do?id=" + str(v, "fileId"));
			o.addProperty("gxnr", str(v, "updateLog"));
			return o;
		});
	}

	private JsonObject changePwd(JsonObject m, BackendServer.Req r) {
		if (m == null) return fail("该用户不存在");
		if (r.p("pwd").isEmpty()) return fail("密码不能为空");
		if (!st.useCode(str(m, "mobile"), r.p("validateCode"))) return fail("验证码错误或已失效");
		m.addProperty("pwd", r.p("pwd"));
		return ok("密码修改成功");
	}

	// ---- news ----

	JsonObject newsRow(JsonObject n) {
		JsonObject o = n.deepCopy();
		o.remove("content");
		o.addProperty("commentNum", count(st.comments, "infoId", str(n, "id")));
		return o;
	}

	List<JsonObject> newsOf(String category) {
		List<JsonObject> top = new ArrayList<JsonObject>(), rest = new ArrayList<JsonObject>();
		for (JsonObject n : newestFirst(st.news))
			if (category.isEmpty() || str(n, "category").equals(category))
				("1".equals(str(n, "isTop")) ? top : rest).add(newsRow(n));
		top.addAll(rest);
		return top;
	}

	private void news() {
		on("queryZxlb", r -> page(newsOf(r.p("category")), r));
		on("queryShlb", r -> page(newsOf("2"), r));
		on("lunbotu", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject n : newsOf(r.p("category")))
				if (!str(n, "picture").isEmpty() && out.size() < 5) out.add(n);
			return res(array(out));
		});
		on("getMyZxList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject n : newestFirst(st.news)) if (str(n, "publisher").equals(r.p("userId"))) out.add(newsRow(n));
			return page(out, r);
		});
		on("addZx", r -> {
			JsonObject m = st.member(r.p("memberId"));
			String refused = notCertified(m), url = r.p("wxUrl").trim();
			if (refused != null) return fail(refused);
			if (!url.matches("(?i)https?://\\S+")) return fail("链接地址格式不正确");
			JsonObject n = new JsonObject();
			n.addProperty("id", st.newId());
			n.addProperty("title", url);
			n.addProperty("url", url);
			n.addProperty("content", "<p>原文：<a href=\"" + BackendServer.esc(url) + "\">" + BackendServer.esc(url) + "</a></p>");
			n.addProperty("picture", "");
			n.addProperty("category", "1");
			n.addProperty("tagName", "会员");
			n.addProperty("isTop", "0");
			n.addProperty("flag", "1");
			n.addProperty("publisher", str(m, "id"));
			n.addProperty("publisherName", str(m, "realname"));
			n.addProperty("createTime", Store.now());
			n.addProperty("viewNum", 0);
			st.news.add(n);
			return ok("发布成功");
		});
		on("delInfoById", r -> st.news.remove(find(st.news, "id", r.p("id"))) ? ok("删除成功") : fail("资讯不存在"));
		on("queryZxDetail", r -> {
			JsonObject n = find(st.news, "id", r.p("id"));
			if (n == null) return failObj("资讯不存在");
			n.addProperty("viewNum", n.get("viewNum").getAsInt() + 1);
			JsonObject d = n.deepCopy();
			String pic = str(n, "picture");
			d.addProperty("picture", pic.isEmpty() || pic.contains("/") ? pic : r.base() + "/sys/file/downloadFile.do?id=" + pic);
			JsonObject cats = st.data.getAsJsonObject("newsCategories");
			d.addProperty("categoryName", str(cats, str(n, "category")));
			if (str(n, "url").isEmpty()) d.addProperty("url", r.base() + "/publish/info/toWebInfo.do?id=" + str(n, "id"));
			d.addProperty("praiseNum", count(st.praises, "infoId", str(n, "id")));
			return res(d);
		});
		on("queryZxComment", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject c : newestFirst(st.comments)) if (str(c, "infoId").equals(r.p("infoId"))) out.add(c);
			return page(out, r);
		});
		on("addZxComment", r -> {
			if (item(r.p("infoId")) == null) return fail("内容不存在");
			if (st.member(r.p("memberId")) == null) return fail("用户不存在");
			if (r.p("comment").trim().isEmpty()) return fail("内容不能为空");
			JsonObject c = new JsonObject();
			c.addProperty("id", st.newId());
			c.addProperty("infoId", r.p("infoId"));
			c.addProperty("memberId", r.p("memberId"));
			c.addProperty("comment", r.p("comment"));
			c.addProperty("createTime", Store.now());
			st.comments.add(c);
			return ok("评论成功");
		});
		on("addReply", r -> {
			if (find(st.comments, "id", r.p("commentId")) == null) return fail("评论不存在");
			if (st.member(r.p("replyerId")) == null) return fail("用户不存在");
			if (r.p("replyContent").trim().isEmpty()) return fail("内容不能为空");
			JsonObject c = new JsonObject();
			c.addProperty("id", st.newId());
			for (String k : new String[] { "commentId", "replyerId", "replyContent" }) c.addProperty(k, r.p(k));
			c.addProperty("createTime", Store.now());
			st.replies.add(c);
			return ok("回复成功");
		});
		on("praise", r -> {
			String infoId = r.p("infoId"), memberId = r.p("memberId");
			if (item(infoId) == null) return fail("内容不存在");
			if (st.member(memberId) == null) return fail("用户不存在");
			for (JsonObject p : st.praises)
				if (str(p, "infoId").equals(infoId) && str(p, "memberId").equals(memberId)) return fail("您已经点过赞了");
			JsonObject p = new JsonObject();
			p.addProperty("infoId", infoId);
			p.addProperty("memberId", memberId);
			p.addProperty("createTime", Store.now());
			st.praises.add(p);
			return ok("点赞成功");
		});
	}

	// ---- events ----

	JsonObject activityRow(JsonObject a) {
		JsonObject o = a.deepCopy();
		String[] pics = ids(str(a, "picture"));
		JsonObject pub = st.member(str(a, "publisher"));
		o.addProperty("areaName", st.cityName(str(a, "area")));
		o.addProperty("headImg", pics.length > 0 ? pics[0] : str(pub, "headImg"));
		o.addProperty("willnum", count(st.signups, "aid", str(a, "id")));
		o.addProperty("praiseNum", count(st.praises, "infoId", str(a, "id")));
		o.add("picList", picList(str(a, "picture")));
		return o;
	}

	boolean inTime(JsonObject a, String flag) {
		if (flag.isEmpty()) return true;
		Date start = time(str(a, "startTime")), end = time(str(a, "endTime")), now = new Date();
		if (start == null || end == null) return false;
		if ("1".equals(flag)) return !now.before(start) && !now.after(end);
		return "2".equals(flag) ? now.before(start) : true;
	}

	List<JsonObject> activitiesWhere(BackendServer.Req r, String type) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject a : newestFirst(st.activities))
			if ((type == null || str(a, "type").equals(type)) && st.sameArea(str(a, "area"), r.p("area"))
					&& (r.p("industry").isEmpty() || str(a, "industry").equals(r.p("industry")))
					&& inTime(a, r.p("timeFlag")))
				out.add(activityRow(a));
		return out;
	}

	JsonObject signup(String aid, String mid) {
		for (JsonObject s : st.signups) if (str(s, "aid").equals(aid) && str(s, "mid").equals(mid)) return s;
		return null;
	}

	private void events() {
		on("getActivityList", r -> page(activitiesWhere(r, null), r));
		on("getOfficialActivityList", r -> page(activitiesWhere(r, "2"), r));
		on("getMyPublishActivitys", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject a : newestFirst(st.activities)) if (str(a, "publisher").equals(r.p("userId"))) out.add(activityRow(a));
			return page(out, r);
		});
		on("getMyJoinActivitys", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject a : newestFirst(st.activities)) if (signup(str(a, "id"), r.p("userId")) != null) out.add(activityRow(a));
			return page(out, r);
		});
		on("getActivityCarousel", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject a : activitiesWhere(r, null)) if (ids(str(a, "picture")).length > 0 && out.size() < 5) out.add(a);
			return res(array(out));
		});
		on("getActivityById", r -> {
			JsonObject a = find(st.activities, "id", r.p("aid"));
			return a == null ? failObj("活动不存在") : res(activityRow(a));
		});
		on("join", r -> {
			JsonObject a = find(st.activities, "id", r.p("aid"));
			if (a == null) return fail("活动不存在");
			if (st.member(r.p("mid")) == null) return fail("用户不存在");
			if (signup(r.p("aid"), r.p("mid")) != null) return fail("您已报名该活动");
			if (count(st.signups, "aid", r.p("aid")) >= a.get("peopleNum").getAsInt()) return fail("报名人数已满！");
			JsonObject s = new JsonObject();
			s.addProperty("id", st.newId());
			s.addProperty("aid", r.p("aid"));
			s.addProperty("mid", r.p("mid"));
			s.addProperty("createTime", Store.now());
			st.signups.add(s);
			return ok("报名成功");
		});
		on("deletejoin", r -> st.signups.remove(signup(r.p("aid"), r.p("mid"))) ? ok("已取消报名") : fail("您没有报名该活动"));
		on("getAllJoinList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject s : newestFirst(st.signups)) {
				if (!str(s, "aid").equals(r.p("aid"))) continue;
				JsonObject m = st.member(str(s, "mid")), o = s.deepCopy();
				for (String k : new String[] { "realname", "duty", "mobile", "headImg" }) o.addProperty(k, str(m, k));
				out.add(o);
			}
			return page(out, r);
		});
		on("delActivityById", r -> {
			JsonObject a = find(st.activities, "id", r.p("id"));
			if (a == null) return fail("活动不存在");
			st.activities.remove(a);
			for (Iterator<JsonObject> it = st.signups.iterator(); it.hasNext();)
				if (str(it.next(), "aid").equals(r.p("id"))) it.remove();
			return ok("删除成功");
		});
		on("uploadMore", r -> upload(r, r.p("picture")));
		on("publish", r -> {
			JsonObject m = st.member(r.p("mid"));
			String refused = notCertified(m);
			if (refused != null) return fail(refused);
			if (r.p("title").trim().isEmpty()) return fail("活动名称不能为空");
			Date start = time(r.p("startTime")), end = time(r.p("endTime"));
			if (start == null || end == null || !end.after(start)) return fail("活动时间不正确");
			int people;
			try {
				people = Integer.parseInt(r.p("peopleNum").trim());
			} catch (NumberFormatException e) {
				return fail("活动人数不正确");
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", st.newId());
			a.addProperty("type", "1");
			for (String k : new String[] { "title", "industry", "startTime", "endTime", "area", "address", "tag",
					"introduction", "picture", "fee", "vipFee", "longitude", "latitude" })
				a.addProperty(k, r.p(k));
			a.addProperty("peopleNum", people);
			a.addProperty("publisher", str(m, "id"));
			a.addProperty("publisherName", str(m, "realname"));
			a.addProperty("createTime", Store.now());
			st.activities.add(a);
			return ok("发布成功");
		});
	}

	// ---- social ----

	JsonObject org(JsonObject o, String mid) {
		JsonObject g = o.deepCopy();
		boolean follows = false;
		for (JsonObject f : st.follows) follows |= str(f, "eId").equals(str(o, "id")) && str(f, "mId").equals(mid);
		g.addProperty("isAttendtion", follows ? 1 : 0);
		g.addProperty("attentionNum", count(st.follows, "eId", str(o, "id")));
		g.addProperty("memberNum", count(st.members, "industry", str(o, "industry")));
		return g;
	}

	JsonObject request(String applyId, String friendId) {
		for (JsonObject q : st.friendRequests)
			if (str(q, "applyId").equals(applyId) && str(q, "friendId").equals(friendId) && !"2".equals(str(q, "state")))
				return q;
		return null;
	}

	private void social() {
		on("searchMemberList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : newestFirst(st.members))
				if (str(m, "realname").contains(r.p("realname").trim()) && (r.p("type").isEmpty() || str(m, "type").equals(r.p("type")))
						&& st.sameArea(str(m, "area"), r.p("area")))
					out.add(user(m, false));
			return page(out, r);
		});
		on("isFriend", r -> st.areFriends(r.p("mid"), r.p("userId")) ? env(true, "是好友", new JsonPrimitive("1"))
				: env(true, "不是好友", new JsonPrimitive("2")));
		on("sendFriendRequest", r -> {
			String from = r.p("applyId"), to = r.p("friendId");
			if (st.member(from) == null || st.member(to) == null) return fail("用户不存在");
			if (from.equals(to)) return fail("不能添加自己！");
			if (st.areFriends(from, to)) return fail("你们已经是好友了");
			if (request(from, to) != null) return fail("已发送过好友请求，请等待对方确认");
			JsonObject q = new JsonObject();
			q.addProperty("id", st.newId());
			q.addProperty("applyId", from);
			q.addProperty("friendId", to);
			q.addProperty("friendRequest", r.p("request"));
			q.addProperty("state", "1");
			q.addProperty("createTime", Store.now());
			st.friendRequests.add(q);
			return ok("好友请求已发送");
		});
		on("searchFriendApplyList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject q : newestFirst(st.friendRequests)) {
				if (!str(q, "friendId").equals(r.p("userId"))) continue;
				JsonObject m = st.member(str(q, "applyId")), o = q.deepCopy();
				for (String k : new String[] { "realname", "companyName", "duty" }) o.addProperty(k, str(m, k));
				out.add(o);
			}
			return page(out, r);
		});
		on("receiveFriendRequest", r -> {
			JsonObject q = request(r.p("applyId"), r.p("memberId"));
			if (q == null) return fail("没有该好友请求");
			q.addProperty("state", "2");
			if (!st.areFriends(r.p("applyId"), r.p("memberId"))) {
				JsonObject f = new JsonObject();
				f.addProperty("a", r.p("applyId"));
				f.addProperty("b", r.p("memberId"));
				f.addProperty("createTime", Store.now());
				st.friendships.add(f);
			}
			return ok("已添加为好友");
		});
		on("totalApplyNum", r -> {
			int n = 0;
			for (JsonObject q : st.friendRequests) if (str(q, "friendId").equals(r.p("userId")) && !"2".equals(str(q, "state"))) n++;
			return res(new JsonPrimitive(n));
		});
		on("getMyMayKnows", r -> {
			JsonObject me = st.member(r.p("userId"));
			List<JsonObject> out = new ArrayList<JsonObject>();
			if (me == null) return res(array(out));
			for (JsonObject m : newestFirst(st.members)) {
				String id = str(m, "id");
				boolean sameIndustry = !str(me, "industry").isEmpty() && str(me, "industry").equals(str(m, "industry"));
				boolean sameCity = !str(me, "area").isEmpty() && st.cityName(str(me, "area")).equals(st.cityName(str(m, "area")));
				if (!id.equals(str(me, "id")) && !st.areFriends(id, str(me, "id")) && (sameIndustry || sameCity)) out.add(user(m, false));
			}
			return res(array(out));
		});
		on("getMyFriends", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : st.members) if (st.areFriends(str(m, "id"), r.p("userId"))) out.add(user(m, false));
			return res(array(out));
		});
		on("searchEntrepreneurOrgList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject o : st.orgs) out.add(org(o, r.p("mid")));
			return page(out, r);
		});
		on("getEntrepreneurOrgById", r -> {
			JsonObject o = find(st.orgs, "id", r.p("id"));
			return o == null ? failObj("组织不存在") : res(org(o, r.p("mid")));
		});
		on("searchEntrepreneurMemberList", r -> {
			JsonObject o = find(st.orgs, "id", r.p("id"));
			if (o == null) return failObj("组织不存在");
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject m : st.members) if (str(m, "industry").equals(str(o, "industry"))) out.add(user(m, false));
			return page(out, r);
		});
		on("attentionOrg", r -> {
			if (find(st.orgs, "id", r.p("eId")) == null) return fail("组织不存在");
			if (st.member(r.p("mId")) == null) return fail("用户不存在");
			for (JsonObject f : st.follows)
				if (str(f, "eId").equals(r.p("eId")) && str(f, "mId").equals(r.p("mId"))) return fail("您已关注该组织");
			JsonObject f = new JsonObject();
			f.addProperty("mId", r.p("mId"));
			f.addProperty("eId", r.p("eId"));
			f.addProperty("createTime", Store.now());
			st.follows.add(f);
			return ok("关注成功");
		});
		on("searchEntrepreneurAttentionList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject f : newestFirst(st.follows)) {
				JsonObject m = str(f, "eId").equals(r.p("id")) ? st.member(str(f, "mId")) : null;
				if (m != null) out.add(user(m, false));
			}
			return page(out, r);
		});
	}

	// ---- trade ----

	JsonObject resourceRow(JsonObject s, String viewer) {
		JsonObject o = s.deepCopy(), pub = st.member(str(s, "publisher"));
		o.addProperty("publisherName", str(pub, "realname"));
		for (String k : new String[] { "headImg", "companyName", "duty", "isVip" }) o.addProperty(k, str(pub, k));
		o.addProperty("area", st.cityName(str(s, "area")));
		o.add("industryList", st.tagsOf("industryTags", str(s, "industry")));
		o.add("categoryList", st.tagsOf("categoryTags", str(s, "category")));
		o.add("picList", picList(str(s, "picture")));
		boolean known = viewer != null && (viewer.equals(str(s, "publisher")) || st.areFriends(viewer, str(s, "publisher")));
		o.addProperty("flag", known ? "2" : "1");
		return o;
	}

	private void trade() {
		on("getResourceList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject s : newestFirst(st.resources)) {
				JsonObject pub = st.member(str(s, "publisher"));
				if ((r.p("type").isEmpty() || str(s, "type").equals(r.p("type"))) && st.sameArea(str(s, "area"), r.p("area"))
						&& str(s, "title").contains(r.p("title").trim())
						&& (r.p("memberType").isEmpty() || str(pub, "type").equals(r.p("memberType"))))
					out.add(resourceRow(s, null));
			}
			return page(out, r);
		});
		on("getMyResourceList", r -> {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject s : newestFirst(st.resources))
				if (str(s, "publisher").equals(r.p("userId")) && (r.p("type").isEmpty() || str(s, "type").equals(r.p("type"))))
					out.add(resourceRow(s, null));
			return page(out, r);
		});
		on("getResourceById", r -> {
			JsonObject s = find(st.resources, "id", r.p("id"));
			return s == null ? failObj("资源不存在") : res(resourceRow(s, r.p("userId")));
		});
		on("publishResource", r -> {
			JsonObject m = st.member(r.p("userId"));
			String refused = notCertified(m);
			if (refused != null) return fail(refused);
			if (!"1".equals(r.p("type")) && !"2".equals(r.p("type"))) return fail("类型不正确");
			if (r.p("title").trim().isEmpty()) return fail("名称不能为空");
			JsonObject s = new JsonObject();
			s.addProperty("id", st.newId());
			for (String k : new String[] { "type", "title", "content", "industry", "category", "area", "startTime", "endTime",
					"picture", "price_old", "price_now", "stock" })
				s.addProperty(k, r.p(k));
			s.addProperty("publisher", str(m, "id"));
			s.addProperty("createTime", Store.now());
			st.resources.add(s);
			return ok("发布成功");
		});
		on("delResourceById", r -> st.resources.remove(find(st.resources, "id", r.p("id"))) ? ok("删除成功") : fail("资源不存在"));
	}

	// ---- me and settings ----

	private void me() {
		on("applyVip", r -> {
			JsonObject m = st.member(r.p("id"));
			if (m == null) return fail("用户不存在");
			if ("1".equals(str(m, "isVip"))) return fail("您已通过认证");
			if ("3".equals(str(m, "isVip"))) return fail("认证申请正在审核中");
			m.addProperty("isVip", "3");
			return ok("认证申请已提交，请等待审核");
		});
		on("updateMemberInfo", r -> {
			JsonObject m = st.member(r.p("userId"));
			if (m == null) return fail("用户不存在");
			if (r.raw("realname") != null && r.p("realname").trim().isEmpty()) return fail("姓名不能为空");
			for (String k : new String[] { "realname", "introduce", "companyName", "duty", "industry", "area", "type",
					"familiarField", "interest", "oftenWithCity", "email", "qq", "website" })
				if (r.raw(k) != null) m.addProperty(k, r.p(k));
			return ok("保存成功");
		});
		on("uploadHeadImg", r -> {
			JsonObject m = st.member(r.p("userId"));
			if (m == null) return failObj("用户不存在");
			JsonObject o = upload(r, "");
			if (o.get("success").getAsBoolean()) m.addProperty("headImg", str(o.getAsJsonObject("result"), "picture"));
			return o;
		});
		on("MemberCitys", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.arr("cities")) {
				JsonObject c = new JsonObject();
				c.addProperty("dictCode", str(e.getAsJsonObject(), "dictName"));
				c.addProperty("dictName", str(e.getAsJsonObject(), "dictName"));
				out.add(c);
			}
			return res(out);
		});
		on("inviteFriends", r -> {
			if (st.member(r.p("userId")) == null) return fail("用户不存在");
			List<String> numbers = new ArrayList<String>();
			for (String raw : r.p("mobiles").split(";")) {
				String n = raw.replaceAll("\\D", "");
				if (n.length() == 13 && n.startsWith("86")) n = n.substring(2);
				if (n.matches("1\\d{10}") && !numbers.contains(n)) numbers.add(n);
			}
			if (numbers.isEmpty()) return fail("没有有效的手机号");
			for (String n : numbers) {
				JsonObject i = new JsonObject();
				i.addProperty("id", st.newId());
				i.addProperty("userId", r.p("userId"));
				i.addProperty("mobile", n);
				i.addProperty("createTime", Store.now());
				st.invitations.add(i);
				System.out.println("[sms] invitation to " + n + " from member " + r.p("userId"));
			}
			return ok("已向" + numbers.size() + "位好友发送邀请");
		});
		on("getSoftDetails", r -> content(st.text("software")));
		on("getAboutUs", r -> content(st.text("about")));
		on("getTelNo", r -> content(st.text("telNo")));
		on("addFeedBack", r -> {
			if (st.member(r.p("memberId")) == null) return fail("用户不存在");
			if (r.p("opinion").trim().isEmpty()) return fail("意见内容不能为空");
			JsonObject f = new JsonObject();
			f.addProperty("id", st.newId());
			for (String k : new String[] { "memberId", "source", "version", "phoneBrand", "specification", "opinion" })
				f.addProperty(k, r.p(k));
			f.addProperty("createTime", Store.now());
			st.feedback.add(f);
			return ok("感谢您的反馈");
		});
		on("searchPushList", r -> page(newestFirst(st.pushes), r));
	}
}
