/*
 * Shows the login form and, when the button is pressed with a network connection present, runs
 * LoginAsynTask, which posts an appLogin JSON request to Constants.ServerAddr off the main thread.
 * On status "0", onPostExecute saves the user id, name and password digest in the "login_pref"
 * preferences and passes the reply to showAlertList. It then sets App.userId, finishes the host
 * activity and opens PersonalMyRemindActivity. showAlertList collects the reply's myRemindList
 * rows into dataList and starts one background thread. For each row, that thread cancels and then
 * re-sets an AlarmManager broadcast to AlertReceiver, keyed by myRemindId.
 */
package com.ym.lnujob.fragment;

import android.app.AlarmManager;
import com.ym.lnujob.util.Constants;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.update.MyRemind;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.FindPassWordActivity;
import com.ym.lnujob.activity.PersonalMyRemindActivity;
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

/**
 * @ClassName: LoginFragment
 * @Description: 登录界面
 * 
 */
public class LoginFragment extends Fragment {

	/**
	 * 视图
	 */
	private View layoutView;

	/**
	 * 对话框
	 */
	private Dialog dialog;

	/**
	 * 用户名
	 */
	private EditText et_login_username;

	/**
	 * 密码
	 */
	private EditText et_login_password;

	/**
	 * 登录按钮
	 */
	private Button btn_login;

	/**
	 * 忘记密码链接
	 */
	private TextView tv_login_forget;


