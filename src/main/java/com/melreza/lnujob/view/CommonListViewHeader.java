/*
 * List header for pull-to-refresh whose inflated container can be set to any height, and whose
 * hint text and spinner follow one of three states. Callers drive it by calling setVisiableHeight
 * as the header is dragged and setState when the state should change. setState only touches the
 * views when the requested state differs from the stored one.
 */
package com.melreza.lnujob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ym.lnujob.R;

public class CommonListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ProgressBar mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;

	public final static int STATE_NORMAL = 0;
	  public final static int STATE_READY = 1;
	  public final static int STATE_REFRESHING = 2;

	public CommonListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public CommonListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The container is added with height 0, so the header starts hidden. Bottom gravity keeps its
	 * content against the lower edge while the height grows.
	 */
	private void initView(Context context) {
		// 上方加载布局
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.activity_common_listview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		mArrowImageView = (ProgressBar) findViewById(R.id.xlistview_header_arrow);
		// 状态文字
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
	}

	/**
	 * Returns at once when the state is unchanged. Otherwise the spinner is visible only for
	 * STATE_REFRESHING and the hint text is chosen per state. An unknown value still hides the
	 * spinner and is stored.
	 */
	public void setState(int state) {
		if (state == mState)
			return;
		if (state == STATE_REFRESHING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			 mHintTextView.setText(R.string.listview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mHintTextView.setText(R.string.listview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.listview_header_hint_loading);
			break;
		default:
		}

		mState = state;
	}

	/**
	 * Negative heights clamp to 0, so -15 becomes 0 and collapses the header.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	/**
	 * Reports the laid-out height, which lags behind a new setVisiableHeight value until the next
	 * layout pass.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}

}
