package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reminders of career talks, kept per user and joined to the talks they remind of; see Backend. */
class Alerts implements Backend.Area {
	@Override
	public void register(Backend b) {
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
