package backend;

import org.json.JSONObject;

/**
 * Profiles: the personal data and head photo kept on the user records of "accounts"."users"
 * (userData, personalProfile, getHeadPhoto, and the sendHeadPhoto upload); see Backend.
 */
class Profiles implements Backend.Area {
	private static final String[][] FIELDS = { { "name", "chineseName" }, { "sex", "sex" }, { "phoneNum", "phoneNum" },
			{ "studentNum", "studentNum" }, { "specialty", "specialty" }, { "education", "education" },
			{ "graduate", "graduate" } };

	@Override
	public void register(Backend b) {
		b.on("userData", req -> {
			JSONObject u = Accounts.user(b, req.optString("userId"));
			if (u == null) {
				return Backend.status("1");
			}
			JSONObject out = Backend.ok();
			for (String[] f : FIELDS) {
				out.put(f[0], u.optString(f[1]));
			}
			return out;
		});
		b.on("personalProfile", req -> {
			JSONObject u = Accounts.user(b, req.optString("userId"));
			if (u == null) {
				return Backend.status("1");
			}
			for (String[] f : FIELDS) {
				if (req.has(f[0])) {
					u.put(f[1], req.getString(f[0]));
				}
			}
			return Backend.ok();
		});
		// No photo yet answers "1", so the app keeps the picture it shows.
		b.on("getHeadPhoto", req -> {
			JSONObject u = Accounts.user(b, req.optString("userId"));
			if (u == null || u.optString("headPhoto").isEmpty()) {
				return Backend.status("1");
			}
			return Backend.ok().put("getedHeadPhoto", u.getString("headPhoto"));
		});
		// Multipart on /Httppostmessage: the file part "myFile" arrives Base64-encoded.
		b.on("sendHeadPhoto", req -> {
			JSONObject u = Accounts.user(b, req.optString("userId"));
			if (u == null || req.optString("myFile").isEmpty()) {
				return Backend.status("1");
			}
			u.put("headPhoto", req.getString("myFile"));
			return Backend.ok();
		});
	}
}
