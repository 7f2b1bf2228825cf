/*
 * Drives the account screens (sign-in, sign-up, activation, entering the email after activation,
 * password recovery and password change) under Robolectric against the backend from ServerTest.
 * Each test types into the fields, taps a button and waits for the toast the tap produces. The
 * toast texts show the order in which each screen runs its checks. Tests then check what a success
 * leaves behind: the stored login preferences, App.userId, the next activity started and any
 * scheduled alarms. The backend is reset before every test, and the tests rely on the accounts
 * their assertions name: 2011001/123456 as user 1, 2011002 as user 2 and wangwu/abc123 as user 3.
 */
package com.ym.lnujob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.melreza.lnujob.application.App;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.activity.ActivityPersonalCenter;
import com.ym.lnujob.activity.AfterSignActivity;
import com.ym.lnujob.activity.ChangePassWordActivity;
import com.ym.lnujob.activity.FindPassWordActivity;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.activity.PersonalMyRemindActivity;
import com.ym.lnujob.fragment.ActivateActivity;
import com.ym.lnujob.fragment.InputEmailActivity;

public class AccountsTest extends ServerTest {
	@Before
	public void reseed() throws Exception {
		// Resetting the backend stops accounts created by one test, such as zhaoliu, or a password
		// changed by another, from leaking into the next.
		backend.reset();
	}

	private static SharedPreferences prefs() {
		// The preferences file where the screens store userId, userName, the password digest and
		// group data after signing in.
		return App.getInstance().getSharedPreferences("login_pref", Context.MODE_PRIVATE);
	}

	private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		// The alarms registered with the shadowed AlarmManager, used to count the reminders
		// scheduled after sign-in.
		return shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the view and waits for the message the tap leads to. */
	private static String tapFor(Activity a, int id) throws Exception {
		// The toast count is taken before the click, so the wait ends on a toast caused by this
		// tap and not on an earlier one.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		// The screens show custom toasts, so the message is read from the txt_Title view inside
		// the toast rather than from toast text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_Title)).getText().toString();
	}

