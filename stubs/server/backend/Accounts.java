package backend;

import org.json.JSONObject;

/** Accounts: seeded students and the accounts signUp creates; see Backend. */
class Accounts implements Backend.Area {
	@Override
	public void register(Backend b) {
	}

	static JSONObject user(Backend b, String userId) throws Exception {
		for (JSONObject u : Backend.list(b.data.getJSONObject("accounts").getJSONArray("users"))) {
			if (u.getString("userId").equals(userId)) {
				return u;
			}
		}
		return null;
	}
}
