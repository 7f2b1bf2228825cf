/*
 * Sends a password-reset request for the entered user name and email and reports the server's
 * answer. Tapping the commit button starts FindPassWordAsynTask, which posts the two fields as a
 * forgetPassWord request. It then maps the reply's status code to a toast and closes the screen
 * only on success.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import com.ym.lnujob.util.Constants;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melreza.lnujob.update.MyRemind;
import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.receiver.HttpPostService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码，输入用户名和邮箱向邮箱发送邮件
 */
public class FindPassWordActivity extends Activity {

	private Button btn_find_password_commit;
	private EditText lv_find_password_username;
	private EditText lv_find_password_email;
	private RelativeLayout iv_find_password_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		btn_find_password_commit = (Button) findViewById(R.id.btn_find_password_commit);

		btn_find_password_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is made for each tap, since an AsyncTask instance can run only once.
				FindPassWordAsynTask findPassTask = new FindPassWordAsynTask();
				findPassTask.execute();
			}
		});
		
		iv_find_password_back = (RelativeLayout) findViewById(R.id.iv_find_password_back);
		iv_find_password_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPassWordActivity.this.finish();
			}
		});
		
		lv_find_password_username = (EditText) findViewById(R.id.lv_find_password_username);
		lv_find_password_email = (EditText) findViewById(R.id.lv_find_password_email);
	}
	
	
	class FindPassWordAsynTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String URL = Constants.ServerAddr;
			// JSONObject.quote wraps each field in quotes and escapes characters such as quotes
			// and backslashes, so whatever the user types stays one JSON string value.
			String param = "{\"method\":\"forgetPassWord\",\"userName\":" + JSONObject.quote(lv_find_password_username.getText().toString()) + ",\"email\":" + JSONObject.quote(lv_find_password_email.getText().toString()) + "}";
			
			String replyList = "";

			// If the post throws, the empty string is returned, which fails parsing below and
			// shows the network-error toast.
			try {
				replyList = HttpPostService.PostJsonString(URL, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					MyRemind myRemind = new MyRemind();
					JSONObject jsonObject = new JSONObject(result);
					String resultType = jsonObject.getString("status");
					// Status codes: 0 means sent, so the screen closes; 1 is a network error; 2
					// means the email differs from the one registered with the account; 3 means
					// the account is not yet activated; 4 means the student number is not
					// registered. Any other code shows nothing.
					if ("0".equals(resultType)) {
						CustomToast.CustomActivityToast(FindPassWordActivity.this, "发送成功，请查看邮箱修改密码", -80);
						FindPassWordActivity.this.finish();
					}
					if ("1".equals(resultType)) {
						CustomToast.CustomActivityToast(FindPassWordActivity.this, "网络异常", -80);
					}
					if ("2".equals(resultType)) {
						CustomToast.CustomActivityToast(FindPassWordActivity.this, "请填写注册此账号时输入的邮箱", -80);
					}
					if ("3".equals(resultType)) {
						CustomToast.CustomActivityToast(FindPassWordActivity.this, "此账号尚未激活", -80);
					}
					if ("4".equals(resultType)) {
						CustomToast.CustomActivityToast(FindPassWordActivity.this, "当前学号未注册", -80);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.CustomActivityToast(FindPassWordActivity.this, "网络异常", -80);
				}
			}
			super.onPostExecute(result);
		}
	}
}
