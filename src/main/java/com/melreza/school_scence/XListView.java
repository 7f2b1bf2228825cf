/*
 * Pull-to-refresh list that reuses CommonListView's gestures but overrides the header hooks. The
 * hooks work on an inflated layout with an arrow, a spinner, a hint and the last update time. The
 * header is an outer LinearLayout whose single child has its layout height changed, and
 * stopRefresh writes the current time into it.
 */
package com.melreza.school_scence;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.lnujob.view.CommonListView;
import com.melreza.lnujob.view.CommonListViewHeader;
import com.ym.lnujob.R;

/**
 * 校园风景的下拉刷新列表: 与 CommonListView 相同, 头部换成 activity_achievement_listview_header(箭头与更新时间)
 */
public class XListView extends CommonListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createHeader(Context context) {
		// 外层不变, 内层布局的高度随下拉变化
		LinearLayout header = new LinearLayout(context);
		// The inner child starts at height 0, so the header is hidden until pulled.
		header.addView(LayoutInflater.from(context).inflate(R.layout.activity_achievement_listview_header, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Runs during the superclass constructor, so it works only on the header passed in and not
		// on mHeaderView.
		setTime(header);
		return header;
	}

	@Override
	protected void setHeaderState(int state) {
		boolean refreshing = state == CommonListViewHeader.STATE_REFRESHING;
		View arrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		arrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		// The arrow flips over once releasing would start a refresh.
		arrow.setRotation(state == CommonListViewHeader.STATE_READY ? 180 : 0);
		mHeaderView.findViewById(R.id.xlistview_header_progressbar).setVisibility(
				refreshing ? View.VISIBLE : View.INVISIBLE);
		((TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview)).setText(refreshing
				? R.string.listview_header_hint_loading : state == CommonListViewHeader.STATE_READY
				? R.string.listview_header_hint_ready : R.string.listview_header_hint_normal);
	}

	@Override
	protected void setHeaderHeight(int height) {
		View container = ((LinearLayout) mHeaderView).getChildAt(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
		// Negative heights are clamped to 0.
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
	}

	@Override
	protected int getHeaderHeight() {
		// Reads the laid-out height, so a value set by setHeaderHeight appears here only after the
		// next layout pass.
		return ((LinearLayout) mHeaderView).getChildAt(0).getHeight();
	}

	@Override
	public void stopRefresh() {
		super.stopRefresh();
		// Updates the time in MM-dd HH:mm format after each finished refresh.
		setTime(mHeaderView);
	}

	private static void setTime(View header) {
		((TextView) header.findViewById(R.id.xlistview_header_time)).setText(new SimpleDateFormat(
				"MM-dd HH:mm").format(new Date()));
	}

	/**
	 * Empty sub-interface so that activities can implement it under this class's name.
	 */
	public interface IXListViewListener extends CommonListView.IXListViewListener {
	}
}
