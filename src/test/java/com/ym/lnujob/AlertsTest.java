/*
 * Robolectric tests of the reminder panel that MainActivity slides over its home screen, and of
 * PersonalMyRemindActivity, which shows the same list on its own. Each test runs against a backend
 * reseeded before every test. The helpers find a row by the reminder id held in its itemId text,
 * read the latest dialog or toast, and find an alarm by its PendingIntent request code, which the
 * tests expect to equal the reminder id. edit and then confirm drive the date and time picker, and
 * serverList asks the backend directly, so that the screen can be checked against what was stored.
 */
package com.ym.lnujob;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ym.lnujob.activity.ActivityMyFavorites;
import com.ym.lnujob.activity.PersonalMyRemindActivity;
import com.ym.lnujob.util.Notify;

/** Reminders: the panel, its list, changing and deleting a reminder, the alarm and its notification. */
@Config(qualifiers = "h800dp")
public class AlertsTest extends ServerTest {
	/**
	 * Matches the reminder times the rows show and the backend stores, to the minute. A
	 * SimpleDateFormat keeps the zone that was default when it was built, so the zone swap in the
	 * picker test does not change how FMT parses.
	 */
	private static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Before
	public void reseed() throws Exception {
		// Tests edit and delete seeded reminders, so each one starts from the seed again.
		backend.reset();
	}

