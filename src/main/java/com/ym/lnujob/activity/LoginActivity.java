/*
 * Shows two tabs in a FragmentTabHost, LoginFragment under "Tab1" and SignFragment under "Tab2",
 * each with its own inflated indicator view. The "fromGuide" intent extra picks the starting tab.
 * A tab-change listener restyles the header title, both tab backgrounds and both labels, so the
 * selected tab's label turns #fab627 and the other turns white. Tapping the back area finishes the
 * activity.
 */
package com.ym.lnujob.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.LoginFragment;
import com.ym.lnujob.fragment.SignFragment;

public class LoginActivity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentTabHost mTabHost = null;
	private View indicator = null, indicator2 = null;
	private RelativeLayout rl_login_sign_back;
	
	private TextView tv_collect_title;
	


	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_sign);
		// init() runs right after setContentView and before the tab code, because it looks up
		// tv_collect_title, which the "sign" branch and the tab listener both write.
		init();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup() must be called before any addTab. R.id.realtabcontent is the container where the
		// tab fragments are placed.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// tab1
		indicator = this.getLayoutInflater().inflate(R.layout.host_view_login,
				null);
		// The tags "Tab1" and "Tab2" are the ids the listener compares against, so renaming a tag
		// here needs the same change in onTabChanged.
		mTabHost.addTab(
				mTabHost.newTabSpec("Tab1").setIndicator(indicator),
				LoginFragment.class, null);
		// tab2
		indicator2 = this.getLayoutInflater().inflate(
				R.layout.host_view_sign, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("Tab2").setIndicator(indicator2),
				SignFragment.class, null);
		String getInfo = getIntent().getStringExtra("fromGuide");
		// Any other value, or no extra at all, leaves the host on its first tab, the one added
		// first, and no restyling is done here.
		if ("login".equals(getInfo)) {
			mTabHost.setCurrentTab(0);
		}

		if ("sign".equals(getInfo)) {
			// The listener is registered only further down, so this switch to tab 1 does not reach
			// it. The lines below apply by hand the same styling the listener uses for "Tab2".
			mTabHost.setCurrentTab(1);
			
			RelativeLayout iv_tabhost_teachins = (RelativeLayout)findViewById(R.id.iv_tabhost_teachins);
			RelativeLayout iv_tabhost_recruit = (RelativeLayout)findViewById(R.id.iv_tabhost_recruit);
			TextView tv_login_host_text = (TextView)findViewById(R.id.tv_login_host_text);
			TextView tv_sign_host_text = (TextView)findViewById(R.id.tv_sign_host_text);
			tv_collect_title.setText("注册");
			tv_collect_title.setTextColor(Color.parseColor("#FFFFFF"));
			iv_tabhost_teachins.setBackgroundResource(R.drawable.login_title_left_pressed);
			iv_tabhost_recruit.setBackgroundResource(R.drawable.login_title_right);
			tv_login_host_text.setTextColor(Color.parseColor("#FFFFFF"));
			tv_sign_host_text.setTextColor(Color.parseColor("#fab627"));
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			// These lookups run when the listener object is built, after setContentView, so the
			// views already exist and every tab change reuses them.
			RelativeLayout iv_tabhost_teachins = (RelativeLayout)findViewById(R.id.iv_tabhost_teachins);
			RelativeLayout iv_tabhost_recruit = (RelativeLayout)findViewById(R.id.iv_tabhost_recruit);
			TextView tv_login_host_text = (TextView)findViewById(R.id.tv_login_host_text);
			TextView tv_sign_host_text = (TextView)findViewById(R.id.tv_sign_host_text);
			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("Tab1")) {
					tv_collect_title.setText("登录");
					tv_collect_title.setTextColor(Color.parseColor("#FFFFFF"));
					iv_tabhost_teachins.setBackgroundResource(R.drawable.login_title_left);
					iv_tabhost_recruit.setBackgroundResource(R.drawable.login_title_right_pressed);
					tv_login_host_text.setTextColor(Color.parseColor("#fab627"));
					tv_sign_host_text.setTextColor(Color.parseColor("#FFFFFF"));
				}
				if (tabId.equals("Tab2")) {
					tv_collect_title.setText("注册");
					tv_collect_title.setTextColor(Color.parseColor("#FFFFFF"));
					iv_tabhost_teachins.setBackgroundResource(R.drawable.login_title_left_pressed);
					iv_tabhost_recruit.setBackgroundResource(R.drawable.login_title_right);
					tv_login_host_text.setTextColor(Color.parseColor("#FFFFFF"));
					tv_sign_host_text.setTextColor(Color.parseColor("#fab627"));
				}
			}
		});
	}
	
	private void init() {
		rl_login_sign_back = (RelativeLayout) findViewById(R.id.rl_login_sign_back);
		rl_login_sign_back.setOnClickListener(this);
		tv_collect_title = (TextView)findViewById(R.id.tv_collect_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login_sign_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
