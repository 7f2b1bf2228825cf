/*
 * Shows the signed-in user's saved career talks and recruitment posts by reusing the
 * ActivityJobInfo screen. With an "alertid" extra above zero it opens that job's detail fragment
 * over the whole screen instead. Otherwise it starts on career-talk favorites and switches between
 * the two lists with the two tab buttons, while every other click goes to the parent.
 */
package com.ym.lnujob.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.FragmentCareerTalkFavorite;
import com.ym.lnujob.fragment.FragmentJobInfoDetail;
import com.ym.lnujob.fragment.FragmentRecruitmentFavorite;

public class ActivityMyFavorites extends ActivityJobInfo {
	private TextView tv_personal_center_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already false while the parent screen is set
		// up.
		super.isSelf = false;
		super.onCreate(savedInstanceState);
		tv_personal_center_title = (TextView) findViewById(R.id.tv_personal_center_title);
		tv_personal_center_title.setText("我的收藏");
		Bundle fromReceiverBundle = this.getIntent().getExtras();
		// getInt returns 0 when the key is absent, so only a positive id opens the detail view.
		if (fromReceiverBundle != null && fromReceiverBundle.getInt("alertid") > 0) {
			FragmentJobInfoDetail fjid = FragmentJobInfoDetail.newInstance();
			Bundle b = new Bundle();
			b.putInt("alertid", fromReceiverBundle.getInt("alertid"));
			fjid.setArguments(b);
			replaceFragmentToStack(android.R.id.content,fjid,false);
		} else {
			FragmentCareerTalkFavorite fct = FragmentCareerTalkFavorite.newInstance_2();
			addFragmentToStack(R.id.containerInfo,fct,false);
			Button btnCareerTalk = (Button) findViewById(R.id.btnCareerTalk);
			RelativeLayout btnSearch = (RelativeLayout) findViewById(R.id.btnSearch);
			// The career-talk tab is disabled because it is already selected, and search is hidden
			// and disabled on this screen.
			btnCareerTalk.setEnabled(false);
			btnSearch.setEnabled(false);
			btnSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * The selected tab is disabled and drawn in the highlight style, while the other is enabled
	 * with white text, so tapping the shown tab does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCareerTalk:
			FragmentCareerTalkFavorite fct = FragmentCareerTalkFavorite.newInstance_2();
			replaceFragmentToStack(R.id.containerInfo,fct,false);
			btnCareerTalk.setEnabled(false);
			btnRecruitment.setEnabled(true);
			btnCareerTalk
					.setBackgroundResource(R.drawable.login_title_left);
			btnCareerTalk.setTextColor(Color.parseColor("#fab627"));
			btnRecruitment
					.setBackgroundResource(R.drawable.login_title_right_pressed);
			btnRecruitment.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		case R.id.btnRecruitment:
			FragmentRecruitmentFavorite fr = FragmentRecruitmentFavorite.newInstance_2();
			replaceFragmentToStack(R.id.containerInfo,fr,false);
			btnCareerTalk.setEnabled(true);
			btnRecruitment.setEnabled(false);
			btnCareerTalk
					.setBackgroundResource(R.drawable.login_title_left_pressed);
			btnCareerTalk.setTextColor(Color.parseColor("#FFFFFF"));
			btnRecruitment
					.setBackgroundResource(R.drawable.login_title_right);
			btnRecruitment.setTextColor(Color.parseColor("#fab627"));
			break;
		default:
			// Clicks on any other view are handled by ActivityJobInfo.
			super.onClick(view);
			break;
		}
	}
}
