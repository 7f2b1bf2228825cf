/*
 * Shows a dialog with a date picker and a 24-hour time picker, both set from a stored "yyyy-MM-dd
 * HH:mm" string. When the user confirms, it writes the picked time back into that string,
 * optionally into a TextView, and then calls the ISetAlarm callback. Set the callback with
 * setISetAlarm before the dialog is confirmed, and read the result through getDatetime.
 */
package com.ym.lnujob.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ym.lnujob.R;
import com.ym.lnujob.receiver.ISetAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框，确定后回调ISetAlarm.setAlarm()
 */
public class DateTimePickerDialogUtil {
	private Activity activity;
	/**
	 * Always kept as text in "yyyy-MM-dd HH:mm" form; it is the value both shown to and returned
	 * from the pickers.
	 */
	private String dateTime;
	private ISetAlarm iSetAlarm;
	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * initDateTime为null时取当前时间，格式"yyyy-MM-dd HH:mm"
	 */
	public DateTimePickerDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		Calendar calendar = Calendar.getInstance();
		// A null or unparseable initDateTime leaves the calendar at the current time, because the
		// exception is only printed.
		if (initDateTime != null) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(initDateTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Formatting the parsed calendar again stores the value in the fixed pattern, with
		// zero-padded fields, whatever spacing the input had.
		this.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
	}

	public void setISetAlarm(ISetAlarm iSetAlarm) {
		this.iSetAlarm = iSetAlarm;
	}

	public String getDatetime() {
		return dateTime;
	}

	/**
	 * 弹出选择框，inputDate不为null时确定后把时间写入其中
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datePicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timePicker);

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar.MONTH and DatePicker both count months from 0 (March is 2), so the value passes
		// through without adjustment.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		AlertDialog ad = new AlertDialog.Builder(activity).setTitle("设置提醒时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clearing focus makes a value still being typed into a picker's text
						// field take effect before the pickers are read.
						datePicker.clearFocus();
						timePicker.clearFocus();
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute(), 0);
						// dateTime is updated before the callback runs, so setAlarm can already
						// read the new value through getDatetime.
						dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(picked.getTime());
						if (inputDate != null) {
							inputDate.setText(dateTime);
						}
						if (iSetAlarm != null) {
							iSetAlarm.setAlarm();
						}
					}
				}).setNegativeButton("取消", null).create();
		// The animation style is applied to the window before show so that the first appearance
		// already uses it.
		ad.getWindow().setWindowAnimations(R.style.schedule_main_dialog_animstyle);
		ad.show();
		return ad;
	}
}