	/** MainActivity with the user signed in and the alert tab's list loaded. */
	private MainActivity openPanel(String userId) throws Exception {
		// User "3" has no reminders and user "99" gets a failed list, so the signed-in user
		// decides what the panel loads.
		signIn(userId);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnAlert).performClick();
		// The progress view being present and fully faded marks the end of the load, whether it
		// succeeded or failed, so this also returns for the failing user.
		waitFor(() -> main.findViewById(R.id.tv_progress) != null && main.findViewById(R.id.tv_progress).getAlpha() == 0f);
		return main;
	}

	private static String day(int n, String time) {
		// Calendar.add rolls over month and year ends, so day(1, "14:30") on a month's last day
		// gives the next month's first day at 14:30, in the local zone and the same shape as FMT.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + time;
	}

	private static View row(Activity a, String remindId) {
		ListView list = (ListView) a.findViewById(R.id.listAlert);
		// Only the children on screen are searched, so a scrolled-off row counts as missing. Null
		// also comes back once the panel has closed and listAlert is gone, which the tests wait
		// on.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			if (remindId.equals(text(list.getChildAt(i), R.id.itemId))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when there is no dialog or the latest one has no message view, so waitFor can poll
		// this before the message dialog appears.
		return d == null || d.findViewById(R.id.tv_setting_update_dialog_content_must) == null ? null
				: text(d.getWindow().getDecorView(), R.id.tv_setting_update_dialog_content_must);
	}

	private static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.txt_Title);
	}

	private static ShadowAlarmManager alarms(Context c) {
		return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
	}

	private static ScheduledAlarm alarm(Context c, int requestCode) {
		// Alarms are told apart only by request code; alarm(main, 1) is reminder "1"'s alarm. Null
		// when no alarm has that code, as after a delete.
		for (ScheduledAlarm a : alarms(c).getScheduledAlarms()) {
			if (shadowOf(a.operation).getRequestCode() == requestCode) {
				return a;
			}
		}
		return null;
	}

	private static List<JSONObject> serverList(String userId) throws Exception {
		// Goes straight to the backend, so it shows what was stored, in the backend's order.
		return Backend.list(backend.call(new JSONObject().put("method", "myRemindList").put("userId", userId)).getJSONArray("myRemindList"));
	}

	/** Taps the row's edit icon; the picker it opens. */
	private static AlertDialog edit(Activity a, String remindId) {
		row(a, remindId).findViewById(R.id.imgEditAlert).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Sets the picker to time (null keeps its own) and confirms it. */
	private static void confirm(AlertDialog picker, String time) throws Exception {
		if (time != null) {
			// Calendar months count from 0, as DatePicker.updateDate takes them, so they pass
			// through unchanged.
			Calendar c = Calendar.getInstance();
			c.setTime(FMT.parse(time));
			((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			TimePicker t = (TimePicker) picker.findViewById(R.id.timePicker);
			t.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			t.setCurrentMinute(c.get(Calendar.MINUTE));
		}
		// The positive button runs the app's checks and its request; idling the main looper runs
		// what the click posted before the caller reads the result.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static int alertIcon(MainActivity main) {
		return shadowOf(main.findViewById(R.id.iv_home_alert_icon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theAlertTabShowsThePanelOverHomeAndHidesItAgain() throws Exception {
		final MainActivity main = openPanel("1");
		// While the panel is open the left bar shows, the stand-alone back bar is hidden, and the
		// home screen's tiles stay underneath.
		assertTrue(main.findViewById(R.id.leftBar).isShown());
		assertFalse(main.findViewById(R.id.rl_alert_back).isShown());
		assertNotNull(main.findViewById(R.id.btnCareerTalk));
		assertEquals(R.drawable.home_clock_pressed, alertIcon(main));
		// The left bar, the back key and the home button each close the panel. The back key must
		// not finish MainActivity.
		main.findViewById(R.id.leftBar).performClick();
		waitFor(() -> main.findViewById(R.id.listAlert) == null);
		assertEquals(R.drawable.home_clock, alertIcon(main));
		main.findViewById(R.id.btnAlert).performClick();
		waitFor(() -> row(main, "1") != null);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor(() -> main.findViewById(R.id.listAlert) == null);
		assertFalse(main.isFinishing());
		main.findViewById(R.id.btnAlert).performClick();
		waitFor(() -> main.findViewById(R.id.listAlert) != null);
		main.findViewById(R.id.btnHome).performClick();
		waitFor(() -> main.findViewById(R.id.listAlert) == null);

		// The user from openPanel is still signed in, so the stand-alone screen lists the same
		// reminders. It hides the left bar, and its own back bar finishes it.
		final PersonalMyRemindActivity full = Robolectric.buildActivity(PersonalMyRemindActivity.class).setup().get();
		waitFor(() -> row(full, "3") != null);
		assertFalse(full.findViewById(R.id.leftBar).isShown());
		full.findViewById(R.id.rl_alert_back).performClick();
		assertTrue(full.isFinishing());
	}

	@Test
	public void theListShowsEachReminderAndGreysAStartedTalkWithItsTime() throws Exception {
		MainActivity main = openPanel("1");
		// Reminder 1's talk starts tomorrow at 14:30 and reminder 2's started yesterday; the
		// started one shows its type label and a grey title.
		View upcoming = row(main, "1");
		assertEquals("国家电网辽宁电力校园宣讲会", text(upcoming, R.id.txtTitle));
		assertEquals(day(1, "14:30"), text(upcoming, R.id.txtTime));
		assertEquals("崇山校区 就业指导中心报告厅", text(upcoming, R.id.txtAddr));
		assertEquals(day(1, "08:00"), text(upcoming, R.id.txtAlertTime));
		assertEquals(View.GONE, upcoming.findViewById(R.id.txtType).getVisibility());
		View started = row(main, "2");
		assertEquals(day(-1, "12:30"), text(started, R.id.txtTime));
		assertEquals(View.VISIBLE, started.findViewById(R.id.txtType).getVisibility());
		assertEquals(Color.parseColor("#b5b5b5"), ((TextView) started.findViewById(R.id.txtTitle)).getCurrentTextColor());
		started.findViewById(R.id.imgEditAlert).performClick();
		assertEquals("宣讲会已经过期", toast());
		// the started talk's row, recycled for the upcoming one, looks like it again
		ListView list = (ListView) main.findViewById(R.id.listAlert);
		// The started row's view is passed as convertView for the upcoming row's position, so
		// getView must reset the label and the title colour.
		View reused = list.getAdapter().getView(list.getPositionForView(upcoming), started, list);
		assertEquals(View.GONE, reused.findViewById(R.id.txtType).getVisibility());
		assertEquals(((TextView) upcoming.findViewById(R.id.txtTitle)).getCurrentTextColor(), ((TextView) reused.findViewById(R.id.txtTitle)).getCurrentTextColor());
	}

	@Test
	public void anEmptyListSaysSoAndAFailedOneReloadsOnTap() throws Exception {
		MainActivity empty = openPanel("3");
		assertEquals("暂无数据", text(empty.findViewById(R.id.layoutNoData), R.id.txtNoData));
		assertTrue(empty.findViewById(R.id.layoutNoData).isShown());
		// performClick returns false when no click listener ran, so an empty list offers no
		// reload.
		assertFalse(empty.findViewById(R.id.layoutNoData).performClick());

		final MainActivity failed = openPanel("99");
		assertEquals("提醒列表获取失败", message());
		assertEquals("点击屏幕，重新加载", text(failed.findViewById(R.id.layoutNoData), R.id.txtNoData));
		// Signing in as "1" before the tap shows that the reload asks again for whoever is signed
		// in now.
		signIn("1");
		failed.findViewById(R.id.layoutNoData).performClick();
		waitFor(() -> row(failed, "1") != null);
		assertFalse(failed.findViewById(R.id.layoutNoData).isShown());
	}

	@Test
	public void aGoodTimeReArmsTheAlarmAndIsSentInSeconds() throws Exception {
		final MainActivity main = openPanel("1");
		// Loading the list sets alarms for reminders 1 and 3; waiting for both keeps the count
		// check below from passing early.
		waitFor(() -> alarms(main).getScheduledAlarms().size() == 2);
		// Tomorrow at 10:00 is after now and before the talk's 14:30 start, so every check passes.
		final String time = day(1, "10:00");
		confirm(edit(main, "1"), time);
		waitFor(() -> time.equals(text(row(main, "1"), R.id.txtAlertTime)));
		assertEquals("提醒时间修改提交成功", message());
		// Alarm 1 now fires at the new time and the count stays at two, so the old alarm was
		// replaced rather than joined by a new one.
		assertEquals(FMT.parse(time).getTime(), alarm(main, 1).triggerAtTime);
		assertEquals(2, alarms(main).getScheduledAlarms().size());
		assertEquals(time, serverList("1").get(0).getString("remindTime"));
	}

	@Test
	public void thePickerChecksAfterTheStartThenStartedThenPast() throws Exception {
		MainActivity main = openPanel("1");
		// Two days ahead is after the start, and today at 00:00 is always past, so each gets its
		// own message.
		confirm(edit(main, "1"), day(2, "09:00"));
		assertEquals("提醒时间不能超出召开时间", message());
		confirm(edit(main, "1"), day(0, "00:00"));
		assertEquals("提醒时间必须超出当前时间", message());

		// The talk starts while the picker is open: read in a zone where its start is 1.5 s ahead.
		TimeZone zone = TimeZone.getDefault();
		try {
			long start = FMT.parse(day(1, "14:30")).getTime();
			// Example: at UTC+8 with the start 30 hours ahead, offset is 8 h + 30 h − 1.5 s. Read
			// in that zone, the start string falls 1.5 s from now.
			int offset = zone.getOffset(start) + (int) (start - System.currentTimeMillis() - 1500);
			TimeZone.setDefault(new SimpleTimeZone(offset, "soon"));
			AlertDialog picker = edit(main, "1");
			// Sleeping past those 1.5 s lets the start pass while the picker is open. Confirming
			// with the picker's own time then meets the started check, and the stored time stays
			// tomorrow at 08:00.
			Thread.sleep(1600);
			confirm(picker, null);
		} finally {
			// Restored in finally so that a failure here leaves no later test in the shifted zone.
			TimeZone.setDefault(zone);
		}
		assertEquals("已经过期", message());
		assertEquals(day(1, "08:00"), serverList("1").get(0).getString("remindTime"));
	}

	@Test
	public void theCloseIconCancelsTheAlarmAndDropsTheRow() throws Exception {
		final MainActivity main = openPanel("1");
		waitFor(() -> alarms(main).getScheduledAlarms().size() == 2);
		row(main, "1").findViewById(R.id.btnRightTop).performClick();
		waitFor(() -> row(main, "1") == null);
		assertEquals("提醒删除提交成功", message());
		// Deleting cancels alarm 1 and leaves two of the three seeded reminders on the server.
		assertNull(alarm(main, 1));
		assertEquals(2, serverList("1").size());
	}

	@Test
	public void aReminderGoneFromTheServerCannotBeChangedOrDeleted() throws Exception {
		final MainActivity main = openPanel("1");
		// Reminder 3 goes from the server while the panel still lists it.
		backend.call(new JSONObject().put("method", "deleteRemind").put("userId", "1").put("myRemindId", "3"));
		confirm(edit(main, "3"), day(2, "10:00"));
		waitFor(() -> "提醒时间修改提交失败".equals(message()));
		// A failed change keeps the old time in the row, and a failed delete keeps the row.
		assertEquals(day(3, "08:00"), text(row(main, "3"), R.id.txtAlertTime));
		row(main, "3").findViewById(R.id.btnRightTop).performClick();
		waitFor(() -> "提醒删除提交失败".equals(message()));
		assertNotNull(row(main, "3"));
	}

	@Test
	public void eachAlarmPostsItsOwnNotificationThatOpensItsReminder() throws Exception {
		final MainActivity main = openPanel("1");
		waitFor(() -> alarms(main).getScheduledAlarms().size() == 2);
		ScheduledAlarm first = alarm(main, 1), third = alarm(main, 3);
		assertEquals(FMT.parse(day(1, "08:00")).getTime(), first.triggerAtTime);
		assertEquals(FMT.parse(day(3, "08:00")).getTime(), third.triggerAtTime);
		// Fired with the default settings, a notification vibrates. After Notify.setSound(main,
		// true), the next one uses the default sound instead.
		alarms(main).fireAlarm(first);
		shadowOf(getMainLooper()).idle();
		Notify.setSound(main, true);
		alarms(main).fireAlarm(third);
		shadowOf(getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification ids equal the reminder ids, so the two do not replace each other. Each
		// content intent opens ActivityMyFavorites with its reminder's alertid.
		Notification n1 = shadowOf(nm).getNotification(1), n3 = shadowOf(nm).getNotification(3);
		assertEquals("您有新的提醒", shadowOf(n1).getContentText());
		assertEquals(Notification.DEFAULT_VIBRATE, n1.defaults);
		assertEquals(Notification.DEFAULT_SOUND, n3.defaults);
		Intent open1 = shadowOf(n1.contentIntent).getSavedIntent(), open3 = shadowOf(n3.contentIntent).getSavedIntent();
		assertEquals(ActivityMyFavorites.class.getName(), open1.getComponent().getClassName());
		assertEquals(1, open1.getIntExtra("alertid", 0));
		assertEquals(3, open3.getIntExtra("alertid", 0));
	}
}
