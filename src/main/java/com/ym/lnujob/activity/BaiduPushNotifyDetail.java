/*
 * Shows one pushed notification from the intent extras: its title, time and browse count. When
 * "comeFrom" is "0", the detail URL loads in an inline WebView. When it is "1", the text is shown
 * in a scroll view with a button that opens the URL in BrowserActivity. For any other value
 * neither branch runs, and the code makes no detail view visible.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ym.lnujob.R;

public class BaiduPushNotifyDetail extends Activity {
	private RelativeLayout btnBack;
	private WebView webViewDetail;
	private TextView txtTitle;

	private TextView tv_push_title;
	private TextView tv_push_time;
	private TextView tv_push_browser_num;
	private TextView tv_before_webview;
	private TextView tv_before_webview_button;
	private ScrollView sv_text;

	/**
	 * Kept as a field because the button listener set up below reads it again when tapped.
	 */
	private String DetailTitle; 

	private String detailUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_detail);

		// Must come before the listener setup, because btnBack and the other views are only
		// assigned in init().
		init();

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();

		// Every extra is read from the same Bundle, and each must be a String, since getString is
		// used for all of them.
		DetailTitle = intent.getExtras().getString("DetailTitle");
		
		String time = intent.getExtras().getString("time");                    	//服务器返回的推送时间
		String browserNum = intent.getExtras().getString("browserNum");     	//服务器返回的点击次数
		String textDetail = intent.getExtras().getString("textDetail");        	//服务器返回的字符串消息
		detailUrl = intent.getExtras().getString("detailUrl");                	//服务器返回的连接地址
		String comeFrom = intent.getExtras().getString("comeFrom");   			//服务器返回的消息类型 0为html 1为字符 

		txtTitle.setText(DetailTitle);
		tv_push_title.setText(DetailTitle);
		tv_push_time.setText(time);
		tv_push_browser_num.setText(browserNum);
		
		if("0".equals(comeFrom)) {																//消息为html文本
			webViewDetail = (WebView) findViewById(R.id.webViewDetail);
			webViewDetail.setVisibility(View.VISIBLE);
			// loadData shows a loading placeholder, and loadUrl then replaces it with the page.
			webViewDetail.loadData("详情加载中...", "text/html; charset=UTF-8", "");
			webViewDetail.loadUrl(detailUrl);
		}
		
		if("1".equals(comeFrom)) {																//消息为字符文本
			
			sv_text.setVisibility(View.VISIBLE);
			tv_before_webview.setText(textDetail);
			// The URL opens only on tap, and the title and detailUrl fields are passed through as
			// "title" and "loadUrl".
			tv_before_webview_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(BaiduPushNotifyDetail.this, BrowserActivity.class);
					i.putExtra("loadUrl", detailUrl);
					i.putExtra("title", DetailTitle);
					startActivity(i);
				}
			});
		}
	}

	private void init() {
		tv_push_title = (TextView) findViewById(R.id.tv_push_title);
		tv_push_time = (TextView) findViewById(R.id.tv_push_time);
		tv_push_browser_num = (TextView) findViewById(R.id.tv_push_browser_num);
		tv_before_webview = (TextView) findViewById(R.id.tv_before_webview);
		tv_before_webview_button = (TextView) findViewById(R.id.tv_before_webview_button);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		webViewDetail = (WebView) findViewById(R.id.webViewDetail);
		sv_text = (ScrollView) findViewById(R.id.sv_text);

		btnBack = (RelativeLayout) findViewById(R.id.btnBack);
	}
}
