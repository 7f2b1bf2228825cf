/*
 * Robolectric tests that drive the personal centre, profile editing, the after-sign-up form, the
 * list pickers and the head-photo screen, and then check the results in the UI, in preferences, in
 * push tags and in the backend. Screens are opened the way the app opens them: a click, then the
 * intent that the clicked screen started is taken from its shadow and built with a full lifecycle.
 * The inherited backend is reset before each test, and a fake media store is registered so camera
 * and album URIs resolve to real files. Server replies arrive asynchronously, so assertions on
 * loaded data go through waitFor.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.melreza.lnujob.application.App;
import com.ym.lnujob.activity.ActivityMyFavorites;
import com.ym.lnujob.activity.ActivityPersonalCenter;
import com.ym.lnujob.activity.AfterSignActivity;
import com.ym.lnujob.activity.ChangePassWordActivity;
import com.ym.lnujob.activity.EducationSelectActivity;
import com.ym.lnujob.activity.PersonalMyRemindActivity;
import com.ym.lnujob.activity.PersonalProfileActivity;
import com.ym.lnujob.activity.SettingActivity;
import com.ym.lnujob.activity.ShowHeadPhoto;
import com.ym.lnujob.fragment.ActivateActivity;

/** Personal centre, log out, profile, after sign-up, the pickers and the head photo. */
public class ProfileTest extends ServerTest {
	/**
	 * Set by openCentre. The log-out test checks that this home screen is finished too.
	 */
	private MainActivity main;
	/**
	 * Kept as a controller rather than an activity so the head-photo test can pause and resume the
	 * centre, which makes it load the photo again.
	 */
	private ActivityController<ActivityPersonalCenter> centre;

