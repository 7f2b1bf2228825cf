/*
 * Holds process-wide login state and a list of opened activities, so that logging out can close
 * them all at once. onCreate restores userId and isPush from the "login_pref" preferences, where
 * both are kept as decimal strings and default to "0".
 */
package com.melreza.lnujob.application;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

/**
 * 全局应用：当前登录用户、推送开关，以及退出登录时要关闭的界面
 */
public class App extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 */
	private static App instance;
	public int userId;
	/** 0 表示接收推送 */
	public int isPush;
	public String baiduPush = "";
	private List<Activity> activityList = new LinkedList<Activity>();

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences sp = getSharedPreferences("login_pref", MODE_PRIVATE);
		userId = Integer.parseInt(sp.getString("userId", "0"));
		isPush = Integer.parseInt(sp.getString("isPush", "0"));
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every activity that was passed to addActivity, then empties the list, so a second
	 * call does nothing.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
