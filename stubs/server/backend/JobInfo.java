package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Career talks and recruitment notices, with favourites kept per user; see Backend. */
class JobInfo implements Backend.Area {
	@Override
	public void register(Backend b) {
		// One list method for both tabs: each page key >= 1 asks for its list; the Select forms add a text.
		Backend.Handler lists = req -> {
			JSONObject out = Backend.ok();
			int talkPage = req.optInt("teachInsPage"), recruitPage = req.optInt("recruitPage");
			if (talkPage >= 1) {
				List<JSONObject> rows = talks(b, req);
				out.put("teachInsList", Backend.page(rows, talkPage)).put("fullTeachInsList", rows.size());
			}
			if (recruitPage >= 1) {
				List<JSONObject> rows = recruits(b, req);
				out.put("recruitList", Backend.page(rows, recruitPage)).put("fullRecruitList", rows.size());
			}
			return out;
		};
		b.on("teachIns", lists);
		b.on("teachInsSelect", lists);
		b.on("recruitSelect", lists);
		b.on("teachInsCollect", req -> toggle(b, req, "teachInsId", talk(b, req.optString("teachInsId")) != null));
		b.on("recruitCollect", req -> toggle(b, req, "recruitId", recruit(b, req.optString("recruitId")) != null));
		b.on("myCollect", req -> {
			String userId = req.optString("userId");
			JSONArray talks = new JSONArray(), recruits = new JSONArray();
			for (JSONObject f : Backend.list(section(b).getJSONArray("favourites"))) {
				if (!f.getString("userId").equals(userId)) {
					continue;
				}
				if (f.has("teachInsId")) {
					talks.put(talkRow(b, talk(b, f.getString("teachInsId")), userId));
				} else {
					recruits.put(recruitRow(b, recruit(b, f.getString("recruitId")), userId));
				}
			}
			return Backend.ok().put("teachInsCollectList", talks).put("recruitCollectList", recruits);
		});
		b.on("teachInsDetail", req -> {
			JSONObject r = reminder(b, "myRemindId", req.optString("myRemindId"), null);
			if (r == null) {
				return Backend.status("1");
			}
			JSONObject row = talkRow(b, talk(b, r.getString("teachInsId")), r.getString("userId"));
			return Backend.ok().put("myRemindDetail", new JSONArray().put(row));
		});
		b.on("addRemind", req -> {
			String userId = req.optString("userId"), teachInsId = req.optString("teachinsId");
			if (Accounts.user(b, userId) == null || talk(b, teachInsId) == null || req.optLong("remindTime") <= 0) {
				return Backend.status("1");
			}
			JSONArray reminders = b.data.getJSONObject("alerts").getJSONArray("reminders");
			int id = 0;
			for (JSONObject r : Backend.list(reminders)) {
				id = Math.max(id, r.getInt("myRemindId"));
			}
			id++;
			reminders.put(new JSONObject().put("myRemindId", String.valueOf(id)).put("userId", userId)
					.put("teachInsId", teachInsId).put("remindTime", minute(req.getLong("remindTime"))));
			return Backend.ok().put("myRemindId", id);
		});
		b.on("editRemind", req -> {
			JSONObject r = reminder(b, "teachInsId", req.optString("teachInsId"), req.optString("userId"));
			if (r == null || req.optLong("remindTime") <= 0) {
				return Backend.status("1");
			}
			r.put("remindTime", minute(req.getLong("remindTime")));
			return Backend.ok().put("myRemindId", r.getInt("myRemindId"));
		});
	}

	static JSONObject talk(Backend b, String teachInsId) throws Exception {
		return Backend.find(section(b).getJSONArray("talks"), "teachInsId", teachInsId);
	}

	private static JSONObject section(Backend b) throws Exception {
		return b.data.getJSONObject("jobinfo");
	}

	private static JSONObject recruit(Backend b, String recruitId) throws Exception {
		return Backend.find(section(b).getJSONArray("recruits"), "recruitId", recruitId);
	}

	/** The reminder whose KEY is value (of this user when userId is given). */
	private static JSONObject reminder(Backend b, String key, String value, String userId) throws Exception {
		for (JSONObject r : Backend.list(b.data.getJSONObject("alerts").getJSONArray("reminders"))) {
			if (r.getString(key).equals(value) && (userId == null || r.getString("userId").equals(userId))) {
				return r;
			}
		}
		return null;
	}

	private static boolean isFavourite(Backend b, String userId, String key, String id) throws Exception {
		return favourite(b, userId, key, id) >= 0;
	}

