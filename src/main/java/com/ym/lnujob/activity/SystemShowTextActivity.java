/*
 * Shows one of three text pages chosen by the "showTitle" extra: about, version update or privacy.
 * For "update" it displays the installed versionName and a button that works in two steps. The
 * first tap posts an update query in UpdateAsynTask, whose onPostExecute fills appVersion and sets
 * updateBtnTrue when the server version differs. The next tap then hands appVersion to
 * UpdateManager. A missing or unknown extra leaves the layout's default texts.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import com.ym.lnujob.util.Constants;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.lnujob.update.AppVersion;
import com.melreza.lnujob.update.UpdateManager;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.R;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示系统消息界面，包括关于我们、版本更新、隐私协议
 * */
public class SystemShowTextActivity extends Activity {
	private RelativeLayout iv_system_show_back;
	private TextView tv_system_show_detail;
	private TextView tv_system_show_title;
	private String showTitle;
	private AppVersion appVersion;
	private ProgressDialog mProgressDialog;
	private String version="";
	private Button btn_update;
	//对话框
	private Dialog dialog;
	/**
	 * Becomes true only in onPostExecute, right after appVersion is filled, so UpdateManager never
	 * receives a null appVersion through this path.
	 */
	private boolean updateBtnTrue=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_show);
		iv_system_show_back = (RelativeLayout) findViewById(R.id.iv_system_show_back);

		// 点击返回按钮
		iv_system_show_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_system_show_detail = (TextView) findViewById(R.id.tv_system_show_detail);
		tv_system_show_title = (TextView) findViewById(R.id.tv_system_show_title);
		btn_update = (Button) findViewById(R.id.btn_update);

		// A null or unknown value matches none of the three branches below.
		showTitle = getIntent().getStringExtra("showTitle");

		if ("aboutUs".equals(showTitle)) {
			tv_system_show_title.setText("关于我们");
			tv_system_show_detail.setText(getResources().getString(
					R.string.setting_about_us));
		}
		if ("update".equals(showTitle)) {
			tv_system_show_detail.setVisibility(View.VISIBLE);
			try {
				// If the lookup fails, version stays "" and the label reads just "当前版本：ver".
				version=getPackageManager().getPackageInfo("com.ym.lnujob", 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			tv_system_show_detail.setText("当前版本：ver"+version);
			tv_system_show_title.setText("版本更新");
			btn_update.setVisibility(View.VISIBLE);
			btn_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The second stage runs only after a check reported a different version;
					// otherwise each tap runs the check again.
					if (updateBtnTrue) {
						if (Helper.checkConnection(SystemShowTextActivity.this)) {
							UpdateManager mUpdateManager = new UpdateManager(
									SystemShowTextActivity.this, appVersion);
							mUpdateManager.checkUpdate();
						}else {
							DialogUtil.showMustNoticeDialog(SystemShowTextActivity.this, "网络异常", false);
						}
						
					}else {
						if (Helper.checkConnection(SystemShowTextActivity.this)) {
							// Shown before the task starts and dismissed in onPostExecute. Being
							// cancelable lets the user close it earlier.
							dialog = CustomToast.createLoadingDialog(SystemShowTextActivity.this, "正在检查更新...");
							dialog.setCancelable(true);
							dialog.show();
							
							UpdateAsynTask uaTask = new UpdateAsynTask();
							uaTask.execute();
						}else {
							DialogUtil.showMustNoticeDialog(SystemShowTextActivity.this, "网络异常", false);
						}
					}
					
				}
			});
		}
		if ("secret".equals(showTitle)) {
			tv_system_show_title.setText("隐私协议");
			tv_system_show_detail.setText(getResources().getString(
					R.string.setting_secret));
		}
	}

	class UpdateAsynTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {
			// 拼接json字符串
			String param = "{\"method\":\"updateApp\",\"what\":\"android\"}";
			// Stays "" if the request throws, which onPostExecute then reports as a network error.
			String replyList = "";
			try {
				replyList = HttpPostService.PostJsonString(Constants.ServerAddr,
						param);
				Log.e("debug00", replyList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty or non-JSON reply makes this constructor throw JSONException, which
				// ends in the "网络异常" toast.
				JSONObject jsonObject = new JSONObject(result);
				String resultType = jsonObject.getString("status");
				// Any status other than "0" changes neither the text nor the button state.
				if ("0".equals(resultType)) {
					// 创建appversion对象，保存相关数据
					appVersion = new AppVersion();
					appVersion.setAppURL(jsonObject.getString("downLoadUrl"));
					appVersion.setAppVersion(jsonObject.getString("version"));
					appVersion.setAppName(jsonObject.getString("appName"));
					Log.e("debug00", jsonObject.getString("appName"));
					// 检查版本
					int versionCode = 0;
					try {
						versionCode = getPackageManager().getPackageInfo(
								"com.ym.lnujob", 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// The installed integer versionCode is compared as text with the server's
					// "version". For example, 12 against "13" differs and offers the update, while
					// 12 against "12" reports the latest version; any difference counts, not only
					// a higher number.
					if (!(versionCode + "").equals(appVersion.getAppVersion())) {
							tv_system_show_detail.setText("当前版本：ver"+version+"\n检测到新版本，如需升级请点击立即升级");
							btn_update.setText("立即更新");
							updateBtnTrue=true;
					} else {
						tv_system_show_detail.setText("当前版本：ver"+version+"\n已是最新版本");
						btn_update.setText("再次检测");
						updateBtnTrue=false;
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				CustomToast.CustomActivityToast(SystemShowTextActivity.this, "网络异常", -80);
			}
			// Reached on every outcome, because JSONException is caught above.
			dialog.dismiss();
			super.onPostExecute(result);
		}

	}

}
