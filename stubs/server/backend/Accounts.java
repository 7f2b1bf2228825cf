package backend;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Accounts: seeded students and the accounts signUp creates; see Backend. */
class Accounts implements Backend.Area {
	/** The longest user name the account table holds (the app asks for 6-12 characters). */
	static final int NAME_MAX = 12;

	@Override
	public void register(Backend b) {
		b.on("appLogin", req -> {
			JSONObject u = byName(b, req.optString("userName"));
			if (u == null) {
				return Backend.status("2");
			}
			if (!u.getString("passWord").equals(req.optString("passWord"))) {
				return Backend.status("1");
			}
			return signedIn(b, u);
		});
		b.on("signUp", req -> {
			String name = req.optString("userName");
			if (name.isEmpty() || name.length() > NAME_MAX || req.optString("passWord").isEmpty()
					|| req.optString("email").isEmpty()) {
				return Backend.status("1");
			}
			if (byName(b, name) != null || student(b, name) != null) {
				return Backend.status("2");
			}
			JSONArray users = b.data.getJSONObject("accounts").getJSONArray("users");
			int last = 0;
			for (JSONObject u : Backend.list(users)) {
				last = Math.max(last, Integer.parseInt(u.getString("userId")));
			}
			String userId = String.valueOf(last + 1);
			users.put(new JSONObject().put("userId", userId).put("userName", name)
					.put("passWord", req.getString("passWord")).put("studentNum", "").put("chineseName", "")
					.put("email", req.getString("email")).put("college", "").put("userGroup", "")
					.put("activated", "1").put("sex", "").put("phoneNum", "").put("specialty", "")
					.put("education", "").put("graduate", "").put("headPhoto", ""));
			return Backend.ok().put("userId", userId);
		});
		b.on("Activate", req -> {
			String num = req.optString("studentNum");
			// student numbers are numeric keys: anything else fails the lookup itself
			if (!num.matches("[0-9]+")) {
				return Backend.status("1");
			}
			JSONObject u = student(b, num);
			if (u == null) {
				return Backend.status("2");
			}
			if (!u.getString("passWord").equals(req.optString("passWord"))) {
				return Backend.status("10");
			}
			JSONObject reply = "1".equals(u.getString("activated")) ? signedIn(b, u).put("isActivate", "1")
					: Backend.ok().put("isActivate", "0").put("userId", u.getString("userId"));
			return reply.put("chineseName", u.getString("chineseName")).put("userGroup", u.getString("userGroup"))
					.put("allGroup", allGroup(b));
		});
		b.on("ActivateInputEmail", req -> {
			JSONObject u = user(b, req.optString("userId"));
			if (u == null || u.getString("studentNum").isEmpty() || req.optString("email").trim().isEmpty()) {
				return Backend.status("1");
			}
			if (!u.getString("chineseName").equals(req.optString("name").trim())) {
				return Backend.status("2");
			}
			u.put("email", req.getString("email").trim()).put("activated", "1");
			return signedIn(b, u);
		});
		b.on("forgetPassWord", req -> {
			String name = req.optString("userName").trim();
			String email = req.optString("email").trim();
			if (name.isEmpty() || email.isEmpty()) {
				return Backend.status("1");
			}
			JSONObject u = byName(b, name);
			if (u == null) {
				return Backend.status("4");
			}
			if (!"1".equals(u.getString("activated"))) {
				return Backend.status("3");
			}
			if (!u.getString("email").equalsIgnoreCase(email)) {
				return Backend.status("2");
			}
			return Backend.ok();
		});
		b.on("changePassWord", req -> {
			JSONObject u = user(b, req.optString("userId"));
			if (u == null || !u.getString("passWord").equals(req.optString("oldPassWord"))
					|| req.optString("newPassWord").isEmpty()) {
				return Backend.status("1");
			}
			u.put("passWord", req.getString("newPassWord"));
			return Backend.ok();
		});
	}

	static JSONObject user(Backend b, String userId) throws Exception {
		return Backend.find(b.data.getJSONObject("accounts").getJSONArray("users"), "userId", userId);
	}

	/** The account signed in with this name (a student signs in with the student number). */
	private static JSONObject byName(Backend b, String userName) throws Exception {
		return Backend.find(b.data.getJSONObject("accounts").getJSONArray("users"), "userName", userName);
	}

	private static JSONObject student(Backend b, String studentNum) throws Exception {
		return studentNum.isEmpty() ? null
				: Backend.find(b.data.getJSONObject("accounts").getJSONArray("users"), "studentNum", studentNum);
	}

	private static JSONObject signedIn(Backend b, JSONObject u) throws Exception {
		return Backend.ok().put("userId", u.getString("userId"))
				.put("myRemindList", Alerts.remindList(b, u.getString("userId")));
	}

	/** Every push group tag in use, one entry per distinct userGroup ("college,year"). */
	private static JSONArray allGroup(Backend b) throws Exception {
		Set<String> groups = new LinkedHashSet<>();
		for (JSONObject u : Backend.list(b.data.getJSONObject("accounts").getJSONArray("users"))) {
			if (!u.getString("userGroup").isEmpty()) {
				groups.add(u.getString("userGroup"));
			}
		}
		return new JSONArray(groups);
	}
}
