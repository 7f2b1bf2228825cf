/*
 * Hosts two tabs in containerInfo, career talks and recruitment, and switches between them with
 * the two title buttons; a search popup opens from the title bar. onCreate chooses the first tab
 * from the intent: a jobInfoParam bundle whose whichFragment is right opens recruitment, and no
 * bundle opens career talks, passing timeIndex along when it is positive. The disabled button
 * marks the current tab, so tapping it again does nothing. dataList is only stored here through
 * its getter and setter.
 */
package com.ym.lnujob.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.FragmentCareerTalk;
import com.ym.lnujob.fragment.FragmentRecruitment;
import com.ym.lnujob.popup.PopupWindowSearch;

import java.util.List;

/**
 * 招聘信息
 */
public class ActivityJobInfo extends BaseFragmentActivity implements
    View.OnClickListener {

  private PopupWindowSearch popupWindowSearch;

  public Button btnCareerTalk, btnRecruitment;
  private RelativeLayout btnBack, btnSearch, titleBar;

  private List dataList;

  public boolean isSelf = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jobinfo);

    btnCareerTalk = (Button) findViewById(R.id.btnCareerTalk);
    btnRecruitment = (Button) findViewById(R.id.btnRecruitment);
    btnBack = (RelativeLayout) findViewById(R.id.btnBack);
    btnSearch = (RelativeLayout) findViewById(R.id.btnSearch);
    titleBar = (RelativeLayout) findViewById(R.id.titleBar);

    btnCareerTalk.setOnClickListener(this);
    btnRecruitment.setOnClickListener(this);
    btnBack.setOnClickListener(this);
    btnSearch.setOnClickListener(this);

    FragmentCareerTalk fct = null;
    FragmentRecruitment fr = null;
    if (isSelf) {
      Bundle paramBundle = getIntent().getBundleExtra("jobInfoParam");
      // A bundle whose whichFragment is anything other than right adds no fragment.
      if (paramBundle != null) {
        String whichFragment = paramBundle.getString("whichFragment");
        // 指定显示右侧的招聘页面
        if ("right".equals(whichFragment)) {
          fr = FragmentRecruitment.newInstance();
          this.addFragmentToStack(R.id.containerInfo, fr, false);

          // Only the enabled state marks this tab; the backgrounds and text colors stay as the
          // layout sets them.
          btnRecruitment.setEnabled(false);
        }
      } else {
        fct = FragmentCareerTalk.newInstance();

        // 带有时间索引时传给宣讲会页面
        if (getIntent().getIntExtra("timeIndex", 0) > 0) {
          Bundle b = new Bundle();
          b.putInt("timeIndex", getIntent().getIntExtra("timeIndex", 0));
          fct.setArguments(b);
        }

        this.addFragmentToStack(R.id.containerInfo, fct, false);
        btnCareerTalk.setEnabled(false);
      }
    }
  }

  @Override
  public void onClick(View v) {
    FragmentCareerTalk fct = null;
    FragmentRecruitment fr = null;
    switch (v.getId()) {
      case R.id.btnBack:
        this.finish();
        break;
      case R.id.btnSearch:
        // Built on first use, anchored to titleBar, and reused after that.
        if (popupWindowSearch == null)
          popupWindowSearch = new PopupWindowSearch(ActivityJobInfo.this,
              titleBar);
        popupWindowSearch.togglePopupWindow();
        break;
      case R.id.btnCareerTalk:

        fct = FragmentCareerTalk.newInstance();

        // 带有时间索引时传给宣讲会页面
        if (getIntent().getIntExtra("timeIndex", 0) > 0) {
          Bundle b = new Bundle();
          b.putInt("timeIndex", getIntent().getIntExtra("timeIndex", 0));
          fct.setArguments(b);
        }

        this.replaceFragmentToStack(R.id.containerInfo, fct, false);

        // The chosen tab is disabled and gets the highlighted background and accent text, while
        // the other tab is re-enabled with the pressed-style background and white text.
        btnCareerTalk.setEnabled(false);
        btnRecruitment.setEnabled(true);

        btnCareerTalk.setBackgroundResource(R.drawable.login_title_left);
        btnCareerTalk.setTextColor(Color.parseColor("#fab627"));

        btnRecruitment
            .setBackgroundResource(R.drawable.login_title_right_pressed);
        btnRecruitment.setTextColor(Color.parseColor("#FFFFFF"));
        break;
      case R.id.btnRecruitment:
        fr = FragmentRecruitment.newInstance();

        // Mirrors the career talk case with the roles of the two buttons swapped.
        this.replaceFragmentToStack(R.id.containerInfo, fr, false);

        btnCareerTalk.setEnabled(true);
        btnRecruitment.setEnabled(false);

        btnCareerTalk
            .setBackgroundResource(R.drawable.login_title_left_pressed);
        btnCareerTalk.setTextColor(Color.parseColor("#FFFFFF"));

        btnRecruitment.setBackgroundResource(R.drawable.login_title_right);
        btnRecruitment.setTextColor(Color.parseColor("#fab627"));

        break;
    }
  }

  public List getDataList() {
    return dataList;
  }

  public void setDataList(List dataList) {
    this.dataList = dataList;
  }

}
