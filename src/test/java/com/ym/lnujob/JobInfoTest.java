/*
 * Robolectric tests of ActivityJobInfo, with its career-talk and recruitment tabs, and of
 * ActivityMyFavorites, against a backend reseeded before each test. fromHome taps a tile on
 * MainActivity and builds the screen from the Intent that tap started. settle waits for a list
 * load by first marking the progress view half shown, then watching it fade out. Rows are read as
 * the very Maps the adapters hold, so a test can check the values a filter brings and also change
 * a talk's start time in place to steer the detail's checks. Reminder tests read stored reminders
 * from backend.data and alarms from the shadow AlarmManager; share tests read the chooser intent
 * the share button starts.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ym.lnujob.activity.ActivityJobInfo;
import com.ym.lnujob.activity.ActivityMyFavorites;
import com.ym.lnujob.activity.BrowserActivity;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.fragment.FragmentCareerTalk;
import com.ym.lnujob.fragment.FragmentRecruitment;

/** Real text sizes (native graphics), so that a page of rows overfills the screen as on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobInfoTest extends ServerTest {
	/**
	 * Each tab has its own list, and helpers take one of these ids to choose it.
	 */
	private static final int TALKS = R.id.listCareerTalk, RECRUITS = R.id.listRecruitment;

	@Before
	public void reseed() throws Exception {
		// Tests add favourites and reminders, so each one starts from the seed again.
		backend.reset();
	}

	/** The screen a home tile opens, with its first list loaded. */
	private static <A extends FragmentActivity> A fromHome(int tile, Class<A> type) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		main.findViewById(tile).performClick();
		// The tile starts an activity rather than showing one. Building from the captured intent,
		// extras included, opens the screen as the tile asked.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		A a = Robolectric.buildActivity(type, intent).setup().get();
		// With no action, settle only waits for the first page.
		settle(a, null);
		return a;
	}

	/** Runs the action, then waits until the list shown has loaded (the progress, marked half-shown here, goes). */
	private static void settle(final FragmentActivity a, Runnable action) throws Exception {
		if (action != null) {
			// Marking the progress half shown first keeps the wait below from passing on the 0
			// left by the previous load. It passes only once this action's load has faded the
			// progress out again.
			a.findViewById(R.id.rl_progress).setAlpha(0.5f);
			action.run();
		}
		waitFor(() -> a.findViewById(R.id.rl_progress).getAlpha() == 0);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> rows(FragmentActivity a, int list) {
		ListView view = (ListView) a.findViewById(list);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Only Map items are rows, so the footer's item is skipped.
			if (view.getAdapter().getItem(i) instanceof Map) {
				rows.add((Map<String, Object>) view.getAdapter().getItem(i));
			}
		}
		return rows;
	}

	private static List<String> column(FragmentActivity a, int list, String key) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> row : rows(a, list)) {
			out.add(String.valueOf(row.get(key)));
		}
		return out;
	}

	private static int position(FragmentActivity a, String teachInsId) {
		// −1 when the talk is not in the list.
		return column(a, TALKS, "teachInsId").indexOf(teachInsId);
	}

	private static View row(FragmentActivity a, int list, int position) {
		ListView view = (ListView) a.findViewById(list);
		// A fresh view with no convertView, not the row on screen. For the footer's position it is
		// the footer itself, which the paging tests check and click.
		return view.getAdapter().getView(position, null, view);
	}

	/** Taps a row and gives the detail it opens. */
	private static View open(FragmentActivity a, int list, int position) {
		((ListView) a.findViewById(list)).performItemClick(row(a, list, position), position, position);
		// The item click posts the fragment transaction; idling runs it before the detail is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return detail(a);
	}

	private static View detail(FragmentActivity a) {
		Fragment f = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Null once the detail has gone, which the tests check after its back button.
		return f == null ? null : f.getView();
	}

	private static void choose(FragmentActivity a, int spinner, String label) throws Exception {
		final Spinner s = (Spinner) a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			// Labels are compared with equals, so the spinner's items must be Strings equal to
			// label.
			if (label.equals(s.getItemAtPosition(i))) {
				final int at = i;
				// as a pick from the drop-down: the spinner lays out, then tells its listener
				settle(a, () -> s.setSelection(at, false));
				return;
			}
		}
		throw new AssertionError(label);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String notice() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_setting_update_dialog_content_must);
	}

	private static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.txt_Title);
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// yyyy-MM-dd is zero padded, so these strings sort by date and compareTo can order them.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static Calendar minutesFromNow(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		// Seconds and milliseconds are cleared because pickers and stored times go only to the
		// minute. Without this, triggerAtTime would never equal getTimeInMillis. The result can be
		// up to 59 s earlier than now plus minutes.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String minute(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}

	private static Dialog picker(View detail) {
		detail.findViewById(R.id.btnAppointment).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(Dialog picker, Calendar c) {
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// As in the reminder panel, DatePicker.updateDate takes Calendar's 0-based month. The
		// positive button runs the checks, and idling runs what it posted.
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker);
		time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(c.get(Calendar.MINUTE));
		((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shared(FragmentActivity a, int position) {
		open(a, TALKS, position).findViewById(R.id.btnShare).performClick();
		// The share button starts a chooser wrapping the send intent in EXTRA_INTENT. The subject
		// must be the title after a fixed prefix, and the body is returned for the caller to
		// check.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[宣讲会]" + rows(a, TALKS).get(position).get("teachInsTitle"), send.getStringExtra(Intent.EXTRA_SUBJECT));
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static JSONObject reminder(String myRemindId) throws Exception {
		// Reads the store directly rather than through a request; null when no reminder has this
		// id.
		JSONArray all = backend.data.getJSONObject("alerts").getJSONArray("reminders");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("myRemindId").equals(myRemindId)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void tabsSwapTheListsAndBackCloses() throws Exception {
		final ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		final Button talks = (Button) a.findViewById(R.id.btnCareerTalk), recruits = (Button) a.findViewById(R.id.btnRecruitment);
		// The shown tab's button is disabled and coloured #fab627, and the other is enabled and
		// white.
		assertFalse(talks.isEnabled());
		settle(a, () -> recruits.performClick());
		assertEquals(FragmentRecruitment.class, a.getSupportFragmentManager().findFragmentById(R.id.containerInfo).getClass());
		assertTrue(talks.isEnabled() && !recruits.isEnabled());
		assertEquals(Color.WHITE, talks.getCurrentTextColor());
		assertEquals(Color.parseColor("#fab627"), recruits.getCurrentTextColor());
		settle(a, () -> talks.performClick());
		assertEquals(FragmentCareerTalk.class, a.getSupportFragmentManager().findFragmentById(R.id.containerInfo).getClass());
		assertEquals(Color.parseColor("#fab627"), talks.getCurrentTextColor());
		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void jobInfoTileListsAllTalksTenAPage() throws Exception {
		final ActivityJobInfo a = fromHome(R.id.txtJobInfo, ActivityJobInfo.class);
		// From this tile the talk list starts with all times: 14 talks in pages of 10 and 4.
		assertEquals("所有时间", ((Spinner) a.findViewById(R.id.spinnerTime)).getSelectedItem());
		assertEquals(10, rows(a, TALKS).size());
		final ListView list = (ListView) a.findViewById(TALKS);
		// Position 10 is the footer; selecting it loads the second page.
		settle(a, () -> list.setSelection(10));
		assertEquals(14, rows(a, TALKS).size());
		// 14 talks make two pages: the end of the second asks for no third
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 14 is the footer, hidden once nothing more is left to load.
		assertEquals(View.GONE, row(a, TALKS, 14).getVisibility());
		assertEquals(14, rows(a, TALKS).size());
	}

	@Test
	public void careerTalkFiltersReachTheServer() throws Exception {
		ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		// From the career-talk tile the list starts at today, so no date comes before day(0).
		for (String date : column(a, TALKS, "teachInsDate")) {
			assertTrue(date.compareTo(day(0)) >= 0);
		}
		choose(a, R.id.spinnerTime, "昨天及以前");
		// Past talks come newest first: day −1, then day −3.
		assertEquals(Arrays.asList(day(-1), day(-3)), column(a, TALKS, "teachInsDate"));
		choose(a, R.id.spinnerTime, "今天");
		assertEquals(Arrays.asList(day(0), day(0)), column(a, TALKS, "teachInsDate"));
		choose(a, R.id.spinnerTime, "明天");
		assertEquals(Arrays.asList(day(1), day(1)), column(a, TALKS, "teachInsDate"));
		choose(a, R.id.spinnerTime, "后天");
		assertEquals(Arrays.asList(day(2)), column(a, TALKS, "teachInsDate"));
		choose(a, R.id.spinnerTime, "所有时间");
		choose(a, R.id.spinnerType, "崇山校区");
		assertEquals(7, rows(a, TALKS).size());
		for (String place : column(a, TALKS, "teachInsStartPlace")) {
			assertTrue(place.startsWith("崇山校区"));
		}
		// Start times share one fixed-width form, so string order is time order.
		choose(a, R.id.spinnerOrder, "按召开时间");
		List<String> starts = column(a, TALKS, "teachInsStartTime"), sorted = new ArrayList<String>(starts);
		Collections.sort(sorted);
		assertEquals(sorted, starts);
		choose(a, R.id.spinnerOrder, "按浏览次数");
		List<String> counts = column(a, TALKS, "teachInsBrowseNum");
		// Counts are parsed, since as strings "9" would sort after "10".
		for (int i = 1; i < counts.size(); i++) {
			assertTrue(Integer.parseInt(counts.get(i - 1)) >= Integer.parseInt(counts.get(i)));
		}
	}

	@Test
	public void recruitmentFiltersReachTheServer() throws Exception {
		final ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		settle(a, () -> a.findViewById(R.id.btnRecruitment).performClick());
		assertEquals("所有时间", ((Spinner) a.findViewById(R.id.spinnerTime)).getSelectedItem());
		assertEquals(10, rows(a, RECRUITS).size());
		choose(a, R.id.spinnerTime, "今天发布");
		// Today gives 2 rows, the last week 5 and the last half month 8. The 8th by release date
		// is from exactly 14 days ago, so the half month takes in its 14th day.
		assertEquals(Arrays.asList(day(0), day(0)), column(a, RECRUITS, "recruitReleaseDate"));
		choose(a, R.id.spinnerTime, "近一周发布");
		assertEquals(5, rows(a, RECRUITS).size());
		choose(a, R.id.spinnerTime, "近半月发布");
		assertEquals(8, rows(a, RECRUITS).size());
		choose(a, R.id.spinnerOrder, "按发布时间");
		assertEquals(Arrays.asList("1", "4", "9", "2", "5", "7", "3", "8"), column(a, RECRUITS, "recruitId"));
		assertEquals(day(-14), column(a, RECRUITS, "recruitReleaseDate").get(7));
		choose(a, R.id.spinnerType, "网申信息");
		// The class filter keeps the time and order choices, leaving three online-application
		// rows; by browse count they come 4, 1, 7.
		assertEquals(Arrays.asList("applyInfo", "applyInfo", "applyInfo"), column(a, RECRUITS, "recruitType"));
		choose(a, R.id.spinnerOrder, "按浏览次数");
		assertEquals(Arrays.asList("4", "1", "7"), column(a, RECRUITS, "recruitId"));
	}

	@Test
	public void failedPagesOfferAReloadAndAnEmptyListSaysSo() throws Exception {
		JSONObject jobinfo = backend.data.getJSONObject("jobinfo");
		// Without its talks section the request fails, until the same object goes back in.
		Object talks = jobinfo.remove("talks");
		final ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		assertEquals("点击屏幕，重新加载", text(a, R.id.txtNoData));
		jobinfo.put("talks", talks);
		settle(a, () -> a.findViewById(R.id.layoutNoData).performClick());
		assertEquals(10, rows(a, TALKS).size());
		jobinfo.remove("talks");
		final ListView list = (ListView) a.findViewById(TALKS);
		// The second page fails: a dialog and the footer's retry text both report it.
		settle(a, () -> list.setSelection(10));
		assertEquals("返回数据格式错误", notice());
		assertEquals("返回数据格式错误, 点此重试", text(a, R.id.loading_msg));
		jobinfo.put("talks", talks);
		// Row 10 is the footer; clicking it retries the second page, bringing the list to 12
		// talks.
		settle(a, () -> row(a, TALKS, 10).performClick());
		assertEquals(12, rows(a, TALKS).size());
		// No talk falls on the day after tomorrow at that campus, so the no-data text shows.
		choose(a, R.id.spinnerTime, "后天");
		choose(a, R.id.spinnerType, "崇山校区");
		assertEquals("暂无数据", text(a, R.id.txtNoData));
		assertTrue(a.findViewById(R.id.layoutNoData).isShown());
	}

	@Test
	public void talkRowOpensItsDetailPager() throws Exception {
		signIn("1");
		ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		List<Map<String, Object>> rows = rows(a, TALKS);
		// Row 1 leaves room to step both ways. Three steps left from row 2 stop at row 0, since
		// the first talk has nothing before it.
		View d = open(a, TALKS, 1);
		assertEquals(rows.get(1).get("teachInsTitle"), text(d, R.id.txtTitle));
		assertEquals(rows.get(1).get("teachInsTextDetail"), text(d, R.id.tv_before_webview));
		d.findViewById(R.id.btnRight).performClick();
		assertEquals(rows.get(2).get("teachInsTitle"), text(d, R.id.txtTitle));
		d.findViewById(R.id.btnLeft).performClick();
		d.findViewById(R.id.btnLeft).performClick();
		d.findViewById(R.id.btnLeft).performClick();
		assertEquals(rows.get(0).get("teachInsTitle"), text(d, R.id.txtTitle));
		// The button below the text opens BrowserActivity, with the talk's detail URL in the
		// loadUrl extra.
		d.findViewById(R.id.tv_before_webview_button).performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(rows.get(0).get("teachInsDetailUrl"), browser.getStringExtra("loadUrl"));
		final Map<String, Object> first = rows.get(0);
		// first is the Map the adapter holds, so the favourite request's success shows in it
		// directly.
		assertEquals("0", first.get("teachInsIsCollect"));
		d.findViewById(R.id.btnFavorite).performClick();
		waitFor(() -> "1".equals(first.get("teachInsIsCollect")));
		assertEquals("请求提交成功", notice());
		d.findViewById(R.id.btnBack).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(detail(a));
	}

	@Test
	public void recruitmentRowOpensItsPage() throws Exception {
		final ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		settle(a, () -> a.findViewById(R.id.btnRecruitment).performClick());
		List<Map<String, Object>> rows = rows(a, RECRUITS);
		View d = open(a, RECRUITS, 0);
		// Stepping right loads the next row's URL into the same WebView.
		WebView web = (WebView) d.findViewById(R.id.webViewDetail);
		assertEquals(rows.get(0).get("recruitDetailUrl"), shadowOf(web).getLastLoadedUrl());
		assertEquals(rows.get(0).get("recruitTitle"), text(d, R.id.txtTitle));
		d.findViewById(R.id.btnRight).performClick();
		assertEquals(rows.get(1).get("recruitDetailUrl"), shadowOf(web).getLastLoadedUrl());
		assertEquals(rows.get(1).get("recruitTitle"), text(d, R.id.txtTitle));
		d.findViewById(R.id.btnBack).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(detail(a));
	}

	@Test
	public void searchFindsTalksOrRecruitment() throws Exception {
		final ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		a.findViewById(R.id.btnSearch).performClick();
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final View p = popup.getContentView();
		p.findViewById(R.id.btnSearch).performClick();
		// Searching with neither kind chosen gives a dialog and no search.
		assertEquals("请选择搜索选项", notice());
		p.findViewById(R.id.radioCareerTalk).performClick();
		((EditText) p.findViewById(R.id.editSearch)).setText("银行");
		settle(a, () -> p.findViewById(R.id.btnSearch).performClick());
		assertFalse(popup.isShowing());
		assertEquals(Arrays.asList("10", "8", "5"), column(a, TALKS, "teachInsId"));
		a.findViewById(R.id.btnSearch).performClick();
		p.findViewById(R.id.radioRecruitment).performClick();
		((EditText) p.findViewById(R.id.editSearch)).setText("网申");
		settle(a, () -> p.findViewById(R.id.btnSearch).performClick());
		// A recruitment search switches to the recruitment tab, disabling its button, and lists
		// the matches.
		assertEquals(FragmentRecruitment.class, a.getSupportFragmentManager().findFragmentById(R.id.containerInfo).getClass());
		assertFalse(a.findViewById(R.id.btnRecruitment).isEnabled());
		assertEquals(Arrays.asList("1", "4", "7", "10", "13"), column(a, RECRUITS, "recruitId"));
	}

	@Test
	public void favouritesToggleAndListUnderMyFavourites() throws Exception {
		final ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		// Signed out, the favourite icon opens LoginActivity instead of sending a request.
		row(a, TALKS, 0).findViewById(R.id.imgFavorite).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		signIn("1");
		final Map<String, Object> first = rows(a, TALKS).get(0);
		// A freshly built row view still acts on the adapter's Map, so the flag changes in first.
		row(a, TALKS, 0).findViewById(R.id.imgFavorite).performClick();
		waitFor(() -> "1".equals(first.get("teachInsIsCollect")));
		final ActivityMyFavorites f = fromHome(R.id.btnFavorite, ActivityMyFavorites.class);
		assertEquals("我的收藏", text(f, R.id.tv_personal_center_title));
		// My favourites lists the seeded 5 and 12, then the new one. Removing the first leaves
		// two, and the backend's own list agrees after the recruitment favourite goes too.
		assertEquals(Arrays.asList("5", "12", first.get("teachInsId")), column(f, TALKS, "teachInsId"));
		row(f, TALKS, 0).findViewById(R.id.imgFavorite).performClick();
		waitFor(() -> rows(f, TALKS).size() == 2);
		settle(f, () -> f.findViewById(R.id.btnRecruitment).performClick());
		assertEquals(Arrays.asList("2"), column(f, RECRUITS, "recruitId"));
		row(f, RECRUITS, 0).findViewById(R.id.imgFavorite).performClick();
		waitFor(() -> rows(f, RECRUITS).isEmpty());
		JSONObject mine = backend.call(new JSONObject().put("method", "myCollect").put("userId", "1"));
		assertEquals(2, mine.getJSONArray("teachInsCollectList").length());
		assertEquals(0, mine.getJSONArray("recruitCollectList").length());
	}

	@Test
	public void reminderIsAddedThenEditedWithItsAlarm() throws Exception {
		signIn("1");
		ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		int at = position(a, "10");
		final Map<String, Object> talk = rows(a, TALKS).get(at);
		assertEquals("0", talk.get("isReminded"));
		View d = open(a, TALKS, at);
		// 24 hours ahead lies after now and before talk 10's start, so the picker accepts it.
		final Calendar when = minutesFromNow(60 * 24);
		pick(picker(d), when);
		waitFor(() -> "1".equals(talk.get("isReminded")));
		final AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
		// The new reminder gets id 4, used both as the request code and as the alertid extra that
		// later opens its talk.
		assertEquals(4, shadowOf(alarm.operation).getRequestCode());
		assertEquals(4, shadowOf(alarm.operation).getSavedIntent().getIntExtra("alertid", 0));
		assertEquals(minute(when), reminder("4").getString("remindTime"));
		assertEquals("10", reminder("4").getString("teachInsId"));
		final Calendar later = minutesFromNow(60 * 26);
		// A second pick edits reminder 4: one alarm, now at 26 hours, and no reminder 5.
		pick(picker(d), later);
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime == later.getTimeInMillis());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(minute(later), reminder("4").getString("remindTime"));
		assertNull(reminder("5"));
	}

	@Test
	public void reminderChecksComeInTheirOrder() throws Exception {
		ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		Map<String, Object> talk = rows(a, TALKS).get(0);
		View d = open(a, TALKS, 0);
		// Signed out, the appointment button goes to LoginActivity before any time check.
		d.findViewById(R.id.btnAppointment).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		signIn("1");
		// The detail reads the start from the same Map, so putting a new value changes what the
		// next tap checks.
		talk.put("teachInsStartTime", minute(minutesFromNow(-60)));
		d.findViewById(R.id.btnAppointment).performClick();
		assertEquals("宣讲会已经过期", toast());
		// A start that does not parse as a date and time gets its own toast.
		talk.put("teachInsStartTime", "明天上午");
		d.findViewById(R.id.btnAppointment).performClick();
		assertEquals("宣讲会时间格式错误", toast());
		talk.put("teachInsStartTime", minute(minutesFromNow(120)));
		// With the start 2 hours ahead, a reminder 3 hours ahead is after it and one 1 hour back
		// is past.
		pick(picker(d), minutesFromNow(180));
		assertEquals("提醒时间不能超出召开时间", notice());
		pick(picker(d), minutesFromNow(-60));
		assertEquals("提醒时间必须超出当前时间", notice());
		// the talk begins while the picker is open: a reminder after the start is still named first
		Dialog open = picker(d);
		talk.put("teachInsStartTime", minute(minutesFromNow(-10)));
		// The talk began 10 minutes ago, yet a reminder 60 minutes ahead still meets the
		// after-start message, so that check runs before the started one.
		pick(open, minutesFromNow(60));
		assertEquals("提醒时间不能超出召开时间", notice());
		talk.put("teachInsStartTime", minute(minutesFromNow(120)));
		open = picker(d);
		talk.put("teachInsStartTime", minute(minutesFromNow(-10)));
		// A reminder 30 minutes back is both before the start and past; the started check wins,
		// and no reminder is stored.
		pick(open, minutesFromNow(-30));
		assertEquals("已经过期", notice());
		assertNull(reminder("4"));
	}

	@Test
	public void aReminderOpensItsTalk() throws Exception {
		// alertid is the extra an alarm carries; reminder 1 belongs to the talk whose title is
		// checked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyFavorites.class).putExtra("alertid", 1);
		final ActivityMyFavorites f = Robolectric.buildActivity(ActivityMyFavorites.class, intent).setup().get();
		// Waits until the detail has loaded the talk and filled in its title.
		waitFor(() -> detail(f) != null && text(detail(f), R.id.txtTitle).length() > 0);
		assertEquals("国家电网辽宁电力校园宣讲会", text(detail(f), R.id.txtTitle));
	}

	@Test
	public void shareHandsTheTalkAndItsLinkToTheChooser() throws Exception {
		ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		int at = position(a, "14");
		Map<String, Object> talk = rows(a, TALKS).get(at);
		// A short description is kept whole, followed by "... " and the detail URL.
		assertEquals(talk.get("teachInsTextDetail") + "... 详情点击" + talk.get("teachInsDetailUrl"), shared(a, at));
	}

	@Test
	public void sharedTextIsCutTo140Characters() throws Exception {
		ActivityJobInfo a = fromHome(R.id.btnCareerTalk, ActivityJobInfo.class);
		int at = position(a, "8");
		Map<String, Object> talk = rows(a, TALKS).get(at);
		String suffix = "... 详情点击" + talk.get("teachInsDetailUrl"), text = shared(a, at);
		// Example: with a 40-character suffix, the description keeps its first 99 characters, so
		// the text is exactly 139 long.
		assertEquals(talk.get("teachInsTextDetail").toString().substring(0, 139 - suffix.length()) + suffix, text);
		assertEquals(139, text.length());
	}
}
