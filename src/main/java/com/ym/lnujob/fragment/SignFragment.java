/*
 * Shows the registration form and checks its fields in a fixed order when submit is pressed,
 * showing the message for the first check that fails. When every check passes and a connection
 * exists, SignUpAsynTask posts a signUp JSON request with email, user name and password to
 * Constants.ServerAddr off the main thread. On status "0", the reply's userId, the user name and
 * the password digest go into "login_pref" under the same keys LoginFragment writes, and
 * App.userId is set. AfterSignActivity is then opened and the host activity finished.
 */
package com.ym.lnujob.fragment;

import android.app.Dialog;
import com.ym.lnujob.util.Constants;
import android.app.ProgressDialog;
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

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.update.MyRemind;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.AfterSignActivity;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.DialogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SignFragment
 * @Description: 注册界面 
 * 
 */
public class SignFragment extends Fragment implements View.OnClickListener{

	/**
	 * 视图
	 */
	private View layoutView;
	
	/**
	 * 进度对话框
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * 用户名编辑框
	 */
	private EditText et_sign_user_name;
	
	/**
	 * 邮箱编辑框
	 */
	private EditText et_sign_email;
	
	/**
	 * 密码编辑框
	 */
	private EditText et_sign_password;
	
	/**
	 * 再次输入密码编辑框
	 */
	private EditText et_sign_check_password;
	
	/**
	 * 提交按钮
	 */
	private Button btn_sign_commit;
	
