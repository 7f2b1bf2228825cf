package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * News, notices, job-hunting experience and start-up information (data section "articles", one
 * list per kind, detail pages under "pages"); see Backend. Each list is filtered by its request's
 * class, time, attachment or college, searched in title and text, ordered and paged.
 */
class Articles implements Backend.Area {
	interface Filter {
		boolean keep(JSONObject row) throws Exception;
	}

	@Override
	public void register(Backend b) {
		b.on("news", req -> answer(b, "news", "newsReleaseTime", req, row ->
				kind(req.optString("newsClassification"), "fullClassification", row.getString("newsType"))
						&& since(req.optString("newsTime"), row.getString("newsReleaseTime"))));
		b.on("notice", req -> {
			String college = null;
			if ("myAcademy".equals(req.optString("noticeTurn"))) {
				JSONObject user = Accounts.user(b, req.optString("userId"));
				college = user == null ? "" : user.optString("college");
			}
			String mine = college;
			return answer(b, "notice", "noticeReleaseTime", req, row ->
					mine == null || !mine.isEmpty() && mine.equals(row.getString("noticeCollege")));
		});
		b.on("experience", req -> answer(b, "experience", "experienceReleaseDate", req, row ->
				kind(req.optString("experienceClassification"), "fullClassification", row.getString("experienceClassification"))
						&& (!"1".equals(req.optString("experienceAttachment")) || "1".equals(row.getString("experienceAttachment")))));
		b.on("enterpriser", req -> answer(b, "enterpriser", "enterpriserReleaseTime", req, row ->
				kind(req.optString("enterpriserClass"), "fullEnterpriserClass", row.getString("enterpriserType"))));
	}

	/** The rows of one kind that pass the filter and hold the search text, in the asked order, one page of them and the total. */
	private static JSONObject answer(Backend b, String kind, String dateKey, JSONObject req, Filter filter) throws Exception {
		String text = req.optString(kind + "Text").trim().toLowerCase();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : Backend.list(b.data.getJSONObject("articles").getJSONArray(kind))) {
			String words = (row.getString(kind + "Title") + " " + row.getString(kind + "TextDetail")).toLowerCase();
			if (filter.keep(row) && words.contains(text)) {
				rows.add(row);
			}
		}
		String turn = req.optString(kind + "Turn");
		if ("releaseTime".equals(turn)) {
			rows.sort(Comparator.comparing((JSONObject r) -> r.optString(dateKey)).reversed());
		} else if ("browseNum".equals(turn)) {
			rows.sort(Comparator.comparing((JSONObject r) -> Integer.parseInt(r.optString(kind + "BrowseNum"))).reversed());
		}
		String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
		return Backend.ok().put(kind + "List", Backend.page(rows, req.optInt(kind + "Page", 1)))
				.put("full" + name + "List", rows.size());
	}

	/** A class filter: absent or the "all" value keeps every row. */
	private static boolean kind(String asked, String all, String value) {
		return asked.isEmpty() || asked.equals(all) || asked.equals(value);
	}

	/** "weekTime" keeps the last seven days, "monthTime" the last month, anything else all. */
	private static boolean since(String time, String date) {
		Calendar from = Calendar.getInstance();
		if ("weekTime".equals(time)) {
			from.add(Calendar.DAY_OF_MONTH, -7);
		} else if ("monthTime".equals(time)) {
			from.add(Calendar.MONTH, -1);
		} else {
			return true;
		}
		return date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(from.getTime())) >= 0;
	}
}
