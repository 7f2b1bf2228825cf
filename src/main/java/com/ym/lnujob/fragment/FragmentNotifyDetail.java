/*
 * Shows one notice from a list passed in the fragment arguments, using a ViewPager for paging and
 * a WebView that loads the selected notice's noticeDetailUrl. onCreateView reads the list and the
 * start index, wires up the pager, the arrow buttons and the back button, and loads the starting
 * notice. After that, onPageSelected reloads the WebView and the title on every page change. The
 * arrow buttons only move the pager and rely on that callback for the update.
 */
package com.ym.lnujob.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.adapter.MyPagerAdapterNotify;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own page-change listener and as the click listener for the left, right and back
 * buttons, which share onClick and are told apart by view id.
 */
public class FragmentNotifyDetail extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	ViewPager pagerDetail;
	List<Map<String, Object>> list;
    private int turnPosition;
    WebView webViewDetail;
    TextView txtTitle;
    TextView tv_before_webview;
    TextView tv_before_webview_button;
	public FragmentNotifyDetail() {
		super();
	}

	public static FragmentNotifyDetail newInstance() {
		FragmentNotifyDetail fh = new FragmentNotifyDetail();
		return fh;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载试图布局文件
		View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
		webViewDetail=(WebView)view.findViewById(R.id.webViewDetail);
		tv_before_webview=(TextView)view.findViewById(R.id.tv_before_webview);
		tv_before_webview_button=(TextView)view.findViewById(R.id.tv_before_webview_button);
		Button btnLeft=(Button)view.findViewById(R.id.btnLeft);
		Button btnRight=(Button)view.findViewById(R.id.btnRight);
		RelativeLayout btnBack=(RelativeLayout)view.findViewById(R.id.btnBack);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		pagerDetail=(ViewPager)view.findViewById(R.id.pagerJobInfoDetail);
        txtTitle=(TextView)view.findViewById(R.id.txtTitle);
		// A missing "position" reads as 0. Each notice map needs non-null noticeDetailUrl and
		// noticeTitle values, since toString is called on both.
		Bundle bundle=getArguments();
		// The first element of "dataList" must itself be a List of maps. The cast checks only List
		// at run time, and the element type is not checked.
		list=(List<Map<String, Object>>) bundle.getParcelableArrayList("dataList").get(0);
		int position=bundle.getInt("position");
		this.turnPosition=position;
		//设置pagerAdapter
         PagerAdapter pagerAdapter = new MyPagerAdapterNotify(list, inflater,R.layout.pageritem_news);
		pagerDetail.setAdapter(pagerAdapter);
		//设置页面滚动监听器
		pagerDetail.setOnPageChangeListener(this);
		//设置默认展示的界面（根据用户所选择的界面展示）
		pagerDetail.setCurrentItem(position);
        webViewDetail.setVisibility(View.VISIBLE);
		// Loaded directly because setCurrentItem to the index already shown, such as 0, raises no
		// onPageSelected call.
		webViewDetail.loadUrl(list.get(position).get("noticeDetailUrl").toString());
		txtTitle.setText(list.get(position).get("noticeTitle").toString());
      // Only the browser button is hidden here, and no click listener is set on it.
      tv_before_webview_button.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Updates only the WebView and the title for index arg0. turnPosition keeps the start index.
	 */
	@Override
	public void onPageSelected(int arg0) {
        webViewDetail.loadUrl(list.get(arg0).get("noticeDetailUrl").toString());
        txtTitle.setText(list.get(arg0).get("noticeTitle").toString());
	}

	/**
	 * Back pops the fragment back stack. Left and right step the pager by one within the list
	 * range, so from 0 the left button stays on 0 and nothing reloads.
	 */
	@Override
	public void onClick(View arg0) {
		
		switch (arg0.getId()) {
		case R.id.btnBack:
			getFragmentManager().popBackStack();
			break;
		case R.id.btnLeft:
			int prevItem = 0;
            if(pagerDetail.getCurrentItem()>0){
                prevItem=pagerDetail.getCurrentItem()-1;
            }
			pagerDetail.setCurrentItem(prevItem);
            break;
        case R.id.btnRight:
        	int nextItem = 0;
            // Stops at the last entry: with 4 notices and the pager on 3, nextItem stays 3.
            if(pagerDetail.getCurrentItem()<list.size()-1){
                nextItem=pagerDetail.getCurrentItem()+1;
            }
            else{
            	nextItem=list.size()-1;
            }
			pagerDetail.setCurrentItem(nextItem);
            break;

		default:
			break;
		}
	}
}
