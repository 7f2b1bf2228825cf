/*
 * Opens the "loadUrl" extra in a WebView titled with the "title" extra, and the back row closes
 * the screen.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.lnujob.R;

public class BrowserActivity extends Activity {

	private RelativeLayout rl_browser_back;
	private WebView webViewDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		Intent i = getIntent();

		TextView txtTitle = (TextView) findViewById(R.id.tv_browser_title);
		txtTitle.setText(i.getStringExtra("title"));

		rl_browser_back = (RelativeLayout) findViewById(R.id.rl_browser_back);
		rl_browser_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webViewDetail = (WebView) findViewById(R.id.webViewDetail);
		// The placeholder text shows until loadUrl replaces it with the requested page.
		webViewDetail.loadData("详情加载中...", "text/html; charset=UTF-8", "");
		webViewDetail.loadUrl(i.getStringExtra("loadUrl"));
	}
}