	private static LoginActivity login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Waits until the sign-in form is in the view tree, so callers can type into it straight
		// away.
		waitFor(() -> login.findViewById(R.id.btn_login) != null);
		return login;
	}

	/** Picks a tab as a tap on its indicator does (Robolectric's TabHost keeps no TabWidget). */
	private static void tab(LoginActivity login, int tab, int shows) throws Exception {
		((TabHost) login.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// Waits until a view that only the chosen tab shows appears, for example btn_sign_commit
		// for tab 1.
		waitFor(() -> login.findViewById(shows) != null);
	}

	private static LoginActivity signUpTab() throws Exception {
		LoginActivity login = login();
		tab(login, 1, R.id.btn_sign_commit);
		return login;
	}

	private static void header(Activity a, String title, int left, int right, String loginColour, String signColour) {
		// Checks the title, the two indicator backgrounds by resource id, and the two label
		// colours; the active tab's label is "#fab627" and the other is white.
		assertEquals(title, ((TextView) a.findViewById(R.id.tv_collect_title)).getText().toString());
		assertEquals(left, shadowOf(a.findViewById(R.id.iv_tabhost_teachins).getBackground()).getCreatedFromResId());
		assertEquals(right, shadowOf(a.findViewById(R.id.iv_tabhost_recruit).getBackground()).getCreatedFromResId());
		assertEquals(Color.parseColor(loginColour), ((TextView) a.findViewById(R.id.tv_login_host_text)).getCurrentTextColor());
		assertEquals(Color.parseColor(signColour), ((TextView) a.findViewById(R.id.tv_sign_host_text)).getCurrentTextColor());
	}

	private static String startedClass(Activity a) {
		// Takes the next started intent from the shadow's queue and returns the class it targets.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTwoTabsRestyleTheHeaderAndBackCloses() throws Exception {
		LoginActivity login = login();
		// Tab 0 is sign-in, tab 1 is sign-up; switching back to 0 must restore the first styling
		// exactly.
		header(login, "登录", R.drawable.login_title_left, R.drawable.login_title_right_pressed, "#fab627", "#FFFFFF");
		tab(login, 1, R.id.btn_sign_commit);
		header(login, "注册", R.drawable.login_title_left_pressed, R.drawable.login_title_right, "#FFFFFF", "#fab627");
		tab(login, 0, R.id.btn_login);
		header(login, "登录", R.drawable.login_title_left, R.drawable.login_title_right_pressed, "#fab627", "#FFFFFF");
		login.findViewById(R.id.rl_login_sign_back).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void signInAnswersThenSavesTheUserSetsAlarmsAndOpensReminders() throws Exception {
		LoginActivity login = login();
		type(login, R.id.et_login_username, "2011001");
		type(login, R.id.et_login_password, "000000");
		// A wrong password for an existing user is reported before an unknown user name is tried.
		assertEquals("用户名或密码错误", tapFor(login, R.id.btn_login));
		type(login, R.id.et_login_username, "2099999");
		assertEquals("用户名不存在", tapFor(login, R.id.btn_login));
		type(login, R.id.et_login_username, "2011001");
		type(login, R.id.et_login_password, "123456");
		assertEquals("登录成功", tapFor(login, R.id.btn_login));
		assertEquals("1", prefs().getString("userId", null));
		assertEquals("2011001", prefs().getString("userName", null));
		// The stored password is a digest of the user name and password, not the plain text.
		assertEquals(Helper.passWordDigest("2011001", "123456"), prefs().getString("passWord", null));
		assertEquals(1, App.getInstance().userId);
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(PersonalMyRemindActivity.class.getName(), next.getComponent().getClassName());
		// The reminders screen is opened with the LOGIN flag set to true.
		assertTrue(next.getBooleanExtra("LOGIN", false));
		// user 1 has two reminders still to come and one past
		waitFor(() -> alarms().size() == 2);
	}

	@Test
	public void aSignedInUserIsStillSignedInAfterARestart() throws Exception {
		LoginActivity login = login();
		type(login, R.id.et_login_username, "wangwu");
		type(login, R.id.et_login_password, "abc123");
		assertEquals("登录成功", tapFor(login, R.id.btn_login));
		// userId is zeroed and App.onCreate rerun, so the 3 can only come from what sign-in saved
		// in the preferences.
		App.getInstance().userId = 0;
		App.getInstance().onCreate();
		assertEquals(3, App.getInstance().userId);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnPersonalCenter).performClick();
		// A signed-in user's personal-centre button opens ActivityPersonalCenter.
		assertEquals(ActivityPersonalCenter.class.getName(), startedClass(main));
	}

	/** The user cancels the loading dialog and leaves; then the reply comes and is dropped. */
	private static void leaveAndLetTheReplyCome(ActivityController<LoginActivity> ctl, int button) throws Exception {
		ctl.get().findViewById(button).performClick();
		// The latest dialog is the loading dialog the tap opened; cancelling and destroying the
		// activity come before finishTasks lets the pending request answer.
		ShadowDialog.getLatestDialog().cancel();
		ctl.pause().stop().destroy();
		finishTasks();
	}

	@Test
	public void aSignUpOrSignInAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
		ActivityController<LoginActivity> sign = Robolectric.buildActivity(LoginActivity.class).setup();
		tab(sign.get(), 1, R.id.btn_sign_commit);
		type(sign.get(), R.id.et_sign_user_name, "zhaoliu");
		type(sign.get(), R.id.et_sign_email, "zhaoliu@mail.example");
		type(sign.get(), R.id.et_sign_password, "secret1");
		type(sign.get(), R.id.et_sign_check_password, "secret1");
		leaveAndLetTheReplyCome(sign, R.id.btn_sign_commit);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> login.get().findViewById(R.id.btn_login) != null);
		type(login.get(), R.id.et_login_username, "zhaoliu");
		type(login.get(), R.id.et_login_password, "secret1");
		leaveAndLetTheReplyCome(login, R.id.btn_login);
		// A userId of 0 after both dropped replies shows that neither sign-up nor sign-in was
		// applied.
		assertEquals(0, App.getInstance().userId);
	}

	@Test
	public void signUpChecksRunInTheCodesOrder() throws Exception {
		LoginActivity login = signUpTab();
		// Each row holds the user name, email, password, confirmation and expected message.
		// Consecutive rows change one field, so the messages show the check order. For example,
		// "_bc" with a matching confirmation gets the format message before the length message,
		// even though it is only 3 characters long.
		String[][] steps = {
				{ "", "", "", "", "用户名不能为空" },
				{ "abc", "", "", "", "请输入6-12字符的用户名" },
				{ "_abcdef", "", "", "", "用户名只能为数字与字母" },
				{ "abc_def", "", "", "", "用户名只能为数字和字母组合" },
				{ "abcdef", "", "", "", "请输入邮箱" },
				{ "abcdef", "a@b.example", "", "", "请输入密码" },
				{ "abcdef", "a@b.example", "_bc", "", "请输入确认密码" },
				{ "abcdef", "a@b.example", "_bc", "_bd", "两次输入密码不符" },
				{ "abcdef", "a@b.example", "_bc", "_bc", "密码输入格式不正确" },
				{ "abcdef", "a@b.example", "abc", "abc", "请输入不小于6位的密码" } };
		for (String[] step : steps) {
			type(login, R.id.et_sign_user_name, step[0]);
			type(login, R.id.et_sign_email, step[1]);
			type(login, R.id.et_sign_password, step[2]);
			type(login, R.id.et_sign_check_password, step[3]);
			assertEquals(step[4], tapFor(login, R.id.btn_sign_commit));
		}
		// Rejected forms must not sign anyone in.
		assertEquals(0, App.getInstance().userId);
	}

	@Test
	public void signUpAnswersThenANewAccountIsSignedInAndFillsItsProfile() throws Exception {
		LoginActivity login = signUpTab();
		type(login, R.id.et_sign_email, "zhaoliu@mail.example");
		type(login, R.id.et_sign_password, "secret1");
		type(login, R.id.et_sign_check_password, "secret1");
		type(login, R.id.et_sign_user_name, "zhaoliu1234567");
		// The backend's error for this 14-character name comes back as the server-error message.
		assertEquals("服务器异常", tapFor(login, R.id.btn_sign_commit));
		type(login, R.id.et_sign_user_name, "wangwu");
		assertEquals("用户名已存在", tapFor(login, R.id.btn_sign_commit));
		type(login, R.id.et_sign_user_name, "zhaoliu");
		assertEquals("注册成功", tapFor(login, R.id.btn_sign_commit));
		// The new account gets id 4, following the three accounts the backend starts with.
		assertEquals("4", prefs().getString("userId", null));
		assertEquals("zhaoliu", prefs().getString("userName", null));
		assertEquals(Helper.passWordDigest("zhaoliu", "secret1"), prefs().getString("passWord", null));
		assertEquals(4, App.getInstance().userId);
		assertEquals(AfterSignActivity.class.getName(), startedClass(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void activationAnswersThenAnActivatedStudentIsSignedInToTheHome() throws Exception {
		ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class).setup().get();
		assertEquals("请输入您的学号", tapFor(a, R.id.btn_login));
		type(a, R.id.et_login_username, "wangwu");
		assertEquals("请输入密码", tapFor(a, R.id.btn_login));
		type(a, R.id.et_login_password, "000000");
		// With a password typed in, the non-numeric student number "wangwu" gets the network-error
		// message.
		assertEquals("网络异常", tapFor(a, R.id.btn_login));
		type(a, R.id.et_login_username, "2099999");
		assertEquals("请输入正确的学号", tapFor(a, R.id.btn_login));
		type(a, R.id.et_login_username, "2011001");
		assertEquals("密码错误", tapFor(a, R.id.btn_login));
		type(a, R.id.et_login_password, "123456");
		assertEquals("登录成功", tapFor(a, R.id.btn_login));
		SharedPreferences p = prefs();
		// The five stored values are joined with "|" so a single assertion checks them all.
		assertEquals("1|2011001|" + Helper.passWordDigest("2011001", "123456") + "|张三|xinxi,2011ji", p.getString("userId", null) + "|" + p.getString("userName", null)
				+ "|" + p.getString("passWord", null) + "|" + p.getString("chineseName", null) + "|" + p.getString("userGroup", null));
		// allGroup is stored as the text of a JSON object whose "allGroup" key holds the group
		// list.
		JSONArray allGroup = new JSONObject(p.getString("allGroup", "")).getJSONArray("allGroup");
		assertEquals("[\"xinxi,2011ji\",\"wenxue,2011ji\"]", allGroup.toString());
		assertEquals(1, App.getInstance().userId);
		assertEquals(MainActivity.class.getName(), startedClass(a));
		assertTrue(a.isFinishing());
		// Activating user 1 schedules the same two reminders as signing in.
		waitFor(() -> alarms().size() == 2);
	}

	@Test
	public void aStudentNotYetActivatedGivesNameAndEmailAndIsSignedIn() throws Exception {
		// An unknown userId of "99" makes the email screen report a network error.
		Intent unknown = new Intent().putExtra("userId", "99");
		InputEmailActivity lost = Robolectric.buildActivity(InputEmailActivity.class, unknown).setup().get();
		type(lost, R.id.et_login_username, "李四");
		type(lost, R.id.et_login_password, "lisi@new.example");
		assertEquals("网络异常", tapFor(lost, R.id.btn_login));

		ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class).setup().get();
		type(a, R.id.et_login_username, "2011002");
		type(a, R.id.et_login_password, "654321");
		a.findViewById(R.id.btn_login).performClick();
		// A correct password for the not-yet-activated 2011002 finishes this screen and hands over
		// to InputEmailActivity.
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(InputEmailActivity.class.getName(), next.getComponent().getClassName());
		InputEmailActivity e = Robolectric.buildActivity(InputEmailActivity.class, next).setup().get();
		// The email screen reuses the sign-in layout: et_login_username takes the Chinese name and
		// et_login_password takes the email, with an email input type.
		EditText email = (EditText) e.findViewById(R.id.et_login_password);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
		assertEquals(View.GONE, e.findViewById(R.id.tv_login_forget).getVisibility());
		assertEquals("请填写邮箱", tapFor(e, R.id.btn_login));
		type(e, R.id.et_login_username, "张三");
		type(e, R.id.et_login_password, "lisi@new.example");
		// A name that does not belong to this student number is refused before anything is saved.
		assertEquals("姓名与学号不符", tapFor(e, R.id.btn_login));
		type(e, R.id.et_login_username, "李四");
		assertEquals("登录成功", tapFor(e, R.id.btn_login));
		SharedPreferences p = prefs();
		assertEquals("2|2011002|" + Helper.passWordDigest("2011002", "654321") + "|李四|wenxue,2011ji", p.getString("userId", null) + "|" + p.getString("userName", null)
				+ "|" + p.getString("passWord", null) + "|" + p.getString("chineseName", null) + "|" + p.getString("userGroup", null));
		assertEquals(2, new JSONObject(p.getString("allGroup", "")).getJSONArray("allGroup").length());
		assertEquals(2, App.getInstance().userId);
		assertEquals(MainActivity.class.getName(), startedClass(e));
		assertTrue(e.isFinishing());
	}

	@Test
	public void findPasswordShowsEachAnswerAndClosesOnceTheMailIsSent() throws Exception {
		LoginActivity login = login();
		login.findViewById(R.id.tv_login_forget).performClick();
		Intent forget = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPassWordActivity.class.getName(), forget.getComponent().getClassName());
		FindPassWordActivity f = Robolectric.buildActivity(FindPassWordActivity.class, forget).setup().get();
		// Tapping with both fields empty gives the network-error message.
		assertEquals("网络异常", tapFor(f, R.id.btn_find_password_commit));
		type(f, R.id.lv_find_password_username, "2099999");
		type(f, R.id.lv_find_password_email, "lisi@lnu.example");
		assertEquals("当前学号未注册", tapFor(f, R.id.btn_find_password_commit));
		type(f, R.id.lv_find_password_username, "2011002");
		assertEquals("此账号尚未激活", tapFor(f, R.id.btn_find_password_commit));
		type(f, R.id.lv_find_password_username, "2011001");
		assertEquals("请填写注册此账号时输入的邮箱", tapFor(f, R.id.btn_find_password_commit));
		type(f, R.id.lv_find_password_email, "zhangsan@lnu.example");
		// Marking forgetPassWord as failing makes the backend fail that call, so a correct form
		// still gets the network-error message; clearing it lets the next tap succeed.
		backend.failing.add("forgetPassWord");
		assertEquals("网络异常", tapFor(f, R.id.btn_find_password_commit));
		backend.failing.clear();
		assertEquals("发送成功，请查看邮箱修改密码", tapFor(f, R.id.btn_find_password_commit));
		assertTrue(f.isFinishing());
	}

	@Test
	public void changePasswordChecksInTheCodesOrderThenStoresTheNewPassword() throws Exception {
		// signIn comes from ServerTest; the user name is stored as well, because the password
		// digest is computed from it.
		signIn("1");
		prefs().edit().putString("userName", "2011001").commit();
		ChangePassWordActivity c = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
		String[][] steps = {
				// stored password, old, new, confirmation, message
				{ "123456", "000000", "", "", "原始密码不正确" },
				{ "", "", "", "", "请输入原始密码" },
				{ "123456", "123456", "", "x", "请输入要修改的密码" },
				{ "123456", "123456", "abcdef", "abcdeg", "两次输入的密码不一致" },
				{ "123456", "123456", "abc", "abc", "请输入6-12位密码" },
				{ "123456", "123456", "_abcdef", "_abcdef", "密码输入格式不正确" },
				// the server keeps another password than the one stored here
				{ "999999", "999999", "abcdef", "abcdef", "服务器异常,请稍候再次修改" },
				{ "123456", "123456", "abcdef", "abcdef", "密码修改成功" } };
		for (String[] step : steps) {
			// Each row first stores the digest of its first column as the saved password, so the
			// old-password check compares against that value.
			prefs().edit().putString("passWord", Helper.passWordDigest("2011001", step[0])).commit();
			type(c, R.id.et_oldpassword, step[1]);
			type(c, R.id.et_newpassword, step[2]);
			type(c, R.id.et_checkpassword, step[3]);
			// The rows show the order: a wrong old password, then an empty old password, an empty
			// new password, a mismatched confirmation, length, format, and finally the server's
			// answer.
			assertEquals(step[4], tapFor(c, R.id.btn_change_password));
		}
		// After success the stored digest is the one for "abcdef", replacing the "123456" digest
		// the loop stored last.
		assertEquals(Helper.passWordDigest("2011001", "abcdef"), prefs().getString("passWord", null));
		assertTrue(c.isFinishing());
	}
}