	private static int favourite(Backend b, String userId, String key, String id) throws Exception {
		JSONArray favourites = section(b).getJSONArray("favourites");
		for (int i = 0; i < favourites.length(); i++) {
			JSONObject f = favourites.getJSONObject(i);
			if (f.getString("userId").equals(userId) && id.equals(f.optString(key, null))) {
				return i;
			}
		}
		return -1;
	}

	/** Adds or drops the user's favourite of the row the request names. */
	private static JSONObject toggle(Backend b, JSONObject req, String key, boolean exists) throws Exception {
		String userId = req.optString("userId"), id = req.optString(key);
		if (!exists || Accounts.user(b, userId) == null) {
			return Backend.status("1");
		}
		JSONArray favourites = section(b).getJSONArray("favourites");
		int at = favourite(b, userId, key, id);
		if (at >= 0) {
			favourites.remove(at);
		} else {
			favourites.put(new JSONObject().put("userId", userId).put(key, id));
		}
		return Backend.ok();
	}

	/** A talk as the app shows it to this user: the stored talk with the user's favourite and reminder flags. */
	private static JSONObject talkRow(Backend b, JSONObject talk, String userId) throws Exception {
		String id = talk.getString("teachInsId");
		return new JSONObject(talk.toString())
				.put("teachInsIsCollect", isFavourite(b, userId, "teachInsId", id) ? "1" : "0")
				.put("isReminded", reminder(b, "teachInsId", id, userId) != null ? "1" : "0");
	}

	private static JSONObject recruitRow(Backend b, JSONObject recruit, String userId) throws Exception {
		return new JSONObject(recruit.toString())
				.put("recruitIsCollect", isFavourite(b, userId, "recruitId", recruit.getString("recruitId")) ? "1" : "0");
	}

	/** Talks kept by campus, day and search text, in the asked order. */
	private static List<JSONObject> talks(Backend b, JSONObject req) throws Exception {
		String scope = req.optString("teachInsScope", "fullSchool"), date = req.optString("teachInsDate", "fullDate");
		String text = req.optString("teachInsSearchText").trim(), userId = req.optString("userId");
		String today = day(0);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject t : Backend.list(section(b).getJSONArray("talks"))) {
			String d = t.getString("teachInsDate");
			boolean inTime = "fromToday".equals(date) ? d.compareTo(today) >= 0
					: "beforeToday".equals(date) ? d.compareTo(today) < 0
					: "today".equals(date) ? d.equals(today)
					: "tomorrow".equals(date) ? d.equals(day(1))
					: "thirthDay".equals(date) ? d.equals(day(2))
					: true;
			if (inTime && ("fullSchool".equals(scope) || scope.equals(t.getString("teachInsScope")))
					&& (text.isEmpty() || (t.getString("teachInsTitle") + t.getString("teachInsTextDetail")
							+ t.getString("teachInsStartPlace")).contains(text))) {
				rows.add(talkRow(b, t, userId));
			}
		}
		String turn = req.optString("teachInsTurn");
		if ("startTime".equals(turn)) {
			rows.sort(Comparator.comparing(r -> r.optString("teachInsStartTime")));
		} else if ("browseNum".equals(turn)) {
			rows.sort(Comparator.comparing((JSONObject r) -> r.optInt("teachInsBrowseNum")).reversed());
		} else {
			// Default order: the newest announced first.
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("pubTime")).reversed());
		}
		return rows;
	}

	/** Recruitment notices kept by type, release time and search text, in the asked order. */
	private static List<JSONObject> recruits(Backend b, JSONObject req) throws Exception {
		String type = req.optString("recruitType", "fullType"), time = req.optString("recruitTime", "fullTime");
		String text = req.optString("recruitSearchText").trim(), userId = req.optString("userId");
		String since = "today".equals(time) ? day(0) : "week".equals(time) ? day(-6) : "halfMonth".equals(time) ? day(-14) : "";
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : Backend.list(section(b).getJSONArray("recruits"))) {
			if (r.getString("recruitReleaseDate").compareTo(since) >= 0
					&& ("fullType".equals(type) || type.equals(r.getString("recruitType")))
					&& (text.isEmpty() || (r.getString("recruitTitle") + r.getString("recruitTextDetail")).contains(text))) {
				rows.add(recruitRow(b, r, userId));
			}
		}
		String turn = req.optString("recruitTurn");
		if ("releaseTime".equals(turn)) {
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString("recruitReleaseDate")).reversed());
		} else if ("browseNum".equals(turn)) {
			rows.sort(Comparator.comparing((JSONObject r) -> r.optInt("recruitBrowseNum")).reversed());
		}
		return rows;
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Epoch seconds as the reminder list shows them, in this JVM's zone. */
	static String minute(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
