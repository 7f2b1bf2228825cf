/*
 * Shows one news entry from a list handed in through the fragment arguments, using a ViewPager for
 * paging and a WebView that loads the selected entry's newsDetailUrl. onCreateView reads the list
 * and the start index, hooks up the pager and the buttons, and loads the starting entry. After
 * that, onPageSelected updates the WebView, the title, turnPosition and the hidden preview text on
 * every page change. The arrow buttons move the pager and also set the title themselves, so the
 * title stays right even when the index does not change. The browser button builds its URL from
 * turnPosition.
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
import com.ym.lnujob.adapter.MyPagerAdapterNews;

import java.util.List;
import java.util.Map;

/**
 * One instance serves as both the page-change listener and the click listener for the left, right
 * and back buttons. onClick tells these apart by view id.
 */
public class FragmentNewsDetail extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	ViewPager pagerDetail;
	List<Map<String, Object>> list;
    private int turnPosition;
    WebView webViewDetail;
    TextView txtTitle;
    TextView tv_before_webview;
    TextView tv_before_webview_button;
	public FragmentNewsDetail() {
		super();
	}

	public static FragmentNewsDetail newInstance() {
		FragmentNewsDetail fh = new FragmentNewsDetail();
		return fh;
	}

	/**
	 * Expects a "dataList" parcelable list whose first element is the list of news maps, and an
	 * int "position" that reads as 0 when missing. Each map needs non-null newsDetailUrl,
	 * newsTitle and newsTextDetail values, because toString is called on them.
	 */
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
		
        LayoutInflater inflaterlayout = getLayoutInflater(savedInstanceState);
        LayoutInflater inflaterfri = LayoutInflater.from(getActivity());
        txtTitle=(TextView)view.findViewById(R.id.txtTitle);
		Bundle bundle=getArguments();
		// This is the caller's list object itself, not a copy, and the adapter built below reads
		// that same object.
		list=(List<Map<String, Object>>)bundle.getParcelableArrayList("dataList").get(0);
		int position=bundle.getInt("position");
		//设置pagerAdapter
         PagerAdapter pagerAdapter = new MyPagerAdapterNews(list, inflater,R.layout.pageritem_news);
		pagerDetail.setAdapter(pagerAdapter);
		//设置页面滚动监听器
		pagerDetail.setOnPageChangeListener(this);
		//设置默认展示的界面（根据用户所选择的界面展示）
		pagerDetail.setCurrentItem(position);
		// Loaded directly because selecting the index the pager already shows, such as 0 on a
		// fresh adapter, raises no onPageSelected call.
		webViewDetail.loadUrl(list.get(position).get("newsDetailUrl").toString());
		txtTitle.setText(list.get(position).get("newsTitle").toString());
        //先将监控的textview赋值
        this.turnPosition=position;
        tv_before_webview.setText(list.get(turnPosition).get("newsTextDetail").toString());
	  //监听切换跳出网页
      tv_before_webview_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The URL follows turnPosition, which onPageSelected updates, and the title
				// follows the pager's current item, so both describe the page last selected.
				Intent i=new Intent(getActivity(), BrowserActivity.class);
				i.putExtra("loadUrl", list.get(turnPosition).get("newsDetailUrl").toString());
				i.putExtra("title", list.get(pagerDetail.getCurrentItem()).get("newsTitle").toString());
				startActivity(i);
			}
		});
      // Both preview views start hidden and this class never makes them visible, which leaves the
      // WebView as the shown content.
      tv_before_webview.setVisibility(View.GONE);
      tv_before_webview_button.setVisibility(View.GONE);
      webViewDetail.setVisibility(View.VISIBLE);
		LinearLayout ll_fragment_full_back_click=(LinearLayout)view.findViewById(R.id.ll_fragment_full_back_click);
		// Returning true consumes every touch on this layout, so those touches are handled here
		// and are not passed to views beneath it.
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

	/**
	 * Called for each newly selected index from a swipe or setCurrentItem. It reloads the WebView
	 * and title for entry arg0 and moves turnPosition and the preview text to that entry.
	 */
	@Override
	public void onPageSelected(int arg0) {
        webViewDetail.loadUrl(list.get(arg0).get("newsDetailUrl").toString());
        txtTitle.setText(list.get(arg0).get("newsTitle").toString());
        this.turnPosition=arg0;
        tv_before_webview.setText(list.get(turnPosition).get("newsTextDetail").toString());
	}

	/**
	 * Back pops the fragment back stack. The arrows clamp the pager index to the list range and
	 * then set the title directly, in addition to any onPageSelected call.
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
			// ViewPager sends no page-change callback when the index stays the same, so the title
			// is also set here. From 0, prevItem stays 0.
			txtTitle.setText(list.get(prevItem).get("newsTitle").toString());
            break;
        case R.id.btnRight:
        	int nextItem = 0;
            // With 3 entries and the pager on 2, nextItem stays 2.
            if(pagerDetail.getCurrentItem()<list.size()-1){
                nextItem=pagerDetail.getCurrentItem()+1;
            }
            else{
            	nextItem=list.size()-1;
            }
			pagerDetail.setCurrentItem(nextItem);
			txtTitle.setText(list.get(nextItem).get("newsTitle").toString());
            break;

		default:
			break;
		}
	}
}
