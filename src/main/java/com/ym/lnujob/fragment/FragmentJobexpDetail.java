/*
 * Shows one job-experience entry from a list passed in the fragment arguments, using a ViewPager
 * for paging and a WebView that loads the selected entry's experienceDetailUrl. onCreateView reads
 * the list and the start index, wires up the pager and the arrow and back buttons, and loads the
 * starting entry. After that, onPageSelected keeps the WebView, the title and the hidden preview
 * text in step with the pager. The left and right buttons only move the pager, so their page
 * changes reach the screen through onPageSelected. turnPosition holds the index whose URL the
 * browser button opens.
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
import com.ym.lnujob.adapter.MyPagerAdapterJobexp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both listener interfaces itself, so one instance handles page changes and also the
 * left, right and back clicks, which share onClick and are told apart by view id.
 */
public class FragmentJobexpDetail extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	ViewPager pagerDetail;
	List<Map<String, Object>> list;
    private int turnPosition;
    private Map<String,Object> turnRow;
    WebView webViewDetail;
    TextView txtTitle;
    TextView tv_before_webview;
    TextView tv_before_webview_button;
	public FragmentJobexpDetail() {
		super();
	}

	public static FragmentJobexpDetail newInstance() {
		FragmentJobexpDetail fh = new FragmentJobexpDetail();
		return fh;
	}

	/**
	 * Expects arguments with a "dataList" parcelable list whose first element is the list of entry
	 * maps, and an int "position" that reads as 0 when missing. Each map needs non-null
	 * experienceDetailUrl, experienceTitle and experienceTextDetail values, since toString is
	 * called on each of them.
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
		//复制传入的列表
        list = (List<Map<String, Object>>) ((ArrayList<?>) bundle.getParcelableArrayList("dataList").get(0)).clone();
		int position=bundle.getInt("position");
		this.turnPosition=position;
		//设置pagerAdapter
         PagerAdapter pagerAdapter = new MyPagerAdapterJobexp(list, inflater,R.layout.pageritem_news);
		pagerDetail.setAdapter(pagerAdapter);
		//设置页面滚动监听器
		pagerDetail.setOnPageChangeListener(this);
		//设置默认展示的界面（根据用户所选择的界面展示）
		pagerDetail.setCurrentItem(position);
        // The starting entry is loaded here as well as in onPageSelected, because moving the pager
        // to the index it already shows, such as 0 on a fresh adapter, raises no page-selected
        // callback.
        webViewDetail.loadUrl(list.get(position).get("experienceDetailUrl").toString());
			txtTitle.setText(list.get(position).get("experienceTitle").toString());
        //先将监控的textview赋值
        tv_before_webview.setText(list.get(turnPosition).get("experienceTextDetail").toString());
      //监听切换跳出网页
        tv_before_webview_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The URL comes from turnPosition and the title from the pager's current item.
				// onPageSelected moves both to the last selected page.
				Intent i=new Intent(getActivity(), BrowserActivity.class);
				i.putExtra("loadUrl", list.get(turnPosition).get("experienceDetailUrl").toString());
				i.putExtra("title", list.get(pagerDetail.getCurrentItem()).get("experienceTitle").toString());
				startActivity(i);
			}
		});
        // The preview text and its browser button start hidden, and nothing in this class shows
        // them again, so the WebView is the visible content.
        tv_before_webview.setVisibility(View.GONE);
        tv_before_webview_button.setVisibility(View.GONE);
        webViewDetail.setVisibility(View.VISIBLE);
		LinearLayout ll_fragment_full_back_click=(LinearLayout)view.findViewById(R.id.ll_fragment_full_back_click);
		// Returning true consumes every touch on this layout, so those touches stop here and do
		// not reach views beneath the fragment.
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
	 * Runs when a swipe or setCurrentItem selects a new index. It points the WebView, the title,
	 * turnPosition and the preview text at entry arg0.
	 */
	@Override
	public void onPageSelected(int arg0) {
		//防止为空
        if(list!=null||list.get(arg0)!=null){
        webViewDetail.loadUrl(list.get(arg0).get("experienceDetailUrl").toString());
        txtTitle.setText(list.get(arg0).get("experienceTitle").toString());
        this.turnPosition=arg0;
        tv_before_webview.setText(list.get(turnPosition).get("experienceTextDetail").toString());
        }
	}

	/**
	 * Back pops the fragment back stack. Left and right move the pager one step, clamped to the
	 * first and last entries: from 0, the left button stays on 0 and no page change follows.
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
            // Stops at the last entry: with 5 entries and the pager on 4, nextItem stays 4.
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
