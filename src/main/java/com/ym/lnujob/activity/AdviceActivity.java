/*
 * Collects feedback text and posts it as JSON to the server from an AsyncTask while a loading
 * dialog is shown. The submit button first checks the connection and that the text is not empty.
 * The task returns the response status: "0" shows a success toast and closes the screen, and any
 * other value shows a server-error toast.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import com.ym.lnujob.util.Constants;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import org.json.JSONObject;

public class AdviceActivity extends Activity{

	private EditText lv_advice_text;
	private RelativeLayout iv_advice_back;
	private Button btn_advice;
	private App application;
	private ProgressDialog mProgressDialog;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);

		application = (App) this.getApplication();
		lv_advice_text = (EditText) findViewById(R.id.lv_advice_text);
		iv_advice_back = (RelativeLayout)findViewById(R.id.iv_advice_back);
		iv_advice_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AdviceActivity.this.finish();
			}
		});
		btn_advice = (Button)findViewById(R.id.btn_advice);
		btn_advice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Helper.checkConnection(AdviceActivity.this)) {
					// Only an exactly empty string is rejected; text made only of whitespace is
					// still submitted.
					if(!"".equals(lv_advice_text.getText().toString())){
						dialog = CustomToast.createLoadingDialog(AdviceActivity.this, "正在提交...");
						dialog.setCancelable(true);
						dialog.show();

						AdviceAsynTask adviceTask = new AdviceAsynTask();
						adviceTask.execute();
					}else{
						CustomToast.CustomActivityToast(AdviceActivity.this, "请填写您要反馈的信息", -80);
					}
				}else {
					DialogUtil.showMustNoticeDialog(AdviceActivity.this, "网络异常", false);
				}
			}
		});
	}

	/** 页面销毁（如旋转重建）时关闭加载框，提交结束后的dismiss不再作用于已失效的窗口 */
	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}


	class AdviceAsynTask extends AsyncTask<String, Object, String>{

		@Override
		protected String doInBackground(String... arg0) {
			String replyList;
			// Starts as "1" so that a network, parse or missing-status failure, caught below,
			// leads to the server-error toast.
			String resultType = "1";
			try {
				JSONObject paramJS = new JSONObject();
				paramJS.put("method", "advice");
				// The user id comes from the App instance cast in onCreate.
				paramJS.put("userId", String.valueOf(application.userId));
				paramJS.put("adviceText", lv_advice_text.getText().toString());
				String param = paramJS.toString();

				replyList = HttpPostService.PostJsonString(Constants.ServerAddr, param);
				JSONObject adviceJS = new JSONObject(replyList);
				// getString throws when status is absent, and the catch then leaves resultType as
				// "1".
				resultType = adviceJS.getString("status");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultType;
		}

		@Override
		protected void onPostExecute(String result) {
			//提交成功
			if("0".equals(result)){
				CustomToast.CustomActivityToast(AdviceActivity.this, "意见反馈提交成功", 0);
				AdviceActivity.this.finish();
			}else{
				CustomToast.CustomActivityToast(AdviceActivity.this, "服务器异常", 0);
			}
			// The loading dialog is dismissed whichever branch ran (already closed if the screen was destroyed).
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

}