	private App application;
	private final static String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Name of the private preferences file that a successful login fills with the userId, userName
	 * and passWord keys.
	 */
	private final static String LOGIN = "login_pref";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// layoutView is kept because init and the task look up views and the loading dialog's
		// context through it.
		layoutView = inflater.inflate(R.layout.fragment_login, null);
		application = (App) getActivity().getApplication();
		// alarmManager must be set before the reminder thread runs, because runnable passes this
		// field to cancelAlarm and setAlarm.
		alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		init();
		return layoutView;
	}

	/**
	 * @Title: init
	 * @Description: 初始化
	 * @return void 返回类型
	 */
	private void init(){
		tv_login_forget = (TextView) layoutView.findViewById(R.id.tv_login_forget);
		tv_login_forget.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(),FindPassWordActivity.class);
				startActivity(i);
			}
		});
		et_login_username = (EditText) layoutView.findViewById(R.id.et_login_username);
		et_login_password = (EditText) layoutView.findViewById(R.id.et_login_password);
		
		btn_login = (Button) layoutView.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (Helper.checkConnection(getActivity())) {
					dialog = CustomToast.createLoadingDialog(layoutView.getContext(),"正在登录...");
					// The user can cancel the loading dialog while the request keeps running, and
					// onPostExecute's getActivity check covers leaving the page.
					dialog.setCancelable(true);
					dialog.show();
					LoginAsynTask laTask = new LoginAsynTask();
					laTask.execute();
				} else {
					DialogUtil.showMustNoticeDialog(getActivity(), "网络异常", false);
				}
			}
		});
	}

	/**
	 * 登录异步任务
	 * @ClassName: LoginAsynTask
	 * @Description: 登录异步任务
	 * 
	 */
	class LoginAsynTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// JSONObject.quote escapes the entered text and adds the surrounding quotes, so a name
			// or password containing a quote or backslash still gives valid JSON.
			String param = "{\"method\":\"appLogin\","
					+ "\"userName\":"+JSONObject.quote(et_login_username.getText().toString())+","
					+ "\"passWord\":"+JSONObject.quote(et_login_password.getText().toString())+"}";
			String replyList = "";
			try {
				// Any exception from the post is only logged, and the initial replyList is
				// returned to onPostExecute.
				replyList = HttpPostService.PostJsonString(
						Constants.ServerAddr, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;
		}

		@Override
		protected void onPostExecute(String result) {
			// 离开登录页后（如取消加载框并返回）不再处理回复
			if (result != null && getActivity() != null) {
				try {
					MyRemind mRemind = new MyRemind();
					JSONObject jsonObject = new JSONObject(result);
					String resultType = jsonObject.getString("status");
					// Status "0" means success, while "1" and "2" each show a toast; any other
					// status only dismisses the dialog.
					if ("0".equals(resultType)) {
						String userId = jsonObject.getString("userId");
						SharedPreferences preferences = getActivity().getSharedPreferences(
								LOGIN, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("userId", userId);
						editor.putString("userName", et_login_username.getText().toString());
						// Only Helper.passWordDigest of the user name and password is saved, not
						// the entered password itself.
						editor.putString("passWord", Helper.passWordDigest(et_login_username.getText().toString(), et_login_password.getText().toString()));
						editor.commit();
						// showAlertList reads status again from this same reply, and because it is
						// "0" here, its failure-dialog branch is not taken from this call.
						showAlertList(jsonObject);
						application.userId = Integer.parseInt(userId);
						// finish() does not detach the fragment at once, so the getActivity()
						// calls below still reach the host when the toast is shown and the next
						// screen is started.
						getActivity().finish();
						CustomToast.CustomFragmentToast(getActivity(), "登录成功", -80);
						Intent i = new Intent(getActivity(),PersonalMyRemindActivity.class);
						i.putExtra("LOGIN", true);
						startActivity(i);
					}
					if ("1".equals(resultType)){
						CustomToast.CustomFragmentToast(getActivity(), "用户名或密码错误", -80);
					}
					if ("2".equals(resultType)){
						CustomToast.CustomFragmentToast(getActivity(), "用户名不存在", -80);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.CustomFragmentToast(getActivity(), "网络异常", -80);
				}
				// The dialog is dismissed for both a parsed reply and a JSONException, but only
				// when the reply was handled at all.
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Reminder rows gathered from login replies; runnable reads this list on its own thread.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Created and started only once per fragment, so the thread schedules dataList as it stands
	 * when it runs.
	 */
	Thread mThread;
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Cancelling first leaves each reminder with one pending alarm. An exception on one
			// row, such as a bad time or id, is logged and the loop moves on to the remaining
			// rows.
			if (dataList != null && dataList.size() > 0) {
				for (Map<String, Object> row : dataList) {
					try {
						cancelAlarm(row, alarmManager);
						setAlarm(row, alarmManager);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	AlarmManager alarmManager;
	private void showAlertList(JSONObject jo) {
		String status = jo.optString("status");
		if ("1".equals(status)) {
			DialogUtil.showMustNoticeDialog(getActivity(), "提醒列表获取失败", false);
		} else {
			JSONArray jsonArray = jo.optJSONArray("myRemindList");
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil
						.jsonAryToList(jsonArray);
				// The whole tempList is added unless every row is already present. For example,
				// with dataList {A} and tempList {A, B}, the result is {A, A, B}, and the repeated
				// row just re-sets the same alarm.
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}
				if (mThread == null) {
					mThread = new Thread(runnable) ;
					mThread.start();
				}
			}
		}
	}
	/**
	 * remindTime must match "yyyy-MM-dd HH:mm" or parse throws ParseException. A time in the past
	 * is skipped, while a time equal to now is still set.
	 */
	private void setAlarm(Map<String, Object> row, AlarmManager alarmManager)
			throws ParseException {
		String alertTime = row.get("remindTime").toString();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = sdf.parse(alertTime);
		Date now = new Date();
		if (now.getTime() <= date.getTime()) {
			PendingIntent pendingIntent = setPendingIntent(row);
			// 到点启动响应的PendingIntent，发出广播，通知AlertReceiver执行指定操作
			alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(),
					pendingIntent);
		}
	}
	/**
	 * Rebuilding the PendingIntent with the same receiver class and request code gives one that
	 * matches the earlier alarm, so cancel removes it. Extras take no part in that match.
	 */
	private void cancelAlarm(int alertId, AlarmManager alarmManager) {
		PendingIntent pendingIntent = setPendingIntent(alertId);
		alarmManager.cancel(pendingIntent);

	}

	private void cancelAlarm(Map<String, Object> row, AlarmManager alarmManager) {
		// toString lets myRemindId arrive as either a JSON number or a string, but it must still
		// hold an integer.
		int alertId = Integer.valueOf(row.get("myRemindId").toString());
		cancelAlarm(alertId, alarmManager);

	}

	/**
	 * 通过离线闹钟的相关信息创建PendingIntent对象
	 * 
	 * @param row
	 *            离线闹钟
	 */
	private PendingIntent setPendingIntent(Map<String, Object> row) {
		int alertId = Integer.valueOf(row.get("myRemindId").toString());
		return setPendingIntent(alertId);
	}

	private PendingIntent setPendingIntent(int alertId) {
		Bundle bundle = new Bundle();
		bundle.putInt("alertid", alertId);
		Intent intent = new Intent(getActivity(), AlertReceiver.class);
		intent.putExtras(bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity()
				.getApplicationContext(), alertId, intent, 0);
		return pendingIntent;
	}




}
