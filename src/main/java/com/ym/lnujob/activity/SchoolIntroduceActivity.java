/*
 * Shows a list of posts fetched page by page from the server, a four-image carousel fed by the
 * same response, and a praise button on each row. onResume clears the list and calls initLoader,
 * which fills formParam through setForm and starts the list loader. onLoadFinished appends the
 * rows, works out the page count and rebuilds the carousel. Scrolling to the bottom calls
 * loadMoreItems to fetch the next page. Tapping a praise icon sends a separate request on another
 * loader id, handled by praiseCallback. The two requests share formParam and dialog, and the
 * praise result is written back into dataList.
 */
package com.ym.lnujob.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melreza.lnujob.imageuse.ImageManager2;
import com.melreza.lnujob.view.CircleImageView;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.ImageFetcher;
import com.ym.lnujob.R;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolIntroduceActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<Object> {
	private RelativeLayout iv_introduce_back,btn_introduce;
	private ViewPager viewPager;
	private List<ImageView> imageViews;
	private View dot0, dot1, dot2, dot3;
	private List<View> dots;
	/**
	 * Index of the carousel page. ScrollTask advances it on its own thread and the page listener
	 * sets it on the UI thread. The handler applies it to the pager.
	 */
	private int currentItem = 0;
	private View footerView;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private ListAdapter listAdapter;
	private TextView txtNoData;
	private ListView listViewYouth;
	private View layoutNoData;
	ImageManager2 im2;
	/**
	 * totalPageNum starts at 1, so the scroll listener fetches no further pages until the first
	 * response has set the real count.
	 */
	private int currPage = 1, totalPageNum = 1;	// 当前页码， 总页数
	/**
	 * Stops repeated onScroll callbacks from requesting the same page twice. It is reset only when
	 * a JSON object arrives.
	 */
	private boolean isLoading = false;
	private ScheduledExecutorService scheduledExecutorService;
	
	/**
	 * currCntView and currItemId are set in onClick just before a praise request. praiseCallback
	 * reads them to update the row that was tapped.
	 */
	ImageView currCntView;
	int currItemId;
	ProgressDialog progressDialog;
	/**
	 * Shared by both loaders: each onCreateLoader replaces it, and each onLoadFinished dismisses
	 * the current one.
	 */
	Dialog dialog;
	/**
	 * setForm and setFormPraise both reuse this bundle and clear it first, so it holds only the
	 * keys of the latest request.
	 */
	Bundle formParam;
	
    private ImageFetcher mImageFetcher;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_introduce2);
		
		mImageFetcher = new ImageFetcher(this, 360);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setExitTasksEarly(false);
		
		iv_introduce_back = (RelativeLayout) findViewById(R.id.iv_introduce_back);
		iv_introduce_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_introduce = (RelativeLayout) findViewById(R.id.btn_introduce);
		btn_introduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(SchoolIntroduceActivity.this, FullSchoolIntroduceActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		dot0 = findViewById(R.id.vc_dot0);
		dot1 = findViewById(R.id.vc_dot1);
		dot2 = findViewById(R.id.vc_dot2);
		dot3 = findViewById(R.id.vc_dot3);
		
		layoutNoData = findViewById(R.id.layoutNoData);
		layoutNoData.setOnClickListener(this);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		
		listViewYouth = (ListView) findViewById(R.id.listViewYouth);
		listViewYouth.setOnItemClickListener(this);
		// Each key in the from array binds to the view id at the same index in the to array.
		// viewBinder replaces the default binding for the praise icon, the avatar and the content
		// image.
		listAdapter =new SimpleAdapter(this, dataList,R.layout.listitem_job, 
				new String[]{"listId", "sendPersonName", "sendDetailText", "headPicUrl", "sendDetailPic", "praiseNum", "isPraised", "comeFrom"},
				new int[]{R.id.itemId, R.id.username, R.id.contentDetail, R.id.headPhoto, R.id.contentImage, R.id.txtCnt, R.id.imgCnt, R.id.txtFrom});
		((SimpleAdapter)listAdapter).setViewBinder(viewBinder);
		
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		footerView = getLayoutInflater().inflate(R.layout.loading, null);
		listViewYouth.addFooterView(footerView);
		listViewYouth.setAdapter(listAdapter);
		listViewYouth.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer. With 10 rows plus the footer it is 11, so a
				// last visible position of 10 triggers loading, but only while pages remain.
				if(view.getLastVisiblePosition() > 0
						&& view.getLastVisiblePosition() >= totalItemCount - 1
						&& currPage < totalPageNum){
					loadMoreItems();
				}
			}
		});
		
		// The footer starts hidden. onLoadFinished makes it clickable only after a later page
		// fails, so that tapping retries.
		footerView.setVisibility(View.GONE);
		footerView.setClickable(false);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				// Retries with the current currPage, which loadMoreItems has already advanced, so
				// the failed page is requested again.
				initLoader();
				((TextView)footerView.findViewById(R.id.loading_msg)).setText(R.string.loading_message);
			}
		});
		
		im2 = ImageManager2.from(this);
	}
	
	public void onResume() {
		super.onResume();
		// Every return to the foreground, for example back from FullSchoolIntroduceActivity,
		// rebuilds the list from page 1.
		dataList.clear();
		currPage = 1;
		isLoading = false;
		((SimpleAdapter)listAdapter).notifyDataSetChanged();
		initLoader();
	};
	
	private void loadMoreItems() {
		if(!isLoading && currPage < totalPageNum){
			isLoading = true;
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(false);
			
			// The page number is raised before the request so that setForm sends the new page.
			currPage += 1;
			initLoader();
		}
	}

	/**
	 * Reads imgAry[0] to imgAry[3], so the array must have at least four entries. Each successful
	 * list load rebuilds the image views, the adapter and the auto-scroll executor.
	 */
	private void initViewPager(String[] imgAry) {
		imageViews = new ArrayList<ImageView>();
		// Four images, four dots and MyAdapter.getCount all have to stay equal, or the pager or
		// the dot list will index out of range.
		for (int i = 0; i < 4; i++) {
			ImageView imageView = new ImageView(this);
			String imgUrl = imgAry[i];
			mImageFetcher.loadImage(imgUrl, imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
		}
		dot0.setVisibility(View.VISIBLE);
		dot1.setVisibility(View.VISIBLE);
		dot2.setVisibility(View.VISIBLE);
		dot3.setVisibility(View.VISIBLE);
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.vc_dot0));
		dots.add(findViewById(R.id.vc_dot1));
		dots.add(findViewById(R.id.vc_dot2));
		dots.add(findViewById(R.id.vc_dot3));
		viewPager = (ViewPager) findViewById(R.id.vp_myschool_introduction);
		MyAdapter vpAdapter = new MyAdapter();
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// 停止上一次的自动轮播，避免重复计时
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		// 1秒后开始，每4秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layoutNoData:
			initLoader();
			break;
		case R.id.imgCnt:
		    // A user who is not logged in is sent away: the activity finishes instead of sending a
		    // praise.
		    if (!super.isLogin()) {
		        finish();
                break;
		    }
			// The row id comes from the itemId text view beside the icon in the same parent.
			// parseInt throws if that text is not a number.
			String itemId = ((TextView)((View)v.getParent()).findViewById(R.id.itemId)).getText().toString();
			currItemId = Integer.parseInt(itemId);
			currCntView = (ImageView) v;
			addPraise();
			break;
		}
	}
	
	private void addPraise() {
		initLoaderPraise();
	}
	
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// Wraps around: with four images, item 3 is followed by 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		/**
		 * Highlights the new dot and resets the previous one. oldPosition starts at 0, which
		 * matches the first page.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(position).setBackgroundResource(R.drawable.home_main_dot_focused);
			dots.get(oldPosition).setBackgroundResource(R.drawable.home_main_dot_normal);
			oldPosition = position;
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 4;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void finishUpdate(View view) {
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across a restore.
			return null;
		}
		@Override
		public void startUpdate(View view) {
		}
	}

	public void onDestroy() {
		// Stops the carousel thread so that it no longer posts to the handler after the activity
		// is gone.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * A callback separate from the activity's own, so praise responses never pass through the
	 * list-handling code in onLoadFinished.
	 */
	private LoaderManager.LoaderCallbacks<Object> praiseCallback = new LoaderManager.LoaderCallbacks<Object>() {
		@Override
		public Loader<Object> onCreateLoader(int id, Bundle args) {
			dialog = CustomToast.createLoadingDialog(SchoolIntroduceActivity.this, "请求提交中...");
			dialog.setCancelable(true);
			dialog.show();
			InternetJsonLoader formLoader = new InternetJsonLoader(SchoolIntroduceActivity.this, args);
			return formLoader;
		}
		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) {
			dialog.dismiss();
			// A String result carries an error message. Otherwise the result is the parsed JSON
			// response.
			if(data instanceof String){
				DialogUtil.showMustNoticeDialog(SchoolIntroduceActivity.this, data.toString(), false);
			}else{
			    JSONObject jo = (JSONObject)data;
			    String status = jo.optString("status");
			    // A status of "1" counts as failure. Any other value, including a missing status,
			    // counts as success.
			    if("1".equals(status)) {
			    	DialogUtil.showMustNoticeDialog(SchoolIntroduceActivity.this, "请求提交失败", false);
			    }else{
			    	// Removing the listener keeps the same row from being praised twice. The count
			    	// text is then bumped by one, for example "5" becomes "6", and both are written
			    	// into the row's map so later rebinds keep them.
			    	currCntView.setOnClickListener(null);
			    	TextView txtCnt = (TextView)((View)currCntView.getParent()).findViewById(R.id.txtCnt);
			    	int oldCnt = Integer.parseInt(txtCnt.getText().toString());
			    	int newCnt = oldCnt + 1;
			    	txtCnt.setText(newCnt + "");
			    	currCntView.setImageResource(R.drawable.praised);
			    	// Each map whose listId equals currItemId is updated, so every matching row
			    	// shows the praise after notifyDataSetChanged.
			    	for (Map<String, Object> m : dataList) {
			    		if (currItemId == Integer.parseInt(m.get("listId").toString())) {
			    			m.put("isPraised", "1");
			    			m.put("praiseNum", newCnt);
			    		}
			    	}
			    	((SimpleAdapter)listAdapter).notifyDataSetChanged();
			    }
			}
		}
		@Override
		public void onLoaderReset(Loader<Object> arg0) {}
	};
	
	/**
	 * 
	 * @Title: setFormPraise
	 * @Description: 方法：表单参数设置
	 */
	private void setFormPraise() {
		// The bundle is cleared so that the list request's page key is not sent with the praise
		// request.
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}
		formParam.putString("method", "forYoungPraise");
		formParam.putString("listId", currItemId + "");
		formParam.putString("userId", getUserId() + "");
	}
	
	/**
	 * 
	 * @Title: initLoaderPraise
	 * @Description: 方法：网络请求加载器构造器
	 */
	public void initLoaderPraise() {
		// 表单数据设置
		setFormPraise();
		// The praise loader is for praise requests and the young home loader for list requests.
		// restartLoader is needed to send the new formParam, because initLoader on an existing id
		// keeps the old loader and its arguments.
		if (getSupportLoaderManager().getLoader(Constants.praiseLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.praiseLoaderId, formParam, praiseCallback);
		} else {
			getSupportLoaderManager().restartLoader(Constants.praiseLoaderId, formParam, praiseCallback);
		}
	}
	
	/**
	 * Returning true means the binder set the view itself. Returning false leaves the view to
	 * SimpleAdapter's default binding.
	 */
	SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder(){
		@Override
		// 自定义绑定点赞图标、头像和内容图片。itemdata是数据，entitydata是数据的文本形式
		public boolean setViewValue(View view, Object itemdata, String entitydata) {
			if (view.getId() == R.id.imgCnt){
				ImageView imgCnt = (ImageView) view;
				// "0" means not yet praised, so the icon stays clickable. Any other value shows
				// the praised icon and removes the click listener.
				if("0".equals(itemdata.toString())){
					imgCnt.setImageResource(R.drawable.praise);
					imgCnt.setOnClickListener(SchoolIntroduceActivity.this);
				}else{
					imgCnt.setImageResource(R.drawable.praised);
					imgCnt.setOnClickListener(null);
				}
				// 显示隐藏的标签和来源
	    		((View)view.getParent().getParent()).findViewById(R.id.txtLabel).setVisibility(View.VISIBLE);
	    		((View)view.getParent().getParent()).findViewById(R.id.txtFrom).setVisibility(View.VISIBLE);
				return true;
			}
			
			if(view.getId() == R.id.headPhoto){
				if (itemdata!=null&& itemdata.toString().startsWith("http://")) {
					im2.removeImage(itemdata.toString());
					im2.displayImage((CircleImageView) view, itemdata.toString(), R.drawable.headlogo);
					return true;
				}
			}
			if (view.getId() == R.id.contentImage) {
				ImageView imgContent = (ImageView) view;
				if (itemdata!=null&& itemdata.toString().startsWith("http://")) {
					String contentPic = itemdata.toString();
					imgContent.setVisibility(View.VISIBLE);
					mImageFetcher.loadImage(contentPic, imgContent);
				} else {
					imgContent.setVisibility(View.GONE);
				}
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 
	 * @Title: setForm
	 * @Description: 方法：表单参数设置
	 */
	private void setForm() {
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}
		formParam.putString("method", "getForMyYoung");
		formParam.putString("userId", getUserId() + "");
		// The server receives the page number as a string, for example "2" after one loadMoreItems
		// call.
		formParam.putString("getForMyYoungListPage", currPage + "");
	}
	
	/**
	 * 
	 * @Title: initLoader
	 * @Description: 方法：网络请求加载器构造器
	 */
	public void initLoader() {
		// The no-data layout is hidden before each request, so a retry does not leave the old
		// message on screen.
		layoutNoData.setVisibility(View.GONE);
		// 表单数据设置
		setForm();
		// restartLoader is needed on later calls because initLoader on an existing id keeps the
		// old arguments and would resend the old page.
		if (getSupportLoaderManager().getLoader(Constants.youthHomeLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.youthHomeLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.youthHomeLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Runs only when a loader is newly created or restarted, so each request shows its own
		// loading dialog.
		dialog = CustomToast.createLoadingDialog(this, "数据加载中...");
		dialog.setCancelable(true);
		dialog.show();
		InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
		return formLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		dialog.dismiss();
		if(data instanceof String){
			// When the first page fails, a tap-to-reload screen replaces the list. When a later
			// page fails, the list stays and the footer becomes a retry button.
			if(currPage == 1){
				listViewYouth.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(this);
			}else{
				DialogUtil.showMustNoticeDialog(this, data.toString(), false);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(true);
				((TextView)footerView.findViewById(R.id.loading_msg)).setText(data.toString()+", 点此重试");
			}
		}else{
			// A JSON response, even one with failure status, allows the next page to be requested.
			isLoading = false;
			footerView.setVisibility(View.GONE);

			JSONObject jo = (JSONObject)data;
	        String status = jo.optString("status");
	        if("1".equals(status)) {
	        	DialogUtil.showMustNoticeDialog(this, "数据加载失败", false);
	        }else{
	        	JSONArray jsonArray = jo.optJSONArray("getForMyYoungList");
	        	
	        	// 获取总页码
	        	int fullGetForMyYoungList = jo.optInt("fullGetForMyYoungList");
	        	// Ceiling of the total divided by pages of ten. 25 gives 2 with remainder 5, so 3
	        	// pages. 30 gives exactly 3. 0 gives 0.
	        	totalPageNum = (fullGetForMyYoungList%10 == 0) ? (fullGetForMyYoungList/10) : (fullGetForMyYoungList/10 + 1);
	        	
	        	if(jsonArray != null && jsonArray.length() > 0){
					List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
					// Rows are appended only if at least one returned row is not already in the
					// list. If the same page arrives again, nothing is added.
					if (!dataList.containsAll(tempList)) {
						dataList.addAll(tempList);
					}
					for (Map<String, Object> row : dataList) {
						System.out.println(row.get("sendPersonName").toString() + "  :  " + row.get("headPicUrl").toString());
					}
					((SimpleAdapter)listAdapter).notifyDataSetChanged();
					layoutNoData.setVisibility(View.GONE);
					listViewYouth.setVisibility(View.VISIBLE);
					// 顶部轮播图片
					String imgUrl = jo.optString("topPicOneUrl");
					String imgUrl2 = jo.optString("topPicTwoUrl");
					String imgUrl3 = jo.optString("topPicThreeUrl");
					String imgUrl4 = jo.optString("topPicFourUrl");
					String[] imgAry = {imgUrl, imgUrl2,imgUrl3,imgUrl4};
					initViewPager(imgAry);
	        	}else{
	        		// An empty first page shows the no-data text with no click listener, so
	        		// tapping it does not request again.
	        		if(currPage == 1){
	        			txtNoData.setText("暂无数据");
	        			layoutNoData.setOnClickListener(null);
	        			layoutNoData.setVisibility(View.VISIBLE);
	        			listViewYouth.setVisibility(View.GONE);
	        		}
	        	}
	        	
	        	// On the last page the footer is hidden for good. The scroll listener also stops
	        	// calling loadMoreItems because currPage is no longer below totalPageNum.
	        	if(currPage >= totalPageNum){
	    			footerView.setVisibility(View.GONE);
	    			footerView.setClickable(false);
	    		}
	        }
		}
		
		
	}

	@Override
	public void onLoaderReset(Loader<Object> arg0) {
		
	}
}
