/*
 * Covers the settings screen and the screens it leads to: the sound and push toggles, the cache
 * row, the about, update and privacy text screens, feedback, the browser and pushed notices.
 * Screens are built straight from intents with start(), and offered() sets the version the Backend
 * serves before an update check. External storage is mounted before each test because the cache
 * row reads it, and the SD-card test unmounts it again.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.melreza.lnujob.application.App;
import com.ym.lnujob.activity.AdviceActivity;
import com.ym.lnujob.activity.BaiduPushNotifyDetail;
import com.ym.lnujob.activity.BrowserActivity;
import com.ym.lnujob.activity.SettingActivity;
import com.ym.lnujob.activity.SystemShowTextActivity;
import com.ym.lnujob.util.Notify;

public class SettingsTest extends ServerTest {
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass on the caller's intent keeps its extras and points it at type.
		return Robolectric.buildActivity(type, intent.setClass(App.getInstance(), type)).setup().get();
	}

	private static SystemShowTextActivity show(String showTitle) {
		return start(SystemShowTextActivity.class, new Intent().putExtra("showTitle", showTitle));
	}

	private static String text(Object owner, int id) {
		// Activities, dialogs and views are read alike; any other owner is cast to View.
		View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : owner instanceof Dialog
				? ((Dialog) owner).findViewById(id) : ((View) owner).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static String toast() {
		// The app's toasts carry a custom view read through txt_Title, so a toast must have been
		// shown before this is called.
		return text(ShadowToast.getLatestToast().getView(), R.id.txt_Title);
	}

	private static JSONObject offered(String version) throws Exception {
		// put returns the same JSONObject, so the caller can later read that entry's "file".
		return backend.data.getJSONObject("settings").getJSONObject("apps").getJSONObject("android").put("version", version);
	}

	private static ListView rows(SettingActivity s) {
		ListView list = (ListView) s.findViewById(R.id.lv_setting_list);
		// populateItems lays out the rows, so getChildAt and performItemClick have views to work
		// on.
		shadowOf(list).populateItems();
		return list;
	}

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void settingsSwitchSoundAndPushTagsAndOpenEachRow() throws Exception {
		App.getInstance().getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit().putString("userGroup", "xinxi,2011ji").commit();
		PushManager.tags.clear();
		// Preset tags let the toggle test see push narrow them and then restore them.
		PushManager.tags.addAll(Arrays.asList("xinxi", "2011ji", "all"));
		SettingActivity s = start(SettingActivity.class, new Intent());
		ToggleButton sound = (ToggleButton) s.findViewById(R.id.tb_setting_headview);
		ToggleButton push = (ToggleButton) s.findViewById(R.id.tb_setting_headview_push);
		// Starting state: sound off and push checked.
		assertFalse(sound.isChecked());
		assertTrue(push.isChecked());
		sound.performClick();
		assertTrue(Notify.getSound(s));
		// Turning push on stores "1" under isPush, sets App.isPush to 1 and leaves only the "all"
		// tag; the next click restores the group tags plus "all".
		push.performClick();
		assertEquals("1", s.getSharedPreferences("login_pref", Context.MODE_PRIVATE).getString("isPush", ""));
		assertEquals(1, App.getInstance().isPush);
		assertEquals(new HashSet<String>(Arrays.asList("all")), PushManager.tags);
		push.performClick();
		assertEquals(0, App.getInstance().isPush);
		assertEquals(new HashSet<String>(Arrays.asList("xinxi", "2011ji", "all")), PushManager.tags);

		ListView list = rows(s);
		// Rows 2 to 5 in order; null marks the feedback row, which opens AdviceActivity with no
		// showTitle extra.
		String[] shows = { "aboutUs", "update", null, "secret" };
		for (int i = 0; i < shows.length; i++) {
			// Offset by two so the loop starts at row 2; row 1 is the cache row tested separately.
			shadowOf(list).performItemClick(i + 2);
			Intent next = shadowOf(s).getNextStartedActivity();
			assertEquals((shows[i] == null ? AdviceActivity.class : SystemShowTextActivity.class).getName(), next.getComponent().getClassName());
			assertEquals(shows[i], next.getStringExtra("showTitle"));
		}
		s.findViewById(R.id.iv_setting_back).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void theCacheRowShowsTheFolderSizeAndEmptiesIt() throws Exception {
		File cache = new File(Environment.getExternalStorageDirectory(), "Myschools");
		new File(cache, "head").mkdirs();
		// 1048576 + 262144 bytes = 1310720 bytes, which divided by 1048576 is 1.25, and one file
		// sits in a subfolder, so the shown size must include nested files.
		Files.write(new File(cache, "head/1.png").toPath(), new byte[1048576]);
		Files.write(new File(cache, "2.png").toPath(), new byte[262144]);
		ListView list = rows(start(SettingActivity.class, new Intent()));
		View row = list.getChildAt(1);
		assertEquals("清除缓存", text(row, R.id.tv_setting_item_text));
		assertEquals("1.25 M", text(row, R.id.tv_cache_item_text));
		// each redraw measures the two files and leaves no file open
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			list.getAdapter().getView(1, null, list);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
		list.performItemClick(row, 1, 1);
		// An empty listing means even the head subfolder was removed.
		assertEquals(0, cache.list().length);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("清除缓存成功", text(done, R.id.tv_setting_update_dialog_content_must));
		// Closing the success dialog is what refreshes the row to "0.00 M".
		done.findViewById(R.id.ll_setting_update_dialog_cancel_must).performClick();
		assertEquals("0.00 M", text(row, R.id.tv_cache_item_text));
	}

	@Test
	public void withoutAnSdCardTheCacheRowAsksForItAndClearsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ListView list = rows(start(SettingActivity.class, new Intent()));
		// Without mounted storage the screen toasts as soon as it starts, and the cache row then
		// shows no dialog at all.
		assertEquals("请检查您的SD卡", toast());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aboutUsAndPrivacyShowTheirTitlesAndTexts() {
		SystemShowTextActivity about = show("aboutUs");
		assertEquals("关于我们", text(about, R.id.tv_system_show_title));
		assertEquals(about.getString(R.string.setting_about_us), text(about, R.id.tv_system_show_detail));
		// The update button shows only on the update screen.
		assertFalse(about.findViewById(R.id.btn_update).isShown());
		SystemShowTextActivity secret = show("secret");
		assertEquals("隐私协议", text(secret, R.id.tv_system_show_title));
		assertTrue(text(secret, R.id.tv_system_show_detail).startsWith("隐私协议"));
		secret.findViewById(R.id.iv_system_show_back).performClick();
		assertTrue(secret.isFinishing());
	}

	@Test
	public void aNewServerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The server offers "2" against the app's version 1, so the check below reports a new
		// version.
		JSONObject app = offered("2");
		final SystemShowTextActivity u = show("update");
		assertEquals("当前版本：ver1.0", text(u, R.id.tv_system_show_detail));
		u.findViewById(R.id.btn_update).performClick();
		// The first click only checks; the button text changes once the reply has arrived.
		waitFor(() -> "立即更新".equals(text(u, R.id.btn_update)));
		assertEquals("当前版本：ver1.0\n检测到新版本，如需升级请点击立即升级", text(u, R.id.tv_system_show_detail));
		u.findViewById(R.id.btn_update).performClick();
		// The second click opens a confirm dialog, and its ensure button starts the download with
		// a progress dialog that becomes the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_setting_update_dialog_ensure).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
		// still returns it.
		waitFor(() -> shadowOf(u).peekNextStartedActivity() != null);
		Intent install = shadowOf(u).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must hold exactly the seeded "file" string, so the download wrote the
		// served bytes unchanged.
		assertEquals(app.getString("file"), new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_setting_update)).getProgress());
		// When the install starts the bar stands at 100 and the progress dialog is already
		// dismissed.
		assertFalse(progress.isShowing());
	}

	@Test
	public void theSameVersionIsTheLatestAndNoNetworkIsSaid() throws Exception {
		offered("1");
		final SystemShowTextActivity u = show("update");
		u.findViewById(R.id.btn_update).performClick();
		waitFor(() -> "再次检测".equals(text(u, R.id.btn_update)));
		assertEquals("当前版本：ver1.0\n已是最新版本", text(u, R.id.tv_system_show_detail));
		// With no active network the next check stops before any request and shows the network
		// error in a dialog.
		shadowOf((ConnectivityManager) u.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		u.findViewById(R.id.btn_update).performClick();
		assertEquals("网络异常", text(ShadowDialog.getLatestDialog(), R.id.tv_setting_update_dialog_content_must));
	}

	@Test
	public void feedbackNeedsTextAndIsKeptByTheServer() throws Exception {
		signIn("1");
		final AdviceActivity a = start(AdviceActivity.class, new Intent());
		a.findViewById(R.id.btn_advice).performClick();
		// An empty text toasts a prompt and sends nothing.
		assertEquals("请填写您要反馈的信息", toast());
		((TextView) a.findViewById(R.id.lv_advice_text)).setText("希望增加招聘会地图");
		a.findViewById(R.id.btn_advice).performClick();
		// The screen finishes only after the server has accepted the feedback.
		waitFor(() -> a.isFinishing());
		assertEquals("意见反馈提交成功", toast());
		JSONArray kept = backend.data.getJSONObject("settings").getJSONArray("advice");
		// The backend appends each feedback to settings.advice, so the last entry is the one just
		// sent.
		assertEquals("1", kept.getJSONObject(kept.length() - 1).getString("userId"));
		assertEquals("希望增加招聘会地图", kept.getJSONObject(kept.length() - 1).getString("adviceText"));
	}

	@Test
	public void feedbackSentBeforeTheScreenIsRecreatedEndsQuietly() throws Exception {
		signIn("1");
		ActivityController<AdviceActivity> ctl = Robolectric.buildActivity(AdviceActivity.class).setup();
		((TextView) ctl.get().findViewById(R.id.lv_advice_text)).setText("希望增加招聘会地图");
		ctl.get().findViewById(R.id.btn_advice).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Recreating while the request runs dismisses the loading dialog along with the old
		// activity.
		ctl.recreate();
		assertFalse(loading.isShowing());
		// The task then completes against the discarded screen and still shows its success toast.
		finishTasks();
		assertEquals("意见反馈提交成功", toast());
	}

	@Test
	public void theBrowserLoadsTheLinkUnderItsTitle() {
		String url = backend.base() + "/page/settings/notice1";
		BrowserActivity b = start(BrowserActivity.class, new Intent().putExtra("loadUrl", url).putExtra("title", "春季双选会通知"));
		assertEquals("春季双选会通知", text(b, R.id.tv_browser_title));
		assertEquals(url, shadowOf((WebView) b.findViewById(R.id.webViewDetail)).getLastLoadedUrl());
		b.findViewById(R.id.rl_browser_back).performClick();
		assertTrue(b.isFinishing());
	}

	private static BaiduPushNotifyDetail notice(String comeFrom) {
		// Carries every extra both layouts read; only comeFrom differs between the two calls.
		return start(BaiduPushNotifyDetail.class, new Intent().putExtra("DetailTitle", "春季双选会通知").putExtra("time", "2014-03-01 09:00")
				.putExtra("browserNum", "36").putExtra("textDetail", "春季双选会将于下周六举行。")
				.putExtra("detailUrl", backend.base() + "/page/settings/notice1").putExtra("comeFrom", comeFrom));
	}

	@Test
	public void aPushedNoticeShowsItsPageOrItsTextWithTheLink() {
		// comeFrom "0" shows the web view loading detailUrl and hides the text block.
		BaiduPushNotifyDetail page = notice("0");
		assertEquals("春季双选会通知", text(page, R.id.txtTitle));
		assertEquals("2014-03-01 09:00", text(page, R.id.tv_push_time));
		assertEquals("36", text(page, R.id.tv_push_browser_num));
		WebView web = (WebView) page.findViewById(R.id.webViewDetail);
		assertTrue(web.isShown());
		assertFalse(page.findViewById(R.id.sv_text).isShown());
		assertEquals(backend.base() + "/page/settings/notice1", shadowOf(web).getLastLoadedUrl());

		// comeFrom "1" shows the text instead, with a button that opens BrowserActivity carrying
		// the link and the title.
		BaiduPushNotifyDetail text = notice("1");
		assertEquals("春季双选会通知", text(text, R.id.tv_push_title));
		assertFalse(text.findViewById(R.id.webViewDetail).isShown());
		assertEquals("春季双选会将于下周六举行。", text(text, R.id.tv_before_webview));
		text.findViewById(R.id.tv_before_webview_button).performClick();
		Intent link = shadowOf(text).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
		assertEquals(backend.base() + "/page/settings/notice1", link.getStringExtra("loadUrl"));
		assertEquals("春季双选会通知", link.getStringExtra("title"));
		text.findViewById(R.id.btnBack).performClick();
		assertTrue(text.isFinishing());
	}
}
