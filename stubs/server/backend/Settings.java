package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** The settings screens' methods: the app version offered for update (its file served) and feedback kept; see Backend. */
class Settings implements Backend.Area {
	/** Stored update files by their content, so each is stored once. */
	private final Map<String, String> files = new HashMap<>();

	@Override
	public void register(Backend b) {
		b.on("updateApp", req -> {
			JSONObject app = b.data.getJSONObject("settings").getJSONObject("apps").optJSONObject(req.optString("what"));
			if (app == null) {
				return Backend.status("1");
			}
			String url = files.computeIfAbsent(app.getString("file"), f -> b.store(f.getBytes(StandardCharsets.UTF_8)));
			return Backend.ok().put("version", app.getString("version")).put("appName", app.getString("appName"))
					.put("downLoadUrl", url);
		});
		b.on("advice", req -> {
			String text = req.optString("adviceText");
			if (text.isEmpty()) {
				return Backend.status("1");
			}
			b.data.getJSONObject("settings").getJSONArray("advice").put(new JSONObject().put("userId", req.optString("userId"))
					.put("adviceText", text).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return Backend.ok();
		});
	}
}
