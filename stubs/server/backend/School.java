package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend's methods for one area of the app (my school: overview, detail pages, schoolmates,
 * campus scenes); see Backend. Reads data's "school": badgeAndMotto, messageFromPrincipal,
 * universityProfiles, schoolHistory, campusScenes [{pic, title}], fellows [{photo, fellow,
 * description}] and pages (served at /page/school/KEY).
 */
class School implements Backend.Area {
	@Override
	public void register(Backend b) {
		b.on("mySchool", req -> {
			JSONObject s = b.data.getJSONObject("school");
			if (!s.has("badgeAndMotto") || !s.has("messageFromPrincipal")) {
				return Backend.status("1");
			}
			JSONArray views = new JSONArray();
			for (JSONObject scene : Backend.list(s.getJSONArray("campusScenes"))) {
				views.put(scene.getString("pic"));
			}
			// the overview names each schoolmate once: name -> photo, in the stored order; a school
			// without "fellows" sends no "schoolfellow"
			JSONObject fellows = s.has("fellows") ? new JSONObject() : null;
			for (JSONObject f : Backend.list(s.optJSONArray("fellows"))) {
				fellows.put(f.getString("fellow"), f.getString("photo"));
			}
			JSONObject school = new JSONObject().put("badgeAndMotto", s.getJSONObject("badgeAndMotto"))
					.put("messageFromPrincipal", s.getJSONObject("messageFromPrincipal"))
					.put("universityProfiles", s.optString("universityProfiles"))
					.put("schoolHistory", s.optString("schoolHistory")).put("campusView", views)
					.put("schoolfellow", fellows);
			return Backend.ok().put("mySchool", school);
		});
		for (String method : new String[] { "badgeAndMotto", "messageFromPrincipal", "universityProfiles" }) {
			b.on(method, req -> {
				JSONObject pages = b.data.getJSONObject("school").optJSONObject("pages");
				if (pages == null || !pages.has(method)) {
					return Backend.status("1");
				}
				return Backend.ok().put("link", b.base() + "/page/school/" + method);
			});
		}
		b.on("schoolFellow", req -> {
			List<JSONObject> rows = Backend.list(b.data.getJSONObject("school").getJSONArray("fellows"));
			return Backend.ok().put("schoolFellow", Backend.page(rows, req.optInt("currentPage", 1)))
					.put("totalPage", Backend.pageCount(rows.size()));
		});
		b.on("campusScene", req -> {
			List<JSONObject> rows = Backend.list(b.data.getJSONObject("school").getJSONArray("campusScenes"));
			return Backend.ok().put("campusSceneList", Backend.page(rows, req.optInt("page", 1)))
					.put("fullCampusSceneList", rows.size());
		});
	}
}
