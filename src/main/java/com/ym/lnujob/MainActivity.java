/*
 * Main screen that shows a home fragment and, on demand, an alert fragment in one container, with
 * three bottom buttons whose icons mark the active tab. On creation it starts the Baidu push
 * service, installs a custom notification layout and re-syncs push tags. It removes every group
 * tag saved in login_pref, then adds the user's own group tags when the app's isPush is 0.
 * toggleAlert shows or hides the alert fragment and tracks this in isAlertShow. The home button
 * and the back key hide the alert the same way.
 */
package com.ym.lnujob;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.melreza.lnujob.application.App;
import com.melreza.lnujob.baidu.push.Utils;
import com.ym.lnujob.activity.ActivityPersonalCenter;
import com.ym.lnujob.activity.BaseFragmentActivity;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.fragment.FragmentAlert;
import com.ym.lnujob.fragment.FragmentHome;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout btnPersonalCenter;
	private ImageView iv_home_personal_center_icon;
	private ImageView iv_home_home_icon;
	private ImageView iv_home_alert_icon;
	/**
	 * True while the alert fragment is attached. Every show or hide path updates it together with
	 * the tab icons.
	 */
	private boolean isAlertShow = false;
	private LinearLayout btnAlert;
	private App application;
	/**
	 * Created on the first alert click by a logged-in user and reused afterwards; it is null until
	 * then.
	 */
	private FragmentAlert fragmentAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		 application=(App) getApplication();
		btnAlert = (LinearLayout) findViewById(R.id.btnAlert);
		btnAlert.setOnClickListener(this);

		LinearLayout btnHome = (LinearLayout) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);

		btnPersonalCenter = (LinearLayout) findViewById(R.id.btnPersonalCenter);
		btnPersonalCenter.setOnClickListener(this);

		iv_home_personal_center_icon = (ImageView) findViewById(R.id.iv_home_personal_center_icon);
		iv_home_home_icon = (ImageView) findViewById(R.id.iv_home_home_icon);
		iv_home_alert_icon = (ImageView) findViewById(R.id.iv_home_alert_icon);

		// 默认主页
		FragmentHome fragmentHome = FragmentHome.newInstance();
		replaceFragmentToStack(R.id.containerMain, fragmentHome, false);
		
		// Any value other than the empty string, null included, is replaced with the empty string,
		// so baiduPush is always empty after this point.
		if(!"".equals(application.baiduPush))
		{
			application.baiduPush = "";
		}
		
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		
		// Push registration authenticates with the value that Utils.getMetaValue returns for the
		// name api_key.
		PushManager.startWork(getApplicationContext(), 
				PushConstants.LOGIN_TYPE_API_KEY, 
				Utils.getMetaValue(this, "api_key"));
		//通知栏自定义布局
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), resource.getIdentifier("notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		
		// The layout and view ids above are resolved by name through getIdentifier, which yields 0
		// for a missing resource. FLAG_AUTO_CANCEL dismisses the notification once it is tapped.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		
		cBuilder.setLayoutDrawable(resource.getIdentifier("simple_notification_icon", "drawable", pkgName));
		// Registers the builder with the push manager under builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);
		
		//拿到当前登录用户的 群组标识
		SharedPreferences loginPreferences = getSharedPreferences("login_pref", MODE_PRIVATE);
		String getPreferencesAllGroup = loginPreferences.getString("allGroup", "");
		String getPreferencesUserGroup = loginPreferences.getString("userGroup", "");
		Log.e("debug00", getPreferencesUserGroup + "");
		// allGroup must be a JSON object holding an array under the same key. An empty or
		// malformed string throws JSONException, which is printed and leaves jsonArray null, so no
		// tags are removed.
		try {
			jsonArray = new JSONObject(getPreferencesAllGroup).getJSONArray("allGroup");
			Log.e("debug00", jsonArray + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//注销所有群组标签
		if (jsonArray != null) {
			// Each element is turned into a tag list by Utils.getTagsList and removed from the
			// push service. A bad element is logged and the loop moves on to the next one.
			for(int i = 0; i < jsonArray.length(); i++)
			{
				try {
					List<String> tags = Utils.getTagsList(jsonArray.getString(i));
					PushManager.delTags(getApplicationContext(), tags);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		//已经订阅的消息，把用户标签注册给服务器
		if(application.isPush == 0)
		{
			
			// The user's group string is converted the same way and registered after the removals
			// above have been requested.
			List<String> tags = Utils.getTagsList(getPreferencesUserGroup);
			PushManager.setTags(getApplicationContext(), tags);}
	}
	
	/**
	 * LOGIN names the same preference file that onCreate opens by its literal name.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final String LOGIN = "login_pref";
	/**
	 * 用于登陆后自动推送的群组
	 */
	private JSONArray jsonArray;
	
	/**
	 * Requires fragmentAlert to be non-null; onClick creates it before the first call. Hiding
	 * removes the fragment and highlights home. Showing sets isFullScreen to false and adds the
	 * fragment without a back stack entry, so it must be removed explicitly. A failure while
	 * showing is printed and leaves isAlertShow and the icons unchanged.
	 */
	public void toggleAlert() {
		System.out.println("isAlertShow = " + isAlertShow);
		if (isAlertShow) {
			removeFragmentFromStack(fragmentAlert);
			isAlertShow = false;

			// 消息选项卡颜色
			iv_home_home_icon.setBackgroundResource(R.drawable.home_home_pressed);
			iv_home_personal_center_icon
					.setBackgroundResource(R.drawable.home_personal_center);
			iv_home_alert_icon.setBackgroundResource(R.drawable.home_clock);

		} else {
			try {
				Bundle arguments = new Bundle();
				arguments.putBoolean("isFullScreen", false);
				fragmentAlert.setArguments(arguments);

				addFragmentToStack(R.id.containerMain, fragmentAlert, false);
				isAlertShow = true;

				// 消息选项卡颜色
				iv_home_home_icon.setBackgroundResource(R.drawable.home_home);
				iv_home_personal_center_icon
						.setBackgroundResource(R.drawable.home_personal_center);
				iv_home_alert_icon
						.setBackgroundResource(R.drawable.home_clock_pressed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds rather than replaces, so the fragment already in the container stays underneath. The
	 * four animations are enter, exit, pop-enter and pop-exit.
	 */
	@Override
	public void addFragmentToStack(int containerId, Fragment fragment,
			boolean isAddToBackStack) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit,
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_right_exit);
		ft.add(containerId, fragment);
		if (isAddToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * Uses the same slide animations in the reverse pairing to addFragmentToStack, so removal
	 * plays the opposite slide.
	 */
	@Override
	public void removeFragmentFromStack(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_right_exit,
				R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit);
		ft.remove(fragment);
		ft.commit();
	}

	/**
	 * Once fragmentAlert exists, back only resets the tab icons to home before the default
	 * handling runs. Before that, the activity finishes itself and the default handling still
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		if (null != fragmentAlert) {
			iv_home_home_icon.setBackgroundResource(R.drawable.home_home_pressed);
			iv_home_personal_center_icon
					.setBackgroundResource(R.drawable.home_personal_center);
			iv_home_alert_icon.setBackgroundResource(R.drawable.home_clock);
		} else {
			// 结束Activity&从栈中移除该Activity
			this.finish();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Home does work only while the alert is showing: it hides the alert and restores the home
		// icons.
		case R.id.btnHome:
			// 回到首页
			if (isAlertShow) {
				removeFragmentFromStack(fragmentAlert);
				isAlertShow = false;

				//消息选项卡颜色
				iv_home_home_icon.setBackgroundResource(R.drawable.home_home_pressed);
				iv_home_personal_center_icon.setBackgroundResource(R.drawable.home_personal_center);
				iv_home_alert_icon.setBackgroundResource(R.drawable.home_clock);
				
			}
			break;
		case R.id.btnAlert:
			// A getUserId result below 1 opens the login screen instead of the alert, so 0 and -1
			// both redirect.
			int userId = getUserId();
			if (userId < 1) {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			} else {
				// The first click creates the fragment and sets the alert icons; toggleAlert then
				// shows it and sets the same icons again.
				if (null == fragmentAlert) {
					fragmentAlert = FragmentAlert.newInstance();
					//消息选项卡颜色
					iv_home_home_icon.setBackgroundResource(R.drawable.home_home);
					iv_home_personal_center_icon.setBackgroundResource(R.drawable.home_personal_center);
					iv_home_alert_icon.setBackgroundResource(R.drawable.home_clock_pressed);
				}
				toggleAlert();
			}
			break;
			
		case R.id.btnPersonalCenter:
			// Here only an application userId of exactly 0 sends the user to login.
			if (application.userId == 0) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			} else {
				Intent personalCenterIntent = new Intent(this,
						ActivityPersonalCenter.class);
				startActivity(personalCenterIntent);
				App.getInstance().addActivity(this);
			}

			
			break;
		
		default:

			break;
		}

	}

	/**
	 * While the alert is showing, the back key hides it and returns false without passing the
	 * event to the superclass. Any other key, and back with no alert showing, goes to the default
	 * handling, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isAlertShow) {
				removeFragmentFromStack(fragmentAlert);
				isAlertShow = false;

				// 消息选项卡颜色
				iv_home_home_icon.setBackgroundResource(R.drawable.home_home_pressed);
				iv_home_personal_center_icon.setBackgroundResource(R.drawable.home_personal_center);
				iv_home_alert_icon.setBackgroundResource(R.drawable.home_clock);
				
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
