/*
 * Account activation screen that reuses the login layout: the username field collects the real
 * name and the password field collects the email. Account data arrives as Intent extras. Tapping
 * the button checks the connection and that the email is not empty, shows a loading dialog and
 * runs inputEmailAsynTask, which posts a JSON request to Constants.ServerAddr. On status "0" it
 * saves the account to the "login_pref" preferences, schedules reminder alarms from the response's
 * "myRemindList" on a background thread, sets App.userId, opens MainActivity and finishes.
 * Statuses "1" and "2" only show toasts.
 */
package com.ym.lnujob.fragment;

import android.app.Activity;
import com.ym.lnujob.util.Constants;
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

/**账号激活页面：填写姓名和邮箱**/
public class InputEmailActivity extends Activity{
	//定义常用标签
	private static final String LOGIN = "login_pref";
	/**
	 * Despite the names, et_login_username holds the real name and et_login_password holds the
	 * email.
	 */
	private EditText et_login_username;
	private EditText et_login_password;
	private ImageView iv_login_username_image;
	private ImageView iv_login_password_image;
	private Button btn_login;
	private TextView tv_login_forget;
	private Dialog dialog;//定义加载圈
	private App application;
	
	/**
	 * These values come unchanged from the launching Intent and are written to preferences only
	 * after a successful activation.
	 */
	private String userId;//school ID
	private String userName;
	private String passWord;
	private String allGroup;
	private String chineseName;
	private String userGroup;
	
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	AlarmManager alarmManager;
	Thread mThread;
	/**
	 * Rows need a "myRemindId" that parses as an int and a "remindTime" in "yyyy-MM-dd HH:mm"
	 * form; rows are read on mThread after being added on the UI thread.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();//信息的得到的list集合
	/**
	 * 设置闹钟
	 * */
	Runnable runnable=new Runnable(){
		// Cancelling before setting replaces any earlier alarm with the same id. Exceptions are
		// caught per row, so one unparsable row does not stop the rest from being scheduled.
		public void run() {
			if(dataList!=null&&dataList.size()>0){
				for(Map<String,Object> row:dataList){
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_email);
		Intent i=getIntent();
		userId=i.getStringExtra("userId");
		userName=i.getStringExtra("userName");
		passWord=i.getStringExtra("passWord");
		allGroup=i.getStringExtra("allGroup");
		userGroup=i.getStringExtra("userGroup");
		chineseName=i.getStringExtra("chineseName");
		application = (App) getApplication();
		// Obtained before init, so it is already set when the alarm thread runs later.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		init();
		DialogUtil.showNoticeDialog(this,"您的账号尚未激活，请填写您的真实姓名和常用邮箱进行激活", false);
	}
	/**初始化变量*/
	private void init() {
		iv_login_password_image=(ImageView)findViewById(R.id.iv_login_password_image);
		iv_login_password_image.setBackgroundResource(R.drawable.find_password_email);
		iv_login_username_image=(ImageView)findViewById(R.id.iv_login_username_image);
		tv_login_forget=(TextView)findViewById(R.id.tv_login_forget);
		tv_login_forget.setVisibility(View.GONE);
		tv_login_forget.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(InputEmailActivity.this,FindPassWordActivity.class);
				startActivity(i);
			}
		});
		et_login_username=(EditText)findViewById(R.id.et_login_username);
		et_login_username.setHint("请输入您的姓名");
		et_login_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iv_login_username_image.setBackgroundResource(R.drawable.login_username_yellow);
				}else {
					iv_login_username_image.setBackgroundResource(R.drawable.login_user_name);
				}
			}
		});
		et_login_password=(EditText)findViewById(R.id.et_login_password);
		et_login_password.setHint("请输入您的邮箱");
		et_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iv_login_password_image.setBackgroundResource(R.drawable.find_password_email_yellow);
				}else {
					iv_login_password_image.setBackgroundResource(R.drawable.find_password_email);
				}
			}
		});
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_login.setText("立即激活");
		//立即激活
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(Helper.checkConnection(InputEmailActivity.this)){
					// Only the email is checked here; an empty name is still sent to the server.
					if("".equals(et_login_password.getText().toString())){
						CustomToast.CustomActivityToast(InputEmailActivity.this, "请填写邮箱", -80) ;
					}else{
						// The dialog can be cancelled by the user, and onPostExecute dismisses it
						// whenever a result arrives.
						dialog = CustomToast.createLoadingDialog(InputEmailActivity.this, "正在激活...");  
						dialog.setCancelable(true);  
						dialog.show();
						inputEmailAsynTask laTask=new inputEmailAsynTask();
						laTask.execute();
					}
				}else {
					DialogUtil.showMustNoticeDialog(InputEmailActivity.this,"网络异常", false);
				}
			}
		});
	}
	/**
	 * @param jo
	 * @describe:提醒列表，初始化数据集合dataList
	 */
	private void showAlertList(JSONObject jo) {
		// Status "1" means the list could not be fetched; any other status goes on to read
		// "myRemindList".
		String status = jo.optString("status");
		if ("1".equals(status)) {
			DialogUtil.showMustNoticeDialog(InputEmailActivity.this, "提醒列表获取失败", false);
		} else {
			JSONArray jsonArray = jo.optJSONArray("myRemindList");
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil
						.jsonAryToList(jsonArray);
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}
				// The thread is created at most once per activity instance; rows added by a later
				// call are not scheduled by a new thread.
				if(mThread==null){
					mThread=new Thread(runnable);
					mThread.start();
				}
			}
		}
	}
	/**
	 * @param row
	 * @param alarmManager
	 * @throws ParseException
	 */
	private void setAlarm(Map<String, Object> row, AlarmManager alarmManager)
			throws ParseException {
		String alertTime = row.get("remindTime").toString();//从row集合中获取键值为：remindTime
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = sdf.parse(alertTime);//转换为Date类型
		Date now = new Date();//获取当前时间
		// A reminder whose time equals or follows now is scheduled; an earlier one gets no alarm,
		// although the runnable has already cancelled any previous alarm for it.
		if (now.getTime() <= date.getTime()) {//如果提醒时间还未到
			PendingIntent pendingIntent = setPendingIntent(row);//设置PendingIntent类型
			// AlarmManager.RTC_WAKEUP代表无论系统是否在休眠，AlarmManager都会在预定的时间触发添加到队列的对应指令
			alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(),
					pendingIntent);// 设置闹钟
		}
	}

	/**
	 * @param alertId
	 * @param alarmManager
	 */
	private void cancelAlarm(int alertId, AlarmManager alarmManager) {
		// Cancelling works because setPendingIntent rebuilds a matching PendingIntent: the same
		// AlertReceiver target and the same request code (the alert id).
		PendingIntent pendingIntent = setPendingIntent(alertId);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * @param row
	 * @param alarmManager
	 */
	private void cancelAlarm(Map<String, Object> row, AlarmManager alarmManager) {
		// Integer.valueOf throws NumberFormatException for a non-numeric id; the runnable's catch
		// absorbs it.
		int alertId = Integer.valueOf(row.get("myRemindId").toString());
		cancelAlarm(alertId, alarmManager);
	}

	/**
	 * @param row
	 * @return
	 */
	private PendingIntent setPendingIntent(Map<String, Object> row) {
		int alertId = Integer.valueOf(row.get("myRemindId").toString());
		return setPendingIntent(alertId);
	}

	/**
	 * @param alertId
	 * @return
	 */
	private PendingIntent setPendingIntent(int alertId) {
		Bundle bundle = new Bundle();
		bundle.putInt("alertid", alertId);
		Intent intent = new Intent(InputEmailActivity.this, AlertReceiver.class);
		intent.putExtras(bundle);
		// The alert id is used as the request code, so each reminder gets its own PendingIntent;
		// the "alertid" extra tells AlertReceiver which reminder fired.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), alertId, intent, 0);
		return pendingIntent;
	}

/**
 * It is an inner class so it can read the input fields, userId and dialog of the enclosing
 * activity.
 */
class inputEmailAsynTask extends AsyncTask<String, Object, String>{
	//根据自己页面的UI撰写此次请求参数，方法名，username,password都是自己填写，其他参数不变
		protected String doInBackground(String... arg0) {
			// JSONObject.quote escapes and quotes the name and email; userId is placed between
			// literal quotes without escaping.
			String param = "{\"method\":\"ActivateInputEmail\""+ ","
					+ "\"name\":" + JSONObject.quote(et_login_username.getText().toString())+ ","
					+ "\"email\":" + JSONObject.quote(et_login_password.getText().toString()) + ","
					+ "\"userId\":\"" + userId+ "\"}";
			// If the post throws, the empty string is returned; new JSONObject("") then throws
			// JSONException, which shows the "网络异常" toast and dismisses the dialog.
			String replyList = "";
			try {
				replyList = HttpPostService.PostJsonString(
						Constants.ServerAddr, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;
		}
		protected void onPostExecute(String result) {
			if(result!=null){
				try {
					new MyRemind();
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when "status" is absent, which leads to the
					// same toast as a parse failure.
					String resultType = jsonObject.getString("status");
					if("0".equals(resultType)){//填写成功
						SharedPreferences preferences = getSharedPreferences(LOGIN, MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("userId", userId);
						editor.putString("userName", userName);
						// Only a digest computed from the username and password is stored, not the
						// raw password.
						editor.putString("passWord", Helper.passWordDigest(userName, passWord));
						editor.putString("chineseName", chineseName);
						editor.putString("allGroup", allGroup);
						editor.putString("userGroup", userGroup);
						editor.commit();
						// 获取当前闹铃列表，并且设置闹铃服务
						showAlertList(jsonObject);
						application.userId = Integer.parseInt(userId);		
						CustomToast.CustomActivityToast(InputEmailActivity.this, "登录成功", -80) ;
						Intent i=new Intent(InputEmailActivity.this,MainActivity.class);
						startActivity(i);
						// Finishing removes the activation screen, so Back from MainActivity does
						// not return to it.
						finish();
					}
					if("1".equals(resultType)){//网络异常
						CustomToast.CustomActivityToast(InputEmailActivity.this, "网络异常", -80) ;
					}
					if("2".equals(resultType)){//姓名与学号不符
						CustomToast.CustomActivityToast(InputEmailActivity.this, "姓名与学号不符", -80) ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.CustomActivityToast(InputEmailActivity.this, "网络异常", -80);
				}
				// It runs for every non-null result, including status codes other than 0, 1 and 2,
				// which show no toast.
				dialog.dismiss();//去除加载圈
			}
			super.onPostExecute(result);
		}

	}
}
