/*
 * Shows one recruitment entry from the list passed by FragmentRecruitment, with a ViewPager to
 * move between entries and a WebView that loads the selected entry's detail URL. The pager, the
 * arrow buttons and onPageSelected keep the title, the WebView and turnPosition in step with the
 * current index. A text view and a button that opens the URL in BrowserActivity are prepared but
 * hidden.
 */
package com.ym.lnujob.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.ym.lnujob.adapter.MyPagerAdapterRecruitment;

import java.util.List;
import java.util.Map;

public class FragmentRecruitmentDetail extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	ViewPager pagerDetail;
	RelativeLayout btnBack;
	TextView txtTitle;
	WebView webViewDetail;

	public static FragmentRecruitmentDetail newInstance() {
		FragmentRecruitmentDetail fragmentRecruitmentDetail = new FragmentRecruitmentDetail();

		return fragmentRecruitmentDetail;
	}

	TextView tv_before_webview, tv_before_webview_button;
	List<Map<String, Object>> list;
	private int turnPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_detail, container,
				false);
		webViewDetail = (WebView) view.findViewById(R.id.webViewDetail);
		tv_before_webview = (TextView) view.findViewById(R.id.tv_before_webview);
		tv_before_webview_button = (TextView) view.findViewById(R.id.tv_before_webview_button);
		Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
		Button btnRight = (Button) view.findViewById(R.id.btnRight);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		pagerDetail = (ViewPager) view.findViewById(R.id.pagerJobInfoDetail);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		Bundle arguments = this.getArguments();
		// Takes element 0 of the parcelable list, which is the caller's dataList, so the indices
		// match the list's positions.
		list = (List<Map<String, Object>>) (arguments
				.getParcelableArrayList("dataList").get(0));// 把传过去的dataList强转成List<Map<String,Object>>类型
		int position = arguments.getInt("position");
		turnPosition = position;
		PagerAdapter adapter = new MyPagerAdapterRecruitment(list, inflater,
				R.layout.pageritem_recruitment);
		pagerDetail.setAdapter(adapter);
		pagerDetail.setOnPageChangeListener(this);
		pagerDetail.setCurrentItem(position);

		webViewDetail.loadData(list.get(position).get("recruitTitle")
				.toString(), "text/html; charset=UTF-8", "");
		webViewDetail.loadUrl(list.get(position).get("recruitDetailUrl")
				.toString());
		txtTitle.setText(list.get(position).get("recruitTitle").toString());
		
		// turnPosition selects the detail text and the button's URL, while the button's title
		// comes from the pager's current item.
		tv_before_webview.setText(list.get(turnPosition).get("recruitTextDetail")
				.toString());
		tv_before_webview_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BrowserActivity.class);
				i.putExtra("loadUrl", list.get(turnPosition).get("recruitDetailUrl").toString());
				i.putExtra("title", list.get(pagerDetail.getCurrentItem()).get("recruitTitle").toString());
				startActivity(i);
			}
		});

		tv_before_webview.setVisibility(View.GONE);
		tv_before_webview_button.setVisibility(View.GONE);
		webViewDetail.setVisibility(View.VISIBLE);

		LinearLayout ll_fragment_full_back_click = (LinearLayout) view.findViewById(R.id.ll_fragment_full_back_click);
		// Returning true consumes every touch on this layout, so touches do not reach views
		// beneath the fragment.
		ll_fragment_full_back_click.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each page change reloads the URL and the title and moves turnPosition, so the hidden
		// text and button follow the current entry.
		webViewDetail.loadUrl(list.get(position).get("recruitDetailUrl")
				.toString());
		txtTitle.setText(list.get(position).get("recruitTitle").toString());
		turnPosition = position;
		tv_before_webview.setText(list.get(turnPosition).get("recruitTextDetail").toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			getFragmentManager().popBackStack();
			break;
		case R.id.btnLeft:
			// Clamps the index at 0: pressing Left on the first entry stays at 0.
			int currItem = (pagerDetail.getCurrentItem() <= 0) ? 0 : pagerDetail
					.getCurrentItem() - 1;
			pagerDetail.setCurrentItem(currItem);
			break;
		case R.id.btnRight:
			// Clamps the index at size - 1: with 5 entries, pressing Right at index 4 stays at 4.
			currItem = (pagerDetail.getCurrentItem() >= list.size() - 1) ? list
					.size() - 1 : pagerDetail.getCurrentItem() + 1;
			pagerDetail.setCurrentItem(currItem);
			break;
		default:
			break;
		}
	}
}
