/*
 * Drives the school section under Robolectric against the shared Backend. The home tile opens
 * MySchoolActivity, and its rows start the detail, history, schoolmate and campus-scene screens.
 * Each test reaches a screen through mySchool() and open(), which click a view and build the
 * recorded intent as a real activity. It then polls with waitFor until background loads have
 * reached the views. Tests edit backend.data to provoke failures, and notice() and loaded() read
 * what a finished load left behind: a dialog text or a finished bitmap.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ym.lnujob.activity.ActivitySchoolDetail;
import com.ym.lnujob.activity.ActivitySchoolFellow;
import com.ym.lnujob.activity.EduAchievementActivity;
import com.ym.lnujob.activity.MySchoolActivity;
import com.ym.lnujob.activity.SchoolHistoryActivity;

public class SchoolTest extends ServerTest {
	@After
	public void reseed() throws Exception {
		// Tests here remove sections from backend.data, and ServerTest reseeds only once per
		// class, so without this the next test would start from the damaged data.
		backend.reset();
	}

	/** The school screen as the home tile opens it, once its overview has arrived. */
	private MySchoolActivity mySchool() throws Exception {
		// a user's taps put the screen in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Setup alone only creates the home screen; the click below records an intent and starts
		// nothing by itself.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.txtSchool).performClick();
		// getNextStartedActivity takes the intent the click recorded, and Robolectric does not
		// launch it, so the same intent is built into an activity on the next line.
		Intent i = shadowOf(main).getNextStartedActivity();
		final MySchoolActivity school = Robolectric.buildActivity(MySchoolActivity.class, i).setup().get();
		// Stopping on either an error notice or a filled badge title lets the failure tests return
		// here instead of timing out after ten seconds.
		waitFor(() -> notice() != null || text(school, R.id.tv_badge_title).length() > 0);
		return school;
	}

	/** The screen a tap on the row with this id starts. */
	private <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		// A click that targets another screen fails here as a class-name mismatch, before
		// buildActivity could build the wrong type.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the notice dialog last shown, if the last dialog is one. */
	private static String notice() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null both when no dialog was shown and when the latest dialog has no such content
		// view, so callers can poll on notice() != null.
		TextView tv = d == null ? null : (TextView) d.findViewById(R.id.tv_setting_update_dialog_content_must);
		return tv == null ? null : tv.getText().toString();
	}

	private static boolean loaded(ImageView v) {
		// Counts an image as loaded only when its drawable is a bitmap exactly 120 pixels wide;
		// any other drawable or size reads as not yet loaded.
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 120;
	}

	@Test
	public void overviewShowsBadgePrincipalScenesAndFourSchoolmates() throws Exception {
		final MySchoolActivity school = mySchool();
		assertEquals("明德精学，笃行致强", text(school, R.id.tv_badge_title));
		assertTrue(text(school, R.id.tv_master_title).startsWith("愿你们勤学修德"));
		assertTrue(text(school, R.id.tv_history_title).contains("1948"));
		assertEquals("王建国", text(school, R.id.tv_friend_name_first));
		assertEquals("刘晓燕", text(school, R.id.tv_friend_name_fourth));
		ImageView scene = (ImageView) school.findViewById(R.id.iv_scene_image_third);
		// The tag holds the URL the view was asked to load, built on backend.base(), so the check
		// holds whatever base the backend reports.
		assertEquals(backend.base() + "/pic/scene3.png", scene.getTag());
		waitFor(() -> loaded(scene) && loaded((ImageView) school.findViewById(R.id.iv_friend_image_fourth)));
	}

	@Test
	public void overviewWithoutSchoolDataSaysSo() throws Exception {
		// With badgeAndMotto gone, mySchool() returns on the notice rather than on a badge title.
		backend.data.getJSONObject("school").remove("badgeAndMotto");
		mySchool();
		assertEquals("获取数据错误", notice());
		// a reply without failure status that lacks a section says so as well
		backend.reset();
		backend.data.getJSONObject("school").remove("fellows");
		mySchool();
		assertEquals("获取数据错误", notice());
	}

	@Test
	public void badgePrincipalAndProfileRowsShowTheirPages() throws Exception {
		MySchoolActivity school = mySchool();
		int[] rows = { R.id.rl_badge_layout, R.id.rl_master_layout, R.id.rl_introduce_layout };
		String[] methods = { "badgeAndMotto", "messageFromPrincipal", "universityProfiles" };
		String[] titles = { "校徽校训", "校长寄语", "学校简介" };
		for (int k = 0; k < rows.length; k++) {
			final ActivitySchoolDetail detail = open(school, rows[k], ActivitySchoolDetail.class);
			assertEquals(titles[k], text(detail, R.id.txtTitle));
			final WebView web = (WebView) detail.findViewById(R.id.webDetail);
			// The web view gets its URL only after the detail request has returned, so the check
			// waits until some URL was loaded.
			waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
			assertEquals(backend.base() + "/page/school/" + methods[k], shadowOf(web).getLastLoadedUrl());
			// Back must finish each detail screen; the loop keeps tapping rows on the same school
			// screen.
			detail.findViewById(R.id.rlBack).performClick();
			assertTrue(detail.isFinishing());
		}
	}

	@Test
	public void aMissingDetailPageFailsTheRequest() throws Exception {
		MySchoolActivity school = mySchool();
		// Removing the page after the overview has arrived leaves the overview intact and makes
		// only the detail request fail.
		backend.data.getJSONObject("school").getJSONObject("pages").remove("universityProfiles");
		final ActivitySchoolDetail detail = open(school, R.id.rl_introduce_layout, ActivitySchoolDetail.class);
		waitFor(() -> notice() != null);
		// The failed request leaves the web view with no URL loaded at all.
		assertEquals("请求失败", notice());
		assertEquals(null, shadowOf((WebView) detail.findViewById(R.id.webDetail)).getLastLoadedUrl());
	}

	@Test
	public void historyRowShowsTheYearsAndBackCloses() throws Exception {
		SchoolHistoryActivity history = open(mySchool(), R.id.rl_history_layout, SchoolHistoryActivity.class);
		assertEquals("1948年", text(history, R.id.tv_first_year));
		assertTrue(history.findViewById(R.id.tv_six_year_text).isShown());
		history.findViewById(R.id.rl_school_history_back).performClick();
		assertTrue(history.isFinishing());
	}

	@Test
	public void schoolmatesPageOnScrollAndRowsUnfoldTheirStory() throws Exception {
		ActivitySchoolFellow fellows = open(mySchool(), R.id.layoutFellow, ActivitySchoolFellow.class);
		final ListView list = (ListView) fellows.findViewById(R.id.listSchoolFellow);
		// 11 entries make up the first page; the list end is not yet on screen, so the second page
		// has not been asked for.
		waitFor(() -> list.getAdapter().getCount() == 11);
		// the second page comes once the list's end shows
		assertTrue(list.getLastVisiblePosition() < 10);
		// Selecting the last entry brings the list end into view, which asks for the second page
		// and takes the count from 11 to 14.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> list.getAdapter().getCount() == 14);
		// Adapter items are maps keyed "fellow"; index 12 is a row from the second page.
		assertEquals("马骁", ((Map<?, ?>) list.getAdapter().getItem(12)).get("fellow"));
		list.setSelection(0);
		// After scrolling back, child 0 is data row 0 only once layout has put position 0 first,
		// hence the two conditions.
		waitFor(() -> list.getChildAt(0) != null && list.getFirstVisiblePosition() == 0);
		View row = list.getChildAt(0);
		WebView web = (WebView) row.findViewById(R.id.webFellow);
		assertEquals(backend.base() + "/page/school/fellow1", shadowOf(web).getLastLoadedUrl());
		// Each click on layoutItem toggles the row's web view: the first click shows it and the
		// second hides it again.
		row.findViewById(R.id.layoutItem).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		row.findViewById(R.id.layoutItem).performClick();
		assertEquals(View.GONE, web.getVisibility());
	}

	/** A finger drawn over the list from one height to another, as the screen follows it. */
	private static void drag(ListView list, int from, int to) throws Exception {
		// Every event shares the one time stamp t; only the y position moves.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int k = 1; k <= 10; k++) {
			// Ten equal steps of a tenth of the distance, so 400 to 100 gives 370, 340 and so on
			// down to 100.
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + (to - from) * k / 10, 0));
			// A single main-looper idle after each step lets the list handle one move before the
			// next one arrives.
			waitFor(() -> true);
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
	}

	@Test
	public void campusScenesLoadMoreOnPullUpAndRefreshOnPullDown() throws Exception {
		EduAchievementActivity scenes = open(mySchool(), R.id.rl_scene_layout, EduAchievementActivity.class);
		final ListView list = (ListView) scenes.findViewById(R.id.list);
		// header and footer around the rows
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Child 0 is the header, so child 1 is the first data row.
		TextView title = (TextView) list.getChildAt(1).findViewById(R.id.news_title);
		assertEquals("主楼晨光", title.getText().toString());
		final ImageView pic = (ImageView) list.getChildAt(1).findViewById(R.id.news_pic);
		waitFor(() -> loaded(pic));
		final View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Selecting position 10 and waiting for position 11 to show puts the footer on screen
		// before the pull-up.
		list.setSelection(10);
		waitFor(() -> list.getLastVisiblePosition() == 11);
		// Dragging up from 400 to 100 at the list end loads more, taking 12 entries to 14 and
		// hiding the footer content.
		drag(list, 400, 100);
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals(View.GONE, more.getVisibility());
		list.setSelection(1);
		waitFor(() -> list.getFirstVisiblePosition() == 1);
		// Dragging down from 100 to 700 at the top refreshes from page one, so the count returns
		// to 12 and the footer content shows again.
		drag(list, 100, 700);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals(View.VISIBLE, more.getVisibility());
	}
}
