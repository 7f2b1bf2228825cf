/*
 * Logs in or activates a student account against Constants.ServerAddr. A button press checks the
 * connection and the fields, then shows a loading dialog and runs LoginAsynTask. The task posts an
 * "Activate" request and routes on the reply. An account that is not activated goes to
 * InputEmailActivity. An activated one has its session saved to the "login_pref" preferences and
 * its reminder list scheduled through AlarmManager on a background thread, then goes to
 * MainActivity. Each reminder's PendingIntent is keyed by its id, so scheduling cancels the old
 * alarm before setting the new one.
 */
package com.ym.lnujob.fragment;

import android.annotation.SuppressLint;
import com.ym.lnujob.util.Constants;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.update.MyRemind;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.MainActivity;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.FindPassWordActivity;
import com.ym.lnujob.receiver.AlertReceiver;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateActivity extends Activity {

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private TextView tv_login_forget;
	private EditText et_login_username, et_login_password;
	private ImageView iv_login_username_image, iv_login_password_image;
	private Button btn_login;
	private App application;
	private Dialog dialog; // 等待对话框
	private static final String LOGIN = "login_pref";
	AlarmManager alarmManager;

	/**
	 * Collects the reminder rows from the login reply; the alarm runnable iterates over it.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Started at most once per activity instance; later reminder lists are added to dataList but
	 * do not start another run.
	 */
	Thread mThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate);
		application = (App) getApplication();
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		init();
	}

	@SuppressLint("InlinedApi")
	private void init() {
		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
		tv_login_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivateActivity.this,
						FindPassWordActivity.class);
				startActivity(intent);
			}
		});

		et_login_username = (EditText) findViewById(R.id.et_login_username);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		iv_login_username_image = (ImageView) findViewById(R.id.iv_login_username_image);
		iv_login_password_image = (ImageView) findViewById(R.id.iv_login_password_image);
		// 用户名的图片和密码的图片
		et_login_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_login_username_image
							.setBackgroundResource(R.drawable.login_username_yellow);
				} else {
					iv_login_username_image
							.setBackgroundResource(R.drawable.login_user_name);
				}

			}
		});
		et_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_login_password_image
							.setBackgroundResource(R.drawable.login_pass_yellow);
				} else {
					iv_login_password_image
							.setBackgroundResource(R.drawable.login_user_name_password);
				}

			}
		});

		btn_login = (Button) findViewById(R.id.btn_login);// 登录按钮
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no connection only the notice dialog is shown; otherwise both fields must
				// be non-empty before any request is made.
				if (Helper.checkConnection(ActivateActivity.this)) {
					if ("".equals(et_login_username.getText().toString())) {
						CustomToast.CustomActivityToast(ActivateActivity.this,
								"请输入您的学号", -80);
					} else if ("".equals(et_login_password.getText().toString())) {
						CustomToast.CustomActivityToast(ActivateActivity.this,
								"请输入密码", -80);
					} else if (!"".equals(et_login_username.getText().toString())
							&& !"".equals(et_login_password.getText().toString())) {
						// The dialog can be dismissed with the back key, and onPostExecute
						// dismisses it when a reply string arrives.
						dialog = CustomToast.createLoadingDialog(
								ActivateActivity.this, "正在登录...");// loading
						dialog.setCancelable(true);// 设置点击返回键
						dialog.show();
						LoginAsynTask laTask = new LoginAsynTask();
						laTask.execute();
					}
				} else {
					DialogUtil.showMustNoticeDialog(ActivateActivity.this,
							"网络异常", false);
				}
			}
		});
	}

	/**
	 * 展示提醒列表
	 * 
	 * @param jo
	 */
	private void showAlertList(JSONObject jo) {
		// Status "1" means the reminder list could not be fetched; any other status is read as
		// success.
		String status = jo.optString("status");

		if ("1".equals(status)) {
			DialogUtil
					.showMustNoticeDialog(ActivateActivity.this, "提醒列表获取失败", false);

		} else {

			// 提醒列表
			JSONArray jsonArray = jo.optJSONArray("myRemindList");

			if (jsonArray != null && jsonArray.length() > 0) {

				List<Map<String, Object>> tempList = JsonUtil
						.jsonAryToList(jsonArray);
				// The rows are appended unless every one of them is already present, which keeps a
				// repeated identical list from being added twice.
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}

				if (mThread == null) {
					mThread = new Thread(runnable);
					mThread.start();
				}

			}

		}

	}

	/**
	 * Cancels and then sets an alarm for each collected reminder; a failing row is printed and
	 * skipped, so the other rows are still scheduled.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (dataList != null && dataList.size() > 0) {
				for (Map<String, Object> row : dataList) {
					// 设置闹钟
					// 启动闹钟Intent
					try {
						// 根据时间设置闹钟
						cancelAlarm(row, alarmManager);
						// Cancelling first matters: setPendingIntent with the same id yields a
						// matching PendingIntent, so the old alarm is replaced and not duplicated.
						setAlarm(row, alarmManager);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	// 登陆请求
	class LoginAsynTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {

			// On any request failure the empty string is returned; new JSONObject("") then throws
			// in onPostExecute and produces the network-error toast.
			String replyList = "";
			try {
				// 用JSONObject构造请求，避免输入中的引号破坏JSON
				JSONObject paramJson = new JSONObject();
				paramJson.put("method", "Activate");
				paramJson.put("studentNum", et_login_username.getText().toString());
				paramJson.put("passWord", et_login_password.getText().toString());
				replyList = HttpPostService.PostJsonString(
						Constants.ServerAddr, paramJson.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {

					new MyRemind();
					JSONObject jsonObject = new JSONObject(result);

					// Status "0" is success, with isActivate deciding the next screen; "10" is a
					// wrong password, "2" an unknown student number and "1" a server failure.
					String resultType = jsonObject.getString("status");

					if ("0".equals(resultType)) {

						String isActivate = jsonObject.getString("isActivate");
						// isActivate "0" hands the credentials, user data and the whole reply to
						// InputEmailActivity and closes this screen.
						if ("0".equals(isActivate)) {
							// 未激活成功,请跳到激活页面
							Intent groupIntent = new Intent(
									ActivateActivity.this,
									InputEmailActivity.class);
							groupIntent.putExtra("userId",
									jsonObject.getString("userId"));
							groupIntent.putExtra("userName",
									et_login_username.getText().toString());
							groupIntent.putExtra("passWord",
									et_login_password.getText().toString());
							groupIntent.putExtra("chineseName",
									jsonObject.getString("chineseName"));
							groupIntent.putExtra("allGroup", result);
							groupIntent.putExtra("userGroup",
									jsonObject.getString("userGroup"));
							
							startActivity(groupIntent);

							finish();
						}
						// isActivate "1" stores the session, schedules reminders, sets the global
						// user id and opens the main screen.
						if ("1".equals(isActivate)) {
							// 登录成功
							String userId = jsonObject.getString("userId");
							SharedPreferences preferences = getSharedPreferences(
									LOGIN, MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("userId", userId);
							editor.putString("userName", et_login_username
									.getText().toString());
							// The preferences store the output of Helper.passWordDigest for the
							// number and password, not the typed password.
							editor.putString("passWord", Helper.passWordDigest(
									et_login_username.getText().toString(), et_login_password.getText().toString()));
							editor.putString("chineseName",
									jsonObject.getString("chineseName"));
							// The whole reply is stored under "allGroup".
							editor.putString("allGroup", result);
							editor.putString("userGroup",
									jsonObject.getString("userGroup"));
							editor.commit();

							// Reminders are scheduled before leaving, and the alarm thread keeps
							// running after finish.
							showAlertList(jsonObject);

							// This call requires an "allGroup" array: if it is missing, a
							// JSONException skips the user id assignment and the navigation and
							// shows the network-error toast instead.
							jsonObject.getJSONArray("allGroup");

							// 获取全局变量，并设置userId
							application.userId = Integer.parseInt(userId);

							CustomToast.CustomActivityToast(
									ActivateActivity.this, "登录成功", -80);
							
							
							// 跳转到主页面
							Intent mainIntent = new Intent(
									ActivateActivity.this, MainActivity.class);
							startActivity(mainIntent);
							finish();
						}
					}
					if ("10".equals(resultType)) {
						CustomToast.CustomActivityToast(ActivateActivity.this,
								"密码错误", -80);
					}
					if ("2".equals(resultType)) {
						CustomToast.CustomActivityToast(ActivateActivity.this,
								"请输入正确的学号", -80);
					}
					if ("1".equals(resultType)) {
						CustomToast.CustomActivityToast(ActivateActivity.this,
								"网络异常", -80);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.CustomActivityToast(ActivateActivity.this, "网络异常", -80);
				}
				// The dialog is dismissed only when the result is non-null; every path through
				// doInBackground returns a string.
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	private void setAlarm(Map<String, Object> row, AlarmManager alarmManager)
			throws ParseException {
		// 使用alarmManager对象设置定时器

		// 取提醒时间，设置定时器
		String alertTime = row.get("remindTime").toString();
		// Reminder times must have the form "yyyy-MM-dd HH:mm"; any other form throws
		// ParseException, which the runnable prints and skips.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = sdf.parse(alertTime);

		// 取当前时间
		Date now = new Date();

		// Only reminders at or after the current time are scheduled: one an hour ahead gets an
		// RTC_WAKEUP alarm, while one a minute past is left out.
		if (now.getTime() <= date.getTime()) {

			PendingIntent pendingIntent = setPendingIntent(row);
			// 设置定时器
			alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(),
					pendingIntent);
		}
	}

	/**
	 * 取消警报
	 * 
	 * @param alertId
	 * @param alarmManager
	 */
	private void cancelAlarm(int alertId, AlarmManager alarmManager) {

		PendingIntent pendingIntent = setPendingIntent(alertId);

		// 取消定时器
		alarmManager.cancel(pendingIntent);
	}

	private void cancelAlarm(Map<String, Object> row, AlarmManager alarmManager) {

		// myRemindId must be numeric; otherwise valueOf throws and this row gets no alarm.
		int alertId = Integer.valueOf(row.get("myRemindId").toString());

		cancelAlarm(alertId, alarmManager);
	}

	private PendingIntent setPendingIntent(Map<String, Object> row) {

		// 把提醒ID传给警报接收器
		int alertId = Integer.valueOf(row.get("myRemindId").toString());

		return setPendingIntent(alertId);
	}

	private PendingIntent setPendingIntent(int alertId) {
		Bundle bundle = new Bundle();
		bundle.putInt("alertid", alertId);

		// 设置广播
		Intent intent = new Intent(this, AlertReceiver.class);
		intent.putExtras(bundle);
		// The reminder id is the request code. PendingIntent matching ignores extras, so this code
		// is what keeps one reminder's alarm apart from another's and lets cancelAlarm find the
		// same one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), alertId, intent, 0);

		return pendingIntent;
	}

}
