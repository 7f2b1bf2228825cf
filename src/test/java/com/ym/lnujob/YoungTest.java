/*
 * Covers the youth section: the posts and carousel in SchoolIntroduceActivity, the class panel,
 * class lists, youth messages, the community board, publishing and praise. Each test reseeds the
 * backend first and signs in where praise or publishing needs a user. Lists are read through
 * rows(), which unwraps header and footer adapters so counts are data rows. ask() calls the
 * backend directly to check what the app's requests stored.
 */
package com.ym.lnujob;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melreza.lnujob.application.App;
import com.ym.lnujob.activity.ActivityJobList;
import com.ym.lnujob.activity.ActivityYouthList;
import com.ym.lnujob.activity.EduCommucationEditActivity;
import com.ym.lnujob.activity.EduCommucationMainActivity;
import com.ym.lnujob.activity.FullSchoolIntroduceActivity;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.activity.SchoolIntroduceActivity;
import com.ym.lnujob.activity.ZoomPicActivity;

public class YoungTest extends ServerTest {
	/** A phone in use is in touch mode: lists keep no selection that scrolls them to the footer. */
	@Before
	public void touchMode() {
		new Instrumentation().setInTouchMode(true);
	}

	@Before
	public void reseed() throws Exception {
		// Tests here add posts and praises, so each one starts from a fresh seed.
		backend.reset();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(App.getInstance(), type)).setup().get();
	}

	private static Intent next(Activity a, int tapId) {
		a.findViewById(tapId).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The data rows behind a list with a footer (and header). */
	private static ListAdapter rows(Activity a, int listId) {
		ListAdapter adapter = ((ListView) a.findViewById(listId)).getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once a header or footer is added.
		// Unwrapping makes a page of 10 posts count 10, not 12.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int count(Activity a, int listId) {
		ListAdapter rows = rows(a, listId);
		// -1 before any adapter is set, so waits on a count cannot match early.
		return rows == null ? -1 : rows.getCount();
	}

	/**
	 * Scrolls the list on the screen to data row i and gives its view. Rows near a page's top only: a list
	 * whose end shows asks for its next page, and that request shares its form with a praise.
	 */
	private static View row(Activity a, int listId, int i) throws Exception {
		ListView list = (ListView) a.findViewById(listId);
		// Data row i sits after the header rows in list positions.
		int at = list.getHeaderViewsCount() + i;
		list.setSelection(at);
		waitFor(() -> list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition());
		// Child views are indexed from the first visible position, not from the top of the list.
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	/** Scrolls the list to its end, where it asks for its next page. */
	private static void toEnd(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// The list's own count includes header and footer, so this selects the footer.
		list.setSelection(list.getCount() - 1);
	}

	/** A finger drawn down the list from its top, far enough to refresh it. */
	private static void pullDown(ListView list) {
		// Items are laid out before the move, so the header exists, and again after it, so it is
		// measured before the release.
		shadowOf(list).populateItems();
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		shadowOf(list).populateItems();
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int res(ImageView v) {
		// Icons are compared by the resource they were created from.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.txt_Title);
	}

	private static JSONObject young() throws Exception {
		return backend.data.getJSONObject("young");
	}

	private static JSONObject ask(String json) throws Exception {
		return backend.call(new JSONObject(json));
	}

	/** Sends a post from the publishing screen the intent opens, with a picture when one is given. */
	private static void publish(Intent intent, String text, File picture) throws Exception {
		EduCommucationEditActivity edit = start(EduCommucationEditActivity.class, intent);
		((EditText) edit.findViewById(R.id.et_educomm_comment_text)).setText(text);
		if (picture != null) {
			Intent pick = next(edit, R.id.iv_young_picture);
			// The picture button asks for ACTION_PICK; the answer below hands back a file URI as
			// the picked image.
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_educomm_comment_image).getVisibility());
		}
		edit.findViewById(R.id.tv_educomm_send_comment).performClick();
		// The edit screen finishes only once the send has succeeded.
		waitFor(() -> edit.isFinishing());
	}

	@Test
	public void youngTilePostsShowWithCarouselPageOnAndReloadFromPageOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		Intent intent = next(main, R.id.btnYoung);
		ActivityController<SchoolIntroduceActivity> c = Robolectric.buildActivity(SchoolIntroduceActivity.class, intent).setup();
		SchoolIntroduceActivity s = c.get();
		// The first page holds 10 posts; the carousel has 4 pages.
		waitFor(() -> count(s, R.id.listViewYouth) == 10);
		assertEquals(4, ((ViewPager) s.findViewById(R.id.vp_myschool_introduction)).getAdapter().getCount());
		assertEquals(View.VISIBLE, s.findViewById(R.id.vc_dot3).getVisibility());
		View first = row(s, R.id.listViewYouth, 0);
		assertEquals("张三", text(first, R.id.username));
		assertEquals("五四青年节快乐！愿我们不负韶华。", text(first, R.id.contentDetail));
		assertEquals("校团委", text(first, R.id.txtFrom));
		assertTrue(first.findViewById(R.id.txtFrom).isShown());
		assertEquals("2", text(first, R.id.txtCnt));
		assertEquals(View.VISIBLE, first.findViewById(R.id.contentImage).getVisibility());
		// A post without a picture hides its image view.
		assertEquals(View.GONE, row(s, R.id.listViewYouth, 1).findViewById(R.id.contentImage).getVisibility());
		toEnd(s, R.id.listViewYouth);
		// The second page adds 2 posts, so 12; its last post has listId 101.
		waitFor(() -> count(s, R.id.listViewYouth) == 12);
		assertEquals(101, ((Map<?, ?>) rows(s, R.id.listViewYouth).getItem(11)).get("listId"));

		// Pausing and resuming reloads from page one, so the newest post, listId 112, is first
		// again.
		c.pause().resume();
		waitFor(() -> count(s, R.id.listViewYouth) >= 10);
		assertEquals(112, ((Map<?, ?>) rows(s, R.id.listViewYouth).getItem(0)).get("listId"));
	}

	@Test
	public void aFailedFirstPageOffersAReload() throws Exception {
		// Removing the section makes the first page fail; it is put back before the reload tap.
		JSONObject young = (JSONObject) backend.data.remove("young");
		SchoolIntroduceActivity s = start(SchoolIntroduceActivity.class, new Intent());
		waitFor(() -> s.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
		assertEquals("点击屏幕，重新加载", text(s.findViewById(R.id.layoutNoData), R.id.txtNoData));
		backend.data.put("young", young);
		s.findViewById(R.id.layoutNoData).performClick();
		waitFor(() -> count(s, R.id.listViewYouth) == 10);
		assertEquals(View.VISIBLE, s.findViewById(R.id.listViewYouth).getVisibility());
	}

	@Test
	public void praisingAPostCountsOnceAndSignedOutClosesTheScreen() throws Exception {
		signIn("1");
		SchoolIntroduceActivity s = start(SchoolIntroduceActivity.class, new Intent());
		waitFor(() -> count(s, R.id.listViewYouth) == 10);
		ImageView praise = (ImageView) row(s, R.id.listViewYouth, 0).findViewById(R.id.imgCnt);
		assertEquals(R.drawable.praise, res(praise));
		praise.performClick();
		// The icon switches to the praised one once the reply has arrived, and the count goes from
		// 2 to 3.
		waitFor(() -> res(praise) == R.drawable.praised);
		assertEquals("3", text((View) praise.getParent(), R.id.txtCnt));
		((BaseAdapter) rows(s, R.id.listViewYouth)).notifyDataSetChanged();
		View rebound = row(s, R.id.listViewYouth, 0);
		assertEquals("3", text(rebound, R.id.txtCnt));
		assertEquals(R.drawable.praised, res((ImageView) rebound.findViewById(R.id.imgCnt)));
		assertEquals(3, young().getJSONArray("posts").getJSONObject(0).getJSONArray("praisedBy").length());
		// A second praise of post 112 by the same user gets status "1", the same status the
		// unknown method got in StartTest.
		assertEquals("1", ask("{method:forYoungPraise,listId:'112',userId:'1'}").getString("status"));

		// userId 0 counts as signed out: a praise then finishes the screen and opens login.
		App.getInstance().userId = 0;
		SchoolIntroduceActivity out = start(SchoolIntroduceActivity.class, new Intent());
		waitFor(() -> count(out, R.id.listViewYouth) == 10);
		row(out, R.id.listViewYouth, 2).findViewById(R.id.imgCnt).performClick();
		assertTrue(out.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void classPanelListsClassesAndOpensAClass() throws Exception {
		SchoolIntroduceActivity s = start(SchoolIntroduceActivity.class, new Intent());
		FullSchoolIntroduceActivity panel = start(FullSchoolIntroduceActivity.class, next(s, R.id.btn_introduce));
		waitFor(() -> count(panel, R.id.lv_full_school_introduce) == 3);
		assertEquals("读书分享", text(row(panel, R.id.lv_full_school_introduce, 2), R.id.tv_full_introduce));
		// Item 0 opens ActivityJobList with the class's id, name and hasImg flag as extras.
		shadowOf((ListView) panel.findViewById(R.id.lv_full_school_introduce)).performItemClick(0);
		Intent open = shadowOf(panel).getNextStartedActivity();
		assertEquals(ActivityJobList.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("classId"));
		assertEquals("青年大学习", open.getStringExtra("className"));
		assertEquals("1", open.getStringExtra("hasImg"));
		// Tapping the space outside the panel closes it.
		panel.findViewById(R.id.rl_full_introduce_space_layout).performClick();
		assertTrue(panel.isFinishing());
	}

	@Test
	public void aClassListPagesOnAfterAPraise() throws Exception {
		signIn("1");
		ActivityJobList list = start(ActivityJobList.class, new Intent().putExtra("classId", "1").putExtra("className", "青年大学习").putExtra("hasImg", "1"));
		waitFor(() -> count(list, R.id.listJob) == 10);
		assertEquals("青年大学习", ((TextView) list.findViewById(R.id.txtTitle)).getText().toString());
		ImageView praise = (ImageView) row(list, R.id.listJob, 0).findViewById(R.id.imgCnt);
		praise.performClick();
		// The praise count lives in the item map under "praiseNum", and isPraised turns "1".
		waitFor(() -> "2".equals(((Map<?, ?>) rows(list, R.id.listJob).getItem(0)).get("praiseNum").toString()));
		assertEquals("1", ((Map<?, ?>) rows(list, R.id.listJob).getItem(0)).get("isPraised"));
		// an unpraised row's view, recycled for the praised post, takes no second praise
		View reused = rows(list, R.id.listJob).getView(0, row(list, R.id.listJob, 1), (ListView) list.findViewById(R.id.listJob));
		// performClick returns false when no click listener is set, so the recycled view's praise
		// icon has none.
		assertFalse(reused.findViewById(R.id.imgCnt).performClick());
		toEnd(list, R.id.listJob);
		// Page two of this class adds one post, listId 201.
		waitFor(() -> count(list, R.id.listJob) == 11);
		assertEquals(201, ((Map<?, ?>) rows(list, R.id.listJob).getItem(10)).get("listId"));
	}

	@Test
	public void aPostWithAPictureFromAClassListLandsInThatClass() throws Exception {
		signIn("2");
		ActivityJobList list = start(ActivityJobList.class, new Intent().putExtra("classId", "2").putExtra("className", "志愿服务").putExtra("hasImg", "1"));
		waitFor(() -> count(list, R.id.listJob) == 2);
		Intent edit = next(list, R.id.rl_job_edit);
		assertEquals("2", edit.getStringExtra("classId"));
		File picture = new File(App.getInstance().getCacheDir(), "pick.jpg");
		// A 64 by 48 JPEG in the cache dir serves as the picked picture.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		publish(edit, "周六去社区做志愿者", picture);

		JSONArray landed = ask("{method:getForYoungDetail,classId:'2',getForYoungDetailPage:'1',userId:'2'}").getJSONArray("getForYoungDetailList");
		// Class 2 had 2 seeded posts, so 3 now, with the new one first.
		assertEquals(3, landed.length());
		assertEquals("周六去社区做志愿者", landed.getJSONObject(0).getString("sendDetailText"));
		assertEquals("李四", landed.getJSONObject(0).getString("sendPersonName"));
		assertTrue(landed.getJSONObject(0).getString("sendDetailPic").startsWith(backend.base() + "/file/"));
		// Reopening with the same intent reloads the class and shows the new post's picture.
		ActivityJobList again = start(ActivityJobList.class, list.getIntent());
		waitFor(() -> count(again, R.id.listJob) == 3);
		assertEquals(View.VISIBLE, row(again, R.id.listJob, 0).findViewById(R.id.contentImage).getVisibility());

		EduCommucationEditActivity noPictures = start(EduCommucationEditActivity.class, new Intent().putExtra("classId", "3").putExtra("hasImg", "0"));
		// hasImg "0" hides both picture sources.
		assertEquals(View.GONE, noPictures.findViewById(R.id.iv_young_camera).getVisibility());
		assertEquals(View.GONE, noPictures.findViewById(R.id.iv_young_picture).getVisibility());
	}

	@Test
	public void postsFromTheYouthListAndTheBoardLandInTheirOwnLists() throws Exception {
		signIn("3");
		ActivityYouthList youth = start(ActivityYouthList.class, new Intent());
		waitFor(() -> count(youth, R.id.listJob) == 10);
		publish(next(youth, R.id.rlAdd), "青春寄语一则", null);
		EduCommucationMainActivity board = start(EduCommucationMainActivity.class, new Intent());
		waitFor(() -> board.findViewById(R.id.iv_educomm_edit).getVisibility() == View.VISIBLE);
		publish(next(board, R.id.iv_educomm_edit), "交流一下", null);

		JSONObject y = ask("{method:youthList,currentPage:'1',pageSize:'10',userId:'3'}");
		assertEquals("青春寄语一则", y.getJSONArray("youthList").getJSONObject(0).getString("content"));
		// The new youth post makes the list span 2 pages.
		assertEquals(2, y.getInt("totalPage"));
		JSONArray replies = ask("{method:attestation,pageCount:'1',userId:'3'}").getJSONArray("replyList");
		assertEquals("交流一下", replies.getJSONObject(0).getString("content"));
		assertEquals("wangwu", replies.getJSONObject(0).getString("createUsername"));
		// A post sent without a picture has an empty picture URL.
		assertEquals("", replies.getJSONObject(0).getString("eduComTopicUrl"));
		// Class 2 still holds 2 posts, so neither post landed in a class.
		assertEquals(2, ask("{method:getForYoungDetail,classId:'2',getForYoungDetailPage:'1'}").getInt("fullGetForMyYoungList"));
		// Both sections are seeded with 12 entries, so each gained exactly one.
		assertEquals(1, young().getJSONArray("youth").length() - 12);
		assertEquals(1, young().getJSONArray("community").length() - 12);
	}

	@Test
	public void youthMessagesShowHeadPhotosPageOnAndTakePraise() throws Exception {
		signIn("1");
		ActivityYouthList youth = start(ActivityYouthList.class, new Intent());
		waitFor(() -> count(youth, R.id.listJob) == 10);
		assertEquals("青春寄语", ((TextView) youth.findViewById(R.id.txtTitle)).getText().toString());
		View first = row(youth, R.id.listJob, 0);
		assertEquals("青春就是用来奋斗的。", text(first, R.id.contentDetail));
		// Head photos load as 120-pixel-wide bitmaps.
		assertEquals(120, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.headPhoto)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, first.findViewById(R.id.contentImage).getVisibility());
		first.findViewById(R.id.imgCnt).performClick();
		// The praise shows in the item map as "cnt" going from 1 to 2.
		waitFor(() -> "2".equals(((Map<?, ?>) rows(youth, R.id.listJob).getItem(0)).get("cnt").toString()));
		assertEquals("1", ask("{method:youthList,currentPage:'1',userId:'1'}").getJSONArray("youthList").getJSONObject(0).getString("isPraised"));
		toEnd(youth, R.id.listJob);
		waitFor(() -> count(youth, R.id.listJob) == 12);
		// The youth list opens the edit screen with an empty comeFrom.
		assertEquals("", next(youth, R.id.rlAdd).getStringExtra("comeFrom"));
	}

	@Test
	public void theBoardLikesOnceAndEnlargesAPicture() throws Exception {
		signIn("3");
		EduCommucationMainActivity board = start(EduCommucationMainActivity.class, new Intent());
		waitFor(() -> count(board, R.id.lv_educommu_main_list) == 10);
		assertEquals(View.GONE, board.findViewById(R.id.rl_progress).getVisibility());
		View first = row(board, R.id.lv_educommu_main_list, 0);
		assertEquals("张三", text(first, R.id.tv_educommucation_main_name));
		assertEquals("3", text(first, R.id.tv_educomm_main_write_date));
		ImageView heart = (ImageView) first.findViewById(R.id.iv_educomm_main_heart);
		assertEquals(R.drawable.educommu_xh, shadowOf(heart.getBackground()).getCreatedFromResId());
		first.findViewById(R.id.ll_educomm_main_heartclick).performClick();
		// A like raises the count to 2, toasts success and swaps the heart background.
		waitFor(() -> "2".equals(text(first, R.id.tv_educomm_main_heart_date)));
		assertEquals("点赞成功", toast());
		assertEquals(R.drawable.educommu_xh_1, shadowOf(heart.getBackground()).getCreatedFromResId());
		first.findViewById(R.id.ll_educomm_main_heartclick).performClick();
		// A second like only toasts that it was already liked; the backend still holds 2 likes.
		waitFor(() -> "已赞过".equals(toast()));
		assertEquals(2, young().getJSONArray("community").getJSONObject(0).getJSONArray("likedBy").length());

		ImageView picture = (ImageView) first.findViewById(R.id.iv_educomm_main_show_image);
		// The picture is ready once its bitmap is 90 pixels high; the zoom screen shows the same
		// bitmap.
		waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 90);
		picture.performClick();
		Intent zoom = shadowOf(board).getNextStartedActivity();
		assertEquals(ZoomPicActivity.class.getName(), zoom.getComponent().getClassName());
		ZoomPicActivity big = start(ZoomPicActivity.class, zoom);
		LinearLayout bg = (LinearLayout) big.findViewById(R.id.ll_pic_bg);
		assertEquals(90, ((BitmapDrawable) ((ImageView) bg.getChildAt(0)).getDrawable()).getBitmap().getHeight());
		// Tapping the zoom background closes it.
		bg.performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void theBoardLoadsMoreOnPullUpAndStartsOverOnPullDown() throws Exception {
		EduCommucationMainActivity board = start(EduCommucationMainActivity.class, new Intent());
		waitFor(() -> count(board, R.id.lv_educommu_main_list) == 10);
		ListView list = (ListView) board.findViewById(R.id.lv_educommu_main_list);
		// Each footer click asks for the next page: 10 become 12, and the next click finds no more
		// and toasts so, with the count unchanged.
		board.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> count(board, R.id.lv_educommu_main_list) == 12);
		board.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null && "无更多信息".equals(toast()));
		assertEquals(12, count(board, R.id.lv_educommu_main_list));

		// Pulling down reloads page one, back to 10 rows, with no network-error toast.
		pullDown(list);
		waitFor(() -> count(board, R.id.lv_educommu_main_list) == 10);
		assertFalse(ShadowToast.showedToast("请检查您的网络"));

		// a pull that brings no rows folds its header away again (as each drawn frame scrolls it)
		young().put("community", new JSONArray());
		pullDown(list);
		View header = (View) board.findViewById(R.id.xlistview_header_content).getParent();
		waitFor(() -> {
			// Each round advances the clock 500 ms and steps the scroller, as drawn frames would,
			// until the header height is 0.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
			list.computeScroll();
			return header.getLayoutParams().height == 0;
		});
		// The empty reply leaves the 10 rows already shown.
		assertEquals(10, count(board, R.id.lv_educommu_main_list));
	}

	@Test
	public void aFailedClassListOrBoardSaysSo() throws Exception {
		// backend.failing lists methods the backend fails; the class panel toasts a network error
		// and the board hides its progress and asks to check the network.
		backend.failing.add("getForYoungClass");
		backend.failing.add("attestation");
		start(FullSchoolIntroduceActivity.class, new Intent());
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络异常", toast());
		EduCommucationMainActivity board = start(EduCommucationMainActivity.class, new Intent());
		waitFor(() -> board.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
		assertEquals("请检查您的网络", toast());
	}
}