	@Before
	public void reseed() throws Exception {
		// Runs before every test, so edits from one test, such as user 1's phone or major, never
		// reach the next.
		backend.reset();
		// Registering a new provider each time starts its file list empty, so ids handed out in
		// one test never refer to files from another.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** The system's media store as the camera and the album use it: a scanned file gets a content URI. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * A file's index in this list is the id at the end of its content URI. Entries are never
		 * removed, so ids stay stable for the whole test.
		 */
		private final List<File> files = new ArrayList<File>();

		/**
		 * The method name and extras are ignored, and the path is always stored as a new entry.
		 * Scanning the same path twice gives two different ids.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			files.add(new File(path));
			Bundle out = new Bundle();
			// The id is the new entry's index. The first file scanned gets id 0 and the second
			// gets id 1.
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { file(uri).getPath() });
			return c;
		}

		private File file(Uri uri) {
			// parseId reads the last path segment. An id that call never issued makes List.get
			// throw.
			return files.get((int) ContentUris.parseId(uri));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Signed in as user 1 (as the student-number sign-in leaves it), home, then the personal-centre tab. */
	private ActivityPersonalCenter openCentre() throws Exception {
		// signIn comes from the base class. The preferences written after it supply the name the
		// centre shows and the comma-separated group the log-out test expects to see removed from
		// the push tags.
		signIn("1");
		prefs().edit().putString("chineseName", "张三").putString("userGroup", "xinxi,2011ji").commit();
		// setup runs create, start and resume. The click then starts the centre, whose intent is
		// taken from the home screen's shadow.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnPersonalCenter).performClick();
		centre = Robolectric.buildActivity(ActivityPersonalCenter.class, shadowOf(main).getNextStartedActivity()).setup();
		return centre.get();
	}

	private static SharedPreferences prefs() {
		// This is the same preference file whose userId, isPush and chineseName entries the
		// log-out test reads back.
		return App.getInstance().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// This takes the next started intent, which is null if nothing was started. The class name
		// is checked before building so that a wrong target fails the assertion and not a later
		// lookup.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static PersonalProfileActivity openProfile(ActivityPersonalCenter c) throws Exception {
		ListView list = (ListView) c.findViewById(R.id.lv_personal_center_list);
		// Row 1 is the profile row; the centre test maps rows 1 to 4 to its four screens.
		list.performItemClick(list.getChildAt(1), 1, 1);
		final PersonalProfileActivity p = next(c, PersonalProfileActivity.class);
		// The profile fills its fields from a server reply, so the helper returns only once the
		// name is shown.
		waitFor(() -> text(p, R.id.tv_personal_profile_name_text).length() > 0);
		return p;
	}

	/** Taps a picker row of the caller, picks a row in the picker and hands its result back. */
	private static Intent pick(Activity caller, int rowId, int requestCode, int position) {
		caller.findViewById(rowId).performClick();
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// The picker must be started for a result with the expected request code, or the caller's
		// onActivityResult would not match the reply.
		assertEquals(requestCode, started.requestCode);
		EducationSelectActivity picker = Robolectric.buildActivity(EducationSelectActivity.class, started.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lv_education_select_list);
		// The row view is built from the adapter rather than taken from the list's children, so
		// positions far down the list, such as 83, can be clicked without scrolling.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(picker.isFinishing());
		// The picker's code and data are handed to the caller as its result, just as the system
		// would do when the picker finishes.
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return shadowOf(picker).getResultIntent();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static int photoWidth(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// A drawable that is not a bitmap gives -1, so a waitFor on a given width keeps polling
		// until the downloaded picture has replaced the placeholder.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static String toast() {
		// The app's toasts use a custom view whose text is in txt_Title. With no toast shown yet,
		// getLatestToast gives null, so callers wait for one first.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_Title)).getText().toString();
	}

	private static JSONObject call(String method, String userId) throws Exception {
		// This asks the backend directly, without the UI, so a test can check what was actually
		// stored for a user.
		return backend.call(new JSONObject().put("method", method).put("userId", userId));
	}

	private static byte[] picture(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is a blank RGB picture encoded as JPEG. Its width is the marker later read
		// back from the ImageView, for example 40 for the centre and 24 after sign-up.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** The photo dialog of a screen, one of its buttons tapped: the ShowHeadPhoto it opens. */
	private static ShowHeadPhoto photoDialog(Activity from, int buttonId, String button) {
		// This clicks a button in the chooser dialog most recently shown. The "button" extra,
		// "take" or "search", is how ShowHeadPhoto knows which source to open.
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		ShowHeadPhoto s = next(from, ShowHeadPhoto.class);
		assertEquals(button, s.getIntent().getStringExtra("button"));
		return s;
	}

	@Test
	public void personalCentreShowsTheUserAndOpensItsScreens() throws Exception {
		// User 1's photo is stored before the centre opens, so its first load can show it.
		backend.call(new JSONObject().put("method", "sendHeadPhoto").put("userId", "1")
				.put("myFile", Base64.getEncoder().encodeToString(picture(40, 30))));
		final ActivityPersonalCenter c = openCentre();
		assertEquals("张三", text(c, R.id.tv_personal_center_uername));
		waitFor(() -> photoWidth(c, R.id.iv_personal_center_headphoto) == 40);
		ListView list = (ListView) c.findViewById(R.id.lv_personal_center_list);
		String[] labels = { "个人资料", "我的提醒", "我的收藏", "修改密码" };
		Class<?>[] screens = { PersonalProfileActivity.class, PersonalMyRemindActivity.class, ActivityMyFavorites.class,
				ChangePassWordActivity.class };
		// List rows start at 1, while the labels and screens arrays start at 0, hence i - 1.
		for (int i = 1; i <= 4; i++) {
			View row = list.getChildAt(i);
			assertEquals(labels[i - 1], ((TextView) row.findViewById(R.id.tv_personal_center_item_text)).getText().toString());
			list.performItemClick(row, i, i);
			assertEquals(screens[i - 1].getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		}
		c.findViewById(R.id.rl_personal_center_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		c.findViewById(R.id.rl_personal_center_back).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void logOutSignsOutDropsTheGroupTagsAndClosesTheScreens() throws Exception {
		ActivityPersonalCenter c = openCentre();
		// The static tag set is replaced with the two group tags plus one that is not in the
		// group. Only that unrelated tag may remain after logging out.
		PushManager.tags.clear();
		PushManager.tags.addAll(Arrays.asList("xinxi", "2011ji", "wenxue"));
		c.findViewById(R.id.btn_logout).performClick();
		// Logging out writes "0" and an empty name rather than removing the keys, so reading them
		// with a null default tells a reset apart from a missing key.
		assertEquals("0", prefs().getString("userId", null));
		assertEquals("0", prefs().getString("isPush", null));
		assertEquals("", prefs().getString("chineseName", null));
		assertEquals(0, App.getInstance().userId);
		assertEquals(new HashSet<String>(Arrays.asList("wenxue")), PushManager.tags);
		assertEquals(ActivateActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(c.isFinishing());
	}

	@Test
	public void profileShowsTheUserDataAndItsEditModeSendsTheEditedValues() throws Exception {
		final PersonalProfileActivity p = openProfile(openCentre());
		// All seven shown fields are joined into one string, so a single mismatch shows the whole
		// profile.
		assertEquals("张三 男 13800000001 2011001 计算机科学与技术 本科 2015",
				text(p, R.id.tv_personal_profile_name_text) + " " + text(p, R.id.tv_personal_profile_sex_text) + " "
						+ text(p, R.id.tv_personal_profile_tel_text) + " " + text(p, R.id.tv_personal_profile_student_num_text)
						+ " " + text(p, R.id.tv_personal_profile_profession_text) + " "
						+ text(p, R.id.tv_personal_profile_education_text) + " " + text(p, R.id.tv_personal_profile_graduate_text));
		// The edit row toggles edit mode. The first click shows the editors, and the second saves
		// and returns to the read-only text views.
		p.findViewById(R.id.rl_personal_profile_edit).performClick();
		assertTrue(p.findViewById(R.id.ll_personal_profile_sex_layout).isShown());
		assertFalse(p.findViewById(R.id.tv_personal_profile_tel_text).isShown());
		assertEquals("13800000001", text(p, R.id.et_personal_profile_tel_text));
		type(p, R.id.et_personal_profile_tel_text, "13900000009");
		type(p, R.id.et_personal_profile_student_num_text, "2011009");
		p.findViewById(R.id.iv_personal_profile_sex_woman).performClick();
		p.findViewById(R.id.rl_personal_profile_edit).performClick();
		assertFalse(p.findViewById(R.id.et_personal_profile_tel_text).isShown());
		// The shown phone changes only after the server has replied, so this waits for it before
		// the other fields and the stored user are checked.
		waitFor(() -> "13900000009".equals(text(p, R.id.tv_personal_profile_tel_text)));
		assertEquals("女", text(p, R.id.tv_personal_profile_sex_text));
		assertEquals("2011009", text(p, R.id.tv_personal_profile_student_num_text));
		JSONObject u = call("userData", "1");
		assertEquals("张三 女 13900000009 2011009 计算机科学与技术", u.getString("name") + " " + u.getString("sex") + " "
				+ u.getString("phoneNum") + " " + u.getString("studentNum") + " " + u.getString("specialty"));
	}

	@Test
	public void profileMajorRowPicksAMajorAndSendsItAtOnce() throws Exception {
		final PersonalProfileActivity p = openProfile(openCentre());
		// The major is saved as soon as the picker returns, with no edit-mode toggle, and the
		// stored education stays as before.
		Intent picked = pick(p, R.id.rl_personal_profile_profession_label, 203, 83);
		assertEquals("信息学院：计算机科学与技术(软件方向)", picked.getStringExtra("profession"));
		waitFor(() -> "信息学院：计算机科学与技术(软件方向)".equals(text(p, R.id.tv_personal_profile_profession_text)));
		assertEquals("信息学院：计算机科学与技术(软件方向)", call("userData", "1").getString("specialty"));
		assertEquals("本科", call("userData", "1").getString("education"));
	}

	@Test
	public void profileKeepsItsValuesWhenTheServerRefuses() throws Exception {
		signIn("9");
		final PersonalProfileActivity p = Robolectric.buildActivity(PersonalProfileActivity.class).setup().get();
		// For user 9 the first load shows an error toast. The edited phone must not show up in the
		// read-only view after the refused save.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("服务器异常", toast());
		p.findViewById(R.id.rl_personal_profile_edit).performClick();
		type(p, R.id.et_personal_profile_tel_text, "13900000009");
		p.findViewById(R.id.rl_personal_profile_edit).performClick();
		waitFor(() -> "服务器异常,修改失败".equals(toast()));
		assertEquals("", text(p, R.id.tv_personal_profile_tel_text));
		// Marking personalProfile as failing makes the next save fail on the backend side, which
		// has its own toast text, unlike the refusal before.
		backend.failing.add("personalProfile");
		p.findViewById(R.id.rl_personal_profile_edit).performClick();
		p.findViewById(R.id.rl_personal_profile_edit).performClick();
		waitFor(() -> "网络异常".equals(toast()));
	}

	@Test
	public void afterSignUpSendsTheFilledProfileAndSkipOrBackClose() throws Exception {
		signIn("3");
		AfterSignActivity skipped = Robolectric.buildActivity(AfterSignActivity.class).setup().get();
		// The edit row acts as skip here, and like back it closes the form without sending.
		skipped.findViewById(R.id.rl_after_sign_edit).performClick();
		assertTrue(skipped.isFinishing());
		AfterSignActivity back = Robolectric.buildActivity(AfterSignActivity.class).setup().get();
		back.findViewById(R.id.rl_after_sign_back).performClick();
		assertTrue(back.isFinishing());

		final AfterSignActivity a = Robolectric.buildActivity(AfterSignActivity.class).setup().get();
		type(a, R.id.et_after_sign_name_text, "王五");
		type(a, R.id.et_after_sign_tel_text, "13800000003");
		type(a, R.id.et_after_sign_student_num_text, "2011003");
		a.findViewById(R.id.iv_after_sign_sex_woman).performClick();
		// backing out of a picker hands back no data
		a.findViewById(R.id.rl_after_sign_profession_label).performClick();
		// A cancelled result with null data must leave the form usable, because the picks that
		// follow still reach it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		pick(a, R.id.rl_after_sign_profession_label, 303, 0);
		pick(a, R.id.rl_after_sign_education_label, 301, 2);
		pick(a, R.id.rl_after_sign_graduate_label, 302, 3);
		a.findViewById(R.id.btn_after_sign).performClick();
		waitFor(a::isFinishing);
		assertEquals("个人资料添加成功", toast());
		JSONObject u = call("userData", "3");
		// The expected major, education and year come from picker positions 0, 2 and 3 in the
		// order the form asks for them.
		assertEquals("王五 女 13800000003 2011003 文学院：汉语言文学 硕士 2017", u.getString("name") + " " + u.getString("sex") + " "
				+ u.getString("phoneNum") + " " + u.getString("studentNum") + " " + u.getString("specialty") + " "
				+ u.getString("education") + " " + u.getString("graduate"));
	}

	@Test
	public void pickersReturnTheRowUnderTheKeyTheCallerReadsAndBackReturnsThePassedValue() throws Exception {
		// Each case lists the select kind, the row position, the extra key the picker answers
		// under, and the row's text. The result key differs from the select name for education and
		// educationYear.
		String[][] cases = { { "education", "1", "date", "本科" }, { "educationYear", "4", "year", "2018" },
				{ "profession", "176", "profession", "新闻与传播学院：广播电视学" } };
		for (String[] c : cases) {
			EducationSelectActivity picker = Robolectric.buildActivity(EducationSelectActivity.class,
					new Intent().putExtra("select", c[0]).putExtra("passValue", (CharSequence) "x")).setup().get();
			ListView list = (ListView) picker.findViewById(R.id.lv_education_select_list);
			int position = Integer.parseInt(c[1]);
			View row = list.getAdapter().getView(position, null, list);
			assertEquals(c[3], ((TextView) row.findViewById(R.id.tv_education_select_item_text)).getText().toString());
			list.performItemClick(row, position, position);
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
			assertEquals(c[3], shadowOf(picker).getResultIntent().getStringExtra(c[2]));
		}
		EducationSelectActivity back = Robolectric.buildActivity(EducationSelectActivity.class,
				new Intent().putExtra("select", "educationYear").putExtra("passValue", (CharSequence) "2015")).setup().get();
		assertEquals("毕业年份", text(back, R.id.tv_education_select_title));
		// Going back still gives RESULT_OK and puts the passValue under all three keys, so any
		// caller gets back the value it passed in.
		back.findViewById(R.id.rl_education_select_back).performClick();
		Intent result = shadowOf(back).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
		assertEquals("2015 2015 2015", result.getStringExtra("date") + " " + result.getStringExtra("year") + " "
				+ result.getStringExtra("profession"));
	}

	@Test
	public void headPhotoTakenFromTheCentreIsSentAndShownThere() throws Exception {
		final ActivityPersonalCenter c = openCentre();
		((View) c.findViewById(R.id.iv_personal_center_headphoto).getParent()).performClick();
		ShowHeadPhoto s = photoDialog(c, R.id.item_popupwindows_camera, "take");
		IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		byte[] photo = picture(40, 30);
		// The output URI comes from MediaProvider.call, and its row gives the file path. The
		// picture is written there before RESULT_OK is delivered, as a real camera would do.
		Cursor output = s.getContentResolver().query((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		output.moveToFirst();
		Files.write(new File(output.getString(0)).toPath(), photo);
		output.close();
		shadowOf(s).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After the camera returns, the grid shows exactly one photo ready to send.
		assertEquals(1, ((GridView) s.findViewById(R.id.gridview_before)).getAdapter().getCount());
		s.findViewById(R.id.tv_changehead_send).performClick();
		waitFor(s::isFinishing);
		// The backend must hold exactly the bytes that were written to the camera's file.
		assertEquals(Base64.getEncoder().encodeToString(photo), call("getHeadPhoto", "1").getString("getedHeadPhoto"));
		// Pausing and resuming makes the centre fetch the photo again, and it must then show the
		// new 40-pixel-wide picture.
		centre.pause().resume();
		waitFor(() -> photoWidth(c, R.id.iv_personal_center_headphoto) == 40);
	}

	@Test
	public void headPhotoPickedAfterSignUpIsSentAndShownThere() throws Exception {
		signIn("3");
		ActivityController<AfterSignActivity> ctl = Robolectric.buildActivity(AfterSignActivity.class).setup();
		final AfterSignActivity a = ctl.get();
		a.findViewById(R.id.btn_after_sign_send_headphoto).performClick();
		ShowHeadPhoto s = photoDialog(a, R.id.item_popupwindows_Photo, "search");
		IntentForResult album = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.intent.getData());
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture(24, 36));
		// scanFile goes through MediaProvider.call, which gives the content URI that the album
		// returns as the result data.
		Uri picked = MediaStore.scanFile(s.getContentResolver(), file);
		shadowOf(s).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		s.findViewById(R.id.tv_changehead_send).performClick();
		waitFor(s::isFinishing);
		ctl.pause().resume();
		// The after-sign-up screen reloads its head image on resume, and the new width of 24 shows
		// that the picked picture has replaced the old one.
		waitFor(() -> photoWidth(a, R.id.iv_after_sign_head_image) == 24);
	}

	@Test
	public void aCancelledCameraClosesWithoutSending() throws Exception {
		signIn("1");
		ShowHeadPhoto s = Robolectric.buildActivity(ShowHeadPhoto.class, new Intent().putExtra("button", "take")).setup().get();
		IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
		// A cancelled camera result must close the screen straight away, with no send.
		shadowOf(s).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertTrue(s.isFinishing());
		// Since nothing was sent, the backend's getHeadPhoto status for user 1 is checked to still
		// be "1".
		assertEquals("1", call("getHeadPhoto", "1").getString("status"));
	}
}
