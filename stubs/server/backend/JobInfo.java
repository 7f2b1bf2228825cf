package backend;

import org.json.JSONObject;

/** Career talks and recruitment notices, with favourites kept per user; see Backend. */
class JobInfo implements Backend.Area {
	@Override
	public void register(Backend b) {
	}

	static JSONObject talk(Backend b, String teachInsId) throws Exception {
		for (JSONObject t : Backend.list(b.data.getJSONObject("jobinfo").getJSONArray("talks"))) {
			if (t.getString("teachInsId").equals(teachInsId)) {
				return t;
			}
		}
		return null;
	}
}
