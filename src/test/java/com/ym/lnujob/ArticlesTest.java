/*
 * Robolectric tests of four article list screens: news, notices, job-hunting experience and
 * start-up information. They share one shape: a ListView of Map rows with a loading footer,
 * spinners for order, class and time, a search, and a detail pager shown as a fragment over
 * android.R.id.content. Each test opens a screen, waits for the backend's first page and reads the
 * row ids in order from the adapter, so a filter is checked by the exact ids and order it yields.
 * Tests that remove a section of backend.data put the same object back before going on.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ym.lnujob.activity.ActivityJobExp;
import com.ym.lnujob.activity.ActivityNews;
import com.ym.lnujob.activity.ActivityNotify;
import com.ym.lnujob.activity.ActivityStartBusiness;

/** News, notices, job-hunting experience and start-up information, from their list screens. */
public class ArticlesTest extends ServerTest {
	/** Opens a screen as a phone shows it: in touch mode, so no row is held selected across reloads. */
	private static <T extends FragmentActivity> T open(Class<T> screen) {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static int rows(ListView list) {
		// The footer is the loading or retry row after the data rows, and is no article.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static List<String> column(ListView list, String key) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			// String.valueOf turns a missing value into "null", so a row without the key fails the
			// compare instead of throwing.
			values.add(String.valueOf(((Map<?, ?>) list.getItemAtPosition(i)).get(key)));
		}
		return values;
	}

	/** Waits until the list holds rows with these values of key, in this order. */
	private static void expect(ListView list, String key, String... values) throws Exception {
		List<String> want = Arrays.asList(values);
		try {
			// waitFor signals a timeout with an AssertionError. Catching it and comparing once
			// more reports the ids actually shown next to those wanted.
			waitFor(() -> column(list, key).equals(want));
		} catch (AssertionError timedOut) {
			assertEquals(want, column(list, key));
		}
	}

	private static void expectNoData(FragmentActivity screen, String text) throws Exception {
		waitFor(() -> screen.findViewById(R.id.layoutNoData).isShown());
		assertEquals(text, text(screen.findViewById(R.id.txtNoData)));
		// The list layout must be hidden too, so no rows from an earlier answer stay in view.
		assertFalse(screen.findViewById(R.id.layoutList).isShown());
	}