	/**
	 * 对话框
	 */
	private Dialog dialog;
	

	
	private App application;
	private final static String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * This is the same preferences file and key set as in LoginFragment, so a new account is
	 * stored as if it had logged in.
	 */
	private final static String LOGIN = "login_pref";
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_sign, null);
		application = (App) getActivity().getApplication();
		init();

		return layoutView;
	}
	
	/**
	 * @Title: init
	 * @Description: 初始化
	 * @return void 返回类型
	 */
	private void init(){
		et_sign_user_name = (EditText) layoutView.findViewById(R.id.et_sign_user_name);
		et_sign_email = (EditText) layoutView.findViewById(R.id.et_sign_email);
		et_sign_password = (EditText) layoutView.findViewById(R.id.et_sign_password);
		et_sign_check_password = (EditText) layoutView.findViewById(R.id.et_sign_check_password);
		
		btn_sign_commit = (Button) layoutView.findViewById(R.id.btn_sign_commit);
		// The fragment is its own click listener, and onClick tells views apart by id.
		btn_sign_commit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		// The pattern is anchored only at the start, so find() checks just the first character.
		// For example, "a!!" passes here but fails the full "[0-9a-zA-Z]+" match below.
		String passRull = "^[0-9a-zA-Z]";
		Pattern p = Pattern.compile(passRull);
		Matcher m = p.matcher(
				et_sign_user_name.getText().toString());
		Matcher pass = p.matcher(
				et_sign_password.getText().toString());
		Matcher checkpass = p.matcher(
				et_sign_check_password.getText().toString());
		switch (arg0.getId()) {
		case R.id.btn_sign_commit:
			if("".equals(et_sign_user_name.getText().toString())){
				CustomToast.CustomFragmentToast(getActivity(), "用户名不能为空", -80);
			}else if (et_sign_user_name.getText().toString().length() < 6) {
				CustomToast.CustomFragmentToast(getActivity(), "请输入6-12字符的用户名", -80);
			} else if (!m.find()) {
				CustomToast.CustomFragmentToast(getActivity(), "用户名只能为数字与字母", -80);
			} else if (!et_sign_user_name.getText().toString().matches(
					"[0-9a-zA-Z]+")) {
				CustomToast.CustomFragmentToast(getActivity(), "用户名只能为数字和字母组合", -80);
			} else if("".equals(et_sign_email.getText().toString())){
				CustomToast.CustomFragmentToast(getActivity(), "请输入邮箱", -80);
			} else if("".equals(et_sign_password.getText().toString())){
				CustomToast.CustomFragmentToast(getActivity(), "请输入密码", -80);
			} else if("".equals(et_sign_check_password.getText().toString())){
				CustomToast.CustomFragmentToast(getActivity(), "请输入确认密码", -80);
			} else if (!et_sign_password.getText().toString().equals(et_sign_check_password.getText().toString())) {
				CustomToast.CustomFragmentToast(getActivity(), "两次输入密码不符", -80);
			} else if (!pass.find()) {
				CustomToast.CustomFragmentToast(getActivity(), "密码输入格式不正确", -80);
			} else if (!checkpass.find()) {
				CustomToast.CustomFragmentToast(getActivity(), "密码输入格式不正确", -80);
			} else if (et_sign_password.getText().toString().length() < 6
					|| et_sign_check_password.getText().toString().length() < 6) {
				CustomToast.CustomFragmentToast(getActivity(), "请输入不小于6位的密码", -80);
			} else {
				// 提交网络
				// 判断是否有网络
				if (Helper.checkConnection(getActivity())) {
					// The dialog is cancelable, and onPostExecute skips the reply when the
					// fragment no longer has an activity.
					dialog = CustomToast.createLoadingDialog(getActivity(),"正在提交注册...");
					dialog.setCancelable(true);
					dialog.show();
					SignUpAsynTask signUpTask = new SignUpAsynTask();
					signUpTask.execute();
				} else {
					DialogUtil.showMustNoticeDialog(getActivity(), "网络异常", false);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 注册异步任务
	 * @ClassName: SignUpAsynTask
	 * @Description: 注册异步任务
	 * 
	 */
	class SignUpAsynTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			// JSONObject.quote escapes each field and adds its quotes, so the hand-built request
			// stays valid JSON whatever the user typed.
			String param = "{\"method\":\"signUp\","
					+ "\"email\":"+JSONObject.quote(et_sign_email.getText().toString())+","
					+ "\"userName\":"+JSONObject.quote(et_sign_user_name.getText().toString())+","
					+ "\"passWord\":"+JSONObject.quote(et_sign_password.getText().toString())+"}";
			String replyList = "";
			try {
				// A failed post is only logged, and the initial replyList is returned.
				replyList = HttpPostService.PostJsonString(
						Constants.ServerAddr, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;
		}

		@Override
		protected void onPostExecute(String result) {
			// 离开注册页后（如取消加载框并返回）不再处理回复
			if (result != null && getActivity() != null) {
				try {
					MyRemind mRemind = new MyRemind();
					JSONObject jsonObject = new JSONObject(result);
					String resultType = jsonObject.getString("status");
					// Status "0" means registered, "1" a server error and "2" a user name that is
					// taken; other values show nothing.
					if ("0".equals(resultType)) {
						String userId = jsonObject.getString("userId");
						
						SharedPreferences preferences = getActivity().getSharedPreferences(
								LOGIN, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("userId", userId);
						editor.putString("userName", et_sign_user_name.getText().toString());
						// Only the digest of user name and password is saved, matching what
						// LoginFragment stores.
						editor.putString("passWord", Helper.passWordDigest(et_sign_user_name.getText().toString(), et_sign_password.getText().toString()));
						editor.commit();
						application.userId = Integer.parseInt(userId);
						Intent i = new Intent(getActivity(),AfterSignActivity.class);
						startActivity(i);
						getActivity().finish();
						CustomToast.CustomFragmentToast(getActivity(), "注册成功", -80);
					}
					if ("1".equals(resultType)){
						CustomToast.CustomFragmentToast(getActivity(), "服务器异常", -80);
					}
					if ("2".equals(resultType)){
						CustomToast.CustomFragmentToast(getActivity(), "用户名已存在", -80);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.CustomFragmentToast(getActivity(), "网络异常", -80);
				}			
			}
			// This dismiss runs on every completion, including when the reply was skipped because
			// the fragment had no activity.
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
}
