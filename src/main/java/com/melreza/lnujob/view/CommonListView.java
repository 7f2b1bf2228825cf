/*
 * List with a pull-to-refresh header and a load-more footer. onTouchEvent turns vertical drags
 * into header height or an upward pull count. On release it decides whether to start a refresh or
 * a load and calls the IXListViewListener, and the caller must then call stopRefresh or
 * stopLoadMore to clear the busy flag. Header height and state go through three protected hooks so
 * a subclass can use its own header, and computeScroll animates the header back after release.
 */
package com.melreza.lnujob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.ym.lnujob.R;

/**
 * 下拉刷新、上拉加载更多的列表: 头部为 CommonListViewHeader, 底部为 activity_common_listview_footer
 */
public class CommonListView extends ListView {
	private static final int SCROLL_DURATION = 400;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Damps the drag: a 90 px finger move grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means there is no drag baseline yet; it is set on the first event and cleared on release.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag at the end of the list, in pixels, accumulated for comparison against
	 * PULL_LOAD_MORE_DELTA.
	 */
	private float mPullUp;
	private Scroller mScroller;
	private IXListViewListener mListViewListener;

	protected View mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// Both the refresh threshold and the resting height while refreshing: 60 dp, so 120 px at
		// density 2.
		mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialised.
		mHeaderView = createHeader(context);
		addHeaderView(mHeaderView, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.activity_common_listview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Header and footer are both added as non-selectable, so they do not act as clickable
		// rows.
		addFooterView(footer, null, false);
	}

	protected View createHeader(Context context) {
		return new CommonListViewHeader(context);
	}

	protected void setHeaderState(int state) {
		((CommonListViewHeader) mHeaderView).setState(state);
	}

	protected void setHeaderHeight(int height) {
		((CommonListViewHeader) mHeaderView).setVisiableHeight(height);
	}

	protected int getHeaderHeight() {
		return ((CommonListViewHeader) mHeaderView).getVisiableHeight();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * Also clears a pending load, so the footer shows its normal hint.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterState(false);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	/**
	 * The progress bar and the hint swap according to mPullLoading; ready only picks the hint
	 * text.
	 */
	private void setFooterState(boolean ready) {
		mFooterProgressBar.setVisibility(mPullLoading ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setVisibility(mPullLoading ? View.INVISIBLE : View.VISIBLE);
		mFooterHintView.setText(ready ? R.string.listview_footer_hint_ready
				: R.string.listview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Ignores taps and pulls while disabled or while a load is in progress, so onLoadMore
		// fires once until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading)
			return;
		mPullLoading = true;
		setFooterState(false);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderViewHeight ? CommonListViewHeader.STATE_READY
					: CommonListViewHeader.STATE_NORMAL);
		}
		// Keeps the header pinned at the top while it grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderHeight();
		// There is nothing to animate if the header is hidden, or if it is refreshing and already
		// at or below the resting height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight))
			return;
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		// Animates from the current height to finalHeight over 400 ms; computeScroll applies each
		// step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only while the first row is visible and either the header is
			// already open or the finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1) {
				// deltaY is negative when dragging up, so subtracting it makes upward drag count
				// as positive.
				mPullUp -= deltaY;
				setFooterState(mPullUp > PULL_LOAD_MORE_DELTA);
			}
			break;
		// Release, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is released past the threshold and no
				// refresh is already running.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(CommonListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// The list still handles the event itself, so normal scrolling continues.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setHeaderHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
