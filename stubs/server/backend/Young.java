package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * For young: the posts with their carousel, classes and each class's posts, youth messages and the
 * community board, with praise and likes kept per user, and publishing a post; see Backend.
 * Seeded from data.json's "young"; authors are accounts.users.
 */
class Young implements Backend.Area {
	@Override
	public void register(Backend b) {
		b.on("getForMyYoung", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : newest(young(b).getJSONArray("posts"), "listId")) {
				rows.add(post(b, p).put("isPraised", has(p, "praisedBy", req) ? "1" : "0").put("comeFrom", p.getString("comeFrom")));
			}
			JSONArray top = young(b).getJSONArray("topPics");
			return Backend.ok().put("getForMyYoungList", Backend.page(rows, page(req, "getForMyYoungListPage")))
					.put("fullGetForMyYoungList", rows.size()).put("topPicOneUrl", top.optString(0))
					.put("topPicTwoUrl", top.optString(1)).put("topPicThreeUrl", top.optString(2))
					.put("topPicFourUrl", top.optString(3));
		});
		b.on("forYoungPraise", req -> praise(b, req, find(b, "listId", req.optString("listId"), "posts", "classPosts"), "praisedBy"));
		b.on("getForYoungClass", req -> {
			JSONArray classes = new JSONArray();
			for (JSONObject c : Backend.list(young(b).getJSONArray("classes"))) {
				classes.put(new JSONObject().put("classId", c.getString("classId")).put("className", c.getString("className"))
						.put("hasImg", c.getString("hasImg")));
			}
			return Backend.ok().put("getForYoungClassList", classes);
		});
		b.on("getForYoungDetail", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject p : newest(young(b).getJSONArray("classPosts"), "listId")) {
				if (p.getString("classId").equals(req.optString("classId"))) {
					rows.add(post(b, p).put("isPraised", has(p, "praisedBy", req) ? "1" : "0"));
				}
			}
			return Backend.ok().put("getForYoungDetailList", Backend.page(rows, page(req, "getForYoungDetailPage")))
					.put("fullGetForMyYoungList", rows.size());
		});
		b.on("youthList", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject y : newest(young(b).getJSONArray("youth"), "itemId")) {
				JSONObject user = Accounts.user(b, y.getString("userId"));
				String photo = user == null ? "" : user.optString("headPhoto");
				if (photo.isEmpty()) {
					photo = Base64.getEncoder().encodeToString(Backend.picture("/pic/head" + y.getString("userId") + ".png"));
				}
				rows.add(new JSONObject().put("itemId", y.getInt("itemId")).put("userName", name(b, y.getString("userId")))
						.put("content", y.getString("content")).put("userPhoto", photo)
						.put("cnt", y.getJSONArray("praisedBy").length()).put("isPraised", has(y, "praisedBy", req) ? "1" : "0"));
			}
			return Backend.ok().put("youthList", Backend.page(rows, page(req, "currentPage"))).put("totalPage", Backend.pageCount(rows.size()));
		});
		b.on("addPraiseYouth", req -> praise(b, req, find(b, "itemId", req.optString("itemId"), "youth"), "praisedBy"));
		b.on("attestation", req -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : newest(young(b).getJSONArray("community"), "ectId")) {
				rows.add(new JSONObject().put("ectId", c.getLong("ectId")).put("createUsername", name(b, c.getString("userId")))
						.put("createUserUrl", head(b, c.getString("userId"))).put("createDate", c.getString("date"))
						.put("content", c.getString("content")).put("eduComTopicUrl", c.getString("pic"))
						.put("collectFlag", c.getInt("collectFlag")).put("pointNum", c.getJSONArray("likedBy").length())
						.put("replies", c.getInt("replies")).put("praise", has(c, "likedBy", req) ? 0 : 1));
			}
			return Backend.ok().put("replyList", Backend.page(rows, page(req, "pageCount")));
		});
		// A like answers in resultType; liking again changes nothing and answers "0" as well.
		b.on("point_and", req -> {
			JSONObject c = find(b, "ectId", req.optString("eduId"), "community");
			if (c == null || Accounts.user(b, req.optString("userId")) == null) {
				return new JSONObject().put("resultType", "1");
			}
			if (!has(c, "likedBy", req)) {
				c.getJSONArray("likedBy").put(req.optString("userId"));
			}
			return new JSONObject().put("resultType", "0");
		});
		// The upload: into the class given, else the community board, else the youth messages.
		b.on("publish", req -> {
			String userId = req.optString("userId");
			String text = req.optString("text").trim();
			String classId = req.optString("classId");
			JSONObject young = young(b);
			if (Accounts.user(b, userId) == null || text.isEmpty()
					|| (!classId.isEmpty() && find(b, "classId", classId, "classes") == null)) {
				return Backend.status("1");
			}
			String pic = req.has("myFile") ? b.store(Base64.getDecoder().decode(req.getString("myFile"))) : "";
			JSONObject row = new JSONObject().put("userId", userId);
			if (!classId.isEmpty()) {
				young.getJSONArray("classPosts").put(row.put("listId", nextId(young, "listId", "posts", "classPosts"))
						.put("classId", classId).put("text", text).put("pic", pic).put("praisedBy", new JSONArray()));
			} else if ("EduCommucationMainActivity".equals(req.optString("comeFrom"))) {
				young.getJSONArray("community").put(row.put("ectId", nextId(young, "ectId", "community"))
						.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("content", text)
						.put("pic", pic).put("replies", 0).put("collectFlag", 0).put("likedBy", new JSONArray()));
			} else {
				young.getJSONArray("youth").put(row.put("itemId", nextId(young, "itemId", "youth")).put("content", text)
						.put("praisedBy", new JSONArray()));
			}
			return Backend.ok();
		});
	}

	private static JSONObject young(Backend b) throws Exception {
		return b.data.getJSONObject("young");
	}

	private static int page(JSONObject req, String key) {
		return Math.max(1, req.optInt(key, 1));
	}

	/** The rows, highest id (newest) first. */
	private static List<JSONObject> newest(JSONArray rows, final String idKey) throws Exception {
		List<JSONObject> list = Backend.list(rows);
		list.sort((x, y) -> Long.compare(y.optLong(idKey), x.optLong(idKey)));
		return list;
	}

	private static JSONObject find(Backend b, String idKey, String id, String... lists) throws Exception {
		for (String list : lists) {
			JSONObject row = Backend.find(young(b).getJSONArray(list), idKey, id);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	private static int nextId(JSONObject young, String idKey, String... lists) throws Exception {
		int max = 0;
		for (String list : lists) {
			for (JSONObject row : Backend.list(young.getJSONArray(list))) {
				max = Math.max(max, row.getInt(idKey));
			}
		}
		return max + 1;
	}

	private static boolean has(JSONObject row, String key, JSONObject req) throws Exception {
		JSONArray users = row.getJSONArray(key);
		for (int i = 0; i < users.length(); i++) {
			if (users.getString(i).equals(req.optString("userId"))) {
				return true;
			}
		}
		return false;
	}

	/** A praise counts once a user: a second one, an unknown user or row answers "1". */
	private static JSONObject praise(Backend b, JSONObject req, JSONObject row, String key) throws Exception {
		if (row == null || Accounts.user(b, req.optString("userId")) == null || has(row, key, req)) {
			return Backend.status("1");
		}
		row.getJSONArray(key).put(req.optString("userId"));
		return Backend.ok();
	}

	private static JSONObject post(Backend b, JSONObject p) throws Exception {
		return new JSONObject().put("listId", p.getInt("listId")).put("sendPersonName", name(b, p.getString("userId")))
				.put("sendDetailText", p.getString("text")).put("headPicUrl", head(b, p.getString("userId")))
				.put("sendDetailPic", p.getString("pic")).put("praiseNum", p.getJSONArray("praisedBy").length());
	}

	private static String name(Backend b, String userId) throws Exception {
		JSONObject user = Accounts.user(b, userId);
		return user == null ? "" : user.optString("chineseName").isEmpty() ? user.getString("userName") : user.getString("chineseName");
	}

	private static String head(Backend b, String userId) {
		return b.base() + "/pic/head" + userId + ".png";
	}
}
