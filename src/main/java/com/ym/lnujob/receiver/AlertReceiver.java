/*
 * Turns an alarm broadcast into a status-bar notification that opens the favorites screen. The
 * broadcast's alert id is used as the notification id and is passed on so the opened screen can
 * tell which alert fired.
 */
package com.ym.lnujob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ym.lnujob.R;
import com.ym.lnujob.activity.ActivityMyFavorites;
import com.ym.lnujob.util.Notify;

public class AlertReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		int alertid = extras.getInt("alertid");// 作为notifiyID

		String title = "您有新的提醒";
		int notifyID = alertid;

		Bundle mbundle = new Bundle();
		Intent notificationIntent = new Intent();
		mbundle.putInt("alertid", alertid);
		notificationIntent.setClass(context, ActivityMyFavorites.class);
		notificationIntent.putExtras(mbundle);
		// CLEAR_TOP reuses a favorites activity already in the task and drops the screens above
		// it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Notify.notifcation(notifyID, context, title, notificationIntent,
				R.string.app_name);
	}
}
