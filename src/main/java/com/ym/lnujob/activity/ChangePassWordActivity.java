/*
 * Lets a logged-in user change their password. The click handler checks the entered fields against
 * a password digest kept in the "login_pref" preferences. If the device is online, it shows a
 * loading dialog and starts a background task. The task posts a JSON changePassWord request to the
 * server and returns its status string. On status "0" the UI thread stores the new password's
 * digest and closes the screen; otherwise it shows an error toast.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import com.ym.lnujob.util.Constants;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.R;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.DialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePassWordActivity extends Activity implements View.OnClickListener{
	private ProgressDialog mProgressDialog;
	private Dialog dialog;
	private EditText et_oldpassword,et_newpassword,et_checkpassword;
	private Button btn_change_password;
	private RelativeLayout iv_change_password_back;
	private App application;
	/**
	 * Name of the private preferences file holding the userName and the password digest read on
	 * each click.
	 */
	private static final String LOGIN="login_pref";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		application = (App)getApplication();
		init();
	}
	private void init(){
		et_oldpassword = (EditText) findViewById(R.id.et_oldpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_checkpassword = (EditText) findViewById(R.id.et_checkpassword);
		
		btn_change_password = (Button) findViewById(R.id.btn_change_password);
		iv_change_password_back = (RelativeLayout) findViewById(R.id.iv_change_password_back);
		
		iv_change_password_back.setOnClickListener(this);
		btn_change_password.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		// Preferences are read on every click, the back button included, so the latest stored
		// digest is always compared.
		SharedPreferences preferences = getSharedPreferences(LOGIN,MODE_PRIVATE);
		String getPreferencesPassWord = preferences.getString("passWord", "");
		String userName = preferences.getString("userName", "");
		
		// Anchored only at the start, so find() succeeds when the first character is an ASCII
		// letter or digit: "a#" passes, "#a" fails.
		String passRull = "^[0-9a-zA-Z]";
		Pattern p = Pattern.compile(passRull);
		Matcher pass = p.matcher(et_newpassword.getText().toString());
		switch (arg0.getId()) {
		case R.id.iv_change_password_back:
			finish();
			break;
		case R.id.btn_change_password:
			// The old password is verified locally by digesting it with the stored user name and
			// comparing with the stored digest. This runs before the emptiness checks below.
			if (!Helper.passWordDigest(userName, et_oldpassword.getText().toString()).equals(getPreferencesPassWord)) {
				CustomToast.CustomActivityToast(ChangePassWordActivity.this,
						"原始密码不正确", -80);
				return;
			}
			if ("".equals(et_oldpassword.getText().toString())) {
				CustomToast.CustomActivityToast(ChangePassWordActivity.this, "请输入原始密码",
						-80);
				return;
			}
			if ("".equals(et_newpassword.getText().toString())) {

				CustomToast.CustomActivityToast(ChangePassWordActivity.this, "请输入要修改的密码",
						-80);
				return;
			}
			if(!et_newpassword.getText().toString().equals(et_checkpassword.getText().toString())) {
				CustomToast.CustomActivityToast(ChangePassWordActivity.this, "两次输入的密码不一致",
						-80);
				return;
			}

			// Only a minimum is checked here: a five-character entry is rejected, while longer
			// ones continue.
			if(et_newpassword.getText().toString().length() < 6 || et_checkpassword.getText().toString().length() < 6) {
				CustomToast.CustomActivityToast(ChangePassWordActivity.this, "请输入6-12位密码",
						-80);
				return;
			}
			
			if(!pass.find()) {
				CustomToast.CustomActivityToast(ChangePassWordActivity.this, "密码输入格式不正确",
						-80);
				return;
			}
			
			
			if("".equals(et_newpassword.getText().toString()) || "".equals(et_checkpassword.getText().toString())) {
				return;
			}
			
			if (!Helper.passWordDigest(userName, et_oldpassword.getText().toString())
					.equals(getPreferencesPassWord)) {
				return;
			}
			if (!et_newpassword.getText().toString()
					.equals(et_checkpassword.getText().toString())) {
				return;
			}
			
			// The request is attempted only when a connection is available; otherwise a notice
			// dialog is shown and no task starts.
			if(Helper.checkConnection(ChangePassWordActivity.this)){
			// The dialog is assigned before the task starts, because onPostExecute dismisses it
			// unconditionally.
			dialog = CustomToast.createLoadingDialog(ChangePassWordActivity.this,"正在提交...");
			dialog.setCancelable(true);
			dialog.show();
			
			ChangePassWordAsynTask cpwAtask = new ChangePassWordAsynTask();
			cpwAtask.execute();
			}else {
				DialogUtil.showMustNoticeDialog(ChangePassWordActivity.this, "网络异常", false);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	class ChangePassWordAsynTask extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			// The passwords are escaped with JSONObject.quote, which adds the surrounding quotes,
			// while userId is inserted between literal quotes without escaping.
			String param = "{\"method\":\"changePassWord\"," +
					"\"userId\":\"" + application.userId +"\","+
					"\"oldPassWord\":" + JSONObject.quote(et_oldpassword.getText().toString())+","+
					"\"newPassWord\":" + JSONObject.quote(et_newpassword.getText().toString()) + "}";
			// Stays "1" if the post, the parsing or the "status" lookup throws, so any failure
			// reaches the error branch in onPostExecute.
			String resultType = "1";
			try {
				String replyList = HttpPostService.PostJsonString(Constants.ServerAddr, param);
				JSONObject jo = new JSONObject(replyList);
				resultType = jo.getString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultType;
		}
		
		@Override
		protected void onPostExecute(String result){
			// Only the exact status "0" counts as success; null or any other value shows the
			// server error toast.
			if ("0".equals(result)) {
				CustomToast.CustomActivityToast(ChangePassWordActivity.this, "密码修改成功", -80);
				/**
				 * 修改成功后将新密码的摘要存储到sharedPreferences 用来核对原始密码
				 */
				SharedPreferences preferences = getSharedPreferences(LOGIN,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// The digest is recomputed from the new password with the stored userName, so the
				// next change's old-password check compares against it.
				editor.putString("passWord", Helper.passWordDigest(preferences.getString("userName", ""), et_newpassword.getText().toString()));
				editor.commit();
				
				ChangePassWordActivity.this.finish();
							
			} else {
				CustomToast.CustomActivityToast(ChangePassWordActivity.this, "服务器异常,请稍候再次修改", -80);
			}
			// Runs in both branches, closing the loading dialog shown before the task started.
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
