/*
 * Shows a drop-down search panel under an anchor view and sends the typed condition to a
 * career-talk or recruitment list in the host activity. The constructor inflates the panel once,
 * and togglePopupWindow shows or hides that same window. Pressing search reads the checked radio
 * option and closes the panel. It then either reloads the fragment already on screen or swaps in a
 * new one and restyles the host's two tab buttons to match. The search paths need the host to be
 * both a BaseFragmentActivity and an ActivityJobInfo.
 */
package com.ym.lnujob.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;

import com.ym.lnujob.R;
import com.ym.lnujob.activity.ActivityJobInfo;
import com.ym.lnujob.activity.BaseFragmentActivity;
import com.ym.lnujob.fragment.FragmentCareerTalk;
import com.ym.lnujob.fragment.FragmentRecruitment;
import com.ym.lnujob.util.DialogUtil;

public class PopupWindowSearch implements OnClickListener,
		OnCheckedChangeListener {
	private PopupWindow popupWindow;
	private View view;
	private Activity parentActivity;
	private View windowAnchor;
	RadioGroup groupSearchOption;
	EditText editSearch;
	Spinner spinnerType;

	public PopupWindowSearch(Activity parentActivity, View windowAnchor) {
		this.parentActivity = parentActivity;
		this.windowAnchor = windowAnchor;
		createWindowView();
	}

	/**
	 * Builds the window and wires its listeners once, from the constructor; every other method
	 * relies on the fields set here.
	 */
	private void createWindowView() {
		view = parentActivity.getLayoutInflater().inflate(R.layout.popup_search,
				null);
		groupSearchOption = (RadioGroup) view
				.findViewById(R.id.radioGroupSearchOption);
		groupSearchOption.setOnCheckedChangeListener(this);
		editSearch = (EditText) view.findViewById(R.id.editSearch);
		Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
		spinnerType = (Spinner) view.findViewById(R.id.spinnerType);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A ColorDrawable of 0x000000 has zero alpha, so it is fully transparent; on older Android
		// versions a PopupWindow needs a background for outside touches to dismiss it.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
		// Focus lets the EditText take keyboard input while the window is shown.
		popupWindow.setFocusable(true);
		btnSearch.setOnClickListener(this);
	}

	// 切换PopupWindow显示、隐藏
	public void togglePopupWindow() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(windowAnchor, 0, 0);
		}
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.btnSearch:
			// getCheckedRadioButtonId returns -1 when no option is checked, so this test shows a
			// notice dialog instead of searching.
			if (groupSearchOption.getCheckedRadioButtonId() < 1) {
				DialogUtil.showMustNoticeDialog(parentActivity, "请选择搜索选项",
						false);
			} else {
				int checkedRadioId = groupSearchOption
						.getCheckedRadioButtonId();
				RadioButton checkedRadio = (RadioButton) view
						.findViewById(checkedRadioId);
				checkedRadio.getText();
				if (checkedRadioId == R.id.radioCareerTalk) {
					processRadioCareerTalk();
				} else if (checkedRadioId == R.id.radioRecruitment) {
					processRadioRecruitment();
				}
			}
			break;
		}
	}

	private void processRadioCareerTalk() {
		// Only the first fragment in the manager's list is examined; its simple class name decides
		// between reloading it in place and replacing it.
		String currFragmentName = ((BaseFragmentActivity) parentActivity)
				.getSupportFragmentManager().getFragments().get(0).getClass()
				.getSimpleName();
		String searchCondition = editSearch.getText().toString();
		// The panel is showing when its button is pressed, so this call dismisses it.
		togglePopupWindow();
		if ("FragmentCareerTalk".equals(currFragmentName)) {
			FragmentCareerTalk fragment = (FragmentCareerTalk) ((BaseFragmentActivity) parentActivity)
					.getSupportFragmentManager().getFragments().get(0);
			// The list is cleared before initLoader so old rows are dropped before results for the
			// new condition and method name arrive.
			fragment.searchCondition = searchCondition;
			fragment.methodname = "teachInsSelect";
			fragment.clearList();
			fragment.initLoader();
		} else {
			// Otherwise the condition and method name travel as arguments of a new
			// FragmentCareerTalk that replaces the content of containerInfo. The host's tab
			// buttons are then restyled so the career-talk tab is disabled and shown as active.
			Bundle arguments = new Bundle();
			arguments.putString("searchCondition", searchCondition);
			arguments.putString("methodname", "teachInsSelect");
			FragmentCareerTalk fct = FragmentCareerTalk.newInstance();
			fct.setArguments(arguments);
			((BaseFragmentActivity) parentActivity).replaceFragmentToStack(
					R.id.containerInfo, fct, false);
			((ActivityJobInfo) parentActivity).btnCareerTalk.setEnabled(false);
			((ActivityJobInfo) parentActivity).btnRecruitment.setEnabled(true);
			((ActivityJobInfo) parentActivity).btnCareerTalk
					.setBackgroundResource(R.drawable.login_title_left);
			((ActivityJobInfo) parentActivity).btnCareerTalk
					.setTextColor(Color.parseColor("#fab627"));
			((ActivityJobInfo) parentActivity).btnRecruitment
					.setBackgroundResource(R.drawable.login_title_right_pressed);
			((ActivityJobInfo) parentActivity).btnRecruitment
					.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	private void processRadioRecruitment() {
		String currFragmentName = ((BaseFragmentActivity) parentActivity)
				.getSupportFragmentManager().getFragments().get(0).getClass()
				.getSimpleName();
		String searchCondition = editSearch.getText().toString();
		togglePopupWindow();
		// Mirrors the career-talk path with FragmentRecruitment and the recruitSelect method name,
		// marking the recruitment tab as active instead.
		if ("FragmentRecruitment".equals(currFragmentName)) {
			FragmentRecruitment fragment = (FragmentRecruitment) ((BaseFragmentActivity) parentActivity)
					.getSupportFragmentManager().getFragments().get(0);
			fragment.searchCondition = searchCondition;
			fragment.methodname = "recruitSelect";
			fragment.clearList();
			fragment.initLoader();
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("searchCondition", searchCondition);
			arguments.putString("methodname", "recruitSelect");
			FragmentRecruitment fct = FragmentRecruitment.newInstance();
			fct.setArguments(arguments);
			((BaseFragmentActivity) parentActivity).replaceFragmentToStack(
					R.id.containerInfo, fct, false);
			((ActivityJobInfo) parentActivity).btnCareerTalk.setEnabled(true);
			((ActivityJobInfo) parentActivity).btnRecruitment.setEnabled(false);
			((ActivityJobInfo) parentActivity).btnCareerTalk
					.setBackgroundResource(R.drawable.login_title_left_pressed);
			((ActivityJobInfo) parentActivity).btnCareerTalk
					.setTextColor(Color.parseColor("#FFFFFF"));
			((ActivityJobInfo) parentActivity).btnRecruitment
					.setBackgroundResource(R.drawable.login_title_right);
			((ActivityJobInfo) parentActivity).btnRecruitment
					.setTextColor(Color.parseColor("#fab627"));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching options clears the typed text; choosing career talk also hides the type
		// spinner.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.radioCareerTalk:
			spinnerType.setVisibility(View.GONE);
			editSearch.setText(null);
			break;
		case R.id.radioRecruitment:
			editSearch.setText(null);
			break;
		}
	}
}
