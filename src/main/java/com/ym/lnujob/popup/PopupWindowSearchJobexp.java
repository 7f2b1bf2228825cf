/*
 * Shows a drop-down search box under an anchor view and passes the typed text to an ActivityJobExp
 * host. The constructor builds a single window that togglePopupWindow shows or hides. A search
 * press sets the host's condition, clears its list, reloads it and then hides the panel.
 */
package com.ym.lnujob.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.ym.lnujob.R;
import com.ym.lnujob.activity.ActivityJobExp;

public class PopupWindowSearchJobexp implements OnClickListener {
	private PopupWindow popupWindow;
	private View view;
	private Activity parentActivity;
	private View windowAnchor;
	EditText editSearch;
	Spinner spinnerType;

	public PopupWindowSearchJobexp(Activity parentActivity, View windowAnchor) {
		this.parentActivity = parentActivity;
		this.windowAnchor = windowAnchor;
		createWindowView();
	}

	private void createWindowView() {
		view = parentActivity.getLayoutInflater().inflate(
				R.layout.popup_search_jobexp, null);
		editSearch = (EditText) view.findViewById(R.id.editSearch);
		Button btnSearch = (Button) view.findViewById(R.id.btnSearch);
		spinnerType = (Spinner) view.findViewById(R.id.spinnerType);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// The 0x000000 color has zero alpha, so this background is invisible. It still lets older
		// Android versions dismiss the window on outside touches, and focus lets the EditText
		// accept typing.
		ColorDrawable cd = new ColorDrawable(0x000000);
		popupWindow.setBackgroundDrawable(cd);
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
			// The parent activity must be an ActivityJobExp. The condition is stored first so that
			// initLoader, run after the list is emptied, searches with it.
			String searchCondition = editSearch.getText().toString();
			((ActivityJobExp) parentActivity)
					.setSearchCondition(searchCondition);
			((ActivityJobExp) parentActivity).clearList();
			((ActivityJobExp) parentActivity).initLoader();
			// The panel is open when its button is clicked, so toggling here dismisses it.
			togglePopupWindow();
			break;
		}
	}
}
