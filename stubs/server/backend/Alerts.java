package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reminders of career talks, kept per user and joined to the talks they remind of; see Backend. */
class Alerts implements Backend.Area {
	@Override
	public void register(Backend b) {
		b.on("myRemindList", req -> Accounts.user(b, req.optString("userId")) == null ? Backend.status("1")
				: Backend.ok().put("myRemindList", remindList(b, req.optString("userId"))));
		// remindTime arrives in epoch seconds and is kept as the list shows it, in this JVM's zone.
		b.on("updateRemind", req -> {
			JSONObject r = reminder(b, req);
			if (r == null || !req.optString("remindTime").matches("\\d+")) {
				return Backend.status("1");
			}
			r.put("remindTime", JobInfo.minute(Long.parseLong(req.getString("remindTime"))));
			return Backend.ok();
		});
		b.on("deleteRemind", req -> {
			JSONObject r = reminder(b, req);
			if (r == null) {
				return Backend.status("1");
			}
			JSONArray all = b.data.getJSONObject("alerts").getJSONArray("reminders");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i) == r) {
					all.remove(i);
					break;
				}
			}
			return Backend.ok();
		});
	}

	/** The request's reminder (myRemindId), when it belongs to the request's user. */
	private static JSONObject reminder(Backend b, JSONObject req) throws Exception {
		for (JSONObject r : Backend.list(b.data.getJSONObject("alerts").getJSONArray("reminders"))) {
			if (r.getString("userId").equals(req.optString("userId")) && r.getString("myRemindId").equals(req.optString("myRemindId"))) {
				return r;
			}
		}
		return null;
	}

	/** The user's reminders as the app lists them ("myRemindList" rows). */
	static JSONArray remindList(Backend b, String userId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject r : Backend.list(b.data.getJSONObject("alerts").getJSONArray("reminders"))) {
			if (!r.getString("userId").equals(userId)) {
				continue;
			}
			JSONObject talk = JobInfo.talk(b, r.getString("teachInsId"));
			out.put(new JSONObject().put("myRemindId", r.getString("myRemindId"))
					.put("myRemindTitle", talk.getString("teachInsTitle"))
					.put("myRemindStartTime", talk.getString("teachInsStartTime"))
					.put("myRemindStartPlace", talk.getString("teachInsStartPlace"))
					.put("remindTime", r.getString("remindTime"))
					.put("isReminded", "1"));
		}
		return out;
	}
}
