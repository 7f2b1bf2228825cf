/*
 * Loads a server-provided link into a WebView. onCreate reads methodname and title from the
 * detailParam extra, then initLoader puts that method into the form and starts or restarts the
 * loader. onCreateLoader shows a cancelable loading dialog, and onLoadFinished dismisses it before
 * showing an error or loading the returned link.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;

import org.json.JSONObject;

/**
 * 按传入的方法名请求链接，并在网页中显示
 */
public class ActivitySchoolDetail extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener{

	/*
	 * 返回
	 */
	private RelativeLayout rlBack;
	
	Bundle formParam;
	/*
	 * 弹出框
	 */
	Dialog dialog;
	ProgressDialog progressDialog;
	
	/**
	 * Overwritten in onCreate; if the bundle has no methodname key, getString yields null.
	 */
	public String methodname = "badgeAndMotto";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schooldetail);
		
		// The detailParam extra is required: without it getBundleExtra gives null and the next
		// line throws.
		Bundle detailParam = getIntent().getBundleExtra("detailParam");
		methodname = detailParam.getString("methodname");
		String title = detailParam.getString("title");
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(title);
		initLoader();
	}

	/*
	 * 创建表单
	 */
	private void setForm() {

		if (formParam == null) {
			formParam = new Bundle();
		} else
			formParam.clear();
		formParam.putString("method", methodname);
	}

	/*
	 * 初始化Loader
	 */
	public void initLoader() {
		setForm();
		// The school detail loader is restarted if it already exists, so each call sends a fresh request.
		if (getSupportLoaderManager().getLoader(Constants.schoolDetailLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.schoolDetailLoaderId,
					formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.schoolDetailLoaderId,
					formParam, this);
		}

	}

	public Loader<Object> onCreateLoader(int id, Bundle args) {
		dialog = CustomToast.createLoadingDialog(this, "数据加载中...");
		dialog.setCancelable(true);
		dialog.show();
		InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
		return formLoader;
	}

	public void onLoadFinished(Loader<Object> loader, Object data) {
		// The dialog created in onCreateLoader is dismissed first on every path.
		dialog.dismiss();
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this, data.toString(), false);
		} else {
			String status = ((JSONObject) data).optString("status");
			// Only status "1" counts as failure; any other value, including an empty one when the
			// key is missing, loads the link.
			if ("1".equals(status)) {
				DialogUtil.showMustNoticeDialog(this, "请求失败", false);
			} else {
				String detailLink = ((JSONObject) data).optString("link");
				WebView webView = (WebView) findViewById(R.id.webDetail);
				webView.loadUrl(detailLink);
			}
		}
	}

	public void onLoaderReset(Loader<Object> arg0) {
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlBack:
			finish();
			break;
		}
	}
}
