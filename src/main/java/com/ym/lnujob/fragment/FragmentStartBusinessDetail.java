/*
 * Shows one start-business entry at a time in a ViewPager, with a WebView loading the entry's
 * "enterpriserDetailUrl" and a title bar showing its "enterpriserTitle". The entries and the
 * starting index arrive as fragment arguments. A page change, whether from a swipe or from the
 * left and right buttons, drives onPageSelected, which reloads the WebView, title and preview text
 * and records the index in turnPosition. The preview button's click handler reads turnPosition
 * when it opens BrowserActivity. The back button pops the fragment back stack.
 */
package com.ym.lnujob.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.activity.BrowserActivity;
import com.ym.lnujob.adapter.MyPagerAdapterBusiness;

import java.util.List;
import java.util.Map;

public class FragmentStartBusinessDetail extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	ViewPager pagerDetail;
	WebView webViewDetail;
	/**
	 * Each map must hold non-null "enterpriserDetailUrl", "enterpriserTitle" and
	 * "enterpriserTextDetail" values, because every read calls toString on them.
	 */
	List<Map<String, Object>> list;

	public static FragmentStartBusinessDetail newInstance() {
		FragmentStartBusinessDetail fh = new FragmentStartBusinessDetail();
		return fh;
	}

	TextView tv_before_webview;
	TextView tv_before_webview_button;
	TextView txtTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_detail, container,
				false);
		webViewDetail = (WebView) view.findViewById(R.id.webViewDetail);
		tv_before_webview = (TextView) view
				.findViewById(R.id.tv_before_webview);

		tv_before_webview_button = (TextView) view
				.findViewById(R.id.tv_before_webview_button);
		Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
		Button btnRight = (Button) view.findViewById(R.id.btnRight);
		RelativeLayout btnBack = (RelativeLayout) view
				.findViewById(R.id.btnBack);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		pagerDetail = (ViewPager) view.findViewById(R.id.pagerJobInfoDetail);

		getLayoutInflater(savedInstanceState);
		LayoutInflater.from(getActivity());
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);

		Bundle arguments = this.getArguments();
		// The fragment needs arguments; "dataList" is a parcelable list whose first element is
		// itself the list of row maps, taken here with an unchecked cast.
		list = (List) arguments.getParcelableArrayList("dataList").get(0);

		// "position" must be a valid index into list, because the content for that index is loaded
		// straight away below.
		int position = arguments.getInt("position");
		PagerAdapter pagerAdapter = new MyPagerAdapterBusiness(list,
				inflater, R.layout.pageritem_news);
		pagerDetail.setAdapter(pagerAdapter);
		pagerDetail.setOnPageChangeListener(this);
		pagerDetail.setCurrentItem(position);

		webViewDetail.loadUrl(list.get(position).get("enterpriserDetailUrl")
				.toString());
		Log.e("debug00", list.get(position).get("enterpriserDetailUrl")
				.toString());
		txtTitle.setText(list.get(position).get("enterpriserTitle").toString());
		// Seeds turnPosition with the opening index, so the preview button works before any page
		// change.
		this.turnPosition = position;

		tv_before_webview.setText(list.get(turnPosition)
				.get("enterpriserTextDetail").toString());

		tv_before_webview_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), BrowserActivity.class);
				// The URL comes from turnPosition and the title from the pager's current item;
				// onPageSelected keeps these two indexes equal.
				i.putExtra("loadUrl", list.get(turnPosition)
						.get("enterpriserDetailUrl").toString());
				i.putExtra("title", list.get(pagerDetail.getCurrentItem())
						.get("enterpriserTitle").toString());
				startActivity(i);

			}
		});

		// Only the WebView is visible; the preview text and its button are hidden, although the
		// preview text is still refreshed on every page change.
		tv_before_webview.setVisibility(View.GONE);
		tv_before_webview_button.setVisibility(View.GONE);
		webViewDetail.setVisibility(View.VISIBLE);

		LinearLayout ll_fragment_full_back_click = (LinearLayout) view
				.findViewById(R.id.ll_fragment_full_back_click);
		// swallow touches so they don't reach views underneath
		ll_fragment_full_back_click.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				return true;
			}
		});

		return view;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// Runs for swipes and for button-driven setCurrentItem calls, and keeps the WebView,
		// title, preview text and turnPosition in step with the shown page.
		webViewDetail.loadUrl(list.get(arg0).get("enterpriserDetailUrl")
				.toString());
		txtTitle.setText(list.get(arg0).get("enterpriserTitle").toString());
		turnPosition = arg0;
		tv_before_webview.setText(list.get(turnPosition)
				.get("enterpriserTextDetail").toString());

	}

	private int turnPosition;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnLeft:
			// Clamped at 0: on the first page, pressing left leaves the index at 0 and only sets
			// the title again.
			int i = pagerDetail.getCurrentItem() <= 0 ? 0 : pagerDetail
					.getCurrentItem() - 1;
			pagerDetail.setCurrentItem(i);
			txtTitle.setText(list.get(i).get("enterpriserTitle").toString());
			break;
		case R.id.btnRight:
			// Clamped at list.size() - 1: with 5 entries and the pager on index 4, the index stays
			// at 4.
			i = pagerDetail.getCurrentItem() >= list.size() - 1 ? list.size() - 1
					: pagerDetail.getCurrentItem() + 1;
			pagerDetail.setCurrentItem(i);
			txtTitle.setText(list.get(i).get("enterpriserTitle").toString());
			break;
		case R.id.btnBack:
			// This returns to the previous fragment only if the transaction that showed this
			// fragment was added to the back stack.
			getFragmentManager().popBackStack();
			break;
		}
	}
}