	private static void select(FragmentActivity screen, int spinnerId, String label) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are matched by their string form. A label the spinner does not offer ends the
			// test with an AssertionError naming it.
			if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	private static void searchInPopup(FragmentActivity screen, String words) {
		screen.findViewById(R.id.btnSearch).performClick();
		// The popup's search button has the same id as the toolbar's but lives in the popup's
		// content view, so it is looked up there. Pressing it runs the search and dismisses the
		// popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.editSearch)).setText(words);
		popup.getContentView().findViewById(R.id.btnSearch).performClick();
		assertFalse(popup.isShowing());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void assertLabel(ListView list, int i, String label, int color) {
		// A fresh view, with no convertView, for position i. The ColorDrawable cast needs the
		// label's background set as a plain colour, and the class icon must stay hidden when a
		// text label is used.
		View row = list.getAdapter().getView(i, null, list);
		assertEquals(label, text(row.findViewById(R.id.txtType)));
		assertEquals(list.getResources().getColor(color), ((ColorDrawable) row.findViewById(R.id.txtType).getBackground()).getColor());
		assertEquals(View.GONE, row.findViewById(R.id.imgType).getVisibility());
	}

	private static String dialogText() {
		return text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_setting_update_dialog_content_must));
	}

	@Test
	public void newsFiltersSearchAndClassLabels() throws Exception {
		ActivityNews news = open(ActivityNews.class);
		ListView list = (ListView) news.findViewById(R.id.listNews);
		expect(list, "newsId", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
		assertLabel(list, 0, "就业", R.color.red);
		assertLabel(list, 2, "前景", R.color.green);
		assertLabel(list, 3, "法规", R.color.titleOrange);

		// Filters add up: browse order, then a class, then the last month leave 7 and 4, and the
		// last week leaves none.
		select(news, R.id.spinnerOrder, "按浏览次数");
		expect(list, "newsId", "11", "6", "2", "7", "4", "13", "9", "3", "10", "8");
		select(news, R.id.spinnerType, "政策法规");
		expect(list, "newsId", "7", "4", "13", "9");
		select(news, R.id.spinnerTime, "最近一个月");
		expect(list, "newsId", "7", "4");
		select(news, R.id.spinnerTime, "最近一周");
		expectNoData(news, "暂无数据");

		// Time goes back to all first, so the week filter no longer empties the list. The search
		// then narrows 3, 6, 10 to 3, 10.
		select(news, R.id.spinnerTime, "所有时间");
		select(news, R.id.spinnerType, "就业前景");
		select(news, R.id.spinnerOrder, "按发布时间");
		expect(list, "newsId", "3", "6", "10");
		searchInPopup(news, "金融");
		expect(list, "newsId", "3", "10");
	}

	@Test
	public void newsFailedFirstPageReloadsAndFailedLaterPageRetries() throws Exception {
		JSONObject articles = backend.data.getJSONObject("articles");
		// Without its section the news request fails, until the same object goes back in.
		Object stored = articles.remove("news");
		ActivityNews news = open(ActivityNews.class);
		ListView list = (ListView) news.findViewById(R.id.listNews);
		expectNoData(news, "点击屏幕，重新加载");
		articles.put("news", stored);
		news.findViewById(R.id.layoutNoData).performClick();
		waitFor(() -> rows(list) == 10);

		articles.remove("news");
		// Selecting the last position, the footer, asks for the next page, which fails while the
		// section is gone.
		list.setSelection(list.getCount() - 1);
		// A ListView with footers wraps its adapter so that a footer's position yields the footer
		// view itself, so this is the footer on screen.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		TextView message = (TextView) footer.findViewById(R.id.loading_msg);
		waitFor(() -> text(message).endsWith(", 点此重试"));
		assertEquals("返回数据格式错误, 点此重试", text(message));
		assertEquals("返回数据格式错误", dialogText());
		articles.put("news", stored);
		footer.performClick();
		// The retry loads the last 3 of 13 articles. With no page after them, the footer is
		// hidden.
		waitFor(() -> rows(list) == 13);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void noticesByOrderOwnCollegeAndSearch() throws Exception {
		signIn("1");
		ActivityNotify notify = open(ActivityNotify.class);
		ListView list = (ListView) notify.findViewById(R.id.listNotification);
		expect(list, "noticeId", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("关于领取毕业生就业推荐表的通知", text(row.findViewById(R.id.txtTitle)));
		// Notice rows carry no class label.
		assertEquals(View.GONE, row.findViewById(R.id.txtType).getVisibility());

		select(notify, R.id.spinnerOrder, "按浏览次数");
		expect(list, "noticeId", "6", "9", "4", "7", "10", "1", "5", "11", "8", "2");
		select(notify, R.id.spinnerOrder, "查看本学院");
		expect(list, "noticeId", "2", "5", "10");

		// Notices search from a field on the screen rather than a popup. An empty field gives a
		// dialog and no search.
		notify.findViewById(R.id.btnSearch).performClick();
		assertEquals("请填写搜索内容", dialogText());
		((EditText) notify.findViewById(R.id.editSearch)).setText("实习");
		notify.findViewById(R.id.btnSearch).performClick();
		expect(list, "noticeId", "5");
	}

	@Test
	public void experienceByClassAttachmentOrderAndSearchWithClassIcons() throws Exception {
		ActivityJobExp exp = open(ActivityJobExp.class);
		ListView list = (ListView) exp.findViewById(R.id.listJobexp);
		expect(list, "experienceId", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
		int[] icons = { R.drawable.interviewclassification, R.drawable.resumeclassification, R.drawable.applyclassification,
				R.drawable.signclassification };
		// The first four rows hold one of each class, shown by its icon with no text label.
		for (int i = 0; i < icons.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imgType)).getDrawable()).getCreatedFromResId());
			assertEquals(View.GONE, row.findViewById(R.id.txtType).getVisibility());
		}

		select(exp, R.id.spinnerType, "笔试面试");
		expect(list, "experienceId", "1", "5", "9");
		select(exp, R.id.spinnerType, "简历模板");
		expect(list, "experienceId", "2", "7", "10");
		select(exp, R.id.spinnerType, "有关网申");
		expect(list, "experienceId", "3", "6");
		select(exp, R.id.spinnerType, "有关签约");
		expect(list, "experienceId", "4", "8", "11");
		((CheckBox) exp.findViewById(R.id.checkboxAttachment)).setChecked(true);
		expect(list, "experienceId", "8");

		select(exp, R.id.spinnerType, "全部分类");
		expect(list, "experienceId", "1", "2", "6", "8", "10");
		select(exp, R.id.spinnerOrder, "按浏览次数");
		expect(list, "experienceId", "2", "1", "6", "10", "8");
		searchInPopup(exp, "附件");
		expect(list, "experienceId", "2", "10", "8");
	}

	@Test
	public void startUpByClassOrderAndSearchWithClassLabels() throws Exception {
		ActivityStartBusiness business = open(ActivityStartBusiness.class);
		ListView list = (ListView) business.findViewById(R.id.listNews);
		expect(list, "enterpriserId", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
		assertLabel(list, 0, "政策", R.color.blue);
		assertLabel(list, 1, "项目", R.color.orange);

		select(business, R.id.spinnerType, "创业项目");
		expect(list, "enterpriserId", "2", "4", "6", "8", "10");
		select(business, R.id.spinnerOrder, "按浏览次数");
		expect(list, "enterpriserId", "10", "4", "2", "6", "8");
		select(business, R.id.spinnerType, "创业政策");
		expect(list, "enterpriserId", "11", "5", "1", "9", "3", "7");
		searchInPopup(business, "补贴");
		expect(list, "enterpriserId", "9", "7");
	}

	@Test
	public void eachListPagesOnAsItScrollsAndItsFooterOpensNothing() throws Exception {
		// Each entry is a screen, its list id, and its total row count: 10 on the first page and
		// the rest on the second.
		Object[][] screens = { { ActivityNews.class, R.id.listNews, 13 }, { ActivityNotify.class, R.id.listNotification, 12 },
				{ ActivityJobExp.class, R.id.listJobexp, 11 }, { ActivityStartBusiness.class, R.id.listNews, 11 } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			FragmentActivity screen = open((Class<FragmentActivity>) s[0]);
			ListView list = (ListView) screen.findViewById((Integer) s[1]);
			waitFor(() -> rows(list) == 10);
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			int last = list.getCount() - 1;
			View footer = list.getAdapter().getView(last, null, list);
			// Clicking the footer must open no detail, so the back stack stays empty.
			list.performItemClick(footer, last, last);
			waitFor(() -> rows(list) == (Integer) s[2]);
			assertEquals(View.GONE, footer.getVisibility());
			assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
		}
	}

	@Test
	public void aRowOpensItsDetailPagerThatStepsAndGoesBack() throws Exception {
		// Each entry is a screen, its list id, the key prefix of its rows, and its date key, which
		// for experience ends in Date rather than Time.
		Object[][] screens = { { ActivityNews.class, R.id.listNews, "news", "newsReleaseTime" },
				{ ActivityNotify.class, R.id.listNotification, "notice", "noticeReleaseTime" },
				{ ActivityJobExp.class, R.id.listJobexp, "experience", "experienceReleaseDate" },
				{ ActivityStartBusiness.class, R.id.listNews, "enterpriser", "enterpriserReleaseTime" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			FragmentActivity screen = open((Class<FragmentActivity>) s[0]);
			ListView list = (ListView) screen.findViewById((Integer) s[1]);
			waitFor(() -> rows(list) == 10);
			// Row 1 leaves room to step right to 2 and back again.
			list.performItemClick(list.getChildAt(1), 1, 1);
			waitFor(() -> screen.getSupportFragmentManager().findFragmentById(android.R.id.content) != null);
			Fragment detail = screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
			assertShows(detail.getView(), list, 1, (String) s[2], (String) s[3]);
			detail.getView().findViewById(R.id.btnRight).performClick();
			assertShows(detail.getView(), list, 2, (String) s[2], (String) s[3]);
			detail.getView().findViewById(R.id.btnLeft).performClick();
			assertShows(detail.getView(), list, 1, (String) s[2], (String) s[3]);
			detail.getView().findViewById(R.id.btnBack).performClick();
			waitFor(() -> screen.getSupportFragmentManager().findFragmentById(android.R.id.content) == null);
		}
	}

	/** The detail shows row i: its page in the WebView, its title, and its pager page. */
	private static void assertShows(View detail, ListView list, int i, String kind, String dateKey) throws Exception {
		// Pager pages line up with list positions, so row i's Map gives what page i must show.
		Map<?, ?> row = (Map<?, ?>) list.getItemAtPosition(i);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pagerJobInfoDetail);
		waitFor(() -> pager.getCurrentItem() == i);
		assertEquals(row.get(kind + "Title"), text(detail.findViewById(R.id.txtTitle)));
		assertEquals(row.get(kind + "DetailUrl"), shadowOf((WebView) detail.findViewById(R.id.webViewDetail)).getLastLoadedUrl());
		assertTrue(String.valueOf(row.get(kind + "DetailUrl")).startsWith(backend.base() + "/page/articles/"));
		boolean paged = false;
		// A ViewPager keeps only some pages as children, so the loop looks for the one whose
		// itemId matches and requires that it was found.
		for (int c = 0; c < pager.getChildCount(); c++) {
			View page = pager.getChildAt(c);
			if (text(page.findViewById(R.id.itemId)).equals(row.get(kind + "Id"))) {
				assertEquals(row.get(kind + "Title"), text(page.findViewById(R.id.txtTitle)));
				assertEquals(row.get(dateKey), text(page.findViewById(R.id.txtTime)));
				paged = true;
			}
		}
		assertTrue(paged);
	}
}
